package com.melvonor.melvonor.utils.notification;

import android.app.PendingIntent;

/**
 * Content of one notification, given to NotificationHelper.sendNotification. Every setter returns
 * the model so calls can be chained.
 */
public class NotificationModel {

    private PendingIntent pendingIntent;
    private String channelId;
    private String channelName;
    /**
     * Notification id: a new notification with the same id replaces the previous one
     */
    private int id;
    private int drawable;
    private String title;
    private String content;
    /**
     * Update carried by the notification (the same object its PendingIntent opens)
     */
    private Object object;
    private String type;
    /**
     * Countly event recorded when the notification is sent; null records nothing
     */
    private String recordCountly;

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public NotificationModel setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public NotificationModel setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getChannelName() {
        return channelName;
    }

    public NotificationModel setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public int getId() {
        return id;
    }

    public NotificationModel setId(int id) {
        this.id = id;
        return this;
    }

    public int getDrawable() {
        return drawable;
    }

    public NotificationModel setDrawable(int drawable) {
        this.drawable = drawable;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public NotificationModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public NotificationModel setContent(String content) {
        this.content = content;
        return this;
    }

    public NotificationModel setObject(Object object) {
        this.object = object;
        return this;
    }

    public NotificationModel setType(String type) {
        this.type = type;
        return this;
    }

    public String getRecordCountly() {
        return recordCountly;
    }

    public NotificationModel setRecordCountly(String recordCountly) {
        this.recordCountly = recordCountly;
        return this;
    }
}
