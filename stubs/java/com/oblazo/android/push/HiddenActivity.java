package com.oblazo.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stands in for the Oblazo Android SDK (not served by any registry): the invisible activity a
 * notification tap reaches; it opens the push's action and finishes.
 */
public class HiddenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onHandleIntentAction(getIntent());
    }

    protected void onHandleIntentAction(Intent intent) {
        Intent action = intent.getParcelableExtra("StatisticService.EXTRA_INTENT_ACTION");
        if (action != null) {
            startActivity(action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        finish();
    }
}
