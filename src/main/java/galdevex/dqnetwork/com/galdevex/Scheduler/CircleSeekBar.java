package galdevex.dqnetwork.com.galdevex.Scheduler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import galdevex.dqnetwork.com.galdevex.R;

/**
 * Circular seek bar. The angle runs 0..360 clockwise from the top and maps to progress
 * 0..maxProgress, so 90 degrees is a quarter of maxProgress.
 */
public class CircleSeekBar extends View {

    // Context
    private Context mContext;

    // Progress marker images (normal and pressed)
    private Bitmap progressMark;
    private Bitmap progressMarkPressed;

    // SeekBar angle related
    private int angle = 0;
    /**
     * Canvas.drawArc measures angles clockwise from 3 o'clock, so 270 starts the arc at 12
     * o'clock. This matches the touch angle, which is measured from the top.
     */
    private int startAngle = 270;

    // SeekBar Dimensions related
    private float left, top, right, bottom, cx, cy, innerRadius, outerRadius, dx, dy, markPointX, markPointY, startPointX, startPointY;
    private int width, height;

    // Width of the outer ring
    private int barWidth = 5;

    // Maximum possible Progress, can be anything more than 0
    private int maxProgress = 100;

    // Current Progress, can be anything between 0 and maxProgress
    private int progress;

    // Current Progress in percentage, can be anything between 0 to 100
    private int progressPercent;

    // Margin of error when touching the ring
    // This defines how much the finger can drift out of the radius of the SeekBar
    private float adjustmentFactor = 100;

    // Enables or disables reacting to touches
    private boolean enableSeekBar = true;

    // Progress applied when the view is measured, capped at maxProgress; setProgress keeps it at
    // the current progress, so a later measure does not undo a change
    private float startProgress = 0;

    // Whether the progress mark is pressed
    // Depending on this, the progress mark Bitmap changes
    private boolean IS_PRESSED = false;

    // Set when setProgress() is called from within setAngle(),
    // so that setProgress() does not call setAngle() again.
    private boolean CALLED_FROM_ANGLE = false; // If the progress is updated programmatically, this should be false

    // Decides to show or hide the SeekBar Progress marks
    private boolean SHOW_SEEKBAR = true;

    // Listener for GUI callbacks
    private OnSeekChangeListener mListener;

    // RectF used by the Canvas drawArc method
    private RectF rect = new RectF();

    // Paint instance for drawing the progress arc
    private Paint circleColor = new Paint();

    // Paint instance for drawing the inner circle
    private Paint innerColor = new Paint();

    // Paint instance for drawing the ring
    private Paint circleRing = new Paint();

    // Constructor
    public CircleSeekBar( Context context ) {
        super( context );
        mListener = new OnSeekChangeListener() {

            @Override
            public void onProgressChange( CircleSeekBar view, int newProgress ) {
                // No-op by default
            }
        };
        circleColor.setColor( Color.parseColor( "#aac7a26f" ) );
        innerColor.setColor( Color.parseColor( "#00ffffff" ) );
        circleRing.setColor( Color.parseColor( "#ffffffff" ) );

        circleColor.setAntiAlias( true );
        innerColor.setAntiAlias( true );
        circleRing.setAntiAlias( true );

        circleColor.setStyle( Paint.Style.STROKE );
        innerColor.setStyle( Paint.Style.FILL );
        circleRing.setStyle( Paint.Style.STROKE );

        this.mContext = context;

        initDrawable();
    }

    // Constructor
    public CircleSeekBar( Context context, AttributeSet attrs ) {
        super( context, attrs );
        mListener = new OnSeekChangeListener() {

            @Override
            public void onProgressChange( CircleSeekBar view, int newProgress ) {
                // No-op by default
            }
        };
        circleColor.setColor( Color.parseColor( "#aac7a26f" ) );
        innerColor.setColor( Color.parseColor( "#00ffffff" ) );
        circleRing.setColor( Color.parseColor( "#ffffffff" ) );

        circleColor.setAntiAlias( true );
        innerColor.setAntiAlias( true );
        circleRing.setAntiAlias( true );

        circleColor.setStyle( Paint.Style.STROKE );
        innerColor.setStyle( Paint.Style.FILL );
        circleRing.setStyle( Paint.Style.STROKE );

        this.mContext = context;

        initDrawable();
    }

