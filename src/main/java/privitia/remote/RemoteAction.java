/*
 * Holds a pair of public strings, a type and a what value, both set once by the constructor.
 */
package privitia.remote;

import org.apache.log4j.Logger;

public class RemoteAction
 {
   public String type;
   public String what;
   
   protected static Logger logCat = Logger.getLogger("privitia.remote");

   public RemoteAction(String type, String what) 
    {
     this.type = type;
     this.what = what;
    }

 }
