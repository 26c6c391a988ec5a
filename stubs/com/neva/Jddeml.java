/*
 * Stand-in for com.neva.Jddeml, the commercial Windows DDE library through which the front end
 * (privitia.exe) talks to the client. It reads the front end's transactions from standard input,
 * one a line:
 *   connect | disconnect | poke ITEM DATA | execute DATA | request ITEM | advstart ITEM | advstop ITEM
 * and writes to standard output what DDE would hand the front end:
 *   request ITEM -> DATA | request ITEM -> (no data) | advise ITEM -> DATA
 */
package com.neva;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class Jddeml {

  private static final String[] COMMANDS =
      {"poke", "execute", "request", "advstart", "advstop", "connect", "disconnect"};
  private static final int[] TYPES = {1, 2, 3, 4, 5, 10, 11};

  private final String topic;
  private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
  private int type;
  private String item = "";
  private byte[] data;

  public Jddeml(String service, String topic) {
    this.topic = topic;
  }

  public boolean ddeStartService() {
    return true;
  }

  public void ddeStopService() {
  }

  /** Any number but 1 (CF_TEXT), so a format registered here is never taken for text. */
  public static int ddeRegisterClipboardFormat(String name) {
    return 0xC000;
  }

  public boolean setAdvLoopList(String[][] topics) {
    return true;
  }

  /** Reads the next transaction; -1 at the end of input. */
  public int ddeWait() {
    for (;;) {
      String line;
      try {
        line = in.readLine();
      } catch (IOException e) {
        return -1;
      }
      if (line == null)
        return -1;
      line = line.trim();
      String[] words = line.split(" ", line.startsWith("execute") ? 2 : 3);
      for (int i = 0; i < COMMANDS.length; i++) {
        if (COMMANDS[i].equalsIgnoreCase(words[0])) {
          type = TYPES[i];
          item = (type != 2 && words.length > 1) ? words[1] : "";
          String rest = type == 2 ? (words.length > 1 ? words[1] : null)
                                  : (words.length > 2 ? words[2] : null);
          data = rest == null ? null : rest.getBytes();
          return 0;
        }
      }
      if (!words[0].equals(""))
        System.out.println("unknown transaction: " + line);
    }
  }

  public int TransactionType() {
    return type;
  }

  public String Item() {
    return item;
  }

  public String Topic() {
    return topic;
  }

  public byte[] Data() {
    return data;
  }

  public int DataSize() {
    return data == null ? 0 : data.length;
  }

  public int ddeConvHandle() {
    return 1;
  }

  public int DataFormatRequested() {
    return 1;
  }

  public void ddeProcessRequest(byte[] answer, int length, int format, int conv) {
    try {
      System.out.println("request " + item + " -> " + new String(answer, 0, length, "GREEK"));
    } catch (UnsupportedEncodingException e) {
      System.out.println("request " + item + " -> " + new String(answer, 0, length));
    }
  }

  public void ddeProcessRequest(byte[] answer, int conv) {
    System.out.println("request " + item + " -> (no data)");
  }

  public void ddePostAdvise(String topic, String item, String data) {
    System.out.println("advise " + item + " -> " + data);
  }
}
