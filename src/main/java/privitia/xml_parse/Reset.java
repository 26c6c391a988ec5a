package privitia.xml_parse;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The Reset Class contains the instructions to Reset a State class
 * to its default values.
 * 
 * There is no add method; the fields are filled in directly.
 *
 */
public class Reset
{
    protected static Logger logCat = Logger.getLogger("privitia.xml_parse"); 
	
	/**
	 * defaultClass starts empty while imageName starts null; readers must handle both.
	 */
	public String defaultClass = new String();	
	public String imageName;				// The picture indicating the default Class	
	public Vector assigns = new Vector(5,2);

}
