package sdk.manager;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

public final class BroadcastIntentFactory {
    public static final BroadcastIntentFactory INSTANCE = new BroadcastIntentFactory();

    /**
     * The broadcast is explicit to receiverClass. Calls with the same action and receiver share
     * one PendingIntent; FLAG_UPDATE_CURRENT puts each call's extras into it.
     */
    public final IntentSender createBroadcastIntentSender(Context context, String action, Class receiverClass,
                                                          Bundle bundle) {
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(context, receiverClass));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent.getIntentSender();
    }
}
