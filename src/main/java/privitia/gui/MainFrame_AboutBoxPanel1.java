package privitia.gui;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel that Help > About of the login window shows.
 */
public class MainFrame_AboutBoxPanel1 extends JPanel {

  public MainFrame_AboutBoxPanel1() {
    setLayout(new GridLayout(0, 1));
    add(new JLabel("Privitia"));
    add(new JLabel("Πελάτης"));
  }
}
