/*
 * Central store of the parsed behaviour: resource classes, variables, conditions, actions and
 * roles. It turns incoming action strings into variable assignments. doAction and doRoleAction set
 * the acting and target users, run the matching assigns and role-filtered action results, run the
 * conditions, then clear every variable's changed flag. Assign resolves variables through the
 * static REPOSITORY instance, and getVariable depends on the users set by the last action. A
 * client repository also queues DDE messages and sounds for the interface, while a server
 * repository skips them.
 */
package privitia.xml_parse;

import privitia.Main;
import privitia.usr.ActionResult;
import privitia.usr.RoleAction;
import privitia.usr.User;
import privitia.utils.PrivitiaException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

public class BehaviourRepository implements Serializable
{
   protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
   public static final String NEW = "New";

   /**
    * Shared instance that Assign reads. This class never assigns it, so it must be set before any
    * assignment runs.
    */
   public static BehaviourRepository REPOSITORY;
   private ValueRepository valueRepository;
   private boolean isServerRepository;

   /**
    * Supplies the numeric suffix for IDs renamed in load; clear resets it to zero.
    */
   public static int counter = 0;

   public Hashtable classes;
   public Hashtable variables;
   public Vector conditions;
   public Hashtable actions;
   public Hashtable currentResources;
   public Hashtable roles;
   public Vector spaceVariables;

   /**
    * Served through getValue. On a client, doRoleAction fills these and doAction empties them.
    */
   public String currentActionDescription = "";
   public String currentActionMessage = "";


   /**
    * The acting and target users of the last doAction or doRoleAction. getVariable and the
    * action-result filters read them, so they must be set before those run.
    */
   public User fromUser;
   public User toUser;

   // Constructors
   public BehaviourRepository(ValueRepository valueRepository) {
      this.valueRepository = valueRepository;
      classes = new Hashtable();
      variables = new Hashtable();
      actions = new Hashtable();
      currentResources = new Hashtable();
      roles = new Hashtable();
      conditions = new Vector(10,5);
      spaceVariables = new Vector(10,5);
      isServerRepository = false; // i.e a Client repository
   }
   /**
    * A server repository skips every DDE message, including sounds.
    */
   public void doItServerRepository(boolean isServer)
   {
      isServerRepository = isServer;
   }
   // Methods for Adding Behaviour entities to the Repository
   public void addClass(ResourceClass mClass) {
      // Classes and variables are keyed by name; adding an entry with an existing key replaces the
      // earlier one.
      classes.put(mClass.name,mClass);
   }

   public void addVariable(Variable var) {
      variables.put(var.name,var);
   }

   public void addCondition(Condition cond) {
      conditions.add(cond);
   }

   public void addAction(Action action) {
      // Actions are keyed by screenText, and that key must equal the "class.action" name built in
      // doAssignsForAction to be found.
      actions.put(action.screenText,action);
   }

   // Methods for Retriving Behaviour Entities from the Repository
   
   // Returns the corresponding variable for the given name
   // Note that if variableName is not a known variable then it returns null
   // If the name is not found directly, it is resolved against the user names:
   // a plain name is prefixed with the acting user's name, and a "role.name"
   // expression is mapped to the acting or target user with that role.
   public Variable getVariable(String variableName) {
     // Suppose fromUser is "ann" in role "buyer". Then "cash" retries as "ann.cash", and
     // "buyer.cash" also becomes "ann.cash". A prefix matching toUser's role maps to the target
     // user's name instead. When the direct lookup misses, an unset fromUser throws
     // NullPointerException, as does toUser when it is reached.
     Variable v1 = (Variable)variables.get(variableName);
     if (v1==null) { // last attempt: try prefixing a user name
       int indexOfdot = variableName.indexOf(".");
       if (indexOfdot==-1)
         v1 = (Variable)variables.get(fromUser.getName() + "." + variableName);
       else {
         String currentRoleName = variableName.substring(0,indexOfdot);
         if (currentRoleName.equalsIgnoreCase(fromUser.getRole())) {
           v1 = (Variable)variables.get(fromUser.getName() + "." + variableName.substring(indexOfdot+1));
         }
         else
           if (currentRoleName.equalsIgnoreCase(toUser.getRole())) {
             v1 = (Variable)variables.get(toUser.getName() + "." + variableName.substring(indexOfdot+1));
           }
       }         
     }
     
     return v1;
   }

   // Returns the corresponding Assign objects for an action which belongs to a Resource (e.g. Clothes.Pick)
   // Note that if actionName is not a known action then it throws a PrivitiaException
   public Vector getAssignsForAction(String actionClassName) throws PrivitiaException {
      logCat.debug("Repository.getAssignsForAction: " + actionClassName);
      Action action = (Action)actions.get(actionClassName);
      if (action!=null)
         return action.assigns;
      throw new PrivitiaException("Action: " + actionClassName + " Not Found");
   }

