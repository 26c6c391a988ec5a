/*
 * Runs the users tool on misc/passwords, saving the file's bytes before each test and writing them
 * back after, so saves inside a test leave no trace. Users are added, edited, removed and saved
 * through the tool's own buttons and menus, and each refusal message is checked. The tool is then
 * reopened to read the saved file back. Exits are recorded, not performed.
 */
package privitia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The users tool's jobs on the password file that server.ini names. */
public class UsersFrameTest {

  static final Path PASSWORDS = Path.of("misc/passwords");
  byte[] saved;

  @Before
  public void keepThePasswordFile() throws Exception {
    saved = Files.readAllBytes(PASSWORDS);
    Dialogs.noExit();
  }

  @After
  public void restoreThePasswordFile() throws Exception {
    Dialogs.allowExit();
    Files.write(PASSWORDS, saved);
  }

  static UsersFrame open() {
    UsersFrame.main(new String[0]);
    Dialogs.await("the users tool", () -> ClientHarness.frame(UsersFrame.class) != null);
    return ClientHarness.frame(UsersFrame.class);
  }

  /**
   * Types the pair and presses Edit, which changes the selected list entry; when a refusal is
   * expected, its message is checked and dismissed. The empty onEdt call waits for the click's
   * handler to finish.
   */
  static void edit(UsersFrame frame, String name, String password, String refusal) {
    Dialogs.onEdt(() -> {
      frame.nameField.setText(name);
      frame.passField.setText(password);
    });
    Dialogs.click(frame.editButton);
    if (refusal != null)
      assertEquals(refusal, Dialogs.answer(JOptionPane.OK_OPTION));
    Dialogs.onEdt(() -> { });
  }

  @Test
  public void listEditSaveAndExit() throws Exception {
    UsersFrame frame = open();
    assertEquals("Διαχείριση Χρηστών", frame.getTitle());
    assertEquals("[director, u1, u2]", frame.model1.toString());

    // Each Add appends UserN, numbered from 1, uses the same text as its password and fills the
    // fields with it.
    Dialogs.onEdt(frame.addButton::doClick);
    Dialogs.onEdt(frame.addButton::doClick);
    assertEquals("[director, u1, u2, User1, User2]", frame.model1.toString());
    assertEquals("User2", frame.nameField.getText());
    assertEquals("User2", frame.passField.getText());

    Dialogs.onEdt(() -> frame.jList.setSelectedIndex(1));
    // A blank-only name, an empty password and a name held by another user are each refused.
    edit(frame, " ", "pw", "Το όνομα δεν μπορεί να είναι κενό");
    edit(frame, "u1", "", "Ο κωδικός δεν μπορεί να είναι κενός");
    edit(frame, "u2", "pw", "Υπάρχει ήδη χρήστης με αυτό το όνομα");
    // Keeping the entry's own name is accepted; renaming it to u9 then replaces u1 in place.
    edit(frame, "u1", "secret", null);
    edit(frame, "u9", "secret", null);
    assertEquals("[director, u9, u2, User1, User2]", frame.model1.toString());

    Dialogs.onEdt(() -> frame.jList.clearSelection());
    // Remove with nothing selected is refused.
    Dialogs.click(frame.removeButton);
    assertEquals("Πρέπει να υπάρχει επιλεγμένος χρήστης", Dialogs.answer(JOptionPane.OK_OPTION));
    Dialogs.onEdt(() -> {
      frame.jList.setSelectedIndex(4);
      frame.removeButton.doClick();
    });
    assertEquals("[director, u9, u2, User1]", frame.model1.toString());

    Dialogs.onEdt(frame.jMenuFileSave::doClick);
    Properties written = new Properties();
    try (var in = Files.newInputStream(PASSWORDS)) {
      written.load(in);
    }
    assertEquals("secret", written.getProperty("u9"));
    assertEquals("User1", written.getProperty("User1"));
    // The saved file holds the four listed users as name=password properties.
    assertEquals(4, written.size());
    Dialogs.onEdt(frame::dispose);
    UsersFrame again = open();
    // After reloading, the list comes back in String order, with capital letters first.
    assertEquals("[User1, director, u2, u9]", again.model1.toString());

    Dialogs.click(again.jMenuFileExit);
    Dialogs.exitAsked();
  }

  @Test
  public void aboutFromTheHelpMenu() {
    UsersFrame frame = open();
    // The Help menu is the bar's second menu.
    assertSame(frame.jMenuHelp, frame.jMenuBar1.getMenu(1));
    Dialogs.click(frame.jMenuHelpAbout);
    UsersFrame_AboutBox about = Dialogs.shown(UsersFrame_AboutBox.class);
    Dialogs.onEdt(about.okButton::doClick);
    Dialogs.await("the about box to close", () -> !about.isShowing());
    Dialogs.onEdt(frame::dispose);
  }
}
