package com.melvonor.melvonor.endpoint.fcm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * One push message, stored with Gson in the "FCM" cache list and passed in the "fcm" extra. The
 * first fields come from the message data; read, answered and response are the local state that
 * SendData sends to the back end, and sent tells whether the current state has reached it.
 */
public class FcmObject implements Serializable {

    @Expose @SerializedName("id")
    private String id;

    @Expose @SerializedName("title")
    private String title;

    @Expose @SerializedName("message")
    private String message;

    /**
     * Epoch milliseconds
     */
    @Expose @SerializedName("date")
    private long date;

    /**
     * True when the sender asks for a written answer
     */
    @Expose @SerializedName("need_response")
    private boolean needResponse;

    @Expose @SerializedName("read")
    private boolean read;

    @Expose @SerializedName("answered")
    private boolean answered;

    @Expose @SerializedName("response")
    private String response;

    @Expose @SerializedName("sent")
    private boolean sent;

    public String getId() {
        return id;
    }

    public FcmObject setId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public long getDate() {
        return date;
    }

    public FcmObject setDate(long date) {
        this.date = date;
        return this;
    }

    public boolean isNeedResponse() {
        return needResponse;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * A change of state must be sent again
     */
    public void setRead(boolean read) {
        if (this.read != read) {
            sent = false;
        }
        this.read = read;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        if (this.answered != answered) {
            sent = false;
        }
        this.answered = answered;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        if (!Objects.equals(this.response, response)) {
            sent = false;
        }
        this.response = response;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }
}
