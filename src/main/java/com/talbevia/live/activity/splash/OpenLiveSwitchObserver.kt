/*
 * Copies each non-null Switch emission's isSwitchs flag into ConstantCacha.isShowOpenLive.
 */
package com.talbevia.live.activity.splash

import androidx.lifecycle.Observer

import com.galmeto.base.bean.Switch
import com.galmeto.base.env.ConstantCacha

object OpenLiveSwitchObserver : Observer<Switch> {
    override fun onChanged(switch: Switch?) {
        switch?.also { ConstantCacha.isShowOpenLive = it.isSwitchs }
    }
}
