/*
 * Extension properties that find the splash layout's cover image and countdown view by id on every
 * access, with no caching.
 */
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.widget.ImageView
import com.talbevia.live.R
import com.talbevia.live.widght.CountDownView

// Hand-written stand-in for the Kotlin Android Extensions accessors of layout activity_splash.
val Activity.ivCover: ImageView get() = findViewById(R.id.ivCover)
val Activity.cdvTime: CountDownView get() = findViewById(R.id.cdvTime)
