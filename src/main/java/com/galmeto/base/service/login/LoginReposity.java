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

    /**
     * 第三方平台登录：平台授权码换取用户，新用户自动注册
     */
    @FormUrlEncoded
    @POST("api/login/platformLogin")
    Observable<LoginModel> platformLogin(@Field("platform") String platform, @Field("code") String code);

    /**
     * 手机号一键登录：运营商 token 换取已绑定该号码的用户
     */
    @FormUrlEncoded
    @POST("api/login/oneKeyLogin")
    Observable<LoginModel> oneKeyLogin(@Field("appId") String appId, @Field("appKey") String appKey, @Field("token") String token);
}
