/*
 * Extends the default resource with a score, an audit flag and an ordered list of Question
 * objects. getDDEValue tries the superclass first, then score and audit, then names of the form
 * "Question<n>", which return the DDE list of question n. toXMLString puts the superclass XML and
 * each question's XML inside nested Resource and Questioner elements, with score and audit written
 * as attributes.
 */
package privitia.xml_parse;

import privitia.utils.Constants;
import privitia.utils.Utilities;

import java.util.Vector;

import org.apache.log4j.Logger;

public class Questioner extends DefaultResource
{
  protected static Logger logCat = Logger.getLogger("privitia.xml_parse");

  public Vector questions = new Vector(10, 5);
  public String score = new String("0");
  public String audit = new String("FALSE");

	public String getDDEValue(String attrName)
	{
		String str = super.getDDEValue(attrName);
		if(!str.equals("UNKNOWN"))
			return str;

		if(attrName.equalsIgnoreCase("score"))
			return new String(score);
		else if(attrName.equalsIgnoreCase("audit"))
			return new String(audit);

		boolean matched = attrName.regionMatches(true, 0, "Question", 0,
				"Question".length());

		if(!matched)
			return new String("UNKNOWN");

		// For "Question2" the remainder "2" selects the third question. A bare "Question" leaves
		// an empty string, which fails to parse and yields UNKNOWN.
		String newAttr = attrName.substring("Question".length());
		int questNum = -1;
		
		try
		{
			questNum = Integer.parseInt(newAttr);
		}
		catch(NumberFormatException e)
		{
			Utilities.handleException(e);
			return new String("UNKNOWN");
		}

		// An index outside the list returns UNKNOWN instead of throwing.
		if(questNum < 0 || questNum >= questions.size())
			return new String("UNKNOWN");

		Question quest = (Question) questions.elementAt(questNum);
		return quest.toDDEString();
	}

	public String toXMLString(String indent)
	{
		String str = new String("");
		String localIndent = Constants.NEWLINE + indent;

		str += indent + "<Resource>" + localIndent + Constants.TAB
				+ "<Questioner score=\"" + score + "\" audit=\"" + audit
				+ "\">";

		str += super.toXMLString(indent + Constants.TAB);

		int i = questions.size();
		for(int j = 0; j < i; j++)
		{
			Question quest = (Question) questions.elementAt(j);
			str += quest.toXMLString(indent + Constants.TAB);
		}

		str += localIndent + Constants.TAB + "</Questioner>" + localIndent + "</Resource>";

		return str;
	}
}
