/*
 * Singleton object exposing a directory navigation call that takes an activity and a name.
 */
package com.melvonor.melvonor.utils.wrapper

import android.app.Activity

object DirectoryWrapper{
    private val TAG: String = DirectoryWrapper::class.java.simpleName

    fun goToDetailDirectory(activity: Activity, name : String){
    }
}
