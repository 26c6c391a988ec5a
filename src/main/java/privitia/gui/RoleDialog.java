/*
 * Shows a list of roles for the user to pick one: setRoles fills the list, and choosing an entry
 * with OK or a double-click passes that Role's name to Main.registerUser. One ButtonHandler serves
 * as the action listener for both buttons and as the mouse listener on the list, reading the
 * selection back through its dialog reference. Cancel ends the program, and alertWrongRole shows
 * an error dialog for a caller.
 */
package privitia.gui;

import privitia.Main;
import privitia.usr.Role;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

public class RoleDialog extends JFrame {
	protected static Logger logCat = Logger.getLogger("privitia.gui");
	
	Container contentPane = getContentPane();
	JScrollPane jScrollPane1 = new JScrollPane();
	JList availableRoles = new JList();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	/**
	 * Created during field initialisation with a reference to this dialog; it reads only
	 * availableRoles, and only when an event arrives.
	 */
	ButtonHandler buttonHandler = new ButtonHandler(this);
	
	public RoleDialog(String title) {
		super(title);
		try {
			jbInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception  {
		// Single selection makes getSelectedValue the one chosen role.
		availableRoles.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
		availableRoles.addMouseListener(buttonHandler);
		// Null layout, so every component is placed by its setBounds rectangle.
		contentPane.setLayout(null);
		this.setResizable( false );
		jScrollPane1.setBounds(new Rectangle(10, 10, 320, 150));
		okButton.setText("okButton");
		okButton.setText("OK");
		okButton.setBounds(new Rectangle(35, 170, 95, 20));
		// Dispatch in ButtonHandler matches this command case-insensitively, not the button text.
		okButton.setActionCommand("OK");
		okButton.addActionListener( buttonHandler);
		
		cancelButton.setText("cancelButton");
		cancelButton.setText("Cancel");
		cancelButton.setBounds(new Rectangle(180, 170, 95, 20));
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener( buttonHandler);
		
		contentPane.add(jScrollPane1, null);
		// Putting the list in the viewport makes long role lists scroll within 320x150.
		jScrollPane1.getViewport().add(availableRoles, null);
		contentPane.add(okButton, null);
		contentPane.add(cancelButton, null);
	}
	
	
	static class ButtonHandler extends MouseAdapter implements ActionListener {
		private final RoleDialog roleDialog;
		
		ButtonHandler(RoleDialog dialog) {
			roleDialog = dialog;
		}
		
		/**
		 * With no selection OK does nothing; the cast requires every list element to be a Role.
		 */
		public void actionPerformed(ActionEvent event) {
			// Handle button pressing
			String buttonPressed = event.getActionCommand();
			if (buttonPressed.equalsIgnoreCase("OK")) {
				if ( roleDialog.availableRoles.getSelectedValue() != null )
					Main.registerUser( ((Role) roleDialog.availableRoles.getSelectedValue()).getName() );
			} else if (buttonPressed.equalsIgnoreCase("Cancel")) {
				// Cancel ends the JVM with status 0.
				System.exit( 0 );
			}
		}
		
		public void mouseClicked( MouseEvent me ) {
			// A click count of 2 or more is taken as a double-click; the first click of it has
			// already selected the row.
			if ( me.getClickCount() >= 2 ) {
				if ( roleDialog.availableRoles.getSelectedValue() != null )
					Main.registerUser( ((Role) roleDialog.availableRoles.getSelectedValue()).getName() );
			}
		}
	}
	
	/**
	 * Gives the window an empty title.
	 */
	public RoleDialog() {
		this("");
	}
		
	public void alertWrongRole() {
		JOptionPane.showMessageDialog( null, "Ο Ρόλος δεν είναι Διαθέσιμος, Παρακαλώ Επιλέξτε άλλον",  "Ο Ρόλος δεν είναι Διαθέσιμος",  JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Elements are shown by their toString but must be Role objects, because both OK and
	 * double-click cast the selection to Role.
	 */
	public void setRoles( Vector roles ) {
		availableRoles.setListData( roles );
	}
}
