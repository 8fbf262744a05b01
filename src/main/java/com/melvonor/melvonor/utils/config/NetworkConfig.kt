/*
 * Gives cache lifetimes in milliseconds by cache name, using AlarmManager interval constants:
 * "whoami" gets 12 hours, "profiles" 24 hours (86,400,000), and any other name 15 minutes.
 */
package com.melvonor.melvonor.utils.config

import android.app.AlarmManager

object NetworkConfig {

    /**
     * Name matching is exact and case-sensitive, so "Profiles" falls through to 15 minutes.
     */
    @JvmStatic
    fun getMaxStale(cacheName : String) : Long {
        return if (cacheName == "whoami") {
            getMaxStaleWhoami()
        } else if (cacheName == "profiles") {
            AlarmManager.INTERVAL_DAY // 24H
        } else {
            AlarmManager.INTERVAL_FIFTEEN_MINUTES //15MIN
        }
    }

    @JvmStatic
    fun getMaxStaleWhoami() : Long {
        return AlarmManager.INTERVAL_HALF_DAY // 12H
    }
}
