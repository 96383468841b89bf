/*
 * Extension properties giving an activity the topic-detail layout's toolbar, title text and pop
 * layout. Each access calls findViewById again, and a view whose class differs from the declared
 * type fails with ClassCastException.
 */
package kotlinx.android.synthetic.main.activity_topic_details_actvity

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.quararen.moment.R
import com.quararen.moment.dynamic.widget.TopicDetailToolbarPop

// Hand-written stand-in for the Kotlin Android Extensions accessors of layout activity_topic_details_actvity.
val Activity.tool_bar: Toolbar get() = findViewById(R.id.tool_bar)
val Activity.toolbar_title_tv: TextView get() = findViewById(R.id.toolbar_title_tv)
val Activity.pop_layout: TopicDetailToolbarPop get() = findViewById(R.id.pop_layout)
