/*
 * A gift picker used outside a live room. When the view is created, it loads the out-of-room gift
 * list and draws one row per gift, with the selected row shown in grey. The send button sends the
 * selected gift to the user named in the arguments. A successful send reports the gift to
 * defaultListener and closes the dialog, and any failure is shown as a toast. All requests are
 * held in disposables, which are cleared with the view so that late responses do not touch it.
 */
package com.galmeto.lib_giftview

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.gift.GiftReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import io.reactivex.disposables.CompositeDisposable

class OutRoomGiftDialog : BasePNdialogFragment<GiftModel.GrabsBean, Any>() {

    companion object {
        /**
         * send reads all three arguments with !!, so the dialog is meant to be created through
         * this factory.
         */
        fun newInstance(uid: String, type: String, authid: String): OutRoomGiftDialog {
            val dialog = OutRoomGiftDialog()
            dialog.arguments = Bundle().apply {
                putString("uid", uid)
                putString("type", type)
                putString("authid", authid)
            }
            return dialog
        }
    }

    private val disposables = CompositeDisposable()
    private var gifts: List<GiftModel.GrabsBean> = emptyList()
    /**
     * An index into gifts, starting at the first gift. If the index is past the end, send does
     * nothing.
     */
    private var selected = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_out_room_gift, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        disposables.add(repo().outGiftList().subscribe({
            gifts = it.grabs ?: emptyList()
            showGifts(view.findViewById(R.id.llGifts))
        }, { t -> t.message?.asToast(context) }))
        view.findViewById<TextView>(R.id.tvSendGift).setOnClickListener { send() }
    }

    override fun onStart() {
        super.onStart()
        // Once the dialog window exists, it is widened to the screen width.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun showGifts(llGifts: LinearLayout) {
        llGifts.removeAllViews()
        gifts.forEachIndexed { index, gift ->
            val item = TextView(llGifts.context)
            item.text = getString(R.string.feed_gift_item, gift.name, gift.price)
            item.setPadding(24, 16, 24, 16)
            item.setBackgroundColor(if (index == selected) Color.LTGRAY else Color.TRANSPARENT)
            item.setOnClickListener {
                selected = index
                // The selection is shown by rebuilding the whole row list.
                showGifts(llGifts)
            }
            llGifts.addView(item)
        }
    }

    private fun send() {
        val gift = gifts.getOrNull(selected) ?: return
        val args = requireArguments()
        disposables.add(repo().sendOutGift(UserInfoManager.getUserId().toString(), args.getString("uid")!!,
                args.getString("type")!!, args.getString("authid")!!, gift.id)
                .subscribe({
                    defaultListener?.onDialogPositiveClick(this, gift)
                    dismissAllowingStateLoss()
                }, { t -> t.message?.asToast(context) }))
    }

    private fun repo() = ReposityManager.getInstance().getReposity(GiftReposity::class.java)

    override fun onDestroyView() {
        // Clearing the container, rather than disposing it, keeps it usable if the view is created
        // again.
        disposables.clear()
        super.onDestroyView()
    }
}
