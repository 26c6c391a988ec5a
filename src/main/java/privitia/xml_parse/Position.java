/*
 * Holds a screen coordinate as two strings that both start at "0", and renders it either as a DDE
 * pair such as "(0,0)" or as a self-closing XML position element on a new indented line.
 */
package privitia.xml_parse;

import privitia.utils.Constants;

import org.apache.log4j.Logger;

public class Position  implements XML_Element {

  protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
  
  String X = new String("0");  
  String Y = new String("0");

  public String toDDEString()
  { String str = new String("");
    
    str += "("+X+","+Y+")";
      
    return str;  	
  }
  
  public String toXMLString(String indent)
  { String str = new String("");
  
     str += Constants.NEWLINE+indent+
            "<position X=\""+X+"\" Y=\""+Y+"\"/>";
  
    return str;
  }  
}
