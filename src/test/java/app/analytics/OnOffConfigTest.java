package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.umeng.cconfig.UMRemoteConfig;

import org.cocos2dx.javascript.SDK.common.IpLocator;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/** The game's script calling initOnOffConfig, with a loopback IP-location server. */
@RunWith(RobolectricTestRunner.class)
public class OnOffConfigTest {
    /**
     * Matches what JsCallbackBridge produces for OpenRate=60 and type OnOFF. count compares by
     * prefix.
     */
    private static final String SCRIPT = "window.umCallback(60,\"OnOFF\")";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * lookups and answer are both touched by the server's handler thread and the test thread,
     * hence the atomic counter and the volatile field.
     */
    private final AtomicInteger lookups = new AtomicInteger();
    private volatile String answer;

    @Before
    public void ipLocationServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json", exchange -> {
            lookups.incrementAndGet();
            // answer must be set before the lookup arrives. Each test sets it, either through
            // locatedIn or directly.
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Keeps the default service's path and query, so only the host and port differ.
        System.setProperty(IpLocator.URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/json/?lang=zh-CN");
    }

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty(IpLocator.URL_PROPERTY);
        // Cleared here too, because online sets it anew in each test.
        System.clearProperty(UMRemoteConfig.SOURCE_PROPERTY);
    }

    /** Puts the online parameters on the stand-in's source and lets the app fetch them. */
    private void online(String area, int onOff) throws Exception {
        File source = tmp.newFile();
        Files.write(source.toPath(), ("Area=" + area + "\nOnOff=" + onOff + "\nOpenRate=60\n")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty(UMRemoteConfig.SOURCE_PROPERTY, source.getPath());
        UmengManager.initUmeng(RuntimeEnvironment.getApplication());
    }

    private void locatedIn(String province, String city) {
        answer = "{\"status\":\"success\",\"country\":\"中国\",\"regionName\":\"" + province
                + "\",\"city\":\"" + city + "\",\"query\":\"127.0.0.1\"}";
    }

    private static int count(String tag, String text) {
        // Runs the tasks posted to the main looper first. The bridge stub's evalString reaches the
        // log only through runOnGLThread's post, so without this no script would be counted.
        shadowOf(Looper.getMainLooper()).idle();
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(text)) n++;
        }
        return n;
    }

    private static void await(String tag, String text, int times) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds in all, for the lookup thread. It then
        // asserts the exact count, so extra matches also fail the test.
        for (int i = 0; i < 100 && count(tag, text) < times; i++) Thread.sleep(50);
        assertEquals(text, times, count(tag, text));
    }

    @Test
    public void openRateReachesScriptForUnfilteredArea() throws Exception {
        online("北京,上海", 1);
        locatedIn("广东", "深圳");
        UmengManager.initOnOffConfig();
        // 广东深圳 matches neither 北京 nor 上海, so exactly one script call is expected.
        await("Cocos2dxJsBridge", SCRIPT, 1);
    }

    @Test
    public void areaFilter() throws Exception {
        // An area that "Area" names gets nothing.
        online("北京,广东", 1);
        locatedIn("广东", "广州");
        UmengManager.initOnOffConfig();
        await("TEST", "屏蔽区域", 1);
        // count idles the main looper first, so a callback posted before the block message would
        // have been counted here.
        assertEquals(0, count("Cocos2dxJsBridge", SCRIPT));
        // An empty "Area" lets the same area through.
        online("", 1);
        UmengManager.initOnOffConfig();
        // Exactly one is expected, which also confirms that the blocked round posted no script.
        await("Cocos2dxJsBridge", SCRIPT, 1);
    }

    @Test
    public void offMakesNoLookup() throws Exception {
        online("", 0);
        locatedIn("广东", "深圳");
        UmengManager.initOnOffConfig();
        // A fixed wait is used because there is no log line to poll for when nothing should
        // happen.
        Thread.sleep(200);
        assertEquals(0, lookups.get());
        assertEquals(0, count("Cocos2dxJsBridge", SCRIPT));
    }

    @Test
    public void failedLookupBringsNothing() throws Exception {
        online("", 1);
        // A refused answer in the service's own format, which IpLocator turns into an exception.
        answer = "{\"status\":\"fail\",\"message\":\"reserved range\",\"query\":\"127.0.0.1\"}";
        UmengManager.initOnOffConfig();
        await("IpLocator", "IP location failed", 1);
        // The refused lookup is made once and not retried.
        assertEquals(1, lookups.get());
        assertEquals(0, count("Cocos2dxJsBridge", SCRIPT));
    }
}
