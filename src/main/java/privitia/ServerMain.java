/*
 * Starts the server side: it builds the value and behaviour repositories and publishes them
 * through their static REPOSITORY fields. It then reads server.ini and the password file and shows
 * the server window. load refills both repositories from a definition file and an initialisation
 * file. initRMI binds a ServerMaster as "SERVER"; it is not called from this class's startup path.
 */
package privitia;

import privitia.gui.ServerFrame;
import privitia.remote.ServerMaster;
import privitia.utils.Utilities;
import privitia.xml_parse.BehaviourRepository;
import privitia.xml_parse.TheParser;
import privitia.xml_parse.TheParser2;
import privitia.xml_parse.ValueRepository;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Properties;

import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ServerMain {


  protected static Logger logCat = Logger.getLogger("privitia.ServerMain");

  public static final String SERVERPROPERTIESFILE = "server.ini";
  public static final String PASSWORDFILE="misc/passwords";
  public static final String LOG4J_PROPERTIES="misc/log4jServer.ini";

  public static Properties serverProperties;
  public static Properties passwords;

  public static ServerMaster master;
  public static ServerFrame frame;

  private static ValueRepository repository;
  private static BehaviourRepository bRepository;

  public ServerMain() {
    try {UIManager.setLookAndFeel(  UIManager.getSystemLookAndFeelClassName());} catch (Exception e) {
      System.err.println("Exception #1 occurred in main() of javax.swing.JPanel");
      e.printStackTrace(System.out);
    }
    repository = new ValueRepository();
    bRepository = new BehaviourRepository(repository);
    bRepository.doItServerRepository(true);

    // Published as statics so other classes can reach the same repository objects through
    // REPOSITORY.
    BehaviourRepository.REPOSITORY = bRepository;
    ValueRepository.REPOSITORY = repository;

    passwords = new Properties();
    serverProperties = new Properties();
    FileInputStream is, passwordStream;
    try {
      is = new FileInputStream(ServerMain.SERVERPROPERTIESFILE);
      serverProperties.load(is);
      // The password file path comes from the passwordFile property, defaulting to misc/passwords;
      // a missing file of either kind ends the program.
      passwordStream = new FileInputStream(serverProperties.getProperty("passwordFile", ServerMain.PASSWORDFILE));
      passwords.load(passwordStream);
      is.close();
      passwordStream.close();
    }catch (FileNotFoundException e1) {
      Utilities.handleException(e1);
      System.exit(0);
    }
    catch (IOException e2){
      Utilities.handleException(e2);
      System.exit(0);
    }
    frame = new ServerFrame();

    Dimension screenSize =  Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = frame.getSize();
    if(size.height > screenSize.height) size.height = screenSize.height;
    if(size.width > screenSize.width) size.width = screenSize.width;
    // The size is clamped to the screen before centering, so a 1200-wide frame on a 1024-wide
    // screen gets x = 0, and a 400x300 frame on 1024x768 goes to (312, 234).
    frame.setLocation((screenSize.width - size.width)/2, (screenSize.height- size.height)/2);
    frame.setVisible(true);
  }

  /**
   * Always returns true; parsing problems are not reported through the return value.
   */
  public static boolean load(String XMLDefFile,String XMLInitFile){
    logCat.debug("File1: "+XMLDefFile+", File2: "+XMLInitFile);
    bRepository.clear();
    new TheParser2(XMLDefFile,bRepository);
    repository.clear();
    // The behaviour repository is parsed first because TheParser receives it while filling the
    // value repository.
    new TheParser(XMLInitFile,repository,bRepository);
    return true;
  }

  public static void initRMI (){
    logCat.debug("Trying to register...");

    try{
      // This local shadows the static field, which is set only after rebind succeeds, so a failed
      // bind leaves ServerMain.master unchanged before the program exits.
      ServerMaster master = new ServerMaster();
      master.setHostAddress(InetAddress.getLocalHost().getHostAddress());
      Naming.rebind ( "SERVER" , master);
      ServerMain.master = master;
      logCat.debug("Server: "+master.getHostName()+" bound in registry");
    }catch (Exception e){
      Utilities.handleException( e);
      System.exit(0);
    }

    logCat.debug("Waiting for Clients to Connect......");

  }

  public static void main(String[] args) {

    PropertyConfigurator.configureAndWatch(ServerMain.LOG4J_PROPERTIES, 10000);

    logCat.debug("Total Memory: "+Runtime.getRuntime ().totalMemory()+" ,  "+Runtime.getRuntime ().freeMemory());
    logCat.debug("USER dir: "+System.getProperty("user.dir"));
    if (System.getSecurityManager() == null) {System.setSecurityManager(new RMISecurityManager()); }
    try {LocateRegistry.createRegistry(Registry.REGISTRY_PORT); } catch (RemoteException e){ logCat.debug("REGISTRY FOUND");}
    // As in the client, the registry and security manager must exist before any RMI binding.
    new ServerMain();
  }

}
