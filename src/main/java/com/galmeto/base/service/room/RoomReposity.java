package com.galmeto.base.service.room;

import com.galmeto.base.bean.IsRechargeModel;
import com.galmeto.base.comvm.EnterRoomVm;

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
}
