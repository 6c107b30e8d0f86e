/*
 * Handles the intent sent when a notification built by CpOblazoUtils is tapped. When the plugin's
 * interface and push callback are both registered, the push JSON carried in the intent goes
 * straight to onOblazoGetPush and the app's launcher activity is started. Otherwise the raw push
 * string is saved through CpPreferenceUtils and the base activity handles the intent.
 */
package com.oblazo.capacitor.models;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.oblazo.android.push.HiddenActivity;
import com.oblazo.capacitor.OblazoCpPlugin;
import com.oblazo.capacitor.utils.CpPreferenceUtils;

import org.json.JSONObject;

public class CpOblazoHiddenActivity extends HiddenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onHandleIntentAction(Intent action) {
        try {
            // Direct delivery needs both static fields to be non-null; if either is null, the push
            // string is persisted instead.
            if (OblazoCpPlugin.oblazoInterface != null && OblazoCpPlugin.getPushCallback != null) {
                if (action.hasExtra("com.oblazo.android.EXTRA_PUSH")) {
                    JSONObject json = new JSONObject(action.getStringExtra("com.oblazo.android.EXTRA_PUSH"));
                    OblazoCpPlugin.oblazoInterface.onOblazoGetPush(null, json);
                    Context context = getApplicationContext();
                    PackageManager pm = context.getPackageManager();
                    Intent launchIntent = pm.getLaunchIntentForPackage(this.getPackageName());
                    if (launchIntent != null) {
                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    }
                    context.startActivity(launchIntent);
                }
            }else{
                if (action.hasExtra("com.oblazo.android.EXTRA_PUSH")) {
                    CpPreferenceUtils.setPushString(getApplicationContext(), action.getStringExtra("com.oblazo.android.EXTRA_PUSH"));
                }
                super.onHandleIntentAction(action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
