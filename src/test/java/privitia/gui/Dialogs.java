package privitia.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: waits for what the windows show and answers their dialogs as a user would; a
 * security manager that turns System.exit into a recorded SecurityException.
 */
public class Dialogs {

  public static volatile Integer exitStatus;

  public static void noExit() {
    exitStatus = null;
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) {
      }
      public void checkPermission(Permission p, Object context) {
      }
      public void checkExit(int status) {
        exitStatus = status;
        throw new SecurityException("exit " + status);
      }
    });
  }

  /** Waits for a System.exit(0) and clears it for the next one. */
  public static void exitAsked() {
    await("the exit", () -> exitStatus != null);
    if (exitStatus != 0)
      throw new AssertionError("exit status " + exitStatus);
    exitStatus = null;
  }

  public static void allowExit() {
    System.setSecurityManager(null);
  }

  public static void await(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out waiting for " + what);
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  public static void click(AbstractButton button) {
    SwingUtilities.invokeLater(button::doClick);
  }

  public static void onEdt(Runnable r) {
    try {
      SwingUtilities.invokeAndWait(r);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** The showing dialog of the given type, once one shows. */
  public static <T extends Component> T shown(Class<T> type) {
    Object[] found = new Object[1];
    await("a " + type.getSimpleName(), () -> (found[0] = find(type)) != null);
    return type.cast(found[0]);
  }

  /** Answers the showing option pane with an option, or with the text of an input dialog; returns its message. */
  public static Object answer(Object option) {
    JOptionPane pane = shown(JOptionPane.class);
    Window dialog = SwingUtilities.getWindowAncestor(pane);
    onEdt(() -> {
      if (option instanceof String)
        pane.setInputValue(option);
      pane.setValue(option instanceof String ? JOptionPane.OK_OPTION : option);
    });
    await("the dialog to close", () -> !dialog.isShowing());
    return pane.getMessage();
  }

  private static <T extends Component> Component find(Class<T> type) {
    for (Window w : Window.getWindows())
      if (w.isShowing() && w instanceof JDialog) {
        Component c = type.isInstance(w) ? w : (Component) descendant(w, type);
        if (c != null)
          return c;
      }
    return null;
  }

  public static <T> T descendant(Container c, Class<T> type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        return type.cast(child);
      if (child instanceof Container) {
        T found = descendant((Container) child, type);
        if (found != null)
          return found;
      }
    }
    return null;
  }
}
