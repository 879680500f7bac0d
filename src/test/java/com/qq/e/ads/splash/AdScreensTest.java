/*
 * Robolectric tests that start AdActivity with type, appId and posId extras against a fresh
 * AdServer. They check what each ad type shows, loads and reports, and when it finishes. Ad events
 * are checked through the server's AdEvent hits, whose JSON carries ev 1 for an exposure and 2 for
 * a click. Replies arrive only once await or an idle call runs the main looper. tearDown sets
 * TTAdNative.serveBlankAds back to false so one test's setting does not leak into the next.
 */
package com.qq.e.ads.splash;

import static com.qq.e.AdServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.dq.libadsdk407.AdActivity;
import com.qq.e.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    /**
     * A new server per test, so recorded hits and the ad.server property do not carry across
     * tests.
     */
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
    }

    @After
    public void tearDown() {
        // Reset before the server closes; JUnit runs this even after a failed test.
        TTAdNative.serveBlankAds(false);
        server.close();
    }

    /**
     * Creates, starts and resumes AdActivity with the given extras; a null id leaves that extra
     * null.
     */
    private static Activity host(String type, String appId, String posId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
                .putExtra("type", type).putExtra("appId", appId).putExtra("posId", posId);
        return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that returns the first match in child order; the root itself counts.
        if (type.isInstance(root)) {
            return (T) root;
        }
        // Does not descend into a WebView, so views inside an ad page are never matched.
        if (root instanceof ViewGroup && !(root instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View content(Activity a) {
        // The content frame that holds the screen's own layout.
        return a.findViewById(android.R.id.content);
    }

    private void awaitEvents(int count) {
        // Waits until exactly count AdEvent posts have arrived; one extra event makes the size
        // skip past count, and the wait times out.
        await(count + " ad events", () -> server.hits("AdEvent").size() == count);
    }

    @Test
    public void eachAdTypeFinishesWithoutIdsOrAd() {
        // All nine ad types; each must finish at once when given no ids.
        String[] types = {"gdt_splash", "gdt_inner", "bd_splash", "bd_inner", "zt_splash", "zt_inner",
                "tt_splash", "tt_inner", "wv_splash"};
        for (String type : types) {
            assertTrue(type + " without ids", host(type, null, null).isFinishing());
            // zt_splash and wv_splash are left out of the run with ids: the tests below show
            // zt_splash staying open with ids, and wv_splash reading its appId as ad JSON.
            if (!type.equals("zt_splash") && !type.equals("wv_splash")) {
                // With ids but no SDK ad served, every other type must also finish.
                assertTrue(type + " without ad", host(type, "app", "pos").isFinishing());
            }
        }
        // An app id alone is not enough: zt_splash without a posId finishes and builds no ad page.
        Activity noPos = host("zt_splash", "zt-app-55", null);
        assertTrue(noPos.isFinishing());
        assertNull("no ad page", find(content(noPos), WebView.class));
    }

    @Test
    public void webPageLoadsLandingPageAndReportsClickUrlsOnce() throws Exception {
        String info = "{\"curl\":\"" + server.url("landing") + "\",\"cut\":[\"" + server.url("c1") + "\",\""
                + server.url("c2") + "\"]}";
        Activity a = host("wv_splash", info, null);
        WebView web = find(content(a), WebView.class);
        ShadowWebView shadow = shadowOf(web);
        ProgressBar progress = find(content(a), ProgressBar.class);
        // The landing page must already be requested when the screen is created.
        assertEquals(server.url("landing"), shadow.getLastLoadedUrl());

        // The test calls the page and progress callbacks itself to drive the screen.
        shadow.getWebViewClient().onPageStarted(web, server.url("landing"), null);
        // The progress bar shows while the page loads.
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(web, 50);
        shadow.getWebChromeClient().onProgressChanged(web, 85);
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        shadow.getWebViewClient().onPageFinished(web, server.url("landing"));
        // The progress bar hides once the page finishes.
        assertEquals(View.GONE, progress.getVisibility());
        // A further progress event after the finish; the counts below check that each click URL
        // was still hit only once.
        shadow.getWebChromeClient().onProgressChanged(web, 90);

        // Waits until both URLs have been hit at least once.
        await("click urls", () -> server.hits("c1").size() + server.hits("c2").size() >= 2);
        // Gives any duplicate request time to land before the counts are checked.
        Thread.sleep(300);
        assertEquals(1, server.hits("c1").size());
        assertEquals(1, server.hits("c2").size());

        // The first TextView on the screen closes it.
        find(content(a), TextView.class).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void h5SplashShowsAdCountsDownAndClosesOnTap() {
        // zt_splash with both ids loads an H5 page from the ad server.
        Activity a = host("zt_splash", "app-7", "pos-7");
        WebView ad = find(content(a), WebView.class);
        String url = shadowOf(ad).getLastLoadedUrl();
        // The loaded URL must be under the server's h5 path and carry the position id and the
        // display width.
        assertTrue(url, url.startsWith(server.url("h5")) && url.contains("posId=pos-7")
                && url.contains("sw=" + a.getResources().getDisplayMetrics().widthPixels));

        // Once the page finishes, exactly one event, an exposure, must reach the server.
        shadowOf(ad).getWebViewClient().onPageFinished(ad, url);
        awaitEvents(1);
        assertTrue(server.hits("AdEvent").get(0).contains("\"ev\":1"));
        TextView countdown = find(content(a), TextView.class);
        // While time remains, the countdown label starts with its running prefix.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().startsWith("还剩 "));

        long t = SystemClock.uptimeMillis();
        // A down then an up at (5, 5) make one tap, which must produce exactly one more event, a
        // click.
        ad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        awaitEvents(2);
        assertTrue(server.hits("AdEvent").get(1).contains("\"ev\":2"));

        // Tapping the countdown early must not close the screen.
        countdown.performClick();
        assertFalse("not before the countdown ends", a.isFinishing());
        // Six seconds of looper time run the countdown out; the label must then show its close
        // text, and a tap must finish the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("点击关闭", countdown.getText().toString());
        countdown.performClick();
        assertTrue(a.isFinishing());
    }

    /** A served splash ad reports exposure and click, and ends on skip or when its time is over. */
    @Test
    public void ttSplashReportsAndEndsOnSkipOrTimeOver() {
        // With serveBlankAds on, the tt_splash screen gets an ad to show.
        TTAdNative.serveBlankAds(true);
        Activity a = host("tt_splash", "app", "pos");
        // The screen's root layout, the first child of the content frame.
        ViewGroup screen = (ViewGroup) ((ViewGroup) content(a)).getChildAt(0);
        // The ad view is the first child of the first FrameLayout found in the screen, the screen
        // itself included.
        View ad = ((ViewGroup) find(screen, FrameLayout.class)).getChildAt(0);
        // Showing the ad must send the exposure.
        awaitEvents(1);
        ad.performClick();
        awaitEvents(2);
        assertTrue(server.hits("AdEvent").get(1).contains("\"ev\":2"));
        // Three seconds of looper time pass the 2 s timeout named in the assertion; a loaded ad
        // must keep the screen open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("the 2 s timeout leaves a loaded ad alone", a.isFinishing());
        // The first TextView in the screen is the skip control.
        find(screen, TextView.class).performClick();
        assertTrue("skip", a.isFinishing());

        // A second screen whose ad is neither clicked nor skipped must finish by itself within
        // five seconds.
        Activity b = host("tt_splash", "app", "pos");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue("time over", b.isFinishing());
    }

    @Test
    public void ttInteractionReportsAndEndsOnDismiss() {
        TTAdNative.serveBlankAds(true);
        Activity a = host("tt_inner", "app", "pos");
        // tt_inner shows its ad in a dialog rather than in the activity's layout.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One event when the dialog shows; the click below must make it two.
        awaitEvents(1);
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        awaitEvents(2);
        // A click alone leaves the host open.
        assertFalse(a.isFinishing());
        // Cancelling the dialog, then idling so its dismiss handling runs, must finish the host.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
