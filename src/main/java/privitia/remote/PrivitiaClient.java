package privitia.remote;

import privitia.utils.EventStamp;
import privitia.xml_parse.Repositories;

import java.rmi.Remote;
import java.rmi.RemoteException;

/*  public interface that the clients of the remote
 *  Privitia System should implement in order that the
 *  server could call the methods.
 */
public
interface PrivitiaClient extends Remote 
{
    public EventStamp receiveActionName(Object actionName, String type, EventStamp stamp)
       throws RemoteException;

    public int updateRepositories(Repositories repositories, EventStamp stamp)
    throws RemoteException;

    public void pong() throws RemoteException;

}
