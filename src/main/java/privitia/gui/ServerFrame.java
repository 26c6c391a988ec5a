/*
 * Builds the server's Swing window, which runs in two stages on one frame. First the user picks a
 * resources file and a behaviour file through one shared file chooser and presses Load, which
 * parses them through ServerMain.load. The user then moves space variables between an available
 * list and a selected list, which sets or clears each Variable's selected flag, and may
 * double-click a role to set its allowedInstances. OK is enabled only after Load; it starts RMI
 * and calls loadNewPanel, which removes the setup controls and reuses the same lists for connected
 * users, an activity log and the roles. After that switch, addUser, removeUser and addActivity
 * update those components.
 */
package privitia.gui;

import privitia.ServerMain;
import privitia.usr.Role;
import privitia.usr.User;
import privitia.utils.Constants;
import privitia.utils.Utilities;
import privitia.xml_parse.BehaviourRepository;
import privitia.xml_parse.ValueRepository;
import privitia.xml_parse.Variable;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * Η εφαρμογή εξυπηρέτητής
 */
public class ServerFrame extends JFrame{
    protected static Logger logCat = Logger.getLogger("privitia.gui");

    /* File Select Buttons ActionCommands */
    public static final String RESOURCES_FILE  = "RESOURCES_FILE";
    /**
     * Action commands set on the two file buttons and matched, ignoring case, in ActionHandler.
     */
    public static final String BEHAVIOUR_FILE  = "BEHAVIOUR_FILE";

