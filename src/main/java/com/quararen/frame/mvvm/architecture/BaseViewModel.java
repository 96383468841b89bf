/*
 * Shared view-model base that gives the UI a toast channel and a loading channel. It also hands
 * out repository instances from the ReposityManager singleton. The arguments bundle is accepted
 * but not stored.
 */
package com.quararen.frame.mvvm.architecture;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class BaseViewModel extends AndroidViewModel {
  private final MutableLiveData<String> showToastLiveData = new MutableLiveData<>();
  private final MutableLiveData<Boolean> showLoadingLiveData = new MutableLiveData<>();

  public BaseViewModel(@NonNull Application application, @Nullable Bundle arguments) {
    super(application);
  }

  public MutableLiveData<String> getShowToastLiveData() {
    return showToastLiveData;
  }

  public MutableLiveData<Boolean> getShowLoadingLiveData() {
    return showLoadingLiveData;
  }

  /**
   * Each call goes through ReposityManager.getReposity, which may rebuild its Retrofit client
   * first.
   */
  public <T> T getRepo(Class<T> cls) {
    return ReposityManager.getInstance().getReposity(cls);
  }
}
