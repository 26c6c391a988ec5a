package privitia.gui;

import privitia.ServerMain;
import privitia.usr.Role;
import privitia.xml_parse.BehaviourRepository;

import java.io.File;

/**
 * Test helper: the server as its own process, started by its real main and opened with the sample
 * world as a user would open it: both files, Load, all variables chosen, one Thief place, OK.
 */
public class WorldServer {

  public static void main(String[] args) throws Exception {
    ServerMain.main(args);
    ServerFrame frame = ServerMain.frame;
    Dialogs.onEdt(() -> {
      frame.resourcesFile = new File("xmlfiles/resources.xml").getAbsolutePath();
      frame.behaviourFile = new File("xmlfiles/behaviour.xml").getAbsolutePath();
      frame.buttonLoad.doClick();
      frame.jButton2.doClick();
      ((Role) BehaviourRepository.REPOSITORY.roles.get("Thief")).allowedInstances = 1;
      frame.buttonOK.doClick();
    });
  }
}
