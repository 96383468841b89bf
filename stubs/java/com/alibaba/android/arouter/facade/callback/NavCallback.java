// Stand-in for ARouter's com.alibaba.android.arouter.facade.callback.NavCallback.
package com.alibaba.android.arouter.facade.callback;

import com.alibaba.android.arouter.facade.Postcard;

public abstract class NavCallback {
  public void onLost(Postcard postcard) {
  }

  public abstract void onArrival(Postcard postcard);
}
