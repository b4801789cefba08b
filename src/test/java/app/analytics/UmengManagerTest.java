package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.umeng.cconfig.UMRemoteConfig;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDK.common.GameContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UmengManagerTest {
    @BeforeClass
    public static void onlineParameters() throws Exception {
        // Set before any test, so the fetch that initUmeng starts during Application startup
        // already finds the file.
        File source = File.createTempFile("umeng", ".properties");
        source.deleteOnExit();
        Files.write(source.toPath(), "OpenRate=35\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty(UMRemoteConfig.SOURCE_PROPERTY, source.getPath());
    }

    @AfterClass
    public static void offline() {
        System.clearProperty(UMRemoteConfig.SOURCE_PROPERTY);
    }

    private static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the package's launch intent names some other activity than AppActivity.
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives create, start and resume, so AppActivity.onCreate has set
        // GameContext.activity before it returns.
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // An exact match, unlike OnOffConfigTest's prefix count.
            if (item.msg.equals(text)) return true;
        }
        return false;
    }

    @Test
    public void startInitsUmengWithDefaultsAndActivatesFetchedConfig() {
        Activity activity = launch();
        assertSame(RuntimeEnvironment.getApplication(), GameContext.application);
        assertSame(activity, GameContext.activity);
        UMRemoteConfig config = UMRemoteConfig.getInstance();
        // The fetched file holds only OpenRate, so Area and OnOff fall back to the defaults loaded
        // at init. OpenRate reads 35 because an active key overrides its default.
        assertEquals("北京,上海", config.getConfigValue("Area"));
        assertEquals("0", config.getConfigValue("OnOff"));
        assertEquals("35", config.getConfigValue("OpenRate"));
        // A TEST log line that is expected once the fetched values have been activated.
        assertTrue(logged("TEST", "new config actived2"));
    }

    @Test
    public void sendEventHandsEventAndKeyToMobclickAgent() {
        Activity activity = launch();
        UmengManager.sendEvent("level_start", "3");
        // The key argument is expected under the literal map key "key", giving {key=3}, with the
        // launched Activity as the context.
        assertTrue(logged("MobclickAgent", "event level_start {key=3} from " + activity));
    }

    @Test
    public void onAppKillHandsApplicationToMobclickAgent() {
        UmengManager.onAppKill();
        // Here the context handed over is the Application, not an Activity.
        assertTrue(logged("MobclickAgent", "kill process " + RuntimeEnvironment.getApplication()));
    }
}
