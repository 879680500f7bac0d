/*
 * Registers a receiver for the close-system-dialogs broadcast on the given context and maps its
 * reason extra to one KeyFun call: homekey to home, recentapps to recent and assist to longHome.
 * Other reasons and a missing extra are ignored. setInterface must come before startListen.
 * stopListen without an earlier startListen throws from unregisterReceiver.
 */
package galdevex.dqnetwork.com.galdevex.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells Home, recent apps and long Home apart by the reason of the close-system-dialogs broadcast.
 */
public class HomeListener {

    public interface KeyFun {
        void recent();

        void longHome();

        void home();
    }

    private Context mContext;
    private KeyFun mKeyFun;

    /**
     * One receiver object per listener, so the same instance is registered and unregistered.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Calling equals on the literal keeps a null reason from throwing.
            if ("homekey".equals(reason)) {
                mKeyFun.home();
            } else if ("recentapps".equals(reason)) {
                mKeyFun.recent();
            } else if ("assist".equals(reason)) {
                mKeyFun.longHome();
            }
        }
    };

    public HomeListener(Context context) {
        mContext = context;
    }

    public void setInterface(KeyFun keyFun) {
        mKeyFun = keyFun;
    }

    public void startListen() {
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopListen() {
        mContext.unregisterReceiver(mReceiver);
    }
}