   // Returns the corresponding Assign objects for an action which belongs to a Resource Class (e.g. Clothes)
   // Note that if className is not a known Class then it returns an empty vector
   public Vector getAssignsForClass(String className) {
      // The class's own assigns Vector is returned, not a copy.
      ResourceClass resClass = (ResourceClass)classes.get(className);
      if (resClass!=null)
         return resClass.assigns;
      return new Vector(5,2);
   }

   public Vector getActionNamesForClass(String className) {
      ResourceClass resClass = (ResourceClass)classes.get(className);
      if (resClass != null)
         return resClass.getActionNames();
      return new Vector(5,2);
   }

   public void doAssignsForAction(String actionIdName) throws PrivitiaException {
      String actionClassName = "";
      // "box_Pick" reads the value "box_inClass", say "Clothes", and runs the action
      // "Clothes.Pick". A name with no underscore becomes ".Pick". All assigns run before the
      // role-filtered action results.
      int charPos=actionIdName.indexOf("_");
      String actionName;
      if (charPos != -1) {
         String itemName = actionIdName.substring(0,charPos);
         actionName = actionIdName.substring(charPos+1);
         actionClassName = valueRepository.getValue(itemName + "_" + "inClass");
      }
      else
         actionName = actionIdName;

      Vector assigns = getAssignsForAction(actionClassName + "." + actionName); // Text name=inClass.screenText
      for (int i=0, count=assigns.size(); i<count; i++)
         ((Assign)assigns.elementAt(i)).doAssign();
      doActionResultsForAction(actionClassName + "." + actionName);
   }

   protected void doActionResultsForAction(String actionClassName) throws PrivitiaException
   {
      Vector actionResults = null;
      Action action = (Action)actions.get(actionClassName);
      if (action != null)
         actionResults = action.actionResults;
      else
         throw new  PrivitiaException("Action: " + actionClassName + " Not Found");
      if (actionResults == null)
         return;

      // Only results whose charName matches the acting user's role, in any case, have their
      // assigns run.
      for (int i=0, count=actionResults.size(); i<count; i++) {
         ActionResult result = (ActionResult)actionResults.elementAt(i);
         if (result.charName.equalsIgnoreCase(fromUser.getRole()))
         {
            // Here I do Assigns
            result.doAssigns();
         }
      }
   }
   // It loops through all conditions do condition, and if it succeeds it does the assign internalyy
   public void doConditions() throws PrivitiaException {
      for (int i=0, count=conditions.size(); i<count; i++)
      {
         ((Condition)conditions.elementAt(i)).doCondition();
      }
   }
   public void doUsersConditions() throws PrivitiaException {
     // Users come from the static ValueRepository.REPOSITORY, not from the valueRepository field.
     Vector users = ValueRepository.REPOSITORY.getUsers();
     for (int i=0, count=users.size(); i<count; i++)
       ((User)users.elementAt(i)).doConditions();
   }

   // Those methods are responsible for doing assigns that belong to the actions of the
   // persons controlled by the system.
   // Basically, they get the correspoiding Actions Description or ActionResult and do the assigns
   // enclosed in each of those.
   public synchronized void doAction(String theAction) throws PrivitiaException {
      logCat.debug("BehaviourRepository got Action: " + theAction);
      // The string is "user_action", split at the first underscore, so the action part may itself
      // be "item_action". With no underscore, substring(0,-1) throws
      // StringIndexOutOfBoundsException.
      int charPos=theAction.indexOf("_");
      String userName = theAction.substring(0,charPos);
      String actionName = theAction.substring(charPos+1);
      logCat.debug("BehaviourRepository got Action: from: " + userName + " " + actionName);
      fromUser=ValueRepository.REPOSITORY.getUser(userName);
      doAssignsForAction(actionName);
      doConditions();
      doUsersConditions();
      // Changed flags stay set through both condition passes and are cleared only after them. A
      // client then clears the action texts and asks the interface to re-read variables.
      reevaluateVariables();
      if (!isServerRepository)
      {
         currentActionDescription = "";
         currentActionMessage = "";
         Main.ddeServer.enQueue("ASKUSERVAR","ASK");
      }
   }

