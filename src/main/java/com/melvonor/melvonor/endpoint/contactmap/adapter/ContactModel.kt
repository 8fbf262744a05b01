/*
 * Holds one contact entry: a campus name, an image, map coordinates and a list of detail rows.
 * Each row pairs an optional icon resource with text and can build its own view. render inflates
 * the row layout, fills in the icon and text, then passes the views to each decorator in turn. The
 * model and its rows are Serializable.
 */
package com.melvonor.melvonor.endpoint.contactmap.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.melvonor.melvonor.R
import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

data class ContactModel(
    val campus: String?,
    var img: Drawable?,
    var latLng: LatLng?,
    var contactRows: ArrayList<ContactRowModel> = ArrayList()
) : Serializable {

    data class ContactRowModel(
        var icon: Int = NO_ICON, var text: String = "",
        var decorators: ArrayList<Decorator> = ArrayList(),
        var isLocation: Boolean = false
    ) : Serializable {

        companion object {
            private const val TAG = "ContactModel"

            /**
             * A sentinel for "no icon": render hides the icon view instead of setting a resource.
             */
            const val NO_ICON = -1
        }

        /**
         * A decorator gets the row container and its icon and text views after the defaults are
         * set, so it can change any of them.
         */
        interface Decorator {
            fun decorate(linearLayout: LinearLayoutCompat,
                         imageView: AppCompatImageView, textView: AppCompatTextView)
        }

        /**
         * Returns null only when no view comes back from inflation. Otherwise it returns the
         * contact_linear view from a layout inflated with no parent.
         */
        fun render(context: Context): LinearLayoutCompat? {
            var item: LinearLayoutCompat? = null
            val v = LayoutInflater.from(context)?.inflate(R.layout.activity_detail_contact_row, null)
            v?.let {
                item = it.findViewById(R.id.contact_linear)
                val iconView: AppCompatImageView = it.findViewById(R.id.contact_icon)!!
                if (NO_ICON == icon) {
                    iconView.visibility = View.GONE
                } else {
                    iconView.setImageResource(icon)
                }

                val textView: AppCompatTextView = it.findViewById(R.id.contact_text)!!
                textView.text = text
                // Decorators run in list order, so a later one can override changes made by an
                // earlier one.
                for (decorator in decorators) {
                    decorator.decorate(item as LinearLayoutCompat, iconView, textView)
                }
            }
            return item
        }
    }
}
