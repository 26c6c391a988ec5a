/*
 * Extends the default resource with a page count and an ordered list of Page objects, and answers
 * DDE queries and writes XML for both. getDDEValue asks the superclass first and handles a name
 * itself only when the superclass returns "UNKNOWN". A name such as "Page2_title" is split into a
 * page index and a sub-attribute, which are passed to the matching page. toXMLString wraps the
 * superclass XML and each page's XML inside nested Resource and Presentation elements.
 */
package privitia.xml_parse;

import privitia.utils.Constants;
import privitia.utils.Utilities;

import java.util.Vector;

import org.apache.log4j.Logger;

public class Presentation extends DefaultResource {

  protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
  
  String numOfPages = new String();
  Vector pages = new Vector(10, 5);

  public String getDDEValue(String attrName)
  { int position = -1;
    
    String str = super.getDDEValue(attrName);
    // Superclass attributes take precedence, so a name the superclass recognises never reaches the
    // page lookup below.
    if(!str.equals("UNKNOWN")) return str;    
    
    if(attrName.equalsIgnoreCase("numOfPages")) return new String(numOfPages);
    
    boolean matched = attrName.regionMatches(true, 0, "Page", 0, "Page".length());
    position = attrName.indexOf("_");
    
    if(!matched || position <= 0) return new String("UNKNOWN");
    
    // For "Page3_text" the underscore is at index 5, so pageNum is "3" and newAttr is "text". For
    // "Page_x" pageNum is empty, the parse fails, and the method returns UNKNOWN.
    String pageNum = attrName.substring("Page".length(), position);
    int pageNum_i = -1;
    
    try { pageNum_i = Integer.parseInt(pageNum); } 
    catch(NumberFormatException e)
    { Utilities.handleException(e);
      return new String("UNKNOWN");
    } 
    
    // Page indexes are zero-based, and a number past the last page returns UNKNOWN instead of
    // throwing.
    if(pageNum_i < 0 || pageNum_i >= pages.size()) return new String("UNKNOWN");
    
    String newAttr = attrName.substring(position+1);
    Page page = (Page) pages.elementAt(pageNum_i);
    return page.getDDEValue(newAttr);
  }

  public String toXMLString(String indent)
  { String str = new String("");
    
    String localIndent = Constants.NEWLINE+indent;
    
     str += indent+
            "<Resource>" + localIndent +
            Constants.TAB + "<Presentation numOfPages=\"" + numOfPages + "\">";
    
     str += super.toXMLString(indent+Constants.TAB);
    
     // Pages are indented one tab deeper than the Resource element, the same depth as the
     // superclass content.
     int i = pages.size();
     for(int j=0; j < i; j++) 
     { Page page = (Page) pages.elementAt(j);
       str += page.toXMLString(indent+Constants.TAB);
     }
    
     str += localIndent +
            Constants.TAB +"</Presentation>"+ localIndent +
            "</Resource>";
      
    return str;  	
  }
  
  public void printDebugString()
  { super.printDebugString();
      
    logCat.debug ( numOfPages);
    
    int i = pages.size();
    for(int j=0; j < i; j++) 
    { Page page = (Page) pages.elementAt(j);
      page.printDebugString();
    }
    
    logCat.debug ( "-----------------");
  }
  
}
