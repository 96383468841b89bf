/*
 * A CardView subclass whose measuring simply defers to CardView; the shorter constructors chain
 * down to the three-argument one, defaulting attrs to null and the style attribute to 0.
 */
package com.talbevia.live.widght

import android.content.Context
import androidx.cardview.widget.CardView
import android.util.AttributeSet

class NewestItemContainer : CardView {
    constructor(context: Context) : this(context, null)


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
