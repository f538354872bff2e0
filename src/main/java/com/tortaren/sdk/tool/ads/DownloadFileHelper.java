/*
 * Reads and writes whole text files directly inside the shared public Downloads directory. Both
 * methods resolve the name through resolveInDownloads, which rejects any path that escapes that
 * directory. Writing also requires storage permission from PermissionUtil, checked against the
 * context held by QfqSdkCore. Text is encoded and decoded with the platform default charset.
 */
package com.tortaren.sdk.tool.ads;

import android.content.Context;
import android.os.Environment;

import com.tortaren.sdk.tool.manager.QfqSdkCore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadFileHelper {

    /**
     * The context argument is not kept; every method works from static calls.
     */
    public DownloadFileHelper(Context appContext) {
    }

    /**
     * Returns the file for fileName only if its canonical path lies strictly below the canonical
     * Downloads path, so "sub/a.txt" resolves while "../a.txt", or a name resolving to the
     * directory itself, gives null. Null input or an IOException while canonicalising also gives
     * null.
     */
    private static File resolveInDownloads(String fileName) {
        if (fileName == null) {
            return null;
        }
        File base = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        File file = new File(base, fileName);
        try {
            String basePath = base.getCanonicalPath();
            // Appending the separator stops a sibling such as "Downloads2" from passing a plain
            // prefix test.
            if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    public String readDownloadFile(String fileName) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        File file = resolveInDownloads(fileName);
        // A missing or rejected file yields null, which callers can tell apart from an existing
        // empty file yielding an empty string.
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            // Reads in 1024-byte chunks until read returns -1; if an IOException occurs mid-read,
            // the bytes gathered so far are still returned below.
            while (true) {
                int len = fis.read(buffer);
                if (len == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new String(byteArrayOutputStream.toByteArray());
    }

    public boolean writeDownloadFile(String fileName, String content) {
        if (!PermissionUtil.hasStoragePermission(QfqSdkCore.getInstance().getContext())) {
            return false;
        }
        FileOutputStream fileOutputStream = null;
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        try {
            if (!folder.exists()) {
                if (!folder.isDirectory()) {
                    folder.mkdirs();
                }
            }
            File file = resolveInDownloads(fileName);
            if (file == null) {
                return false;
            }
            // FileOutputStream without append mode truncates an existing file, so the new content
            // replaces it entirely.
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(content.getBytes());
            try {
                fileOutputStream.close();
                // Returns true even when close throws, since write has already completed.
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return true;
            }
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                    return false;
                } catch (IOException e3) {
                    e3.printStackTrace();
                    return false;
                }
            }
            return false;
        } catch (IOException e4) {
            e4.printStackTrace();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                    return false;
                } catch (IOException e5) {
                    e5.printStackTrace();
                    return false;
                }
            }
            return false;
        } catch (Throwable th) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
            }
            throw th;
        }
    }

}
