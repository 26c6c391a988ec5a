/*
 * A placeholder resource with an ID, position and size. HBase fills it from a PlaceHolder tag and
 * its nested position and size tags, then publishes it to the ValueRepository. It answers value
 * lookups by name and writes itself back as XML.
 */
package privitia.xml_parse;

import privitia.utils.Constants;

import org.apache.log4j.Logger;

public  class PlaceHolder implements  Resource
{
protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
	  public String ID;
	   public Position position;
	    public Size size;

		/**
		 * Position and size exist from construction so HBase can point its cursors at them before
		 * the nested tags arrive.
		 */
		public PlaceHolder()
		{
			ID = new String();
			position = new Position();
			size = new Size();
		}

		public String getID() {
			return new String(ID);
		}


		public String getDDEValue(String varName)
		{
			// Names match in any case; anything other than ID, Position or Size gives "UNKNOWN".
			if (varName.equalsIgnoreCase("ID"))
				return new String(ID);
			else if (varName.equalsIgnoreCase("Position"))
				return position.toDDEString();
			else if (varName.equalsIgnoreCase("Size"))
				return size.toDDEString();
			else
				return new String("UNKNOWN");

		}


			public String toXMLString(String tabs) {
				String ret = "";
				ret+=Constants.NEWLINE+tabs;
				ret+="<PlaceHolder ID=\""+ID+"\">";
				ret+=position.toXMLString(tabs+Constants.TAB);
				ret+=size.toXMLString(tabs+Constants.TAB);
				ret+=Constants.NEWLINE+tabs;
				ret+="</PlaceHolder>";
				return ret;
			}


		public void printDebugString() {
				logCat.debug("-----------------");
			     logCat.debug(ID);
				 logCat.debug(position.toDDEString());
				 logCat.debug(size.toDDEString());
		}
}
