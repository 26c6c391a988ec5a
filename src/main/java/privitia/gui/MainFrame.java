/*
 * Builds a fixed-size login window that collects a user name, password, server name, connection
 * type and a read-only local host name. When the OK button or Enter is pressed, it hands them to
 * Main.checkUser as one comma-joined string. The constructor runs jbInit, which pins every label
 * and field to a fixed size, stacks five label/field rows vertically with box layouts, and places
 * the two buttons by absolute bounds in the last panel. showWrongField lets a caller report a
 * failed check by code: it shows an error dialog, clears the matching field, marks its label red
 * and moves focus there.
 */
package privitia.gui;

import privitia.Main;
import privitia.remote.RemoteClientImpl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class MainFrame extends JFrame {
	/**
	 * Log4j category "privitia.gui", the same category RoleDialog uses.
	 */
	protected static Logger logCat = Logger.getLogger("privitia.gui");

	/**
	 * Choices for the connection-type combo box; the text of the selected entry goes unchanged
	 * into the string built by ok_Performed.
	 */
	public static final String[] connectionTypes = { "Δημοσία",
	"Ιδιωτική"};

	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JPanel jPanel4 = new JPanel();
	JPanel jPanel5 = new JPanel();
	JPanel jPanel6 = new JPanel();
	
	JMenuBar menuBar1 = new JMenuBar();
	JMenu menuFile = new JMenu();
	JMenuItem menuFileExit = new JMenuItem();
	JMenu menuHelp = new JMenu();
	JMenuItem menuHelpAbout = new JMenuItem();
	/**
	 * A BoxLayout is bound to the container passed here, so each layoutN may only be installed on
	 * its own panel, as jbInit does; installing it on another container makes BoxLayout throw when
	 * laying out.
	 */
	BoxLayout layout0 = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
	JLabel jLabel1 = new JLabel();
	JTextField jTextField1 = new JTextField();
	BoxLayout layout1 = new BoxLayout(jPanel1, BoxLayout.X_AXIS);
	JLabel jLabel2 = new JLabel();
	JPasswordField jPasswordField1 = new JPasswordField();
	BoxLayout layout2 = new BoxLayout(jPanel2, BoxLayout.X_AXIS);
	JLabel jLabel3 = new JLabel();
	JTextField jTextField3 = new JTextField();
	BoxLayout layout3 = new BoxLayout(jPanel3, BoxLayout.X_AXIS);
	JLabel jLabel4 = new JLabel();
	JTextField jTextField4 = new JTextField();
	BoxLayout layout4 = new BoxLayout(jPanel4, BoxLayout.X_AXIS);
	JLabel jLabel5 = new JLabel();
  /**
   * Built from connectionTypes, so the first entry is selected until the user changes it.
   */
  JComboBox jcomboBox = new JComboBox(connectionTypes);
	BoxLayout layout5 = new BoxLayout(jPanel5, BoxLayout.X_AXIS);
	
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();

	  /**
	   * Exceptions from jbInit are only printed, so a failure leaves a partly built frame instead
	   * of failing construction.
	   */
	  public MainFrame() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Each row repeats one pattern: a 110x21 label and a 100x21 field inside a 400x40 panel, with
   * minimum, preferred and maximum set equal so the vertical BoxLayout neither stretches nor
   * shrinks them.
   */
  private void jbInit() throws Exception {
    getContentPane().setLayout(layout0);
    // The 247x325 size stays fixed because setResizable(false) is called further down.
    this.setSize(new Dimension(247, 325));
    this.setTitle("Οθόνη Εισαγωγής");
    this.setBackground(new Color(204, 204, 204));

    menuFile.setText("Αρχείο");
    menuFileExit.setText("Έξοδος");
    menuFileExit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fileExit_ActionPerformed(e);
      }
    });
    menuHelp.setText("Βοήθεια");
    menuHelpAbout.setText("Σχετικά");
    jTextField1.setMinimumSize(new Dimension(100, 21));
    jTextField1.setPreferredSize(new Dimension(100, 21));
    jTextField1.setMaximumSize(new Dimension(100, 21));
    jLabel1.setText("    Όνομα");
    jLabel1.setPreferredSize(new Dimension(110, 21));
    jLabel1.setMaximumSize(new Dimension(110, 21));
    jLabel1.setForeground(Color.blue);
    jLabel1.setMinimumSize(new Dimension(110, 21));
    jPanel1.setMaximumSize(new Dimension(400, 40));
    jPanel1.setMinimumSize(new Dimension(400, 40));
    jPanel1.setPreferredSize(new Dimension(400, 40));
    jPanel1.setLayout(layout1);
    jLabel2.setMinimumSize(new Dimension(110, 21));
    jLabel2.setMaximumSize(new Dimension(110, 21));
    jLabel2.setForeground(Color.blue);
    jLabel2.setPreferredSize(new Dimension(110, 21));
    jLabel2.setText("    Κωδικός");
    
    jPasswordField1.setPreferredSize(new Dimension(100, 21));
    jPasswordField1.setMaximumSize(new Dimension(100, 21));
    jPasswordField1.setMinimumSize(new Dimension(100, 21));
    jPanel2.setMinimumSize(new Dimension(400, 40));
    jPanel2.setMaximumSize(new Dimension(400, 40));
    jPanel2.setPreferredSize(new Dimension(400, 40));
    jPanel2.setLayout(layout2);
    jLabel3.setText("    Εξυπηρετητής");
    jLabel3.setPreferredSize(new Dimension(110, 21));
    jLabel3.setMaximumSize(new Dimension(110, 21));
    jLabel3.setForeground(Color.blue);
    jLabel3.setMinimumSize(new Dimension(110, 21));
    jTextField3.setPreferredSize(new Dimension(100, 21));
    jTextField3.setMaximumSize(new Dimension(100, 21));
    jTextField3.setMinimumSize(new Dimension(100, 21));
    jPanel3.setMaximumSize(new Dimension(400, 40));
    jPanel3.setMinimumSize(new Dimension(400, 40));
    jPanel3.setPreferredSize(new Dimension(400, 40));
    jPanel3.setLayout(layout3);
    jLabel4.setText("    Τοπικό Όνομα");
    jLabel4.setPreferredSize(new Dimension(110, 21));
    jLabel4.setMaximumSize(new Dimension(110, 21));
    jLabel4.setForeground(Color.blue);
    jLabel4.setMinimumSize(new Dimension(110, 21));
    jTextField4.setPreferredSize(new Dimension(100, 21));
    jTextField4.setMaximumSize(new Dimension(100, 21));
    jTextField4.setMinimumSize(new Dimension(100, 21));
    // Prefilled with the host name from RemoteClientImpl and disabled, so the user can edit it
    // only after showWrongField(4) enables it.
    jTextField4.setText( RemoteClientImpl.getHostName());
    jTextField4.setEnabled(false);
    jPanel4.setMaximumSize(new Dimension(400, 40));
    jPanel4.setMinimumSize(new Dimension(400, 40));
    jPanel4.setPreferredSize(new Dimension(400, 40));
    jPanel4.setLayout(layout4);
    
    jLabel5.setText("    Είδος Σύνδεσης");
    jLabel5.setPreferredSize(new Dimension(110, 21));
    jLabel5.setMaximumSize(new Dimension(110, 21));
    jLabel5.setForeground(Color.blue);
    jLabel5.setMinimumSize(new Dimension(110, 21));
    jcomboBox.setPreferredSize(new Dimension(100, 21));
    jcomboBox.setMaximumSize(new Dimension(100, 21));
    jcomboBox.setMinimumSize(new Dimension(100, 21));
    jPanel5.setMaximumSize(new Dimension(400, 40));
    jPanel5.setMinimumSize(new Dimension(400, 40));
    jPanel5.setPreferredSize(new Dimension(400, 40));
    jPanel5.setLayout(layout5);

    jButton1.setText("Εντάξει");
    // Narrow side margins let the button labels fit the 88 and 85 pixel wide bounds.
    jButton1.setMargin(new Insets(2, 1, 2, 1));
    // These bounds take effect only because jPanel6 has a null layout; under any layout manager
    // they would be overridden.
    jButton1.setBounds(new Rectangle(14, 26, 88, 27));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ok_Performed(e);
      }
    });

    jButton2.setText("Καθαρισμός");
    jButton2.setMargin(new Insets(2, 1, 2, 1));
    jButton2.setBounds(new Rectangle(129, 25, 85, 27));
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        clear_Performed(e);
      }
    });
  
    menuHelpAbout.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        helpAbout_ActionPerformed(e);
      }
    });
    menuFile.add(menuFileExit);
    menuBar1.add(menuFile);
    menuHelp.add(menuHelpAbout);
    menuBar1.add(menuHelp);
    this.setJMenuBar(menuBar1);
    this.setResizable(false);
    getContentPane().add(jPanel1, null);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jTextField1, null);
    
    getContentPane().add(jPanel2, null);
    jPanel2.add(jLabel2, null);
    jPanel2.add(jPasswordField1, null);
    
    getContentPane().add(jPanel3, null);
    jPanel3.add(jLabel3, null);
    jPanel3.add(jTextField3, null);
    
    getContentPane().add(jPanel4, null);
    jPanel4.add(jLabel4, null);
    jPanel4.add(jTextField4, null);
    
    getContentPane().add(jPanel5, null);
    jPanel5.add(jLabel5, null);
    jPanel5.add(jcomboBox, null);
    // Fixed 10x10 gap between the last row and the button panel.
    getContentPane().add(Box.createRigidArea(new Dimension(10, 10)), null);
    // Null layout, so jButton1 and jButton2 appear exactly at their setBounds positions.
    jPanel6.setLayout(null);
    getContentPane().add(jPanel6, null);
    jPanel6.add(jButton1, null);
    jPanel6.add(jButton2, null);
    // Server field starts with the default_server_name client property, or "server.example" when
    // that property is absent.
    jTextField3.setText( Main.clientProperties.getProperty("default_server_name", "server.example") );
    
    // Enter pressed in any field fires jButton1 and so ok_Performed.
    getRootPane().setDefaultButton(jButton1);
    
  }
  
  void fileExit_ActionPerformed(ActionEvent e) {
    // Ends the JVM at once with status 0, with no confirmation.
    System.exit(0);
  }
  
  void helpAbout_ActionPerformed(ActionEvent e) {
    // Blocks until the modal about dialog closes; the frame is repainted afterwards.
    JOptionPane.showMessageDialog(this, new MainFrame_AboutBoxPanel1(),
				  "About", JOptionPane.PLAIN_MESSAGE);
    repaint();
  }
  /**
   * Codes 1 to 4 select the name, password, server and local-name rows; code 10 reports a
   * duplicate user name and clears both name and password. Any other code only resets the labels
   * to blue and shows nothing.
   */
  public void showWrongField( int wrongField ) {
  	// Resetting all four labels first means only the latest reported field stays red.
  	jLabel1.setForeground( Color.blue );
	  jLabel2.setForeground( Color.blue );
	  jLabel3.setForeground( Color.blue );
	  jLabel4.setForeground( Color.blue );

  	if ( wrongField == 1 ) {
  		// A null parent makes JOptionPane use its shared default frame, not this window.
  		JOptionPane.showMessageDialog(null, "Λάθος Όνομα",  "Παρουσιάστηκε Πρόβλημα",  JOptionPane.ERROR_MESSAGE);
  		jTextField1.setText( "");
  		jLabel1.setForeground( Color.red );
  		jTextField1.requestFocus();
  	}
  	else if ( wrongField == 2 ) {
  		JOptionPane.showMessageDialog(null, "Λάθος Κωδικός",  "Παρουσιάστηκε Πρόβλημα",  JOptionPane.ERROR_MESSAGE);
  		jPasswordField1.setText( "");
  		jLabel2.setForeground( Color.red );
  		jPasswordField1.requestFocus();
  	}
  	else if ( wrongField == 3 ) {
  		JOptionPane.showMessageDialog(null, "Πρόβλημα Επικοινωνίας με τον Εξυπηρετητή",  "Παρουσιάστηκε Πρόβλημα",  JOptionPane.ERROR_MESSAGE);
  		jTextField3.setText( "");
  		jLabel3.setForeground( Color.red );
  		jTextField3.requestFocus();
  	}
  	else if ( wrongField == 4 ) {
  		JOptionPane.showMessageDialog(null, "Πρόβλημα με το Τοπικό Όνομα",  "Παρουσιάστηκε Πρόβλημα",  JOptionPane.ERROR_MESSAGE);
      // Enabling the field lets the user type a replacement host name; nothing here disables it
      // again.
      jTextField4.setEnabled( true );
  		jTextField4.setText( "");
  		jLabel4.setForeground( Color.red );
  		jTextField4.requestFocus();
  	}
    else if ( wrongField == 10 ) {
      JOptionPane.showMessageDialog(null, "Υπάρχει χρήστης με το ίδιο όνομα",
                                    "Παρουσιάστηκε Πρόβλημα",
                                    JOptionPane.ERROR_MESSAGE);
      jTextField1.setText("");
      jPasswordField1.setText("");
      jLabel1.setForeground(Color.red);
      jTextField1.requestFocus();     
    }
  }

  /**
   * Clears name, password and server but leaves the local name and connection type as they are;
   * the default server name is not restored.
   */
  void clear_Performed(ActionEvent e) {
    jTextField1.setText("");
    jPasswordField1.setText("");
    jTextField3.setText("");
    jTextField1.requestFocus();
  }

  /**
   * Field order is name, password, server, connection type, local name; for example
   * "alice,pw,server.example,<selected type>,host1". getPassword returns a char array, so it is
   * turned into a String before joining.
   */
  void ok_Performed(ActionEvent event) {
    Main.checkUser( jTextField1.getText() + "," + 
    		new String( jPasswordField1.getPassword()) +
    		"," + jTextField3.getText() +
    		"," +  jcomboBox.getSelectedItem().toString() +
    		"," + jTextField4.getText() );
  }
}
