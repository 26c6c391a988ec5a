/*
 * Formats durations in milliseconds as H:MM:SS.mmm and instants in the locale's full date and time
 * style.
 */
package privitia.utils;

import java.text.DateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Περιέχει βοηθητικές χρήσιμες μεθόδους πανταχού χρήσεως αν αλλαζει τοτε αλλαζει
 * παντου!!!!
 */

public class TimeUtilities {

  protected static Logger logCat=
      Logger.getLogger("privitia.utils");

  //=========================================================

  private static DateFormat df = DateFormat.
      getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);

  //================================================================

  public static String measureTime(long before, long after) {
    // Κατασκευάζει ενα String μορφής  HHH:MM:SS.XXX απο το πέρασμα χρόνου
    return measureTime(after - before);
  } // End of measureTime()

  //*****************************************************

  public static String measureTime(long time) {

    // Example: 3723045 ms gives secs 3723, hours 1, remainder 123, minutes 2, seconds 3 and millis
    // 45, so the result is 1:02:03.045. Hours are never padded or capped, and a negative time puts
    // minus signs inside the fields.
    StringBuffer s = new StringBuffer("");
    long secs = time / 1000;

    long hours = (secs / 3600);
    secs = secs % 3600;
    s.append(hours + ":");

    long minutes = (secs / 60);
    long seconds = secs % 60;
    if (minutes >= 10) {
      s.append(minutes + ":");
    }
    else {
      s.append("0" + minutes + ":");
    }

    long millis = time % 1000;
    if (seconds >= 10) {
      s.append(seconds + ".");
    }
    else {
      s.append("0" + seconds + ".");
    }

    if (millis >= 100) {
      s.append(millis);
    }
    else if (millis >= 10) {
      s.append("0" + millis);
    }
    else {
      s.append("00" + millis);
    }

    return new String(s);
  } // End of measureTime()


  public static String toStringDate(long time) {
    // Uses the default locale and time zone in effect when df was created at class load.
    return df.format(new Date(time));
  }

} // End of TimeUtilities class
