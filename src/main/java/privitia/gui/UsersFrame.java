/*
 * Edits a list of user names and passwords kept in a properties file, through a Swing window. The
 * constructor's jbInit builds the list, buttons and menus, then loadUsers reads server.ini to find
 * the password file, loads its entries sorted by name into model1 and sets newCounter.
 * ButtonHandler adds, edits and removes User entries in model1, and ListHandler copies the
 * selected entry into the two text fields. Nothing reaches the file until the Save menu item
 * rebuilds usersProps from model1 and stores it, and closing the window or choosing Exit ends the
 * JVM without saving.
 */
package privitia.gui;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class UsersFrame extends JFrame
{
   protected static Logger logCat = Logger.getLogger("privitia.gui");

   /**
    * The action commands tie each button to its branch in ButtonHandler. NEW_USER is both the
    * prefix of generated names and the prefix loadUsers strips to find the highest number already
    * used.
    */
   protected String ADD_ACTION = "ADD", EDIT_ACTION = "EDIT", REMOVE_ACTION = "REMOVE",
      NEW_USER = "User";

   /**
    * setSizes applies each as preferred, minimum and maximum size, so BoxLayout cannot stretch or
    * shrink the buttons and fields.
    */
   protected Dimension BUTTON_DIM = new Dimension(120, 25),
      TEXTFIELD_DIM = new Dimension(120, 45);

   /**
    * Stays null when server.ini cannot be read, because loadUsers throws before assigning it; the
    * save handler checks for that.
    */
   protected String passwordFile;

   Properties usersProps;

   JPanel jPanel1 = new JPanel();
   JScrollPane jScrollPane1 = new JScrollPane();

   DefaultListModel model1 = new DefaultListModel();
   JList jList = new JList(model1);

   BoxLayout xLayout, yLayout;

   JButton addButton, editButton, removeButton;
   JTextField nameField, passField;

   ButtonHandler buttonHandler = new ButtonHandler();
   ListHandler listHandler = new ListHandler();

   JPanel contentPane;
   JMenuBar jMenuBar1 = new JMenuBar();
   JMenu jMenuFile = new JMenu();
   JMenuItem jMenuFileSave = new JMenuItem();
   JMenuItem jMenuFileExit = new JMenuItem();
   JMenu jMenuHelp = new JMenu();
   JMenuItem jMenuHelpAbout = new JMenuItem();

   /**
    * Highest numeric suffix handed out so far; ADD pre-increments it, so after loading User12 as
    * the highest, the next added user is User13.
    */
   int newCounter;

   /**
    * Equality and ordering look only at name, never password, so model1.contains finds a clash of
    * names and the TreeSet in loadUsers sorts by name.
    */
   class User implements Comparable
   {
      String name, password;
      User(String name, String password)
      {
         this.name = name;
         this.password = password;
      }
      public String toString()
      {
         return name;
      }
      public boolean equals(Object o)
      {
         if((o instanceof User) && (((User) o).name.equals(name)))
            return true;
         else
            return false;
      }
      public int compareTo(Object o)
      {
         User user = (User) o;
         return this.name.compareTo(user.name);
      }
   }

   class ButtonHandler implements ActionListener
   {
      public void actionPerformed(ActionEvent event)
      {
         String cmd = event.getActionCommand();
         // -1 when nothing is selected, which the EDIT and REMOVE branches test.
         int idx = jList.getSelectedIndex();
         String name = nameField.getText();
         String password = passField.getText();
         if(cmd.equals(ADD_ACTION))
         {
            // ADD ignores the text fields and makes the password equal to the name, e.g.
            // newCounter 3 gives User4 with password User4. If an edit already produced that name,
            // the error shows but the counter stays advanced, so the next press tries User5.
            name = NEW_USER + (++newCounter);
            User user = new User(name, name);
            if(model1.contains(user))
               JOptionPane.showMessageDialog(getThis(), "Υπάρχει ήδη χρήστης με αυτό το όνομα", "Λάθος", JOptionPane.ERROR_MESSAGE);
            else
            {
               model1.addElement(user);
               // Selecting the new row fires ListHandler, which fills the text fields for
               // immediate editing.
               jList.setSelectedIndex(model1.size()-1);
               jList.ensureIndexIsVisible(model1.size()-1);
            }
         }
         else
         if(cmd.equals(EDIT_ACTION))
         {
            // The empty branches below are deliberate: checkRequired has already shown its own
            // error dialog, so nothing is left to do.
            if(idx < 0)
               JOptionPane.showMessageDialog(getThis(), "Πρέπει να υπάρχει επιλεγμένος χρήστης", "Λάθος", JOptionPane.ERROR_MESSAGE);
            else
            if(!checkRequired(name, "Το όνομα δεν μπορεί να είναι κενό"))
               ;
            else
            if(!checkRequired(password, "Ο κωδικός δεν μπορεί να είναι κενός"))
               ;
            else
            {
               User newUser = new User(name, password);
               User user = (User) model1.get(idx);
               // The equals test lets an entry keep its own name, e.g. a password-only change,
               // without matching itself in contains.
               if(!newUser.equals(user) && model1.contains(newUser))
                  JOptionPane.showMessageDialog(getThis(), "Υπάρχει ήδη χρήστης με αυτό το όνομα", "Λάθος", JOptionPane.ERROR_MESSAGE);
               else
               {
                  // The existing User is changed in place, so the model fires no event and the
                  // list needs repaint; the row keeps its position, since only loadUsers sorts.
                  user.name = name;
                  user.password = password;
                  jList.repaint();
               }
            }
         }
         else
         if(cmd.equals(REMOVE_ACTION))
         {
            if(idx >= 0)
            {
               model1.removeElementAt(idx);
               // Cleared by hand because ListHandler writes the fields only when a user is
               // selected, never clearing them.
               nameField.setText("");
               passField.setText("");
            }
            else
               JOptionPane.showMessageDialog(getThis(), "Πρέπει να υπάρχει επιλεγμένος χρήστης", "Λάθος", JOptionPane.ERROR_MESSAGE);
         }
      }
      boolean checkRequired(String value, String message)
      {
         boolean ok;
         // Whitespace-only input counts as empty, but accepted values are stored untrimmed.
         if(value == null || value.trim().equals(""))
         {
            ok = false;
            JOptionPane.showMessageDialog(getThis(), message, "Λάθος", JOptionPane.ERROR_MESSAGE);
         }
         else
            ok = true;
         return ok;
      }
   }

   class ListHandler implements ListSelectionListener
   {
      public void valueChanged(ListSelectionEvent event)
      {
         User user = (User) jList.getSelectedValue();
         // Null when the selection is cleared; the fields are then left as they were.
         if(user != null)
         {
            nameField.setText(user.name);
            passField.setText(user.password);
         }
      }
   }

   public UsersFrame()
   {
      // Without this mask processWindowEvent would not see WINDOW_CLOSING.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      try
      {
         jbInit();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   private void jbInit() throws Exception
   {
      jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      jList.addListSelectionListener(listHandler);

      Dimension dim = new Dimension(100, 125);

      contentPane = (JPanel) this.getContentPane();
      xLayout = new BoxLayout(contentPane, BoxLayout.X_AXIS);
      contentPane.setLayout(xLayout);
      jScrollPane1.setMinimumSize(dim);
      jScrollPane1.getViewport().add(jList, null);
      contentPane.add(jScrollPane1);
      yLayout = new BoxLayout(jPanel1, BoxLayout.Y_AXIS);
      jPanel1.setLayout(yLayout);

      addButton = newButton("Προσθήκη", ADD_ACTION);
      editButton = newButton("Eνημέρωση", EDIT_ACTION);
      removeButton = newButton("Διαγραφή", REMOVE_ACTION);

      nameField = newTextField("Όνομα");
      passField = newTextField("Κωδικός");

      // Add order is top-to-bottom order: Add, Remove, a 20-pixel gap, name, password, then Edit
      // below the fields it applies.
      jPanel1.add(addButton);
      jPanel1.add(removeButton);
      jPanel1.add(Box.createVerticalStrut(20));
      jPanel1.add(nameField);
      jPanel1.add(passField);
      jPanel1.add(editButton);
      contentPane.add(jPanel1);

      this.setSize(new Dimension(400, 300));
      this.setTitle("Διαχείριση Χρηστών");
      jMenuFile.setText("Αρχείο");
      jMenuFileSave.setText("Αποθήκευση");
      jMenuFileSave.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               jMenuFileSave_actionPerformed(e);
            }
         });
      jMenuFileExit.setText("Έξοδος");
      jMenuFileExit.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               jMenuFileExit_actionPerformed(e);
            }
         });
      jMenuHelp.setText("Βοήθεια");
      jMenuHelpAbout.setText("Περί");
      jMenuHelpAbout.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               jMenuHelpAbout_actionPerformed(e);
            }
         });
      jMenuFile.add(jMenuFileSave);
      jMenuFile.add(jMenuFileExit);
      jMenuHelp.add(jMenuHelpAbout);
      jMenuBar1.add(jMenuFile);
      jMenuBar1.add(jMenuHelp);
      this.setJMenuBar(jMenuBar1);

      // A failed load is only printed, so the frame still opens with an empty or partial list.
      try
      {
         loadUsers();
      }
      catch(IOException ex)
      {
         System.out.println("---------CAUGHT EXCEPTION BEGIN---------");
         System.out.println(ex.getMessage());
         ex.printStackTrace(System.out);
         System.out.println("---------CAUGHT EXCEPTION END---------");
      }
   }

   protected void loadUsers() throws IOException
   {
      Properties props = new Properties();
      try (FileInputStream is = new FileInputStream("server.ini"))
      {
         props.load(is);
      }
      // The default path is used when server.ini has no passwordFile key.
      passwordFile = props.getProperty("passwordFile", "misc/passwords");

      // Stays at Integer.MIN_VALUE when no name carries a numeric suffix after NEW_USER; the
      // newCounter line below clamps it to 0.
      int max = Integer.MIN_VALUE;
      usersProps = new Properties();
      try (FileInputStream is = new FileInputStream(passwordFile))
      {
         usersProps.load(is);
      }
      Enumeration e = usersProps.propertyNames();
      // Sorts users by name via User.compareTo; property keys are unique, so no entry is dropped
      // as a duplicate.
      TreeSet set = new TreeSet();
      while (e.hasMoreElements())
      {
         String nextName = (String) e.nextElement();
         // User12 yields 12; names like User or Username fail to parse and are skipped for the
         // counter but are still added to the list below.
         if(nextName.startsWith(NEW_USER))
         {
            try
            {
               int idx = Integer.parseInt(nextName.substring(NEW_USER.length()));
               if(idx > max)
                  max = idx;
            }
            catch(Exception ex)
            {
               // ignore
            }
         }
         String password = usersProps.getProperty(nextName);
         set.add(new User(nextName, password));
      }

      Iterator it = set.iterator();
      while(it.hasNext())
         model1.addElement(it.next());
      // E.g. names User3 and User12 give max 12, so the next ADD makes User13.
      newCounter = Math.max(0, max);
   }


   public void jMenuFileSave_actionPerformed(ActionEvent e)
   {
      Enumeration it = model1.elements();
      // A fresh Properties means removed users vanish and a renamed user is written only under its
      // new key.
      usersProps = new Properties();
      while (it.hasMoreElements())
      {
         User user = (User) it.nextElement();
         usersProps.setProperty(user.name, user.password);
      }
      try
      {
         // server.ini could not be read, so there is no password file to save to
         if (passwordFile == null)
            throw new FileNotFoundException("server.ini");
         try (FileOutputStream os = new FileOutputStream(passwordFile))
         {
            // Overwrites the whole file with every entry from model1, headed by the given comment.
            usersProps.store(os, "User List");
         }
      }
      catch(IOException ex)
      {
         System.out.println("---------CAUGHT EXCEPTION BEGIN---------");
         System.out.println(ex.getMessage());
         ex.printStackTrace(System.out);
         System.out.println("---------CAUGHT EXCEPTION END---------");
      }
   }

   public void jMenuFileExit_actionPerformed(ActionEvent e)
   {
      // Exits immediately; unsaved changes in model1 are lost.
      System.exit(0);
   }

   public void jMenuHelpAbout_actionPerformed(ActionEvent e)
   {
      UsersFrame_AboutBox dlg = new UsersFrame_AboutBox(this);
      Dimension dlgSize = dlg.getPreferredSize();
      Dimension frmSize = this.getSize();
      Point loc = this.getLocation();
      // Centers the dialog on the frame: a 400x300 frame at (100,50) and a 200x100 dialog give
      // (200,150).
      dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
         (frmSize.height - dlgSize.height) / 2 + loc.y);
      dlg.setModal(true);
      dlg.show();
   }

   public static void main(String[] args)
   {
      new UsersFrame().setVisible(true);
   }

   protected void processWindowEvent(WindowEvent e)
   {
      super.processWindowEvent(e);
      // The superclass runs first, then the close is routed to the Exit handler, which does not
      // save.
      if (e.getID() == WindowEvent.WINDOW_CLOSING)
      {
         jMenuFileExit_actionPerformed(null);
      }
   }

   protected JButton newButton(String text, String action)
   {
      JButton button = new JButton(text);
      button.setActionCommand(action);
      setSizes(button, BUTTON_DIM);
      // Alignment 0 left-aligns each button inside the Y-axis BoxLayout of jPanel1, matching the
      // text fields.
      button.setAlignmentX(0);
      button.addActionListener(buttonHandler);
      return button;
   }

   protected JTextField newTextField(String caption)
   {
      JTextField field = new JTextField();
      field.setBorder(new TitledBorder(caption));
      field.setEnabled(true);
      setSizes(field, TEXTFIELD_DIM);
      field.setAlignmentX(0);
      return field;
   }

   protected void setSizes(JComponent component, Dimension dim)
   {
      component.setPreferredSize(dim);
      component.setMaximumSize(dim);
      component.setMinimumSize(dim);
   }

   /**
    * Inside the handler classes this means the handler, so they call getThis to give their dialogs
    * the frame as parent.
    */
   UsersFrame getThis()
   {
      return this;
   }
}
