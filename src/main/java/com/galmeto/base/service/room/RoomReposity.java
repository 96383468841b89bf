package com.galmeto.base.service.room;

import com.galmeto.base.bean.IsRechargeModel;
import com.galmeto.base.comvm.EnterRoomVm;

import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LinkMicInfoBean;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.RoomEventBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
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

    /**
     * 进入某个用户正在直播的房间，返回房间和进房信息
     */
    @GET("api/room/enterUserRoom")
    Observable<EnterRoomVm.EnterRoomWrap> enterUserRoom(@Query("uid") int uid, @Query("user_id") String user_id);

    /**
     * 私信前的校验：可以发时正常返回；400 需要成为会员，401 不能发（如被对方拉黑）
     */
    @GET("api/chat/isPrivateMsg")
    Observable<Object> isPrivateMsgAndLinkMac(@Query("user_id") String user_id, @Query("to_uid") int to_uid, @Query("type") int type);

    /**
     * 直播间列表（上下滑切换房间用）
     */
    @GET("api/room/liveList")
    Observable<List<LiveModel>> liveList(@Query("type") String type, @Query("user_id") String user_id);

    /**
     * 当前用户是否在房间的黑名单里
     */
    @GET("api/room/checkBlacklist")
    Observable<Boolean> checkBlacklist(@Query("roomId") String roomId, @Query("user_id") String user_id);

    /**
     * 进入房间，返回进房信息；房间已结束时出错
     */
    @GET("api/room/enterRoom")
    Observable<EntenModel> enterRoom(@Query("roomId") String roomId, @Query("user_id") String user_id);

    /**
     * 房间的播放地址
     */
    @GET("api/room/playUrl")
    Observable<LiveModel> playUrl(@Query("roomId") String roomId, @Query("order_num") int order_num);

    /**
     * 房间的连麦列表
     */
    @GET("api/room/linkMicList")
    Observable<List<LinkMicInfoBean>> linkMicList(@Query("roomId") String roomId);

    /**
     * 申请与主播连麦
     */
    @FormUrlEncoded
    @POST("api/room/requestLinkMic")
    Observable<String> requestLinkMic(@Field("roomId") String roomId, @Field("uid") String uid);

    /**
     * 断开连麦
     */
    @FormUrlEncoded
    @POST("api/room/stopLinkMic")
    Observable<String> stopLinkMic(@Field("roomId") String roomId, @Field("uid") String uid);

    /**
     * 连麦开始，返回推流地址
     */
    @FormUrlEncoded
    @POST("api/room/linkMicStart")
    Observable<LiveModel> linkMicStart(@Field("hostUid") String hostUid, @Field("uid") String uid);

    /**
     * 连麦推流已开始
     */
    @FormUrlEncoded
    @POST("api/room/linkMicPush")
    Observable<String> linkMicPush(@Field("hostUid") String hostUid, @Field("uid") String uid);

    /**
     * 活动房间上麦的推流地址
     */
    @FormUrlEncoded
    @POST("api/room/activityPushUrl")
    Observable<LiveModel> activityPushUrl(@Field("roomId") String roomId, @Field("uid") String uid);

    /**
     * 上报主播网络不佳
     */
    @FormUrlEncoded
    @POST("api/room/poorNetwork")
    Observable<String> reportPoorNetwork(@Field("hostUid") String hostUid, @Field("uid") String uid, @Field("roomId") String roomId);

    /**
     * 申请上麦（麦序）
     */
    @FormUrlEncoded
    @POST("api/room/applyTalk")
    Observable<String> applyTalk(@Field("roomId") String roomId, @Field("uid") String uid);

    /**
     * 退出麦序
     */
    @FormUrlEncoded
    @POST("api/room/quitTalk")
    Observable<String> quitTalk(@Field("roomId") String roomId, @Field("uid") String uid);

    /**
     * PK 中抢到头名的用户
     */
    @GET("api/room/pkTopUid")
    Observable<String> getPKBuyGrabTopUid(@Query("roomId") String roomId);

    /**
     * 进入房间的事件通道
     */
    @FormUrlEncoded
    @POST("api/room/join")
    Observable<Long> joinRoom(@Field("roomId") String roomId, @Field("uid") String uid);

    /**
     * 离开房间的事件通道
     */
    @FormUrlEncoded
    @POST("api/room/leave")
    Observable<String> leaveRoom(@Field("roomId") String roomId, @Field("uid") String uid);

    /**
     * 房间里 after 之后的事件
     */
    @GET("api/room/events")
    Observable<List<RoomEventBean>> roomEvents(@Query("roomId") String roomId, @Query("after") long after);
}
