// Stand-in for the token side of Firebase Cloud Messaging (com.google.firebase:firebase-messaging's
// FirebaseMessaging), which needs FirebaseApp, Google Play services and Google's FCM backend to issue a
// registration token: gives this process one token. RemoteMessage and FirebaseMessagingService stay the
// real package's.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
