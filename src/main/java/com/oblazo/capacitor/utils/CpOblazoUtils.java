/*
 * Builds the PendingIntent for a push notification tap or button. The library action's own intent
 * is wrapped inside an intent for CpOblazoHiddenActivity, together with statistics extras and the
 * serialized push, and the hidden activity receives it when the notification is used.
 */
package com.oblazo.capacitor.utils;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import com.oblazo.android.commons.models.CoreAction;
import com.oblazo.android.commons.utils.IntentUtils;
import com.oblazo.android.push.models.Push;
import com.oblazo.android.push.models.PushAction;
import com.oblazo.android.push.utils.PushPreferenceUtils;
import com.oblazo.capacitor.models.CpOblazoHiddenActivity;

public class CpOblazoUtils {

    public static PendingIntent getIntent(Context context, Push push, PushAction pushAction, int clickedButton) {
        try {
            Intent action = pushAction.getIntent(context);
            if (action != null) {
                // Records the pressed button on the push's action before push.toString() is called
                // below, so the serialized push includes it.
                if (push.getAction() != null) {
                    push.getAction().setClickedButton(clickedButton);
                }
                // Only app-type actions carry the push JSON inside the inner intent as well.
                if (pushAction.getType() == CoreAction.Type.APP) {
                    action.putExtra("com.oblazo.android.EXTRA_PUSH",
                            push.toString());
                }

                Intent intent = new Intent(context, CpOblazoHiddenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("StatisticService.EXTRA_APP_KEY",
                        PushPreferenceUtils.getAppKey(context));
                intent.putExtra("StatisticService.EXTRA_PUSH_ID", push.getId());
                intent.putExtra("StatisticService.EXTRA_CLICKED_BUTTON",
                        clickedButton);
                intent.putExtra("StatisticService.EXTRA_INTENT_ACTION", action);
                intent.putExtra("StatisticService.EXTRA_SENDING_ID", push.getSendingId());
                intent.putExtra("StatisticService.EXTRA_CAMPAIGN_ID", push.getCampaignId());
                // Journey ids of 0 count as absent and are not added as extras.
                if (push.getJourneyStateId() != 0) {
                    intent.putExtra("StatisticService.EXTRA_JOURNEY_STATE_ID", push.getJourneyStateId());
                }
                if (push.getCjCurrentStateId() != 0) {
                    intent.putExtra("StatisticService.EXTRA_CJ_CURRENT_STATE_ID", push.getCjCurrentStateId());
                }
                if (push.getJourneyExecution() != 0) {
                    intent.putExtra("StatisticService.EXTRA_JOURNEY_EXECUTION", push.getJourneyExecution());
                }
                intent.putExtra("com.oblazo.android.EXTRA_PUSH", push.toString());

                if (pushAction.getTopics() != null && pushAction.getTopics().length > 0) {
                    intent.putExtra("StatisticService.EXTRA_ACTION_TOPICS", pushAction.topicsToString());
                }

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntentWithParentStack(intent);
                if (pushAction.isDestroy()) {
                    // Request code example: push id 42 with button 3 gives 42*10+3 = 423, and
                    // button 4 of the same push gives 424. FLAG_UPDATE_CURRENT replaces the extras
                    // of an existing matching PendingIntent.
                    return stackBuilder.getPendingIntent(push.getId() * 10 + clickedButton,
                            IntentUtils.getPendingIntentFlags(
                                    PendingIntent.FLAG_UPDATE_CURRENT));
                } else {
                    // In this branch the hidden-activity intent built above is discarded, and an
                    // empty Intent is wrapped with request code 0.
                    return PendingIntent.getActivity(
                            context,
                            0,
                            new Intent(),
                            IntentUtils.getPendingIntentFlags(0)
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned when the action yields no intent or any step throws.
        return null;
    }

}
