package com.galmeto.base.service.room;

import com.galmeto.base.bean.IsRechargeModel;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 直播间相关接口
 */
public interface RoomReposity {

    /**
     * 用户是否充值过
     */
    @GET("api/room/isRecharge")
    Observable<IsRechargeModel> isRecharge(@Query("user_id") String user_id);
}
