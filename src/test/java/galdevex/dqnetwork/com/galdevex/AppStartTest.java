/*
 * Launches the app through the package's own launcher intent, checks that the first screen
 * finishes and hands over to MainActivity, then checks MainActivity's tab titles and the
 * back-press exit rule. Both tests share the launch helper, and each starts from a device prepared
 * by TestDevice. Native graphics mode lets saveScreen draw the real view tree into a bitmap that
 * is written out as a PNG.
 */
package galdevex.dqnetwork.com.galdevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone's launcher does and follows it to its main screen: the README's start
 * command. It prints the tab titles and saves the main screen as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void setUp() {
        // Registers the test media provider and the media info before each launch, so screens that
        // list or play tones find them.
        TestDevice.install();
    }

    /** Launches the launcher activity and the activity it goes on to. */
    static MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent is resolved from the package rather than from a named class, so the
        // test follows whichever activity is declared as the entry point.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // The splash screen must both have asked to start MainActivity and have finished itself;
        // the intent it started is replayed to build MainActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void startsOnTheFourTabs() throws Exception {
        MainActivity main = launch();
        TabLayout tabs = main.findViewById(R.id.tab_titles);
        assertEquals(4, tabs.getTabCount());
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            assertEquals(MainActivity.TITLE[i], tabs.getTabAt(i).getText().toString());
            // Joins the titles with " / " between them, so four titles print as A / B / C / D,
            // once after the loop.
            titles.append(i == 0 ? "" : " / ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("Started " + main.getClass().getSimpleName() + ": " + titles);
        saveScreen(main, new File("target/main-screen.png"));
        ViewPager pages = main.findViewById(R.id.view_pager_modules);
        // Selecting the last tab must move the pager to page 3, which keeps tab positions and page
        // positions aligned.
        tabs.getTabAt(3).select();
        assertEquals(3, pages.getCurrentItem());
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = launch();
        // The first back press only shows the toast and leaves the activity open; the second one
        // finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static void saveScreen(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = 480;
        int height = 800;
        // Exact specs of 480 by 800 give the decor view a size without a real window, and measure
        // and layout must both run before draw.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates the target directory if it is absent; FileOutputStream overwrites the file on
        // each run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen saved to " + file.getPath());
    }
}
