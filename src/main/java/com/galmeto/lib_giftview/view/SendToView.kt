/*
 * Shows up to three recipient rows (liver, manager, viewer) with round avatars, and lets the user
 * toggle each row to pick who receives a gift. updateMembers fills the rows from a member list by
 * type. It clears the manager and viewer picks when the list's size or member uids change.
 * getSelectedMembers reads the picks back from the image views' isSelected flags, which are the
 * only selection state. Every constructor runs initView, so the layout is inflated before any
 * other method touches the views.
 */
package com.galmeto.lib_giftview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.GiftMemberBean
import com.galmeto.lib_giftview.R
import kotlinx.android.synthetic.main.send_to_view.*

class SendToView : LinearLayout {

    private lateinit var rootView: View

    // The last member of each type seen by updateMembers; these are never reset, so
    // getSelectedMembers also checks that the row is visible.
    var liverMember: GiftMemberBean? = null
    var managerMember: GiftMemberBean? = null
    var viewerMember: GiftMemberBean? = null

    // The previous list, compared against the next one in updateMembers to decide whether
    // selections must be cleared.
    var members: List<GiftMemberBean>? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    private fun initView(context: Context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.send_to_view, this)

        //默认选中主播
        ivLiver.isSelected = true
        // Image, mask and text are flipped together so they stay in step; only the image flag is
        // read by getSelectedMembers.
        ivLiverMask.isSelected = true
        tvLiver.isSelected = true

        //点击主播刷新选择
        rlLiver.setOnClickListener {
            ivLiver.isSelected = !ivLiver.isSelected
            ivLiverMask.isSelected = !ivLiverMask.isSelected
            tvLiver.isSelected = !tvLiver.isSelected
        }

        //点击房管刷新选择
        rlManger.setOnClickListener {
            ivManger.isSelected = !ivManger.isSelected
            ivMangerMask.isSelected = !ivMangerMask.isSelected
            tvManger.isSelected = !tvManger.isSelected
        }

        //点击观众刷新选择
        rlViewer.setOnClickListener {
            ivViewer.isSelected = !ivViewer.isSelected
            ivViewerMask.isSelected = !ivViewerMask.isSelected
            tvViewer.isSelected = !tvViewer.isSelected
        }
    }

    // A null list leaves rows, members and selections unchanged.
    fun updateMembers(newMembers: List<GiftMemberBean>?) {

        if (newMembers == null) {
            return
        }

        //更新用户信息时，
        members?.run {
            //1.判断用户个数是否变更，变更需要清空选择用户，跳出
            if (newMembers.size != members!!.size) {
                // clearSelection leaves the liver row alone, so a selected liver stays selected
                // across any member change.
                clearSelection()
            } else {
                //2.判断用户个数是否一致

                //3.判断用户是否相同
                if (newMembers.size == 2) {
                    // Compared by index, never index 0: old [A,B] and new [A,C] clear when B and C
                    // differ in uid; equal sizes other than 2 or 3 never clear.
                    if (newMembers[1].uid != members!![1].uid) {
                        clearSelection()
                    }
                } else if (newMembers.size == 3) {
                    if (newMembers[1].uid != members!![1].uid) {
                        clearSelection()
                        //3.1 第2个不同则，清空选择，跳出
                    } else {
                        //3.2 判断第3个是否相同，不相同则，清空选择，跳出
                        if (newMembers[2].uid != members!![2].uid) {
                            clearSelection()
                        }
                    }
                }
            }
        }

        //更新数据源
        members = newMembers

        //3.清空当前数据，刷新UI
        rlLiver.visibility = View.GONE
        rlManger.visibility = View.GONE
        rlViewer.visibility = View.GONE

        // If two items share a type, the later one wins both the avatar and the stored member.
        for (item in newMembers) {

            // Type 1, 2 and 3 map to the liver, manager and viewer rows; any other type is
            // skipped.
            if (item.type == 1) {//主播

                ImageLoader.with(context)
                    .load(item.avatar)
                    .transform(CircleCrop())
                    .placeholder(R.drawable.default_square_big)
                    .error(R.drawable.default_square_big)
                    .into(ivLiver)
                rlLiver.visibility = View.VISIBLE

                liverMember = item

            } else if (item.type == 2) {//房管
                ImageLoader.with(context)
                    .load(item.avatar)
                    .transform(CircleCrop())
                    .placeholder(R.drawable.default_square_big)
                    .error(R.drawable.default_square_big)
                    .into(ivManger)
                rlManger.visibility = View.VISIBLE

                managerMember = item

            } else if (item.type == 3) {//观众
                ImageLoader.with(context)
                    .load(item.avatar)
                    .transform(CircleCrop())
                    .placeholder(R.drawable.default_square_big)
                    .error(R.drawable.default_square_big)
                    .into(ivViewer)
                rlViewer.visibility = View.VISIBLE

                viewerMember = item

            }
        }
    }

    fun getSelectedMembers(): ArrayList<GiftMemberBean> {

        val sendToMembers = ArrayList<GiftMemberBean>()

        // Returns an empty list if the liver image view cannot be found.
        if (ivLiver == null) {
            return sendToMembers
        }

        // isShown also needs every parent visible and attached, so a hidden panel yields no
        // recipients.
        if (ivLiver.isSelected && liverMember != null && rlLiver.isShown) {
            sendToMembers.add(liverMember!!)
        }

        if (ivManger.isSelected && managerMember != null && rlManger.isShown) {
            sendToMembers.add(managerMember!!)
        }

        if (ivViewer.isSelected && viewerMember != null && rlViewer.isShown) {
            sendToMembers.add(viewerMember!!)
        }

        return sendToMembers
    }

    // Only the manager and viewer rows are reset; the liver row keeps its state.
    fun clearSelection() {
        ivManger.isSelected = false
        ivMangerMask.isSelected = false
        tvManger.isSelected = false

        ivViewer.isSelected = false
        ivViewerMask.isSelected = false
        tvViewer.isSelected = false
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }
}
