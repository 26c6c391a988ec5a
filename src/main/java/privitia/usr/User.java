package privitia.usr;

import privitia.xml_parse.BadAssignException;
import privitia.xml_parse.BadConditionException;
import privitia.xml_parse.Condition;

import java.io.Serializable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Η κλάση αυτή αντιστοιχεί στον XML element User
 *
 */
public class User implements Serializable {
  protected static Logger logCat=
      Logger.getLogger("privitia.usr");

  /*
   * Το όνομα του χρήστη.
   */
  private String name;

  /**
   * Το Password το χρήστη. Χρησιμοποιείται στο LogIn.
   */
  private String password;

  /**
   * Το όνομα του ρόλου με τον οποίο εμφανίζεται ο χρήστης.
   */
  private String role;

  /**
   * το όνομα του υπολογιστή στον οποίο εμφανίστηκε στο Δικτύωμα ο χρήστης.
   */
  private String host;

  public Vector conditions;

  public Vector roleActions;

  //--------------------------------------------------------------
  // Constructor Section
  //--------------------------------------------------------------
  /**
   * Δημιουργεί νέο αντικείμενο χρήστη
   * @param name το όνομα του χρήστη
   * @param password το password του χρήστη
   * @param role ο ρόλος με τον οποίο εμφανίζεται ο χρήστης
   * @param host το όνομα του υπολογιστή στον οποίο εμφανίστηκε στο Δικτύωμα ο
   *  χρήστης
   */
  public User(String name, String password, String role, String host) {
    // The getters return copies via new String, so a null name, host or role makes its getter
    // throw NullPointerException.
    this.name = name;
    this.password = password;
    this.host = host;
    this.role = role;
    this.conditions = new Vector(10, 5);
    this.roleActions = new Vector(10, 5);
  }

  //-------------------------------------------------------------------------
  // Methods Section
  //-------------------------------------------------------------------------
  /**
   * Επιστρέφει το όνομα (NickName) του χρήστη
   */
  public String getName() {
    return new String(name);

  }

  /**
   * Επιστρέφει το όνομα του hostName στο οποία εμφανιστηκε ο χρήστης
   */
  public String getHost() {
    return new String(host);
  }

  /**
   * Επιστρέφει το όνομα του ρόλου με τον οποίο εμφανίζεται ο χρήστης
   */
  public String getRole() {
    return new String(role);
  }

  /**
   * Επιστρέφει το όνομα του χρήστη σε String μορφή.
   */
  public String toString() {
    return new String(name);
  }

  /**
   * Gives name and role joined by a slash, for example "anna/guide".
   */
  public String toDebug() {
    return new String(name + "/" + role);
  }

  /**
   * Matches names ignoring case and returns the first match in list order. Returns null if none
   * matches.
   */
  public RoleAction getRoleAction(String name) {
    int n = roleActions.size();
    RoleAction roleAction = null;
    for (int i = 0; i < n; i++) {
      roleAction = (RoleAction) roleActions.elementAt(i);
      if (roleAction.name.equalsIgnoreCase(name)) {
        return roleAction;
      }
    }
    return null;
  }

  /*
   * Δίνει τις επιτρεπόμενες σε αυτό το χρήστη ρολοενέργειες.
   */
  public Vector getActiveRoleActions() {
    // Builds a new vector on each call, in stored order. isAllowed re-evaluates every decision
    // each time, so the result can change between calls.
    Vector v1 = new Vector(10, 5);

    int n = roleActions.size();
    RoleAction r = null;
    for (int i = 0; i < n; i++) {
      r = (RoleAction) roleActions.elementAt(i);
      if (r.isAllowed()) {
        v1.add(r);
      }
    }
    return v1;
  }

  /**
   * Applies the same filter as getActiveRoleActions but collects only the action names.
   */
  public Vector getActiveRoleActionsNames() {
    Vector v1 = new Vector(10, 5);

    int n = roleActions.size();
    RoleAction r = null;
    for (int i = 0; i < n; i++) {
      r = (RoleAction) roleActions.elementAt(i);
      if (r.isAllowed()) {
        v1.add(r.name);
      }
    }
    return v1;
  }

  /*
   * Εκτελεί τις συνθήκες του χρήστη
   */
  public void doConditions() throws BadAssignException,
      BadConditionException {
    // Conditions run in list order. The first exception stops the rest, and earlier conditions
    // keep their effects.
    int n = conditions.size();
    Condition c = null;

    for (int i = 0; i < n; i++) {
      c = (Condition) conditions.elementAt(i);
      c.doCondition();
    }
  }
}
