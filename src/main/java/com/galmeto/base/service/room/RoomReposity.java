package com.galmeto.base.service.room;

import com.galmeto.base.bean.IsRechargeModel;
import com.galmeto.base.comvm.EnterRoomVm;

import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.ActivityPlayUrlBean;
import com.galmeto.base.bean.AllTaskBean;
import com.galmeto.base.bean.DownMicBean;
import com.galmeto.base.bean.PhoneMuteBean;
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

    /**
     * 活动房间的麦序、排麦状态和各麦位的用户
     */
    @GET("api/linkmic/talkList")
    Observable<AllTaskBean> talkList(@Query("roomId") String roomId);

    /**
     * 管理员拖动后的麦序（uid 用逗号连接，按新顺序）
     */
    @FormUrlEncoded
    @POST("api/linkmic/sortTalk")
    Observable<String> sortTalk(@Field("roomId") String roomId, @Field("uids") String uids);

    /**
     * 活动房间各麦位的播放地址
     */
    @GET("api/linkmic/activityPlayUrl")
    Observable<List<ActivityPlayUrlBean>> getActivityPlayUrl(@Query("hostUid") String hostUid);

    /**
     * 打开/关闭麦位的麦克风（type：open / close）
     */
    @FormUrlEncoded
    @POST("api/linkmic/changePhone")
    Observable<PhoneMuteBean> changePhone(@Field("hostUid") String hostUid, @Field("uid") String uid, @Field("type") String type);

    /**
     * 上麦推流成功，上报这次上麦的记录
     */
    @FormUrlEncoded
    @POST("api/linkmic/successPushLog")
    Observable<String> successPushLog(@Field("talk_logid") String talk_logid, @Field("uid") String uid);

    /**
     * 断开某个麦位用户的连麦（uid 为操作人）
     */
    @FormUrlEncoded
    @POST("api/linkmic/outTalk")
    Observable<DownMicBean> outTalk(@Field("hostUid") String hostUid, @Field("uid") String uid, @Field("target_uid") String target_uid);

    /**
     * 观看时长满资深勋章后的领取回调
     */
    @FormUrlEncoded
    @POST("api/liveroom/zscallback")
    Observable<String> zscallback(@Field("user_id") String user_id);
}
