/*
 * Keeps the last OrganizeUserTypeBean in memory and pushes every change to the registered
 * listeners; the getters derive the type and the group id from it.
 */
package com.galmeto.base.helper

import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.constants.UserType
import com.quararen.ut.callback.Callback
import java.util.WeakHashMap

/**
 * The current user's guild: its type (see UserType) and its chat group, from the last organize
 * user type the server gave. Listeners are held weakly, so a screen that goes away drops out.
 */
object GuildInfoManager {
    private var userTypeBean: OrganizeUserTypeBean? = null
    private val userTypeListeners = WeakHashMap<Callback<OrganizeUserTypeBean>, Boolean>()

    /**
     * Normal until the server has said otherwise.
     */
    fun getUserType(): Int = userTypeBean?.user_type ?: UserType.Normal.getType()

    fun getGroupId(): String? = userTypeBean?.group_id

    /**
     * callNow also tells the listener the current type at once.
     */
    fun registUserTypeListener(listener: Callback<OrganizeUserTypeBean>, callNow: Boolean) {
        // The map serves as a weak set, so registering the same listener twice keeps a single
        // entry.
        userTypeListeners[listener] = true
        if (callNow) {
            // This passes null when nothing has been set yet.
            listener.onUserTypeChanged(userTypeBean)
        }
    }

    fun unregistUserTypeListener(listener: Callback<OrganizeUserTypeBean>) {
        userTypeListeners.remove(listener)
    }

    fun setUserTypeBean(bean: OrganizeUserTypeBean?) {
        userTypeBean = bean
        // Copies the keys first, so a listener that registers or unregisters during its callback
        // does not disturb the loop; passing null sends getUserType back to Normal.
        userTypeListeners.keys.toList().forEach { it.onUserTypeChanged(bean) }
    }
}
