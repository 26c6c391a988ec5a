/*
 * Represents a rectangular space resource and exposes its fields in three ways: DDE lookups by
 * attribute name, an XML Space element, and debug log output. getDDEValue returns copies of string
 * fields, uses the Position and Size objects' own DDE formats, and turns vectors into DDE values
 * through Utilities. toXMLString nests the position and size elements before the placeholder and
 * action lists.
 */
package privitia.xml_parse;

import privitia.utils.Constants;
import privitia.utils.Utilities;

import java.util.Vector;

import org.apache.log4j.Logger;

/** 
 *  A Space state is a rectangle in a scene, with a position and a size.
 */

public class Space implements Resource 
{ 
    protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
	
	public String ID = new String(); 
	public String inClass = new String();
	public String imageName = new String();  
	public Position position = new Position();          
	public Size size = new Size();
	public String textDescription = new String();            
	public Vector listOfPlaceHolders = new Vector(10,2);            
	public String presentation = new String();
	public Vector actions = new Vector(10,2);
	
	public String getID()
	{ 
		return new String(ID);
	}
	
	public String getDDEValue(String attrName)
	{ 
		// Names are compared case-insensitively, so "position" and "POSITION" both reach the
		// Position branch. The Actions branch builds its value from BehaviourRepository.REPOSITORY
		// filtered by inClass, not from the actions vector that toXMLString writes.
		if(attrName.equalsIgnoreCase("ID"))
			return new String(ID); 
		else if(attrName.equalsIgnoreCase("inClass"))
			return new String(inClass); 		  		   		    		
		else if(attrName.equalsIgnoreCase("imageName"))
			return new String(imageName); 
		else if(attrName.equalsIgnoreCase("Position"))
			return position.toDDEString(); 
		else if(attrName.equalsIgnoreCase("Size"))
			return size.toDDEString(); 
		else if(attrName.equalsIgnoreCase("textDescription"))
			return new String(textDescription); 
		else if(attrName.equalsIgnoreCase("Presentation"))
			return new String(presentation); 
		else if(attrName.equalsIgnoreCase("ListOfPlaceHolders"))
			return Utilities.toDDEValue( listOfPlaceHolders);
			
		else if(attrName.equalsIgnoreCase("Actions"))
			return Utilities.toDDEValue( BehaviourRepository.REPOSITORY.filterAllowedActions( inClass));
						
		// Any name not matched above returns the UNKNOWN marker rather than null.
		return new String("UNKNOWN");
	}
		
	public String toXMLString(String indent)
	{ String str = new String("");
  
	  String localIndent = Constants.NEWLINE+indent;
	  // Each attribute goes on its own line one tab in. inClass and presentation are not part of
	  // the element.
	  str += localIndent +
             "<Space" + localIndent + Constants.TAB +
             "ID=\""+ID+"\""+ localIndent + Constants.TAB +
             "imageName=\""+imageName+"\""+ localIndent + Constants.TAB +
             "textDescription=\""+textDescription+"\""+ localIndent +">"; 
  
	  str += position.toXMLString( indent+Constants.TAB);
	  // The newline after the size element separates the nested elements from the list values that
	  // follow.
	  str += size.toXMLString( indent+Constants.TAB)+ localIndent;

	  str += Utilities.toXMLValue( listOfPlaceHolders, "ListOfPlaceHolders", indent+Constants.TAB); 
	  str += Utilities.toXMLValue( actions, "Actions", indent+Constants.TAB);
	    
	  str += localIndent +
              "</Space>";
      
	  return str;
	} 
  
	public void printDebugString()
	{ 
	  logCat.debug ( "-----------------");
	  logCat.debug ( ID);
	  logCat.debug ( imageName);      
	  logCat.debug ( position.toDDEString());
	  logCat.debug ( size.toDDEString());
	  logCat.debug ( textDescription); 
	  logCat.debug ( "[");
      int i = listOfPlaceHolders.size();
      for(int j=0; j<i; j++) 
	    logCat.debug ( (String) listOfPlaceHolders.elementAt(j)+" |"); 
	  logCat.debug ( "]");                   
      logCat.debug ( textDescription);
	  logCat.debug ( "[");
      i = actions.size();
      for(int j=0; j<i; j++) 
	    logCat.debug ( (String) actions.elementAt(j) +" |"); 
	  logCat.debug ( "]");                   
	}
}
