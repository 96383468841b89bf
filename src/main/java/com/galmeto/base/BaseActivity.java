/*
 * Provides a shared activity base on top of FinalVMActivity. It forces portrait orientation, picks
 * toolbar colours and the back icon from the dark-mode setting, and routes the view model's toast
 * and loading LiveData to a toast and a lazily created LoadDialog. It reports resume and pause to
 * the analytics agent. Event-bus registration, permissions, theme change, lifecycle binding and
 * lifecycle callbacks are handed to an ActivityProxyImpl, which onActivityCreateStart creates, so
 * each delegating method needs that step to have run first.
 */
package com.galmeto.base;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.quararen.frame.mvvm.FinalVMActivity;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.logger.LogUtil;
import com.quararen.permission.PermissionHelper;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.utils.DarkModeManager;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity<M extends BaseViewModel> extends FinalVMActivity<M> implements IActivityProxy {
  /**
   * This stays null until the first showLoadDialog call, which is why hideLoadDialog checks for
   * null.
   */
  private LoadDialog loadDialog = null;
  /**
   * Set in onActivityCreateStart; any delegating call made before then finds null.
   */
  private ActivityProxyImpl activityProxy = null;

  /**
   * 切换到黑暗模式
   */
  private void initDarkMode() {
    setTitleTextColorRes(R.color.color_title_text_normal_n);
    if (null != this.getToolbar()) {
      this.getToolbar().setBackgroundResource(R.color.color_title_back_normal_n);
    }
  }

  /**
   * 切换到正常模式
   */
  private void initNormalMode() {
    setTitleTextColorRes(R.color.color_title_text_normal);
    if (null != this.getToolbar()) {
      this.getToolbar().setBackgroundResource(R.color.color_title_back_normal);
    }
  }

  @Override
  public <T> IActivityProxy.LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event) {
    return activityProxy.bindUntilEvent(event);
  }

  @Override
  public void changeTheme() {
    activityProxy.changeTheme();
  }

  @NonNull
  @Override
  public AppCompatDelegate getDelegate() {
    return SkinAppCompatDelegateImpl.get(this, this);
  }

  public LoadDialog getLoadDialog() {
    return loadDialog;
  }

  @Override
  public PermissionHelper getPermissionHelper() {
    return activityProxy.getPermissionHelper();
  }

  /**
   * 隐藏菊花
   */
  protected void hideLoadDialog() {
    if (loadDialog != null && loadDialog.isShowing()) {
      loadDialog.dismiss();
    }
  }

  @Override
  protected void initView(View view) {
    // The dark branch needs both dark mode on and isSupportDark true. isSupportDark returns false
    // here, so a subclass that does not override it always gets the normal colours.
    if (DarkModeManager.isDarkMode() && isSupportDark()) {
      this.initDarkMode();
    } else {
      this.initNormalMode();
    }
  }

  /**
   * activity 创建开始
   */
  @Override
  protected void onActivityCreateStart() {
    // The proxy is built before super.onActivityCreateStart, so calls made during the parent's
    // start already find it.
    activityProxy = new ActivityProxyImpl(this);
    super.onActivityCreateStart();
    // The logged name is BaseActivity's own class name, not the subclass's, so every activity logs
    // the same text.
    LogUtil.log("onCreate--> " + BaseActivity.class.getName());
    // Without a view model no observers are attached, and the toast and loading LiveData have no
    // effect.
    if (viewModel != null) {
      viewModel.getShowToastLiveData().observe(this, new Observer<String>() {
        @Override
        public void onChanged(@Nullable String msg) {
          ToastUtil.show(BaseActivity.this, msg);
        }
      });

      viewModel.getShowLoadingLiveData().observe(this, new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean showLoading) {
          // The Boolean is unboxed here, so only true or false may be posted.
          if (showLoading) {
            showLoadDialog(null);
          } else {
            hideLoadDialog();
          }
        }
      });
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //强制竖屏
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  @Override
  protected void onDestroy() {
    // The proxy is torn down and Glide's memory cache cleared before super.onDestroy runs.
    activityProxy.onDestroy();
    Glide.get(getApplicationContext()).clearMemory();

    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
    activityProxy.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    activityProxy.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
    activityProxy.onStart();
  }

  @Override
  protected void preDestroy() {
    // Dismisses a still-visible loading dialog before the activity is destroyed.
    hideLoadDialog();
  }

  @Override
  public void registerEventBus(Object obj) {
    activityProxy.registerEventBus(obj);
  }

  @Override
  protected int requestNavigationIcon() {
    if (DarkModeManager.isDarkMode() && isSupportDark()) {
      return R.drawable.nav_dark_arrow_night;
    } else {
      return R.drawable.btn_back_black;
    }
  }

  @Override
  protected Drawable requestToolBarBackground() {
    // The drawable is resolved from requestToolBarBackgroundRes, so a subclass changes the toolbar
    // background by overriding that resource id.
    return ContextCompat.getDrawable(this, this.requestToolBarBackgroundRes());
  }

  protected int requestToolBarBackgroundRes() {
    return R.drawable.base_shape_toolbar_bg;
  }

  protected void showLoadDialog(@Nullable String msg) {
    if (loadDialog == null) {
      loadDialog = new LoadDialog(this);
    }
    // Reuses the single dialog instance; the LiveData path always passes a null message.
    loadDialog.showOnce(msg);
  }

  @Override
  public void unregisterEventBus(Object obj) {
    activityProxy.unregisterEventBus(obj);
  }

  @Override
  protected boolean checkData(Bundle savedInstanceState) {
    // Always true, so no saved-state check stops creation.
    return true;
  }

  protected boolean isSupportDark() {
    return false;
  }

  @Override
  protected boolean isTitleCenter() {
    return true;
  }
}
