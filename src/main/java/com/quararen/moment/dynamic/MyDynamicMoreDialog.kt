/*
 * Menu for one moment: delete for the viewer's own post, report for anyone else's, plus cancel. It
 * gets DynamicVm from its parent fragment's ViewModelProvider, so it must be shown from a child
 * fragment manager, since requireParentFragment throws otherwise. Each choice calls DynamicVm and
 * then dismisses at once.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.helper.UserInfoManager
import com.quararen.moment.R

class MyDynamicMoreDialog : DialogFragment() {

    companion object {
        fun newInstance(model: MomentModel): MyDynamicMoreDialog {
            // model is held only in a field and not in arguments, so a fragment recreated by the
            // system has it null.
            return MyDynamicMoreDialog().apply { this.model = model }
        }
    }

    private var model: MomentModel? = null

    fun show(fm: FragmentManager) {
        show(fm, "MyDynamicMoreDialog")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_dynamic_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val data = model
        // With no model there is nothing to act on, so the dialog closes. The state-loss variant
        // avoids an exception if state was already saved.
        if (data == null) {
            dismissAllowingStateLoss()
            return
        }
        val vm = ViewModelProviders.of(requireParentFragment()).get(DynamicVm::class.java)
        val mine = data.uid == UserInfoManager.getUserId().toString()
        view.findViewById<View>(R.id.tvDelete).apply {
            visibility = if (mine) View.VISIBLE else View.GONE
            setOnClickListener {
                vm.deleteMoment(data)
                dismiss()
            }
        }
        view.findViewById<View>(R.id.tvReport).apply {
            visibility = if (mine) View.GONE else View.VISIBLE
            setOnClickListener {
                vm.reportMoment(data)
                dismiss()
            }
        }
        view.findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
    }
}
