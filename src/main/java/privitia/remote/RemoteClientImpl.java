/*
 * RMI client object that the server calls back to push actions and repository snapshots into this
 * process, and through which the process reaches the server. checkUser() looks the server up and
 * stores the reference here and in Main. connectToServer() then either registers with the server
 * (public mode) or pulls the repositories and applies them through updateRepositories() (private
 * mode). receiveActionName() checks an event counter against lastTimeStamp and hands each action
 * to Main.receiveAction().
 */
package privitia.remote;

import privitia.Main;
import privitia.usr.Role;
import privitia.usr.User;
import privitia.utils.EventStamp;
import privitia.utils.Utilities;
import privitia.xml_parse.BehaviourRepository;
import privitia.xml_parse.Repositories;
import privitia.xml_parse.ValueRepository;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import org.apache.log4j.Logger;

/*
 * This is the actual client who extends the RMI UnicastRemoteObject
 * class. It enables the method invocations from the Server
 * to the client that takes place thought the RMI system.
 */
public class RemoteClientImpl extends UnicastRemoteObject implements PrivitiaClient
{

 protected static Logger logCat = Logger.getLogger("privitia.remote");
 
 private String serverHostName;
 public PrivitiaServer rmiServer;
 /**
  * Counter of the last applied server event; -1 means none yet, so the first ACTION after a reset
  * is expected to carry counter 0.
  */
 private EventStamp lastTimeStamp=new EventStamp(-1);

 public RemoteClientImpl() throws RemoteException 
   { 
    super( ); 
   }

public EventStamp receiveActionName(Object actionName, String type, EventStamp stamp) {
                                      
		String serverAction=actionName.toString();
		logCat.debug("---");
		logCat.debug("RemoteClientImpl ----------------> Action BEGIN: "+serverAction+" TYPE: "+type+" stamp: "+stamp);		
    
		if (type.trim().equalsIgnoreCase("ACTION") || type.trim().equalsIgnoreCase("ROLEACTION"))
		{
		  // ACTION and ROLEACTION advance the server counter, so each must be exactly one above
		  // the last one seen; e.g. with last 4, incoming 5 passes, while 7 is logged as a
		  // mismatch but still applied.
		  if ((stamp.getCounter()-lastTimeStamp.getCounter())!=1)
		  	logCat.debug("*******      CORRUPTED REPOSITORY      ******* Server state "+stamp.getCounter()+" Client state "+lastTimeStamp.getCounter());
		  lastTimeStamp=stamp;
		}
			
		else
		{
		  // Other types do not advance the counter, so the stamp must equal the last one seen, and
		  // the stored stamp is left unchanged.
		  if ((stamp.getCounter()-lastTimeStamp.getCounter())!=0)
		  	logCat.debug("*******      CORRUPTED REPOSITORY      ******* Server state "+stamp.getCounter()+" Client state "+lastTimeStamp.getCounter());
		  // For ADDUSER the action object itself is cast to User; DELUSER passes its string form
		  // as the user name.
		  if (type.trim().equalsIgnoreCase("ADDUSER"))
			  ValueRepository.REPOSITORY.addUser((User)actionName);			
		  else if (type.trim().equalsIgnoreCase("DELUSER"))
			  ValueRepository.REPOSITORY.deleteUser(serverAction);
		}
		// Every type, including ADDUSER and DELUSER, is also handed to Main; a zero result echoes
		// the stamp back to the server, and anything else returns null.
		int result=Main.receiveAction(type,serverAction);
		if (result==0){
			logCat.debug("RemoteClientImpl ----------------> Action END   -->"+serverAction+" stamp: "+stamp);
			
			return stamp;
		}
		else{
			logCat.debug("PROBLEM IN THE LOCAL REPOSITORY...."+serverAction);
			return null;
		}
			
 }
	
	public void pong() 
	{		
	}
	
