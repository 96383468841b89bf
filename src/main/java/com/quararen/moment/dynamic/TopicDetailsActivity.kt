/*
 * Shows the detail screen for one topic. start passes a TopicBean as an intent extra. setViewData
 * reads it back, titles the toolbar with its content and puts a TopicDetailsFragment built from
 * the same bean into the container fl. The toolbar menu item toggles pop_layout, and when that
 * popup reports a change through onChange, the activity asks the fragment to refresh. The bean
 * must be read before the fragment is built, because both steps dereference it with !!.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.moment.R
import com.quararen.moment.dynamic.widget.TopicDetailToolbarPop
import com.quararen.ut.ClickUtil
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.utils.DarkModeManager
import kotlinx.android.synthetic.main.activity_topic_details_actvity.*

/**
 * 话题详情页
 */
@NBSInstrumented
class TopicDetailsActivity : SimpleBaseActivity(), TopicDetailToolbarPop.ChangeCallBack {

    companion object {

        /**
         * The extra key "topicBean" must match the key that setViewData reads.
         */
        fun start(context: Context, topicBean: TopicBean) {
            val intent = Intent(context, TopicDetailsActivity::class.java)
            intent.putExtra("topicBean", topicBean)
            context.startActivity(intent)
        }
    }

    // pop_layout calls this because setViewData registers the activity as its callback. If
    // detailsFragment has not been created yet, the safe call does nothing.
    override fun onChange() {
        detailsFragment?.refresh()
    }

    var topicBean: TopicBean? = null

    var detailsFragment: TopicDetailsFragment? = null

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_topic_details_actvity
    }


    override fun setViewData(savedInstanceState: Bundle?) {
        if (DarkModeManager.isDarkMode()) {
            tool_bar.setNavigationIcon(R.drawable.nav_dark_arrow_night)
        } else {
            tool_bar.setNavigationIcon(R.drawable.btn_back_black)
        }

        // If the extra is missing, topicBean stays null and the !! on the title line throws.
        topicBean = intent.getParcelableExtra("topicBean")
        tool_bar.setOnMenuItemClickListener(this)
        tool_bar.setNavigationOnClickListener {
            if (ClickUtil.canClick()) {
                onBackPressed()
            }
        }
        toolbar_title_tv.text = topicBean!!.content
        tool_bar.inflateMenu(R.menu.topic_toolbar_menu)
        tool_bar.setOnMenuItemClickListener(this)
        pop_layout.setChangeCallBack(this)
        // Registering pop_layout as an observer lets it follow this activity's lifecycle events.
        lifecycle.addObserver(pop_layout)
        detailsFragment = TopicDetailsFragment.newInstance(topicBean!!)
        supportFM.beginTransaction().apply {
            replace(R.id.fl, detailsFragment!!)
            commit()
        }
        // findItem only finds the item after inflateMenu has run above.
        tool_bar.menu.findItem(R.id.menu_item).actionView.setOnClickListener {
            pop_layout.toggle()
        }

    }



}
