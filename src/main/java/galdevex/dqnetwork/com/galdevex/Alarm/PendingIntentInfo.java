package galdevex.dqnetwork.com.galdevex.Alarm;

import android.app.PendingIntent;

/**
 * Pairs an alarm ID with the PendingIntent scheduled for it.
 */
public class PendingIntentInfo {
    public int mAlarmId;
    public PendingIntent mPendingIntent;

    public PendingIntentInfo(int mAlarmId, PendingIntent mPendingIntent) {
        this.mAlarmId = mAlarmId;
        this.mPendingIntent = mPendingIntent;
    }
}
