/*
 * Rx error handler that posts the throwable's message to the view model's toast LiveData. setValue
 * requires the main thread, so errors must arrive on it.
 */
package com.galmeto.base;

import com.quararen.frame.mvvm.architecture.BaseViewModel;

import io.reactivex.functions.Consumer;

public class ToastConsumer implements Consumer<Throwable> {
    private final BaseViewModel viewModel;

    public ToastConsumer(BaseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Throwable throwable) {
        viewModel.getShowToastLiveData().setValue(throwable.getMessage());
    }
}