    /**
     * Χειριστής ενεργειών για γεγονότα που συμβαίνουν στο γραφικό περιβάλλον.
     * - Ενεργειών πλήκτρων (JButton)
     */
    class ActionHandler implements ActionListener {
        /**
         * Χειρισμός ενεργειών.
         *
         * @param event περιγραφή ενέργειας
         */
        public void actionPerformed(ActionEvent event) {
            // Dispatches on the action command. Buttons without an explicit action command report
            // their text, so the move buttons arrive as >, >>, < and <<, and buttonOK arrives as
            // OK.
            String command = event.getActionCommand(); // ονομασία πλήκτρου
            if (command.equalsIgnoreCase(RESOURCES_FILE)){
                // Rescanning picks up files added since the chooser was last shown; both file
                // buttons share this chooser and its current directory.
                fileChooser.rescanCurrentDirectory();
                int returnVal = fileChooser.showDialog(ServerFrame.this, "Open");
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    // resourcesFile stores the absolute path; behaviourFile stores the path as the
                    // chooser returns it.
                    resourcesFile = fileChooser.getSelectedFile().getAbsolutePath();
                    // The label shows only the quoted file name, while the field keeps the full
                    // path that the Load and OK branches test for null.
                    jLabel01.setText("\"" + fileChooser.getSelectedFile().getName() + "\"");
                }
            }else if (command.equalsIgnoreCase(BEHAVIOUR_FILE)){
                int returnVal;
                fileChooser.rescanCurrentDirectory();
                returnVal = fileChooser.showDialog(ServerFrame.this, "Open");
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                  behaviourFile = fileChooser.getSelectedFile().getPath();
                  jLabel02.setText("\"" + fileChooser.getSelectedFile().getName() + "\"");
                }
            }else if (command.equalsIgnoreCase("OK")){ /////      OK
                // Both paths are checked again before RMI starts. The button is disabled here and
                // later removed by loadNewPanel, so this branch runs once.
                if ( (resourcesFile!=null)&&(behaviourFile!=null) ){
                  buttonOK.setEnabled(false); // απενεργοποιούμε το πλήκτρο
                  // initRMI runs before loadNewPanel, which reads the users from ValueRepository
                  // to fill the left list.
                  ServerMain.initRMI(); // εκκίνηση RMI
                  loadNewPanel(); // εναλλαγή οθόνης
                }else{
                  JOptionPane.showMessageDialog(null, "Πρέπει να επιλέξετε \"Αρχείο Πόρων\" και \"Αρχείο Συμπεριφοράς\"", "Λάθος", JOptionPane.ERROR_MESSAGE);
                }
            }else if (command.equalsIgnoreCase("Load")){ ///   Load
                if ( (resourcesFile!=null)&&(behaviourFile!=null) ){ // επιλέχθηκαν τα xml βιβλία
                  // Start time for the load duration shown in the status bar.
                  long start = System.currentTimeMillis(); // χρόνος έναρξης
                  // The behaviour file is passed first and the resources file second.
                  ServerMain.load(behaviourFile,resourcesFile); // Φόρτωση XML βιβλίων
                  // After loading, Load and both file buttons are disabled, so the chosen files
                  // cannot change and this frame fills the repositories only once.
                  buttonLoad.setEnabled(false);
                  jButton01.setEnabled(false);
                  jButton02.setEnabled(false);

                  // Εισαγωγή των μεταβλητών χώρου στη λίστα διαθέσιμων μεταβλητών
                  allVariables = BehaviourRepository.REPOSITORY.getSpaceVariables();
                  if (allVariables.size() > 0){
                    for(int i=0;i<allVariables.size();i++)
                      model1.addElement(allVariables.elementAt(i));
                    jList1.setEnabled(true);
                    jList2.setEnabled(true);
                    jButton1.setEnabled(true);
                    jButton2.setEnabled(true);
                    jButton3.setEnabled(true);
                    jButton4.setEnabled(true);
                  }

                  // OK is enabled even when no variables or roles were found.
                  buttonOK.setEnabled(true); // ενεργοποίση πλήκτρου Ok
                  // Roles fill jList3, which is enabled only when at least one role exists, so the
                  // double-click handler always has items to act on.
                  allRoles = BehaviourRepository.REPOSITORY.getRoles();
                  if (allRoles.size() > 0){
                    for(int i=0;i<allRoles.size();i++)
                      model3.addElement(allRoles.elementAt(i));
                    jList3.setEnabled(true);
                  }
                  // For example, a load that took 1500 ms passes 1500 to Utilities.timeToString,
                  // and its text follows "Loaded in: ".
                  statusBar.setText("Loaded in: "+Utilities.timeToString(System.currentTimeMillis() - start));
                }else{ // δεν δόθηκαν και τα δύο αρχεία xml
                  JOptionPane.showMessageDialog(null , "Πρέπει να επιλέξετε \"Αρχείο Πόρων\" και \"Αρχείο Συμπεριφοράς\"", "Λάθος", JOptionPane.ERROR_MESSAGE);
                }
            }else if(command.equalsIgnoreCase(">")){ /// >
                // getSelectedValues returns an array, so removing each value from model1 inside
                // the loop does not disturb the iteration. The selected flag travels with the
                // Variable object itself, independent of which list holds it.
                Object[] values = jList1.getSelectedValues();
                for(int i=0; i<values.length; i++){
                  model2.addElement(values[i]);
                  model1.removeElement(values[i]);
                  ((Variable)values[i]).selected = true; // επιλέχθηκε η μεταβλητή
                }
            }else if(command.equalsIgnoreCase(">>")){  /// >>
                // Copies every element by index and clears model1 in one step after the loop.
                // Removing inside the loop would shift the indices and skip every second element.
                for(int i=0; i<model1.size(); i++){
                  model2.addElement(model1.elementAt(i));
                  ((Variable)model1.elementAt(i)).selected = true; // επιλέχθηκε η μεταβλητή
                }
                model1.removeAllElements();
            }else if(command.equalsIgnoreCase("<")){ /// <
                // Mirror of the > branch: the selected values go back to the available list and
                // their flag is cleared.
                Object[] values = jList2.getSelectedValues();
                for(int i=0; i<values.length; i++){
                    model1.addElement(values[i]);
                    model2.removeElement(values[i]);
                    ((Variable)values[i]).selected = false;
                }
            }else if(command.equalsIgnoreCase("<<")){ /// <<
                // Mirror of the >> branch; model2 is cleared only after the loop, for the same
                // indexing reason.
                for(int i=0; i<model2.size(); i++){
                    model1.addElement(model2.elementAt(i));
                    ((Variable)model2.elementAt(i)).selected = false;
                }
                model2.removeAllElements();
            }
        }
    }//ActionHandler


    /**
     * Χειριστής συμβάντων πάνω στη λίστα Ρόλων
     */
    static class RoleListHandler extends MouseAdapter {
        /**
         * Frame reference used to reach jList3 from this static class.
         */
        private final ServerFrame serverFrame;

        RoleListHandler(ServerFrame frame) {
            serverFrame = frame;
        }

        /*
         * Ορισμός του μέγιστου πλήθους χαρακτήρων του επιλεγμένου ρόλου
         * με διπλό κλικ.
         * @param event πληροφορία συμβάντος
         */
        public void mouseClicked (MouseEvent event) {
            // Two or more clicks trigger the dialog; a single click only selects. jList3 uses
            // single selection, so at most one role is affected.
            if (event.getClickCount() >= 2) {
                Role role = (Role)serverFrame.jList3.getSelectedValue();
                if (role != null) {
                    // υποβολή ερώτησης ορισμού αριθμού χαρακτήρων
                    String numString = JOptionPane.showInputDialog("Δώσε Μέγιστο Πλήθος Χαρακτήρων");
                    try{
                        int num = Integer.parseInt(numString);
                        // Zero is accepted. For example, input 3 sets allowedInstances to 3, while
                        // input -1 shows the error and keeps the old value.
                        if (num < 0){
                            JOptionPane.showMessageDialog(null , "Πρέπει να εισάγεται ακέραιο αριθμό >=0", "Λάθος", JOptionPane.ERROR_MESSAGE);
                        }else{
                            role.allowedInstances = num;
                        }
                    }catch (NumberFormatException e){
                        JOptionPane.showMessageDialog(null , "Πρέπει να εισάγεται ακέραιο αριθμό >=0", "Λάθος", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
    }//RoleListHandler


    /**
     * Φιλτράρισμα ονομάτων αρχείων
     */
    static class AllFileFilter extends FileFilter{
        private final ServerFrame serverFrame;

        AllFileFilter(ServerFrame frame) {
            serverFrame = frame;
        }

        /**
         * Η λειτουργία αυτή κάνει αποδεκτά αρχεία με οποιαδήποτε ονομασία.
         */
        public boolean accept(File file) {
            // Accepts every entry, directories included, when the user picks the all-files filter.
            return true;
        }


        /**
         * Περιγραφή επέκτασης αρχείων
         *
         * @return σειρά χαρακτήρων που περιγράφει την επέκταση
         */
        public String getDescription() {
            // Text shown in the chooser's filter selector.
            return new String("Ολα Τα Αρχεία (*.*) ");
        }
    }


    /**
     * Φίλτρο αρχείων xml για τον επιλογέα αρχείων.
     */
    static class XMLFileFilter extends FileFilter{
      private final ServerFrame serverFrame;

      XMLFileFilter(ServerFrame frame) {
        serverFrame = frame;
      }

      /**
       * Συμπεριλαμβάνει τους φακέλους και τα ονόματα που λήγουν με ".xml"
       */
      public boolean accept(File file) {
        // Directories are accepted so the user can still navigate into them.
        if (file.isDirectory()) {
          return true;
        }
        String name = file.getName();
        int pointAt = name.lastIndexOf(".");
        // The extension must be exactly three characters and match "xml" ignoring case. For
        // example, "data.XML" has length 8 and the dot at 4, so 8-4-1=3 and "XML" matches.
        // "a.xmls" gives 4 and is rejected, and "xml" with no dot gives -1 and is rejected.
        if( (pointAt != -1) && (name.length()-pointAt-1 == 3) && name.regionMatches(true,pointAt+1,"xml",0,name.length()-pointAt-1))
            return true;
        return false;
      }


      /**
       * Περιγραφή επέκτασης αρχείων
       *
       * @return σειρά χαρακτήρων που περιγράφει την επέκταση
       */
      public String getDescription() {
        return new String("XML Αρχεία (*.xml)");
      }
    }


    /* χειριστές συμβάντων */
    ActionHandler actionHandler = new ActionHandler();
    /**
     * The frame passes itself so the handler can read the role list's selection.
     */
    RoleListHandler roleListHandler = new RoleListHandler(this);

    /**
     * The starting directory comes from the defaultXMLDirectory server property, defaulting to
     * ./xmlfiles. This initializer runs during construction, so ServerMain.serverProperties must
     * already be set when the frame is created.
     */
    private JFileChooser fileChooser = new JFileChooser(
          ServerMain.serverProperties.getProperty(
          "defaultXMLDirectory","./xmlfiles"
          ));
    /**
     * Both fields stay null until chosen, and the Load and OK branches require both to be
     * non-null.
     */
    public String resourcesFile,behaviourFile; // ονόματα του αρχείου πόρων και του αρχείου συμπεριφοράς
    /**
     * Assigned from the behaviour repository in the Load branch; null before that.
     */
    private Vector allVariables; // λίστα μεταβλητών
    private Vector selectedVariables = new Vector(5,3); // επιλεγμένες μεταβλητές
    /**
     * Replaced by the repository's role vector on Load.
     */
    private Vector allRoles = new Vector(5,3); // λίστα με τους ρόλους
    // Grahpical User Interface components
    JPanel jPanel1 = new JPanel();
    JMenuBar menuBar1 = new JMenuBar();
    JMenu menuFile = new JMenu();
    JMenuItem menuFileExit = new JMenuItem();
    JMenu menuHelp = new JMenu();
    JMenuItem menuHelpAbout = new JMenuItem();
    JLabel statusBar = new JLabel();
    // πλαίσια κύλισης των λιστών
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    JScrollPane jScrollPane3 = new JScrollPane();
    // Επιλογή αρχείων xml
    JButton jButton01 = new JButton();
    JButton jButton02 = new JButton();
    // Πλήκτρα που μετακινούν μεταβλητές μεταξύ των λιστών
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    JButton jButton3 = new JButton();
    JButton jButton4 = new JButton();
    // Αριστερή λίστα μεταβλητών
    JList jList1 = new JList(new DefaultListModel());
    // Δεξιά λίστα μεταβλητών
    JList jList2 = new JList(new DefaultListModel());
    /**
     * Role list, kept on the second screen, where double-click still sets a role's limit.
     */
    JList jList3 = new JList(new DefaultListModel());
    /**
     * Placed in jScrollPane2 only by loadNewPanel; addActivity appends to it.
     */
    JTextArea textArea = new JTextArea(); // περιοχή κειμένου
    // ετικέτα ονόματος αρχείου
    JLabel jLabel01 = new JLabel();
    JLabel jLabel02 = new JLabel();
    // Ενδείξεις στηλών
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    /**
     * Starts disabled and is enabled by the Load branch, so OK cannot come before Load.
     */
    JButton buttonOK = new JButton();
    JButton buttonLoad = new JButton();
    // λίστα μεταβλητών
    DefaultListModel model1 = (DefaultListModel)jList1.getModel();
    // επιλεγμένες μεταβλητές
    DefaultListModel model2 = (DefaultListModel)jList2.getModel();
    /**
     * The models are read from the lists declared above. Field initializers run top to bottom, so
     * these fields must stay after the JList fields.
     */
    DefaultListModel model3 = (DefaultListModel)jList3.getModel();
    /**
     * Κατασκευαστής της κλάσης
     */
    public ServerFrame(){
        super("Οθόνη Εξυπηρετητή"); // Τίτλος παραθύρου
        // Exceptions from jbInit are only printed, so a failed setup still yields a frame.
        try{// αρχικοποίηση Γραφικού Περιβάλλοντος Χρήστη
            jbInit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Αρχικοποίηση της Οθόνης
     *
     * @exception java.lang.Exception σε περίπτωση λάθους
     */
    private void jbInit() throws Exception {
        // το κλείσιμο του παραθύρου ζητά επιβεβαίωση
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // With DO_NOTHING_ON_CLOSE set, closing the window goes through the same confirmation as
        // File > Exit. Without this listener the close button would do nothing.
        addWindowListener(new WindowAdapter(){
                public void windowClosing(WindowEvent event){
                    fileExit_ActionPerformed(event);
                }
            });
        // Only files can be chosen. The XML filter is the active default, and the accept-all
        // filter is offered as an alternative.
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setFileFilter(new XMLFileFilter(this));
        fileChooser.addChoosableFileFilter(new AllFileFilter(this));
        // γραφικό περιβάλλον χρήστη
        getContentPane().setLayout(new BorderLayout());
        setSize(new Dimension(360, 520));
        // With no layout manager, every child needs the explicit bounds set below, and
        // loadNewPanel rearranges them by setting new bounds.
        jPanel1.setLayout(null);
        menuFile.setText("File");
        menuFileExit.setText("Exit");
        menuFileExit.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                fileExit_ActionPerformed(e);
            }
        });
        menuHelp.setText("Help");
        menuHelpAbout.setText("About");
        menuHelpAbout.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                helpAbout_ActionPerformed(e);
            }
        });
        statusBar.setText("");
        jButton01.setMargin(new Insets(2, 2, 2, 2));
        jButton01.setText("Αρχείο Πόρων");
        jButton01.setActionCommand(RESOURCES_FILE);
        jButton01.setBounds(new Rectangle(20, 25, 180, 17));
        jButton01.addActionListener(actionHandler);
        jButton02.setMargin(new Insets(2, 2, 2, 2));
        jButton02.setText("Αρχείο Συμπεριφοράς");
        jButton02.setActionCommand(BEHAVIOUR_FILE);
        jButton02.setBounds(new Rectangle(20, 45, 180, 17));
        jButton02.addActionListener(actionHandler);
        jLabel01.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel01.setText("Κανένα");
        jLabel01.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel01.setBounds(new Rectangle(210, 25, 150, 18));
        jLabel02.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel02.setText("Κανένα");
        jLabel02.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel02.setBounds(new Rectangle(210, 45, 150, 18));
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setText("Διαθ. Μεταβλητές");
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setBounds(new Rectangle(20, 100, 110, 20));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("Επιλ. Μεταβλητές");
        jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel2.setBounds(new Rectangle(230, 100, 110, 20));
        jLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel3.setText("Διαθ. Χαρακτήρες");
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setBounds(new Rectangle(120, 235, 120, 20));
        buttonLoad.setMargin(new Insets(2, 2, 2, 2));
        buttonLoad.setText("Φόρτωσε");
        buttonLoad.setActionCommand("Load");
        buttonLoad.setBounds(new Rectangle(140, 80, 80, 17));
        buttonLoad.addActionListener(actionHandler);
        // The move buttons start disabled and are enabled by Load only when variables exist.
        jButton1.setEnabled(false);
        jButton1.setText(">");
        jButton1.setBounds(new Rectangle(150, 130, 60, 17));
        jButton1.addActionListener(actionHandler);
        jButton2.setEnabled(false);
        jButton2.setBounds(new Rectangle(150, 155, 60, 17));
        jButton2.setText(">>");
        jButton2.addActionListener(actionHandler);
        jButton3.setEnabled(false);
        jButton3.setBounds(new Rectangle(150, 180, 60, 17));
        jButton3.setText("<");
        jButton3.addActionListener(actionHandler);
        jButton4.setEnabled(false);
        jButton4.setBounds(new Rectangle(150, 205, 60, 17));
        jButton4.setText("<<");
        jButton4.addActionListener(actionHandler);
        buttonOK.setEnabled(false);
        buttonOK.setBounds(new Rectangle(145, 370, 60, 17));
        buttonOK.setText("OK");
        buttonOK.addActionListener(actionHandler);
        /* Λίστες */
        // απενεργοποίηση και στη συνέχεια ενεργοποίηση
        // με την εισαγωγή απο τα αρχεία xml
        jList1.setEnabled(false);
        jList2.setEnabled(false);
        jList3.setEnabled(false);
        // Double-clicks on the role list go to roleListHandler.
        jList3.addMouseListener(roleListHandler);
        // επιλογή ενός ρόλου τη φορά
        jList3.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setBounds(new Rectangle(20, 125, 110, 100));
        jScrollPane2.setBounds(new Rectangle(230, 125, 110, 100));
        jScrollPane3.setBounds(new Rectangle(20, 255, 320, 100));
        // σύνθεση Γραφικού Περιβάλλοντος Εργασίας
        menuFile.add(menuFileExit);
        menuBar1.add(menuFile);
        menuHelp.add(menuHelpAbout);
        menuBar1.add(menuHelp);
        setJMenuBar(menuBar1);
        getContentPane().add(statusBar, BorderLayout.SOUTH);
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        // Lists sit inside scroll-pane viewports; loadNewPanel later swaps the view of
        // jScrollPane2.
        jPanel1.add(jScrollPane1, null);
        jScrollPane1.getViewport().add(jList1, null);
        jPanel1.add(jScrollPane2, null);
        jScrollPane2.getViewport().add(jList2, null);
        jPanel1.add(jScrollPane3, null);
        jScrollPane3.getViewport().add(jList3, null);
        jPanel1.add(jButton01, null);
        jPanel1.add(jButton02, null);
        jPanel1.add(jButton1, null);
        jPanel1.add(jButton2, null);
        jPanel1.add(jButton3, null);
        jPanel1.add(jButton4, null);
        jPanel1.add(jLabel01, null);
        jPanel1.add(jLabel02, null);
        jPanel1.add(jLabel1, null);
        jPanel1.add(jLabel2, null);
        jPanel1.add(jLabel3, null);
        jPanel1.add(buttonOK, null);
        jPanel1.add(buttonLoad, null);
    }


    /**
     * Τερματισμός εφαρμογής μετά από επιβεβαίωση
     *
     * @param event περιγραφή συμβάντος
     */
    void fileExit_ActionPerformed(AWTEvent event){
        // showConfirmDialog returns 0 for YES_OPTION. Any other answer, including closing the
        // dialog, leaves the application running.
        if(JOptionPane.showConfirmDialog(this , "Είστε σίγουρος ότι θέλετε να κλείστε την εφαρμογή;", "Επιλέξατε Έξοδο", JOptionPane.YES_NO_OPTION) == 0)
            System.exit(0);
    }


    /**
     * Εμφάνιση πληροφοριών της εφαρμογής
     *
     * @param event περιγραφή συμβάντος
     */
    void helpAbout_ActionPerformed(ActionEvent event){
        // About Dialog
        JOptionPane.showMessageDialog(this, new ServerFrame_AboutBoxPanel1(), "About", JOptionPane.PLAIN_MESSAGE);
    }


    /**
     * Εναλλαγή Οθόνης Γραφικού Περιβάλλοντος Εφαρμογής.
     */
    void loadNewPanel(){
        // Rearranges the kept labels and panes for the second screen: roles at the top, connected
        // users in the left list's pane, and the activity log in the right list's pane.
        jLabel3.setText("Διαθέσιμοι Ρόλοι");
        jLabel3.setBounds(new Rectangle(20, 10, 320, 20));
        jScrollPane3.setBounds(new Rectangle(20, 30, 320, 120));
        jLabel1.setText("Συνδεδεμένοι Χρήστες");
        jLabel1.setBounds(new Rectangle(20, 160, 320, 20));
        jScrollPane1.setBounds(new Rectangle(20, 180, 320, 120));
        jLabel2.setText("Δραστηριότητα");
        jLabel2.setBounds(new Rectangle(20, 310, 320, 20));
        jScrollPane2.setBounds(new Rectangle(20, 330, 320, 120));
        // Enabled here because both lists stay disabled when Load found no variables.
        jList1.setEnabled(true);
        jList2.setEnabled(true);

        textArea.setName("TextArea");
        textArea.setLineWrap(false);
        textArea.setWrapStyleWord(true);
        // Read-only, so the log is written only through addActivity.
        textArea.setEditable(false);
        textArea.setBackground(Color.white);
        textArea.setForeground(Color.black);
        // Replaces jList2 as the view of jScrollPane2. The selected-variable list disappears,
        // while the selected flags set earlier stay on the Variable objects.
        jScrollPane2.getViewport().setView(textArea);

        // Removes every setup control; the three labels, the three scroll panes and the status bar
        // remain.
        jPanel1.remove(jButton01);
        jPanel1.remove(jButton02);
        jPanel1.remove(jButton1);
        jPanel1.remove(jButton2);
        jPanel1.remove(jButton3);
        jPanel1.remove(jButton4);
        jPanel1.remove(jLabel01);
        jPanel1.remove(jLabel02);
        jPanel1.remove(buttonOK);
        jPanel1.remove(buttonLoad);
        // Clearing model1 drops any unselected variables so that jList1 can list users. model2 is
        // left as it is but is no longer displayed.
        model1.removeAllElements();

        // Users already known to the value repository are listed at the switch; later connections
        // arrive through addUser.
        Vector users = ValueRepository.REPOSITORY.getUsers();
        if (users.size() > 0){
          for( int i=0;i < users.size();i++)
            model1.addElement(users.elementAt(i));
        }
        // validate lays out the panel after the removals, and repaint redraws the areas the
        // removed components occupied.
        this.validate();
        this.repaint();
    }


    /**
     * Προσθήκη ενεργειών στο γραφικό περιβάλλον εφαρμογής.
     * Η ονομασία/περιγραφή του γεγονότος εμφανίζεται στο πλαίσιο κειμένου
     *
     * @param activity ενέργεια
     */
    public void addActivity(String activity){
        // Appends one line per activity, with Constants.NEWLINE as the separator. The text area is
        // visible only after loadNewPanel.
        textArea.append(activity+Constants.NEWLINE);
    }


    /**
     * Ενημέρωση λίστας χρηστών με τον αυτό που μόλις συνδέθηκε
     *
     * @param user χρήστης που συνδέθηκε στον ΕΣΠ και πρόκειται να εξυπηρετηθεί
     */
    public void addUser(User user){
        // Call only after loadNewPanel, since before it model1 holds the available variables
        // rather than users.
        model1.addElement(user);
        jList3.repaint();
    }


    /**
     * Ενημέρωση λίστας χρηστών με τον αυτό που μόλις αποσυνδέθηκε
     *
     * @param user χρήστης που αποσυνδέθηκε από την υποστήριξη εξυπηρετητή
     */
    public void removeUser(User user){
      // removeElement matches by equals and removes only the first match. A user not in the list
      // leaves it unchanged.
      model1.removeElement(user);
      jList3.repaint();
    }

}
