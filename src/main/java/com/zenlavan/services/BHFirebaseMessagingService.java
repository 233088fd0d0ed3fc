/*
 * Handles Firebase Cloud Messaging events. On a new registration token it stores the token in the
 * private "firebase" preferences and broadcasts it under ACTION_NEW_TOKEN; on each data message it
 * turns the "notification" JSON into a model and passes it to AppNotificationManager. The static
 * getSavedToken and saveToken let other code read and write the same stored token.
 */
package com.zenlavan.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenlavan.AppNotificationManager;
import com.zenlavan.model.NotificationMessageModel;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class BHFirebaseMessagingService extends FirebaseMessagingService {

    public final static String ACTION_NEW_TOKEN = "new_firebase_token";
    public static final String EXTRA_NEW_TOKEN = "new_token";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Saved before the broadcast, so a receiver that reads it back through getSavedToken already
        // sees the new value.
        saveToken(this, token);
        Intent intent = new Intent(ACTION_NEW_TOKEN);
        intent.putExtra(EXTRA_NEW_TOKEN, token);
        // Any receiver registered for ACTION_NEW_TOKEN gets the token in EXTRA_NEW_TOKEN.
        sendBroadcast(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Only the "notification" data key is read; if it is absent, Map.get yields null and that
        // null goes to parseModel.
        String jsonData = message.getData().get("notification");
        NotificationMessageModel model = NotificationMessageModel.parseModel(jsonData);
        AppNotificationManager.createNotification(this, model);
    }

    /**
     * Returns an empty string until a token has been saved.
     */
    public static String getSavedToken(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("firebase", MODE_PRIVATE);
        return prefs.getString("fbase_token", "");
    }

    public static void saveToken(Context ctx, String token) {
        SharedPreferences prefs = ctx.getSharedPreferences("firebase", MODE_PRIVATE);
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so an
        // immediately following getSavedToken sees the value.
        prefs.edit().putString("fbase_token", token).apply();
    }
}
