/*
 * Base fragment that builds its view model in onCreate and runs a fixed setup sequence once the
 * view exists. onCreate fills viewModel through FinalVMActivity.createViewModel and then calls
 * onFragmentCreateStart. onCreateView inflates the layout id from requestLayoutId. onViewCreated
 * then calls initData, initView, observeLiveData and setViewData in that order, so every hook can
 * read viewModel.
 */
package com.quararen.frame.mvvm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;

public abstract class FinalVMFragment<M extends ViewModel> extends Fragment {
  protected M viewModel;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getClass() passes the concrete subclass, not this base class. requireActivity() throws if
    // the fragment is not attached yet.
    viewModel = FinalVMActivity.createViewModel(this, getClass(), requireActivity().getApplication(), getArguments());
    onFragmentCreateStart();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(requestLayoutId(), container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initData(getArguments());
    initView(view);
    observeLiveData();
    setViewData(savedInstanceState);
  }

  protected abstract int requestLayoutId();

  protected void onFragmentCreateStart() {
  }

  protected void initData(Bundle arguments) {
  }

  protected void initView(View rootView) {
  }

  protected void observeLiveData() {
  }

  protected void setViewData(Bundle savedInstanceState) {
  }

  public FragmentManager getSupportFM() {
    return getChildFragmentManager();
  }

  public Window getWindow() {
    return requireActivity().getWindow();
  }
}
