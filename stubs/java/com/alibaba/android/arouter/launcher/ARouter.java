// Stand-in for ARouter's com.alibaba.android.arouter.launcher.ARouter (whose routes come from its build plugin).
// Routes here come from the @Route of the app's manifest activities and of the classes listed in
// META-INF/services/com.alibaba.android.arouter.facade.template.IProvider; @Autowired fields are
// filled by the X$$ARouter$$Autowired ISyringe classes.
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class ARouter {
  private static final ARouter INSTANCE = new ARouter();
  private static Application application;
  private Map<String, Class<?>> routes;
  private final Map<Class<?>, Object> providers = new HashMap<>();

  public static void init(Application app) {
    application = app;
  }

  /**
   * Unlike ARouter, which throws until init has run, this returns the instance at once. Without
   * init, the first lookup fails inside routes(), is logged, and leaves an empty route table for
   * good.
   */
  public static ARouter getInstance() {
    return INSTANCE;
  }

  public Postcard build(String path) {
    return new Postcard(path);
  }

  public void inject(Object target) {
    try {
      ((ISyringe) Class.forName(target.getClass().getName() + "$$ARouter$$Autowired").newInstance()).inject(target);
    } catch (ReflectiveOperationException e) {
      Log.w("ARouter::", "No autowired injector for " + target.getClass().getName());
    }
  }

  @SuppressWarnings("unchecked")
  public <T> T navigation(Class<? extends T> service) {
    for (Class<?> cls : routes().values()) {
      if (service.isAssignableFrom(cls)) {
        return (T) provider(cls);
      }
    }
    return null;
  }

  public static Context context() {
    return application;
  }

  public synchronized Class<?> route(String path) {
    return routes().get(path);
  }

  /**
   * Providers are only created with newInstance. ARouter also calls init(Context) on each one, a
   * method this IProvider does not declare.
   */
  synchronized Object provider(Class<?> cls) {
    Object instance = providers.get(cls);
    if (instance == null) {
      try {
        instance = cls.newInstance();
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException(e);
      }
      providers.put(cls, instance);
    }
    return instance;
  }

  private synchronized Map<String, Class<?>> routes() {
    if (routes == null) {
      routes = new HashMap<>();
      try {
        for (ActivityInfo info : application.getPackageManager()
            .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
          addRoute(info.name);
        }
        Enumeration<URL> serviceFiles = ARouter.class.getClassLoader().getResources("META-INF/services/" + IProvider.class.getName());
        while (serviceFiles.hasMoreElements()) {
          try (BufferedReader reader = new BufferedReader(new InputStreamReader(serviceFiles.nextElement().openStream(), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
              line = line.replaceAll("#.*", "").trim();
              if (!line.isEmpty()) {
                addRoute(line);
              }
            }
          }
        }
      } catch (Exception e) {
        Log.e("ARouter::", "Route scan failed", e);
      }
    }
    return routes;
  }

  private void addRoute(String className) {
    try {
      Route route = Class.forName(className).getAnnotation(Route.class);
      if (route != null) {
        routes.put(route.path(), Class.forName(className));
      }
    } catch (ClassNotFoundException | LinkageError e) {
      Log.w("ARouter::", "Route class not loadable: " + className);
    }
  }
}
