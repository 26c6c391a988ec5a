/*
 * Runs the server's GUI in this JVM and steps it through a session in name order: choosing the two
 * XML files, loading the world, choosing space variables, setting a role's places and opening the
 * server. It then serves two RecordingClients reached as hosts localhost and localhost:1100. The
 * tests share the frame, the server stub and the repositories, so each depends on the state the
 * earlier ones left; s08, for one, checks the role action that s07 queued. System.exit stays a
 * recorded SecurityException for the whole class, which lets s13 run after the exit test.
 */
package privitia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import privitia.ServerMain;
import privitia.remote.PrivitiaServer;
import privitia.remote.RecordingClient;
import privitia.usr.Role;
import privitia.usr.User;
import privitia.utils.EventStamp;
import privitia.xml_parse.BehaviourRepository;
import privitia.xml_parse.ValueRepository;
import privitia.xml_parse.Variable;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The server's jobs, in the order a server runs them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerFrameTest {

  static final String BOTH_FILES = "Πρέπει να επιλέξετε \"Αρχείο Πόρων\" και \"Αρχείο Συμπεριφοράς\"";
  static final String NOT_A_NUMBER = "Πρέπει να εισάγεται ακέραιο αριθμό >=0";

  static ServerFrame frame;
  static PrivitiaServer server;
  // two client hosts: "localhost" (registry 1099) and "localhost:1100"
  static RecordingClient here, other;

  @BeforeClass
  public static void start() throws Exception {
    // noExit comes before ServerMain.main, so an exit during startup is also caught.
    Dialogs.noExit();
    ServerMain.main(new String[0]);
    frame = ServerMain.frame;
    here = new RecordingClient();
    Naming.rebind("//localhost/CLIENT", here);
    other = new RecordingClient();
    // other gets its own registry on port 1100, the port part of the host string localhost:1100.
    LocateRegistry.createRegistry(1100).rebind("CLIENT", other);
  }

  @AfterClass
  public static void stop() {
    Dialogs.allowExit();
  }

  /**
   * Clicks the button and waits for its file chooser. It checks that the filter accepts .XML in
   * any letter case but not .xmlx, and that the last choosable filter also takes .txt. It then
   * approves the given path as an absolute file.
   */
  static void choose(JButton button, String path) {
    Dialogs.click(button);
    JFileChooser chooser = Dialogs.shown(JFileChooser.class);
    assertTrue(chooser.getFileFilter().accept(new File("world.XML")));
    assertFalse(chooser.getFileFilter().accept(new File("world.xmlx")));
    javax.swing.filechooser.FileFilter[] filters = chooser.getChoosableFileFilters();
    assertTrue(filters[filters.length - 1].accept(new File("world.txt")));
    Dialogs.onEdt(() -> {
      chooser.setSelectedFile(new File(path).getAbsoluteFile());
      chooser.approveSelection();
    });
  }

  static Role role(String name) {
    // Reads straight from the behaviour repository; a missing name yields null here.
    return (Role) BehaviourRepository.REPOSITORY.roles.get(name);
  }

  static int value(String variable) {
    // A missing variable name throws NullPointerException.
    return ((Variable) BehaviourRepository.REPOSITORY.variables.get(variable)).value;
  }

  @Test
  public void s01_loadWithAFileMissingIsRefused() {
    // Only the resources file is chosen, so Load is refused and stays enabled.
    choose(frame.jButton01, "xmlfiles/resources.xml");
    Dialogs.await("the file's name", () -> frame.jLabel01.getText().equals("\"resources.xml\""));
    Dialogs.click(frame.buttonLoad);
    assertEquals(BOTH_FILES, Dialogs.answer(JOptionPane.OK_OPTION));
    assertTrue(frame.buttonLoad.isEnabled());
  }

  @Test
  public void s01b_loadTheWorld() {
    choose(frame.jButton02, "xmlfiles/behaviour.xml");
    Dialogs.await("the file's name", () -> frame.jLabel02.getText().equals("\"behaviour.xml\""));
    // onEdt waits for the click's handler, so the status bar and the models are read after the
    // load has run.
    Dialogs.onEdt(frame.buttonLoad::doClick);
    assertTrue(frame.statusBar.getText().startsWith("Loaded in: "));
    // model1 lists the space variables that are not chosen yet.
    assertEquals("[light, noise]", frame.model1.toString());
    assertEquals(2, frame.model3.size());
    assertEquals("[\"door1\",\"box1\",\"quiz1\",\"guide1\"]", ValueRepository.REPOSITORY.getValue("ALLRESOURCES"));
    assertTrue(frame.buttonOK.isEnabled());
  }

  @Test
  public void s02_chooseTheSpaceVariables() {
    Dialogs.onEdt(() -> {
      // Index 1 is noise; > moves the selected entry into model2.
      frame.jList1.setSelectedIndex(1);
      frame.jButton1.doClick(); // >
    });
    assertEquals("[noise]", frame.model2.toString());
    // >> appends all the remaining entries after those already chosen and marks them selected.
    Dialogs.onEdt(frame.jButton2::doClick); // >>
    assertEquals("[noise, light]", frame.model2.toString());
    assertTrue(((Variable) frame.model2.get(1)).selected);
    Dialogs.onEdt(() -> {
      frame.jList2.setSelectedIndex(0);
      // < sends the selected noise back and clears its selected flag.
      frame.jButton3.doClick(); // <
    });
    assertEquals("[noise]", frame.model1.toString());
    assertFalse(((Variable) frame.model1.get(0)).selected);
    // << empties model2.
    Dialogs.onEdt(frame.jButton4::doClick); // <<
    assertEquals("[]", frame.model2.toString());
    Dialogs.onEdt(() -> {
      // With model1 back to [noise, light], index 1 is light, so light ends up as the only chosen
      // variable.
      frame.jList1.setSelectedIndex(1);
      frame.jButton1.doClick();
    });
    assertEquals("[light]", frame.model2.toString());
  }

  /**
   * Selects the role, double-clicks it through the handler on the event thread, types the answer
   * into the input dialog, then waits for the handler to finish.
   */
  void setPlaces(Role role, String answer) {
    Dialogs.onEdt(() -> frame.jList3.setSelectedValue(role, false));
    java.awt.EventQueue.invokeLater(() -> frame.roleListHandler.mouseClicked(
        new MouseEvent(frame.jList3, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
    Dialogs.answer(answer);
    Dialogs.onEdt(() -> { }); // the handler has finished
  }

  @Test
  public void s03_setARolesPlaces() {
    Role thief = role("Thief");
    // A negative number and a non-number both bring the refusal message and leave the count at 5.
    setPlaces(thief, "-1");
    assertEquals(NOT_A_NUMBER, Dialogs.answer(JOptionPane.OK_OPTION));
    setPlaces(thief, "x");
    assertEquals(NOT_A_NUMBER, Dialogs.answer(JOptionPane.OK_OPTION));
    assertEquals(5, thief.allowedInstances);
    setPlaces(thief, "1");
    // With one place, a second Thief is refused with -1 in s06 once u2 holds it.
    assertEquals(1, thief.allowedInstances);
  }

  @Test
  public void s04_openTheServer() throws Exception {
    // OK binds SERVER in the local registry and turns the first list into the connected users,
    // still empty.
    Dialogs.onEdt(frame.buttonOK::doClick);
    server = (PrivitiaServer) Naming.lookup("//localhost/SERVER");
    assertEquals("Συνδεδεμένοι Χρήστες", frame.jLabel1.getText());
    assertEquals(0, frame.model1.size());
    assertFalse(frame.buttonOK.isShowing());
  }

  @Test
  public void s05_checkALogin() throws Exception {
    // checkUser answers 0 for a valid pair, 1 for an unknown name and 2 for a wrong password, and
    // 10 once the user is logged in (s06).
    assertEquals(0, server.checkUser("u1", "u1"));
    assertEquals(1, server.checkUser("nobody", "u1"));
    assertEquals(2, server.checkUser("u1", "wrong"));
  }

  @Test
  public void s06_joinPlayers() throws Exception {
    assertEquals(2, server.getRoles().size());
    assertEquals(0, server.addClient("u2", "Thief", "localhost:1100", new EventStamp(-1)));
    // The world reaches a new client asynchronously, so the test waits for it.
    Dialogs.await("the world sent to u2", () -> other.world != null);
    assertEquals(-1, server.addClient("director", "Thief", "localhost", new EventStamp(-1)));

    assertEquals(0, server.addClient("u1", "Guard", "localhost", new EventStamp(-1)));
    Dialogs.await("u1 announced to u2", () -> other.received.contains("ADDUSER u1"));
    Dialogs.await("the world sent to u1", () -> here.world != null);
    // The copy sent to u1 already lists u1 with the Guard role.
    assertEquals("Guard", here.world.getValueRepository().getUser("u1").getRole());
    assertEquals(10, server.checkUser("u1", "u1"));
    // Users appear in join order.
    assertEquals("[u2, u1]", frame.model1.toString());
    User u1 = ValueRepository.REPOSITORY.getUser("u1");
    assertEquals(1, u1.roleActions.size());
    assertEquals(1, u1.conditions.size());
    // Joining creates per-user variables named user.variable starting at 0, and takes one of
    // Guard's five places (5 to 4).
    assertEquals(0, value("u1.alarm"));
    assertEquals(4, role("Guard").allowedInstances);
  }

  @Test
  public void s07_relayActionsOneAtATime() throws Exception {
    // With hold set, u1's client does not answer the relayed action until the latch opens.
    CountDownLatch latch = new CountDownLatch(1);
    here.hold = latch;
    server.receiveActionName("u1_door1_Open", "ACTION");
    Dialogs.await("the action at u2", () -> other.received.contains("ACTION u1_door1_Open"));
    // Opening door1 sets BehDoor.state to 1 and raises u1.alarm to 1.
    assertEquals(1, value("BehDoor.state"));
    assertEquals(1, value("u1.alarm"));

    server.receiveActionName("u2_box1_Take", "ACTION"); // u1 has not answered yet
    server.receiveActionName("u1_u2_Arrest", "ROLEACTION"); // queued behind it, keeps its type
    // The pause gives an early relay the time to show before the assertions.
    Thread.sleep(300);
    assertEquals(0, value("BehBox.taken"));
    assertFalse(other.received.contains("ACTION u2_box1_Take"));

    // hold is cleared before the latch opens, so later actions are answered at once.
    here.hold = null;
    latch.countDown();
    Dialogs.await("the waiting action at u2", () -> other.received.contains("ACTION u2_box1_Take"));
    Dialogs.await("the waiting action at u1", () -> here.received.contains("ACTION u2_box1_Take"));
    assertEquals(1, value("BehBox.taken"));
    // After the take, box1_ID answers !ERROR, as an unknown item does.
    assertEquals("!ERROR", ValueRepository.REPOSITORY.getValue("box1_ID"));
  }

  @Test
  public void s08_relayARoleAction() throws Exception { // the one that s07 queued
    Dialogs.await("the role action at u2", () -> other.received.contains("ROLEACTION u1_u2_Arrest"));
    Dialogs.await("the role action at u1", () -> here.received.contains("ROLEACTION u1_u2_Arrest"));
    // The arrest sets u2.caught and raises u1.alarm to 2.
    assertEquals(1, value("u2.caught"));
    assertEquals(2, value("u1.alarm"));
  }

  @Test
  public void s09_relayAChat() throws Exception {
    // The chat name is sender_target_text; both u2 and the sender receive it without the target.
    server.receiveActionName("u1_u2_hello there", "CHAT");
    Dialogs.await("the chat at u2", () -> other.received.contains("CHAT u1_hello there"));
    Dialogs.await("the chat at its sender", () -> here.received.contains("CHAT u1_hello there"));
  }

  @Test
  public void s10_logAUserOff() throws Exception {
    // Log-off announces DELUSER to the others, removes the user and its variables, gives back its
    // Guard place (back to 5) and leaves only u2 listed.
    server.receiveActionName("u1", "LOG OFF");
    Dialogs.await("u1's departure at u2", () -> other.received.contains("DELUSER u1"));
    assertNull(ValueRepository.REPOSITORY.getUser("u1"));
    assertFalse(BehaviourRepository.REPOSITORY.variables.containsKey("u1.alarm"));
    assertEquals(5, role("Guard").allowedInstances);
    assertEquals("[u2]", frame.model1.toString());
    assertEquals(0, server.checkUser("u1", "u1"));
    server.receiveActionName("u1", "LOG OFF"); // twice
    server.receiveActionName("u2_u1,u2_bye", "CHAT"); // to a user who has left
  }

  @Test
  public void s11_dropAClientThatNoLongerAnswersPings() throws Exception {
    // Starts u1's record afresh for its second session.
    here.received.clear();
    assertEquals(0, server.addClient("u1", "Guard", "localhost", new EventStamp(-1)));
    Dialogs.await("u1 back", () -> other.received.contains("ADDUSER u1"));
    // failing makes u1's client fail its calls; the sleep covers one ping period plus two seconds,
    // after which the server has dropped u1.
    here.failing = true;
    Thread.sleep(privitia.remote.ServerMaster.PING_SECONDS * 1000 + 2000);
    server.receiveActionName("u2_door1New0_Close", "ACTION");
    Dialogs.await("the action at u2", () -> other.received.contains("ACTION u2_door1New0_Close"));
    Thread.sleep(500);
    // The action reached u2 but not the dropped u1.
    assertFalse(here.received.contains("ACTION u2_door1New0_Close"));
  }

  @Test
  public void s12_exitAsksFirstAndAboutShows() {
    // About shows its panel inside an option pane.
    Dialogs.click(frame.menuHelpAbout);
    assertTrue(Dialogs.answer(JOptionPane.OK_OPTION) instanceof ServerFrame_AboutBoxPanel1);

    Dialogs.click(frame.menuFileExit);
    // Answering No keeps the server running, so no exit is recorded.
    Dialogs.answer(JOptionPane.NO_OPTION);
    assertNull(Dialogs.exitStatus);
    // Closing the window asks the same question; Yes asks to exit with 0.
    java.awt.EventQueue.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    Dialogs.answer(JOptionPane.YES_OPTION);
    Dialogs.exitAsked();
  }

  @Test
  public void s13_anActionDropsAClientThatFails() throws Exception {
    // Once relaying to u2 has failed, the next action no longer reaches it.
    other.failing = true;
    server.receiveActionName("u2_door1New1_Open", "ACTION");
    Dialogs.await("the action at u2", () -> other.received.contains("ACTION u2_door1New1_Open"));
    Thread.sleep(500);
    server.receiveActionName("u2_door1New2_Close", "ACTION");
    Thread.sleep(1000);
    assertFalse(other.received.contains("ACTION u2_door1New2_Close"));
    assertEquals(0, value("BehDoor.state"));
  }
}
