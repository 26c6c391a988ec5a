/*
 * Plain holder for a behaviour's ID together with its resource classes, variables and conditions,
 * each kept in a growable Vector.
 */
package privitia.xml_parse;

import java.util.Vector;

import org.apache.log4j.Logger;

public class Behaviour
{
   protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
   public String ID;
   public Vector resourceClasses;
   public Vector variables;
   public Vector conditions;
   public Behaviour() {
      resourceClasses = new Vector(5,2);
      variables = new Vector(5,2);
      conditions = new Vector(5,2);
   }
};
