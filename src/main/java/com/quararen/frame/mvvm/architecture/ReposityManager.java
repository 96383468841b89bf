/*
 * Process-wide singleton that creates Retrofit service proxies for an interface class. Each call
 * reads the current API base and rebuilds the shared Retrofit only when there is none yet or its
 * base URL differs, so an environment switch takes effect on the next call. Responses are
 * unwrapped by EnvelopeConverterFactory and adapted by RxCallAdapterFactory.
 */
package com.quararen.frame.mvvm.architecture;

import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.quararen.renovace2.EnvelopeConverterFactory;
import com.quararen.renovace2.RxCallAdapterFactory;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class ReposityManager {
  private static final ReposityManager INSTANCE = new ReposityManager();
  private Retrofit retrofit;

  public static ReposityManager getInstance() {
    return INSTANCE;
  }

  /**
   * Synchronized so two threads cannot rebuild or swap retrofit at the same time.
   */
  public synchronized <T> T getReposity(Class<T> cls) {
    String base = EnvironmentConfig.getApiBase();
    if (retrofit == null || !retrofit.baseUrl().toString().equals(base)) {
      retrofit = new Retrofit.Builder().baseUrl(base)
          .client(new OkHttpClient.Builder().addInterceptor(chain -> {
            String uid = UserInfoManager.INSTANCE.getUserId();
            // Without a user id the request passes through unchanged; otherwise a uid header is
            // added.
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
