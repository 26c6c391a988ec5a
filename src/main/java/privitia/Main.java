/*
 * Starts the client side of the program and routes every user action between the local GUI, an RMI
 * server and a DDE server. main loads client.ini, makes sure an RMI registry exists and builds
 * Main, which binds the RMI client as "CLIENT" and shows the login frame. checkUser then logs the
 * user in and opens the role dialog, and registerUser connects with the chosen role and launches
 * an external program. Later, sendAction passes each action either to the server or straight to
 * receiveAction. receiveAction and hotInform share a confirmation flag and a queue, so the DDE
 * clients get one action at a time.
 */
package privitia;

import privitia.dde.DDEServer;
import privitia.gui.MainFrame;
import privitia.gui.RoleDialog;
import privitia.remote.ClientSlave;
import privitia.remote.PrivitiaServer;
import privitia.remote.RemoteAction;
import privitia.remote.RemoteClientImpl;
import privitia.usr.Role;
import privitia.usr.User;
import privitia.utils.PrivitiaException;
import privitia.utils.Utilities;
import privitia.xml_parse.BehaviourRepository;
import privitia.xml_parse.ValueRepository;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Properties;
import java.util.Vector;

import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Main {


  protected static Logger logCat = Logger.getLogger("privitia.Main");
  public static final String CLIENTPROPERTIESFILE = "client.ini";
  public static final String DIKTIOMAHOME = "privitia_home";
  public static final String LOG4J_PROPERTIES="misc/log4jClient.ini";

  /**
   * Filled by main from client.ini before any Main instance exists; the program exits if the file
   * cannot be read.
   */
  public static Properties clientProperties;

  public static DDEServer ddeServer;
  public static RemoteClientImpl rmiClient;
  public static PrivitiaServer rmiServer;

  public static String currentUserName;
  public static String currentRoleName;
  public static User currentUser;
  public static Role currentRole;

  /**
   * Set by checkUser: when true, sendAction forwards actions to rmiServer on a new thread,
   * otherwise it hands them straight to receiveAction.
   */
  public static boolean currentInPublic;
  /**
   * Gate between receiveAction and hotInform: false means the DDE clients have not yet confirmed
   * the last delivered action.
   */
  private static boolean ddeClientConfirmed;

  /**
   * Holds RemoteAction objects that arrived while the gate was closed, oldest first; hotInform
   * takes them from index 0.
   */
  private static Vector fifoOfActions;

  public static String possibleAction;

  private static MainFrame frame;
  private static RoleDialog roleDialog;

  /**
   * Read once when the class loads, so a later change of screen resolution is not seen.
   */
  private static Dimension screenSize =  Toolkit.getDefaultToolkit().getScreenSize();

  public Main(){
    ddeServer = new DDEServer("Nausika","Ilias");
    logCat.debug("Waiting For DDE Connection.....");
    // The gate starts open so the first action is delivered at once instead of being queued.
    ddeClientConfirmed = true;
    // Initial capacity 10, growing by 5 elements whenever it fills.
    fifoOfActions = new Vector(10,5);
    // Naming.rebind in initRMI needs a registry on the local default port, which main creates or
    // finds before constructing Main.
    initRMI();
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e) {
      System.err.println("Exception #1 occurred in main() of javax.swing.JPanel");
      e.printStackTrace(System.out);
    }
    frame = new MainFrame();
    Dimension size = frame.getSize();
    if(size.height > screenSize.height) size.height = screenSize.height;
    if(size.width > screenSize.width) size.width = screenSize.width;

    // Offsets by a fixed 200 rather than the frame size; on a 1024x768 screen the frame's corner
    // lands at (412, 284).
    frame.setLocation((screenSize.width - 200)/2, (screenSize.height- 200)/2);

    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });

    frame.setVisible(true);
  }


  /**
   * If construction or binding fails, the exception only goes to Utilities.handleException and
   * rmiClient keeps its previous value, null on first use.
   */
  public void initRMI (){

    try{
      rmiClient = new RemoteClientImpl ();
      Naming.rebind ( "CLIENT" , rmiClient);
      logCat.debug("CLIENT bound in registry");
    }catch (Exception e){
      Utilities.handleException( e);
    }
  }

  public  static void sendAction(String data, String type){

    // Logs type, user and data in that order; the data is prefixed only below.
    logCat.debug("Main.sendAction: "+type+"|"+currentUserName+"|"+data);


    // CHAT, ACTION and ROLEACTION all get the sender's name in front, so for user u1 the data
    // "open" becomes "u1_open"; for LOG OFF the data is replaced by the user name; any other type
    // is sent unchanged.
    if (type.equalsIgnoreCase("CHAT") ){
      data =currentUserName+"_"+data;
    }else if(type.equalsIgnoreCase("ACTION")){
      data =currentUserName+"_"+data;
    }
    else if(type.equalsIgnoreCase("ROLEACTION")){
      data =currentUserName+"_"+data;
    }
    else if(type.equalsIgnoreCase("LOG OFF")){
      data =currentUserName;
    }

    if(currentInPublic){
      // The remote call runs on its own thread, so the caller does not wait for the server.
      ClientSlave slave= new ClientSlave(rmiServer,data,type);
      Thread t = new Thread(slave);
      t.start();
    }
    else{
      // Without a server the action is handed straight back to this client's own receiveAction, as
      // if it had come from the server.
      receiveAction(type,data);
      logCat.debug("Main.sendAction: NOT IN PUBLIC!!!");
    }

  }


  /**
   * userInfo must hold at least four commas; its fields are name, password, remote host and
   * connection type, and anything after the fourth comma is ignored. For "u1, pw, host, local,"
   * the name is "u1" and the rest are trimmed, but the name keeps any surrounding spaces.
   */
  public static void checkUser(String userInfo){

    logCat.debug("Main.registerUser: --->"+userInfo);

    int firstIndex = userInfo.indexOf(",");
    String name = userInfo.substring(0,firstIndex);

    logCat.debug("name: "+name);

    int secondIndex = userInfo.indexOf(",",firstIndex+1);
    String pass =userInfo.substring(firstIndex+1,secondIndex).trim();
    logCat.debug(" pass: ****");

    int thirdIndex = userInfo.indexOf(",",secondIndex+1);
    String remoteHost = userInfo.substring(secondIndex+1,thirdIndex).trim();
    logCat.debug(" remoteHost: "+remoteHost);

    int fourthIndex = userInfo.indexOf(",",thirdIndex+1);
    String typeOfCon = userInfo.substring(thirdIndex+1,fourthIndex).trim();
    logCat.debug(" typeOfcon: "+typeOfCon);

    try{
      int accepted = rmiClient.checkUser(name, pass,remoteHost);
      if(accepted!=0){
        logCat.debug("WRONG USER");
        // A non-zero code from the remote check is passed on to the frame unchanged; 3 is used
        // below when the check itself throws.
        frame.showWrongField(accepted);
      }
      else{
        frame.dispose();

        currentUserName = name;
        // Only the connection type equal to MainFrame.connectionTypes[1] runs locally; any other
        // value goes through the server.
        if(typeOfCon.equalsIgnoreCase(MainFrame.connectionTypes[1])) currentInPublic = false;
        else currentInPublic = true;
        roleDialog = new RoleDialog("Διαθέσιμοι Χαρακτήρες");
        roleDialog.setSize(350, 220);
        roleDialog.setLocation((screenSize.width - 200)/2, (screenSize.height- 200)/2);
        roleDialog.setVisible(true);
        roleDialog.show();
        // The role list comes from the RMI client after the check; rmiServer is copied from the
        // client only after that, so sendAction cannot reach the server before login succeeds.
        roleDialog.setRoles(rmiClient.getRoles());
        rmiServer = rmiClient.rmiServer;
      }
    }catch (Exception e){
      Utilities.handleException( e);
      logCat.debug("REMOTE PROBLEM REGISTERING USER");
      frame.showWrongField(3);
    }
  }

  /**
   * Needs checkUser to have set currentUserName and created roleDialog first; a non-zero result
   * from connectToServer keeps the dialog open and shows the role alert.
   */
  public static void registerUser(String roleName){
    String hostName = RemoteClientImpl.getHostName();
    try{
      // In local mode the role name is recorded even when the server later rejects it.
      if(!currentInPublic) currentRoleName = roleName;
      int result;
      result = rmiClient.connectToServer(roleName,hostName);
      if( result ==0){
        roleDialog.dispose();
        currentRoleName = roleName;
        // The user named director starts an external program on dde.dir in the working directory;
        // every other user starts privitia.exe.
        if(currentUserName.equalsIgnoreCase("director"))
          Runtime.getRuntime ().exec ( new String[] {"C:\\Program Files\\Macromedia\\Director 7\\Director.exe", System.getProperty("user.dir")+"\\director_browser\\dde.dir"});
        else Runtime.getRuntime ().exec ( "privitia.exe");
      }
      else roleDialog.alertWrongRole( );
    }catch (RemoteException e){
      Utilities.handleException( e);
      Utilities.alertError("Problem contacting Server, possible disconnection",1);
    }catch (IOException ec){
      Utilities.handleException( ec);
      Utilities.alertError("Problem Finding Director.exe",1);
    }
  }

  /**
   * Actions arrive while the DDE client may still be busy. While ddeClientConfirmed is false, an
   * action is queued and handled later by hotInform. Queued and delivered actions both return 0.
   * Only a PrivitiaException from the repository returns -1; the DDE clients are notified all the
   * same, so the gate opens again. It is synchronized with hotInform, so the gate lets one action
   * through at a time.
   */
  public synchronized static int receiveAction(String type, String what){
    logCat.debug("Main.receiveAction #BREAK1# got: type, str: "+type+" "+what);
    // Queued actions are delivered later by hotInform, in arrival order.
    if(!ddeClientConfirmed){
      // queued until the DDE client confirms the previous action
      RemoteAction a = new RemoteAction(type,what);
      fifoOfActions.add(a);
    }
    else{
      logCat.debug("Main.receiveAction #BREAK2# got: type, str: "+type+" "+what);
      // Closed before the action is handled; only hotInform opens it again, once the DDE clients
      // confirm.
      ddeClientConfirmed = false;

      if(type.equalsIgnoreCase("ACTION") ){
        try{
          BehaviourRepository.REPOSITORY.doAction(what);
        }catch( PrivitiaException de){
          Utilities.handleException(de);
          ddeServer.notifyHotClients();
          return -1;
        }
      }
      else if(type.equalsIgnoreCase("ROLEACTION")){
        try{
          BehaviourRepository.REPOSITORY.doRoleAction(what);
        }catch( PrivitiaException de ){
          Utilities.handleException( de );
          ddeServer.notifyHotClients();
          return -1;
        }
      }

      else {
        logCat.debug("Main.receiveAction #BREAK3#");
        // The user's role is appended, so "u1" with role r becomes "u1_r"; if no user is found the
        // NullPointerException is caught and the name is queued unchanged.
        if(type.equalsIgnoreCase("ADDUSER")){
          logCat.debug(""+ValueRepository.REPOSITORY.usersID);
          try{
            logCat.debug("Main.receiveAction "+what);
            what =what+"_"+ ValueRepository.REPOSITORY.getUser(what).getRole();
          }catch(NullPointerException npe){
            Utilities.handleException(npe);
          }
        }
        logCat.debug("Main.receiveAction #BREAK4#");
        ddeServer.enQueue(type,what);
      }
      // Every handled action ends with a notification, including the failed ones above, so the DDE
      // clients always have something to confirm.
      ddeServer.notifyHotClients();
      logCat.debug("Main.receiveAction #BREAK_END# ");
      return 0;
    }

    return 0;
  }

  /**
   * Called when the DDE clients answer; it sets the gate to confirm and then replays at most one
   * queued action.
   */
  public synchronized static void hotInform(boolean confirm){
    logCat.debug("Main.hotInform gotHOTInform: "+confirm);
    logCat.debug("Main.hotInform fifoOfActions.size(): "+fifoOfActions.size());
    ddeClientConfirmed = confirm;
    if(fifoOfActions.size()>0){

      try{
        // The pause happens while holding the class lock, so receiveAction and other hotInform
        // calls wait for that second too.
        Thread.sleep(1000);
      }catch (Exception e){
        Utilities.handleException(e);
      }
      RemoteAction a = (RemoteAction)fifoOfActions.remove(0);
      // If confirm was false the gate is still closed and the action goes to the back of the
      // queue: with [A, B] queued, A is re-added and the queue becomes [B, A].
      receiveAction(a.type,a.what);
    }
  }

  public static void main(String[] args) {

    // log4j rereads the configuration file every 10000 ms, so logging levels can change while the
    // client runs.
    PropertyConfigurator.configureAndWatch(Main.LOG4J_PROPERTIES, 10000);

    logCat.debug("USER dir: "+System.getProperty("user.dir"));
    // RMI needs a security manager before it loads remote classes; an existing one is kept.
    if (System.getSecurityManager() == null) {System.setSecurityManager(new RMISecurityManager()); }

    FileInputStream is;
    clientProperties = new Properties();
    try {
      is = new FileInputStream(Main.CLIENTPROPERTIESFILE);
      clientProperties.load(is);
      is.close();
    }catch (FileNotFoundException e1) {
      Utilities.handleException( e1);
      System.exit(0);
    }
    catch (IOException e2){
      Utilities.handleException( e2);
      System.exit(0);
    }

    // Creates a registry on the default port 1099; a RemoteException is taken to mean one is
    // already running there, and startup continues.
    try {LocateRegistry.createRegistry(Registry.REGISTRY_PORT); } catch (RemoteException e){ logCat.debug("REGISTRY FOUND");}

    new Main();

  }

}
