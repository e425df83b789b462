/*
 * Reports external storage state, meaning whether it is mounted and whether its root directory can
 * be read.
 */
package com.obririo.support.image;

import android.os.Environment;

import java.io.File;

/**
 * SdCard的帮助类
 */
public class SdUtils {

    /**
     * 判断Sdcard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
     */
    public static boolean ExistSDCard() {
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /**
     * 判断Sdcard是否可读
     */
    public static boolean isSDCard() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        // Checks only the directory's readability, independent of the mount-state test.
        return sdcardDir.canRead();

    }

}
