package com.galmeto.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

/**
 * 跟随生命周期的回调：结果只在 owner 还没销毁时交给 observer。
 */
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

    /** 请求结束，不再回调 */
    public void onComplete() {
        observer = null;
    }
}
