/*
 * Opens the alarm screen when a broadcast arrives whose action equals SCHEDULER_ACTION; any other
 * action is ignored.
 */
package galdevex.dqnetwork.com.galdevex.Scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SchedulerBroadcastReceiver extends BroadcastReceiver {
    public static final String SCHEDULER_ACTION = "scheduler_action";

    @Override
    public void onReceive( Context context, Intent intent ) {

        String action = intent.getAction();

        // The constant comes first in equals, so an intent without an action gives false instead
        // of throwing.
        if( SCHEDULER_ACTION.equals( action ) ) {

            Intent dialogIntent = new Intent( context, SchedulerActivity.class );
            // Starting an activity from a receiver context requires a new task
            dialogIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity(dialogIntent);
        }
    }
}
