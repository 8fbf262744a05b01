/*
 * Maps endpoints to the screens and labels the app shows. Given an endpoint list and a position,
 * it picks a fragment by comparing that endpoint's localized name with string resources, and falls
 * back to a dashboard or generic placeholder fragment. A second overload passes extra data only to
 * the planning screen and hands every other case to the first. Type keys from the planning and
 * grades wrappers become an icon resource or a display name, with a default for any other key.
 * Companion helpers connect swipe-refresh gestures to reloading a webview through the webview
 * fragment.
 */
package com.melvonor.melvonor.utils.wrapper

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melvonor.melvonor.PlaceholderFragment
import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.contactmap.ContactMapFragment
import com.melvonor.melvonor.endpoint.dashboard.PlaceholderDashboardFragment
import com.melvonor.melvonor.endpoint.grades.GradesEndpoint
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint
import com.melvonor.melvonor.endpoint.planning.PlanningFragment
import com.melvonor.melvonor.endpoint.webview.WebviewPlaceholderFragment
import com.melvonor.melvonor.utils.UiWrapperInterface
import com.melvonor.melvonor.utils.config.DashboardConfig

class UiWrapper : UiWrapperInterface {

    override fun getFragmentAtPosition(position: Int, endpoints: ArrayList<Endpoint<*>>, context: Context): Fragment {
        // Checks run in order and the first match wins. Each compares localized display names, so
        // the choice follows the string resources of the current locale. A position outside the
        // list throws.
        return if (endpoints[position].getName(context) == context.getString(PlanningEndpoint.NAME))
            PlanningFragment.newInstance(endpoints, position)
        else if (endpoints[position].getName(context) == context.getString(R.string.action_contact))
            ContactMapFragment.newInstance()
        else if (endpoints[position].getName(context) == context.getString(R.string.title_webview))
            WebviewPlaceholderFragment.newInstance(endpoints, position)
        else if (EndpointWrapper().getEndpointsName(endpoints, context) == EndpointWrapper().getEndpointsName(DashboardConfig.getEndpointDashboard(context), context))
            PlaceholderDashboardFragment.newInstance(endpoints, position)
        else
            PlaceholderFragment.newInstance(endpoints, position)
    }

    override fun getFragmentAtPosition(position: Int, endpoints: ArrayList<Endpoint<*>>, context: Context, data: Any): Fragment {
        return if (endpoints[position].getName(context) == context.getString(PlanningEndpoint.NAME))
            // The cast throws if data is not a String; for any other endpoint, data is dropped.
            PlanningFragment.newInstance(endpoints, position, data as String)
        else
            getFragmentAtPosition(position, endpoints, context)
    }

    /**
     * Any key other than the two wrapper keys gets the info icon; context is not read here.
     */
    override fun getDrawableByType(context: Context?, type: String): Int =
        when (type) {
            PlanningWrapper.getPlanningKey() -> R.drawable.ic_event_black_24dp
            GradesWrapper.getGradesKey() -> R.drawable.ic_school_black_24dp
            else -> R.drawable.ic_info_outline_black_24dp
        }


    override fun getTypeByTypeKey(context: Context, type: String) : String =
        when (type) {
            PlanningWrapper.getPlanningKey() -> PlanningEndpoint().getName(context)
            GradesWrapper.getGradesKey() -> GradesEndpoint().getName(context)
            else -> context.getString(R.string.app_name)
        }

    override fun getCurrentFragment(fragment: Fragment?, position: Int) {

    }

    /**
     * Stops the refresh spinner once a load has answered, whether it succeeded or not; the layout
     * stays enabled so the user can pull again.
     */
    fun swipeRefreshCallback(swipeRefreshLayout: SwipeRefreshLayout?, success: Boolean) {
        swipeRefreshLayout?.post { swipeRefreshLayout.isRefreshing = false }
    }

    companion object {
        private val TAG: String = UiWrapper::class.java.simpleName

        // On swipe refresh, reloads the webview's current url, or the saved one when it has none
        fun handleSwipeRefresh(swipeRefreshLayout: SwipeRefreshLayout, webView: WebView, savedInstanceState : Bundle?, rootView: View) {
            swipeRefreshLayout.setOnRefreshListener {
                // When the view's URL is null or blank, the URL saved under "webview" is used,
                // which requires a non-null bundle.
                WebviewPlaceholderFragment.restoreData(rootView, if (webView.url.isNullOrBlank()) savedInstanceState!!.getString("webview") else webView.url)
            }
        }

        // On swipe refresh, reloads the given link
        fun handleSwipeRefreshHtml(swipeRefreshLayout: SwipeRefreshLayout, linkWebView: String, rootView: View) {
            swipeRefreshLayout.setOnRefreshListener {
                // The link is captured when the listener is set, so every refresh reloads that
                // same link.
                WebviewPlaceholderFragment.restoreData(rootView, linkWebView)
            }
        }
    }
}
