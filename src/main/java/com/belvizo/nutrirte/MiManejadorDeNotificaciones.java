/*
 * Posts one notification with a title, text and a tap action built from a caller-supplied Intent.
 * The Context given to the constructor supplies the resources, the PendingIntent and the
 * notification service. showNotification builds everything fresh on each call and posts under a
 * fixed ID, so a new call replaces any notification already shown instead of adding another.
 */
package com.belvizo.nutrirte;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Random;

public class MiManejadorDeNotificaciones {

    /**
     * Used both as the PendingIntent request code and as the notification ID; sharing one value is
     * what makes each call overwrite the earlier notification and its pending action.
     */
    public static final int NOTIFICACION_ID = 1006;

    private Context ctx;

    public MiManejadorDeNotificaciones(Context ctx) {
        this.ctx = ctx;
    }

    public void showNotification(String title, String body, Intent intent) {
        Random generator = new Random();
        generator.nextInt(7999);

        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request code, so a tap
        // delivers the latest intent's extras rather than stale ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, NOTIFICACION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Default notification sound
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Build notification
        Notification notificacion;
        try {
            // Pickup image from resources
            Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.icono_notificacion);

            notificacion = new NotificationCompat.Builder(ctx)
                    .setLargeIcon(bmp)
                    .setSmallIcon(R.mipmap.icono_notificacion)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setVibrate(new long[]{500, 1000, 500, 1000, 500})
                    .setSound(soundUri)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body).setBigContentTitle(title))
                    .setDeleteIntent(pendingIntent)
                    .build();

            // Set after build(), this marks the notification as ongoing, which the system treats
            // as not dismissible by swipe; setAutoCancel still removes it when tapped.
            notificacion.flags |= Notification.FLAG_ONGOING_EVENT;

            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(NOTIFICACION_ID, notificacion);
        } catch (SecurityException e) {
            // A failure while building or posting is only logged, so the caller gets no signal
            // that nothing was shown.
            Log.e("Error: ", e.toString());
        } catch (Exception e) {
            Log.e("Error: ", e.toString());
        }
    }
}
