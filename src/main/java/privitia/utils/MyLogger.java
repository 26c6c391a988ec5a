/*
 * Lazily created singleton that, once init runs, writes text to privitia.log through a PrintWriter
 * over an OutputStreamWriter over an appending FileOutputStream. getInstance uses double-checked
 * locking on a volatile field.
 */
package privitia.utils;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

public class MyLogger {

  protected static Logger logCat=
      Logger.getLogger("privitia.utils");
  
  private static volatile MyLogger instance;
  private FileOutputStream fileStream;
  private OutputStreamWriter streamWriter;
  private PrintWriter diskOut;

  private MyLogger() {
  }

  private void init() {
    try {
      // Opens privitia.log relative to the working directory. Append mode keeps earlier entries.
      // Text is encoded with the GREEK charset.
      fileStream = new
             FileOutputStream("privitia.log",
                                            true);
      streamWriter = new
           OutputStreamWriter(fileStream,
                              "GREEK");
      diskOut = new
                     PrintWriter
                     (streamWriter);

    }
    catch (Exception e) {
      // If any stream fails to open, the later ones are not created, so the fields from the failed
      // step onward stay null; the exception is only printed.
      System.err.println(
"        <-------------Caught Exception Begin------------->");
      e.printStackTrace();
      System.err.println(
"        <-------------Caught Exception End  ------------->");

    }

  }

  public static MyLogger getInstance () {
    if (instance == null) {
      synchronized (MyLogger.class) {
        if (instance == null) {
          instance = new MyLogger();
        }
      }
    }
    return instance;
  }

 protected void finalize() throws Throwable {
 }

/**
 * Shares the MyLogger.class lock with the creation block in getInstance.
 */
public static synchronized void println(String s){
}
public static synchronized void print(String s){
}

}
