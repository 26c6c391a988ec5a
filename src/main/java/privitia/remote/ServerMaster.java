package privitia.remote;

import privitia.ServerMain;
import privitia.usr.Role;
import privitia.usr.User;
import privitia.utils.EventStamp;
import privitia.utils.Utilities;
import privitia.xml_parse.BehaviourRepository;
import privitia.xml_parse.Repositories;
import privitia.xml_parse.ValueRepository;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ServerMaster extends UnicastRemoteObject implements PrivitiaServer {

	protected static Logger logCat = Logger.getLogger("privitia.remote");
	protected static Logger logCatServer = Logger.getLogger("privitia.Server");

	public static final int OK = 1;
	public static final int NOCONNECTION = -1;//action failure on client
	public static final int ACTIONFAILED = -2;//when the server does not respond
	public static final int PING_SECONDS = 10;
	
	public static ServerMaster master;
	private  Hashtable clients = new Hashtable(10,5f);
	private  Hashtable users = new Hashtable(10,5f);
	private Vector fifoOfActions = new Vector(10,5);
	private String hostAddress;
	private int clientResponces = 0;
	private EventStamp stamp;
	private int state = 0;

	class Pinger {
		long timeout = 0;
		Pinger(int time) {
			this.timeout = time * 1000;
		}
		public void execute() {
			while (true) {
				try {
					Thread.currentThread().sleep(timeout);
					synchronized (clients) {
						Enumeration keys = clients.keys();
						while (keys.hasMoreElements()) {
							String key = (String) keys.nextElement();
							PrivitiaClient value = (PrivitiaClient) clients.get(key);
							new Thread(new ServerSlave(getThis(), value, key, null, null, "PING")).start();
						}
					}
				} catch (Exception e) {
					Utilities.handleException(e);
				}
			}
		}
	}

	public ServerMaster() throws RemoteException {
		super();
		// Pings the clients every PING_SECONDS for as long as the server runs.
		Thread pinger = new Thread(new Runnable() {
			public void run() {
				new Pinger(PING_SECONDS).execute();
			}
		}, "Pinger");
		pinger.setDaemon(true);
		pinger.start();
	}

	// Handles action, role action, chat and log-off messages. Synchronized with confirmResult, so
	// the count of pending responses, the state and the queue change under one lock.
	public synchronized EventStamp receiveActionName(String actionName,String type) {
		StringBuffer activityMessage = null;
		ServerMain.frame.addActivity(type+": "+actionName);

		// Queue actions while responses to a previous one are still pending
		logCat.debug("ServerMaster clientResponces: "+Integer.toString(clientResponces));
		if ((type.trim().equalsIgnoreCase("ACTION")||type.trim().equalsIgnoreCase("ROLEACTION"))&& clientResponces>0){
			fifoOfActions.add(new RemoteAction(type,actionName));
			return null;
		}

		StringTokenizer destinationUsers;
		Enumeration destinationHosts;
		String senderName,destinationUsersString,destinationRole="";
		
		if (type.trim().equalsIgnoreCase("CHAT")) {

			int firstUnderscore = actionName.indexOf("_");
			senderName = actionName.substring(0, firstUnderscore);
			int secondUnderscore = actionName.indexOf("_", firstUnderscore + 1);
			destinationUsersString = actionName.substring(firstUnderscore + 1, secondUnderscore);
			destinationUsers = new StringTokenizer(destinationUsersString, ",", false);
			Vector hosts = new Vector(10, 3);

			activityMessage = new StringBuffer("CHAT-> From:");
			activityMessage.append(senderName).append(" To:");
			while (destinationUsers.hasMoreTokens()) {
				String user = destinationUsers.nextToken();
				User recipient = (User) users.get(user);
				// filter sender, and users who are no longer logged in
				if (!user.equalsIgnoreCase(senderName) && recipient != null) {
					hosts.add(recipient.getHost());
					activityMessage.append(", ").append(user);
				}
			}
			// add himself if there are other destinations
			if (hosts.size() != 0) {
				hosts.add(((User) users.get(senderName)).getHost());
			}

			// strip the recipient list, keep sender name and message
			actionName = senderName + "_" + actionName.substring(secondUnderscore + 1);
			destinationHosts = hosts.elements();
		} else if (type.trim().equalsIgnoreCase("ACTION")){
			activityMessage = new StringBuffer("ACTION-> ");
			activityMessage.append(actionName);
			state++;
			clientResponces = clients.size();
			StringBuffer sb = new StringBuffer("Action Received: ").append(actionName);
			logCat.debug(sb.toString());
			try {
				BehaviourRepository.REPOSITORY.doAction(actionName);
				destinationHosts = clients.keys();
			} catch (Exception e) {
				Utilities.handleException(e);
				clientResponces = 0;
				return null;
			}
		} else if(type.trim().equalsIgnoreCase("ROLEACTION")){
			activityMessage = new StringBuffer("ROLEACTION-> From:");
			int firstUnderscore = actionName.indexOf("_");
			senderName = actionName.substring(0, firstUnderscore);
			int secondUnderscore = actionName.indexOf("_", firstUnderscore + 1);
			destinationRole = actionName.substring(firstUnderscore + 1, secondUnderscore);
			String action = actionName.substring(secondUnderscore + 1);

			activityMessage.append(senderName);
			activityMessage.append(", To:").append(destinationRole);
			activityMessage.append(", Action:").append(action);

			state++;
			clientResponces = clients.size();
			StringBuffer sb = new StringBuffer("RoleAction Received: ").append(actionName);
			logCat.debug(sb.toString());
			try {
				BehaviourRepository.REPOSITORY.doRoleAction(actionName);
				destinationHosts = clients.keys();
			} catch (Exception e) {
				Utilities.handleException(e);
				clientResponces = 0;
				return null;
			}


		}else if(type.trim().equalsIgnoreCase("LOG OFF")){
			activityMessage = new StringBuffer("LOGOFF-> User:");
			logCat.debug("ServerMaster----------------->"+ "LOGOFF");

			User user = (User) users.get(actionName);
			// already logged off
			if (user == null) return null;

			String host = user.getHost();
			removeClient(host);
			unregisterUser(user);
			activityMessage.append(user);

			destinationHosts = clients.keys();

		} else {
			logCat.error("ServerMaster.receiveActionName: received unknown type: "+type);
			return null;
		}

		logCatServer.info(activityMessage);

		stamp = new EventStamp(state);

		// send data in the destination() - all or some hosts
		while (	destinationHosts.hasMoreElements()){
			String key = (String) destinationHosts.nextElement();
			logCat.debug("ServerMaster-----------------> Starting Slave for: "+key);
			PrivitiaClient value = (PrivitiaClient) clients.get(key);
			new Thread(new ServerSlave(this, value, key, actionName, stamp, type)).start();
		}

		Runtime.getRuntime().gc();
		return null;
	}

	public int addClient(String username,String role,String host,EventStamp stamp) throws RemoteException {
	
		{
			int isAvailableRole;
			isAvailableRole = isAvailableRole(role);
			if (isAvailableRole != 0)
				return isAvailableRole;
		}

		registerUser(username,role,host);

		this.stamp = new EventStamp(this.state);

		//well it also updates its repositories and puts the Client in the Hashtable
		ServerSlave slave = new ServerSlave(this, null, host, username, this.stamp, ServerSlave.ADDCLIENT);
		slave.setClientStamp(stamp);
		new Thread(slave).start();

		Runtime.getRuntime().gc();
		StringBuffer loggerMessage =  new StringBuffer("New User: ");
		loggerMessage.append(username).append(", Role:");
	  	loggerMessage.append(role).append(", Host:").append(host);
	  	logCatServer.info(loggerMessage.toString());
	  	
		return 0;
	}

	private void registerUser(String username,String role,String host) {
		String password = ServerMain.passwords.getProperty(username);
		User user = new User(username,password,role,host);
		
		//If there is a previous user instace on same host unregister him for possible crashes
	    Enumeration elements = users.elements();
	    while (elements.hasMoreElements()) {
	    	User oldUser = (User) elements.nextElement();
	    	if(host.equalsIgnoreCase(oldUser.getHost())){
	    		unregisterUser(oldUser);	
	    		break;
	    	}
	    }		
	    
		// Register the user in the hashTable.
		users.put(username, user);
		// Register the user in the valueRepository.
		ValueRepository.REPOSITORY.addUser(user);
		// Add the user in the ServerFrame
		ServerMain.frame.addUser(user);

		// Get the list of all connected Clients and send to them the updates
		Enumeration eKeys = clients.keys();
		this.stamp = new EventStamp(this.state);
		while (eKeys.hasMoreElements()) {
			String serverKey = (String) eKeys.nextElement();
			PrivitiaClient client = (PrivitiaClient) clients.get(serverKey);
				new Thread(new ServerSlave(this, client, serverKey, user, stamp, "ADDUSER")).start();
		}

		Runtime.getRuntime().gc();
		return;
	}
	
	private boolean unregisterUser(User user){
		
		// Get the list of all connected Clients and send to them the updates
		Enumeration eKeys = clients.keys();
		// Remove the user from the hashTable.
		users.remove(user.getName());
		// Remove the user from the valueRepository.
		ValueRepository.REPOSITORY.deleteUser(user.getName());
		// Free one instance of the user's role
		((Role) BehaviourRepository.REPOSITORY.roles.get(user.getRole())).allowedInstances++;
		// Remove the user from ServerFrame
		ServerMain.frame.removeUser(user);
		
		this.stamp = new EventStamp(this.state);
		while (eKeys.hasMoreElements()) {
			String serverKey = (String) eKeys.nextElement();
			PrivitiaClient client = (PrivitiaClient) clients.get(serverKey);
				new Thread(new ServerSlave(this, client, serverKey, user.getName(), this.stamp, "DELUSER")).start();
		}
		
		Runtime.getRuntime().gc();
		return true;		
	}

	public int checkUser(String name, String password) {
		logCat.debug("User: "+name+" tries to log-in");

		// (0)user loged in
		// (1)user does not exist
		// (2)wrong password
		// (10)user is already logged in
		
		if(users.get(name) != null) return 10; // User already log-in
		String pwd = ServerMain.passwords.getProperty(name);
		if(pwd == null) return 1; // unknown user
		if(pwd.equals(password)) return 0; // successful
		else return 2;	// wrong password
	}

	// Gets all the Roles of the Application.
	public Vector getRoles() {
		return BehaviourRepository.REPOSITORY.getRoles(); 
	}

	public synchronized int isAvailableRole(String role) {
		Role r = (Role)BehaviourRepository.REPOSITORY.roles.get(role);
		if (r != null && r.allowedInstances>0){
			r.allowedInstances--;
			return 0;
		} else return NOCONNECTION;        
		
	}

	public synchronized void confirmResult(String slaveKey, String type, int result) {
		type = type.trim();
		if (!type.equals("ACTION") && !type.equals("ROLEACTION") && !type.equals("PING")) return;
		clientResponces--;   
		logCat.debug("ServerMaster--> "+" host: "+slaveKey+" confirmed");
		logCat.debug("Number of responces pending: "+Integer.toString(clientResponces));
		if(result<0) {
			clients.remove(slaveKey);
			logCat.info("ServerMaster.confirmResult: Remove Client: "+slaveKey+", did not respond to: "+type);
		}    
		// A queued action is replayed with its own type, not the type of this confirmation.
		if (clientResponces==0 && fifoOfActions.size()>0) {
			RemoteAction queued = (RemoteAction)fifoOfActions.remove(0);
			this.receiveActionName(queued.what,queued.type);
		}
	}

	public void removeClient(String host) {
		clients.remove(host);
	}

	public void putClient(String host,PrivitiaClient client) {
		clients.put(host,client);
	}

	public void setHostAddress(String hostAddress) {
		this.hostAddress = new String(hostAddress);
	}

	public Repositories getRepositories() {
		return new Repositories(ValueRepository.REPOSITORY,BehaviourRepository.REPOSITORY);
	}
	public ServerMaster getThis(){
		return this;
	}

	public String getHostName() {
		String answer;
		try {
			answer = InetAddress.getByName(hostAddress).getHostName();
		} catch (UnknownHostException e) {
			Utilities.handleException(e);
			answer = new String(hostAddress);
		} catch (SecurityException e) {
			Utilities.handleException(e);
			answer = new String(hostAddress);
		}
		return answer;    
	}
}
