/*
 * Lists the moments of one topic in a paged, pull-to-refresh RecyclerView, using the list
 * machinery of AbsDynamicFragment and DynamicVm. newInstance stores the TopicBean in the
 * fragment's arguments. initView restores it, then wires the layout manager, the adapter and a
 * SmartRefreshHelper whose page callback asks viewModel.loadMomentList for that topic's posts
 * sorted by TopicSort.sort. The list reloads on every onResume and whenever the hosting activity
 * calls refresh.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quararen.moment.R
import com.quararen.moment.dynamic.widget.TopicSort
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.refresh.SmartRefreshHelper
import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*

/**
 * 话题详情帖
 */
class TopicDetailsFragment : AbsDynamicFragment<DynamicVm>() {


    companion object {

        /**
         * The bean goes into arguments rather than a field because Android keeps fragment
         * arguments when it recreates the fragment.
         */
        fun newInstance(topicBean: TopicBean): TopicDetailsFragment {

            val detailsFragment = TopicDetailsFragment()
            val bundle = Bundle()
            bundle.putParcelable("topicBean", topicBean)
            detailsFragment.arguments = bundle
            return detailsFragment
        }
    }

    var topicBean: TopicBean? = null

    // This is assigned only in initView, so calling refresh or onResume before that throws
    // UninitializedPropertyAccessException.
    override lateinit var smartRefreshHelper: SmartRefreshHelper<MomentModel>


    override fun initData(arguments: Bundle?) {

    }

    override fun getGiftContainer(): ViewGroup = flRecyContent
    override val recyclerView: RecyclerView by lazy { recycler_view }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun initView(rootView: View?) {
        arguments?.let {
            topicBean = it.getParcelable("topicBean")
        }
        super.initView(rootView)
        // The also block stores the same manager in the inherited layoutManager property.
        recycler_view.layoutManager = LinearLayoutManager(context).also { layoutManager = it }
        recycler_view.adapter = adapter
        // The topic id is passed twice. A null id becomes "" in the first position but the text
        // "null" in the last, because toString is applied to the nullable value.
        smartRefreshHelper = SmartRefreshHelper(adapter, recycler_view, refresh_layout, emptyView, 5, 0, true) { pagePosition ->
            viewModel.loadMomentList(pagePosition, "", topicBean?.id ?: "", TopicSort.sort, topicBean?.id.toString())
        }

    }


    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_recyclerview
    }

    override fun onResume() {
        super.onResume()
        // The list is reloaded each time the fragment resumes, including the first time it is
        // shown.
        smartRefreshHelper.refresh()
    }

    fun refresh() {
        smartRefreshHelper.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
