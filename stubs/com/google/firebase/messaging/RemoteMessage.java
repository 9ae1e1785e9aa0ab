// Stand-in for Firebase Messaging's message (com.google.firebase.messaging), which is not served
// here: the data map that Firebase delivers.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
