/*
 * Supplies the settings for the student card feature: its endpoint list, the Retrofit call that
 * asks the server to generate a card, the barcode format, the logo and fixed display flags.
 * getCallEndpoint signs the request with the stored login, a token and a timestamp obtained from
 * LoginTools.
 */
package com.melvonor.melvonor.utils.config

import android.content.Context

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.EndpointInterface
import com.melvonor.melvonor.endpoint.studentcard.StudentCardEndpoint
import com.melvonor.melvonor.endpoint.studentcard.adapter.model.StudentCardResponse
import com.melvonor.melvonor.login.utils.LoginTools
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper
import com.google.zxing.BarcodeFormat

import retrofit2.Call

object StudentCardConfig {

    @JvmStatic
    fun getStudentCardEndpoint(): ArrayList<Endpoint<*>>
    {
        val endpoints : ArrayList<Endpoint<*>> = ArrayList()
        endpoints.add(
            StudentCardEndpoint()
        )
        return endpoints
    }

    // Instance EndpointWrapper to give url of the api
    fun getCallEndpoint(endpointInterface: EndpointInterface,
                        context: Context?
    ): Call<StudentCardResponse> {

        // The path "idcard/generate" appears twice: once to request the token and once appended to
        // the studentCard base URL. Both strings must stay equal when the path changes.
        return endpointInterface.getStudentCardGenerate(
            LoginTools.getLogin(context),
            LoginTools.getToken(
                context,
                "idcard/generate"
            ),
            LoginTools.getTimestampMethod(),
            EndpointWrapper().getUrlByEndpoint("studentCard") + "idcard/generate"
        )
    }

    // Set type of the bar code
    fun getBarcodeFormat(): BarcodeFormat {
        // CODE_128 is a linear ZXing format that can encode full ASCII text.
        return BarcodeFormat.CODE_128
    }

    // Set logo
    fun setData(logo: AppCompatImageView?, context: Context?) {

        // A null view is skipped. The context argument is not read here.
        if (null != logo) {
            logo.setImageResource(R.drawable.logo_splash_screen)
        }
    }

    /**
     * These fixed flags show the barcode, hide the QR code and keep normal colours.
     */
    fun invertColor() : Boolean {
        return false
    }

    fun setBarcode(id: AppCompatTextView?, text: String?, context: Context?) {
    }

    fun displayBarcode() : Boolean {
        return true
    }

    fun displayQR() : Boolean {
        return false
    }

}
