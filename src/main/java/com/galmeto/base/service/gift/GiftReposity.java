package com.galmeto.base.service.gift;

import com.galmeto.base.bean.GiftModel;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 礼物相关接口
 */
public interface GiftReposity {

    /**
     * 直播间外（动态、短视频）送礼的礼物列表
     */
    @GET("api/gift/outGiftList")
    Observable<GiftModel> outGiftList();

    /**
     * 直播间外送礼，type 为来源（"2" 动态，"5" 短视频），authid 为作品 id
     */
    @FormUrlEncoded
    @POST("api/gift/sendOutGift")
    Observable<GiftModel.GrabsBean> sendOutGift(@Field("user_id") String user_id, @Field("to_uid") String to_uid,
                                                @Field("type") String type, @Field("authid") String authid,
                                                @Field("gift_id") String gift_id);
}
