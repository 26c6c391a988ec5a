/*
 * Holds a question's text and its answers, and renders them either as a quoted DDE list or as an
 * XML Question element that holds one Answer entry per answer.
 */
package privitia.xml_parse;

import privitia.utils.Constants;
import privitia.utils.Utilities;

import java.util.Vector;

import org.apache.log4j.Logger;

public class Question implements XML_Element {

  protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
  
  String text = new String("");
  Vector answers = new Vector(10,4);

  public String toDDEString()
  { String str = new String("");
    
    // The text comes first, so a question with answers "yes" and "no" gives ['text','yes','no'].
    str += "['"+text+"'";  

      int i = answers.size();
      for(int j=0; j < i; j++) 
      { String an = new String(answers.elementAt(j).toString());
        str += ",'"+an+"'";
      }
      
    str += "]";  
      
    return str;  	
  }
  
  public String toXMLString(String indent)
  { String str = new String("");
  
     String localIndent = Constants.NEWLINE+indent;
     str += localIndent+
            "<Question text=\""+text+"\">" + 
            Utilities.toXMLValue( answers, "Answer", indent + Constants.TAB)+
            "</Question>";
  
    return str;
  }

}
