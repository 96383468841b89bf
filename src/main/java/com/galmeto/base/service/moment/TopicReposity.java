package com.galmeto.base.service.moment;

import com.galmeto.base.bean.LastIdModel;
import com.galmeto.base.bean.MomentModel;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 话题动态相关接口
 */
public interface TopicReposity {

    /**
     * 话题下的动态, sort "new" or "like", paged by last_id ("0" first page, "-1" no more)
     */
    @GET("api/topic/moments")
    Observable<LastIdModel<MomentModel>> topicMoments(@Query("uid") String uid, @Query("touid") String touid,
                                                     @Query("topic_id") String topic_id, @Query("sort") String sort,
                                                     @Query("last_id") String last_id);

    /**
     * 点赞 / 取消点赞 (type "like" or "cancel"); answers the post's is_like and like_num
     */
    @FormUrlEncoded
    @POST("api/topic/like")
    Observable<MomentModel> likeMoment(@Field("uid") String uid, @Field("authid") String authid, @Field("type") String type);

    /**
     * 删除自己的动态
     */
    @FormUrlEncoded
    @POST("api/topic/delete")
    Observable<Object> deleteMoment(@Field("uid") String uid, @Field("authid") String authid);

    /**
     * 举报动态
     */
    @FormUrlEncoded
    @POST("api/topic/report")
    Observable<Object> reportMoment(@Field("uid") String uid, @Field("authid") String authid);

    /**
     * 上报列表中看到的动态 (authids comma separated)
     */
    @FormUrlEncoded
    @POST("api/topic/authIds")
    Observable<Object> authIds(@Field("uid") String uid, @Field("authids") String authids);
}
