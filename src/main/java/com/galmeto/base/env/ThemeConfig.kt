/*
 * searchIcon is recomputed on every read, so it follows the current dark-mode state.
 */
package com.galmeto.base.env

import com.galmeto.base.R
import com.galmeto.base.utils.DarkModeManager

class ThemeConfig {
    val searchIcon: Int
        get() = if (DarkModeManager.isDarkMode()) R.drawable.home_search_night else R.drawable.home_search
}
