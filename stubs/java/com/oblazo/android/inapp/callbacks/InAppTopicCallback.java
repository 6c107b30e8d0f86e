package com.oblazo.android.inapp.callbacks;

import com.oblazo.android.inapp.models.InAppErrorModel;

/** Stands in for the Oblazo Android SDK (not served by any registry): answer of an in-app topic call. */
public interface InAppTopicCallback {
    void onSuccess(String topics);

    void onError(InAppErrorModel error);
}
