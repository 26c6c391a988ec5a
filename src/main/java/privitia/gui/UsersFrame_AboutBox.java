/*
 * A small dialog for the users tool: two label lines stacked in a one-column grid sit in the
 * centre, with an OK button below them. OK disposes the dialog.
 */
package privitia.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The dialog that Help > Περί of the users tool shows; OK closes it.
 */
public class UsersFrame_AboutBox extends JDialog {

  /**
   * Package-visible; UsersFrameTest presses it directly through doClick.
   */
  JButton okButton = new JButton("OK");

  public UsersFrame_AboutBox(Frame parent) {
    super(parent, "Περί");
    JPanel text = new JPanel(new GridLayout(0, 1));
    text.add(new JLabel("Privitia"));
    text.add(new JLabel("Διαχείριση Χρηστών"));
    getContentPane().add(text, BorderLayout.CENTER);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    getContentPane().add(okButton, BorderLayout.SOUTH);
    // pack sizes the dialog to its components, so it must run after both are added.
    pack();
  }
}
