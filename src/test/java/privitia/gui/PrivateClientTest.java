/*
 * Logs u1 into private mode against the shared server process and checks that the client then
 * plays alone on a local copy of the world. It sees no other users and no role actions. Its
 * actions change only its own resources, while the server's repository stays as loaded.
 */
package privitia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A client in private mode ("Ιδιωτική") plays on its own copy of the world. */
public class PrivateClientTest extends ClientHarness {

  @BeforeClass
  public static void start() throws Exception {
    startServer();
    startClient();
  }

  @AfterClass
  public static void end() {
    stop();
  }

  @Test
  public void privateModeWorksOnALocalCopy() throws Exception {
    // Mode index 1 is private.
    logIn("u1", "u1", "localhost", 1);
    RoleDialog dialog = roleDialog();
    select(dialog, "Thief");
    Dialogs.click(dialog.okButton);
    // The INIT posting still comes first, as in public mode.
    assertEquals("[\"INIT_YES\",\"1\"]|", hotChanges());
    assertEquals("Thief", request("CURRENTROLE"));
    assertEquals("[]", request("ALLUSERS"));
    assertEquals("[]", request("ROLEACTIONS"));
    assertTrue(request("USERVARIABLES").contains("\"loot_0\""));

    dde("poke CONFIRM YES");
    dde("poke ACTION nosuch_Open"); // fails, and the gate opens again
    dde("poke ACTION door1_Open");
    String changes = hotChanges();
    assertTrue(changes, changes.contains("\"VAR_noise_1\"") && changes.contains("\"ADD_door1New0\""));
    assertEquals("[\"box1\",\"quiz1\",\"guide1\",\"door1New0\"]", request("ALLRESOURCES"));
    // the server knows nothing of it
    assertEquals(0, server.checkUser("u1", "u1"));
    // The server's ALLRESOURCES still lists the original four resources.
    assertEquals("[\"door1\",\"box1\",\"quiz1\",\"guide1\"]",
        server.getRepositories().getValueRepository().getValue("ALLRESOURCES"));
  }
}
