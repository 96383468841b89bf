package com.galmeto.base;

import com.quararen.frame.mvvm.architecture.BaseViewModel;

/**
 * A BaseFragment for screens with no view model of their own.
 */
public abstract class SimpleBaseFragment extends BaseFragment<BaseViewModel> {
}
