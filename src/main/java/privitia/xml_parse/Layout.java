/*
 * Holds a page layout, an ID plus lists of text, image and video strings filled by HBase from text
 * content, and renders it either as a single lookup value or as XML.
 */
package privitia.xml_parse;

import privitia.utils.Constants;
import privitia.utils.Utilities;

import java.util.Vector;

import org.apache.log4j.Logger;

public class Layout implements Constants, XML_Element
{
	protected static Logger logCat = Logger.getLogger("privitia.xml_parse");

	String ID = new String("");
	Vector texts = new Vector(4,2);
	Vector images = new Vector(4,2);
	Vector videos = new Vector(4,2);

/**
 * Returns the ID for LayoutID and "UNKNOWN" for an unrecognised name; otherwise it returns the
 * chosen list as single-quoted items, e.g. texts "a" and "b" give "['a','b']" and an empty list
 * gives "[]".
 */
public String toDDEString(String varName)
{

	//..find the appropriate vector
	Vector vec;
	String ret = new String("");


	if (varName.equalsIgnoreCase("LayoutID"))
		return new String(ID);
	else if (varName.equalsIgnoreCase("LayoutText")) {
		vec = texts;
	} else if (varName.equalsIgnoreCase("LayoutImage")) {
		 vec = images;
	} else if (varName.equalsIgnoreCase("LayoutVideo")) {
		vec = videos;
	} else {
		return "UNKNOWN";
	}

	int max = vec.size();

	ret = ret + "[";
	if (max > 0) {
		ret = ret + "'" +(vec.elementAt(0)).toString() + "'";
	}
	// Starts at 1 because the first item is written without a leading comma.
	for (int i = 1; i < max; i++) {
		ret = ret + "," + "'" +(vec.elementAt(i)).toString() + "'";
	}
	ret = ret + "]";

	return ret;

}

	public String toXMLString(String tabs) {
		String ret = "";
		ret+=Constants.NEWLINE+tabs;
		ret+="<Layout ID=\""+ID+"\">";
		ret+=Utilities.toXMLValue(texts,"text",tabs+Constants.TAB);
		ret+=Utilities.toXMLValue(images,"image",tabs+Constants.TAB);
		ret+=Utilities.toXMLValue(videos,"video",tabs+Constants.TAB);
		ret+="</Layout>";
		return ret;
	}





}
