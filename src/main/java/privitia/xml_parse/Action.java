/*
 * Holds one action's screen text, the assigns it runs and its per-role action results. The results
 * also serve as the list of roles allowed to use the action.
 */
package privitia.xml_parse;

import privitia.usr.ActionResult;

import java.io.Serializable;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Action implements Serializable
{
   protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
   public String screenText;
   public Vector assigns;
   public Vector actionResults;

   public Action() {
      screenText = new String();
      assigns = new Vector(6,2);
      actionResults = new Vector(6,2);
   }

   /**
    * Collects each result's charName in order, so a role listed twice appears twice.
    */
   public Vector getAllowedRoles() {
      Vector result = new Vector(10,5);
      for (int i=0; i<actionResults.size(); i++)
         result.add(((ActionResult)actionResults.elementAt(i)).charName);
      return result;
   }
   /**
    * Matches case-insensitively against each result's charName; a null roleName throws
    * NullPointerException once there is a result to compare.
    */
   public boolean isRoleAllowed(String roleName) {
      for (int i=0; i<actionResults.size(); i++)
         if (roleName.equalsIgnoreCase(((ActionResult)actionResults.elementAt(i)).charName))
            return true;
      return false;
   }
   
};
