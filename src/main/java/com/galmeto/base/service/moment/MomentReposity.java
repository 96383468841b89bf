package com.galmeto.base.service.moment;

import com.galmeto.base.bean.LastIdModel;
import com.galmeto.base.bean.MomentShare;
import com.galmeto.base.bean.MomentVideo;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 动态、短视频相关接口
 */
public interface MomentReposity {

    /**
     * 短视频列表，last_id 为 "0" 取第一页
     */
    @GET("api/moment/shortVideo")
    Observable<LastIdModel<MomentVideo>> shortVideo(@Query("last_id") String last_id, @Query("user_id") String user_id);

    /**
     * 分享动态
     */
    @FormUrlEncoded
    @POST("api/moment/shareMoment")
    Observable<MomentShare> shareMoment(@Field("user_id") String user_id, @Field("id") String id);
}
