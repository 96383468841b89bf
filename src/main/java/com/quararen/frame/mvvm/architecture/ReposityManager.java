package com.quararen.frame.mvvm.architecture;

import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.quararen.renovace2.EnvelopeConverterFactory;
import com.quararen.renovace2.RxCallAdapterFactory;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Hands out the Retrofit proxies of the repository interfaces, built on the current API base.
 */
public class ReposityManager {
  private static final ReposityManager INSTANCE = new ReposityManager();
  private Retrofit retrofit;

  public static ReposityManager getInstance() {
    return INSTANCE;
  }

  public synchronized <T> T getReposity(Class<T> cls) {
    String base = EnvironmentConfig.getApiBase();
    // Rebuilt when the base changes (a test or the start points it at another stub server).
    if (retrofit == null || !retrofit.baseUrl().toString().equals(base)) {
      retrofit = new Retrofit.Builder().baseUrl(base)
          // Who asks: the server answers per user (e.g. the caller's own place in a room's mic queue).
          .client(new OkHttpClient.Builder().addInterceptor(chain -> {
            String uid = UserInfoManager.INSTANCE.getUserId();
            return chain.proceed(uid == null ? chain.request() : chain.request().newBuilder().header("uid", uid).build());
          }).build())
          .addConverterFactory(new EnvelopeConverterFactory())
          .addCallAdapterFactory(new RxCallAdapterFactory())
          .build();
    }
    return retrofit.create(cls);
  }

  public <T> T obtain(Class<T> cls) {
    return getReposity(cls);
  }
}
