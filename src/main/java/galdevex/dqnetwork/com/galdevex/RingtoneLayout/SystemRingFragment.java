/*
 * Shows the device's system ringtones, as returned by ToolsActivity.getSystemRingtoneList, as one
 * page of RingtoneActivity and previews a ringtone when it is tapped. onCreateView loads the data
 * and adapter before binding the ListView. A tap stores the choice on the activity and plays its
 * path through the activity's shared player, and onStop stops that player when this page stops.
 */
package galdevex.dqnetwork.com.galdevex.RingtoneLayout;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import galdevex.dqnetwork.com.galdevex.R;
import galdevex.dqnetwork.com.galdevex.ToolsActivity;

import java.util.ArrayList;

public class SystemRingFragment extends Fragment {
    private RingtoneActivity mActivity;

    private ArrayList<RingtoneInfo> mRingInfoList;

    private RingListAdapter mRingListAdapter;

    private ListView mListview;

    public static SystemRingFragment newInstance() {
        Bundle args = new Bundle();
        SystemRingFragment fragment = new SystemRingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ringtone_page, null);

        initPageData();
        initPageView (view);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();

        stopMediaPlayer();
    }

    // 初始化数据
    public void initPageData () {
        mActivity = (RingtoneActivity) getContext();

        mRingInfoList = new ArrayList<RingtoneInfo>();
        // The list returned by the helper replaces the empty list built just above, and both the
        // adapter and the click handler read the returned list.
        mRingInfoList = ToolsActivity.getSystemRingtoneList(mActivity);

        mRingListAdapter = new RingListAdapter(mRingInfoList, mActivity);
    }

    // 初始化视图
    public void initPageView (View view) {

        mListview = (ListView) view.findViewById(R.id.ringtone_list);

        mListview.setAdapter(mRingListAdapter);

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The tapped position indexes the same list that the adapter shows.
                RingtoneInfo ringInfo = mRingInfoList.get(position);

                mActivity.setCurRingtone(ringInfo);
                startMediaPlayer (Uri.parse(ringInfo.strPath));
            }
        });
    }

    // 开启铃声试听
    public void startMediaPlayer (Uri uriMusic) {
        // Stops any current preview, then hands the Uri to the activity, which also stops its
        // player before creating a new one.
        stopMediaPlayer();

        mActivity.startMediaPlayer(uriMusic);
    }

    // 停止铃声试听
    public void stopMediaPlayer () {
        mActivity.stopMediaPlayer();
    }
}
