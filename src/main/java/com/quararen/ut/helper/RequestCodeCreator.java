/*
 * Hands out increasing request codes starting at 0x100 (256, then 257, and so on). The
 * AtomicInteger keeps them distinct across threads.
 */
package com.quararen.ut.helper;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestCodeCreator {
  private static final AtomicInteger NEXT = new AtomicInteger(0x100);

  public static int create() {
    return NEXT.getAndIncrement();
  }
}
