/*
 * Shows a searchable, alphabetically grouped list of time-zone cities and returns the one tapped
 * to the caller. onCreate loads every city from an XML resource into mAllCities, sorted by pinyin,
 * then builds a RecyclerView whose adapter and section decoration start out holding that same
 * list. Typing, or the search button, filters by city name into mResults and points both adapter
 * and decoration at it; an empty query reloads and restores the full list. A tap in the adapter
 * calls selectWorldTime, which puts the city in the result intent and finishes.
 */
package galdevex.dqnetwork.com.galdevex.WorldTimeLayout;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dq.libadsdk407.AdAppCompatAct;

import org.xmlpull.v1.XmlPullParser;

import galdevex.dqnetwork.com.galdevex.MainActivity;
import galdevex.dqnetwork.com.galdevex.R;
import galdevex.dqnetwork.com.galdevex.ToolsActivity;
import galdevex.dqnetwork.com.galdevex.WorldTimeSearch.CityListAdapter;
import galdevex.dqnetwork.com.galdevex.WorldTimeSearch.SectionItemDecoration;
import galdevex.dqnetwork.com.galdevex.WorldTimeSearch.SideIndexBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorldTimeLayoutActivity extends AdAppCompatAct implements SideIndexBar.OnIndexTouchedChangedListener {

    /**
     * Shared by reference with the adapter and decoration at startup; reloading clears and refills
     * this same list object, so they stay in step.
     */
    private List<WorldTimeInfo> mAllCities = new ArrayList<>();
    /**
     * Reused for every query: cleared in place before each filter, then handed to the adapter.
     */
    private List<WorldTimeInfo> mResults = new ArrayList<>();

    private CityListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private RecyclerView mRecyclerView;
    private EditText mEditText;
    private TextView textIndex;

    private SideIndexBar sideIndexBar;
    private ImageButton mBtnSearch, mBtnBack;

    @Override
    public void onBackPressed() {
        returnToMainActivityWithResult();
    }

    /**
     * overridePendingTransition has to follow finish() immediately for this exit animation to
     * replace the default one.
     */
    public void returnToMainActivity() {
        this.finish();
        overridePendingTransition(R.anim.down_to_up_in, R.anim.down_to_up_out);
    }

    /**
     * Back and the header back button both end here with RESULT_CANCELED and no city extra.
     */
    public void returnToMainActivityWithResult() {
        Intent intent = new Intent(this, MainActivity.class);
        setResult(RESULT_CANCELED, intent);
        returnToMainActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.world_time_setting_layout);
        ToolsActivity.setWindowStatusBarWhite(this);

        // Data must be loaded first, because initWorldTimeLayoutView builds the adapter and
        // decoration around mAllCities.
        initWorldTimeLayoutData();

        //全部控件初始化
        initWorldTimeLayoutView();
    }

    // 初始化存放城市数据
    public void initWorldTimeLayoutData() {
        mAllCities.clear();
        mResults.clear();

        // 获取xml,添加到mAllCities中
        try {
            // Attributes are read by index, so each timezone element must list id, city name and
            // pinyin in that order; any other tag is skipped.
            XmlResourceParser xml = this.getResources().getXml(R.xml.timezones);
            while (xml.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                if (xml.getEventType() == XmlPullParser.START_TAG) {
                    if (xml.getName().equals("timezone")) {

                        WorldTimeInfo info = new WorldTimeInfo(xml.getAttributeValue(0), xml.getAttributeValue(1), xml.getAttributeValue(2));

                        mAllCities.add(info);
                    }
                }
                xml.next();
            }
            xml.close();
        }
        catch(Exception e) {
            // On a parse error the cities read before it are kept and still sorted below.
            e.printStackTrace();
        }

        // 按字母序排序
        Collections.sort(mAllCities);
    }

    // 初始化城市列表控件
    public void initWorldTimeLayoutView() {
        textIndex = (TextView) findViewById(R.id.text_index);
        sideIndexBar = (SideIndexBar) findViewById(R.id.list_index_world_city);
        mRecyclerView = (RecyclerView) findViewById(R.id.list_world_city);
        mEditText = (EditText) findViewById(R.id.edit_city_search);
        mBtnSearch = (ImageButton) findViewById(R.id.btn_search_city);
        mBtnBack = (ImageButton) findViewById(R.id.btn_list_city_back);

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newText = mEditText.getText().toString();
                // An empty box shows a prompt but still falls through to onQueryTextSubmit, which
                // then restores the full list.
                if ("".equals(newText)) {
                    Toast.makeText(getBaseContext(), "请输入城市名", Toast.LENGTH_SHORT).show();
                }
                onQueryTextSubmit(newText);
                if (mResults.size() == 0 && !"".equals(newText)) {
                    Toast.makeText(getBaseContext(), "没有找到该城市", Toast.LENGTH_SHORT).show();
                }
            }
        });

        sideIndexBar.setOverlayTextView(textIndex);
        sideIndexBar.setOnIndexChangedListener(this);

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // 分组item设置
        mRecyclerView.addItemDecoration(new SectionItemDecoration(this, mAllCities), 0);

        // The adapter gets the same mAllCities list as the decoration added at index 0 just above;
        // updateWorldAreaList later fetches the decoration back by that index.
        mAdapter = new CityListAdapter(this, mAllCities);
        mAdapter.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // 监听输入数据查找
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newText = s.toString();
                onQueryTextChange(newText);
            }
        });
    }

    /**
     * Only the section letter is used; the adapter finds the target row by scanning its current
     * list, so this also works on filtered results.
     */
    @Override
    public void onIndexChanged(String mSection, int mPosition) {
        mAdapter.scrollToSection(mSection);
    }

    // 更新列表显示内容
    public void updateWorldAreaList(List<WorldTimeInfo> cityLists) {
        ((SectionItemDecoration) (mRecyclerView.getItemDecorationAt(0))).setData(cityLists);
        // The decoration is given the same list first, since it computes headers by row position
        // in that list; scrolling to 0 then shows the top of the new data.
        mAdapter.updateData(cityLists);
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Keeps every city whose display name contains the text anywhere, case-sensitive: "京" keeps
     * both "北京" and "东京". Results keep pinyin order. An empty string reparses the XML and shows
     * all cities. Always returns false.
     */
    public boolean onQueryTextChange(String newText) {
        // 查询为空初始化
        if ("".equals(newText)) {
            initWorldTimeLayoutData();
            updateWorldAreaList(mAllCities);
            return false;
        }
        mResults.clear();
        for (int i=0; i<mAllCities.size(); i++) {
            if (mAllCities.get(i).strCity.contains(newText)) {
                mResults.add(mAllCities.get(i));
            }
        }
        Collections.sort(mResults);
        updateWorldAreaList(mResults);
        return false;
    }

    /**
     * Same filter as onQueryTextChange, run from the search button.
     */
    public boolean onQueryTextSubmit(String query) {
        if ("".equals(query)) {
            initWorldTimeLayoutData();
            updateWorldAreaList(mAllCities);
            return false;
        }
        mResults.clear();
        for (int i=0; i<mAllCities.size(); i++) {
            if (mAllCities.get(i).strCity.contains(query)) {
                mResults.add(mAllCities.get(i));
            }
        }
        Collections.sort(mResults);
        updateWorldAreaList(mResults);
        return false;
    }

    // 选择好了时区
    public void selectWorldTime(WorldTimeInfo data) {
        if (data == null) {
            onBackPressed();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(WorldTimeInfo.WORLDTIME_DATA, data);
        setResult(RESULT_CANCELED, intent);
        returnToMainActivity();
    }

}
