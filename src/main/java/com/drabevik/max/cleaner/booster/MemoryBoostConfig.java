/*
 * Holds memory-boost display settings as static values: three colors, two percent thresholds read
 * from config, and a list of package names. Each is a static final computed from application
 * resources or config when the class is first initialized. HSApplication.p() must therefore be
 * usable by then, and later config changes are not picked up. getColorForPercent maps one usage
 * percent to a single color, and getColorsForPercent returns an array of colors for it; both
 * compare against the same two thresholds.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

public class MemoryBoostConfig {

    /**
     * Colors are resolved once from resources; colorSafe comes from the theme accent rather than a
     * color resource.
     */
    public static final int colorWarning = HSApplication.p().getResources().getColor(R.color.kk);
    public static final int colorSafe = ThemeUtils.getAccentColor();
    public static final int colorDanger = HSApplication.p().getResources().getColor(R.color.kj);

    /**
     * The thresholds split percents into bands. With the defaults 50 and 60, readings up to 50
     * count as safe, readings above 60 count as danger, and readings between them count as
     * warning. If config sets safe at or above danger, getColorForPercent never returns
     * colorWarning, because its middle test needs a ratio above safe and at or below danger.
     */
    public static final int safePercentThreshold = ConfigHelper.getConfigIntDefault(50,
            new String[]{"Application", "Modules", "MemoryBoost", "SafePercent"});
    /**
     * Default 60 applies when the config key is absent, as 50 does above. Values are whole
     * percents, compared against raw or rounded readings in the methods below.
     */
    public static final int dangerPercentThreshold = ConfigHelper.getConfigIntDefault(60,
            new String[]{"Application", "Modules", "MemoryBoost", "DangerPercent"});

    /**
     * Package names built with a double-brace initializer, which creates an anonymous ArrayList
     * subclass and fills it in its instance initializer at class load. final only pins the
     * reference: the list itself stays mutable, keeps insertion order, and allows repeated
     * entries, and contains() on it walks the entries one by one.
     */
    public static final List<String> protectedPackages = new ArrayList<String>() {{
        add("com.kingroot.kinguser");
        add("com.lbe.security.miui");
        add("com.miui.networkassistant");
        add("com.svox.pico");
        add("com.miui.bugreport");
        add("com.android.providers.media");
        add("com.android.fileexplorer");
        add("com.android.calendar");
        add("com.android.providers.calendar");
        add("com.android.quicksearchbox");
        add("com.xiaomi.gamecenter");
        add("com.android.musicfx");
        add("com.android.vending");
        add("com.google.android.gms");
        add("com.android.defcontainer");
        add("com.google.android.partnersetup");
        add("com.android.cellbroadcastreceiver");
        add("com.miui.video");
        add("com.android.updater");
        add("com.miui.gallery");
        add("com.xiaomi.market");
        add("com.miui.cloudservice");
        add("com.android.settings");
        add("com.android.browser");
        add("com.miui.player");
        add("com.miui.guardprovider");
        add("org.cyanogenmod.theme.chooser");
        add("org.cyanogenmod.themes.provider");
        add("org.cyanogenmod.voiceplus");
        add("com.android.camera2");
        add("com.cyanogenmod.lockclock");
        add("com.android.deskclock");
        add("com.android.gallery3d");
        add("ch.smalltech.battery.free");
        add("com.android.keychain");
        add("com.android.chrome");
        add("com.qualcomm.qcrilmsgtunnel");
        add("com.sina.VDisk");
        add("com.google.android.apps.genie.geniewidget");
        add("com.miui.providers.datahub");
        add("com.lewa.virusdefense");
        add("com.lewa.permmanager");
        add("com.lewa.PIM");
        add("com.lewa.player");
        add("com.lewa.spm");
        add("com.lewa.updater");
        add("com.lewa.gellary3d");
        add("com.lewa.netmgr");
        add("com.lewa.antitheft");
        add("com.android.providers.drm");
        add("com.google.android.gsf.login");
        add("com.google.android.apps.uploader");
        add("com.lewa.systemclean");
        add("com.lewa.thememanager");
        add("com.google.android.inputmethod.latin.dictionarypack");
        add("com.mediatek.atci.service");
        add("com.mediatek.batterywarning");
        add("com.huawei.systemmanager");
        add("com.baidu.BaiduMap");
        add("com.android.mediacenter");
        add("com.huawei.appmarket");
        add("com.baidu.map.location");
        add("com.huawei.lcagent");
        add("com.huawei.android.multiscreen");
        add("org.simalliance.openmobileapi.service");
        add("com.huawei.bd");
        add("com.huawei.android.mewidget");
        add("com.akazam.android.wlandialer");
        add("com.huawei.motionservice");
        add("com.huawei.numberlocation");
        add("com.gsma.services.nfc");
        add("com.huawei.DiagReboot");
        add("com.huawei.android.thememanager");
        add("com.instagram.android");
        add("com.trafficctr.miui");
        add("com.xiaomi.gamecenter.pad");
        add("com.xiaomi.dm");
        add("com.miui.securitycenter");
        add("eu.chainfire.supersu");
        add("com.android.thememanager");
        add("com.nvidia.NvWFDSvc");
        add("com.nvwfd.server.internal.protocols");
        add("de.robv.android.xposed.installer");
        add("com.sec.android.app.sbrowser");
        add("com.sec.android.gallery3d");
        add("tv.peel.samsung.app");
        add("com.samsung.android.MtpApplication");
        add("com.sec.factory");
        add("com.sec.pcw");
        add("com.samsung.android.app.pinboard");
        add("com.samsung.android.snote");
        add("com.sec.android.daemonapp");
        add("com.sec.android.app.shealth");
        add("com.sec.android.service.health.sensor");
        add("com.sec.android.fotaclient");
        add("com.policydm");
        add("com.sec.android.app.videoplayer");
        add("com.visionobjects.resourcemanager");
        add("com.sec.android.app.controlpanel");
        add("com.sec.android.app.music");
        add("com.android.exchange");
        add("com.samsung.android.scloud.backup");
        add("com.sec.android.app.myfiles");
        add("com.sec.android.app.parser");
        add("com.samsung.helphub");
        add("com.samsung.indexservice");
        add("com.samsung.android.app.filterinstaller");
        add("com.sec.spp.push");
        add("com.sec.android.cloudagent");
        add("com.samsung.android.app.gestureservice");
        add("com.sec.android.app.popupuireceiver");
        add("com.android.browser.provider");
        add("com.sec.android.app.SPenKeeper");
        add("com.sec.kidsplat.installer");
        add("com.sec.android.Kies");
        add("sstream.app");
        add("com.google.android.apps.maps");
        add("com.birdstep.android.cm");
        add("com.google.android.googlequicksearchbox");
        add("com.lge.smartshare");
        add("com.lge.appbox.client");
        add("com.lge.email");
        add("com.leg.music");
        add("com.lgespellcheckerjb.inputmethod.latin");
        add("com.lge.sizechangable.musicwidget.widget");
        add("com.lge.dmf.admin");
        add("com.locationlabs.v3client");
        add("com.google.android.apps.sem");
        add("com.lge.lockscreensettings");
        add("com.android.email");
        add("com.lbe.security.miui");
        add("com.miui.cloudappbackup");
        add("com.android.packageinstaller");
        add("com.cleanmaster.sdk");
        add("com.xiaomi.account");
        add("com.android.documentsui");
        add("com.android.externalstorage");
        add("com.osp.app.signin");
        add("com.android.ota");
        add("com.autonavi.xmgd.navigator.keyboard");
        add("com.fmm.dm");
        add("com.fmm.ds");
        add("com.sec.android.app.voicerecorder");
        add("com.sec.android.daemonapp.ap.sinanews");
        add("com.android.simcardmanagement");
        add("com.baidu.searchbox_samsung");
        add("com.sec.android.app.FileShareServer");
        add("com.diotek.mini_penmemo");
        add("com.sec.android.provider.badge");
        add("com.sec.android.sCloudBackupApp");
        add("com.sec.android.favoriteappwidget");
        add("com.sec.android.sCloudSync");
        add("com.sec.android.app.camera");
        add("com.sec.android.sCloudRelayData");
        add("com.samsung.map");
        add("com.samsung.shareshot");
        add("com.sec.pcw.device");
        add("com.sec.android.app.GlanceView");
        add("com.sec.android.service.cm");
        add("com.samsung.scrc.idi.server");
        add("com.google.android.music");
        add("com.google.android.apps.docs");
        add("com.google.android.keep");
        add("com.taobao.trip");
        add("com.yulong.android.savepowermanager");
        add("com.yulong.android.seccenter");
        add("com.android.settings.wifi");
        add("com.yulong.android.blacklist");
        add("com.yulong.ttwindow");
        add("com.yulong.android.coolshow");
        add("com.yulong.android.coolyou");
        add("com.icoolme.android.upgrade");
        add("com.yulong.android.softmanager");
        add("com.yulong.android.calendar.widget");
        add("com.android.coolwind");
        add("com.yulong.android.network.widget");
        add("com.yulong.android.bugreport.client");
        add("com.yulong.android.showwidget");
        add("com.yulong.android.xtimewidget");
        add("com.android.usbui");
        add("com.sonyericsson.music");
        add("com.sonymobile.dlna");
        add("com.sonyericsson.android.camera");
        add("com.sonymobile.playanywhere");
        add("com.sonymobile.photoanalyzer");
        add("com.sonyericsson.usbux");
        add("com.sonymobile.phoneusage");
        add("com.qualcomm.svi");
        add("com.google.android.tts");
        add("com.miui.notes");
        add("com.google.android.location");
        add("com.google.android.youtube");
        add("com.google.android.gm");
        add("com.sec.android.provider.snote");
        add("com.baidu.browser.apps");
        add("com.android.pagebuddynotisvc");
        add("com.htc.sense.hsp");
        add("com.tencent.qqlive");
        add("com.htc.album");
        add("com.htc.cs.dm");
        add("com.htc.china.location.service");
        add("com.htc.backup");
        add("com.htc.sense.weiboplugin");
        add("com.htcmarket");
        add("com.htc.providers.settings");
        add("com.htc.htccnfilemanager");
        add("com.htc.musicenhancer");
        add("com.htc.lockscreen");
        add("com.sina.weibo");
        add("com.huawei.floatMms");
        add("com.cootek.smartdialer_oem_module");
        add("com.huawei.android.pushagent");
        add("com.vlife.huawei.wallpaper");
        add("com.iflytek.speechcloud");
        add("com.huawei.camera");
        add("com.nvidia.NvCPLSvc");
    }};


    /**
     * Picks a color array by band, testing the higher band first. A percent at or above danger
     * gives danger, warning, safe; a percent at or above safe gives warning, safe; otherwise the
     * two-entry array built on the first line is kept. With defaults, 75 gives three colors and 55
     * gives the warning pair. These tests use the raw float with >=, so 50.0 already selects the
     * warning pair.
     */
    public static Integer[] getColorsForPercent(float percent) {
        Integer[] colorWithRatio = {getColorForPercent(colorSafe), colorSafe};
        if (percent >= dangerPercentThreshold) {
            colorWithRatio = new Integer[]{colorDanger, colorWarning, colorSafe};
        } else if (percent >= safePercentThreshold) {
            colorWithRatio = new Integer[]{colorWarning, colorSafe};
        }
        return colorWithRatio;
    }

    /**
     * Rounds first, then tests with strict greater-than, so each threshold itself falls in the
     * lower band. With defaults 50 and 60: 50.4 rounds to 50 and is safe, 50.5 rounds to 51 and is
     * warning, 60.4 rounds to 60 and is still warning, and 60.5 rounds to 61 and is danger.
     */
    public static int getColorForPercent(float percent) {
        int ratio = Math.round(percent);
        if (ratio > dangerPercentThreshold) {
            return colorDanger;
        } else if (ratio > safePercentThreshold && ratio <= dangerPercentThreshold) {
            return colorWarning;
        }
        // Every ratio at or below the safe threshold, negative values included, falls through to
        // the accent color.
        return colorSafe;
    }
}
