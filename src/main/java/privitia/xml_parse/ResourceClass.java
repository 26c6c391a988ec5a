package privitia.xml_parse;

import java.io.Serializable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Simple class, just a container of Class information & behaviour.
 * 
 */
public class ResourceClass implements Serializable 
{
    protected static Logger logCat = Logger.getLogger("privitia.xml_parse"); 
	
	public String name = new String();
	public String imageName = new String();	 
	public String inBehaviour; 
	public String description = new String();
	public Vector actions = new Vector(5,2);  // Objects of type: Action
	public Vector assigns = new Vector(5,2);

	/** 
	 * Useful method, returns the screen texts of all actions that can be performed.
	 * 
	 * */
	public Vector getActionNames()
	{ int i = actions.size();
	  // Capacity equals the action count; each element must be an Action or the cast throws
	  // ClassCastException.
	  Vector names = new Vector(i,1);
	  // Names keep the order of the actions vector.
	  for(int j=0; j<i; j++)
	    names.add( ((Action)actions.elementAt(j)).screenText );
		
	  return names;
	}
}
