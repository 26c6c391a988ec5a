/*
 * Holds a width and height as strings, both "0" until set. It renders them either as the DDE pair
 * "(width,height)" or as an XML size element on a new line after an indent.
 */
package privitia.xml_parse;

import privitia.utils.Constants;

import org.apache.log4j.Logger;

public class Size  implements XML_Element {

  protected static Logger logCat = Logger.getLogger("privitia.xml_parse");

  String width = new String("0");
  String height = new String("0");

  /**
   * Returns "(width,height)", e.g. "(0,0)" for a new Size; both are held as strings.
   */
  public String toDDEString()
  { String str = new String("");

    str += "("+width+","+height+")";

    return str;
  }

  /**
   * With indent "  " a new Size gives NEWLINE followed by   <size width="0" height="0"/>.
   */
  public String toXMLString(String indent)
  { String str = new String("");

     str += Constants.NEWLINE+indent+
            "<size width=\""+width+"\" height=\""+height+"\"/>";

    return str;
  }
}
