/*
 * Shows a full-screen alarm over the lock screen that loops a ring tone, posts a notification, and
 * closes itself on a close tap, a home press or a timeout. onCreate reads the tone from shared
 * preferences as Gson JSON, falls back to the default alarm tone and stores it, then sets up the
 * home listener, the close button, playback and the notification, in that order. The player and
 * the timer are shared between startAlarmClock and closeAlarmClock. closeAlarmClock is the exit
 * path for all three triggers: it stops both, resets the stored time and finishes.
 */
package galdevex.dqnetwork.com.galdevex.Scheduler;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.gson.Gson;

import galdevex.dqnetwork.com.galdevex.Alarm.HomeListener;
import galdevex.dqnetwork.com.galdevex.R;
import galdevex.dqnetwork.com.galdevex.RingtoneLayout.RingtoneInfo;
import galdevex.dqnetwork.com.galdevex.ToolsActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SchedulerActivity extends Activity {
    public static final String TAG = "TestHome";

    /**
     * Tone to play. It is null until getSchedulerData finds stored JSON or onCreate builds the
     * default, so it is set before startAlarmClock parses its path.
     */
    private RingtoneInfo        mRingInfo;
    private MediaPlayer         mMediaPlayer;
    private Timer               mTimer;
    private HomeListener        mHomeListen = null;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // setTheme runs before setContentView so that the lock-screen theme applies to the
        // inflated layout, and only while the keyguard is locked.
        KeyguardManager km = (KeyguardManager)getSystemService( KEYGUARD_SERVICE );
        if( km.isKeyguardLocked() ) {
            setTheme( R.style.LockAlarm );
        }
        int flag = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        flag |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        flag |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        flag |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        getWindow().addFlags( flag );
        setContentView( R.layout.scheduler_dialog );

        getSchedulerData();
        // With no stored tone, the default alarm tone's title and URI are used, and
        // clearSchedulerData writes them back so the next alarm finds them.
        if( mRingInfo == null ) {
            mRingInfo = new RingtoneInfo();
            Ringtone ringtone = ToolsActivity.getDefaultRingtone( this, RingtoneManager.TYPE_ALARM );
            String strName = ringtone.getTitle( this );
            Uri ringtoneUri = ToolsActivity.getDefaultRingtoneUri( this, RingtoneManager.TYPE_ALARM );
            mRingInfo.strName = strName;
            mRingInfo.strPath = ringtoneUri.toString();
            clearSchedulerData();
        }

        mHomeListen = new HomeListener( this );
        mHomeListen.setInterface( new HomeListener.KeyFun() {
            @Override
            public void recent() {
                Log.d( TAG, "recent" );
            }

            @Override
            public void longHome() {
                Log.d( TAG, "longHome" );
            }

            // Only a home press ends the alarm; recent and long-home presses are just logged.
            @Override
            public void home() {
                Log.d( TAG, "home" );
                closeAlarmClock();
            }
        } );

        showAlarmDialog();
        startAlarmClock();
        notifyAlarmClock();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listening is tied to onStart and onStop, so home presses are caught only while the
        // screen is visible.
        mHomeListen.startListen();

    }

    @Override
    protected void onStop() {
        super.onStop();
        mHomeListen.stopListen();
    }

    /**
     * The empty body swallows the back key, so the alarm can end only through the close button,
     * home or the timeout.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources remove the exit transition when the screen closes.
        overridePendingTransition( 0, 0 );
    }

    public void showAlarmDialog() {
        ImageButton closeBtn = (ImageButton)findViewById( R.id.btn_scheduler_close );
        closeBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                closeAlarmClock();
            }
        } );

    }

    public void startAlarmClock() {
        // A second call stops and releases the earlier player before replacing it.
        if( mMediaPlayer != null ) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        Uri ringUri = Uri.parse( mRingInfo.strPath );
        // create returns null when the tone cannot be played, e.g. its file was removed.
        mMediaPlayer = MediaPlayer.create( this, ringUri );
        if( mMediaPlayer != null ) {
            mMediaPlayer.start();
            mMediaPlayer.setLooping( true );
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                closeAlarmClock();
            }
        };
        mTimer = new Timer();
        // 180000 ms. The task runs on the Timer's own thread, not the UI thread; closing cancels it.
        mTimer.schedule( timerTask, 3 * 60 * 1000 ); // 3 * 60 * 1000  3分钟后停止闹钟
    }

    public void closeAlarmClock() {
        // Cancelling the timer keeps the scheduled task from calling close a second time after a
        // manual close.
        if( mTimer != null ) {
            mTimer.cancel();
        }
        if( mMediaPlayer != null ) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // Nulling the player lets a later startAlarmClock skip its stop-and-release branch.
            mMediaPlayer = null;
        }
        clearSchedulerData();
        finish();
    }

    public void notifyAlarmClock() {
        NotificationManager mNotificationManager = (NotificationManager)getSystemService( Context.NOTIFICATION_SERVICE );

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder( this );
        mBuilder.setDefaults( NotificationCompat.DEFAULT_ALL );

        mBuilder.setContentTitle( getResources().getString( R.string.app_name ) );
        mBuilder.setSmallIcon( R.mipmap.ic_launcher_round );
        mBuilder.setContentText( "倒计时结束了" );

        // Posts the alarm notification under id 1, then removes any notification with id 0.
        mNotificationManager.notify( 1, mBuilder.build() );
        mNotificationManager.cancel( 0 );
    }

    public void getSchedulerData() {
        SharedPreferences sp = getSharedPreferences( "scheduler_file", Context.MODE_MULTI_PROCESS );
        String ringtoneInfo = sp.getString( "scheduler_sound_info", "" );
        // An empty string means the key is absent, and mRingInfo is then left as it was.
        if( !"".equals( ringtoneInfo ) ) {
            Gson gson = new Gson();
            mRingInfo = gson.fromJson( ringtoneInfo, RingtoneInfo.class );
        }
    }

    public void clearSchedulerData() {
        SharedPreferences sp = getSharedPreferences( "scheduler_file", Context.MODE_MULTI_PROCESS );
        SharedPreferences.Editor editor = sp.edit();
        // Resets the stored time to 0 while keeping the tone info, so the tone choice survives the
        // alarm.
        editor.putInt( "scheduler_time", 0 );
        if( mRingInfo != null ) {
            Gson gson = new Gson();
            String strInfo = gson.toJson( mRingInfo );
            editor.putString( "scheduler_sound_info", strInfo );
        }
        // commit writes synchronously, so the cleared data is saved before finish runs.
        editor.commit();
    }
}
