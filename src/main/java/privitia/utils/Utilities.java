/*
 * Static helpers used across the program: render a Vector as a bracketed list or as repeated XML
 * elements, re-encode strings through the GREEK charset, zero-pad numbers, format times, print to
 * the console and report errors. Error code 1 stops the JVM.
 */
package privitia.utils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Παρέχει μεθόδους οι οποίες χρησιμοποιούνται από πολλές άλλες κλάσεις
 */

public class Utilities implements Constants {
  protected static Logger logCat=
      Logger.getLogger("privitia.utils");

  /**
   * Μετατρέπει μια διάνισμα Strings σε δομή της μορφής:   [string1,string2, ...]
   * με χρήση στο DDE
   **/
  public static String toDDEValue(Vector v) {
    // Example: a Vector of a and b gives [a,b], and an empty one gives []. Elements are rendered
    // with toString, so a null element throws NullPointerException.
    int n = v.size();
    String str = "[";
    if (n > 0) {
      str = str + v.elementAt(0).toString();
    }
    for (int i = 1; i < n; i++) {
      str = str + "," + v.elementAt(i).toString();
    }
    str = str + "]";
    return str;
  }

  /**
   * Μετατρέπει ένα διάνυσμα  Strings σε δομή της μορφής: ["string1", "string2", ...]
   * με χρήση στο DDE
   **/
  public static String toQuotedDDEValue(Vector v) {
    int n = v.size();
    String str = "[";
    if (n > 0) {
      str = str + "\"" + v.elementAt(0).toString() +
            "\"";
    }
    for (int i = 1; i < n; i++) {
      str = str + ",\"" + v.elementAt(i).toString() +
            "\"";
    }
    str = str + "]";
    return str;
  }

  public static String toXMLValue(Vector v, String tag, String tab) {
    String xmlValue = "";
    // Output starts with a newline and tab and follows every element with another. For tag item, a
    // tab of two spaces and one element x, it is newline, two spaces, <item>x</item>, newline, two
    // spaces. Elements must be Strings or the cast fails.
    String newLineAndTabs = Constants.NEWLINE + tab;
    xmlValue += newLineAndTabs;
    int n = v.size();
    for (int i = 0; i < n; i++) {

      xmlValue += "<" + tag + ">" + (String) v.elementAt(i) +
          "</" + tag + ">" + newLineAndTabs;
    }
    return (xmlValue);
  }

  public static void handleException(Exception e) {
    System.out.println(" -----  CAUGHT EXCEPTION  BEGIN----");
    // Only this overload routes through ErrorHandler. Both overloads then call alertError, but
    // this one passes 0, which never exits.
    ErrorHandler.handleException(e);
    System.out.println(e.getMessage());
    e.printStackTrace();
    System.out.println(" -----  CAUGHT EXCEPTION  END  ----");
    alertError("",0);
  }

  public static void handleException(Exception e, int code) {
    System.out.println(" -----  CAUGHT EXCEPTION  BEGIN----");
    System.out.println(e.getMessage());
    e.printStackTrace();
    System.out.println(" -----  CAUGHT EXCEPTION  END  ----");
    alertError("",code);
  }

  // Encodes the given string to the GREEK character set
  public static String GREncoder(String str) {
    try {
      // getBytes without a charset uses the platform default, then the bytes are read back as
      // GREEK. GRDecoder does the reverse, so text comes back unchanged only where both charsets
      // map the characters to the same bytes.
      byte[] initial = str.getBytes();
      return new String(initial, "GREEK");
    }
    catch (UnsupportedEncodingException ue) {
      handleException(ue);
      return str;
    }
  }

  // Decode the given string from the GREEK character set
  public static String GRDecoder(String str) {

    try {
      byte[] initial = str.getBytes("GREEK");
      return new String(initial);
    }
    catch (UnsupportedEncodingException ue) {
      handleException(ue);
      return str;
    }
  }

  public static String integer2text(int i, int n) {
    // Prepends ten zeros and keeps the last n characters: 7 with n 2 gives 07, 123 with n 2 gives
    // 23, and -5 with n 3 gives 0-5. When n is larger than the string, the whole string is
    // returned.
    String str = new String("0000000000" + i);
    int len = str.length();
    int start = len - n;
    if (start >= 0) {
      return str.substring(start);
    }
    else {
      return str;
    }
  }

  public static String longToDate(long time) {
    GregorianCalendar calendar = new GregorianCalendar();
    calendar.setTime(new Date(time));

    StringBuffer str = new StringBuffer();
    str.append(new String("" + integer2text(calendar.get(Calendar.HOUR_OF_DAY), 2)));
    str.append(new String(":" + integer2text(calendar.get(Calendar.MINUTE), 2)));
    str.append(new String(":" + integer2text(calendar.get(Calendar.SECOND), 2)));
    str.append(new String("." + integer2text(calendar.get(Calendar.MILLISECOND), 3)));
    str.append(new String("  " + integer2text(calendar.get(Calendar.DAY_OF_MONTH), 2)));
    // Calendar months start at 0, so 1 is added to print January as 01.
    str.append(new String(
        "/" + integer2text(calendar.get(Calendar.MONTH) + 1, 2)));
    str.append(new String(
        "/" + integer2text(calendar.get(Calendar.YEAR), 4)));

    return str.toString();
  }

  public static String timeToString(long time) {
    long tottime = time / 1000;
    int mselapsed = (int) (time % 1000);

    // The cast binds before the division, so tottime is narrowed to int before the hours are
    // computed.
    int hr = (int) tottime / 3600;
    long elapsed = tottime % 3600;
    int min = (int) elapsed / 60;
    int sec = (int) (elapsed % 60);
    String str = new String("" + hr + ":" + integer2text(min, 2) +
                            ":" + integer2text(sec, 2) + "." +
                            integer2text(mselapsed, 3));
    return str;
  }

  public static void logPrintln(String s) {
    System.out.println(s);
  }

  public static void logPrintln() {
    System.out.println();
  }

  public static void logPrint(String s) {
    System.out.print(s);
  }

  public static void alertError(String errMsg,int code) {
    System.out.println("!!!!!!!!!!!!!!! ERROR !!!!!!!!!!!!!!!");
    System.out.println(errMsg);
    // code 1 ends the program
    if (code == 1) {
      System.exit(0);
    }
  }
}