   public synchronized void doRoleAction(String theRoleAction) throws PrivitiaException {
      // The string is "from_to_action": "ann_bob_Pay" gives from ann, to bob and the action Pay.
      // Unlike doAction, per-user conditions are not run here.
      int charPos=theRoleAction.indexOf("_");
      int charPos2 = theRoleAction.indexOf("_",charPos+1);
      String userName = theRoleAction.substring(0,charPos);
      String userNameTo = theRoleAction.substring(charPos+1,charPos2);
      String actionName = theRoleAction.substring(charPos2+1);
      fromUser=ValueRepository.REPOSITORY.getUser(userName);
      toUser=ValueRepository.REPOSITORY.getUser(userNameTo);
      RoleAction action;

      if (!isServerRepository)
      {
         action = fromUser.getRoleAction(actionName);
         // The message is kept only when the current user is the target; the description is always
         // set. An unknown role action sets neither, as its assigns are ignored too.
         if (action != null)
         {
            // The target's name is compared case-insensitively with the logged-in user's name.
            if (userNameTo.equalsIgnoreCase(Main.currentUserName))
               currentActionMessage = fromUser.getName() + ": " + action.message;
            else
               currentActionMessage = "";
            currentActionDescription = fromUser.getName() + ": " + action.description +
               " ->" + toUser.getName();
         }
      }
      doAssignsForRoleAction(actionName);
      doConditions();
      reevaluateVariables();
      if (!isServerRepository)
      {
         Main.ddeServer.enQueue("ASKUSERVAR","ASK");
      }
   }

   public void reevaluateVariables()
   {
      for (Enumeration enu = variables.elements();
             enu.hasMoreElements();)
      {
        ((Variable)enu.nextElement()).changed = false;
      }
   }

   public void doAssignsForRoleAction(String actionName) throws PrivitiaException {
      doAssignsForRoleAction(fromUser,actionName);
   }

   /**
    * Assigns run first. Then only the results whose charName matches the role of the toUser field
    * run, while the acting user comes from the parameter. An unknown action name returns without
    * doing anything.
    */
   public void doAssignsForRoleAction(User fromUser, String actionName) throws PrivitiaException {
      RoleAction action = fromUser.getRoleAction(actionName);
      if (action==null)
         return;
      Vector assigns = action.assigns;
      for (int i=0, count=assigns.size(); i<count; i++)
         ((Assign)assigns.elementAt(i)).doAssign();
      Vector actionResults = action.actionResults;
      for (int i=0, count=actionResults.size(); i<count; i++) {
         ActionResult result = (ActionResult)actionResults.elementAt(i);
         if (result.charName.equalsIgnoreCase(toUser.getRole()))
         {
            // Here I do Assigns
            result.doAssigns();
         }
      }
      action.decisions.size();
   }

   /**
    * Replaces the resource bound to the class's behaviour with one showing this class. The old one
    * is removed from the value repository, renamed and restyled, then re-added before the class
    * assigns run. An unknown class throws NullPointerException at inBehaviour, and a bound
    * resource that is not an Animator throws ClassCastException.
    */
   public void load(String className) throws BadAssignException {
      if (className==null)
         return;
      Vector assigns = getAssignsForClass(className);
      ResourceClass resourceClass = (ResourceClass)classes.get(className);
      String behaviourName = resourceClass.inBehaviour;
      DefaultResource resource = (Animator)currentResources.get(behaviourName);
      resource = (Animator)valueRepository.deleteResource(resource);
      if (resource == null) {
         logCat.debug("RESOURCE WAS NOT FOUND IN THE REPOSITORY");
         return;
      }
      String oldID = new String(resource.ID);
      // "Box" with counter 3 becomes "BoxNew3", and "BoxNew3" with counter 4 becomes "BoxNew4", so
      // "New" suffixes never stack.
      int newInID = resource.ID.indexOf(NEW);
      if (newInID != -1)
         resource.ID = resource.ID.substring(0,newInID) + NEW + counter;
      else
         resource.ID = resource.ID + NEW + counter;
      counter++;
      resource.imageName = resourceClass.imageName;
      resource.actions = resourceClass.getActionNames();
      resource.inClass = className;

      // Drops an earlier " (...)" suffix along with the spaces before it: "Box (red)" becomes
      // "Box", then gains the class description, e.g. "Box (blue)".
      int charPos=resource.textDescription.indexOf("(");
      String textDescription;
      if (charPos != -1)
         textDescription = resource.textDescription.substring(0,charPos).trim();
      else
         textDescription = resource.textDescription;
      if (!resourceClass.description.trim().equals(""))
         textDescription = textDescription + " (" + resourceClass.description + ")";
      resource.textDescription = textDescription;

      valueRepository.addResource(resource);
      for (int i=0, count=assigns.size(); i<count; i++)
         ((Assign)assigns.elementAt(i)).doAssign();

      // A client tells the interface to drop the old ID and add the new one.
      if (!isServerRepository)
      {
         Main.ddeServer.enQueue("DEL",oldID);
         Main.ddeServer.enQueue("ADD",resource.ID);
      }
      // Rebinding means the next load for this behaviour replaces this renamed resource.
      currentResources.put(behaviourName,resource);
   }
   public void delete(String resourceName) {
      valueRepository.deleteResource(resourceName);
   }
   public void playSound(String soundName)
   {
      if (isServerRepository)
         return;
      // A null name is ignored.
      if (soundName==null)
         return;
      Main.ddeServer.enQueue("SOUND",soundName);
   }
   public boolean clear()
   {
      // Roles and spaceVariables are kept; everything else is emptied and the ID counter restarts.
      counter = 0;
      classes.clear();
      variables.clear();
      actions.clear();
      currentResources.clear();
      conditions.clear();
      return true;
   }

