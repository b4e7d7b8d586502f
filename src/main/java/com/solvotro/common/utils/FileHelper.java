/*
 * Collects file helpers used across the app. Static methods copy assets out, create the project
 * directories, delete trees, download a URL, split names, measure and unzip files, scan media and
 * read assets as text, while an instance resolves relative names against the external storage
 * root. Results come back as return values, as a Handler message for downloads, or not at all;
 * most failures are only printed and can leave partial results on disk.
 */
package com.solvotro.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.solvotro.base.BaseApplication;
import com.solvotro.base.app.AppContextHolder;
import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.ui.activity.city.CityPickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件处理工具类
 */

public class FileHelper {
    /**
     * External storage root ending in "/", fixed at construction; every instance method prefixes
     * it to the names it is given.
     */
    private String storageRoot;

    public FileHelper() {
        // The root ends with "/" so the instance methods can append relative names directly.
        this.storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /**
     * @param fileName     asset文件目录下的文件
     * @param absoluteUrl 写入的目标路径
     * @desc 用来将asset中资源文件写入到指定路径
     */
    public static void copyAssetFile(String fileName, String absoluteUrl) {
        // Any existing target is overwritten. The loop stops when read returns 0 or -1. Failures
        // are only printed.
        try {
            InputStream myInput;
            // The target is opened before the asset, so a missing asset still leaves an empty
            // target file.
            OutputStream myOutput = new FileOutputStream(absoluteUrl);
            myInput = BaseApplication.appContext.getAssets().open(fileName);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myInput.close();
            myOutput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在SD卡上创建项目所需的目录
     */
    public static void createProjectDirs() {
        // Does nothing when the SD card is unavailable. Each directory is created only if missing.
        // An exception skips every directory after it.
        try {
            //create sd directorys
            AppSettings.logDebug("createProjectSdcardFile1");
            if (!StorageUtils.isSdCardAvailable()) {
                return;
            }
            AppSettings.logDebug("mExternalStorage = " + Environment.getExternalStorageDirectory());
            File file = null;

            // The order is PROJECT_PATH, CACHE_PATH, DOWNLOAD_PATH, IMAGE_PATH, then LOG_PATH and
            // TEMP_PATH, which are made without a path log.
            String path = AppConstants.PROJECT_PATH;
            AppSettings.logDebug("createProjectSdcardFile2:" + path);
            file = new File(path);
            AppSettings.logDebug("file.exists() " + file.exists());
            // mkdirs also creates any missing parents; its result is not checked, so a directory
            // that cannot be made is passed over silently.
            if (!file.exists())
                file.mkdirs();

            path = AppConstants.CACHE_PATH;
            AppSettings.logDebug("createProjectSdcardFile3:" + path);
            file = new File(path);
            AppSettings.logDebug("file.exists() " + file.exists());
            if (!file.exists())
                file.mkdirs();

            path = AppConstants.DOWNLOAD_PATH;
            AppSettings.logDebug("createProjectSdcardFile9:" + path);
            file = new File(path);
            AppSettings.logDebug("file.exists() " + file.exists());
            if (!file.exists())
                file.mkdirs();

            path = AppConstants.IMAGE_PATH;
            AppSettings.logDebug("createProjectSdcardFile10:" + path);
            file = new File(path);
            AppSettings.logDebug("file.exists() " + file.exists());
            if (!file.exists())
                file.mkdirs();


            file = new File(AppConstants.LOG_PATH);
            AppSettings.logDebug("file.exists() " + file.exists());
            if (!file.exists())
                file.mkdirs();


            file = new File(AppConstants.TEMP_PATH);
            AppSettings.logDebug("file.exists() " + file.exists());
            if (!file.exists())
                file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Children are deleted before their parent because File.delete fails on a non-empty directory.
     * A null or missing file is a no-op.
     */
    public static void deleteRecursively(File file) {
        if (file == null)
            return;
        if (!file.exists())
            return;
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be listed; the delete below then
            // runs on a directory that may still hold files and will not remove it.
            File[] files = file.listFiles();
            if (files != null) {
                for (File file2 : files) {
                    if (file2 != null)
                        deleteRecursively(file2);
                }
            }
            file.delete();
        }
    }

    /**
     * Takes a file or a whole directory tree. path must not be null, since new File(null) throws
     * NullPointerException.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        deleteRecursively(file);
    }

    /**
     * The result is posted to callbackHandler: what=500 with the saved path on success, what=505
     * with "" on any failure. The target file is opened before connecting, so a failed download
     * can leave an empty or partial file. The connect timeout is 5000 ms.
     */
    public static void downloadFile(String downloadUrl, String saveFilePath, Handler callbackHandler) {
        OutputStream os;
        // Obtaining the message from the handler targets it, so sendMessage below delivers the
        // result on the handler's thread.
        Message msg = callbackHandler.obtainMessage();
        try {
            URL url = new URL(downloadUrl);
            File file = new File(saveFilePath);
            os = new FileOutputStream(file);
            byte[] b = new byte[1024];
            int len = -1;
            // The network calls block the calling thread, so on Android this must run off the main
            // thread.
            HttpURLConnection httpClient = (HttpURLConnection) url.openConnection();
            httpClient.setRequestMethod("GET");
            httpClient.setConnectTimeout(5000);
            // For an HTTP error status getInputStream throws IOException, so such responses end as
            // what=505.
            InputStream inputStream = httpClient.getInputStream();
            while ((len = inputStream.read(b)) != -1) {
                os.write(b, 0, len);
            }
            os.flush();
            os.close();
            inputStream.close();
            msg.what = 500;
            msg.obj = saveFilePath;
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 505;
            msg.obj = "";
        }
        // Sent exactly once, after either branch has filled in what and obj.
        callbackHandler.sendMessage(msg);

    }

    /**
     * Returns the extension including the dot, e.g. "a.tar.gz" gives ".gz". With no dot, or a
     * trailing dot, the input comes back unchanged. Null or empty input is also returned
     * unchanged.
     */
    public static String getFileExtension(String fileName){
        if (fileName != null && fileName.length() > 0) {
            int i = fileName.lastIndexOf('.');
            // A leading dot counts, e.g. ".bashrc" is returned whole as its own extension.
            if (i > -1 && i < (fileName.length() - 1)) {
                return fileName.substring(i);
            }
        }
        return fileName;
    }

    /**
     * A trailing slash, as in "dir/", gives an empty name.
     */
    public static String getFileName(String fileUrl){
        // Takes the text after the last "/", e.g. "dir/a.png" gives "a.png". fileUrl must contain
        // "/", since substring(-1) throws.
        return fileUrl.substring(fileUrl.lastIndexOf("/"),fileUrl.length()).replace("/","");
    }


    public static long getAvailableBytes(File file) {
        // A missing file reports 0. The size comes from available() and stays 0 if opening fails.
        if (!file.exists()) {
            return 0;
        }

        long blockSize = 0;
        try {
            FileInputStream fis = new FileInputStream(file);
            // On a freshly opened stream available() is the whole file length, held in an int, so
            // the result cannot exceed Integer.MAX_VALUE.
            blockSize = fis.available();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return blockSize;
    }

    /**
     * 文件是否超出 3M
     *
     * @return 超出时返回true
     */
    public static boolean isFileOversized(){
        // The limit is 3 * 1024 * 1024 = 3145728 bytes. A missing file counts as not oversized.
        File file = new File(CityPickerDialog.FOUR_LEVEL_JSON_PATH);
        if (file.exists()) {
            long size = getAvailableBytes(file);
            // The comparison is inclusive, so a file of exactly 3145728 bytes counts as oversized.
            if (size >= 3 * 1024 * 1024) {
                return true;
            }
        }
        return false;
    }

    /**
     * 只有4.4 及以上才需要
     *
     * @param filePath 要扫描的文件路径
     */
    public static void scanMediaFile(String filePath) {
        try {
            // SDK 19 is Android 4.4. The null MIME types let the scanner infer the type, and no
            // completion callback is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The application context is used, so no activity has to be alive for the scan.
                Context context = BaseApplication.appContext;
                MediaScannerConnection.scanFile(context,
                        new String[]{filePath}, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readAssetAsString(String assetPath){
        // The whole asset is held in memory and decoded with the platform default charset. Returns
        // "" on IOException.
        AssetManager asset =AppContextHolder.getContext().getAssets();
        String content = "";
        InputStream input;
        try {
            input = asset.open(assetPath);
            byte[] bty = new byte[1024];
            ByteArrayOutputStream bto = new ByteArrayOutputStream();
            int leng;
            // The loop stops once read returns 0 or -1.
            while ((leng = input.read(bty)) > 0) {
                bto.write(bty,0,leng);
            }
            content = bto.toString();
            input.close();
            bto.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Extracts into targetDir. A failure inside one entry is ignored and extraction moves on to
     * the next entry.
     */
    public static void unzipFile(String targetDir,String zipFile) {
        // Every entry path is targetDir, a separator and the entry name; e.g. targetDir "/x/out"
        // and entry "a/b.txt" give "/x/out/a/b.txt", whose canonical form starts with "/x/out/"
        // and is kept.
        try {
            File file = new File(zipFile);
            InputStream fip =new FileInputStream(file);
            ZipInputStream zin = new ZipInputStream(fip);
            ZipEntry entry;
            // getNextEntry skips any unread data of the previous entry and returns null after the
            // last one. An exception outside a single entry, such as a missing zip file, ends
            // extraction and is printed.
            while ((entry = zin.getNextEntry()) != null) {
                String FileName = entry.getName();
                try {
                    // 跳过会解压到目标目录之外的条目
                    File entryFile = new File(targetDir + File.separator + FileName);
                    // Canonical paths are compared with a trailing separator, so a sibling such as
                    // "out2" is not treated as inside "out". Entries such as "../x" are skipped.
                    if (!entryFile.getCanonicalPath().startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    // A directory entry only creates the directory; mkdirs also creates any
                    // missing parents.
                    if (entry.isDirectory()) {
                        File extractFile = new File(targetDir + File.separator + FileName);
                        if (!extractFile.exists()) {
                            extractFile.mkdirs();
                        }
                    } else {
                        File targetFile = new File(targetDir + File.separator + FileName);
                        if (!targetFile.exists()) {
                            // The parent is created first so createNewFile can succeed. Existing
                            // files are truncated by the stream below.
                            targetFile.getParentFile().mkdirs();
                            targetFile.createNewFile();
                        }
                        FileOutputStream fout = new FileOutputStream(targetFile);
                        int data;
                        // read on the ZipInputStream returns -1 at the end of the current entry,
                        // not of the archive, so this copies exactly one entry, one byte per call.
                        while ((data = zin.read()) != -1) {
                            fout.write(data);
                        }
                        fout.close();
                    }
                } catch (Exception ignored) {
                }
            }
            zin.close();
            fip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mkdir creates only the last level under storageRoot. An existing directory is returned as
     * is.
     */
    public File getOrCreateDir(String dir) {
        // dir is appended straight to storageRoot, so it is relative, e.g. "logs" gives the root
        // plus "logs".
        File rv = new File(this.storageRoot + dir);
        // The mkdir result is not checked, so the returned File may not exist when its parent is
        // missing.
        rv.mkdir();
        return rv;
    }

    /**
     * Only builds the File; nothing is checked or created on disk.
     */
    public File getFile(String file) {
        File rv = new File(this.storageRoot + file);
        return rv;
    }

    /**
     * Relative to storageRoot, like getFile.
     */
    public boolean fileExists(String file) {
        File rv = new File(this.storageRoot + file);
        return rv.exists();
    }

    public void appendToFile(String dir, String file, String contents) {
        try {
            // dir and file are joined with no separator, so dir must end with "/". The true flag
            // appends instead of truncating.
            FileWriter fw = new FileWriter(this.storageRoot + dir + file, true);
            // FileWriter creates the file if it is missing and encodes contents with the platform
            // default charset.
            fw.write(contents);
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
