package com.galmeto.base.service.user;

import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.bean.LastMomentBean;
import com.galmeto.base.bean.MomentVideo;
import com.galmeto.base.bean.OrganizeUserTypeBean;
import com.galmeto.base.bean.UinfoModelWrap;
import com.galmeto.base.bean.VideoShare;

import com.galmeto.base.bean.LiveModel;
import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 用户相关接口
 */
public interface UserReposity {

    /**
     * 关注 / 取消关注，type 为 "follow" 或 "cancel"
     */
    @FormUrlEncoded
    @POST("api/user/followUser")
    Observable<FollowResponse> followUser(@Field("user_id") String user_id, @Field("type") String type,
                                          @Field("to_uid") String to_uid, @Field("room_id") String room_id);

    /**
     * 视频点赞，type 1 点赞 2 取消；返回视频最新的点赞状态和点赞数
     */
    @FormUrlEncoded
    @POST("api/user/likeVideo")
    Observable<MomentVideo> likeVideo(@Field("user_id") String user_id, @Field("type") int type, @Field("id") String id);

    /**
     * 视频分享上报
     */
    @FormUrlEncoded
    @POST("api/user/shareVideo")
    Observable<VideoShare> shareVideo(@Field("user_id") String user_id, @Field("id") String id);

    /**
     * 用户资料，isMyconcern 为 user_id 是否关注了 uid
     */
    @GET("api/chat/uinfo")
    Observable<UinfoModelWrap> getUinfo(@Query("uid") String uid, @Query("user_id") String user_id);

    /**
     * 用户最近的一条动态，以及他是否是主播
     */
    @GET("api/chat/lastMoment")
    Observable<LastMomentBean> getMomentThreeBefore(@Query("uid") String uid);

    /**
     * 黑名单：type 为 "check"、"add" 或 "cancel"，返回操作后 to_uid 是否在 user_id 的黑名单里
     */
    @FormUrlEncoded
    @POST("api/chat/blackList")
    Observable<Object> optionBlackList(@Field("user_id") String user_id, @Field("to_uid") int to_uid, @Field("type") String type);

    /**
     * 举报用户
     */
    @FormUrlEncoded
    @POST("api/chat/report")
    Observable<Object> reportUser(@Field("user_id") String user_id, @Field("to_uid") int to_uid, @Field("content") String content);

    /**
     * 当前用户在公会里的身份
     */
    @GET("api/chat/organizeUserType")
    Observable<OrganizeUserTypeBean> getOrganizeUserType(@Query("user_id") String user_id);

    /**
     * 统计上报：type 是场景（1 首页标签 2 每日抽奖 4 连麦），key 是统计项
     */
    @FormUrlEncoded
    @POST("api/home/statistics")
    Observable<Object> liveListStatistics(@Field("user_id") String user_id, @Field("type") String type, @Field("key") String key);

    /**
     * 直播间现在的信息；主播已下播时没有 host
     */
    @GET("api/linkmic/enterlive")
    Observable<LiveModel> enterlive(@Query("liveId") int liveId);
}
