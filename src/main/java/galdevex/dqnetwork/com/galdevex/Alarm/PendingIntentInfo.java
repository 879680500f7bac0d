package galdevex.dqnetwork.com.galdevex.Alarm;

import android.app.PendingIntent;

/**
 * Pairs an alarm ID (kept in mPosition) with the PendingIntent scheduled for it.
 */
public class PendingIntentInfo {
    public int mPosition;
    public PendingIntent mPendingIntent;

    public PendingIntentInfo(int mPosition, PendingIntent mPendingIntent) {
        this.mPosition = mPosition;
        this.mPendingIntent = mPendingIntent;
    }
}
