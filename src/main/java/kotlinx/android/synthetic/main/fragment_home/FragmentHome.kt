/*
 * Extension properties that look up the home layout's views in a fragment's root view by id on
 * every access. They use view!!, so reading one before the fragment's view exists or after it is
 * destroyed throws NullPointerException.
 */
package kotlinx.android.synthetic.main.fragment_home

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.galmeto.base.widget.SimpleWebpView
import com.talbevia.live.R
import com.talbevia.live.widght.LastLiveRoomView
import net.lucode.hackware.magicindicator.MagicIndicator

// Hand-written stand-in for the Kotlin Android Extensions accessors of layout fragment_home.
val Fragment.vpHomePages: ViewPager get() = view!!.findViewById(R.id.vpHomePages)
val Fragment.miHomeTabs: MagicIndicator get() = view!!.findViewById(R.id.miHomeTabs)
val Fragment.ivSearch: ImageView get() = view!!.findViewById(R.id.ivSearch)
val Fragment.ivFouce: ImageView get() = view!!.findViewById(R.id.ivFouce)
val Fragment.ivMsg: ImageView get() = view!!.findViewById(R.id.ivMsg)
val Fragment.mainWebpView: SimpleWebpView get() = view!!.findViewById(R.id.mainWebpView)
val Fragment.lastLiverRoom: LastLiveRoomView get() = view!!.findViewById(R.id.lastLiverRoom)
