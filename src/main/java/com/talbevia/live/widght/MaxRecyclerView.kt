/*
 * A RecyclerView that measures its height against a very large AT_MOST limit so it can take the
 * full height of its items, and that keeps findViewById results in a lazily created id map until
 * clearCache empties it.
 */
package com.talbevia.live.widght

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

import java.util.HashMap

class MaxRecyclerView constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : RecyclerView(context, attrs, defStyle) {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var viewCache: HashMap<Int, View?>? = null


    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Shifting right by 2 keeps the size inside the 30 bits MeasureSpec leaves beside the mode
        // bits.
        val expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST
        )
        super.onMeasure(widthSpec, expandSpec)

    }

    //    按 id 缓存查找到的 view
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null){
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!!.get(id)
        // A missing id is stored as null, which reads back the same as absent, so it is looked up
        // again on each call.
        if (view == null){
            view = findViewById(id)
            viewCache!!.put(id,view)
        }
        return view
    }

    fun clearCache(){
        viewCache?.clear()
    }
}
