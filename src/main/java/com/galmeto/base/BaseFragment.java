/*
 * Gives fragments the same view-model wiring as the activity base: toast LiveData shows a toast on
 * the host activity, and loading LiveData shows or hides a LoadDialog created on first use. It
 * keeps the attached context for the analytics agent's pause and resume calls and pauses
 * ImageLoader requests alongside the fragment. It hides the dialog when the view is destroyed and
 * offers EventBus helpers that check registration first.
 */
package com.galmeto.base;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.quararen.frame.mvvm.FinalVMFragment;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.imageloader.ImageLoader;
import com.quararen.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment<M extends BaseViewModel> extends FinalVMFragment<M> {
  /**
   * Null until onAttach runs.
   */
  protected Context mContext;
  private LoadDialog loadDialog = null;

  /**
   * 隐藏菊花
   */
  protected void hideLoadDialog() {
    if (loadDialog != null && loadDialog.isShowing()) {
      loadDialog.dismiss();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    hideLoadDialog();
  }

  @Override
  protected void onFragmentCreateStart() {
    super.onFragmentCreateStart();
    if (viewModel != null) {
      viewModel.getShowToastLiveData().observe(this, new Observer<String>() {
        @Override
        public void onChanged(@Nullable String msg) {
          ToastUtil.show(getActivity(), msg);
        }
      });

      viewModel.getShowLoadingLiveData().observe(this, new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean showLoading) {
          // The Boolean is unboxed, so only true or false may be posted.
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
  public void onPause() {
    // Pause is reported before super.onPause, while resume is reported after super.onResume.
    MobclickAgent.onPause(mContext);
    ImageLoader.pauseRequests(this);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(mContext);
    ImageLoader.resumeRequests(this);
  }

  protected void registEventBus(Object obj) {
    // EventBus throws if an object is registered twice, so registration happens only when the
    // object is not already registered.
    if (!EventBus.getDefault().isRegistered(obj)) {

      EventBus.getDefault().register(obj);
    }
  }

  protected void showLoadDialog(@Nullable String msg) {
    if (loadDialog == null) {
      // Built from getActivity() at the first show, so that first show needs the fragment
      // attached.
      loadDialog = new LoadDialog(this.getActivity());
    }
    loadDialog.showOnce(msg);
  }

  protected void unregisterEventBus(Object obj) {
    if (EventBus.getDefault().isRegistered(obj)) {
      EventBus.getDefault().unregister(obj);
    }
  }
}
