package com.melvonor.melvonor.endpoint.studentcard.adapter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the generated student card (GET idcard/generate).
 */
public class StudentCardResponse {

    /**
     * Text encoded in the card's barcode.
     */
    @SerializedName("barcode")
    @Expose
    public String barcode;

    public String getBarcode() {
        return barcode == null ? "" : barcode;
    }
}
