/*
 * Registers the two Oblazo plugins with Capacitor and sends every permission result to OblazoCp as
 * well as to Capacitor, so the SDK learns the outcome of requests it made through this activity.
 */
package com.oblazo.capacitor.example;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;
import com.oblazo.capacitor.OblazoCpPlugin;
import com.oblazo.capacitor.implementations.OblazoCp;
import com.oblazo.capacitor.inapp.OblazoInAppPlugin;

/** The example Capacitor app: registers both plugins and forwards permission results to the SDK. */
public class MainActivity extends BridgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both registrations come before super.onCreate because Capacitor's BridgeActivity builds
        // its bridge in onCreate from the plugins registered by then.
        registerPlugin(OblazoCpPlugin.class);
        registerPlugin(OblazoInAppPlugin.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after Capacitor's own handling and passes on any request code; the test shows the
        // SDK records only its own request's grants.
        OblazoCp.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
