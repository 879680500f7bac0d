/*
 * Draws 27 entries, # then A to Z, in equal slots down the view and maps a touch's y position to a
 * slot. A down or move picks the clamped slot. Only when that slot differs from the last one does
 * it write the letter into the overlay, show the overlay and call the listener. Lifting or
 * cancelling clears the choice and hides the overlay. setOverlayTextView and
 * setOnIndexChangedListener must be called before the first touch.
 */
package galdevex.dqnetwork.com.galdevex.WorldTimeSearch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Side index of the city list: draws "#" and A-Z top to bottom; a finger down or dragging picks the
 * letter under it, shows it in the overlay and tells the listener.
 */
public class SideIndexBar extends View {
    private static final String[] INDEX_ITEMS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private Paint mPaint;
    /**
     * -1 means no letter is chosen, so the first touch always reports, even for slot 0.
     */
    private int mCurrentIndex = -1;
    private TextView mOverlayTextView;
    private OnIndexTouchedChangedListener mListener;

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xFF666666);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOverlayTextView(TextView overlay) {
        mOverlayTextView = overlay;
    }

    public void setOnIndexChangedListener(OnIndexTouchedChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each of the 27 entries gets an equal slot: a 540 px bar gives 20 px per letter.
        float itemHeight = getHeight() / (float) INDEX_ITEMS.length;
        // Text size is 70% of the smaller of slot height and bar width: 20 px slots in a 30 px
        // wide bar give 14 px text.
        mPaint.setTextSize(Math.min(itemHeight, getWidth()) * 0.7f);
        // Centres the text vertically in its slot. ascent is negative, so (20 - ascent - descent)
        // / 2 puts the glyph's middle at 10 px.
        float baseline = (itemHeight - mPaint.ascent() - mPaint.descent()) / 2;
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            // Each letter is drawn horizontally centred, on its slot's top plus the shared
            // baseline offset.
            canvas.drawText(INDEX_ITEMS[i], getWidth() / 2f, itemHeight * i + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Maps y to a slot: y 95 on a 540 px bar gives 95 / 540 * 27 = 4.75, which
                // truncates to slot 4, D.
                int index = (int) (event.getY() / getHeight() * INDEX_ITEMS.length);
                // Clamps drags above or below the bar, and y equal to the height, into 0 to 26.
                index = Math.max(0, Math.min(index, INDEX_ITEMS.length - 1));
                // Moves within one slot send nothing, so the listener fires once per letter
                // change.
                if (index != mCurrentIndex) {
                    mCurrentIndex = index;
                    mOverlayTextView.setText(INDEX_ITEMS[index]);
                    mOverlayTextView.setVisibility(VISIBLE);
                    mListener.onIndexChanged(INDEX_ITEMS[index], index);
                }
                // Consuming the down makes the following moves and the lift come to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The reset lets the next touch report the same letter again.
                mCurrentIndex = -1;
                mOverlayTextView.setVisibility(GONE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnIndexTouchedChangedListener {
        void onIndexChanged(String section, int position);
    }
}
