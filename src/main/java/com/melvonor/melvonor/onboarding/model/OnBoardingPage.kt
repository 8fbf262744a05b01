package com.melvonor.melvonor.onboarding.model

/**
 * One onboarding page. The id marks the page as viewed, so it must stay stable; type is a small
 * label above the title ("" shows none); image is a drawable resource id or a Drawable; imageHeight
 * is in dp.
 */
class OnBoardingPage<T>(
    val id: String,
    val type: String,
    val title: String,
    val description: String,
    val image: T,
    val visibility: OnBoardingPageVisibility = OnBoardingPageVisibility.PUBLIC,
    val imageHeight: Int = 200
)
