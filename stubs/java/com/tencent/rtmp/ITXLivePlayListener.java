// Stand-in for Tencent live video (com.tencent.rtmp.ITXLivePlayListener, not served): player events.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
