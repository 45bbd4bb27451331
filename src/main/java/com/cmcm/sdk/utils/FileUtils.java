/*
 * File helpers: swap one file into another's place by delete-then-rename, and make sure a
 * directory path exists.
 */
package com.cmcm.sdk.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * 用源文件替换目标文件，目标文件删除失败时最多重试3次
     */
    public static boolean replaceFile(String sFile, String dFile) {
        File d = new File(dFile);
        if (d.exists()) {
            int tryTimes = 3;
            do {
                if (d.delete()) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (--tryTimes > 0);
            // tryTimes counts down from 3: three failed deletes leave 0 and return false, while
            // success on the third try breaks with 1 and goes on to the rename.
            if (tryTimes <= 0) {
                return false;
            }
        }

        File s = new File(sFile);
        return s.renameTo(d);
    }

    /**
     * 检查目录是否存在，没有则创建
     */
    public static File checkDirAndCreate(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        File dir = new File(dirPath);
        // A non-directory at the path is deleted so mkdirs can create it; neither result is
        // checked, so the returned File may not exist.
        if (!dir.exists() || !dir.isDirectory()) {
            dir.delete();
            dir.mkdirs();
        }
        return dir;
    }
}
