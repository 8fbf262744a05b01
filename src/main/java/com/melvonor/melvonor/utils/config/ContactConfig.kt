/*
 * Builds the fixed contact data for the contact screen. A companion function returns the endpoint
 * list, which holds one ContactEndpoint. getContacts builds one ContactModel per site, each
 * holding a name, a drawable looked up through the wrapped context's resources, a map coordinate,
 * and rows of icon plus text. An address row also carries a list of link actions. The order in
 * which entries and rows are added is the order of the returned lists, so reordering the add calls
 * reorders the data.
 */
package com.melvonor.melvonor.utils.config

import android.content.Context
import android.content.ContextWrapper

import androidx.core.content.res.ResourcesCompat

import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.contactmap.ContactEndpoint
import com.melvonor.melvonor.endpoint.contactmap.adapter.ContactModel
import com.melvonor.melvonor.endpoint.contactmap.adapter.ContactUtils
import com.google.android.gms.maps.model.LatLng

/**
 * Wraps a context so that getContacts can reach its resources. If the base context is null,
 * resource access fails; the companion function needs no instance.
 */
class ContactConfig(base: Context?) : ContextWrapper(base) {

    companion object {

        private const val TAG = "ContactConfig"

        /**
         * Returns a new list on every call, holding a single ContactEndpoint. JvmStatic lets Java
         * call it as a static method on ContactConfig itself.
         */
        @JvmStatic
        fun getEndpointContact(): ArrayList<Endpoint<*>> {
            val endpoints: ArrayList<Endpoint<*>> = ArrayList()
            endpoints.add(
                ContactEndpoint()
            )
            return endpoints
        }
    }

