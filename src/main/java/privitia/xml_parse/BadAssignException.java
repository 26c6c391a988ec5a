/*
 * Signals an assignment string that cannot be parsed or evaluated, with an optional message passed
 * to the superclass.
 */
package privitia.xml_parse;

import privitia.utils.PrivitiaException;

import org.apache.log4j.Logger;

public class BadAssignException extends PrivitiaException {
   protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
   
   public BadAssignException() {
   }

   public BadAssignException(String message) {
      super(message);
   }
}
