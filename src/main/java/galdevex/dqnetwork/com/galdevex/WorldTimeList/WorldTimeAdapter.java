/*
 * Backs the list of saved world clocks. Each row shows a city name, that city's current local time
 * and its offset from the device's time zone, plus a delete button that passes the row's position
 * to the owning WorldTimeFragment.
 */
package galdevex.dqnetwork.com.galdevex.WorldTimeList;

import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import galdevex.dqnetwork.com.galdevex.Fragments.WorldTimeFragment;
import galdevex.dqnetwork.com.galdevex.R;
import galdevex.dqnetwork.com.galdevex.ToolsActivity;
import galdevex.dqnetwork.com.galdevex.WorldTimeLayout.WorldTimeInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class WorldTimeAdapter extends BaseAdapter {

    private ArrayList<WorldTimeInfo> mWorldTimeList;
    private LayoutInflater mInflater;

    private WorldTimeFragment mFragment;

    /**
     * The fragment must be a WorldTimeFragment, or the cast fails. The list is kept by reference,
     * not copied.
     */
    public WorldTimeAdapter(ArrayList<WorldTimeInfo> data, Fragment fragment) {
        mWorldTimeList = data;
        mInflater = LayoutInflater.from(fragment.getContext());
        mFragment = (WorldTimeFragment) fragment;
    }

    @Override
    public int getCount() {
        return mWorldTimeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWorldTimeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WorldTimeInfo worldTimeInfo = (WorldTimeInfo) getItem(position);

        if (worldTimeInfo == null) {
            return null;
        }

        // A new row is inflated on each call; convertView is not reused.
        convertView = mInflater.inflate(R.layout.world_time_item, null);

        Button deleteTimezoneButton = (Button) convertView.findViewById(R.id.btn_delete_world_time);
        TextView textAreaCity = (TextView) convertView.findViewById(R.id.text_area);
        TextView textWorldTime = (TextView) convertView.findViewById(R.id.text_world_time);
        TextView textWorldTimeInterval = (TextView) convertView.findViewById(R.id.text_world_time_interval);

        // position is captured per row, so a delete acts on the index the row was built for.
        deleteTimezoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.deleteWorldTime(position);
            }
        });

        textAreaCity.setText(worldTimeInfo.strCity);

        // 当前时区时间
        Calendar calendar = Calendar.getInstance();

        // Per TimeZone.getTimeZone, an unknown id resolves to GMT.
        TimeZone timeZone = TimeZone.getTimeZone(worldTimeInfo.strID);
        calendar.setTimeZone(timeZone);
        // 字体超过后缩小
        float textSize = textAreaCity.getTextSize();
        int count = worldTimeInfo.strCity.length();
        // Names longer than 8 characters shrink in proportion: 12 characters at 48px become
        // 48*8/12 = 32px.
        if (count > 8) {
            textAreaCity.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 8 / count);
        }

        // The time goes to ToolsActivity as minutes since midnight, so 14:35 becomes 14*60+35 =
        // 875.
        textWorldTime.setText(ToolsActivity.getTimeStringByMinute(calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)));

        // 具体的时间间隔
        textWorldTimeInterval.setText(ToolsActivity.getTimezoneInterval(timeZone, TimeZone.getDefault()));

        return convertView;
    }

}
