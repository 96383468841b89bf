/*
 * Callback wrapper that forwards a result to an observer only while the owner's lifecycle is not
 * destroyed. onComplete detaches the observer, so any later results are dropped.
 */
package com.galmeto.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public class LifeCircleCall<T> {
    private LifecycleOwner owner;
    private Observer<T> observer;

    public LifeCircleCall(LifecycleOwner owner, Observer<T> observer) {
        this.owner = owner;
        this.observer = observer;
    }

    public void onSuccess(T t) {
        if (observer != null && owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
            observer.onChanged(t);
        }
    }

    public void onComplete() {
        observer = null;
    }
}
