package privitia.remote;

import privitia.utils.EventStamp;
import privitia.xml_parse.Repositories;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Test helper: a client host that records what the server sends it. It can hold its answer back,
 * answer as a failed client (null), or stop answering pings.
 */
public class RecordingClient extends UnicastRemoteObject implements PrivitiaClient {

  public final List<String> received = new Vector<>();
  public volatile Repositories world;
  public volatile CountDownLatch hold;
  public volatile boolean failing;

  public RecordingClient() throws RemoteException {
    super();
  }

  public EventStamp receiveActionName(Object data, String type, EventStamp stamp) throws RemoteException {
    CountDownLatch latch = hold;
    if (latch != null)
      try {
        latch.await();
      } catch (InterruptedException e) {
        throw new RemoteException("interrupted", e);
      }
    received.add(type + " " + data);
    return failing ? null : stamp;
  }

  public int updateRepositories(Repositories repositories, EventStamp stamp) {
    world = repositories;
    return 0;
  }

  public void pong() throws RemoteException {
    if (failing)
      throw new RemoteException("no answer");
  }
}
