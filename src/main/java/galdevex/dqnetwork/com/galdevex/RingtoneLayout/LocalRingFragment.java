/*
 * Lists the app's bundled raw audio tracks as one page of RingtoneActivity and plays a preview of
 * a track when it is tapped. onCreateView builds the data and adapter first and then binds the
 * ListView, so initPageData must run before initPageView. A tap stores the chosen RingtoneInfo on
 * the host activity and asks the activity to play the track's path. The MediaPlayer lives in the
 * activity, and onStop stops it when this page stops.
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

public class LocalRingFragment extends Fragment {
    /**
     * Host activity, taken from getContext in initPageData; the cast requires this fragment to be
     * hosted by RingtoneActivity.
     */
    private RingtoneActivity mActivity;

    private ArrayList<RingtoneInfo> mRingInfoList;

    private RingListAdapter mRingListAdapter;

    private ListView mListview;

    public static LocalRingFragment newInstance() {
        Bundle args = new Bundle();
        LocalRingFragment fragment = new LocalRingFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onStop() {
        super.onStop();

        // Stops the activity's shared player so a preview does not go on playing after this page
        // stops.
        stopMediaPlayer();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ringtone_page, null);

        initPageData();
        initPageView (view);

        return view;
    }

    // 初始化数据
    public void initPageData () {
        mActivity = (RingtoneActivity) getContext();

        mRingInfoList = new ArrayList<RingtoneInfo>();

        String[] ringNames = mActivity.getResources().getStringArray(R.array.local_ring_name);

        // Index i pairs ringNames[i] with ringResIds[i], so the string array and this table must
        // be kept in the same order.
        int[] ringResIds = new int[] {R.raw.bgm1, R.raw.bgm2, R.raw.bgm3, R.raw.bgm4, R.raw.bgm5,
                R.raw.bgm6, R.raw.bgm7, R.raw.bgm8, R.raw.bgm9, R.raw.bgm10,
                R.raw.bgm11, R.raw.bgm12, R.raw.bgm13,R.raw.bgm14,R.raw.bgm15,
                R.raw.bgm16, R.raw.bgm17};

        for (int i = 0; i < ringNames.length; i++) {
            // getLocalRingtoneUri turns a raw resource id into a Uri, which is stored as a string
            // and parsed back with Uri.parse on tap.
            Uri uriPath = ToolsActivity.getLocalRingtoneUri(mActivity, ringResIds[i]);

            RingtoneInfo ringInfo = new RingtoneInfo (ringNames[i], uriPath.toString());
            mRingInfoList.add(ringInfo);
        }

        mRingListAdapter = new RingListAdapter(mRingInfoList, mActivity);
    }

    // 初始化视图
    public void initPageView (View view) {

        mListview = (ListView) view.findViewById(R.id.ringtone_list);

        mListview.setAdapter(mRingListAdapter);

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes mRingInfoList directly, because the adapter shows this same
                // list.
                RingtoneInfo ringInfo = mRingInfoList.get(position);

                mActivity.setCurRingtone(ringInfo);
                startMediaPlayer (Uri.parse(ringInfo.strPath));
            }
        });
    }

    // 开启铃声试听
    public void startMediaPlayer (Uri uriMusic) {
        // Stops any current preview; the activity also stops its player before creating a new one.
        stopMediaPlayer();

        mActivity.startMediaPlayer(uriMusic);
    }

    // 停止铃声试听
    public void stopMediaPlayer () {
        mActivity.stopMediaPlayer();
    }
}
