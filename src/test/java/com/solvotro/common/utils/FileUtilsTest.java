/*
 * Covers the file helpers used by downloads, caches and the city-area data: size text, Base64
 * round trips, APK digest checks, the device id, and zip extraction. Every file lives under the
 * AppConstants paths of the Robolectric application.
 */
package com.solvotro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.TelephonyManager;

import com.solvotro.base.BaseApplication;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.ui.activity.city.CityPickerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FileUtilsTest {

    /**
     * Creates missing parent directories first, so nested test paths can be written directly.
     */
    private static File write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void fileSizeText() throws Exception {
        File dir = new File(AppConstants.CACHE_PATH, "sizes");
        File a = write(new File(dir, "a.bin"), new byte[1536]);
        write(new File(dir, "sub/b.bin"), new byte[512]);
        // 1536 bytes is 1536 / 1024 = 1.50 KB. The directory total counts the subdirectory: 1536 +
        // 512 = 2048 bytes, or 2.00 KB.
        assertEquals("1.50KB", FileSizeUtil.getFormattedSize(a.getPath()));
        assertEquals("2.00KB", FileSizeUtil.getFormattedSize(dir.getPath()));
        assertEquals("5.00B", FileSizeUtil.getFormattedSize(write(new File(dir, "c"), new byte[5]).getPath()));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a comma as decimal separator
        try {
            // getSize must still return the number 1.5 under a locale that formats it as "1,5".
            // The default locale is restored in finally so other tests are unaffected.
            assertEquals(1.5, FileSizeUtil.getSize(a.getPath(), FileSizeUtil.UNIT_KB), 0);
        } finally {
            Locale.setDefault(locale);
        }
        // A missing file is created empty and reported as 0.
        File missing = new File(AppConstants.CACHE_PATH, "missing.bin");
        // Zero is shown as "0B", without the two decimals used for 5 bytes.
        assertEquals("0B", FileSizeUtil.getFormattedSize(missing.getPath()));
        assertTrue(missing.exists());
    }

    @Test
    public void base64FileRoundTripAndApkDigest() throws Exception {
        String path = AppConstants.DOWNLOAD_PATH + "x.apk";
        // The Base64 text is decoded into "apk17" on disk and read back into the same text.
        assertTrue(FileUtils.writeBase64ToFile("YXBrMTc=", path));
        assertEquals("apk17", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        assertEquals("YXBrMTc=", FileUtils.readFileAsBase64(path));
        // SHA-1 of "apk17" starts with a zero digit.
        assertTrue(FileUtils.checkApkDigest(path, "0758c3623c1b63fac696378947d8f524d0f09156"));
        // The same digest without its leading zero is rejected, so all 40 hex digits must match.
        // An empty path gives false rather than an error.
        assertFalse(FileUtils.checkApkDigest(path, "758c3623c1b63fac696378947d8f524d0f09156"));
        assertFalse(FileUtils.checkApkDigest("", "0758"));
    }

    @Test
    public void deviceIdIsReadWithThePhoneStatePermission() {
        // getDeviceId reads through TelephonyManager, so the permission and the shadow's id are
        // both set first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setDeviceId("860000000000001");
        assertEquals("860000000000001", FileProviderUtils.getDeviceId());
    }

    @Test
    public void fileHelpers() throws Exception {
        // Only the last extension is taken, dot included; a name without a dot is returned whole.
        assertEquals(".gz", FileHelper.getFileExtension("a.tar.gz"));
        assertEquals("noext", FileHelper.getFileExtension("noext"));
        assertEquals("a.png", FileHelper.getFileName("http://h/dir/a.png"));

        File zip = new File(AppConstants.TEMP_PATH, "area.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("city_level_four.json"));
            out.write("{\"a\":1}".getBytes(StandardCharsets.UTF_8));
            // An entry whose name climbs out of the target directory; extraction must not write it
            // outside areaFileDir.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write(1);
        }
        CityPickerTest.noAreaFile();
        FileHelper.unzipFile(AppConstants.areaFileDir, zip.getPath());
        // The test expects the extracted entry under FILE_DIR.
        File json = new File(AppConstants.FILE_DIR + "city_level_four.json");
        assertEquals("{\"a\":1}", new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(new File(AppConstants.areaFileDir).getParentFile(), "escaped.txt").exists());
        assertFalse(FileHelper.isFileOversized());
        // 3 × 1024 × 1024 = 3,145,728 bytes written over the extracted JSON turns isFileOversized
        // from false to true.
        write(json, new byte[3 * 1024 * 1024]);
        assertTrue(FileHelper.isFileOversized());

        // deleteFile removes the directory itself, not only its contents.
        FileHelper.deleteFile(AppConstants.areaFileDir);
        assertFalse(new File(AppConstants.areaFileDir).exists());
    }
}
