/*
 * Feeds a list of RingtoneInfo entries into a ListView, showing each entry's name in a
 * ringtone_item row. The list is kept by reference from the constructor, so the adapter and its
 * caller read the same ArrayList, and row positions also serve as item ids.
 */
package galdevex.dqnetwork.com.galdevex.RingtoneLayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import galdevex.dqnetwork.com.galdevex.R;

import java.util.ArrayList;

public class RingListAdapter extends BaseAdapter {
    private ArrayList<RingtoneInfo> mRingInfoList;

    private Context mContext;

    private LayoutInflater mInflater;

    @Override
    public int getCount() {
        return mRingInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRingInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RingtoneInfo ringInfo = (RingtoneInfo) getItem(position);

        // Returns no view when the list holds a null entry at this position.
        if (ringInfo == null) {
            return null;
        }

        // A new row is inflated on every call; convertView is not used.
        View view = mInflater.inflate(R.layout.ringtone_item, null);

        TextView text = (TextView) view.findViewById(R.id.text_ringtone_name);
        text.setText(ringInfo.strName);
        return view;
    }

    // 构造函数
    public RingListAdapter (ArrayList<RingtoneInfo> infoList, Context  context) {
        mRingInfoList = infoList;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }
}
