package com.oblazo.android.inapp;

/** Stands in for the Oblazo Android SDK (not served by any registry): the in-app page's script. */
public class InAppConstants {
    public static final InAppConstants INSTANCE = new InAppConstants();

    private InAppConstants() {
    }

    /**
     * Appended to an in-app's HTML: a click on an element with a data-action attribute (an action
     * as JSON text) is sent to InAppOblazoInterface.onClick as {"action": that text}.
     */
    public String getSCRIPT() {
        return "<script>document.addEventListener('click',function(e){"
                + "var t=e.target.closest('[data-action]');"
                + "if(t){InAppOblazoInterface.onClick(JSON.stringify({action:t.getAttribute('data-action')}));}"
                + "});</script>";
    }
}
