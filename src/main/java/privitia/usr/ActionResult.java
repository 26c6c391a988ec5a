package privitia.usr;

import privitia.xml_parse.Assign;
import privitia.xml_parse.BadAssignException;

import java.io.Serializable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Holds one character's transition result: the character's name and the value assignments to run.
 * The vectors start at 10 and grow by 5.
 */
public class ActionResult implements Serializable {

  protected static Logger logCat=
      Logger.getLogger("privitia.usr");

  //----------------------------------------------------------
  // Public Properties Section
  //----------------------------------------------------------
  /** Το όνομα του χαρακτήρα ο οποίος μεταβαίνει */
  public String charName;
  //
  /** Ανάθεση τιμής σε συστατικά του συστήματος */
  public Vector assigns;

  public ActionResult() {
    this.charName = new String();
    this.assigns = new Vector(10, 5);
  }

  /*
   * Εκτελεί τις αναθέσεις τιμής της αποτέλεσης
   */
  public void doAssigns() throws BadAssignException {
    // Assignments run in list order. The first BadAssignException stops the rest, and the ones
    // already run stay applied.
    int n = assigns.size();
    for (int i = 0; i < n; i++) {
      ( (Assign) assigns.elementAt(i)).doAssign();
    }
  }
}
