/*
 * Shows contact locations as map markers under a horizontal pager of contact cards, and keeps the
 * two in step: choosing a page zooms the map onto that page's marker, and tapping a marker scrolls
 * the pager to the matching page. onCreateView inflates the layout, sets up the pager and asks the
 * child map fragment for its map. The markers themselves are added later, when onMapReady runs.
 * The markerPositions and markers lists are filled in onMapReady and read by page selection and
 * marker clicks. The selected page is saved in the instance state, read back in onCreateView and
 * applied to the pager after a short delay in onViewCreated.
 */
package com.melvonor.melvonor.endpoint.contactmap

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.contactmap.adapter.ContactPagerAdapter
import com.melvonor.melvonor.utils.Tools
import com.melvonor.melvonor.utils.config.Config
import com.melvonor.melvonor.utils.config.ContactConfig
import com.melvonor.melvonor.utils.wrapper.LoginWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class ContactMapFragment : Fragment(), GoogleMap.OnMapClickListener,
    ViewPager.OnPageChangeListener, ViewPager.PageTransformer, OnMapReadyCallback {

    private var adapter: ContactPagerAdapter? = null
    private var app: Config? = null
    private var coordinatorLayout: CoordinatorLayout? = null
    private var googleMap: GoogleMap? = null
    /**
     * Set on the first onMapReady for a view and cleared again in onCreateView, so each new view
     * adds its markers once.
     */
    private var markersAdded: Boolean = false
    private var mapFragment: SupportMapFragment? = null
    /**
     * Filled in contact order, skipping contacts without coordinates; onPageSelected and
     * onMapReady index it by pager position.
     */
    private val markerPositions = ArrayList<LatLng>()
    private val markers = ArrayList<MarkerOptions>()
    private var viewPager: ViewPager? = null
    /**
     * Last selected page, stored under POSITION in onSaveInstanceState and restored in
     * onCreateView.
     */
    private var viewPagerPosition: Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        // The restored page is applied 50 ms later with a smooth scroll, rather than straight away
        // in onCreateView.
        Handler().postDelayed({
            viewPager?.setCurrentItem(viewPagerPosition, true)
        }, 50)
    }

    override fun onPageSelected(position: Int) {
        viewPager?.setCurrentItem(position, false)
        viewPagerPosition = position
        // The zoom is delayed so the pager settles first. A page with no entry in markerPositions,
        // such as before the map is ready, is caught and no zoom happens.
        Handler().postDelayed({
            try {
                zoomIn(markerPositions[position])
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }, 200)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onMapClick(latLng: LatLng) {}

    /**
     * When position is null, only the zoom level of 17 is set on the builder. While googleMap is
     * still null the safe call skips the animation, so nothing happens.
     */
    private fun zoomIn(position: LatLng?) {
        val cameraPosition = CameraPosition.Builder()
        if (position != null) {
            cameraPosition.target(position)
        }
        cameraPosition.zoom(17f)

        googleMap?.animateCamera(
            CameraUpdateFactory.newCameraPosition(cameraPosition.build()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Keeps fields such as viewPagerPosition across configuration changes.
        retainInstance = true

        val rootView = inflater.inflate(R.layout.fragment_contactmap, container, false)

        // The application object must be a Config, or this cast throws ClassCastException.
        app = rootView!!.context.applicationContext as Config
        adapter = ContactPagerAdapter(app as Config, this@ContactMapFragment)

        // A recreated view holds a new map, which gets the markers again in onMapReady.
        markersAdded = false
        markerPositions.clear()
        markers.clear()
        // The map lives in a child fragment of the layout; getMapAsync calls onMapReady once the
        // map is available.
        mapFragment = childFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
        coordinatorLayout = rootView.findViewById(R.id.coordinator_map)

        // Without saved state, the pager starts on page 0.
        viewPagerPosition = if (savedInstanceState != null) {
            savedInstanceState.getInt(POSITION)
        } else {
            0
        }

        viewPager = rootView.findViewById(R.id.viewpager_contact)
        viewPager!!.addOnPageChangeListener(this@ContactMapFragment)
        requireActivity().runOnUiThread {
            Tools.removeToolbar(this)

            // The 70 px side padding, with clipToPadding off, leaves room for neighbouring cards
            // at the edges, and the 20 px pageMargin spaces the cards apart.
            viewPager!!.setPadding(70, 0, 70, 0)
            viewPager!!.pageMargin = 20
            viewPager!!.setAdapter(adapter)
            viewPager!!.setClipToPadding(false)
        }


        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu,
                                     inflater: MenuInflater) {
        //inflate menu resource file.
        context?.let {
            // The menu is chosen by login status. Both menu files need an action_search item,
            // because it is hidden afterwards in every case.
            if (LoginWrapper().getLoginStatus(it)) {
                inflater.inflate(R.menu.menu_private, menu)
            } else {
                inflater.inflate(R.menu.menu_public, menu)
            }
        }
        menu.findItem(R.id.action_search).isVisible = false
    }

    override fun onStart() {
        super.onStart()
        // The map fragment's start and stop are forwarded from this fragment's own lifecycle.
        if (mapFragment != null) {
            mapFragment!!.onStart()
        }
    }

    override fun onResume() {
        super.onResume()
        coordinatorLayout?.visibility = View.VISIBLE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(POSITION, viewPagerPosition)
    }


    override fun onStop() {
        super.onStop()
        if (mapFragment != null) {
            mapFragment!!.onStop()
        }
    }

    override fun transformPage(view: View, position: Float) {

    }

    /**
     * Markers are added only on the first callback for this view. markersAdded stops a later
     * getMapAsync from appending duplicates to markerPositions and markers.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        if (!markersAdded) {
            markersAdded = true
            this.googleMap = googleMap
            // The bottom padding equals the pager's height, so the map's centre point and controls
            // move up by that many pixels.
            googleMap.setPadding(0, 0, 0, viewPager!!.height)

            // Contacts are read fresh each time, and any contact whose latLng is null gets no
            // marker.
            val contacts = ContactConfig(context).getContacts()
            var latLng: LatLng?
            var markerOptions: MarkerOptions
            for (i in contacts.indices) {
                latLng = contacts[i].latLng
                if (latLng == null) continue
                markerOptions = MarkerOptions().position(latLng).title(contacts[i].campus)

                markers.add(markerOptions)
                googleMap.addMarker(markerOptions)
                // markerPositions and markers grow together and skip contacts without latLng, so
                // index i in both refers to the same marked contact.
                markerPositions.add(latLng)
            }

            //To always jump zoom in in the same item position of adapter
            zoomIn(markerPositions.getOrNull(viewPagerPosition))

            // Returning true consumes the click, so the map's default marker handling doesn't run.
            // After 10 ms the camera zooms to the marker and the pager moves to the matching page.
            googleMap.setOnMarkerClickListener { marker ->
                Handler().postDelayed({
                    zoomIn(marker.position)
                    googleMap.animateCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition.Builder()
                                .target(marker.position)
                                .zoom(17f)
                                .build()))
                    // The page is found by comparing positions. If two markers share a position,
                    // for example at indices 1 and 3, the pager is set to 1 and then to 3, so the
                    // last match wins.
                    for (i in markers.indices) {
                        if (markers[i].position == marker.position) {
                            if (viewPager!!.currentItem != i) {
                                viewPager!!.setCurrentItem(i, true)
                            }
                        }
                    }
                }, 10)
                true
            }
        }
    }

    companion object {
        private const val POSITION = "position"
        private const val TAG = "ContactMap"

        fun newInstance(): ContactMapFragment {
            return ContactMapFragment()
        }
    }
}
