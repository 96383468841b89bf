/*
 * A full-screen photo pager opened through its router path. It shows one PhotoFragment for each
 * ImgWatchWrap in the "img_lists" extra and opens at the "position" extra, which defaults to 0.
 */
package com.galmeto.imglist

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.bean.ImgWatchWrap

@Route(path = "/ImgList/albumPhotoList")
class AlbumPhotoListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_photo_list)
        // A missing list gives an empty pager.
        val images = intent.getParcelableArrayListExtra<ImgWatchWrap>("img_lists") ?: arrayListOf()
        val pager = findViewById<ViewPager>(R.id.vpPhotos)
        // Only the visible page is resumed. Pages beyond the pager's reach are destroyed, and the
        // state pager adapter saves their state.
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = images.size

            override fun getItem(position: Int): Fragment = PhotoFragment.newInstance(images[position])
        }
        pager.currentItem = intent.getIntExtra("position", 0)
    }
}
