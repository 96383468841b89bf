/*
 * Stores the login model and the user info as JSON in the userInfo store; every getter re-reads
 * and re-parses, so it always sees the latest write.
 */
package com.galmeto.base.helper

import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.quararen.json.JsonUtil
import com.quararen.ut.SpUtil

object UserInfoManager {
    private const val SP_NAME = "userInfo"

    fun getLoginModel(): LoginModel? =
        JsonUtil.fromJson(SpUtil.of(SP_NAME).getString("loginModel"), LoginModel::class.java)

    fun getUserInfo(): UserInfo? =
        JsonUtil.fromJson(SpUtil.of(SP_NAME).getString("userInfo"), UserInfo::class.java)

    fun getUserId(): String? = getLoginModel()?.uid

    fun getUserName(): String? = getUserInfo()?.nickname

    fun updateLoginModel(model: LoginModel) {
        SpUtil.of(SP_NAME).putString("loginModel", JsonUtil.toJson(model))
        // Rewrites user info only when the account changed: with stored uid 7, a login as uid 7
        // keeps an edited nickname, while a login as uid 8 replaces it with the login's uid,
        // nickname and avatar.
        if (getUserInfo()?.uid != model.uid) {
            updateUserInfo(UserInfo().apply { uid = model.uid; nickname = model.nickname; avatar = model.avatar })
        }
    }

    fun updateUserInfo(info: UserInfo) {
        SpUtil.of(SP_NAME).putString("userInfo", JsonUtil.toJson(info))
    }

    fun setLastReferer(referer: String?) {
        SpUtil.of(SP_NAME).putString("lastReferer", referer)
    }
}
