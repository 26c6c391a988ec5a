/*
 * Holds the descriptive strings, position, size, placeholder list and action list of a resource
 * and exposes them three ways. getDDEValue returns one named value as a string, toXMLString writes
 * a DefaultResource element with nested Position, Size, ListOfPlaceHolders and Actions, and
 * printDebugString logs the fields at debug level. The constructor fills every field except
 * inBehaviour with an empty value.
 */
package privitia.xml_parse;

import privitia.utils.Constants;
import privitia.utils.Utilities;

import java.util.Vector;

import org.apache.log4j.Logger;

  public class DefaultResource implements Resource
  {
      protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
      public String ID; 
      public String inClass; 
      /**
       * Not set by the constructor, so it stays null, and none of the methods here read it.
       */
      public String inBehaviour;
      public String mType;
      public String placeHolderSprite;
      public String imageName;
      public String presentation;
      public String textDescription;
      public String movable;
      public String visible;
      public Position position;
      public Size size;
      /**
       * Both lists start with capacity 10 and grow by 2; printDebugString casts their elements to
       * String, so they must hold only Strings when it runs.
       */
      public Vector listOfPlaceHolders;
      public Vector actions;
      
      public DefaultResource()
      {
        ID = new String();
        inClass = new String();
        mType = new String();
        placeHolderSprite = new String();
        imageName = new String();
        presentation = new String();
        textDescription = new String();   
        movable = new String();
        visible = new String();
        position = new Position();
        size = new Size();
        listOfPlaceHolders = new Vector(10, 2);
        actions = new Vector(10, 2);
      }
      
      public String getID()
      {
          return new String(ID);
      }
      
      /**
       * Names match case-insensitively, strings come back as new copies, Position and Size use
       * their own DDE form, and an unmatched name yields "UNKNOWN".
       */
      public String getDDEValue(String valueName)
      {
          if (valueName.equalsIgnoreCase("ID"))
             return new String(ID);
          if (valueName.equalsIgnoreCase("inClass"))
             return new String(inClass);
          if (valueName.equalsIgnoreCase("mType"))
             return new String(mType);
          if (valueName.equalsIgnoreCase("placeHolderSprite"))
             return new String(placeHolderSprite);
          if (valueName.equalsIgnoreCase("imageName"))
             return new String(imageName);   
          if (valueName.equalsIgnoreCase("presentation"))
             return new String(presentation);
          if (valueName.equalsIgnoreCase("textDescription"))
             return new String(textDescription);
          if (valueName.equalsIgnoreCase("movable"))
             return new String(movable);
          if (valueName.equalsIgnoreCase("visible"))
             return new String(visible);
          if (valueName.equalsIgnoreCase("Position"))
             return position.toDDEString();
          if (valueName.equalsIgnoreCase("Size"))
             return size.toDDEString();
          if (valueName.equalsIgnoreCase("ListOfPlaceHolders"))
              return Utilities.toDDEValue(listOfPlaceHolders);
          // The Actions value is not read from the actions field: it is the repository's list of
          // actions allowed for inClass, whereas toXMLString writes the actions field.
          if (valueName.equalsIgnoreCase("Actions"))
              return Utilities.toDDEValue(
                           BehaviourRepository.REPOSITORY.filterAllowedActions(inClass));
          return new String("UNKNOWN");
      }
      
      /**
       * Builds the opening tag with one attribute per line after a newline and the given indent,
       * closes it after visible, nests the child elements one TAB deeper and ends with the closing
       * tag at the original indent; inClass and inBehaviour are not written.
       */
      public String toXMLString(String indent)
      {
          String beautyIndent, result = "";
          String newline = Constants.NEWLINE + indent;
          result += (newline + "<DefaultResource" + newline);
          result += (Constants.TAB + "ID=\"" + ID + "\"" + newline);
          result += (Constants.TAB + "mType=\"" + mType + "\"" + newline);
          result += (Constants.TAB + "placeHolderSprite=\"" + placeHolderSprite + "\"" + newline);
          result += (Constants.TAB + "imageName=\"" + imageName + "\"" + newline);
          result += (Constants.TAB + "presentation=\"" + presentation + "\"" + newline);
          result += (Constants.TAB + "textDescription=\"" + textDescription + "\"" + newline);
          result += (Constants.TAB + "movable=\"" + movable + "\"" + newline);
          result += (Constants.TAB + "visible=\"" + visible + "\"" + newline + ">");
          beautyIndent = indent + Constants.TAB;      
          result += (position.toXMLString(beautyIndent));
          result += (size.toXMLString(beautyIndent)+newline);   
          result += (Utilities.toXMLValue(listOfPlaceHolders,"ListOfPlaceHolders",beautyIndent));
          result += (Utilities.toXMLValue(actions,"Actions",beautyIndent));
          result += (newline + "</DefaultResource>"); 
          return result;
      }
      
      public void printDebugString()
      {
          this.logCat.debug("-----------------");
          this.logCat.debug(ID);
          this.logCat.debug(mType);
          this.logCat.debug(placeHolderSprite);
          this.logCat.debug(imageName);
          this.logCat.debug(position.toDDEString());
          this.logCat.debug(size.toDDEString());
          this.logCat.debug(presentation);
          this.logCat.debug(textDescription);
          this.logCat.debug("[");
          // Placeholders and actions are each logged one per line between "[" and "]" markers,
          // each entry followed by " |".
          int tSize = this.listOfPlaceHolders.size();
          for(int i=0; i<tSize; i++)
              this.logCat.debug(((String)this.listOfPlaceHolders.elementAt(i))+" |");
          this.logCat.debug("]");
          this.logCat.debug(movable);
          this.logCat.debug(visible);      
          this.logCat.debug("[");
          tSize = this.actions.size();
          for(int i=0; i<tSize; i++)
              this.logCat.debug(((String)this.actions.elementAt(i))+" |");
          this.logCat.debug("]");
      }
  }
