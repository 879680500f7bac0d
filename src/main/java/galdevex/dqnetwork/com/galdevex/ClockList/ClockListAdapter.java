/*
 * Shows each ClockInfo from the caller's list as one row with its index, total time and interval
 * time. Both times are formatted by ToolsActivity.getTimeStringByMsec.
 */
package galdevex.dqnetwork.com.galdevex.ClockList;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import galdevex.dqnetwork.com.galdevex.Clock.ClockInfo;
import galdevex.dqnetwork.com.galdevex.R;
import galdevex.dqnetwork.com.galdevex.ToolsActivity;

import java.util.ArrayList;

public class ClockListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    private ArrayList<ClockInfo> mClockList;

    private Fragment mFragment;

    public ClockListAdapter(ArrayList<ClockInfo> clockList, Fragment fragment) {
        mClockList = clockList;
        mFragment = fragment;
        // The inflater comes from the fragment's context, so the fragment must have a context when
        // the adapter is built.
        mInflater = LayoutInflater.from(mFragment.getContext());
    }

    @Override
    public int getCount() {
        return mClockList.size();
    }

    @Override
    public Object getItem(int index) {
        return mClockList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is simply the position in the list.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ClockInfo clockInfo =  (ClockInfo)getItem(index);
        // A null entry in the list produces no row view.
        if (clockInfo == null) {
            return null;
        }

        // Each call inflates a new row without a parent and does not reuse convertView.
        View view = mInflater.inflate(R.layout.clock_item, null);
        TextView txtIndex = (TextView) view.findViewById(R.id.text_index_clockitem);
        TextView txtTotalTime = (TextView) view.findViewById(R.id.text_total_time_clockitem);
        TextView txtIntervalTime = (TextView) view.findViewById(R.id.text_interval_clockitem);

        // Adding the empty string turns the int into its decimal text, because setText(int) would
        // treat the number as a string resource id.
        txtIndex.setText(clockInfo.nIndex+"");
        txtTotalTime.setText(ToolsActivity.getTimeStringByMsec(clockInfo.nTotalTime));
        txtIntervalTime.setText(ToolsActivity.getTimeStringByMsec(clockInfo.nIntervalTime));
        return view;
    }
}
