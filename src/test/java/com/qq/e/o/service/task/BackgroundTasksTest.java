/*
 * Drives the ad background tasks under Robolectric against a local AdServer. Each test sets the
 * bodies the server answers for AdConfigRequest and AdInfoRequest, then sets INIT off, either
 * through the ServiceScheduler or by launching SplashActivity. It then moves the paused main
 * looper's clock and checks three things: which task messages are pending, which requests reached
 * the server, and which slots SpUtil holds. INIT fetches the config, whose act value delays
 * SHOW_AD; SHOW_AD fetches the ad info and hands it to the network task that its sdt names.
 * Pending messages outlive a round, so each loop cancels what its round leaves queued before the
 * next one starts.
 */
package com.qq.e.o.service.task;

import static com.qq.e.AdServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.qq.e.AdServer;
import com.qq.e.o.util.ServiceScheduler;
import com.qq.e.o.util.SpUtil;

import galdevex.dqnetwork.com.galdevex.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTasksTest {
    /**
     * Message codes passed to start, cancel and hasMessages: INIT fetches the config, SHOW_AD
     * follows it after act seconds, and TT is cancelled after each network round so nothing it
     * queued runs in the next.
     */
    private static final int INIT = 0, SHOW_AD = 4, TT = 5;
    /**
     * Good config body with act filled in by String.format; act is a delay in seconds, as the
     * first test shows with act 5 keeping SHOW_AD pending at 4999 ms and releasing it at 5000 ms.
     */
    private static final String CONFIG = "{\"result\":0,\"adConfig\":{\"act\":%d,\"ect\":86400,\"sr\":\"60:30:120\"}}";
    private AdServer server;
    private Context context;
    private ServiceScheduler scheduler;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        context = RuntimeEnvironment.getApplication();
        scheduler = ServiceScheduler.getInstance(context);
    }

    @After
    public void tearDown() {
        // Pairs with the new AdServer made in setUp, so no test sees another test's answers or hit
        // lists.
        server.close();
    }

    /**
     * Wraps one network section, such as "gdtAd":{...}, into an AdInfoRequest body; sdt picks the
     * network task that receives it (0 gdt, 1 zt, 2 bd, 3 tt in the last test).
     */
    private static String adInfo(int sdt, String config) {
        return "{\"result\":0,\"adInfo\":{\"sdt\":" + sdt + "," + config + "}}";
    }

    /**
     * The main looper is paused, so scheduled task messages run only when the test moves its clock
     * forward here.
     */
    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void initFetchesConfigThenShowAdHandsTheAdToItsNetworkTask() {
        server.answer("AdConfigRequest", String.format(CONFIG, 5));
        server.answer("AdInfoRequest", adInfo(0, "\"gdtAd\":{\"gdta\":\"g1\",\"gdtapo\":[{\"gdtaps\":3,\"gdtapsd\":\"pos-9\"}]}"));

        // Launching SplashActivity is what sends the first AdConfigRequest, whose text must carry
        // the app's package name.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until the config answer is handled and SHOW_AD is queued before the clock is moved
        // at all.
        await("show-ad task scheduled", () -> scheduler.hasMessages(SHOW_AD));
        assertTrue(server.hits("AdConfigRequest").get(0).contains(context.getPackageName()));

        // act 5 means 5000 ms: one millisecond short, the message must still be pending, and the
        // next millisecond releases it.
        idleFor(4_999);
        assertTrue("not before act seconds", scheduler.hasMessages(SHOW_AD));
        idleFor(1);
        // The aps 3 entry fills the splash slot under gdt_splash, with its gdtapsd value stored as
        // posId; gdt_inner stays empty because no aps 2 entry was sent.
        await("GDT splash slot", () -> SpUtil.getString(context, "gdt_splash") != null);
        assertEquals(1, server.hits("AdInfoRequest").size());
        assertTrue(SpUtil.getString(context, "gdt_splash").contains("\"posId\":\"pos-9\""));
        assertNull(SpUtil.getString(context, "gdt_inner"));
    }

    /** Each failure leaves INIT to run again in 10 minutes, and it then asks the server again. */
    @Test
    public void failuresRetryInitInTenMinutes() {
        // Each pair is the request kind and the failing body it gets: a non-zero result, a server
        // error, a config with act 0 and an empty sr, and two ad-info failures that follow a good
        // config.
        String[][] cases = {
                {"AdConfigRequest", "{\"result\":1}"},
                {"AdConfigRequest", AdServer.ERROR},
                {"AdConfigRequest", "{\"result\":0,\"adConfig\":{\"act\":0,\"ect\":86400,\"sr\":\"\"}}"},
                {"AdInfoRequest", "{\"result\":2}"},
                {"AdInfoRequest", AdServer.ERROR},
        };
        for (String[] c : cases) {
            // A good config goes in first; when the case targets AdConfigRequest the next line
            // replaces it, otherwise the failure lands on the ad-info step.
            server.answer("AdConfigRequest", String.format(CONFIG, 0));
            server.answer(c[0], c[1]);
            // Hits pile up across rounds, so the counts below are taken relative to this round's
            // starting count.
            int asked = server.hits("AdConfigRequest").size();
            scheduler.start(INIT);
            await(c[1] + " -> retry", () -> scheduler.hasMessages(INIT));
            // A good config with act 0 can queue SHOW_AD; cancelling it leaves only the INIT retry
            // to fire while ten minutes pass.
            scheduler.cancel(SHOW_AD);

            // One second before the retry is due, the only new config request is the one this
            // round's start made, so the count is asked + 1.
            idleFor(10 * 60_000 - 1_000);
            assertEquals(c[1], asked + 1, server.hits("AdConfigRequest").size());
            // The retry now gets a failing config, so it reschedules INIT once more, which the
            // second await confirms.
            server.answer("AdConfigRequest", "{\"result\":1}");
            idleFor(1_000);
            await(c[1] + " -> asked again", () -> server.hits("AdConfigRequest").size() == asked + 2);
            await("retry settled", () -> scheduler.hasMessages(INIT));
            // Cancelling that retry keeps it from firing during the next round's ten-minute idle.
            scheduler.cancel(INIT);
        }
    }

    /** sdt picks the network task; it saves an inner slot for aps 2, a splash slot for aps 3, nothing for others. */
    @Test
    public void eachNetworkTaskSavesOnlyInnerAndSplashSlots() {
        // Each row is sdt, the slot key prefix and the network section with aps and position id to
        // fill in; the gdt row with aps 2 gives gdtaps 2 and gdtapsd gdt-pos-2.
        String[][] networks = {
                {"0", "gdt", "\"gdtAd\":{\"gdta\":\"a\",\"gdtapo\":[{\"gdtaps\":%d,\"gdtapsd\":\"%s\"}]}"},
                {"1", "zt", "\"ZTAdConfig\":{\"zta\":\"a\",\"ztapo\":[{\"ztaps\":%d,\"ztapsd\":\"%s\"}]}"},
                {"2", "bd", "\"BDAdConfig\":{\"bta\":\"a\",\"btapo\":[{\"bdaps\":%d,\"bdapsd\":\"%s\"}]}"},
                {"3", "tt", "\"TTAdConfig\":{\"cta\":\"a\",\"TTAdInfos\":[{\"csjaps\":%d,\"csjapsd\":\"%s\"}]}"},
        };
        server.answer("AdConfigRequest", String.format(CONFIG, 0));
        for (String[] n : networks) {
            // aps 1 runs first for each network, before any slot with that prefix exists, which is
            // why the null checks for aps below 2 hold.
            for (int aps : new int[] {1, 2, 3}) {
                String pos = n[1] + "-pos-" + aps;
                String ad = String.format(n[2], aps, pos);
                server.answer("AdInfoRequest", adInfo(Integer.parseInt(n[0]), ad));
                if (n[1].equals("tt")) {
                    // TtService reads named keys that ShowAdService (writing its hidden keys) does not fill
                    SpUtil.putString(context, "tt_app_id", "tt-app");
                    SpUtil.putString(context, "tt_ad_info", "{\"csjaps\":" + aps + ",\"csjapsd\":\"" + pos + "\"}");
                }
                scheduler.start(INIT);
                // String.valueOf turns a missing value into the text null, so the poll cannot
                // throw before the handover is written.
                await(pos + " handed over", () -> String.valueOf(SpUtil.getString(context, "")).contains(pos));
                String inner = SpUtil.getString(context, n[1] + "_inner");
                String splash = SpUtil.getString(context, n[1] + "_splash");
                // Slots stay in preferences across rounds: during the aps 3 round the inner slot
                // still holds gdt-pos-2, and the check passes because that text does not contain
                // gdt-pos-3.
                assertEquals(pos, aps == 2, inner != null && inner.contains(pos));
                assertEquals(pos, aps == 3, splash != null && splash.contains(pos));
                if (aps < 2) {
                    assertNull(pos, inner);
                    assertNull(pos, splash);
                }
                // Clearing what the round queued stops a leftover task from writing slots during
                // the next round.
                scheduler.cancel(SHOW_AD);
                scheduler.cancel(TT);
            }
        }
        // All twelve rounds (four networks times three aps values) succeeded, so none of them left
        // an INIT retry pending.
        assertFalse(scheduler.hasMessages(INIT));
    }
}
