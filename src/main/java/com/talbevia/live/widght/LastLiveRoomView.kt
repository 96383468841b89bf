/*
 * Banner showing a saved live room's host name and avatar. Tapping it enters that room with a
 * one-room list, and the close icon only hides the banner. The no-argument refreshLastLiveRoom
 * reads the room as JSON from the lastliveRoome preferences file and hides the banner when none is
 * stored. The two-argument overload binds the given model and ignores the FragmentManager. bind
 * keeps the model for enterRoom.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.galmeto.base.bean.LiveModel
import com.talbevia.live.activity.main.homepage.pages.enterLiveRoom
import com.quararen.imageloader.ImageLoader
import com.quararen.json.JsonUtil
import com.quararen.ut.SpUtil
import com.talbevia.live.R

class LastLiveRoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var model: LiveModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_last_live_room, this, true)
        findViewById<View>(R.id.ivLastClose).setOnClickListener { visibility = View.GONE }
        setOnClickListener { enterRoom() }
    }

    fun refreshLastLiveRoom(model: LiveModel?, fm: FragmentManager) {
        bind(model)
    }

    fun refreshLastLiveRoom() {
        val room = SpUtil.getSp("lastliveRoome").getString("room", "")
        // A missing or empty string skips parsing and binds null, which blanks the name and avatar
        // before the banner is hidden.
        bind(if (room.isNullOrEmpty()) null else JsonUtil.fromJson(room, LiveModel::class.java))
        if (model == null) {
            visibility = View.GONE
        }
    }

    private fun bind(model: LiveModel?) {
        this.model = model
        findViewById<TextView>(R.id.tvLastName).text = model?.host?.username ?: ""
        ImageLoader.with(context).load(model?.host?.avatar).placeholder(R.drawable.home_avatar_default)
            .error(R.drawable.home_avatar_default).transform(CircleCrop())
            .into(findViewById<ImageView>(R.id.ivLastAvatar))
    }

    private fun enterRoom() {
        // A tap before any room is bound does nothing.
        val room = model ?: return
        enterLiveRoom(context, room, arrayListOf(room))
    }
}
