package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.qq.e.o.service.splash.settings.AdSettings;
import com.qq.e.o.service.splash.settings.AdSettingsFactory;
import com.qq.e.o.util.Logger;
import com.qq.e.o.util.ThreadPool;
import com.qq.e.o.ad.AdCallback;
import com.qq.e.o.ad.SplashManager;
import com.qq.e.o.service.AdActivityListener;

import java.util.Locale;

public class H5SplashActivity extends H5AdBase implements AdCallback,
        AdActivityListener {
    private Activity mAL;
    private TextView countdownView;
    private FrameLayout container;
    private boolean canClose = false;
    private CountDownTimer mCdt = new CountDownTimer(5500, 1000) {
        public void onTick(long millisUntilFinished) {
            if (null != mAC) {
                mAC.onADTick(millisUntilFinished);
            }
        }

        public void onFinish() {
            if (null != mAC) {
                mAC.onADTick(0);
            }
        }
    };

    public void onStart(Activity activity) {
    }

    public void onStartWithState(Activity activity, Bundle arg1) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void onEvent(int at, int ac, String appid, String posid) {
        actionType = at;
        actionCode = ac;
        this.appId = appid;
        this.posId = posid;
    }

    public void onResume(Activity arg0) {

    }

    public void onResumeWithState(Activity arg0, Bundle arg1) {
        arg0.setContentView(createLayout(arg0));
        mAL = arg0;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            arg0.finish();
            return;
        }

        prepare(arg0.getApplicationContext());

    }

    public void onPause(Activity arg0) {
        mCdt.cancel();
        if (null != mAC) {
            mAC.onADClosed();
        }
        if (null != this.mADV) {
            try {
                ViewGroup parent = (ViewGroup) this.mADV.getParent();
                if (null != parent) {
                    parent.removeView(mADV);
                }
                mADV.destroy();
                mADV = null;
                SplashManager.getInstance().unregister();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void onPauseWithState(Activity arg0, Bundle state) {
        registerListener(arg0);
    }

    private void registerListener(Activity arg0) {
        SplashManager.getInstance().register(arg0.getApplicationContext(), this);
    }

    private View createLayout(Activity arg0) {
        final RelativeLayout rl = new RelativeLayout(arg0);
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(rlp);

        GradientDrawable outerGd = new GradientDrawable();
        outerGd.setColor(Color.parseColor("#ffffffff"));
        // 设置形状：
        outerGd.setShape(GradientDrawable.RECTANGLE);
        rl.setBackgroundDrawable(outerGd);

        container = new FrameLayout(arg0);
        FrameLayout.LayoutParams splashViewLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.setLayoutParams(splashViewLayoutParams);
        rl.addView(container);

        countdownView = new TextView(arg0);
        countdownView.setTextColor(Color.parseColor("#ffffffff"));
        countdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        countdownView.setGravity(Gravity.CENTER);

        GradientDrawable cgd = new GradientDrawable();
        cgd.setColor(Color.parseColor("#88000000"));
        // 设置形状：
        cgd.setShape(GradientDrawable.RECTANGLE);
        if (Build.VERSION.SDK_INT < 16) {
            countdownView.setBackgroundDrawable(cgd);
        } else {
            countdownView.setBackground(cgd);
        }
        countdownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canClose) {
                    mAL.finish();
                }
            }
        });


        float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6 * 16,
                arg0.getResources().getDisplayMetrics());
        //转化为整型
        int cTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                arg0.getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) value, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(cTopMargin, cTopMargin, cTopMargin, cTopMargin);

        rl.addView(countdownView, lp);

        return rl;
    }

    @Override
    public void onStateChanged(boolean isSucc, int t) {
        Logger.log("H5.S.A", "state: " + isSucc + " code: " + t);
        if (isSucc) {
            mADV = null;
            mADV = SplashManager.getInstance().getAdView();
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ViewGroup p = (ViewGroup) mADV.getParent();
            if (null != p) {
                p.removeView(mADV);
            }
            container.addView(mADV, l);

            AdSettings settings = AdSettingsFactory.create(mAL.getApplicationContext());
            int mWeight = settings.getSw();
            int mHeight = settings.getSh();
            settings.setAppid(appId);

            loadAd(posId, mWeight, mHeight, settings, this);
        } else {
            onError(t);
        }

    }


    @Override
    public void onADLoaded() {
        Logger.log("H5.S.A", "onADLoaded");
        ThreadPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                showAd();
            }
        });

    }

    @Override
    public void onADPresent() {
        Logger.log("H5.S.A", "onADPresent");
        reportExposure(mAL.getApplicationContext());
        mCdt.start();
    }

    @Override
    public void onADTick(long tick) {
        int time = Math.round(tick / 1000f);

        String result = String.format(Locale.getDefault(), "还剩 %d s", time);
        Logger.log("H5.S.A", "onADTick:" + result);
        if (time == 0) {
            canClose = true;
            countdownView.setText("点击关闭");
        } else {
            canClose = false;
            countdownView.setText(result);
        }
    }

    @Override
    public void onADClick() {
        Logger.log("H5.S.A", "onADClick");
        reportClick(mAL.getApplicationContext());

    }

    @Override
    public void onADClosed() {
        Logger.log("H5.S.A", "onADClosed");
    }

    @Override
    public void onError(int code) {
        Logger.log("H5.S.A", "onError: " + code);
        mAL.finish();
    }
}
