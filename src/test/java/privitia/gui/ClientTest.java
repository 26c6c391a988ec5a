/*
 * Drives one client through a whole public-mode session: log-in refusals, picking a role,
 * answering the DDE front end's requests, then actions, role actions, chat and log-off. The server
 * runs in a separate process. A second user, u2, is registered through a RecordingClient bound at
 * port 1100, so the test can see what the server relays to the other player. The tests share the
 * running client, the server stub and the console position, so they must run in name order, each
 * starting where the previous one stopped. Hot changes are posted one at a time, and each test
 * confirms the last posting with CONFIRM YES before causing the next.
 */
package privitia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import privitia.remote.RecordingClient;
import privitia.utils.EventStamp;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.rmi.registry.LocateRegistry;

import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The client's jobs in public mode, in the order a player runs them: the server runs the
 * sample world in its own process, and u2 (a Thief, one place only) plays on host localhost:1100.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClientTest extends ClientHarness {

  static RecordingClient other;

  @BeforeClass
  public static void start() throws Exception {
    startServer();
    other = new RecordingClient();
    LocateRegistry.createRegistry(1100).rebind("CLIENT", other);
    // addClient returns 0 on success; u2 takes the Thief role before u1 logs in.
    assertEquals(0, server.addClient("u2", "Thief", "localhost:1100", new EventStamp(-1)));
    // The client starts only after u2 exists, so its role dialog finds the single Thief place
    // already taken.
    startClient();
  }

  @AfterClass
  public static void end() {
    stop();
  }

  @Test
  public void c1_logIn() {
    assertEquals("localhost", login.jTextField3.getText());
    assertEquals("Λάθος Όνομα", refusedLogin("nobody", "u1", "localhost", login.jLabel1));
    assertEquals("Λάθος Κωδικός", refusedLogin("u1", "wrong", "localhost", login.jLabel2));
    // Port 1 has no registry, so the connection fails, and the next assertion expects the server
    // field to be cleared.
    assertEquals("Πρόβλημα Επικοινωνίας με τον Εξυπηρετητή", refusedLogin("u1", "u1", "localhost:1", login.jLabel3));
    assertEquals("", login.jTextField3.getText());
    // A name already in play on the server is refused, and the name label turns red.
    assertEquals("Υπάρχει χρήστης με το ίδιο όνομα", refusedLogin("u2", "u2", "localhost", login.jLabel1));

    Dialogs.onEdt(() -> {
      login.jTextField1.setText("u1");
      // jButton2 empties the name field, as the next assertion checks.
      login.jButton2.doClick();
    });
    assertEquals("", login.jTextField1.getText());
    Dialogs.click(login.menuHelpAbout);
    assertTrue(Dialogs.answer(JOptionPane.OK_OPTION) instanceof MainFrame_AboutBoxPanel1);
    // Exit asks for System.exit(0), which the security manager records instead of ending the JVM.
    Dialogs.click(login.menuFileExit);
    Dialogs.exitAsked();

    // Mode 0 is public; a successful log-in hides the login window and opens the role dialog.
    logIn("u1", "u1", "localhost", 0);
    roleDialog();
    assertFalse(login.isShowing());
  }

  @Test
  public void c2_pickARole() {
    RoleDialog dialog = roleDialog();
    // Cancel also asks to exit with status 0, yet the test goes on using the same dialog
    // afterwards.
    Dialogs.click(dialog.cancelButton);
    Dialogs.exitAsked();

    select(dialog, "Thief"); // u2 holds its only place
    Dialogs.click(dialog.okButton);
    assertEquals("Ο Ρόλος δεν είναι Διαθέσιμος, Παρακαλώ Επιλέξτε άλλον", Dialogs.answer(JOptionPane.OK_OPTION));

    select(dialog, "Guard");
    // A click count of 2 on the list picks the selected role without pressing OK; the event goes
    // through the handler on the event thread.
    EventQueue.invokeLater(() -> dialog.buttonHandler.mouseClicked(
        new MouseEvent(dialog.availableRoles, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
    // The first posting is INIT_YES numbered 1; later postings in this class carry 2, 3, 5 and 6.
    assertEquals("[\"INIT_YES\",\"1\"]|", hotChanges());
    Dialogs.await("the role dialog to close", () -> !dialog.isShowing());
    assertNull(Dialogs.exitStatus); // the front end started
    Dialogs.await("u1 announced to u2", () -> other.received.contains("ADDUSER u1"));
  }

  @Test
  public void c3_answerTheFrontEndsRequests() {
    // The front end connects and starts advising HOTCHANGES before it makes any request.
    dde("connect");
    dde("advstart HOTCHANGES");
    assertEquals("hall", request("ALLSPACES"));
    assertEquals("[\"ph1\",\"ph2\"]", request("ALLPLACEHOLDERS"));
    assertEquals("[\"door1\",\"box1\",\"quiz1\",\"guide1\"]", request("ALLRESOURCES"));
    // Users are listed as name_role, with u2 first because it joined first.
    assertEquals("[\"u2_Thief\",\"u1_Guard\"]", request("ALLUSERS"));
    String variables = request("ALLVARIABLES");
    assertTrue(variables, variables.contains("\"light_0\"") && variables.contains("\"noise_0\""));
    String mine = request("USERVARIABLES");
    assertTrue(mine, mine.contains("\"alarm_0\"") && mine.contains("\"one_1\""));
    assertEquals("", request("ACTIONMESSAGE"));
    assertEquals("", request("ACTIONDESCRIPTION"));
    assertEquals("[\"Arrest\"]", request("ROLEACTIONS"));
    assertEquals("Guard", request("CURRENTROLE"));
    assertEquals("u1", request("CURRENTUSER"));
    // Poking ALLOWED with an action name makes the next ALLOWED request return the roles that
    // action may target; for Arrest that is Thief.
    dde("poke ALLOWED Arrest");
    assertEquals("[\"Thief\"]", request("ALLOWED"));
    assertEquals("(0,0)", request("hall_Position"));
    assertEquals("(80,160)", request("ph1_Size"));
    assertEquals("[door_closed.png,(100,200),(80,160),creak.wav,fade,500]", request("door1_Frame0"));
    assertEquals("[Open]", request("door1_Actions"));
    assertEquals("['Who painted the portrait?','The guard','The thief']", request("quiz1_Question0"));
    assertEquals("['Welcome to the museum','Mind the guard']", request("guide1_Page0_LayoutText"));
    assertEquals("FALSE", request("statue_Active"));
    assertEquals("0", request("HOTCHANGES2"));
    assertEquals("0", request("ADD"));
    assertEquals("0", request("DEL"));
    assertEquals("0", request("SOUND"));
    dde("request DEBUG");
    // Only the prefix of the DEBUG answer is checked.
    assertTrue(next("request DEBUG -> ").startsWith("Confirm:   1"));
    // An unknown attribute of a known item and an unknown item both answer !ERROR.
    assertEquals("!ERROR", request("door1_colour"));
    assertEquals("!ERROR", request("nothing"));
  }

  @Test
  public void c4_hotChangesWaitForTheFrontEnd() throws Exception {
    // The action is relayed to u2 even while postings to this front end wait for confirmation.
    dde("poke ACTION door1_Open");
    Dialogs.await("the action at u2", () -> other.received.contains("ACTION u1_door1_Open"));
    dde("poke ACTION box1_Take");
    assertFalse(postedWithin(1500)); // INIT is not confirmed yet
    dde("poke CONFIRM YES");
    // After CONFIRM YES the held posting goes out, numbered 2: light rose to 1, door1 was replaced
    // by door1New0, and ASKUSERVAR_ASK follows.
    assertEquals("[\"VAR_light_1\",\"DEL_door1\",\"ADD_door1New0\",\"ASKUSERVAR_ASK\",\"2\"]|", hotChanges());
    assertFalse(postedWithin(1500)); // one replayed per confirmation
    dde("poke FIRSTTIME"); // nothing waits to be posted: the gate opens
    assertEquals("[\"ASKUSERVAR_ASK\",\"3\"]|", hotChanges());
    // door1 and box1 are gone, and door1New0 has been added at the end.
    assertEquals("[\"quiz1\",\"guide1\",\"door1New0\"]", request("ALLRESOURCES"));
  }

  @Test
  public void c5_actionGoesToEveryClient() {
    // Waits for the box action poked in c4 to reach u2.
    Dialogs.await("the waiting action at u2", () -> other.received.contains("ACTION u1_box1_Take"));
    dde("poke CONFIRM YES");
    dde("poke ACTION door1New0_Close");
    // Closing door1New0 adds door1New1.
    assertTrue(hotChanges().contains("\"ADD_door1New1\""));
    Dialogs.await("the action at u2", () -> other.received.contains("ACTION u1_door1New0_Close"));
  }

  @Test
  public void c6_roleActionTowardAUser() {
    dde("poke CONFIRM YES");
    // The front end pokes target_action, and u2 receives it as sender_target_action.
    dde("poke ROLEACTION u2_Arrest");
    assertEquals("[\"ASKUSERVAR_ASK\",\"5\"]|", hotChanges());
    Dialogs.await("the role action at u2", () -> other.received.contains("ROLEACTION u1_u2_Arrest"));
    // The description names the actor, the verb and the target.
    assertEquals("u1: arrests ->u2", request("ACTIONDESCRIPTION"));
    assertEquals("", request("ACTIONMESSAGE"));
    assertTrue(request("USERVARIABLES").contains("\"alarm_2\""));
  }

  @Test
  public void c7_chat() {
    dde("poke CONFIRM YES");
    // The chat is posted back to the sender as CHAT_sender_text and reaches u2 without the target.
    dde("poke CHAT u2_hello there");
    assertEquals("[\"CHAT_u1_hello there\",\"6\"]|", hotChanges());
    Dialogs.await("the chat at u2", () -> other.received.contains("CHAT u1_hello there"));
  }

  @Test
  public void c8_followTheOthers() throws Exception {
    dde("poke CONFIRM YES");
    // Calls made on the server stub act as u2, the other player.
    server.receiveActionName("u2_u1_Distract", "ROLEACTION");
    assertTrue(hotChanges().contains("ASKUSERVAR_ASK"));
    assertEquals("u2: Look over there", request("ACTIONMESSAGE"));
    dde("poke CONFIRM YES");
    server.receiveActionName("u2_u1_Wave", "ROLEACTION"); // not a Thief's: ignored
    assertTrue(hotChanges().contains("ASKUSERVAR_ASK"));
    dde("poke CONFIRM YES");
    server.receiveActionName("u2_u1_psst", "CHAT");
    assertTrue(hotChanges().startsWith("[\"CHAT_u2_psst\""));
    dde("poke CONFIRM YES");
    // LOG OFF takes only the user name; the client posts DELUSER and drops u2 from ALLUSERS.
    server.receiveActionName("u2", "LOG OFF");
    assertTrue(hotChanges().startsWith("[\"DELUSER_u2\""));
    assertEquals("[\"u1_Guard\"]", request("ALLUSERS"));
    dde("poke CONFIRM YES");
    // Re-adding u2 is announced to this front end as ADDUSER_u2_Thief.
    assertEquals(0, server.addClient("u2", "Thief", "localhost:1100", new EventStamp(-1)));
    assertTrue(hotChanges().startsWith("[\"ADDUSER_u2_Thief\""));
    dde("poke CONFIRM YES");
    // u2's action on door1New1 adds door1New2 at u1 as well.
    server.receiveActionName("u2_door1New1_Open", "ACTION");
    assertTrue(hotChanges().contains("\"ADD_door1New2\""));
  }

  @Test
  public void c9_logOff() throws Exception {
    dde("poke CONFIRM YES");
    // SYSTEM SHUTDOWN asks to exit with 0 and tells the server u1 left, so checkUser goes back to
    // 0 (valid, not logged in) instead of the logged-in 10.
    dde("poke SYSTEM SHUTDOWN");
    Dialogs.exitAsked();
    Dialogs.await("u1's departure at u2", () -> other.received.contains("DELUSER u1"));
    assertEquals(0, server.checkUser("u1", "u1"));
  }
}