	public int checkUser (String user, String pass, String serverHostName) throws RemoteException, NotBoundException, MalformedURLException {
		int res = 0;
		
		logCat.debug("Trying to connect to Server: " + serverHostName + " for user: " + user);	
		// Reuses the stored server reference only when the host matches, compared
		// case-insensitively, and a reference exists; otherwise a fresh registry lookup is made.
		if(serverHostName.equalsIgnoreCase(this.serverHostName) && rmiServer!=null)
		{
			res = this.rmiServer.checkUser(user, pass);
		}
		else
		{
			this.serverHostName = serverHostName;
			// get remote reference using SERVER_URL (started by rmiregistry)
			PrivitiaServer rmiServer = (PrivitiaServer)Naming.lookup("//" + serverHostName + "/SERVER");
			res = rmiServer.checkUser(user, pass);
			// The new reference is stored only after checkUser returns, here and in Main, where
			// connectToServer() and getRoles() read it.
			this.rmiServer = rmiServer;
			Main.rmiServer = rmiServer;
			logCat.debug("Establish connection to " + serverHostName);
		}
		return res;
	}
	
	public int connectToServer(String roleName, String hostName) throws RemoteException
		{
			String userName=Main.currentUserName;
			logCat.debug("Trying to connect to Server for user: "+ userName + " with role: " + roleName);
			// Resets the event counter so the stamp sent to the server starts a fresh sequence;
			// Main.rmiServer must already be set by checkUser().
			lastTimeStamp=new EventStamp(-1);
			int res=0;
			// In public mode res is the server's addClient() result; in private mode res stays 0
			// and the repositories are pulled and applied here.
			if (Main.currentInPublic) 
				res=Main.rmiServer.addClient(userName, roleName, hostName, lastTimeStamp);
			else { 
				Repositories repositories = Main.rmiServer.getRepositories();
				updateRepositories(repositories, lastTimeStamp);	
			}			
			logCat.debug("Connection Established to Server");
			return res;
		}
	
	public Vector getRoles() throws RemoteException
		{
			Vector res= Main.rmiServer.getRoles();
			logCat.debug("GOT ROLES");
			return res;
		}

	public int updateRepositories(Repositories repositories, EventStamp stamp){
		
		logCat.debug("Client Repositories==null: "+(ValueRepository.REPOSITORY==null)+"  ,  "+(BehaviourRepository.REPOSITORY==null));
		// Replaces both global repositories wholesale with the received snapshot; the stamp then
		// becomes the last applied event.
		ValueRepository.REPOSITORY = repositories.getValueRepository();	
    	BehaviourRepository.REPOSITORY = repositories.getBehaviourRepository();
		BehaviourRepository.REPOSITORY.doItServerRepository(false);
		logCat.debug("Client Repositories==null: "+(ValueRepository.REPOSITORY==null)+"  ,  "+(BehaviourRepository.REPOSITORY==null));
		this.lastTimeStamp=stamp;
		// In private mode the server has not registered the user, so the local copy does.
		if (!Main.currentInPublic)
			ValueRepository.REPOSITORY.addUser(new User(Main.currentUserName, null, Main.currentRoleName, getHostName()));
		// The current user and role are looked up after the snapshot is installed, so they refer
		// to objects inside the new repositories.
		Main.currentUser = ValueRepository.REPOSITORY.getUser(Main.currentUserName);
		Main.currentRole = (Role)(BehaviourRepository.REPOSITORY.roles.get(Main.currentRoleName));
		
		logCat.debug("RemoteClientImlp.updateRepositories BREAK2");
				
		// Signals Main with an INIT action once the repositories are in place; the method always
		// returns 0.
		Main.receiveAction("INIT", "YES");
				
		logCat.debug("RemoteClientImlp.updateRepositories BREAK3");
		
		return 0;
		
	}

	/**
	 * Returns the local host name, or the IP address text if a security check refuses the name
	 * lookup. If the local host cannot be resolved or is denied outright, the exception is handled
	 * and the JVM exits.
	 */
	public static String getHostName() {
		String hostName = "";
		try
		{
		  InetAddress inetAddress = InetAddress.getLocalHost();
		  try
		   {
			hostName = inetAddress.getHostName();
		   }
		  catch(SecurityException se)
		   {
		    hostName = inetAddress.getHostAddress();
		   }
		}
		catch(UnknownHostException uhe)
		{
		  Utilities.handleException(uhe);
		  System.exit(0);
		} 
		catch(java.lang.SecurityException sec){
			Utilities.handleException(sec);
			System.exit(0);
		}
		return hostName;
	}	
}
