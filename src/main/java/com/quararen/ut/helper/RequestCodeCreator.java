package com.quararen.ut.helper;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestCodeCreator {
  private static final AtomicInteger NEXT = new AtomicInteger(0x100);

  /** A request code not handed out before in this process. */
  public static int create() {
    return NEXT.getAndIncrement();
  }
}
