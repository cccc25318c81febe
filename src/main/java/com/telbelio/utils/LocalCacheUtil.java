/*
 * Caches bitmaps as files in one external-storage directory, named by MD5Encoder.encode of the
 * image url. Because both methods use that name, they map the same url to the same file. Both
 * methods print any exception instead of throwing it.
 */
package com.telbelio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 本地缓存工具类：
 * 该工具类的主要功能是通过图片的地址存取到sdcard中
 */
public class LocalCacheUtil {

    private static final String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            +"/zuiaiyou_head/";


    /**
     * 将图片的bitmap写入到本地(sdcard中)
     */
    public void setBitmapToLocal(String url, Bitmap bitmap) {



        try {

            String filename = MD5Encoder.encode(url);
            File dirFile = new File(CACHE_PATH);

            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            File file = new File(CACHE_PATH + filename);

            // Overwrites any earlier file for the same url. The finally block closes the stream
            // even when compressing fails.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));

            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG,100, bos);

                bos.flush();
            } finally {
                bos.close();
            }

            Log.v("MainActivity","---------->本地写入成功");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 通过图片的地址从本地获取缓存的bitMap
     * */
    public Bitmap getBitmapToLocal(String url) {

        try {

            String filename = MD5Encoder.encode(url);

            File file = new File(CACHE_PATH + filename);

            if (file.exists()) {

                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));

                Bitmap bitmap = BitmapFactory.decodeStream(bis);

                bis.close();

                return bitmap;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null when no file exists for the url or reading fails; decodeStream can also
        // give null for an undecodable file.
        return null;
    }

}
