package com.umeng.message;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Stand-in for the Umeng push SDK's notification click handler (see README, stubs/): a click
 * opens the activity the message's body names, or launches the app.
 */
public class UmengNotificationClickHandler {

    /**
     * A custom action is the app's own: nothing is done by default.
     */
    public void dealWithCustomAction(Context context, UMessage message) {
    }

    public void openActivity(Context context, UMessage message) {
        JSONObject body = message.getRaw().optJSONObject("body");
        String activity = body == null ? "" : body.optString("activity");
        if (activity.isEmpty()) {
            launchApp(context, message);
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), activity));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void launchApp(Context context, UMessage message) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * A dismissed notification leaves nothing to undo.
     */
    public void dismissNotification(Context context, UMessage message) {
    }
}
