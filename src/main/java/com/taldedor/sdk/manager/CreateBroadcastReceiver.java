/*
 * Handles broadcasts whose action is com.shortcut.core.normal_create: it reads the shortcut id,
 * label, game id and account from the intent, passes id and label to the launcher's first
 * callback, marks the stored settings as added, forwards account and game id to the shortcut
 * callback holder, then reports event 4.
 */
package com.taldedor.sdk.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.data.ShowInfo;
import sdk.manager.EventReporter;
import sdk.manager.WebGameLauncher;
import sdk.manager.ShortcutCallbackHolder;
import sdk.manager.PreferencesHolder;

public class CreateBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.shortcut.core.normal_create".equals(action)) {
            String id = intent.getStringExtra("extra_id");
            String label = intent.getStringExtra("extra_label");
            String gameId = intent.getStringExtra("gameid");
            String account = intent.getStringExtra("account");
            // Only id and label are required; gameId and account may be null and are forwarded
            // unchanged.
            if (id != null && label != null) {
                // 回调快捷方式的 id 和名称
                WebGameLauncher.getInstance().getFirstCallback().onLaunched(id, label);
                // The add flag is set on the fetched object and takes effect only once setSettings
                // writes it back.
                ShowInfo info = PreferencesHolder.getInstance().getSettings();
                info.setAdd(true);
                PreferencesHolder.getInstance().setSettings(info);
                // 快捷方式用户信息回调
                ShortcutCallbackHolder.getInstance().notifySuccess(account, gameId);
                EventReporter.getInstance().reportEvent(4);
            }
        }
    }
}
