/*
 * Wraps the Umeng analytics and remote-config SDK. initUmeng must run first: it records policy
 * consent, pre-initialises, turns off automatic config updates, loads XML defaults, activates
 * fetched values once a fetch completes, then initialises the SDK. After that, the remote values
 * OnOff, Area and OpenRate drive two paths. initOnOffConfig may start an IP location lookup, and
 * applyRegionFilter forwards OpenRate to the JavaScript side unless the given area is blocked.
 * sendEvent and onAppKill report to MobclickAgent through the shared GameContext.
 */
package app.analytics;

import android.app.Application;
import android.util.Log;

import com.lxkj.jxks.vivo.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.SDK.common.GameContext;
import org.cocos2dx.javascript.SDK.common.IpLocator;
import org.cocos2dx.javascript.SDK.common.JsCallbackBridge;

public class UmengManager {
    /**
     * 应用区域判断
     *
     * @param area
     */
    public static void applyRegionFilter(String area) {
        String areaConfig = UMRemoteConfig.getInstance().getConfigValue("Area");
        // An empty Area list means nothing is blocked, so the rate is applied straight away.
        if (!"".equals(areaConfig)) {
            Log.e("TEST", "需要屏蔽的区域：" + areaConfig);
            String[] blockedAreas = areaConfig.split(",");
            boolean isFilter = false;
            for (int i = 0; i < blockedAreas.length; i++) {
                // Matching is by substring: with Area "Beijing,Shanghai" and area "China Beijing",
                // the first entry matches and the loop stops.
                if (area.indexOf(blockedAreas[i]) != -1) {
                    isFilter = true;
                    break;
                }
            }
            if (!isFilter) {
                Log.e("TEST", "不屏蔽区域");
                applyOpenRate();
            } else {
                Log.e("TEST", "屏蔽区域");
            }
        } else {
            applyOpenRate();
        }
    }

    //读取在线开关参数，开启时获取IP位置
    private static void applyOnOffConfig() {

        String onOffStr = UMRemoteConfig.getInstance().getConfigValue("OnOff");
        Log.e("TEST", "GetOnOffConfig: " + onOffStr);

        // Only the value 1 starts the lookup; any other number does nothing.
        if (onOffStr == null) return;
        int onOff = Integer.parseInt(onOffStr);

        if (onOff == 1) {
            IpLocator.fetchIpLocation();
        }
    }

    private static void applyOpenRate() {

        String rateStr = UMRemoteConfig.getInstance().getConfigValue("OpenRate");
        // The value must be a decimal integer string, for example "30" forwards 30 with the tag
        // "OnOFF".
        final int rate = Integer.parseInt(rateStr);
        Log.e("TEST", "new config actived 00" + rateStr + "=>" + rate);
        JsCallbackBridge.notifyUmCallback(rate, "OnOFF");
    }

    public static void initOnOffConfig() {
        applyOnOffConfig();
    }

    public static void initUmeng(Application application) {
        UMConfigure.submitPolicyGrantResult(application, true);
        //SDK预初始化
        UMConfigure.preInit(application, "YOUR_UMENG_APPKEY", "VIVOAPK");
        //关闭日志
        UMConfigure.setLogEnabled(false);

        // 关闭在线参数自动更新，拉取完成后手动激活
        UMRemoteConfig.getInstance().setConfigSettings(new RemoteConfigSettings.Builder()
                .setAutoUpdateModeEnabled(false).build());
        UMRemoteConfig.getInstance().setDefaults(R.xml.cloud_config_umeng);
        // Because auto-update is off, fetched values only take effect after activeFetchConfig runs
        // in onFetchComplete.
        UMRemoteConfig.getInstance().setOnNewConfigfecthed(new OnConfigStatusChangedListener() {
            @Override
            public void onFetchComplete() {
                Log.e("TEST", "new config actived1");
                UMRemoteConfig.getInstance().activeFetchConfig();
            }
            @Override
            public void onActiveComplete() {
                Log.e("TEST", "new config actived2");
            }
        });
        UMConfigure.init(application, "YOUR_UMENG_APPKEY", "VIVOAPK", UMConfigure.DEVICE_TYPE_PHONE, "");

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public static void onAppKill() {
        MobclickAgent.onKillProcess(GameContext.application);
    }

    /**
     * 事件统计
     *
     * @param evt
     * @param key
     */
    public static void sendEvent(String evt, String key) {
        Log.e("", "sendEvent andr" + evt + key);
        // Each event carries one attribute, "key", holding the caller's key string.
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        MobclickAgent.onEventObject(GameContext.activity, evt, map);
    }
}
