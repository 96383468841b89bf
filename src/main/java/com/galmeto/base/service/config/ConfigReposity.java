package com.galmeto.base.service.config;

import com.galmeto.base.bean.BootImg;
import com.galmeto.base.bean.ConfigBean;
import com.galmeto.base.bean.HostConfig;
import com.galmeto.base.bean.RechargeStatusBean;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.bean.UpDataModel;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 配置相关接口
 */
public interface ConfigReposity {

    /**
     * 启动图
     */
    @GET("api/config/bootImg")
    Observable<BootImg> getBootImg();

    /**
     * host 配置，地址可由 Spider 更换
     */
    @GET
    Observable<HostConfig> getHostConfig(@Url String url);

    /**
     * 功能开关
     */
    @GET("api/config/switchs")
    Observable<Switch> getSwitchs(@Query("uid") String uid, @Query("key") String key, @Query("version") String version);

    /**
     * 用户是否充值过
     */
    @GET("api/config/rechargeStatus")
    Observable<RechargeStatusBean> isRecharge(@Query("userId") String userId);

    /**
     * 最新版本信息
     */
    @GET("api/config/checkUpdate")
    Observable<UpDataModel> checkUpdate(@Query("version") int version);

    /**
     * 首页配置：今天是否还有每日抽奖，假房间号
     */
    @GET("api/home/diamondNews")
    Observable<ConfigBean> diamondNews(@Query("user_id") String user_id);
}
