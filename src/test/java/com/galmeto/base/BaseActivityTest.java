/*
 * Robolectric test that checks a BaseActivity subclass gets a view model built from its intent
 * extras, is locked to portrait, and reacts to the view model's toast and loading LiveData. It
 * then checks that repositories, whether reached through ReposityManager or the view model, unwrap
 * server responses. A host-config request and a failing auto-login run together, and the main
 * looper is idled until both have answered.
 */
package com.galmeto.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;

import com.galmeto.base.bean.HostConfig;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.service.config.ConfigReposity;
import com.galmeto.base.service.login.LoginReposity;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.renovace2.RenovaceException;

import host.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
  public static class ProbeViewModel extends BaseViewModel {
    final String topic;

    public ProbeViewModel(Application application, Bundle arguments) {
      super(application, arguments);
      topic = arguments.getString("topic");
    }
  }

  public static class ProbeActivity extends BaseActivity<ProbeViewModel> {
    @Override
    protected int requestLayoutId() {
      return android.R.layout.simple_list_item_1;
    }

    ProbeViewModel vm() {
      return viewModel;
    }
  }

  @Test
  public void screenGetsItsViewModelAndRepositoriesUnwrapTheEnvelope() {
    String base = StubServer.baseUrl();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProbeActivity.class).putExtra("topic", "t1");
    ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class, intent).setup().get();
    assertEquals("t1", activity.vm().topic);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    activity.vm().getShowToastLiveData().setValue("hello");
    assertEquals("hello", ShadowToast.getTextOfLatestToast());
    activity.vm().getShowLoadingLiveData().setValue(true);
    assertTrue(activity.getLoadDialog().isShowing());

    // Java lambdas capture only effectively final locals, so they store their results in this
    // array. Index 0 holds the config, 1 the login error, and 2 whether the config arrived on the
    // main thread.
    Object[] got = new Object[3];
    ReposityManager.getInstance().getReposity(ConfigReposity.class).getHostConfig(EnvironmentConfig.HOST_CONFIG)
        .subscribe(config -> {
          got[0] = config;
          got[2] = Looper.myLooper() == Looper.getMainLooper();
        });
    activity.vm().getRepo(LoginReposity.class).autoLogin("no-such-user").subscribe(m -> { }, e -> got[1] = e);
    long end = System.currentTimeMillis() + 5000;
    // The callbacks run only while the main looper is idled, as got[2] confirms. The loop gives up
    // after 5 seconds, and a missing result then fails the casts below.
    while ((got[0] == null || got[1] == null) && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(base, ((HostConfig) got[0]).getHost());
    assertEquals(true, got[2]);
    // An unknown user makes auto-login fail with a RenovaceException carrying code 401.
    assertEquals(401, ((RenovaceException) got[1]).errorCode());
  }
}