    // Constructor
    public CircleSeekBar( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        mListener = new OnSeekChangeListener() {

            @Override
            public void onProgressChange( CircleSeekBar view, int newProgress ) {
                // No-op by default
            }
        };
        circleColor.setColor( Color.parseColor( "#aac7a26f" ) );
        innerColor.setColor( Color.parseColor( "#00ffffff" ) );
        circleRing.setColor( Color.parseColor( "#ffffffff" ) );

        circleColor.setAntiAlias( true );
        innerColor.setAntiAlias( true );
        circleRing.setAntiAlias( true );

        circleColor.setStyle( Paint.Style.STROKE );
        innerColor.setStyle( Paint.Style.FILL );
        circleRing.setStyle( Paint.Style.STROKE );

        this.mContext = context;

        initDrawable();
    }

    // Initating the Progress marks
    public void initDrawable() {
        progressMark = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.switch_thumb );
        progressMarkPressed = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.switch_thumb );
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {

        super.onMeasure( widthMeasureSpec, heightMeasureSpec );

        width = getMeasuredWidth(); // Get View Width
        height = getMeasuredHeight(); // Get View Height

        int size;

        // The smaller side is used so the ring fits both dimensions.
        if( width > height ) {
            size = height;
        } else {
            size = width;
        }

        // Saving Center of the View in variables
        cx = width / 2;
        cy = height / 2;

        // Radius leaves a 30px margin to the view bounds
        outerRadius = ( size / 2 ) - 30;

        // --------Setting the co-ordinates of the inner circle-------------

        // Circle radius
        innerRadius = outerRadius - barWidth;

        left = cx - outerRadius;
        right = cx + outerRadius;
        top = cy - outerRadius;
        bottom = cy + outerRadius;

        // Start point of the arc
        startPointX = cx;
        startPointY = cy - outerRadius;

        // X=Center of View, Y=Top of the ring
        markPointX = startPointX;
        markPointY = startPointY;

        // Setting the RectF
        rect.set( left, top, right, bottom );

        // This value is only used when no context is available. On a density of 2 the strokes
        // below are 6px wide.
        float density = 5;
        if( mContext != null ) {
            DisplayMetrics mDisplayMetrics = mContext.getResources().getDisplayMetrics();
            density = mDisplayMetrics.density;
        }
        // Stroke Width
        circleColor.setStrokeWidth( 3 * density );
        innerColor.setStrokeWidth( 0 );

        circleRing.setStrokeWidth( 3 * density );

        // Initial Progress of the circle
        setSeekBarProgress( startProgress );
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        // This is the full ring
        canvas.drawCircle( cx, cy, outerRadius, circleRing );
        // This is the Progress Angle here the progress is draw
        // Here the colour of the progress is also updated
        canvas.drawArc( rect, startAngle, angle, false, circleColor );
        // This is the Basic circle with background colour drawn on it
        canvas.drawCircle( cx, cy, innerRadius, innerColor );

        // Responsible for Hiding the SeekBar
        // When this is hidden, the progress marker will be hidden
        if( SHOW_SEEKBAR ) {
            // drawBitmap takes the top-left corner, so the mark point is shifted by half the
            // bitmap size.
            dx = getXFromAngle();
            dy = getYFromAngle();
            drawMarkerAtProgress( canvas );
        }
        super.onDraw( canvas );
    }

    // If the progress_ring is clicked or dragged upon, the thumb marker moves
    // This thumb is also known as the marker
    public void drawMarkerAtProgress( Canvas canvas ) {
        if( IS_PRESSED ) {
            canvas.drawBitmap( progressMarkPressed, dx, dy, null );
        } else {
            canvas.drawBitmap( progressMark, dx, dy, null );
        }
    }

    // X position of the marker bitmap, centered on the mark point
    public float getXFromAngle() {

        int progressPreviewWidth = progressMark.getWidth();
        int progressPressedWidth = progressMarkPressed.getWidth();

        int width = 0;

        // Taking the max of both the widths
        if( progressPreviewWidth <= progressPressedWidth ) {
            width = progressPressedWidth;
        } else {
            width = progressPreviewWidth;
        }

        return markPointX - ( width / 2 );
    }

    // Y position of the marker bitmap, centered on the mark point
    public float getYFromAngle() {

        int progressPreviewHeight = progressMark.getHeight();
        int progressPressedHeight = progressMarkPressed.getHeight();

        int height = 0;

        // Taking the max of both the heights
        if( progressPreviewHeight <= progressPressedHeight ) {
            height = progressPressedHeight;
        } else {
            height = progressPreviewHeight;
        }

        return markPointY - ( height / 2 );
    }

    // This is the Angle being created while the ring is dragged
    public int getAngle() {
        return angle;
    }

    // Setting the angle
    public void setAngle( int mAngle ) {

        angle = mAngle;

        // Calculate the Progress_ring in Pecentage using the angle* 100 / 360 ... Converting angle to percentage
        float fProgressPercent = angle / 360f * 100;

        // Calculate the progress_ring from percentage obtained above and the the MaxProgress of the view
        // MaxProgress will be any possitive integer
        float fProgress = ( fProgressPercent / 100 ) * getMaxProgress();

        setProgressPercent( Math.round( fProgressPercent ) );

        // Mark that setProgress() is called from setAngle(), so it does not call setAngle() again.
        CALLED_FROM_ANGLE = true;
        // The flag must be set before this call, otherwise setProgress would call setAngle again.
        setProgress( Math.round( fProgress ) );
    }

    // Listener to callback from GUI to inside the Custom Ring
    public void setSeekBarChangeListener( OnSeekChangeListener mListener ) {
        this.mListener = mListener;
    }

    // Reutrning the current listener
    public OnSeekChangeListener getSeekBarChangeListener() {
        return mListener;
    }

    /**
     * Representing the width of the outer track
     */
    public int getBarWidth() {
        return barWidth;
    }

    /**
     * Representing the width of the outer track
     */
    public void setBarWidth( int barWidth ) {
        this.barWidth = barWidth;
    }

    /**
     * Maximum progress_ring can be
     */
    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Maximum progress_ring can be
     */
    public void setMaxProgress( int maxProgress ) {
        this.maxProgress = maxProgress;
    }

    /**
     * Get the progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Set the progress to a specific value
     */
    public void setProgress( int newProgress ) {

        // An equal value returns at once, without notifying the listener.
        if( this.progress != newProgress ) {

            this.progress = newProgress;
            startProgress = newProgress;

            // If it comes via setAngle() the CALLED_FROM_ANGLE will be true.
            // Else we update the angle from here

            if( !CALLED_FROM_ANGLE ) {

                // Integer arithmetic truncates: progress 33 of 100 gives 33 percent and 118
                // degrees (118.8 truncated). maxProgress must be above 0, or the integer division
                // throws ArithmeticException.
                int fPercent = this.progress * 100 / maxProgress;

                int cAngle = fPercent * 360 / 100;

                // The nested setProgress sees the value already stored and returns early, so the
                // listener fires once, from this outer call.
                setAngle( cAngle );
                // This overwrites the rounded percent that setAngle stored with the truncated
                // integer percent.
                setProgressPercent( fPercent );
            }

            // This fires for both dragged and programmatic changes. mListener is never null unless
            // a caller passes null.
            mListener.onProgressChange( this, this.getProgress() );
        }
        // Reset the flag, also when the progress was equal, so that the next programmatic change
        // updates the angle again
        CALLED_FROM_ANGLE = false;
    }

    /**
     * Getting value in terms of percentage
     */
    public int getProgressPercent() {
        return progressPercent;
    }

    /**
     * Setting value in the terms of the percentage
     */
    public void setProgressPercent( int progressInPercent ) {
        this.progressPercent = progressInPercent;
    }

    public void setRingBackgroundColor( int ringColor ) {
        circleRing.setColor( ringColor );
    }

    public void setBackGroundColor( int backGroundColor ) {
        innerColor.setColor( backGroundColor );
    }

    public void setProgressColor( int progressColor ) {
        circleColor.setColor( progressColor );
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {

        float x = event.getX();
        float y = event.getY();

        switch( event.getAction() ) {

        case MotionEvent.ACTION_DOWN:
            moved( x, y, false );
            break;

        case MotionEvent.ACTION_MOVE:
            moved( x, y, false );
            break;

        case MotionEvent.ACTION_UP:
            moved( x, y, true );
            break;
        }
        // Returning true consumes the gesture, so MOVE and UP keep arriving after DOWN. Other
        // actions do nothing.
        return true;
    }

    /**
     * The parameters cx and cy are the touch point and shadow the centre fields, which are reached
     * through this.cx and this.cy.
     */
    private void moved( float cx, float cy, boolean up ) {

        if( !isSeekBarEnable() ) {
            return;
        }

        // Finding the distance between the touch point and the
        // center of the view
        float distance = (float) Math.sqrt( Math.pow( cx - this.cx, 2 ) + Math.pow( cy - this.cy, 2 ) );

        // Maximum margin of error possible
        float maxAdjustmentFactor = outerRadius + adjustmentFactor;

        // Maximum margin of error for negative values
        float negativeAdjustmentFactor = innerRadius - adjustmentFactor;

        // Checking to see if the point clicked is between the maximum margin of error(=distance from outside the circle) and
        // between the minimum margin of error(=distance from the inside the circle)
        // This solves the problem of clicking outsieds the task area of the view and still getting a progress_ring value
        if( distance < maxAdjustmentFactor && distance > negativeAdjustmentFactor ) {

            if( !up ) {
                IS_PRESSED = true;

                /**
                 * Logic to find angle from touch point Treat (cx, cy) the new
                 * origi(0,0)
                 */
                // PointX
                markPointX = (float) ( this.cx + outerRadius * Math.cos( Math.atan2( cx - this.cx, this.cy - cy ) - Math.PI / 2 ) );
                // PointY
                markPointY = (float) ( this.cy + outerRadius * Math.sin( Math.atan2( cx - this.cx, this.cy - cy ) - Math.PI / 2 ) );

                // Angle in degrees, clockwise from the top
                float tAngle = ( (float) ( 360 + Math.toDegrees( Math.atan2( cx - this.cx, this.cy - cy ) ) ) ) % 360;
                if( tAngle < 0 ) {
                    tAngle = (float) ( tAngle + 2 * Math.PI );
                }

                // Rounding can give 360 just before the top, for example 359.6 becomes 360, which
                // is 100 percent.
                setAngle( Math.round( tAngle ) );

                // Updating the drag(program and WYSIWYG)
                invalidate();
            } else {
                // Released
                IS_PRESSED = false;
                invalidate();
            }
        } else {
            // Outside the touch area
            IS_PRESSED = false;
            invalidate();
        }
    }

    /**
     * This decides the maximum margin of error for the touch or the clicking
     * sensitivity. This value if the distance the point is allowed to be from
     * outside the ring of the circle
     * <p>
     * Used same value for both +ve and -ve Adjsutment
     */
    public float getAdjustmentFactor() {
        return adjustmentFactor;
    }

    /**
     * Setting the Adjustment Factor
     * take a bigger value to increase the bad click limit
     * default is 100 ... take it as zero if you want the exact pixel to be pressed to catch the drag
     */
    public void setAdjustmentFactor( float adjustmentFactor ) {
        this.adjustmentFactor = adjustmentFactor;
    }

    /**
     * Shows the progress marker
     */
    public void showSeekBar() {
        SHOW_SEEKBAR = true;
    }

    public void hideSeekBar() {
        SHOW_SEEKBAR = false;
    }

    public void setSeekBarEnable( boolean isEnabled ) {
        enableSeekBar = isEnabled;
    }

    public boolean isSeekBarEnable() {
        return enableSeekBar;
    }

    public void setStartProgress( float pStartProgress ) {
        startProgress = pStartProgress;
    }

    public void setSeekBarProgress( float newProgress ) {
        // Hold if newProgress exceeds maxProgress
        float tProgress = ( newProgress > maxProgress ) ? (float) maxProgress : newProgress;

        // For example, 50 of 100 gives 180 degrees. sin and cos then put the mark at (cx, cy +
        // outerRadius).
        float tAngle = ( tProgress / maxProgress ) * 360;

        markPointX = (float) ( this.cx + outerRadius * Math.sin( ( tAngle / 180 ) * Math.PI ) );
        markPointY = (float) ( this.cy - outerRadius * Math.cos( ( tAngle / 180 ) * Math.PI ) );

        // The cast truncates: 33.3 of 100 gives 119.88, which becomes 119.
        setAngle( (int) tAngle );
        invalidate();
    }

    /**
     * OnRingChangeListener Listener for GUI usage For the changed Seekbar
     */
    public interface OnSeekChangeListener {

        // Notification that the progress_ring level has changed.
        // @param SeekBar : The SeekBar whose progress_ring has changed
        // @param progress_ring : The current progress_ring level. This will be in the range 0..max
        void onProgressChange( CircleSeekBar SeekBar, int progress_ring );
    }
}
