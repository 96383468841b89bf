// Stand-in for ARouter's com.alibaba.android.arouter.facade.annotation.Route (kept at run time, read by the ARouter stand-in).
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
  String path();
}
