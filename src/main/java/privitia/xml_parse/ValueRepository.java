/*
 * Keeps resources and users in one id-keyed table, with side vectors listing the ids of
 * placeholders, plain resources, characters and users, plus a single space id; adds and deletes
 * update the table and the matching vector together. Adding a user clones its role's variables,
 * actions and conditions out of BehaviourRepository.REPOSITORY and prefixes unqualified names with
 * the user name, so that role must be loaded first. Deleting the user removes those variables
 * again. getValue answers reference strings from Main's current state or from a stored resource,
 * and saveXML writes the space, placeholders and plain resources as a Resources document.
 */
package privitia.xml_parse;

import privitia.Main;
import privitia.usr.ActionResult;
import privitia.usr.Role;
import privitia.usr.RoleAction;
import privitia.usr.User;
import privitia.utils.Constants;
import privitia.utils.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * repository used to store resources of the players
 *
 */
public class ValueRepository extends Object
  implements Constants, Serializable
{
  protected static Logger logCat =
    Logger.getLogger("privitia.xml_parse");
  /**
   * Static slot for one shared repository instance; nothing in this class assigns it.
   */
  public static ValueRepository REPOSITORY;

  /**
   * store all the resources and users
   */
  private Hashtable hash;

  /**
   * vectors with id's of specific resources
   */
  public Vector placeholdersID, resourcesID, charactersID,
   usersID, user_roles;

  /**
   * id of space resource
   */
  private String spaceID = "";

  /**
   * Vectors start with room for 10 or 30 ids and grow by 4, 10 or 10 as needed.
   */
  public ValueRepository() {
    super();
    hash = new Hashtable();
    placeholdersID = new Vector(10, 4);
    resourcesID = new Vector(30, 10);
    charactersID = new Vector(30, 10);
    usersID = new Vector(30, 10);
    user_roles = new Vector(30, 10);
  }

  /**
   * add a resource
   */
  public boolean addResource(Resource resource) {
      // Resources and users share the same table, so an id already used by either is rejected with
      // false and nothing changes.
      String id = resource.getID();
      if (!hash.containsKey(id)) {
          hash.put(id, resource);
          // Space is tested first and only its id is kept, so a second Space replaces spaceID
          // while the first stays in the table. A resource matching none of the four types is
          // stored but listed in no vector.
          if (resource instanceof Space) spaceID =  id;
          else if (resource instanceof PlaceHolder) placeholdersID.addElement(id);
          else if (resource instanceof DefaultResource) resourcesID.addElement(id);
          else if (resource instanceof Character) charactersID.addElement(id);
          notifyListeners();
          return true;
      }
      return false;
  }

  /**
   * delete a resource
   */
  public Object deleteResource(Resource resource) {
      return deleteResource(resource.getID());
  }

  /**
   * delete a resource using its id
   */
  public Object deleteResource(String id) {
      // Returns the removed object, or null when the id was absent, in which case no vector is
      // touched and no notification is sent.
      Object result = hash.remove(id);
      if (result != null) {
          if (result instanceof Space) spaceID =  "";
          else if (result instanceof PlaceHolder) placeholdersID.removeElement(id);
          else if (result instanceof DefaultResource) resourcesID.removeElement(id);
          else if (result instanceof Character) charactersID.removeElement(id);
          notifyListeners();
          return result;
      }
      return null;
  }

  /**
  * add a new user
  */
  public boolean addUser(User user) {
      // Users are keyed by name, not by any separate id.
      String userID = user.getName();
      if (!hash.containsKey(userID)) {
          hash.put(userID, user);
          usersID.addElement(userID);

          //RoleRep info, to be copied
          Role r = (Role)BehaviourRepository.REPOSITORY.roles.get(user.getRole());

          //copy variables
          Vector vars = r.variables;
          Variable v;
          int size = vars.size();
          for (int i = 0; i < size; i++) {
            v = (Variable)vars.elementAt(i);
            // The flag is set on the role's own template variable before copying, so the copy
            // stored under "userName.varName" carries it too. For user "bob" and variable "gold",
            // the key is "bob.gold".
            v.isUserVariable = true;
            BehaviourRepository.REPOSITORY.variables.put(
              userID + "." + v.name, v.copy()
            );
          }

          //copy role actions
          Vector rActions = r.roleActions;
          Vector decisions, assigns;
          RoleAction ra, ra2;
          ActionResult ar2;
          Decision d, d2;
          Assign as, as2;
          String[] var_op_var;
          int i, i2, size2, size3, pos;
          StringTokenizer tokenizer;
          String token;
          size = rActions.size();
          for (i = 0; i < size; i++) {
            ra = (RoleAction)rActions.elementAt(i);

            //copy action
            ra2 = new RoleAction();
            // Each string is copied so the user's action does not share string instances with the
            // role template.
            ra2.name = new String(ra.name);
            ra2.message = new String(ra.message);
            ra2.description = new String(ra.description);
            ra2.auto = new String(ra.auto);

            //copy action decisions
            decisions = ra.decisions;
            size2 = decisions.size();
            for (i2 = 0; i2 < size2; i2++) {
              d = (Decision)decisions.elementAt(i2);
              // Decisions are copied without any name prefixing, unlike assigns and conditions.
              d2 = d.copy();
              ra2.decisions.add(d2);
            }

            //copy action assigns
            assigns = ra.assigns;
            size2 = assigns.size();
            for (i2 = 0; i2 < size2; i2++) {
              as = (Assign)assigns.elementAt(i2);
              as2 = as.copy();
              //copy value, split into variable, operator, variable
              tokenizer = new StringTokenizer(as2.value, "+-*/^", true);
              var_op_var = new String[] {"#", "#", "#"};
              pos = 0;
              while (tokenizer.hasMoreTokens() && pos <= 2) {
                var_op_var[pos++] = tokenizer.nextToken();
              }
              token = var_op_var[1];
              // With user "bob", "gold+wood" becomes "bob.gold+bob.wood", while "team.score-wood"
              // keeps its dotted left side and becomes "team.score-bob.wood".
              if ("+-*/^".indexOf(token) != -1) { //assign expr
                if (var_op_var[0].indexOf(".") == -1) {
                  var_op_var[0] = userID + "." + var_op_var[0];
                }
                if (var_op_var[2].indexOf(".") == -1) {
                  var_op_var[2] = userID + "." + var_op_var[2];
                }
                as2.value = var_op_var[0] + token + var_op_var[2];
              }
              else { //assign value
                // A plain value such as "gold" leaves slot 1 as "#", which is not an operator, so
                // it lands here and becomes "bob.gold".
                if (var_op_var[0].indexOf(".") == -1) {
                  var_op_var[0] = userID + "." + var_op_var[0];
                }
                as2.value = var_op_var[0];
              }
              ra2.assigns.add(as2);
            }

            //copy action action results
            ActionResult ar1;
            Assign a1, a2;
            Vector actionResults = ra.actionResults;
            size2 = actionResults.size();
            for (i2 = 0; i2 < size2; i2++) {
              ar1 = (ActionResult)actionResults.elementAt(i2);
              ar2 = new ActionResult();
              // Action results keep their character name and assigns exactly as in the role; none
              // of their names are prefixed.
              ar2.charName = new String(ar1.charName);
              size3 = ar1.assigns.size();
              for (int j = 0; j < size3; j++) {
                a1 = ((Assign)ar1.assigns.elementAt(j));
                a2 = a1.copy();
                ar2.assigns.add(a2);
              }
              ra2.actionResults.add(ar2);
            }

            user.roleActions.add(ra2);
          }

          //copy conditions
          Vector conditions = r.conditions;
          Condition c, c2;
          size = conditions.size();
          for (int i3 = 0; i3 < size; i3++) {
            c = (Condition)conditions.elementAt(i3);
            c2 = c.copy();
            // Conditions follow the same rule: "gold" becomes "bob.gold", while a name with a dot
            // is left as is.
            if (c2.leftVar.indexOf(".") == -1) {
              c2.leftVar = userID + "." + c.leftVar;
            }
            if (c2.rightVar.indexOf(".") == -1) {
              c2.rightVar = userID + "." + c.rightVar;
            }
            user.conditions.add(c2);
          }

          return true;
      }
      return false;
  }

  /**
   * delete a user and the user's variables
   */
  public Object deleteUser(String id) {
      // Mirrors addUser by removing the "id.varName" entries built from the user's role variables.
      // The copied actions and conditions live on the User object and leave with it.
      Object result = hash.remove(id);
      if (result != null) {
          usersID.removeElement(id);
          //delete user's variables
          Role r = (Role)BehaviourRepository.REPOSITORY.roles.get(((User)result).getRole());
          Vector vars = r.variables;
          Variable v;
          int size = vars.size();
          for (int i = 0; i < size; i++) {
            v = (Variable)vars.elementAt(i);
            BehaviourRepository.REPOSITORY.variables.remove(id + "." + v.name);
          }

          notifyListeners();
          return result;
      }
      return null;
  }

  /**
   * get value as desired from a reference
   */
  public String getValue(String ref) {
      String result;
      // Special references are matched ignoring case. Any other reference is treated as
      // "resourceId_attribute".
      if (ref.equalsIgnoreCase("ALLSPACES")) {
          //return just one space
          result = new String(spaceID);
      }
      else if (ref.equalsIgnoreCase("ALLPLACEHOLDERS")) {
          Object val;
          // Ids are quoted and comma-joined inside brackets: ids p1 and p2 give ["p1","p2"], and
          // an empty vector gives [].
          result = "[";
          int size = placeholdersID.size();
          if (size > 0) {
              val = placeholdersID.elementAt(0);
              result += "\"" + val.toString() + "\"";
          }
          for (int i = 1; i < size; i++) {
              val = placeholdersID.elementAt(i);
            result += ",\"" + val.toString() + "\"";
        }
        result += "]";
      }
      else if (ref.equalsIgnoreCase("ALLRESOURCES")) {
          Object val;
          result = "[";
          int size = resourcesID.size();
          if (size > 0) {
              val = resourcesID.elementAt(0);
              result += "\"" + val.toString() + "\"";
          }
          for (int i = 1; i < size; i++) {
              val = resourcesID.elementAt(i);
            result += ",\"" + val.toString() + "\"";
        }
        result += "]";
      }
      else if (ref.equalsIgnoreCase("ALLUSERS")) {
          String val;
          result = "[";
          int size = 0;
          // Users are listed only while Main.currentInPublic is set; otherwise size stays 0 and
          // the result is []. Each entry is name_role, for example "ann_guard".
          if (Main.currentInPublic) {
              size = usersID.size();
          }
          User user;
          if (size > 0) {
              val = (String)usersID.elementAt(0);
              user = getUser(val);
              result += "\"" + user.getName() + "_" + user.getRole() + "\"";
          }
          for (int i = 1; i < size; i++) {
              val = (String)usersID.elementAt(i);
              user = getUser(val);
            result += ",\"" + user.getName() + "_" + user.getRole() + "\"";
        }
        result += "]";
      }
      else if (ref.equalsIgnoreCase("ALLVARIABLES")) {
          // These four references are passed unchanged to BehaviourRepository, which builds the
          // answer.
          result = BehaviourRepository.REPOSITORY.getValue(ref);
      }
      else if (ref.equalsIgnoreCase("USERVARIABLES")) {
          result = BehaviourRepository.REPOSITORY.getValue(ref);
      }
      else if (ref.equalsIgnoreCase("ACTIONMESSAGE")) {
          result = BehaviourRepository.REPOSITORY.getValue(ref);
      }
      else if (ref.equalsIgnoreCase("ACTIONDESCRIPTION")) {
          result = BehaviourRepository.REPOSITORY.getValue(ref);
      }
      else if (ref.equalsIgnoreCase("ROLEACTIONS")) {
          if (Main.currentInPublic) {
              // Outside the public state no role actions are offered, so the list is empty.
              result = Utilities.toQuotedDDEValue(Main.currentUser.getActiveRoleActionsNames());
          }
          else {
              result = "[]";
          }
      }
      else if (ref.equalsIgnoreCase("CURRENTROLE")) {
          result = new String(Main.currentRoleName);
      }
      else if (ref.equalsIgnoreCase("CURRENTUSER")) {
          result = new String(Main.currentUserName);
      }
      else if (ref.equalsIgnoreCase("ALLOWED")) {
          result = BehaviourRepository.REPOSITORY.getAllowedTos(
            Main.currentRoleName, Main.possibleAction
          );
      }
      else {
          // The id ends at the first underscore, so "r1_amount" looks up "r1" and asks it for
          // "amount". An id containing an underscore cannot be reached this way.
          int pos = ref.indexOf("_");
          if (pos == -1) {
              return new String("!ERROR");
          }
          String id = ref.substring(0, pos);
          Object obj = hash.get(id);
          if (obj == null) {
              return new String("!ERROR");
          }
          // Users sit in the same table but are not resources, so a reference naming a user yields
          // "!ERROR".
          if (!(obj instanceof Resource)) {
              return new String("!ERROR");
          }
          Resource resource = (Resource)obj;
          result = resource.getDDEValue(ref.substring(pos + 1));
      }
      // Covers every branch that reaches here; the early "!ERROR" returns above skip it.
      if (result.equals("UNKNOWN")) {
          result = "!ERROR";
      }
      return result;
  }

  /**
  * returns the user with the given id
  */
  public User getUser(String id) {
      // Returns null for an unknown id. An id that names a resource fails the cast.
      return (User)hash.get(id);
  }

  /**
  * returns a new vector containing user objects
  */
  public Vector getUsers() {
      // Builds a fresh vector in the order users were added, so callers can change it without
      // touching usersID.
      Vector result = new Vector(30, 5);
      int size = usersID.size();
      for (int i = 0; i < size; i++) {
          result.add(hash.get(usersID.elementAt(i)));
      }
      return result;
  }

  /**
   * save repository information in an XML file
   */
  public void saveXML(String filename) {
      File of = new File(filename);
      FileOutputStream ofs;
      OutputStreamWriter osw;
      PrintWriter pw;
      try {
          ofs = new FileOutputStream(of);
          // "GREEK" is a Java charset alias, so the file is written in that single-byte Greek
          // encoding rather than the platform default.
          osw = new OutputStreamWriter(ofs, "GREEK");
          pw = new PrintWriter(osw, true);
      }
      catch (IOException e) {
          Utilities.handleException(e);
          return;
      }
      pw.println("<?xml version=\"1.0\"?>");
      pw.println("<!DOCTYPE Resources SYSTEM \"Resources.dtd\">");
      pw.println("<Resources>");
      // With no space registered, none is written.
      XML_Element space = (XML_Element)hash.get(spaceID);
      if (space != null)
          pw.println(TAB + space.toXMLString(TAB));
      String id;
      XML_Element val;
      int size = placeholdersID.size();
      for (int i = 0; i < size; i++) {
          id = (String)placeholdersID.get(i);
          val = (XML_Element)hash.get(id);
          // Placeholders come before plain resources, each rendered at one TAB of indent.
          // Characters and users are never written.
          pw.println(val.toXMLString(TAB));
      }
      size = resourcesID.size();
      for (int i = 0; i < size; i++) {
          id = (String)resourcesID.get(i);
          val = (XML_Element)hash.get(id);
          pw.println(val.toXMLString(TAB));
      }
      pw.println("</Resources>");
      try {
          ofs.close();
          osw.close();
          pw.close();
      }
      catch (IOException e) {
          Utilities.handleException(e);
      }
  }

  /**
   * start again
   */
  public boolean clear() {
      // Resets the space id, four of the id vectors and the table, and always returns true.
      spaceID = "";
      placeholdersID.clear();
      resourcesID.clear();
      charactersID.clear();
      usersID.clear();
      hash.clear();
      return true;
  }

  /**
   * hook for change notification; does nothing here
   */
  public void notifyListeners() {
  }
}
