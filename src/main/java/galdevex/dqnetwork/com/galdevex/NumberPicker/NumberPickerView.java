/*
 * NumberPicker that takes its displayed labels from the string-array named by npvLabels when
 * inflated. It also offers a value listener typed to this class by wrapping the platform listener.
 */
package galdevex.dqnetwork.com.galdevex.NumberPicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import galdevex.dqnetwork.com.galdevex.R;

/**
 * NumberPicker whose labels come from the layout attribute npvLabels (a string-array).
 */
public class NumberPickerView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerView);
        // The layout must set npvLabels: without it the resource id is 0 and getStringArray
        // throws.
        setDisplayedValues(getResources().getStringArray(a.getResourceId(R.styleable.NumberPickerView_npvLabels, 0)));
        // Recycled after the read so the TypedArray goes back to the pool.
        a.recycle();
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // The wrapper passes this view rather than the base NumberPicker, so listeners get the
        // subclass type. It replaces any listener set before.
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
    }
}
