/*
 * Dialog base whose listener receives a value of type P on a positive click; setDefaultListener
 * returns this for chaining, and show tags the fragment with the class's simple name.
 */
package com.galmeto.base.dialog.lifecycledialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class BasePNdialogFragment<P, N> : DialogFragment() {

    interface BasePNdialogListener<P, N> {
        fun onDialogPositiveClick(dialog: DialogFragment, t: P)
    }

    protected var defaultListener: BasePNdialogListener<P, N>? = null

    fun setDefaultListener(listener: BasePNdialogListener<P, N>): BasePNdialogFragment<P, N> {
        defaultListener = listener
        return this
    }

    fun show(manager: FragmentManager) {
        show(manager, javaClass.simpleName)
    }
}
