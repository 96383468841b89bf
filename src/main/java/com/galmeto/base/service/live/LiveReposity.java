package com.galmeto.base.service.live;

import com.galmeto.base.bean.RoomDataBean;
import com.galmeto.base.bean.RoomState;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 直播间页面（聊天、送礼、任务、活动位）的接口
 */
public interface LiveReposity {

    /**
     * 埋点上报
     */
    @FormUrlEncoded
    @POST("api/liveroom/maidian")
    Observable<Object> getMaidian(@Field("uid") String uid, @Field("key") String key);

    /**
     * 房间页数据：同家族房间、游戏倍率、公告
     */
    @GET("api/liveroom/roomData")
    Observable<RoomDataBean> roomData(@Query("roomId") String roomId, @Query("user_id") String user_id);

    /**
     * 进入房间页：记为观众，返回观众总数和最近的观众
     */
    @FormUrlEncoded
    @POST("api/liveroom/enter")
    Observable<RoomDataBean.Viewers> enter(@Field("user_id") String user_id, @Field("roomId") String roomId);

    /**
     * 活动位（首充、成长基金）的最新状态
     */
    @GET("api/liveroom/roomState")
    Observable<RoomState> roomState(@Query("roomId") String roomId, @Query("user_id") String user_id);

    /**
     * 可领取的任务数
     */
    @GET("api/liveroom/taskState")
    Observable<Integer> taskState(@Query("user_id") String user_id);

    /**
     * 每日任务，watch 为今天在直播间看了多少秒
     */
    @GET("api/liveroom/tasks")
    Observable<List<RoomDataBean.Task>> tasks(@Query("user_id") String user_id, @Query("watch") long watch);

    /**
     * 余额
     */
    @GET("api/liveroom/balance")
    Observable<Integer> balance(@Query("user_id") String user_id);

    /**
     * 观看时长勋章，type 4/5/8 为 10/30/60 分钟；返回拿到的勋章名，没拿到为空
     */
    @FormUrlEncoded
    @POST("api/liveroom/checkMedal")
    Observable<String> checkWatchMedal(@Field("user_id") String user_id, @Field("type") String type);

    /**
     * 房间的节日活动
     */
    @GET("api/liveroom/activityInfo")
    Observable<RoomDataBean.ActivityInfo> activityInfo(@Query("roomId") String roomId);

    /**
     * 观看满一分钟
     */
    @FormUrlEncoded
    @POST("api/liveroom/watchMinute")
    Observable<Object> watchMinute(@Field("user_id") String user_id, @Field("roomId") String roomId);

    /**
     * 举报直播间
     */
    @FormUrlEncoded
    @POST("api/liveroom/report")
    Observable<String> report(@Field("user_id") String user_id, @Field("roomId") String roomId, @Field("content") String content);

    /**
     * 在直播间送礼
     */
    @FormUrlEncoded
    @POST("api/liveroom/sendGift")
    Observable<RoomDataBean.GiftResult> sendGift(@Field("user_id") String user_id, @Field("roomId") String roomId,
                                                 @Field("to_uid") String to_uid, @Field("gift_id") String gift_id,
                                                 @Field("count") int count);
}
