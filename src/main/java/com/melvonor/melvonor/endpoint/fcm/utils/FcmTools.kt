package com.melvonor.melvonor.endpoint.fcm.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Helpers per recuperare/settare le configurazioni FCM
 */
class FcmTools(base: Context) : ContextWrapper(base) {
    /**
     * Ritorna le SharedPrefences relative ai parametri delle FCM
     */
    private val fcmPref: SharedPreferences by lazy {
        getSharedPreferences(PREF_FCM, MODE_PRIVATE)
    }

    /**
     * Ritorna il set con i corsi di interesse
     */
    var programSet: Set<String>
        get() {

            // Prima controlli se c'è settato un $programSet dalle "vecchie" PREF_FCM_PROGRAMS Shared Preferences
            val prefUser = getSharedPreferences("PREF_USER", MODE_PRIVATE)
            // One-time migration: a set still under "PREF_USER" is copied to PREF_FCM, and the
            // setter removes the old key, so this getter writes on its first call.
            if (prefUser.contains(PREF_FCM_PROGRAMS)) {

                // Recuperi programSet
                val programSet = prefUser.getStringSet(PREF_FCM_PROGRAMS, null)

                // Lo setti nelle nuove Shared Preferences
                this.programSet = programSet ?: emptySet()
            }

            // Recuperi programSet dalle "nuove" PREF_FCM_PROGRAMS Shared Preferences
            val set = getSharedPreferences(PREF_FCM, MODE_PRIVATE).getStringSet(PREF_FCM_PROGRAMS, null)
            return set ?: emptySet()
        }
        set(value) {
            // Rimuovi il programSet dalle "vecchie" Shared Preferences e salvalo nelle nuove
            getSharedPreferences("PREF_USER", MODE_PRIVATE).edit().remove(PREF_FCM_PROGRAMS).apply()
            getSharedPreferences(PREF_FCM, MODE_PRIVATE).edit().putStringSet(PREF_FCM_PROGRAMS, value).apply()
        }

    var groupSet: Set<String>
        get() {
            val set = fcmPref.getStringSet(PREF_FCM_GROUPS, null)
            return set ?: emptySet()
        }
        set(groups) {
            // Each group g subscribes to "android-escp-" + g; topics of groups set earlier are
            // unsubscribed first.
            for (group in groupSet) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("android-escp-" + group)
            }
            fcmPref.edit().putStringSet(PREF_FCM_GROUPS, groups).apply()
            // unsubscribe from default topic
            FirebaseMessaging.getInstance().unsubscribeFromTopic("android-escp-" + "prospect")

            // then subscribe to group topics
            for (group in groups) {
                FirebaseMessaging.getInstance().subscribeToTopic("android-escp-" + group)
            }
        }

    // KNOWLEDGE BASE

    /**
     * Ritorna il set con le knowledge base
     */
    var knowledgeBaseSet: Set<String>
        get() {
            // Recuperi knowledgeBaseSet dalle "nuove" PREF_FCM_KNOWLEDGEBASE Shared Preferences
            val set = getSharedPreferences(PREF_FCM, MODE_PRIVATE).getStringSet(PREF_FCM_KNOWLEDGEBASE, null)
            // When nothing is stored, returns a new empty HashSet.
            return set ?: HashSet()
        }
        set(value) {
            // Read before the new value is saved, so the previous topics can still be
            // unsubscribed.
            val knowledgeBaseSet = fcmPref.getStringSet(PREF_FCM_KNOWLEDGEBASE, null)

            // unsubscribe from previous topics
            for (kb in knowledgeBaseSet ?: HashSet<String>()) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("android-escp-" + kb)
            }

            // save new knowledgeBaseSet
            fcmPref.edit().putStringSet(PREF_FCM_KNOWLEDGEBASE, value).apply()

            // then subscribe to new topics
            for (kb in value) {
                FirebaseMessaging.getInstance().subscribeToTopic("android-escp-" + kb)
            }
        }

    val knowledgeBaseSetToString: String
        get() {
            // For example {"a", "b"} gives "a,b"; an empty set gives "".
            return knowledgeBaseSet.joinToString(",")
        }

    fun deleteKnowledgeBaseSet() {
        // Only the stored key is removed; topic subscriptions stay as they were.
        fcmPref.edit().remove(PREF_FCM_KNOWLEDGEBASE).apply()
    }


    /**
     * Fa il clear delle configurazioni con i programmi personali
     */
    fun deleteProgramsSet() {
        fcmPref.edit().remove(PREF_FCM_PROGRAMS).apply()
    }

    fun deleteGroupSet() {
        fcmPref.edit().remove(PREF_FCM_GROUPS).apply()
    }

    /**
     * Fa il clear delle configurazioni delle FCM
     */
    fun clear() {
        // Wipes PREF_FCM only; the legacy "PREF_USER" key and topic subscriptions are left
        // untouched.
        fcmPref.edit().clear().apply()
    }

    companion object {
        const val PREF_FCM = "PREF_FCM"
        const val PREF_FCM_GROUPS = "PREF_FCM_GROUPS"
        const val PREF_FCM_KNOWLEDGEBASE = "PREF_FCM_KNOWLEDGEBASE"
        const val PREF_FCM_PROGRAMS = "PREF_FCM_PROGRAMS"
    }
}
