/*
 * Hosts the home screen inside flMainContent.
 */
package com.talbevia.live.activity.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomeFragment

/**
 * 主界面：放首页（HomeFragment）。
 */
@Route(path = "/main/main")
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // This branch runs only on a fresh start. After recreation the fragment manager restores
        // the existing HomeFragment, and adding another would stack a second copy on top.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.flMainContent, HomeFragment()).commit()
        }
    }
}
