// Stand-in for NetworkBench (Tingyun APM) com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation: hands on to BitmapFactory.
package com.networkbench.agent.impl.instrumentation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class NBSBitmapFactoryInstrumentation {
  public static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options) {
    return BitmapFactory.decodeResource(res, id, options);
  }
}
