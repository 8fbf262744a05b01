package com.melvonor.melvonor.utils.config

import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.webviews.WebviewsEndpoint

object WebviewsConfig {

    /**
     * The webviews section: the list of pages the server configures ("webviews").
     */
    fun getWebviews(): ArrayList<Endpoint<*>> {
        val endpoints: ArrayList<Endpoint<*>> = ArrayList()
        endpoints.add(WebviewsEndpoint())
        return endpoints
    }
}
