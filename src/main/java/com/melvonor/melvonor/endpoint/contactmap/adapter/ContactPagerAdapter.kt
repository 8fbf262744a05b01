/*
 * Shows each configured contact as a card page in a ViewPager. Each card gets its image, campus
 * name and first row text from a ContactModel list that is loaded once, when the adapter is built.
 * Tapping a card records an analytics event. Unless the tap comes within 300 ms of the previous
 * accepted tap, it then opens ContactDetailActivity with the page position, orientation and
 * titles, animating the card image as a shared element. Pages are keyed by their own View, so
 * instantiateItem and isViewFromObject must agree on that object.
 */
package com.melvonor.melvonor.endpoint.contactmap.adapter

import android.content.Intent
import android.content.res.Configuration
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.contactmap.ContactDetailActivity
import com.melvonor.melvonor.utils.config.Config
import com.melvonor.melvonor.utils.config.ContactConfig
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper
import java.util.ArrayList
import ly.count.android.sdk.Countly

class ContactPagerAdapter(app: Config, fragment: Fragment) : PagerAdapter(), View.OnClickListener {

    companion object {
        private const val TAG = "ContactPagerAdapter"
        private const val CLICK_TIME_INTERVAL = 300L
    }

    /**
     * Starts at construction time, so a tap within CLICK_TIME_INTERVAL of the adapter being
     * created is ignored too. For example, after a tap accepted at 1000 ms, a tap at 1200 ms is
     * ignored (200 < 300) without moving this value, and a tap at 1350 ms is accepted.
     */
    private var lastClickTime: Long = System.currentTimeMillis()
    /**
     * getCount and every position lookup index into this list, so page n always shows contacts[n].
     */
    private val contacts: ArrayList<ContactModel> = ContactConfig(app.baseContext).getContacts()
    private var views: SparseArray<View> = SparseArray()

    override fun getCount(): Int {
        return contacts.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = View.inflate(container.context, R.layout.row_card_contact_map, null)

        val image: AppCompatImageView = page.findViewById(R.id.img_contact)!!
        image.setImageDrawable(contacts[position].img)

        val title: AppCompatTextView = page.findViewById(R.id.name_contact)!!
        title.text = contacts[position].campus

        val description: AppCompatTextView = page.findViewById(R.id.address_contact)!!
        // Only the first row's text is shown here, so each contact needs at least one row.
        description.text = contacts[position].contactRows[0].text

        container.addView(page)

        page.setOnClickListener {
            val countlyEvent = CountlyWrapper().getCountlyEndpoint(
                it.context,
                it.context.getString(R.string.countly_contact_public_details),
                it.context.getString(R.string.countly_contact_user_details)
            )

            // The event is recorded before the repeat-tap check, so ignored taps are counted as
            // well.
            Countly.sharedInstance().events().recordEvent(countlyEvent)

            val now = System.currentTimeMillis()

            // Ignore clicks that follow the previous one too quickly
            if (now - lastClickTime < CLICK_TIME_INTERVAL) return@setOnClickListener

            lastClickTime = now

            val context = it.context
            val orientation = context.resources.configuration.orientation

            // Any orientation other than portrait or landscape is passed on as
            // ORIENTATION_UNDEFINED.
            var orientationExtra = Configuration.ORIENTATION_UNDEFINED
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientationExtra = Configuration.ORIENTATION_PORTRAIT
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientationExtra = Configuration.ORIENTATION_LANDSCAPE
            }

            val intent =
                Intent(context, ContactDetailActivity::class.java)
                    .putExtra("id", position)
                    .putExtra("orientation", orientationExtra)
                    .putExtra("title_window", context.getString(R.string.contact))
                    .putExtra("title", contacts[position].campus)

            // The cast requires the pager's context to be an AppCompatActivity. The image and the
            // detail screen's view with the same transition name animate between the two screens.
            context.startActivity(
                intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context as AppCompatActivity, Pair.create(
                        image, context.getString(
                            R.string.animation_scrolling_activity_img
                        )
                    )
                ).toBundle()
            )
        }
        views.put(position, page)

        // The page View itself is the key object: isViewFromObject compares it by identity and
        // destroyItem casts it back to View.
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        views.remove(position)
    }

    override fun getPageWidth(position: Int): Float {
        return 1f
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun onClick(v: View) {
    }
}
