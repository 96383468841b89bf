// Stand-in for the carrier one-key login SDK (com.phone.live.phonelogin.ConfigUtils, not served): only its
// callback for "the user chose another way to log in" on the one-key page.
package com.phone.live.phonelogin;

public class ConfigUtils {
    public interface OtherLoginCallBack {
        void onOtherLogin();
    }
}
