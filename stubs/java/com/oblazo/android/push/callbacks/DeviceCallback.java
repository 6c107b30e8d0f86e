package com.oblazo.android.push.callbacks;

import com.oblazo.android.commons.callbacks.ErrorCallback;
import com.oblazo.android.push.models.Device;

/** Stands in for the Oblazo Android SDK (not served by any registry): answer of a push call. */
public interface DeviceCallback extends ErrorCallback {
    void onSuccess(Device device);
}