    /**
     * Rebuilds the list and reloads every drawable on each call, so keeping the result avoids
     * repeating that work. It returns seven entries, from Paris République first to Warsaw last.
     */
    fun getContacts() : ArrayList<ContactModel> {
        // In every entry the first row is the address and is the only row given a link list,
        // holding the map action from ContactUtils. Mail, phone and hours rows pass only an icon
        // and a text, so they take ContactRowModel's default for links.
        val contactModels: ArrayList<ContactModel> = ArrayList()

        // Custom ContactModels below.
        // Use indents and comments for readability.

        contactModels.add(ContactModel(
            "Paris République",
            ResourcesCompat.getDrawable(resources, R.drawable.paris, null),
            LatLng(48.864281,2.380701), // coordinates
            arrayListOf(ContactModel.ContactRowModel(
                    R.drawable.ic_location_on_black_24dp, // icon
                    "1 Rue Exemple 75000 Paris", // text
                    arrayListOf(ContactUtils.textToMaps()) // links, can add more than one
            ),
                ContactModel.ContactRowModel(
                    R.drawable.ic_mail_outline_black_24dp,
                    "contact.fr@school.example" // text
            ),
                ContactModel.ContactRowModel(
                    R.drawable.ic_local_phone_black_24dp,
                    "+33 1 00 00 00 01" // text
            ),
                ContactModel.ContactRowModel(
                    R.drawable.ic_access_time_black_24dp,
                    "9:00 - 18:30" // text
            ))
        ))

        // Rows differ from site to site: this entry has address, mail and phone rows, but no
        // opening-hours row like the first entry.
        contactModels.add(ContactModel(
            "Paris Montparnasse",
            ResourcesCompat.getDrawable(resources, R.drawable.montparnasse, null),
            LatLng(48.842378,2.317643), // coordinates
            arrayListOf(ContactModel.ContactRowModel(
                R.drawable.ic_location_on_black_24dp, // icon
                "2 Rue Exemple 75000 Paris", // text
                arrayListOf(ContactUtils.textToMaps()) // links, can add more than one
            ),
                ContactModel.ContactRowModel(
                    R.drawable.ic_mail_outline_black_24dp,
                    "contact.fr@school.example" // text
            ),
                ContactModel.ContactRowModel(
                    R.drawable.ic_local_phone_black_24dp,
                    "+33 1 00 00 00 02" // text
            )
            )
        ))

        // LatLng takes latitude first and longitude second: here 52.524184 north and 13.289225
        // east.
        contactModels.add(ContactModel(
            "Berlin",
            ResourcesCompat.getDrawable(resources, R.drawable.berlin, null),
            LatLng(52.524184,13.289225), // coordinates
            arrayListOf(ContactModel.ContactRowModel(
                R.drawable.ic_location_on_black_24dp, // icon
                "Beispielweg 1, 10000 Berlin, Germany", // text
                arrayListOf(ContactUtils.textToMaps()) // links, can add more than one
            ),
                ContactModel.ContactRowModel(
                    R.drawable.ic_mail_outline_black_24dp,
                    "contact.de@school.example" // text
            ),
                ContactModel.ContactRowModel(
                    R.drawable.ic_local_phone_black_24dp,
                    "+49 30 000 00 0" // text
            )
            )
        ))

        // This entry has only address and phone rows, with no mail row. Its longitude of -0.193618
        // puts the point just west of the prime meridian.
        contactModels.add(ContactModel(
            "Londres",
            ResourcesCompat.getDrawable(resources, R.drawable.londres, null),
            LatLng(51.554998,-0.193618), // coordinates
            arrayListOf(ContactModel.ContactRowModel(
                R.drawable.ic_location_on_black_24dp, // icon
                "1 Example Road London AB1 2CD", // text
                arrayListOf(ContactUtils.textToMaps()) // links, can add more than one
            ),
                ContactModel.ContactRowModel(
                    R.drawable.ic_local_phone_black_24dp,
                    "+44 20 0000 0000" // text
            )
            )
        ))

        // Like the previous entry, it has no mail row. The negative longitude, -3.749726, means
        // west.
        contactModels.add(ContactModel(
            "Madrid",
            ResourcesCompat.getDrawable(resources, R.drawable.madrid, null),
            LatLng(40.471157,-3.749726), // coordinates
            arrayListOf(ContactModel.ContactRowModel(
                R.drawable.ic_location_on_black_24dp, // icon
                "c/ Ejemplo, 1 28000 - Madrid", // text
                arrayListOf(ContactUtils.textToMaps()) // links, can add more than one
            ),
                ContactModel.ContactRowModel(
                R.drawable.ic_local_phone_black_24dp,
                "+34 900 000 000" // text
            )
            )
        ))

        // The entry name and the address text are separate strings, so the title reads Turin while
        // the address spells the city as Torino.
        contactModels.add(ContactModel(
            "Turin",
            ResourcesCompat.getDrawable(resources, R.drawable.turin, null),
            LatLng(45.037664,7.651634), // coordinates
            arrayListOf(ContactModel.ContactRowModel(
                R.drawable.ic_location_on_black_24dp, // icon
                "Via Esempio, 1 10100 Torino", // text
                arrayListOf(ContactUtils.textToMaps()) // links, can add more than one
            ),
                ContactModel.ContactRowModel(
                R.drawable.ic_mail_outline_black_24dp,
                "contact.it@school.example" // text
            ),
                ContactModel.ContactRowModel(
                R.drawable.ic_local_phone_black_24dp,
                "+39 011 000 00 00" // text
            )
            )
        ))

        // The address is two literals joined with + into one text value, so it still forms a
        // single row.
        contactModels.add(ContactModel(
            "Warsaw",
            ResourcesCompat.getDrawable(resources, R.drawable.warsaw, null),
            LatLng(52.271379,21.014904), // coordinates
            arrayListOf(ContactModel.ContactRowModel(
                R.drawable.ic_location_on_black_24dp, // icon
                "C/o Example University - International Office 1 Example St., " +
                        "00-001", // text
                arrayListOf(ContactUtils.textToMaps()) // links, can add more than one
            ),
                ContactModel.ContactRowModel(
                    R.drawable.ic_mail_outline_black_24dp,
                    "contact.pl@school.example" // text
            ),
                ContactModel.ContactRowModel(
                R.drawable.ic_local_phone_black_24dp,
                "+48 22 000 00 00" // text
            )
            )
        ))

        // End custom

        return contactModels
    }
}
