package privitia.gui;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel that Help > About of the server window shows.
 */
public class ServerFrame_AboutBoxPanel1 extends JPanel {

  public ServerFrame_AboutBoxPanel1() {
    setLayout(new GridLayout(0, 1));
    add(new JLabel("Privitia"));
    add(new JLabel("Εξυπηρετητής"));
  }
}
