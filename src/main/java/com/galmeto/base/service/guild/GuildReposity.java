package com.galmeto.base.service.guild;

import com.galmeto.base.bean.InviteModel;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 公会相关接口
 */
public interface GuildReposity {

    /**
     * 邀请 to_uid 加入 user_id 所在的公会，返回邀请的公会
     */
    @FormUrlEncoded
    @POST("api/chat/inviteOrganize")
    Observable<InviteModel> inviteOrganize(@Field("user_id") String user_id, @Field("to_uid") int to_uid);
}
