/*
 * Reuses the remind screen to edit an existing card. The card and its list position arrive in the
 * starting Intent, and saving sends both back with result code 3 instead of 2.
 */
package galdevex.dqnetwork.com.galdevex.RemindLayout;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import galdevex.dqnetwork.com.galdevex.Alarm.AlarmInfo;
import galdevex.dqnetwork.com.galdevex.MainActivity;

// 纪念日更改页面
public class RemindReviseActivity extends RemindLayoutActivity {
    private int mPosition = -1;     // 当前更改的纪念日位置

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 获取传递的Intent的数据，初始化数据
        Intent intent = getIntent();

        // The value is -1 when no position was sent, and it is returned unchanged.
        mPosition = intent.getIntExtra("alarm_position", -1);
        // The card is set before super.onCreate so the base screen shows it. The empty
        // initRemindData override keeps the base onCreate from replacing it.
        mRemindInfo = intent.getParcelableExtra("alarm_data");


        // 如果数据为空，则进行添加情况的初始化
        if (mRemindInfo == null) {
            // With no card passed in, the base version is called directly to build a default card.
            super.initRemindData();
        }

        // 调用RemindLayout类的界面创建
        super.onCreate(savedInstanceState);
    }


    @Override
    public void saveSettingRemind() {
        mRemindInfo.setTime(mRemindInfo.nSetTime);

        // 新建返回主页面的Intent
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("alarm_position", mPosition);
        intent.putExtra("alarm_data", mRemindInfo);
        // 页面设置为更新，返回值为3
        setResult(3, intent);

        // 返回主页面
        returnToMainActivity();
    }

    @Override
    public void returnToMainActivityWithResult() {
        // 重写返回带值回到主页面，参数为3
        setResult(3, new Intent(this, MainActivity.class));

        returnToMainActivity();
    }


    // 重写初始化纪念日卡片数据，为空实现
    @Override
    public void initRemindData() {

    }
}
