package com.melvonor.melvonor.onboarding.model

/**
 * Who a page is shown to: PUBLIC to every user, PRIVATE only to logged-in users.
 */
enum class OnBoardingPageVisibility {
    PUBLIC,
    PRIVATE
}
