/*
 * Builds ContactModel.ContactRowModel.Decorator objects that restyle the views of one contact row.
 * Each factory call returns a new anonymous decorator, and its decorate method changes only the
 * holder, icon and label it is given.
 */
package com.melvonor.melvonor.endpoint.contactmap.adapter

import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Gravity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.melvonor.melvonor.R
import kotlin.jvm.JvmStatic

object ContactUtils {

    /**
     * Writes TOP|CENTER into the icon's existing layout params only when they are
     * LinearLayoutCompat.LayoutParams; with any other params type the icon is left unchanged.
     */
    @JvmStatic
    fun iconToTopCenter() = object : ContactModel.ContactRowModel.Decorator {
        override fun decorate(
            holder: LinearLayoutCompat,
            icon: AppCompatImageView,
            label: AppCompatTextView
        ) {
            val layoutParams = icon?.layoutParams
            val lpLinearLayout =
                if (layoutParams is LinearLayoutCompat.LayoutParams) layoutParams else null
            lpLinearLayout?.gravity = Gravity.TOP or Gravity.CENTER
        }
    }

    /**
     * Styles the label like a link, with the accent color and an underline. It also makes the
     * whole holder clickable, opening a geo query for the label text in a Custom Tab with themed
     * toolbar colors and slide animations.
     */
    @JvmStatic
    fun textToMaps() = object : ContactModel.ContactRowModel.Decorator {
        override fun decorate(
            holder: LinearLayoutCompat,
            icon: AppCompatImageView,
            label: AppCompatTextView
        ) {

            if (holder == null) return
            label?.let {
                it.setTextColor(ContextCompat.getColor(holder.context, R.color.colorAppThemeAccent))
                it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            holder.setOnClickListener {
                val builder = CustomTabsIntent.Builder()
                    .setToolbarColor(ContextCompat.getColor(it.context, R.color.colorAppThemePrimary))
                    .setSecondaryToolbarColor(ContextCompat.getColor(it.context, R.color.colorAppThemeAccent))
                    .setExitAnimations(
                        it.context,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    )
                    .setStartAnimations(
                        it.context,
                        R.anim.slide_in_right,
                        R.anim.slide_out_left
                    )
                    .addDefaultShareMenuItem()
                    .setShowTitle(true)
                    .enableUrlBarHiding()

                val customTabsIntent = builder.build()

                // The label text is read and encoded at tap time. For example, "Via Roma 1"
                // becomes geo:0,0?q=Via%20Roma%201, where 0,0 fixes no point and q carries the
                // search.
                val gmmIntentUri =
                    Uri.parse("geo:0,0?q=" + Uri.encode(label?.text.toString()))
                customTabsIntent.launchUrl(it.context, gmmIntentUri)
            }
        }
    }

    /**
     * Reinterprets the label's current text as HTML; for example, <a href="tel:123">Call</a> is
     * shown as a clickable "Call".
     */
    @JvmStatic
    fun withCData() = object : ContactModel.ContactRowModel.Decorator {
        override fun decorate(
            holder: LinearLayoutCompat,
            icon: AppCompatImageView,
            label: AppCompatTextView
        ) {
            // Autolinking is switched off before the text is replaced, because TextView would
            // otherwise rerun Linkify on the new text and drop the link spans built from the HTML.
            label?.autoLinkMask = 0
            // On API 24 and later, this flag separates paragraphs with a single line break instead
            // of a blank line.
            label?.text =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(label?.text.toString(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
            } else {
                Html.fromHtml(label?.text.toString());
            }
            // Without this movement method the link spans are drawn, but tapping them does
            // nothing.
            label?.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
