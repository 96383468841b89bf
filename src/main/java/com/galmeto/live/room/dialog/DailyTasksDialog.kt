/*
 * Shows the day's task list by asking the live repository for the current user's tasks, given the
 * watch seconds passed to newInstance. It fills one text row per task when the result arrives.
 * Both values passed to newInstance travel in the arguments, so they survive recreation of the
 * fragment. Every dismissal reports to the CloseCallback set by setCloseCallback.
 */
package com.galmeto.live.room.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.live.R
import com.quararen.frame.mvvm.architecture.ReposityManager

/**
 * 每日任务：按今天的观看秒数列出任务和进度；关闭时告诉 closeCallback（房间据此刷新任务红点）
 */
class DailyTasksDialog : BaseDialogFragment() {

    interface CloseCallback {
        fun onDismiss()
    }

    companion object {
        private const val KEY_WATCH = "watch"
        private const val KEY_URL = "wapurl"

        fun newInstance(watchSeconds: Long, wapurl: String?): DailyTasksDialog {
            val dialog = DailyTasksDialog()
            dialog.arguments = Bundle().apply {
                putLong(KEY_WATCH, watchSeconds)
                putString(KEY_URL, wapurl)
            }
            return dialog
        }
    }

    private var closeCallback: CloseCallback? = null

    fun setCloseCallback(callback: CloseCallback) {
        closeCallback = callback
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_daily_tasks

    @SuppressLint("CheckResult")
    override fun init() {
        val list = requireView().findViewById<LinearLayout>(R.id.llTasks)
        // A missing user id is sent as an empty string. Errors are ignored, which leaves the list
        // as laid out.
        ReposityManager.getInstance().getReposity(LiveReposity::class.java)
                .tasks(UserInfoManager.getUserId() ?: "", requireArguments().getLong(KEY_WATCH))
                .subscribe({ tasks ->
                    list.removeAllViews()
                    for (task in tasks) {
                        val item = layoutInflater.inflate(R.layout.item_daily_task, list, false) as TextView
                        // Shown progress is capped at the target. For example, done 7 with need 5
                        // shows 5 of 5, alongside the task title and reward.
                        item.text = getString(R.string.room_task_line, task.title, Math.min(task.done, task.need), task.need, task.reward)
                        list.addView(item)
                    }
                }, { })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs after the base dismissal, so the callback hears about every close, not only a
        // button press.
        closeCallback?.onDismiss()
    }
}
