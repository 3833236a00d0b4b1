// Stand-in for Firebase Messaging's RemoteMessage (not the real SDK): built by its caller from sender, data, message id and notification body.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final String from, messageId;
    private final Map<String, String> data;
    private final Notification notification;

    // notificationBody null means the message carries no notification.
    public RemoteMessage(String from, Map<String, String> data, String messageId, String notificationBody) {
        this.from = from;
        this.data = data;
        this.messageId = messageId;
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public String getFrom() { return from; }
    public Map<String, String> getData() { return data; }
    public String getMessageId() { return messageId; }
    public Notification getNotification() { return notification; }

    public static class Notification {
        private final String body;

        Notification(String body) { this.body = body; }

        public String getBody() { return body; }
    }
}
