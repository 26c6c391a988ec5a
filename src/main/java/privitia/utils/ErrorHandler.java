/*
 * Reports exceptions and error messages. The static handlers print to standard error and forward
 * exceptions to the log4j logger, while a lazily created singleton holds a writer opened on an
 * error file in append mode.
 */
package privitia.utils;

import java.io.FileWriter;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

public class ErrorHandler {
  protected static Logger logCat=
      Logger.getLogger("privitia.utils");

  /**
   * volatile lets the double-checked locking in getInstance publish a fully constructed object to
   * other threads.
   */
  private static volatile ErrorHandler instance;
  private static FileWriter fileWriter;
  static PrintWriter diskOut;

  private ErrorHandler() {
  }

  private void init() {
    try {
      fileWriter = new FileWriter("C:\\diktioma.err", true);
      diskOut = new PrintWriter(fileWriter);
    }
    catch (Exception e) {
      System.err.println(
"        <-------------Caught Exception Begin------------->");
      e.printStackTrace();
      System.err.println(
"        <-------------Caught Exception End  ------------->");
    }
  }

  public static ErrorHandler getInstance () {
    if (instance == null) {
      synchronized (ErrorHandler.class) {
        // Checked again inside the lock because another thread may have created the instance
        // between the first test and taking the lock.
        if (instance == null) {
          instance = new ErrorHandler();
        }
      }
    }
    return instance;
  }

  /**
   * Synchronized on the class, so reports from concurrent threads do not interleave their console
   * output.
   */
  public static synchronized void handleException(Exception e, String context) {
    // Report the error on the console and in the log
    System.err.println("----------Exception Caught. Check error.log for details" +
                       "----------");
    System.err.println(e.getMessage());
    e.printStackTrace(System.err);

    logCat.error(e);
  }

  public static synchronized void handleException(Exception e) {
    handleException(e, null);
  }

  /**
   * A way to communicate errors to the user.
   * @param errorMessage the message to be posted
   */
  public static synchronized void postError(String errorMessage,
                                            Throwable e) {
    System.err.println("An Error Occured: " + errorMessage);
  }

  public static synchronized void postError(String errorMessage) {
    postError(errorMessage, null);
  }

  protected void finalize() throws Throwable {
  }

}
