/*
 * Keeps the context given to showNotification so that the PendingIntent for each action is built
 * by CpOblazoUtils, which targets CpOblazoHiddenActivity.
 */
package com.oblazo.capacitor.models;

import android.app.PendingIntent;
import android.content.Context;

import com.oblazo.android.push.models.Push;
import com.oblazo.android.push.models.PushAction;
import com.oblazo.android.push.models.PushNotification;
import com.oblazo.capacitor.utils.CpOblazoUtils;

public class CpPushNotification extends PushNotification {
    Context context;
    Push push;
    public CpPushNotification(Push push) {
        super(push);
        this.push = push;
    }

    @Override
    public void showNotification(Context context) {
        // Stored before super runs, so getIntent has a context if it is called during display.
        this.context = context;
        super.showNotification(context);
    }

    @Override
    public PendingIntent getIntent(PushAction action, int clickedButton) {
        return CpOblazoUtils.getIntent(context, push, action, clickedButton);
    }
}
