package com.galmeto.base;

import com.quararen.frame.mvvm.architecture.BaseViewModel;

/**
 * A BaseActivity for screens with no view model of their own.
 */
public abstract class SimpleBaseActivity extends BaseActivity<BaseViewModel> {
}
