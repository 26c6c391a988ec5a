/*
 * An animated resource that adds a frame count, a loop flag and a list of frames to the default
 * resource. It answers DDE value lookups and writes itself out as a Resource element wrapping an
 * Animator element.
 */
package privitia.xml_parse;

import privitia.utils.Constants;
import privitia.utils.Utilities;

import java.util.Vector;

import org.apache.log4j.Logger;

public class Animator extends DefaultResource
{
   protected static Logger logCat = Logger.getLogger("privitia.xml_parse"); 
   public String numOfFrames;
   public String loop;

   public Vector frames;

   public Animator() {
      super();
      numOfFrames = "0";
      loop = "TRUE";
      frames = new Vector(8,4);
   }

   /**
    * The superclass is asked first, and the lookup only falls through when it answers "UNKNOWN".
    * Then numOfFrames and loop are matched case-insensitively. Any name starting with "Frame", in
    * any case, is read as a zero-based index: "frame2" gives the third frame, and "Frame9" with
    * three frames gives "UNKNOWN".
    */
   public String getDDEValue(String name) {
      String result = super.getDDEValue(name);
      if (!result.equals("UNKNOWN"))
         return result;
      if (name.equalsIgnoreCase("numOfFrames"))
         return new String(numOfFrames);
      if (name.equalsIgnoreCase("loop"))
         return new String(loop);
      if (!name.regionMatches(true,0,"Frame",0,"Frame".length()))
         return new String("UNKNOWN");

      // "Frame<index>" returns the frame at that index
      String indexString = name.substring("Frame".length());
      try {
         int index = Integer.parseInt(indexString);
         if (index<0 || index>=frames.size())
            return new String("UNKNOWN");
         return ((Frame)frames.elementAt(index)).toDDEString();
      }
      catch (NumberFormatException e) {
         Utilities.handleException(e);
         return new String("UNKNOWN");
      }
   }

   public String toXMLString(String tabs) {
      String result = "";
      String newlinePlusTabs = Constants.NEWLINE + tabs;
      result+= tabs + "<Resource>" + newlinePlusTabs;
      result+= Constants.TAB + "<Animator numOfFrames=\"" + numOfFrames + "\" loop=\"" + loop + "\">";
      result+= super.toXMLString(tabs + Constants.TAB);
      // Frames are written after the superclass content, each indented one tab deeper than the
      // given tabs.
      for (int i=0, count=frames.size(); i<count; i++)
         result+= ((Frame)frames.elementAt(i)).toXMLString(tabs + Constants.TAB);
      result+= newlinePlusTabs + Constants.TAB + "</Animator>" + newlinePlusTabs;
      result+= "</Resource>";
      return result;
   }

   public void printDebugString() {
      super.printDebugString();
      logCat.debug(numOfFrames);
      logCat.debug(loop);
      for (int i=0, count=frames.size(); i<count; i++)
         ((Frame)frames.elementAt(i)).printDebugString();
      logCat.debug("-----------------");
   }

};
