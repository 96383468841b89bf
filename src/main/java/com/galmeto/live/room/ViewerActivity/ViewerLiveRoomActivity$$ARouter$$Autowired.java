/*
 * Copies the launch Intent's extras into a ViewerLiveRoomActivity's fields when ARouter's inject
 * is called on it. liveModel is read as a Parcelable, entenModel and ROOM_LIST as Serializable
 * extras, and fromType as a String. A missing liveModel or roomList is only logged; nothing is
 * thrown, so those fields can still be null afterwards.
 */
package com.galmeto.live.room.ViewerActivity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;

import java.util.ArrayList;

public class ViewerLiveRoomActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ViewerLiveRoomActivity substitute = (ViewerLiveRoomActivity)target;
    substitute.liveModel = substitute.getIntent().getParcelableExtra("liveModel");
    if (null == substitute.liveModel) {
      Log.e("ARouter::", "The field 'liveModel' is null, in class '" + ViewerLiveRoomActivity.class.getName() + "!");
    }

    substitute.entenModel = (EntenModel) substitute.getIntent().getSerializableExtra("entenModel");
    // fromType keeps its current value when the Intent has no extras Bundle or no fromType key,
    // because that value is passed as the default.
    substitute.fromType = substitute.getIntent().getExtras() == null ? substitute.fromType : substitute.getIntent().getExtras().getString("fromType", substitute.fromType);
    substitute.roomList = (ArrayList<LiveModel>)substitute.getIntent().getSerializableExtra("ROOM_LIST");
    if (null == substitute.roomList) {
      Log.e("ARouter::", "The field 'roomList' is null, in class '" + ViewerLiveRoomActivity.class.getName() + "!");
    }
  }
}
