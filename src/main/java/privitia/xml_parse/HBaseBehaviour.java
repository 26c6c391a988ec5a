/*
 * Reads a behaviour XML document through SAX into the BehaviourRepository: resource classes with
 * their actions, variables, conditions, and roles with role actions, decisions and action results.
 * All work happens in startElement. It keeps the current-target lists (currentAssigns,
 * currentConditions, currentDecisions, currentActionResults, currentRoleActions) pointing at the
 * most recently opened owner, so each child tag is appended to the nearest preceding parent. Tag
 * names match in any letter case. End tags do nothing, so targets change only when a new owner tag
 * starts.
 */
package privitia.xml_parse;

import privitia.usr.ActionResult;
import privitia.usr.Role;
import privitia.usr.RoleAction;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class HBaseBehaviour extends HandlerBase
{
	protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
	public static final int UNDEFINED_TYPE= 0;

	BehaviourRepository repository;
	int i = 0;
	/**
	 * Qualifier added to unqualified Assign variable names: the behaviour ID, or the role name
	 * once a Role tag has started.
	 */
	String variablePrefix;

	Vector currentAssigns;
	Vector currentRoleActions;
	Vector currentConditions;
	Vector currentDecisions;
	Vector currentActionResults;
	Behaviour behaviour;
	ResourceClass resourceClass;
	Variable variable;
	Condition condition;
	Reset reset;
	Action action;
	Assign assign;
	Role role;
	privitia.usr.RoleAction roleAction;
	privitia.usr.ActionResult actionResult;
	Decision decision;

	/**
	 * Set by Role and cleared only by the next Behaviour tag, so every tag after a Role in the
	 * same behaviour is treated as part of that role.
	 */
	boolean inRole;

public HBaseBehaviour(BehaviourRepository repository)
{
	this.repository = repository;
	inRole = false;
}

public void startElement(String qName,AttributeList atts)
{
		if (qName.equalsIgnoreCase("Behaviour")) {
		behaviour = new Behaviour();
		behaviour.ID = atts.getValue("ID");
		// Conditions and variables go to the repository until a Role starts, then to that role.
		currentConditions = repository.conditions;
		variablePrefix = behaviour.ID;
		inRole = false;
	} else if (qName.equalsIgnoreCase("ResourceClass")) {
		resourceClass = new ResourceClass();
		resourceClass.name = atts.getValue("name");
		resourceClass.imageName = atts.getValue("imageName");
		resourceClass.description = atts.getValue("description");
		// Needs a Behaviour tag opened earlier.
		resourceClass.inBehaviour = new String(behaviour.ID);
		// Assigns directly under the class go to the class until an Action, Reset, RoleAction or
		// ActionResult tag redirects them.
		currentAssigns = resourceClass.assigns;
		repository.classes.put(resourceClass.name,resourceClass);
	} else if (qName.equalsIgnoreCase("Variable")) {
		variable = new Variable();
		variable.name = atts.getValue("name");
		// Outside a role an unqualified name gets the behaviour ID, so "open" in behaviour
		// "BehDoor" becomes "BehDoor.open"; names with a dot and names inside a role are kept as
		// written.
		if ((variable.name.indexOf(".") ==  -1) && !inRole)
			variable.name = behaviour.ID + "."+variable.name;
		try {
			// A missing or non-numeric value attribute makes parseInt throw NumberFormatException,
			// so the variable starts at 0.
			variable.value = Integer.parseInt(atts.getValue("value"));
		} catch (NumberFormatException ex) {
			variable.value = 0;
		}
		// Variables of the behaviour with ID BehSpace are also listed in spaceVariables, besides
		// the name map.
		if (behaviour.ID.equalsIgnoreCase("BehSpace") && !inRole)
			repository.spaceVariables.add(variable);
		if (inRole)
			role.variables.add(variable);
		else
			repository.variables.put(variable.name,variable);
	} else if (qName.equalsIgnoreCase("Condition")) {
		condition = new Condition();
		condition.leftVar = atts.getValue("leftVar").trim();
		condition.rightVar = atts.getValue("rightVar").trim();
		condition.operator = atts.getValue("operator").trim();
		condition.trueCase = atts.getValue("trueCase").trim();
		condition.falseCase = atts.getValue("falseCase").trim();
		// Goes to repository.conditions before any Role in this behaviour, and to the role's list
		// after one.
		currentConditions.add(condition);
	} else if (qName.equalsIgnoreCase("Reset")) {
			reset = new Reset();
			reset.defaultClass = atts.getValue("defaultClass").trim();
			currentAssigns = reset.assigns;
	} else if (qName.equalsIgnoreCase("Action")) {
			action = new Action();
			action.screenText = atts.getValue("screenText");
			currentAssigns = action.assigns;
			currentActionResults = action.actionResults;
			// Added to the enclosing class and also indexed as class name, a dot and the screen
			// text, e.g. "Door.Open".
			resourceClass.actions.add(action);
			repository.actions.put(resourceClass.name+"."+action.screenText,action);
	} else if (qName.equalsIgnoreCase("Assign")) {
			assign = new Assign();
			assign.variable = atts.getValue("variable").trim();
			// Uses variablePrefix, so inside role "Guard" the name "alert" becomes "Guard.alert".
			if (assign.variable.indexOf(".") ==  -1)
				assign.variable = variablePrefix + "."+assign.variable;
			assign.value = atts.getValue("value").trim();
			currentAssigns.add(assign);
	} else if (qName.equalsIgnoreCase("Role")) {
		role = new Role(atts.getValue("name").trim());
		variablePrefix = role.name;
		currentRoleActions = role.roleActions;
		currentConditions = role.conditions;
		// Roles are stored by their trimmed name.
		repository.roles.put(role.name, role);
		inRole = true;
	} else if (qName.equalsIgnoreCase("RoleAction")) {
			roleAction = new privitia.usr.RoleAction(atts.getValue("name").trim());
			roleAction.name = atts.getValue("name").trim();
			roleAction.message = atts.getValue("message").trim();
			roleAction.description = atts.getValue("description").trim();
			roleAction.auto = atts.getValue("auto").trim();
			currentAssigns = roleAction.assigns;
			currentDecisions = roleAction.decisions;
			currentActionResults = roleAction.actionResults;
			currentRoleActions.add(roleAction);
	} else if (qName.equalsIgnoreCase("Decision")) {
		decision = new Decision();
		decision.leftVar = atts.getValue("leftVar").trim();
		decision.operator = atts.getValue("operator").trim();
		decision.rightVar = atts.getValue("rightVar").trim();
		currentDecisions.add(decision);
	} else if (qName.equalsIgnoreCase("ActionResult")) {
		actionResult = new privitia.usr.ActionResult();
		actionResult.charName = atts.getValue("roleName").trim();
		currentActionResults.add(actionResult);
		// Assigns after this tag belong to the action result until another owner tag starts.
		currentAssigns = actionResult.assigns;
	}
}

/**
 * Nothing is closed when an element ends; ownership changes only at start tags.
 */
public void endElement(String qName) throws SAXException
{}

/**
 * Text content is ignored; everything is read from attributes.
 */
public void characters(char buf [], int offset, int len)
  throws SAXException
{}

// #########################################################################
// ##    ErrorHandler methods
// #########################################################################
/** Warning. */
public void warning (SAXParseException ex) {
    System.err.println("[Warning] "+getLocationString(ex)+": "+ex.getMessage());
}
/** Error. */
public void error (SAXParseException ex) {
        System.err.println("[Error] "+getLocationString(ex)+": "+ex.getMessage());
}
/** Fatal error. */
public void fatalError (SAXParseException ex) throws SAXException {
        // Rethrowing aborts the parse; warnings and errors above only print.
        System.err.println("[Fatal Error] "+getLocationString(ex)+": "+ex.getMessage());
        throw ex;
}

/**
 * Strips the path from the systemId, giving e.g. "beh.xml:8:3", or ":8:3" when the systemId is
 * null.
 */
private String getLocationString(SAXParseException ex) {
    StringBuffer str = new StringBuffer();

	    String systemId = ex.getSystemId();
		int index;
        if (systemId != null) {
            if ((index = systemId.lastIndexOf('/')) > -1)
                systemId = systemId.substring(index + 1);
            str.append(systemId);
        }
        str.append(':');
        str.append(ex.getLineNumber());
        str.append(':');
        str.append(ex.getColumnNumber());

    return str.toString();

} // getLocationString(SAXParseException):String

}
