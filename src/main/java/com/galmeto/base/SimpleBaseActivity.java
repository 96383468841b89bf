/*
 * Base activity with its view model type fixed to the plain BaseViewModel.
 */
package com.galmeto.base;

import com.quararen.frame.mvvm.architecture.BaseViewModel;

public abstract class SimpleBaseActivity extends BaseActivity<BaseViewModel> {
}
