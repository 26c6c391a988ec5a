/*
 * Holds an ID, type, active setting and a list of actions, and serves them by name through
 * getDDEValue. Names match case-insensitively, strings come back as new copies, the action Vector
 * is rendered by Utilities.toDDEValue, and any other name yields "UNKNOWN".
 */
package privitia.xml_parse;

import privitia.utils.Utilities;

import java.util.Vector;

import org.apache.log4j.Logger;

  public class Character implements Resource
  {
      protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
      public String ID = new String();
      public String type = new String();
      public String active = new String();
      /**
       * Starts with capacity 10 and grows by 2 when full.
       */
      public Vector actions = new Vector(10, 2);
      public String getID() { return new String(ID); }

      public String getDDEValue(String valueName)
      {
          if (valueName.equalsIgnoreCase("ID"))
             return new String(ID);
          if (valueName.equalsIgnoreCase("Type"))
             return new String(type);
          if (valueName.equalsIgnoreCase("Active"))
             return new String(active);
          if (valueName.equalsIgnoreCase("Actions"))
             return Utilities.toDDEValue(actions);

          return new String("UNKNOWN");
      }

      public String toXMLString(String indent)
      {
          return "NOT IMLEMENTED";
      }
  }
