package com.galmeto.base.service.login;

import com.galmeto.base.bean.LoginModel;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 登录相关接口
 */
public interface LoginReposity {

    /**
     * 已登录用户启动时的自动登录
     */
    @FormUrlEncoded
    @POST("api/login/autoLogin")
    Observable<LoginModel> autoLogin(@Field("uid") String uid);
}
