/*
 * Carries one message between the server and one client host, running on its own thread. run picks
 * the work from type: forwarding data, registering a newly connected client, or pinging. After an
 * ACTION or ROLEACTION, each outcome goes back through confirmResult, which lets the master count
 * pending replies. When the client's stamp counter differs from the server's, a full Repositories
 * copy is pushed first.
 */
package privitia.remote;

import privitia.utils.EventStamp;
import privitia.utils.Utilities;

import java.rmi.Naming;
import java.rmi.RemoteException;

import org.apache.log4j.Logger;

/**
 * This class represents a server's thread responsible for communicating with one client
 */
public class ServerSlave implements Runnable {

    protected static Logger logCat = Logger.getLogger("privitia.remote");

    public final static String ADDCLIENT = "ADDCLIENT";
    /**
     * Counts slaves that have been built but not yet finalized; the constructor and finalize
     * change it only under the class lock.
     */
    public static int slavesCount = 0;

    private ServerMaster master;
    private PrivitiaClient client;
    private String id;
    private Object data;
    private EventStamp stamp;
    /**
     * Only addClient reads this, and it must be set through setClientStamp before the thread
     * starts.
     */
    private EventStamp clientStamp;
    private String type;

    public ServerSlave(ServerMaster _master, PrivitiaClient _client, String _id, Object _data, EventStamp _stamp, String type) {
        this.master = _master;
        this.client = _client;
        this.data = _data;
        this.id = _id;
        this.stamp = _stamp;
        this.type = type;
        synchronized (ServerSlave.class) {
            ServerSlave.slavesCount++;
        }
        logCat.debug(" NUMBER OF Slaves: " + ServerSlave.slavesCount);
    }

    private void sendAction() {
        try {
            if (client == null) {
                logCat.debug("Client with id: " + id + " not found in hashtable");
                return;
            }
            logCat.debug("ServerSlave-> Slave sending to : " + id);
            EventStamp clientStamp;
            try {
                // A NullPointerException from this call is handled the same way as a null reply.
                clientStamp = client.receiveActionName(data, type, stamp);
            } catch (NullPointerException e) {
                clientStamp = null;
                Utilities.handleException(e);
            }
            // Only ACTION and ROLEACTION are counted by the master, so other types end here
            // without confirming.
            if (!type.trim().equalsIgnoreCase("ACTION") && !type.trim().equalsIgnoreCase("ROLEACTION"))
                return;
            if (clientStamp == null)
                master.confirmResult(id, type, ServerMaster.ACTIONFAILED);
            else {
                // For example, if the server stamp is 7 and the client replies 6, the repositories
                // are sent again before OK is reported.
                if (clientStamp.getCounter() != stamp.getCounter())
                    updateClientRepositories();
                master.confirmResult(id, type, ServerMaster.OK);
            }
        } catch (RemoteException e) {
            Utilities.handleException(e);
            master.confirmResult(id, type, ServerMaster.NOCONNECTION);
        }
    }

    private void addClient() {
        try {
            // id is the client's host, so the client object is looked up in that host's RMI
            // registry under the name CLIENT.
            client = (PrivitiaClient) Naming.lookup("//" + id + "/CLIENT");

            // if master counter and slaves' not same. Then synchronize.
            logCat.debug("ServerState: "+stamp.getCounter()+" ClientState: "+clientStamp.getCounter());
            // If clientStamp was never set, this throws; the catch below logs it and the client is
            // never added.
            if (stamp.getCounter() - clientStamp.getCounter() != 0)
                updateClientRepositories();

            // The client joins the master's table only after the catch-up step has run.
            master.putClient(id, client);
            logCat.debug("Host: "+id+" connected to the Server");
		}
        catch(Exception e) {
            logCat.debug("Host: "+id+" failed to connect to the Server");
            Utilities.handleException(e);
        }
    }

    private void ping() {
        if (client == null) {
            logCat.warn("ServerSlave.ping: Client with id: "+id+" not found in hashtable");
            return;
        }
        try {
            logCat.debug("ServerSlave.ping: "+id);
            client.pong();
        } catch (RemoteException e) {
            Utilities.handleException(e);
            // A successful ping reports nothing. A failure is confirmed with a negative result, so
            // confirmResult drops the host from clients.
            master.confirmResult(id, type, ServerMaster.NOCONNECTION);
        }
    }

    public void updateClientRepositories() {
        try {
            logCat.debug("ServerSlave.updateClientRepositories BREAK1");  
            // This sends a whole snapshot of both repositories together with the server's stamp.
            client.updateRepositories(master.getRepositories(), stamp);
            logCat.debug("ServerSlave.updateClientRepositories BREAK2 Updating Repositories for Client: "+id);
        } catch (RemoteException e) {
            // A client that cannot take the update is dropped from the master's table.
            master.removeClient(id);
            Utilities.handleException(e);
        } catch (NullPointerException e) {
            Utilities.handleException(e);
        }
    }

    public void setClientStamp(EventStamp clientStamp) {
        this.clientStamp = clientStamp;
    }

    public void run() {
        // These types are matched exactly and case-sensitively, unlike the trimmed,
        // case-insensitive checks in sendAction.
        if (type.equals("ACTION") || type.equals("ROLEACTION") || type.equals("ADDUSER") || type.equals("CHAT")
                || type.equals("DELUSER"))
            sendAction();
        else if (type.equals(ServerSlave.ADDCLIENT))
            addClient();
        else if(type.equals("PING"))
        	ping();
        else
        	logCat.error("ServerSlave.run unknown type: "+type);
}

    protected void finalize() throws Throwable {
        synchronized (ServerSlave.class) {
            ServerSlave.slavesCount--;
        }
    }

}
