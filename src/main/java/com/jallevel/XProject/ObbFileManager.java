package com.jallevel.XProject;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The game's main OBB: main.<versionCode>.<package>.obb in the app's OBB folder
 * (/Android/obb/<package>/), a zip whose entries are copied into the folder that
 * UnityPlayerActivity.ReadDayDayString reads (/Android/data/<package>/files/).
 */
public final class ObbFileManager {
    private static final String TAG = "SDK_TAG";

    // Path of the OBB last located by OBBPath / CheckOBBFiles; OBBMD5 hashes this file.
    private static String sObbPath = "";

    public interface UnzipCallback {
        void UnzipProgress(int fileProgress, int fileTotal, int OverAllProgress, int OverAllTotal);
    }

    private ObbFileManager() {
    }

    /**
     * If packageName is not installed, versionCode stays 0 and the name becomes
     * main.0.<packageName>.obb.
     */
    private static File obbFile(Context context, String packageName) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "ObbFileManager: " + e.toString());
        }
        File obbDir = context.getObbDir();
        if (obbDir == null) {
            // No OBB folder known to the context: use its place on external storage.
            obbDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/obb/" + packageName);
        }
        return new File(obbDir, "main." + versionCode + "." + packageName + ".obb");
    }

    /**
     * Also records the path, so a later OBBMD5 hashes this file.
     */
    public static String OBBPath(Context context) {
        sObbPath = obbFile(context, context.getPackageName()).getAbsolutePath();
        return sObbPath;
    }

    /**
     * Whether the main OBB exists; with checkSize, it must also be non-empty.
     */
    public static boolean CheckOBBFiles(Context context, boolean checkSize) {
        // A directory at that path is not a file, so it counts as missing.
        File obb = new File(OBBPath(context));
        return obb.isFile() && (!checkSize || obb.length() > 0);
    }

    /**
     * MD5 (lower-case hex) of the OBB last located by OBBPath / CheckOBBFiles; "" when there is none.
     */
    public static String OBBMD5() {
        // Until OBBPath or CheckOBBFiles has run in this process, the path is empty and the result
        // is "".
        File obb = new File(sObbPath);
        if (sObbPath.length() == 0 || !obb.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(obb)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[32768];
            int len;
            // read returns -1 at end of file, and that ends the loop.
            while ((len = in.read(buffer)) > 0) {
                md5.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // Each byte becomes two hex digits with a leading zero, so 0x0a becomes "0a" and
                // -1 becomes "ff". The 16-byte digest gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            Log.e(TAG, "ObbFileManager: " + e.toString());
            return "";
        }
    }

    /**
     * Copies every entry of the package's main OBB, keeping the entry paths, into
     * <external storage>/Android/data/<packageName>/files/, the folder ReadDayDayString reads (on a
     * device the same folder as context.getExternalFilesDir(null)). Blocks until done. After each
     * chunk written, cb gets the bytes of the current file written so far and its size, and the
     * bytes of all entries written so far and their total.
     */
    public static void copyFileFromObbZip(Context context, String packageName, UnzipCallback cb) {
        // packageName comes from the caller and can differ from the context's own package. Its
        // versionCode names the OBB.
        File obb = obbFile(context, packageName);
        // From Android 11 only the system creates the app's folder there; this call makes it exist.
        context.getExternalFilesDir(null);
        File outDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/" + packageName + "/files/");
        // With no OBB the method returns without ever calling cb.
        if (!obb.isFile()) {
            Log.e(TAG, "ObbFileManager: nothing to unzip: " + obb.getAbsolutePath());
            return;
        }
        try (ZipFile zip = new ZipFile(obb)) {
            // The first pass sums declared sizes. Entries of unknown size (-1) add nothing, so
            // overallProgress can pass overallTotal.
            long overallTotal = 0;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory() && entry.getSize() > 0) {
                    overallTotal += entry.getSize();
                }
            }

            long overallProgress = 0;
            byte[] buffer = new byte[32768];
            entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names keep their folders. For example, "Data/a.bin" is written to
                // <outDir>/Data/a.bin.
                File target = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made even when the zip has no directory entry for them.
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                // getSize is -1 when the size is unknown, and the file total is then reported as
                // 0.
                long fileTotal = Math.max(entry.getSize(), 0);
                long fileProgress = 0;
                // FileOutputStream truncates, so an existing file at the target is overwritten.
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                        fileProgress += len;
                        overallProgress += len;
                        if (cb != null) {
                            // Counts are sent as int, which holds values up to 2,147,483,647
                            // bytes.
                            cb.UnzipProgress((int) fileProgress, (int) fileTotal, (int) overallProgress, (int) overallTotal);
                        }
                    }
                }
                // An empty file has no chunk, so it is reported once here.
                if (fileProgress == 0 && cb != null) {
                    cb.UnzipProgress(0, 0, (int) overallProgress, (int) overallTotal);
                }
            }
        } catch (IOException e) {
            // An IOException stops the whole copy. Files already written stay, and cb gets no
            // further call.
            Log.e(TAG, "ObbFileManager: unzip failed: " + e.toString());
        }
    }
}
