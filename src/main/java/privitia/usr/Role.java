package privitia.usr;

import java.io.Serializable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Η κλάση αυτή αντιστοιχεί στον XML element Role
 */
public class Role implements Serializable {
  protected static Logger logCat=
      Logger.getLogger("privitia.usr");

  /**
   * Το όνομα του ρόλου.
   */
  public String name;

  public Vector variables;

  public Vector roleActions;

  /**
   * Οι απαγορευτικές συνθήκες για την οποίαδήποτε μέθοδο του ρόλου.
   */
  public Vector conditions;

  /**
   * Το επιτρεπόμενο πλήθος οντοτήτων
   */
  public int allowedInstances;

  //--------------------------------------------------------------
  // Constructor Section
  //--------------------------------------------------------------
  public Role(String name) {
    // The vectors start at 10 and grow by 5.
    this.name = name;
    this.variables = new Vector(10, 5);
    this.roleActions = new Vector(10, 5);
    this.conditions = new Vector(10, 5);
    // A new role allows 5 instances until the field is changed.
    this.allowedInstances = 5;
  }

  public String getName() {
    return new String(name);
  }

  /**
   * Pads the quoted name with spaces to width 20. For example, a 17-character name gets 3 spaces,
   * and a name of 20 or more characters gets none.
   */
  public String toString() {
    int n = name.length();
    String spaces = new String("");
    for (int i = 0; i < 20 - n; i++) {
      spaces += " ";
    }
    return new String("\"" + this.name + "\"" + spaces +
                      ", επιτρεπόμενο πλήθος: " + this.allowedInstances);
  }
}
