// Stand-in for NetworkBench (Tingyun APM) com.networkbench.agent.impl.instrumentation.NBSTraceUnit: an empty type.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
