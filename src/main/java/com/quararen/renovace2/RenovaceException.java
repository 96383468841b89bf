package com.quararen.renovace2;

/**
 * The server answered with a non-zero code in its {code,msg,data} envelope.
 */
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
