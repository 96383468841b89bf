/*
 * Adapts Retrofit methods that return an Observable. get returns null for any other return type,
 * so Retrofit moves on to its other factories. Each subscription runs the call synchronously on
 * the io scheduler, turns a non-2xx response into HttpException and delivers the body on the main
 * thread.
 */
package com.quararen.renovace2;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RxCallAdapterFactory extends CallAdapter.Factory {
  @Override
  public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
    if (getRawType(returnType) != Observable.class) {
      return null;
    }
    // The cast requires a parameterized return type, so a raw Observable return type fails here
    // with ClassCastException.
    final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
    return new CallAdapter<Object, Observable<Object>>() {
      @Override
      public Type responseType() {
        return bodyType;
      }

      @Override
      public Observable<Object> adapt(Call<Object> call) {
        return Observable.fromCallable(() -> {
          // A Retrofit Call runs only once, so cloning it gives every subscription its own
          // request, and resubscribing sends the request again.
          Response<Object> response = call.clone().execute();
          if (!response.isSuccessful()) {
            throw new HttpException(response);
          }
          // A null body, as with a 204 response, reaches subscribers as an error, because RxJava 2
          // emits no null items.
          return response.body();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
      }
    };
  }
}
