/*
 * Draws alphabet section headers over a RecyclerView list of cities. getItemOffsets reserves
 * mSectionHeight pixels above each row that starts a section, and onDraw paints a grey band and
 * the letter into that gap. onDrawOver paints a sticky header for the first visible row at the
 * top, pushed up as the next section's header arrives. Section starts are decided by row position
 * in mData, so mData must be the list the adapter shows, in the same order; setData is how the
 * activity keeps the two aligned.
 */
package galdevex.dqnetwork.com.galdevex.WorldTimeSearch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import galdevex.dqnetwork.com.galdevex.R;
import galdevex.dqnetwork.com.galdevex.WorldTimeLayout.WorldTimeInfo;

import java.util.List;

public class SectionItemDecoration extends RecyclerView.ItemDecoration {
    // 分组数据
    private List<WorldTimeInfo> mData;

    // 分组背景
    private Paint mBgPaint;
    // 分组字体
    private TextPaint mTextPaint;
    // 分组背景覆盖一部分字符设置边距率
    private float mPaddingRate = 0.5f;
    // 分组背景颜色
    private int mBgColor;
    // 分组字体颜色
    private int mTextColor;
    // 分组字体大小
    private int mTextSize;
    // 分组高度
    private int mSectionHeight;
    // 获取字符串具体像素范围
    private Rect mBounds;

    /**
     * Header height and text size come from dimension resources in pixels; the colours are fixed
     * ARGB values.
     */
    public SectionItemDecoration(Context context, List<WorldTimeInfo> data) {
        mData = data;
        // 分组背景设置
        mBgColor = 0xFFEDEDED;
        // 分组高度设置
        mSectionHeight = context.getResources().getDimensionPixelSize(R.dimen.cp_section_height);
        // 分组字体大小设置
        mTextSize = context.getResources().getDimensionPixelSize(R.dimen.cp_section_text_size);
        // 分组字体颜色设置
        mTextColor = 0xFF999999;

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(mBgColor);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);

        // A single Rect is reused for every text measurement during drawing.
        mBounds = new Rect();
    }

    public void setData(List<WorldTimeInfo> data) {
        mData = data;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The band spans the list width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i=0; i<childCount; i++) {
            // Item求得相关数据
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (mData == null || mData.isEmpty()) {
                continue;
            }
            // Views whose layout position falls outside mData are skipped, as can happen between
            // setData and the next layout.
            if (position > mData.size()-1 || position <=-1) {
                continue;
            }
            // A row gets a header if it is first or if its section differs from the previous
            // row's: sections A, A, B put headers above rows 0 and 2.
            if (position == 0) {
                drawSection(c, left, right, child, params, position);
            } else if (mData.get(position).getSection() != null && !mData.get(position).getSection().equals(mData.get(position - 1).getSection())) {
                drawSection(c, left, right, child, params, position);
            }
        }
    }

    /**
     * The band fills the reserved gap above the child: top 200, no margin and height 60 give 140
     * to 200. The baseline sits (60/2 - textHeight/2) above the child top, so a 20px-tall letter
     * lands at 180. The x offset is half the child's left padding.
     */
    private void drawSection(Canvas c, int left, int right, View child, RecyclerView.LayoutParams layoutParams, int position) {
        c.drawRect(left, child.getTop() - layoutParams.topMargin - mSectionHeight, right, child.getTop() - layoutParams.topMargin, mBgPaint);
        mTextPaint.getTextBounds(mData.get(position).getSection(), 0, mData.get(position).getSection().length(), mBounds);
        c.drawText(mData.get(position).getSection(), child.getPaddingLeft() * mPaddingRate, child.getTop() - layoutParams.topMargin - (mSectionHeight / 2 - mBounds.height() / 2), mTextPaint);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The layout manager must be a LinearLayoutManager for this cast.
        int firstPosition = ((LinearLayoutManager)parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (firstPosition < 0) {
            return;
        }
        if (mData == null || mData.isEmpty()) {
            return;
        }
        // As in onDraw, a first row outside mData (the data swapped before the next layout) is
        // skipped.
        if (firstPosition > mData.size() - 1) {
            return;
        }
        boolean flag = false;
        String textLine = mData.get(firstPosition).getSection();
        View child = parent.findViewHolderForLayoutPosition(firstPosition).itemView;
        // When the next row starts a new section and the first row's bottom (height + top) is
        // above mSectionHeight, the header shifts up by the difference. Height 70, top -30 and
        // section height 60 give bottom 40, so it moves up 20 and the next header appears to push
        // it off.
        if (firstPosition + 1 < mData.size() && textLine != null && !textLine.equals(mData.get(firstPosition+1).getSection())) {
            if (child.getHeight() + child.getTop() < mSectionHeight) {
                flag = true;
                c.save();
                c.translate(0, child.getHeight() + child.getTop() - mSectionHeight);
            }
        }
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + mSectionHeight, mBgPaint);
        mTextPaint.getTextBounds(textLine, 0, textLine.length(), mBounds);
        c.drawText(textLine, child.getPaddingLeft() * mPaddingRate, parent.getPaddingTop() + mSectionHeight - (mSectionHeight / 2 - mBounds.height() / 2), mTextPaint);
        // Restore only when save was called, keeping the canvas save stack balanced.
        if (flag) {
            c.restore();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only section-first rows get a top offset, by the same rule as onDraw; other rows keep
        // the zero offsets set by super.
        int pos = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
        if (mData == null || mData.isEmpty()) {
            return;
        }
        if (pos > mData.size() - 1 || pos <= -1) {
            return;
        }
        if (pos == 0) {
            outRect.set(0, mSectionHeight, 0, 0);
        } else if (mData.get(pos).getSection() != null && !mData.get(pos).getSection().equals(mData.get(pos-1).getSection())) {
            outRect.set(0, mSectionHeight, 0, 0);
        }
    }
}
