/*
 * Runs a two-tab home screen: a ViewPager holding a hot live page and a moment video page, bound
 * to a MagicIndicator tab strip built from `titles`. initData fills `fragments` and relays each
 * sub-page's refresh to this fragment's own refreshListener. initView reads that list for the
 * pager limit and adapter, so it depends on initData having run first. Page selection drives the
 * shared DynamicPageVm, tab statistics, the daily-draw image, the last-live-room banner, video
 * play or pause, and tab colors. Config LiveData decides whether the daily-draw image shows, and
 * EventBus events switch tabs or refresh the last-room banner.
 */
package com.talbevia.live.activity.main.homepage

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.BaseHomeSubPage
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.activity.main.homepage.pages.HotHomePageFragment
import com.talbevia.live.event.EventCurrentFragment
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.moment.dynamic.DynamicPageVm
import com.quararen.moment.dynamic.QiliaoIndicator
import com.quararen.moment.dynamic.page.MomentVideoFragment
import com.quararen.prouter.PRouter
import com.quararen.ut.SpUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.ConfigBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.ThemeConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.DarkModeManager
import com.galmeto.base.widget.ScaleTransitionPagerTitleView
import kotlinx.android.synthetic.main.fragment_home.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import web.WebDialogFragment

class HomeFragment : BaseFragment<HomeSubPageViewModel>(), View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Assigned in initData; startMomentVideoPlay and stopMomentVideo check isAdded before calling
     * into it.
     */
    lateinit var momentVideoFragment: MomentVideoFragment
    lateinit var hotHomePageFragment: HotHomePageFragment

    lateinit var firstChargeDialog: FirstChargeDialog

    /**
     * Taken from the host activity's ViewModel store, so other fragments of the same activity
     * share the instance. If first read while detached, the result is null, and lazy keeps that
     * null for later reads.
     */
    private val mDynamicPageVm by lazy {
        activity?.let {
            ViewModelProviders.of(it).get(DynamicPageVm::class.java)
        }
    }

    /**
     * Supplies the search icon that refreshTabColors sets.
     */
    val theme = ThemeConfig()

    override fun requestLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * The order of adds fixes the page indices: hot page at 0 and video page at 1, matching
     * `titles` and the position checks in onPageSelected.
     */
    override fun initData(arguments: Bundle?) {
        hotHomePageFragment = HotHomePageFragment()
        momentVideoFragment = MomentVideoFragment()
        fragments.add(hotHomePageFragment)
        fragments.add(momentVideoFragment)
        fragments.forEach {
            // Only sub-pages extending BaseHomeSubPage get the forwarding listener; refreshes from
            // any other page are not relayed.
            if (it is BaseHomeSubPage) {
                it.setOnRefreshListener(object : BaseHomeSubPage.RefreshListener {
                    override fun onRefresh(isRefresh: Boolean) {
                        // This fragment's setOnRefreshListener must run before any sub-page fires
                        // a refresh; with no listener set, the first refresh throws here instead of
                        // being dropped.
                        refreshListener ?: throw  NullPointerException()
                        refreshListener?.onRefresh(isRefresh)
                    }
                })
            }
        }
    }

    override fun initView(rootView: View?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //沉浸式状态栏，仅Android5.0以上可用
            // Lays content out behind a transparent status bar. Older versions hide the status bar
            // instead.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.statusBarColor = Color.TRANSPARENT
        } else {
            //兼容旧版本
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // A limit equal to the page count keeps every page alive off screen, so switching tabs
        // does not recreate the video page.
        vpHomePages.offscreenPageLimit = fragments.size
        vpHomePages.adapter = CommonPagerAdapter(fragments, supportFM)
        // The navigator is attached before ViewPagerHelper.bind, so the indicator has its titles
        // before it starts following pager scrolls.
        setupNavigator()
        ViewPagerHelper.bind(miHomeTabs, vpHomePages)
        vpHomePages.currentItem = 0
        // The listener is added after currentItem is set to 0, so no onPageSelected fires for the
        // first page. The live-page banner is shown by onResume instead.
        vpHomePages.addOnPageChangeListener(this)
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        ivSearch.setOnClickListener(this)
        ivFouce.setOnClickListener(this)
        ivMsg.setOnClickListener(this)
    }

    override fun observeLiveData() {
        // Each config emission stores the fake room id globally, then shows or hides the
        // daily-draw image.
        viewModel.homeConfigData.observe(this, object : Observer<ConfigBean> {
            override fun onChanged(config: ConfigBean) {
                EnvironmentConfig.fakeRoomId = config.getFakeRoomId()
                if (config.isIsShowDailyDraw) {
                    refreshDailyDraw()
                } else {
                    mainWebpView.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Shows the animated daily-draw image; a tap opens FLOWER_DRAW in a web dialog on the child
     * fragment manager. Each call replaces the click listener and sends one more statistics
     * request.
     */
    fun refreshDailyDraw() {
        mainWebpView.visibility = View.VISIBLE
        LogUtil.log("refresh_DAILY_DRAW")
        mainWebpView.loadRes(R.drawable.day_lucy)
        mainWebpView.setAutoPlay(true)
        mainWebpView.setOnClickListener {
            val info = WebTransportModel()
            info.url = WebUrlConfig.FLOWER_DRAW
            val dialog = WebDialogFragment.newInstance()
            dialog.setTransportModel(info)
            dialog.show(childFragmentManager)
        }
        // Statistics errors are printed and swallowed, and success is ignored, so a failed report
        // does not affect the UI.
        ReposityManager.getInstance().getReposity(UserReposity::class.java)
            .liveListStatistics(UserInfoManager.getUserId(), "2", "mrhl").subscribe({}, { it.printStackTrace() })

    }

    /**
     * Search and follow share one gate. When isXBCharge is true and isReCharge is false, a
     * first-charge dialog opens instead of navigating. The message icon always navigates.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onClick(v: View?) {
        if (v == ivSearch) {
            if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
                //需要显示首充弹窗
                firstChargeDialog = FirstChargeDialog()
                if (!firstChargeDialog.isAdded) {
                    // With no fragmentManager, the dialog is not shown and nothing else happens.
                    fragmentManager?.let { firstChargeDialog.show(it, "dialog") }
                } else {
                    firstChargeDialog.show(
                        fragmentManager ?: throw NullPointerException()
                    )
                }
            } else {
                // Throws when the fragment is detached and context is null.
                PRouter.navigate(context ?: throw NullPointerException(), "/search/search")
            }
        } else if (v == ivFouce) {
            if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
                //需要显示首充弹窗
                firstChargeDialog = FirstChargeDialog()
                if (!firstChargeDialog.isAdded) {
                    fragmentManager?.let { firstChargeDialog.show(it, "dialog") }
                } else {
                    firstChargeDialog.show(fragmentManager ?: throw NullPointerException())
                }
            } else {
                PRouter.navigate(context ?: throw NullPointerException(), "/fouce/fouce")
            }
        } else if (v == ivMsg) {
            PRouter.navigate(activity ?: throw NullPointerException(), "/message/conversation")
        }
    }

    /**
     * EventBus stays registered for the fragment's whole lifetime, from onCreate to onDestroy, not
     * just while the view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registEventBus(this)
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        super.onDestroy()
    }

    /**
     * Runs on the posting thread (default mode). An index equal to the current page changes
     * nothing, since ViewPager only reports a selection when the page differs.
     */
    @Subscribe
    fun onEvent(event: EventCurrentFragment) {
        vpHomePages.currentItem = event.index
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onPageSelected(position: Int) {
        // Skipped when the lazily resolved view model is null.
        mDynamicPageVm?.selectChange(position)
        // Page 0 (live) shows the daily-draw image (if the config shows it) and last room and pauses video. Page 1 (video)
        // hides both and starts playback.
        if (position == 0) {
            viewModel.reportTabStatistics("rm", "1")
            refreshLastLiveRoom()
            // A null config, meaning none received yet, hides the image the same way a false flag
            // does.
            mainWebpView.visibility = if (viewModel.homeConfigData.value?.isIsShowDailyDraw == true) View.VISIBLE else View.GONE
            momentVideoFragment.pauseVideoIfActive()
        } else if (position == DynamicPageVm.VIDEO_PAGE) {
            mainWebpView.visibility = View.GONE
            lastLiverRoom.visibility = View.GONE
            momentVideoFragment.onSelectsStartPlay()
        } else if (position == 2) {
            viewModel.reportTabStatistics("zx", "1")
        } else if (position == 3) {
            viewModel.reportTabStatistics("fj", "1")
            LogUtil.log("onPageSelected 11")
        }
        // In first-charge mode the tabs are recolored only when page 1 is selected; otherwise they
        // are recolored on every selection.
        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
            if (position == 1) {
                if (selectedPosition == 0) {
                    refreshTabColors()
                } else {
                    refreshTabColors()
                }
            }
        } else {
            if (position == 1) {
                if (selectedPosition == 0) {
                    refreshTabColors()
                } else {
                    refreshTabColors()
                }
            } else {
                refreshTabColors()
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Delegates to the hot page; hotHomePageFragment must already be assigned by initData.
     */
    fun refreshHotPage() {
        hotHomePageFragment.refreshPage()
    }

    /**
     * Re-reads the saved last room on every resume, so the banner reflects changes made while
     * another screen was on top.
     */
    override fun onResume() {
        super.onResume()
        refreshLastLiveRoom()
        viewModel.requestDiamondNews()
    }

    fun refreshHotPageData() {
        hotHomePageFragment.refreshPageData()
    }

    /**
     * Guarded by isAdded, so a call arriving before the pager attaches the video page is ignored.
     */
    fun startMomentVideoPlay() {
        if (momentVideoFragment.isAdded) {
            momentVideoFragment.onSelectsStartPlay()
        }
    }

    fun stopMomentVideo() {
        if (momentVideoFragment.isAdded) {
            momentVideoFragment.pauseVideoIfActive()
        }
    }

    /**
     * Receives refreshes relayed from sub-pages; set through setOnRefreshListener.
     */
    interface RefreshListener {
        fun onRefresh(refresh: Boolean)
    }

    private var fragments: ArrayList<Fragment> = ArrayList()

    /**
     * The tab count comes from titles.size and the page count from `fragments`, so both lists must
     * stay the same length and order.
     */
    private var titles: Array<String> = arrayOf("直播", "视频")

    /**
     * Read by the branch in onPageSelected that recolors tabs.
     */
    var selectedPosition: Int = 1

    /**
     * Filled by getTitleView in tab order; refreshTabColors treats each view's index here as its
     * page position.
     */
    var titleViews: ArrayList<ScaleTransitionPagerTitleView> = ArrayList()

    /**
     * Delivered on the main thread. It acts only on the "START_REFRESH_LIVE" message, and only
     * while the banner is on screen: isShown also checks that its ancestors are visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshLast(messageEvent: MessageEvent) {
        if (messageEvent.getMessage().equals("START_REFRESH_LIVE")) {
            LogUtil.log("refresh_last")
            if (lastLiverRoom.isShown()) {
                lastLiverRoom.refreshLastLiveRoom()
            }
        }
    }

    var refreshListener: RefreshListener? = null

    fun setOnRefreshListener(refreshListener: RefreshListener) {
        this.refreshListener = refreshListener
    }

    /**
     * Reads the saved room JSON and an "isShow" flag that defaults to true. For example, room ""
     * hides the banner. A non-empty room with isShow true shows it and passes the parsed
     * LiveModel, possibly null, with supportFM.
     */
    fun refreshLastLiveRoom() {
        val lastLiveRoom: String =
            SpUtil.getSp("lastliveRoome").getString("room", "")
        val isLastShow: Boolean =
            SpUtil.getSp("lastliveRoome").getBoolean("isShow", true)
        LogUtil.log("lastLive $lastLiveRoom")
        if (!TextUtils.isEmpty(lastLiveRoom) && isLastShow) {
            lastLiverRoom.setVisibility(View.VISIBLE)
            val model: LiveModel? =
                JsonUtil.fromJson(
                    lastLiveRoom,
                    LiveModel::class.java
                )
            lastLiverRoom.refreshLastLiveRoom(
                model,
                supportFM
            )
        } else {
            lastLiverRoom.setVisibility(View.GONE)
        }
    }

    fun setupNavigator() {
        // Built from the fragment's context; the strip's titles and indicator come from
        // commonNavigatorAdapter.
        val navigator = CommonNavigator(context)
        navigator.apply {
            // Scrolls the strip so the selected title sits toward 70% of its width.
            scrollPivotX = 0.7f
            adapter = commonNavigatorAdapter
        }
        miHomeTabs.navigator = navigator
    }

    private val commonNavigatorAdapter = object : CommonNavigatorAdapter() {
        // Each title is 22sp text with 14dp padding on both sides. Creating it also appends it to
        // titleViews, which refreshTabColors later uses.
        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            return ScaleTransitionPagerTitleView(
                context
            ).apply {
                text = titles[index]
                textSize = 22f
                val padding: Int = ViewUtil.dp2px(14f)
                setPadding(padding, 0, padding, 0)
                LogUtil.log("getTitleView indexv--> $index")
                titleViews.add(this)
                normalColor = this@HomeFragment.resources.getColor(R.color.color_ccffffff)
                selectedColor = this@HomeFragment.resources.getColor(R.color.white)
                // A tap on a title selects its page, which triggers onPageSelected.
                setOnClickListener { vpHomePages.currentItem = index }
            }
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            // The indicator drawn under the selected title.
            return QiliaoIndicator(context)
        }
    }

    /**
     * Returns early when the synthetic view lookup gives null, for example before the view exists
     * or after it is destroyed. The current tab gets the color_13 text color and others get
     * color_12, with night variants in dark mode. With dark mode and currentItem 1, title 1 gets
     * color_13_text_night and title 0 gets color_12_text_night.
     */
    fun refreshTabColors() {
        if (ivSearch == null) {
            return
        }
        ivSearch.setImageResource(theme.searchIcon)
        val currentItem: Int = vpHomePages.currentItem
        for (scaleTransitionPagerTitleView in titleViews) {
            if (titleViews.indexOf(scaleTransitionPagerTitleView) == currentItem) {
                if (DarkModeManager.isDarkMode()) {
                    scaleTransitionPagerTitleView.setTextColor(
                        resources.getColor(R.color.color_13_text_night)
                    )
                } else {
                    scaleTransitionPagerTitleView.setTextColor(resources.getColor(R.color.color_13_text))
                }
            } else if (DarkModeManager.isDarkMode()) {
                scaleTransitionPagerTitleView.setTextColor(resources.getColor(R.color.color_12_text_night))
            } else {
                scaleTransitionPagerTitleView.setTextColor(resources.getColor(R.color.color_12_text))
            }
            // Also resets normal and selected colors, so later scroll transitions fade between the
            // current theme's colors and not the white ones set in getTitleView.
            if (DarkModeManager.isDarkMode()) {
                scaleTransitionPagerTitleView.apply {
                    normalColor = this@HomeFragment.resources.getColor(R.color.color_12_text_night)
                    selectedColor = this@HomeFragment.resources.getColor(R.color.color_13_text_night)
                }
            } else {
                scaleTransitionPagerTitleView.apply {
                    normalColor = this@HomeFragment.resources.getColor(R.color.color_12_text)
                    selectedColor = this@HomeFragment.resources.getColor(R.color.color_13_text)
                }
            }
        }
    }

    /**
     * Returns null when the pager view is not available.
     */
    fun getCurrentPagerItem(): Int? {
        return vpHomePages?.let {
            vpHomePages.currentItem
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