   public boolean isServerRepository()
   {
      return isServerRepository;
   }

   /**
    * Builds a bracketed list of quoted entries, each a variable's string form and value joined by
    * "_". With two entries, result is ,"A","B" and substring(1) drops the leading comma to give
    * ["A","B"]. Entries follow Hashtable order. USERVARIABLES keeps only user variables whose key
    * starts with the current user's name. Unknown names and empty matches give "[]".
    */
   public String getValue(String name) {
      String result="";
      if (name.equalsIgnoreCase("ACTIONMESSAGE")) {
         return currentActionMessage;
      }
      if (name.equalsIgnoreCase("ACTIONDESCRIPTION")) {
         return currentActionDescription;
      }
      if (name.equalsIgnoreCase("ALLVARIABLES")) {
         for (Enumeration enu = variables.elements();
               enu.hasMoreElements();) {
            Variable var = (Variable)enu.nextElement();
            if (var.selected)
               result+= ",\"" + var.toString() + "_" + var.value + "\"";
         }
      }
      else if (name.equalsIgnoreCase("USERVARIABLES")) {
         for (Enumeration enu = variables.keys();
               enu.hasMoreElements();) {
            String key = (String)enu.nextElement();
            if (key.startsWith(Main.currentUserName)) {
               Variable var = (Variable)variables.get(key);
               if (var.isUserVariable)
                  result+= ",\"" + var.toString() + "_" + var.value + "\"";
            }
         }
      }
      if (result.trim().equals(""))
         return new String("[]");
      return "[" + result.substring(1) + "]";
   }
   public Vector getSpaceVariables()
   {
      return spaceVariables;
   }

   public Vector getRoleNames()
   {
      // Keys are copied into a new Vector in Hashtable enumeration order, which is unspecified.
      final Enumeration roleNames = roles.keys();
      Vector result = new Vector(10,2);
      while (roleNames.hasMoreElements())
      {
        result.add(roleNames.nextElement());
      }
      return result;
   }
   public Vector getRoles()
   {
      final Enumeration someRoles = roles.elements();
      Vector result = new Vector(10,2);
      while (someRoles.hasMoreElements())
      {
        result.add(someRoles.nextElement());
      }
      return result;
   }

   public String getAllowedTos(String roleName, String roleActionName) {
     logCat.debug("BehaviourRepository.getAllowedTos: " + roleActionName);
     String result = "";
     // Searches the current role's role actions from Main, matching names case-insensitively, then
     // lists each result's charName, e.g. ["buyer","seller"]. No match, or no results, gives "[]".
     Vector actions = Main.currentRole.roleActions;
     boolean notFound = true;
     RoleAction roleAction=null;
     for (int i=0, count=actions.size(); (i<count) && notFound; i++)
     {
       roleAction = (RoleAction)actions.get(i);
       if (roleAction.name.equalsIgnoreCase(roleActionName))
         notFound = false;
     }
     if (notFound)
       return new String("[]");

     Vector actionResults = roleAction.actionResults;
     for (int i=0, count=actionResults.size(); i<count; i++) {
        ActionResult actionResult = (ActionResult)actionResults.get(i);
        result = result + ",\"" + actionResult.charName + "\"";
      }

      if (result.trim().equals(""))
         return new String("[]");
      return "[" + result.substring(1) + "]";
   }

   public Vector filterAllowedActions(String className)
   {
      Vector result = new Vector(10,5);
      // "none" in any case yields an empty list. An unknown class throws NullPointerException.
      // Otherwise the screen texts of the actions the current role may use are returned in class
      // order.
      if (className.equalsIgnoreCase("none"))
        return result;
      Vector actions = ((ResourceClass)classes.get(className)).actions;
      int count = actions.size();
      logCat.debug("BehaviourRepository.filterAllowedActions: " + className);
      for (int i=0; i< count; i++)
      {
        Action currentAction = (Action)actions.elementAt(i);
        if (currentAction.isRoleAllowed(Main.currentRoleName))
        {
          result.add(currentAction.screenText);
          logCat.debug(currentAction.screenText + "->" + "true");
        }
        else
          logCat.debug(currentAction.screenText + "->" + "false");
      }
      return result;
   }
};
