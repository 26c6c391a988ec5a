/*
 * Checked exception that carries an optional host name next to its message.
 */
package privitia.utils;

import org.apache.log4j.Logger;

/**
 *
 * @navassoc - - - ErrorHandler
 *
 */
public class PrivitiaException extends Exception {
  protected static Logger logCat=
      Logger.getLogger("privitia.utils");

  private String hostName;

  public PrivitiaException() {
    super();
  }

  public PrivitiaException(String errorMessage) {
    super(errorMessage);
    this.hostName = new String("");
  }

  /**
   * Chains to the message constructor, which sets an empty host, then replaces it with a copy of
   * host; a null host throws NullPointerException.
   */
  public PrivitiaException(String errorMessage, String host) {
    this(errorMessage);
    this.hostName = new String(host);
  }

  public String getHostName() {
    return new String(hostName);
  }

}
