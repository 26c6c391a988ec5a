package privitia.remote;

import privitia.utils.EventStamp;
import privitia.xml_parse.Repositories;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/*  Public interface that the PrivitiaServer should
 *  implement in order that the clients can get a
 *  remote reference and then call the methods of the
 *  server.
 */
public
interface PrivitiaServer extends Remote 
{
    public EventStamp receiveActionName(String serverAction, String actionType)
    throws RemoteException;

    public int addClient(String userName, String roleName, String userHostName, EventStamp stamp)
        throws RemoteException;

    public int checkUser(String userName, String password)
       throws RemoteException;
  
    public Vector getRoles( )
           throws RemoteException;
    
    public Repositories getRepositories()
    	  throws RemoteException;     
      
}
