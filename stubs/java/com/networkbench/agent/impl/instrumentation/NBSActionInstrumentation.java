// Stand-in for NetworkBench (Tingyun APM) com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation: no-ops.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSActionInstrumentation {
  public static void onClickEventEnter(View view, Object listener) {
  }

  public static void onClickEventExit() {
  }

  public static void onLongClickEventEnter(View view, Object listener) {
  }

  public static void onLongClickEventExit() {
  }

  public static void onKeyDownAction(int keyCode, String name) {
  }
}
