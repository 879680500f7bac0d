/*
 * Exercises CircleSeekBar in a 260 by 260 layout with a maximum of 120, so 3 degrees make one unit
 * of progress, both through touches and through the setters. Each assertion checks the angle and
 * the progress together, and the listener's last value is captured in reported.
 */
package galdevex.dqnetwork.com.galdevex.Scheduler;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The countdown ring: angle clockwise from the top against progress, as the countdown reads it. */
@RunWith(RobolectricTestRunner.class)
public class CircleSeekBarTest {
    private CircleSeekBar bar;
    /**
     * -1 means no change has been reported since the last reset.
     */
    private int reported = -1;

    @Before
    public void setUp() {
        bar = new CircleSeekBar(RuntimeEnvironment.getApplication());
        bar.setMaxProgress(120);
        bar.setSeekBarChangeListener((view, progress) -> reported = progress);
        layOut();
    }

    @Test
    public void aTouchOnTheRingSetsTheAngleFromTheTopAndItsProgress() {
        // The centre is (130, 130). A point 100 px to its right lies at 90 degrees clockwise from
        // the top, giving 120 × 90 / 360 = 30.
        touch(230, 130);
        assertAt(90, 30);
        assertEquals(30, reported);
        // measured again: the progress stays, and no change is reported
        reported = -1;
        bar.requestLayout();
        layOut();
        assertAt(90, 30);
        assertEquals(-1, reported);
        touch(130, 230);
        assertAt(180, 60);
        touch(30, 130);
        assertAt(270, 90);
        // (200.7, 59.3) is about 70.7 px right of the centre and 70.7 px above it, on the
        // 45-degree line at radius 100, giving progress 15.
        touch(200.7f, 59.3f);
        assertAt(45, 15);
        // A touch 370 px from the centre, and later any touch while the bar is disabled, leaves
        // the angle and the progress as they were.
        touch(500, 130);
        assertAt(45, 15);
        bar.setSeekBarEnable(false);
        touch(230, 130);
        assertAt(45, 15);
    }

    @Test
    public void progressSetByTheCodeMovesTheAngleUpToTheMaximum() {
        touch(230, 130);
        touch(230, 130);
        bar.setProgress(60);
        assertAt(180, 60);
        bar.setSeekBarProgress(30);
        assertAt(90, 30);
        // Progress beyond the maximum is held at 120, a full 360-degree turn.
        bar.setSeekBarProgress(500);
        assertAt(360, 120);
        bar.setSeekBarProgress(0);
        assertAt(0, 0);
        // The start progress shows only after a new measure and layout.
        bar.setStartProgress(60);
        bar.requestLayout();
        layOut();
        assertAt(180, 60);
    }

    private void layOut() {
        int size = View.MeasureSpec.makeMeasureSpec(260, View.MeasureSpec.EXACTLY);
        bar.measure(size, size);
        bar.layout(0, 0, 260, 260);
    }

    private void assertAt(int angle, int progress) {
        assertEquals(angle, bar.getAngle());
        assertEquals(progress, bar.getProgress());
    }

    private void touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        bar.onTouchEvent(event);
        event.recycle();
    }
}
