/*
 * Locks the splash screen to portrait and inflates its layout. It then hands the layout's
 * container to the parent class's fetchSplashAD, with MainActivity as the screen that comes next.
 */
package galdevex.dqnetwork.com.galdevex;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

/**
 * 启动广告页
 */
public class SplashActivity  extends com.dq.libadsdk407.SplashActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //竖屏显示
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置布局
        setContentView(R.layout.splash_act);
        //获取广告父容器
        ViewGroup container = (ViewGroup) this.findViewById(R.id.splash_container);
        //加载广告
        fetchSplashAD(container,MainActivity.class);


    }
}
