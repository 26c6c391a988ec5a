/*
 * Holds a frame's image, sound, transition, duration and loop strings with a Position and Size,
 * and renders them as a bracketed DDE list, as a Frame XML element, or as debug log lines.
 */
package privitia.xml_parse;

import privitia.utils.Constants;

import org.apache.log4j.Logger;

  public class Frame implements XML_Element
  {
      protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
      public String   image;
      public String   sound;
      public String   transition;
      public String   duration;
      public String	loop;
      public Position position;
      public Size size;
      public Frame()
      {
          image = new String();
          sound = new String();
          transition = new String();
          duration = new String();
          position = new Position();
          size = new Size();
      }
      
      /**
       * Joins the values with commas in the order [image,position,size,sound,transition,duration],
       * where position and size are their own DDE strings; loop is not included.
       */
      public String toDDEString()
      {
          String result = new String("");
          result += ("[" + this.image + "," + 
                        position.toDDEString() + "," + 
                        size.toDDEString() + "," + 
                        this.sound + "," + 
                        this.transition + "," + 
                        this.duration +"]");
          return result;
      }
      
      /**
       * Writes image, sound, transition and duration as attributes, nests Position and Size one
       * TAB deeper, and puts the closing tag on a new line at the given indent; loop is not
       * written.
       */
      public String toXMLString(String indent)
      {
          String beautyIndent, result = "";
          String newline = Constants.NEWLINE + indent;
          result += (newline + "<Frame" + newline);
          result += (Constants.TAB + "image=\"" + image + "\"" + newline);
          result += (Constants.TAB + "sound=\"" + sound + "\"" + newline);
          result += (Constants.TAB + "transition=\"" + transition + "\"" + newline);
          result += (Constants.TAB + "duration=\"" + duration + "\"" + newline);
          result += (">");
          beautyIndent = indent + Constants.TAB;
          result += (position.toXMLString(beautyIndent));
          result += (size.toXMLString(beautyIndent) +newline);
          result += ("</Frame>"); 
          return result;
      }
      
      public void printDebugString()
      {
          // The "    ***" line marks where one frame's log entries begin.
          this.logCat.debug("    ***");
          this.logCat.debug(image);
          this.logCat.debug(position.toDDEString());
          this.logCat.debug(size.toDDEString());
          this.logCat.debug(sound);
          this.logCat.debug(transition);
          this.logCat.debug(duration);
      }
  }
