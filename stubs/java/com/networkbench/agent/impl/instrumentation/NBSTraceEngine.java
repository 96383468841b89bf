// Stand-in for NetworkBench (Tingyun APM) com.networkbench.agent.impl.instrumentation.NBSTraceEngine: no-ops.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {
  public static void startTracing(String name) {
  }
}
