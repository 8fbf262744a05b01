/*
 * Builds the ordered onboarding page list from string resources: a welcome page whose description
 * has the app name inserted, then a login page. Both pages are marked PUBLIC, and list order is
 * page order.
 */
package com.melvonor.melvonor.utils.config

import android.content.Context

import com.melvonor.melvonor.R
import com.melvonor.melvonor.onboarding.model.OnBoardingPage
import com.melvonor.melvonor.onboarding.model.OnBoardingPageVisibility

object OnBoardingConfig {

    private const val TAG = "OnBoardingConfig"

    fun getOnBoardingPages(context: Context) : ArrayList<OnBoardingPage<*>> {
        val pages: ArrayList<OnBoardingPage<*>> = arrayListOf()

        // Custom OnBoardingPage below.
        // Use indents and comments for readability.

        /*
        Pre-formatted page.
         */
        val onBoardingWelcomeType : String = context.getString(R.string.onboarding_type_welcome)
        val onBoardingWelcomeTitle : String = context.getString(R.string.ob_title_welcome)
        // Declared var because it is reassigned after the placeholder substitution below.
        var onBoardingWelcomeDescription : String = context.getString(R.string.ob_description_welcome)
        // In Kotlin, "$1" is not a string template, because a digit cannot start an identifier.
        // The replace call is therefore a plain text swap of every "$1" occurrence: "Welcome to
        // $1" becomes "Welcome to " followed by the app name.
        val onBoardingWelcomeAppName : String = context.getString(R.string.app_name)

        // Replace $1 by app name
        onBoardingWelcomeDescription = onBoardingWelcomeDescription
            .replace("$1", onBoardingWelcomeAppName)

        // The page id "welcome_0" and the type are passed positionally, while visibility is passed
        // by name.
        pages.add(
            OnBoardingPage(
                "welcome_0",
                onBoardingWelcomeType,
                onBoardingWelcomeTitle,
                onBoardingWelcomeDescription,
                R.mipmap.ic_launcher,
                visibility = OnBoardingPageVisibility.PUBLIC
            )
        )

        /*
        Custom page with minimal specifications.
         */
        val onBoardingLoginTitle : String = context.getString(R.string.ob_title_login)
        val onBoardingLoginDescription : String = context.getString(R.string.ob_description_login)

        // Unlike the welcome page, this page passes an empty type instead of a resource string,
        // and it sets an explicit image height of 250.
        pages.add(
            OnBoardingPage(
                "login_0",
                "",
                onBoardingLoginTitle,
                onBoardingLoginDescription,
                R.drawable.login_screen_img,
                visibility = OnBoardingPageVisibility.PUBLIC, imageHeight = 250
            )
        )

        // End custom

        return pages
    }
}
