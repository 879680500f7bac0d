/*
 * Reuses the alarm editor to change an existing alarm passed in through the intent, returning it
 * with its list position under result code 1.
 */
package galdevex.dqnetwork.com.galdevex.AlarmLayout;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import galdevex.dqnetwork.com.galdevex.Alarm.AlarmInfo;
import galdevex.dqnetwork.com.galdevex.MainActivity;

public class AlarmReviseActivity extends AlarmLayoutActivity{

    private int mPosition = -1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The alarm must be read before super.onCreate, which builds the widgets from mAlarmInfo.
        // Without one, the base defaults are built explicitly, since this class's initAlarmData is
        // empty.
        Intent intent = getIntent();
        mPosition = intent.getIntExtra("alarm_position", -1);
        mAlarmInfo = intent.getParcelableExtra("alarm_data");

        if (mAlarmInfo != null) {
            super.onCreate(savedInstanceState);
        }else{
            super.initAlarmData();
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public void saveSettingAlarm() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("alarm_position",mPosition);
        intent.putExtra("alarm_data", mAlarmInfo);
        setResult(1, intent);
        returnToMainActivity();
    }

    @Override
    public void returnToMainActivityWithResult() {
        setResult(1, new Intent(AlarmReviseActivity.this, MainActivity.class));
        returnToMainActivity();
    }

    /**
     * Left empty so the alarm taken from the intent is not replaced.
     */
    @Override
    public void initAlarmData() {
    }
}
