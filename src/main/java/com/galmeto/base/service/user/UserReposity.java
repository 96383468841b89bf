package com.galmeto.base.service.user;

import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.bean.MomentVideo;
import com.galmeto.base.bean.VideoShare;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 用户相关接口
 */
public interface UserReposity {

    /**
     * 关注 / 取消关注，type 为 "follow" 或 "cancel"
     */
    @FormUrlEncoded
    @POST("api/user/followUser")
    Observable<FollowResponse> followUser(@Field("user_id") Integer user_id, @Field("type") String type,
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
}
