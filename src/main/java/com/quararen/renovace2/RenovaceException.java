/*
 * Carries the nonzero envelope code with its message; errorCode and getCode return the same value.
 */
package com.quararen.renovace2;

public class RenovaceException extends RuntimeException {
  private final int code;

  public RenovaceException(int code, String msg) {
    super(msg);
    this.code = code;
  }

  public int errorCode() {
    return code;
  }

  public int getCode() {
    return code;
  }
}
