package privitia.usr;

import privitia.xml_parse.Assign;
import privitia.xml_parse.BadAssignException;
import privitia.xml_parse.BadConditionException;
import privitia.xml_parse.Decision;

import java.io.Serializable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Η κλάση αυτή αντιστοιχεί στο XML element RoleAction.
 *
 */
public class RoleAction implements Serializable {
  protected static Logger logCat=
      Logger.getLogger("privitia.usr");

  /**
   * Το όνομα της ρολοενέργειας που μπορεί να γίνει κατά το ρόλο.
   */
  public String name;

  /**
   * Το μήνυμα ενημέρωσης που επιστρέφεται εφόσον εκτελεστεί η ρολοενέργεια.
   */
  public String message;

  /**
   * Η περιγραφή της ρολοενέργειας
   */
  public String description;

  public String auto;

  /**
   * Οι συνθήκες ελέγχου της επιτρεπτής θέασης της ρολοενέργειας
   *
   * @associates <{Decision}>
   */
  public Vector decisions;

  /**
   * Οι αναθέσεις τιμών που πραγματοποιούνται κατά την εκτέλεση της ρολοενέργειας
   *
   * @associates <{Assign}>
   */
  public Vector assigns;

  /**
   * Οι ενέργειες που επιστρέφονται όταν η ενέργεια πυροδοτηθεί
   * @associates <{ActionResult}>
   * @supplierCardinality 0..*
   */
  public Vector actionResults;

  //-------------------------------------------------------------------------
  // Constructor Section
  //-------------------------------------------------------------------------
  /**
   * Ο κατασκευαστής για τα αντικείμενα της κλάσης RoleAction
   */
  public RoleAction(String name) {
    this.name = name;
    this.decisions = new Vector(6, 2);
    this.assigns = new Vector(6, 2);
    this.actionResults = new Vector(6, 2);
  }

  /**
   * Ο κατασκευαστής χωρίς όρισμα για τα αντικείμενα της κλάσης RoleAction
   */
  public RoleAction() {

    // This constructor leaves name null, so getName throws NullPointerException until name is set.
    this.decisions = new Vector(6, 2);
    this.assigns = new Vector(6, 2);
    this.actionResults = new Vector(6, 2);
  }

  //-------------------------------------------------------------------------
  // Methods Section
  //-------------------------------------------------------------------------
  public String getName() {
    // Returns a copy, and throws NullPointerException if name is null.
    return new String(name);
  }

  /**
   * The action is allowed only if every decision gives a value other than 0 or 1. With no
   * decisions it is always allowed. The loop stops at the first blocking decision, so later
   * decisions are not evaluated.
   */
  public boolean isAllowed() {
    Decision d = null;
    int value = 0;
    int n = decisions.size();
    for (int i = 0; i < n; i++) {
      d = (Decision) decisions.elementAt(i);
      try {
        value = d.getValue();
      }
      catch (BadConditionException bce) {
        // A decision that cannot be evaluated blocks the action. It is not skipped.
        return false;
      }
      // decision values 0 and 1 block the action
      if (value == 0 || value == 1) {
        return false;
      }
    }
    return true;

  }

  /*
   * Εκτελεί τις αναθέσεις τιμής της ρολοενέργειας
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
