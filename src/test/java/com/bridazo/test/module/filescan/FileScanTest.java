/*
 * Tests the storage file scan against the security service. setUp maps the SecurityService
 * component to the SecurityManager instance, so a bindService from the scan reaches it inside the
 * test process, and it grants storage permissions. One test places an infected APK next to a plain
 * one and follows it through the result page to the resolved page. The other places only the plain
 * file and expects the done page.
 */
package com.bridazo.test.module.filescan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.bridazo.test.module.security.SecurityCleanSuccessActivity;
import com.bridazo.test.module.security.SecurityScanTest;
import com.bridazo.test.module.security.scanresult.ScanResultActivity;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ScanResultManager;
import com.drabevik.max.cleaner.booster.SecurityManager;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.clean.security.SecurityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FileScanTest {

    /**
     * Written as the whole content of Download/eicar.apk; the scan is expected to name it
     * Virus/Eicar.Test.a.
     */
    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric hands back the given binder for any bindService to this component, so no
        // real service is started.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SecurityService.class), SecurityManager.getInstance());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Creates missing parent folders first, since FileOutputStream fails when the directory is
     * missing. The bytes are US-ASCII and try-with-resources closes the stream. Returns the file
     * so callers can keep it.
     */
    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.US_ASCII));
        }
        return file;
    }

    /** An APK file in storage with the EICAR hash is found; deleting it leads to the resolved page. */
    @Test
    public void fileScanFindsEicarApkAndDeleteResolvesIt() throws Exception {
        // the charging improver is on, so its card is no open issue either
        com.drabevik.max.cleaner.booster.ChargingImproverPrefs.setSwitchEnabled(true);
        File eicar = write(new File(Environment.getExternalStorageDirectory(), "Download/eicar.apk"), EICAR);
        // The plain APK shows that the scan does not flag every APK: only one finding is expected.
        write(new File(Environment.getExternalStorageDirectory(), "Download/clean.apk"), "just a file");
        Activity scan = Robolectric.buildActivity(FileScanActivity.class).setup().get();
        Intent result = SecurityScanTest.nextStarted(scan);
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        // The extra is read with a default of 0, so a missing extra fails the check as 0 rather
        // than passing as 1.
        assertEquals(1, result.getIntExtra("EXTRA_KEY_VIRUS_TYPE", 0));
        // Findings are read from the ScanResultManager singleton after the result page has been
        // started.
        List<HSSecurityInfo> found = ScanResultManager.getInstance().getPermissionList();
        assertEquals(1, found.size());
        assertEquals(eicar.getAbsolutePath(), found.get(0).getPath());
        assertEquals("Virus/Eicar.Test.a", found.get(0).getVirusName());

        ActivityController<ScanResultActivity> controller = Robolectric.buildActivity(ScanResultActivity.class, result).setup();
        // The row is located by its virus name under view abv; clicking its ax9 view removes the
        // file on disk before the next line, as the exists check shows.
        SecurityScanTest.findRow(controller.get(), R.id.abv, "Virus/Eicar.Test.a").findViewById(R.id.ax9).performClick();
        assertFalse(eicar.exists());
        Intent resolved = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SecurityCleanSuccessActivity.class.getName(), resolved.getComponent().getClassName());
        // The resolved page carries the same virus type of 1 as the result page.
        assertEquals(1, resolved.getIntExtra("EXTRA_KEY_VIRUS_TYPE", 0));
    }

    /** A storage without infected files goes straight to the done page. */
    @Test
    public void cleanStorageGoesToDonePage() throws Exception {
        write(new File(Environment.getExternalStorageDirectory(), "Download/clean.apk"), "just a file");
        Activity scan = Robolectric.buildActivity(FileScanActivity.class).setup().get();
        Intent next = SecurityScanTest.nextStarted(scan);
        // The done page is identified by the module name ScanFile, and the singleton's findings
        // list is empty.
        assertEquals("ScanFile", next.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertTrue(ScanResultManager.getInstance().getPermissionList().isEmpty());
    }
}
