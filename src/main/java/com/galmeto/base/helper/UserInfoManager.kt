package com.galmeto.base.helper

import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.quararen.json.JsonUtil
import com.quararen.ut.SpUtil

/**
 * The signed-in user, kept in SpUtil so the next start finds it and logs in automatically.
 */
object UserInfoManager {
    private const val SP_NAME = "userInfo"
    private var loaded = false
    private var loginModel: LoginModel? = null
    private var userInfo: UserInfo? = null

    private fun load() {
        if (!loaded) {
            loaded = true
            loginModel = JsonUtil.fromJson(SpUtil.of(SP_NAME).getString("loginModel"), LoginModel::class.java)
            userInfo = JsonUtil.fromJson(SpUtil.of(SP_NAME).getString("userInfo"), UserInfo::class.java)
        }
    }

    fun getLoginModel(): LoginModel? {
        load()
        return loginModel
    }

    fun getUserInfo(): UserInfo? {
        load()
        return userInfo
    }

    fun getUserId(): String? = getLoginModel()?.uid

    fun getUserName(): String? = getUserInfo()?.nickname

    /** A login of another user starts a fresh UserInfo with that uid. */
    fun updateLoginModel(model: LoginModel) {
        load()
        loginModel = model
        SpUtil.of(SP_NAME).putString("loginModel", JsonUtil.toJson(model))
        if (userInfo?.uid != model.uid) {
            updateUserInfo(UserInfo().apply { uid = model.uid })
        }
    }

    fun updateUserInfo(info: UserInfo) {
        load()
        userInfo = info
        SpUtil.of(SP_NAME).putString("userInfo", JsonUtil.toJson(info))
    }

    fun setLastReferer(referer: String?) {
        SpUtil.of(SP_NAME).putString("lastReferer", referer)
    }
}
