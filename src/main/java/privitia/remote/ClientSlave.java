/*
 * Forwards one client action to the remote server on its own thread. The constructor stores the
 * server reference, action name and type, and counts the live instance. run() passes only the
 * recognised types on through sendAction().
 */
package privitia.remote;

import privitia.utils.Utilities;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;

/*
 * Class that is responsible for Conveying
 * an Action of the Client to the Server and deliver
 * back the response if needed.
 */
public class ClientSlave implements Runnable
{
 
    protected static Logger logCat = Logger.getLogger("privitia.remote");
    /**
     * Shared count of instances, raised in the constructor and lowered in finalize(), both under
     * the class lock so concurrent threads do not lose updates.
     */
    static public int slavesCount=0;
    private PrivitiaServer server;
    private String actionName;
    private String type;

    public ClientSlave(PrivitiaServer server, String actionName, String type) {
        this.server=server;
        this.actionName=actionName;
        this.type=type;
        synchronized (ClientSlave.class) {
            slavesCount++;
        }
        logCat.debug("ClientSlave.constructor: NUMBER OF Slaves: " + slavesCount);
    }
    
    // Conveys the user action to the PrivitiaServer
    private void sendAction() {
        logCat.debug("ClientSlave.sendAction():  "+actionName+", type: "+type);
        try {
            server.receiveActionName(actionName,type);
        }catch(RemoteException exc) {
             Utilities.handleException(exc);
        }
        // Once a LOG OFF action has been sent, the whole JVM exits; a RemoteException is handled
        // first and the exit still happens.
        if (type.equals("LOG OFF")) 
            System.exit(0);
    }
    
    public void run() {
     // Only these five type strings, matched case-sensitively, reach the server; any other type is
     // just logged.
     if (type.equals("ACTION")|| type.equals("ADDUSER")|| type.equals("CHAT")|| type.equals("ROLEACTION") || type.equals("LOG OFF")) 
         sendAction();
      
     else 
         logCat.debug("ClientSlave.run(): "+type);
     
    }
    
    protected void finalize() throws Throwable
    {
        synchronized (ClientSlave.class) {
            slavesCount--;
        }
    }

}
