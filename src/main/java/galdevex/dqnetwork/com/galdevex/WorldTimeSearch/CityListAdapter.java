/*
 * Binds the filtered city list to a RecyclerView with a single row type and scrolls to the first
 * row of a touched index letter. A tapped city is sent back to
 * WorldTimeLayoutActivity.selectWorldTime. The activity swaps the list through updateData and
 * supplies the layout manager used for section scrolling.
 */
package galdevex.dqnetwork.com.galdevex.WorldTimeSearch;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import galdevex.dqnetwork.com.galdevex.R;
import galdevex.dqnetwork.com.galdevex.WorldTimeLayout.WorldTimeInfo;
import galdevex.dqnetwork.com.galdevex.WorldTimeLayout.WorldTimeLayoutActivity;

import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.BaseViewHolder> {

    private Context mContext;
    private WorldTimeLayoutActivity mActivity;

    private List<WorldTimeInfo> mAreaList;
    private LinearLayoutManager mLayoutManager;

    /**
     * The context must be the WorldTimeLayoutActivity itself, because it is cast so taps can call
     * back into it.
     */
    public CityListAdapter(Context context, List<WorldTimeInfo> areaList) {
        mAreaList = areaList;
        mContext = context;
        mActivity = (WorldTimeLayoutActivity)context;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    /**
     * Replaces the reference rather than copying, then redraws all rows.
     */
    public void updateData(List<WorldTimeInfo> data) {
        mAreaList = data;
        notifyDataSetChanged();
    }

    /**
     * Scans for the first row whose section letter equals the first character of section and pins
     * it to the top with offset 0; on a pinyin-sorted list that row starts the group. For "C" that
     * is the first city whose pinyin begins with c or C. Nothing scrolls if no row matches or no
     * layout manager was set.
     */
    public void scrollToSection(String section) {
        if (mAreaList == null || mAreaList.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(section)) {
            return;
        }
        int posCount = mAreaList.size();
        for (int i=0; i<posCount; i++) {
            if (TextUtils.equals(section.substring(0, 1), mAreaList.get(i).getSection().substring(0, 1))) {
                if (mLayoutManager != null) {
                    mLayoutManager.scrollToPositionWithOffset(i, 0);
                }
                return;
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cp_list_item_default_layout, parent, false);
        return new DefaultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // The holder's current adapter position is used in place of the position argument.
        int adapterPosition = holder.getAdapterPosition();
        final WorldTimeInfo data = mAreaList.get(adapterPosition);

        if (data == null) {
            return;
        }
        DefaultViewHolder defaultHolder = (DefaultViewHolder)holder;
        defaultHolder.name.setText(data.strCity);
        // The listener captures this row's city, so a recycled holder gets a new listener bound to
        // its new item.
        defaultHolder.frameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.selectWorldTime(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mAreaList == null ? 0 : mAreaList.size());
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The only holder type onCreateViewHolder creates, so the cast in onBindViewHolder always
     * holds.
     */
    public static class DefaultViewHolder extends BaseViewHolder {

        TextView name;
        FrameLayout frameItem;

        DefaultViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.cp_list_item_name);
            frameItem = (FrameLayout) itemView.findViewById(R.id.frame_area_list_item);
        }

    }

}
