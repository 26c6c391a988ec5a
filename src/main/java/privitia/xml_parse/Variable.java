package privitia.xml_parse;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * a named integer value
 *
 */
public class Variable extends Object implements Serializable {
  protected static Logger logCat =
    Logger.getLogger("privitia.xml_parse");

  /**
   * name of variable
   */
  public String name = new String();
  /**
   * value of variable
   */
  public int value = 0;
  /**
   * was it changed?
   */
  public boolean changed = false;
  /**
   * is it currently selected?
   */
  public boolean selected = false;

  /**
   * is it a user variable?
   */
  public boolean isUserVariable = false;

  public Variable() {
    super();
  }

  /**
   * returns a copy of this variable
   */
  public Variable copy() {
    // All fields are copied, so changing the copy leaves this variable unchanged.
    Variable result = new Variable();
    result.name = new String(this.name);
    result.value = this.value;
    result.changed = this.changed;
    result.selected = this.selected;
    result.isUserVariable = this.isUserVariable;
    return result;
  }

  /**
   * name without the part up to the first dot
   */
  public String toString() {
      // For a name like "bob.hp" this gives "hp"; with no dot the index is -1, so the whole name
      // is returned.
      int pos = name.indexOf(".");
      String res = name.substring(pos + 1);
      return new String(res);
  }
}
