/*
 * Stand-in for com.neva.Coroutine, the byte helpers of the commercial Windows DDE library:
 * little-endian writes into a byte array, as DDEServer.buildXLTable uses them.
 */
package com.neva;

public class Coroutine {

  public static void setWORDAtOffset(byte[] bytes, int value, int offset) {
    bytes[offset] = (byte) value;
    bytes[offset + 1] = (byte) (value >> 8);
  }

  public static void setBYTEAtOffset(byte[] bytes, int value, int offset) {
    bytes[offset] = (byte) value;
  }
}
