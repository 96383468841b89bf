/*
 * Base for dialogs that inflate a layout id and then run two hooks once the view exists.
 * onCreateView inflates getViewLayoutId, and onViewCreated calls createViewModelAndObserveLiveData
 * before init, so init can rely on both the view and any observers. Results go to one optional
 * BaseDialogListener.
 */
package com.galmeto.base.dialog.lifecycledialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseDialogFragment extends DialogFragment {
  /**
   * Every method has an empty default, so a listener overrides only the callbacks it needs;
   * SimpleDialogListener is a ready no-op type.
   */
  public interface BaseDialogListener {
    default void onDialogPositiveClick(@NonNull DialogFragment dialog, @NonNull Object data) {
    }

    default void onDialogNegativeClick(@NonNull DialogFragment dialog, @NonNull Object data) {
    }

    default void onDismiss(@NonNull DialogFragment dialog, @NonNull Object data) {
    }
  }

  public static class SimpleDialogListener implements BaseDialogListener {
  }

  protected BaseDialogListener defaultListener;

  /**
   * Returns this so that setting the listener can be chained with show.
   */
  public BaseDialogFragment setDefaultListener(BaseDialogListener listener) {
    defaultListener = listener;
    return this;
  }

  public BaseDialogFragment show(FragmentManager manager) {
    // Tags the fragment with the simple name of its class.
    show(manager, getClass().getSimpleName());
    return this;
  }

  public abstract int getViewLayoutId();

  public void init() {
  }

  public void createViewModelAndObserveLiveData() {
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(getViewLayoutId(), container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    createViewModelAndObserveLiveData();
    init();
  }
}
