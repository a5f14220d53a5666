package com.belvizo.nutrirte;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * The app's push messaging service: keeps the token that a registration sends, and shows each
 * message as a notification that opens MainActivity.
 */
public class MiServicioDeMensajes extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
        // The service can run before any screen has started SharedPref.
        SharedPref.init(getApplicationContext());
    }

    @Override
    public void onNewToken(String token) {
        SharedPref.write("token", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        new MiManejadorDeNotificaciones(this).showNotification(notification.getTitle(), notification.getBody(), intent);
    }
}
