package com.oblazo.android.push.models;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.oblazo.android.commons.utils.IntentUtils;

import java.util.ArrayList;

/**
 * Stands in for the Oblazo Android SDK (not served by any registry): posts a push as a
 * notification, one action per button; getIntent gives each tap its PendingIntent.
 */
public class PushNotification {
    private static final String CHANNEL = "oblazo";
    private final Push push;
    private Context context;

    public PushNotification(Push push) {
        this.push = push;
    }

    public void showNotification(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Oblazo", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                        : android.R.drawable.ic_dialog_info)
                .setContentTitle(push.getTitle())
                .setContentText(push.getBody())
                .setAutoCancel(true)
                .setContentIntent(getIntent(push.getAction(), 0));
        ArrayList<PushButton> buttons = push.getButtons();
        for (int i = 0; buttons != null && i < buttons.size(); i++) {
            builder.addAction(0, buttons.get(i).getLabel(), getIntent(buttons.get(i).getAction(), i + 1));
        }
        NotificationManagerCompat.from(context).notify(push.getId(), builder.build());
    }

    public PendingIntent getIntent(PushAction action, int clickedButton) {
        return PendingIntent.getActivity(context, push.getId() * 10 + clickedButton, action.getIntent(context),
                IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
