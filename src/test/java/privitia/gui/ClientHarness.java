package privitia.gui;

import privitia.Main;
import privitia.remote.PrivitiaServer;

import java.awt.Color;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.rmi.Naming;
import java.util.List;
import java.util.Vector;

/**
 * Test helper: the sample world's server in its own process, and a client in this one whose DDE
 * console (standard input and output) the test plays as the front end.
 */
public class ClientHarness {

  static Process serverProcess;
  static PrivitiaServer server;
  static PrintStream front;
  static final List<String> console = new Vector<>();
  static int seen;
  static MainFrame login;

  static void startServer() throws Exception {
    String java = System.getProperty("java.home") + "/bin/java";
    serverProcess = new ProcessBuilder(java, "-Djava.security.policy=misc/java.policy", "-cp",
        "target/classes" + File.pathSeparator + "target/test-classes" + File.pathSeparator + "target/lib/*",
        "privitia.gui.WorldServer").redirectErrorStream(true)
        .redirectOutput(new File("target/world-server.log")).start();
    Dialogs.await("the server", () -> {
      try {
        server = (PrivitiaServer) Naming.lookup("//localhost/SERVER");
        return true;
      } catch (Exception notYet) {
        return false;
      }
    });
  }

  static void stop() {
    Dialogs.allowExit();
    if (serverProcess != null)
      serverProcess.destroyForcibly();
  }

  /** Starts the client through Main.main, with the DDE console on a pipe. */
  static void startClient() throws Exception {
    PipedOutputStream toClient = new PipedOutputStream();
    System.setIn(new PipedInputStream(toClient));
    front = new PrintStream(toClient, true, StandardCharsets.UTF_8);
    PrintStream out = System.out;
    System.setOut(new PrintStream(new OutputStream() {
      StringBuilder line = new StringBuilder();
      public void write(int b) throws IOException {
        out.write(b);
        if (b == '\n') {
          console.add(line.toString());
          line.setLength(0);
        } else
          line.append((char) b);
      }
    }, true));
    Dialogs.noExit();
    Main.main(new String[0]);
    Dialogs.await("the login window", () -> frame(MainFrame.class) != null);
    login = frame(MainFrame.class);
  }

  static <T extends Frame> T frame(Class<T> type) {
    for (Frame f : Frame.getFrames())
      if (type.isInstance(f) && f.isShowing())
        return type.cast(f);
    return null;
  }

  /** Fills the login window and presses OK. */
  static void logIn(String name, String password, String server, int mode) {
    Dialogs.onEdt(() -> {
      login.jTextField1.setText(name);
      login.jPasswordField1.setText(password);
      login.jTextField3.setText(server);
      login.jcomboBox.setSelectedIndex(mode);
    });
    Dialogs.click(login.jButton1);
  }

  /** Logs in with a wrong field: the dialog's message, once the field's label is red. */
  static Object refusedLogin(String name, String password, String server, javax.swing.JLabel label) {
    logIn(name, password, server, 0);
    Object message = Dialogs.answer(javax.swing.JOptionPane.OK_OPTION);
    Dialogs.await("the red label", () -> label.getForeground().equals(Color.red));
    return message;
  }

  static RoleDialog roleDialog() {
    Dialogs.await("the roles", () -> frame(RoleDialog.class) != null
        && frame(RoleDialog.class).availableRoles.getModel().getSize() == 2);
    return frame(RoleDialog.class);
  }

  static void select(RoleDialog dialog, String role) {
    Dialogs.onEdt(() -> {
      for (int i = 0; i < 2; i++)
        if (dialog.availableRoles.getModel().getElementAt(i).toString().contains("\"" + role + "\""))
          dialog.availableRoles.setSelectedIndex(i);
    });
  }

  static void dde(String line) {
    front.println(line);
  }

  /** The next console line that starts with the prefix. */
  static String next(String prefix) {
    String[] found = new String[1];
    Dialogs.await(prefix, () -> {
      for (int i = seen; i < console.size(); i++)
        if (console.get(i).startsWith(prefix)) {
          seen = i + 1;
          found[0] = console.get(i).substring(prefix.length());
          return true;
        }
      return false;
    });
    return found[0];
  }

  /** What the client answers to a request, without the trailing "|". */
  static String request(String item) {
    dde("request " + item);
    String answer = next("request " + item + " -> ");
    return answer.substring(0, answer.length() - 1);
  }

  /** The next hot changes posted to the front end. */
  static String hotChanges() {
    return next("advise HOTCHANGES -> ");
  }

  static boolean postedWithin(long millis) throws InterruptedException {
    Thread.sleep(millis);
    for (int i = seen; i < console.size(); i++)
      if (console.get(i).startsWith("advise HOTCHANGES"))
        return true;
    return false;
  }
}
