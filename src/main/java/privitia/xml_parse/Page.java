/*
 * A presentation page with a sound name and a layout; HBase fills it while parsing, and it answers
 * value lookups and writes itself back as XML.
 */
package privitia.xml_parse;

import privitia.utils.Constants;

import org.apache.log4j.Logger;

public class Page implements Constants, XML_Element
{
	protected static Logger logCat = Logger.getLogger("privitia.xml_parse");

	Layout layout;
	String sound;

	public Page()
	{
		// Created here so HBase can point its layout cursor at it as soon as the Page tag starts.
		layout = new Layout();
		sound = "";
	}

	public void printDebugString()
	{
		logCat.debug("    ***");
		logCat.debug(sound);
		logCat.debug(	layout.toDDEString("LayoutID"));
		logCat.debug(	layout.toDDEString("LayoutText"));
		logCat.debug(	layout.toDDEString("LayoutImage"));
		logCat.debug( layout.toDDEString("LayoutVideo"));
	}

	public String getDDEValue(String propName)
	{

		// Any name except Sound, in any case, is passed to the layout, so unknown names yield
		// "UNKNOWN".
		if (propName.equalsIgnoreCase("Sound")) {
			return new String(sound);
		}
		else
				return layout.toDDEString(propName);
	}

	public String toXMLString(String tabs) {
		String ret = "";

		ret+=Constants.NEWLINE+tabs;
		ret+="<Page sound=\""+sound+"\">";
		ret+=layout.toXMLString(tabs+Constants.TAB);
		ret+=NEWLINE+tabs;
		ret+="</Page>";
		return ret;
	}



}
