// Stand-in for Firebase Cloud Messaging's message (com.google.firebase.messaging.RemoteMessage): a plain value built with its Builder.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    private RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
        this.notification = notification;
    }

    /** The data payload; empty, never null. */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification payload, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    public static class Builder {
        private final Map<String, String> data = new LinkedHashMap<>();
        private Notification notification;

        /**
         * Takes no recipient here, unlike Firebase's Builder, which is constructed with a "to"
         * address.
         */
        public Builder() {
        }

        /**
         * Firebase's Builder has no such setter; in this stub a notification payload can be built.
         */
        public Builder setNotification(String title, String body) {
            this.notification = new Notification(title, body);
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(data, notification);
        }
    }
}
