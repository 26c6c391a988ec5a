/*
 * Exception type for conditions that cannot be evaluated, built either empty or with a message
 * passed on to PrivitiaException.
 */
package privitia.xml_parse;

import privitia.utils.PrivitiaException;

import org.apache.log4j.Logger;

public class BadConditionException extends PrivitiaException
{
   protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
   
   public BadConditionException() {
   }

   public BadConditionException(String message) {
      super(message);
   }
}
