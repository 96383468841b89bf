/*
 * Extension properties for the refresh-list layout's recycler, refresh layout, empty text and
 * frame container. Each is looked up in the fragment's view on every access and throws
 * NullPointerException when the fragment has no view.
 */
package kotlinx.android.synthetic.main.layout_refresh_recyclerview

import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.quararen.moment.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

// Hand-written stand-in for the Kotlin Android Extensions accessors of layout layout_refresh_recyclerview.
val Fragment.recycler_view: RecyclerView get() = view!!.findViewById(R.id.recycler_view)
val Fragment.refresh_layout: SmartRefreshLayout get() = view!!.findViewById(R.id.refresh_layout)
val Fragment.emptyView: TextView get() = view!!.findViewById(R.id.emptyView)
val Fragment.flRecyContent: FrameLayout get() = view!!.findViewById(R.id.flRecyContent)
