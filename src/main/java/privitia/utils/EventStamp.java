package privitia.utils;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Ένα αντικείμενο της κλάσης αυτής μπορεί να χρησιμοποιηθεί για το "σήμασμα"
 * ενός γεγονότος. Κρατάει πληροφορία για το πλήθος  και την ώρα που έγινε το
 * γεγονός.
 *
 * @see     <code>java.io.Serializable</code>
 */

public class EventStamp implements Serializable {

  protected static Logger logCat=
      Logger.getLogger("privitia.utils");

  private int counter;

  private long time;



  /**
   * The counter starts at 0. time is the creation instant in epoch milliseconds.
   */
  public EventStamp() {
    counter = 0;
    // Initialize the instance variables
    time = System.currentTimeMillis();
  }

//================================================================

  public EventStamp(int id) {
    this.counter = id;
    this.time = System.currentTimeMillis();
  }

  /**
   * Uses only counter. This stays consistent with equals, because equal stamps always share a
   * counter.
   */
  public int hashCode() {
    return counter;
  }

  public int getCounter() {
    return counter;
  }

//================================================================

  public long getTime() {
    return time;
  }

//================================================================

  public String getFormatedTime() {
    return Utilities.longToDate(time);
  }

//================================================================

  public boolean equals(Object eventStamp) {
    // Stamps are equal only when both the counter and the creation millisecond match. Two stamps
    // with the same counter created in the same millisecond compare equal.
    if ( ! (eventStamp instanceof EventStamp)) return false;
    EventStamp e = (EventStamp) eventStamp;
    if (e.counter == this.counter && e.time == this.time) return true;
    else
      return false;
  }

  public String toString() {
    return new String("(" + counter + ", " +
                      getFormatedTime() + ")");
  }

} // End of EventStamp class
