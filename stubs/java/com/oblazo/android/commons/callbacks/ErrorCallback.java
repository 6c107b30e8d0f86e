package com.oblazo.android.commons.callbacks;

import com.oblazo.android.commons.models.ErrorModel;

/** Stands in for the Oblazo Android SDK (not served by any registry): how its calls fail. */
public interface ErrorCallback {
    void onFail(ErrorModel error);
}
