/*
 * Runs the onboarding flow. The pages from OnBoardingConfig are filtered by visibility and login
 * state and shown in a ViewPager, and each page's id is added to a string set in the "onboarding"
 * shared preferences as soon as the page is selected. The Next button moves forward one page, and
 * on the last page it starts the launcher intent and closes the activity. havePageNotViewed checks
 * the same filtered list against the stored set, so it becomes false once every applicable page
 * has been selected.
 */
package com.melvonor.melvonor.onboarding

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.melvonor.melvonor.R
import com.melvonor.melvonor.login.utils.LoginTools
import com.melvonor.melvonor.onboarding.model.OnBoardingPage
import com.melvonor.melvonor.onboarding.model.OnBoardingPageVisibility
import com.melvonor.melvonor.utils.Tools
import com.melvonor.melvonor.utils.config.OnBoardingConfig
import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper

/**
 * Shows the onboarding pages of OnBoardingConfig that apply to the user, marks each page viewed
 * when it is shown, then goes on to the home screen.
 */
class OnBoardingActivity : AppCompatActivity() {

    private lateinit var pages: List<OnBoardingPage<*>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_boarding)

        // Filtered once: if the login state changes while the screen is open, the page list stays
        // as it was.
        pages = pagesForUser(this)
        val pager: ViewPager = findViewById(R.id.onboarding_pager)!!
        val next: Button = findViewById(R.id.onboarding_next)!!
        pager.adapter = PageAdapter(pages)

        // With 3 pages, position 2 shows the done label; with no pages, position 0 is not below
        // size and 0 >= -1 holds, so nothing is marked and the button already reads done.
        val onPage = { position: Int ->
            if (position < pages.size) setViewed(this, pages[position].id)
            next.setText(if (position >= pages.size - 1) R.string.onboarding_done else R.string.onboarding_next)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = onPage(position)
        })
        // ViewPager does not call onPageSelected for the page shown at start, so the first page is
        // marked viewed and labelled here.
        onPage(pager.currentItem)

        next.setOnClickListener {
            // With an empty list, 0 < -1 is false, so the first tap goes straight to the launcher.
            if (pager.currentItem < pages.size - 1) {
                pager.currentItem = pager.currentItem + 1
            } else {
                // Every page has been viewed now, so the launcher picks the home screen
                startActivity(PublicActivityWrapper().intentLauncher(this))
                finish()
            }
        }
    }

    private class PageAdapter(private val pages: List<OnBoardingPage<*>>) : PagerAdapter() {

        override fun getCount(): Int = pages.size

        /**
         * instantiateItem returns the page view itself as its key, so identity comparison is
         * enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = pages[position]
            val view = LayoutInflater.from(container.context).inflate(R.layout.row_onboarding_page, container, false)
            val type: TextView = view.findViewById(R.id.onboarding_type)!!
            type.text = page.type
            // An empty type hides the label so that it takes no space above the title.
            type.visibility = if (page.type.isEmpty()) View.GONE else View.VISIBLE
            view.findViewById<TextView>(R.id.onboarding_title)!!.text = page.title
            view.findViewById<TextView>(R.id.onboarding_description)!!.text = page.description
            val image: ImageView = view.findViewById(R.id.onboarding_image)!!
            // image has the generic type; values that are neither an Int nor a Drawable set
            // nothing, leaving the layout's default.
            when (val source = page.image) {
                is Int -> image.setImageResource(source)
                is Drawable -> image.setImageDrawable(source)
            }
            // imageHeight is given in dp and turned into pixels for the layout height.
            image.layoutParams.height = Tools.dpToPx(container.resources, page.imageHeight.toFloat()).toInt()
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    companion object {
        private const val PREFS = "onboarding"
        private const val KEY_VIEWED = "viewed"

        /**
         * True when a page that applies to the user has not been viewed yet.
         */
        fun havePageNotViewed(context: Context): Boolean {
            val viewed = viewedPages(context)
            return pagesForUser(context).any { it.id !in viewed }
        }

        private fun pagesForUser(context: Context): List<OnBoardingPage<*>> =
            OnBoardingConfig.getOnBoardingPages(context).filter {
                // PUBLIC pages always pass; any other visibility passes only while the user is
                // logged in.
                it.visibility == OnBoardingPageVisibility.PUBLIC || LoginTools.isLogged(context)
            }

        private fun viewedPages(context: Context): Set<String> =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet(KEY_VIEWED, null) ?: emptySet()

        private fun setViewed(context: Context, id: String) {
            // The stored set must not be modified in place
            val viewed = HashSet(viewedPages(context))
            // add returns false for an id already stored, which skips a needless write.
            if (viewed.add(id)) {
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet(KEY_VIEWED, viewed).apply()
            }
        }
    }
}
