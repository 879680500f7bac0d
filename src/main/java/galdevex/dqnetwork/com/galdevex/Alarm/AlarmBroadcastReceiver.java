/*
 * Relays the alarm broadcast scheduled by AlarmActivity to a new AlarmActivity, passing the extras
 * and the alarm ID through unchanged.
 */
package galdevex.dqnetwork.com.galdevex.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    public static final String ALARM_ACTION = "alarm_action";

    public AlarmBroadcastReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle tData = intent.getExtras();
        // Other actions are ignored. FLAG_ACTIVITY_NEW_TASK is required because a receiver's
        // context is not an activity.
        if (ALARM_ACTION.equals(intent.getAction())) {
            // 闹钟响起，在此处启动一个Activity显示对话框
            Intent tIntent = new Intent(context, AlarmActivity.class);
            tIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            tIntent.putExtras(tData);
            context.startActivity(tIntent);
        }
    }
}
