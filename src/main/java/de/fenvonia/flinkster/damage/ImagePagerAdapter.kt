/*
 * Makes each page one ImageView, loaded with Picasso from the damage's picture URL at that
 * position. The page object that PagerAdapter keys on is the view itself.
 */
package de.fenvonia.flinkster.damage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.squareup.picasso.Picasso

import de.fenvonia.flinkster.bw.R

/**
 * Pages through the pictures of one damage, loaded from their URLs.
 */
class ImagePagerAdapter(private val context: Context, private val imageUrls: List<String>) : PagerAdapter() {

    override fun getCount(): Int = imageUrls.size

    /**
     * Identity is enough because instantiateItem returns the very view it added.
     */
    override fun isViewFromObject(view: View, page: Any): Boolean = view === page

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = LayoutInflater.from(context).inflate(R.layout.item_damage_image, container, false) as ImageView
        Picasso.with(context).load(imageUrls[position]).into(imageView)
        // A PagerAdapter must add the page to the container itself; the pager does not.
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        // This removes only the view. Picasso's load into it is left as it is.
        container.removeView(page as View)
    }
}
