/*
 * Shared string and character constants: file names, keys for the shared data, message type names,
 * comparison operators and an error code. Utilities implements this interface so it can use the
 * names without qualifying them.
 */
package privitia.utils;

/**
 * the interface Constants
 */
public interface Constants {

  /**
   * A relative path, so it is resolved against the working directory of the process, not against
   * the location of the classes.
   */
  public static final String INI_FILE = "misc/privitia.ini";

  public static final String ITEMFIELDSEP = "_";

  public static final String UNKNOWN = "UNKNOWN";

  public static final String ERRORMESSAGE = "!ERROR";

  public static final String USERS = "ALLUSERS";

  public static final String CURRENTROLE = "CURRENTROLE";
  public static final String CURRENTUSER = "CURRENTUSER";
  public static final String SPACES = "ALLSPACES";
  public static final String PLACEHOLDERS = "ALLPLACEHOLDERS";
  public static final String RESOURCES = "ALLRESOURCES";
  public static final String VARIABLES = "ALLVARIABLES";
  public static final String USERVARIABLES = "USERVARIABLES";

  public static final String CHARACTERS = "ALLCHARACTERS";
  public static final String ROLEACTIONS = "ROLEACTIONS";
  public static final String ACTIONMESSAGE = "ACTIONMESSAGE";
  public static final String ACTIONDESCRIPTION = "ACTIONDESCRIPTION";
  public static final String ALLOWED = "ALLOWED";

  //the RESOURCES fields
  public static final String FRAMEFIELD = "Frame";
  public static final String QUESTIONFIELD = "Question";
  public static final String PAGEFIELD = "Page";

  //the PAGES fields
  public static final String PAGESOUND = "Sound";

  public static final String LAYOUTID = "LayoutID";
  public static final String LAYOUTTEXT = "LayoutText";
  public static final String LAYOUTIMAGE = "LayoutImage";
  public static final String LAYOUTVIDEO = "LayoutVideo";

  public static final String QUOTES = "\'";

  /**
   * TAB is built from this array once, when the interface is initialized, so it holds three spaces
   * rather than a tab character, and later changes to the array do not reach it.
   */
  public static final char[] SPACESARRAY = {' ', ' ', ' '};
  public static final String TAB = new String(SPACESARRAY);
  /**
   * Read from the system properties at initialization, so it is the platform line separator, such
   * as \r\n on Windows and \n elsewhere.
   */
  public static final String NEWLINE = System.getProperty("line.separator");

  //statuses
  public static final String INIT = "INIT";
  public static final String SHUTDOWN = "SHUTDOWN";

  public static final String XMLFILE = "XMLFILE";
  public static final String FIRSTTIME = "FIRSTTIME";
  public static final String ACTION = "ACTION";
  public static final String ROLEACTION = "ROLEACTION";
  public static final String LOGOFFACTION = "LOG OFF";


  public static final String ADDUSER = "ADDUSER";
  public static final String DELUSER = "DELUSER";
  public static final String CHAT = "CHAT";
  public static final String PING = "PING";
  public static final String HOTCHANGES = "HOTCHANGES";
  public static final String HOTCHANGES2 = "HOTCHANGES2";
  public static final String ADD = "ADD";
  public static final String DEL = "DEL";
  public static final String SOUND = "SOUND";
  public static final String VAR = "VAR";
  public static final String HOTCONFIRM = "CONFIRM";
  public static final String ASKUSERVAR = "ASKUSERVAR";

// for the condition and assign classes
  public static final String OPERATORS = "+-*/^";
  public static final String EQ = "=";
  public static final String GT = ">";
  public static final String LT = "<";
  /**
   * GE, LE and NE are two characters long, and GE and LE begin with GT and LT, so any matcher that
   * tests by prefix has to try the two-character forms first or it stops after the first
   * character.
   */
  public static final String GE = ">=";
  public static final String LE = "<=";
  public static final String NE = "!=";
  //---- Error Codes
  public final static int ERROR1 = 1;

}
