/*
 * Static helpers for Java object serialization to files and streams, reading a whole stream into a
 * String, recursive file deletion and quiet closing. The read and write helpers catch their own
 * exceptions, log them under TAG, and return null or nothing instead of throwing. Each one closes
 * its streams through closeQuite in a finally block, so callers must treat a null return as
 * "failed or absent".
 */
package com.lorralio.logistics.lib;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class IOUtils {

    public static final String TAG = "IOUtils";

    /**
     * 参数为空时返回""，否则返回 toString
     * @param obj
     * @return
     */
    public static String covertSafeString(Object obj)
    {
        return obj == null ? "" : obj.toString();
    }

    /**
     * 从文件中读对象
     *
     * @param file
     *            文件名
     * @return 对象
     */
    public static Object readObject(String file) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // ois is closed before fis, and both are closed in every case. If the
            // ObjectInputStream constructor fails, ois is still null and only fis gets closed.
            return ois.readObject();
        } catch (Exception ex) {
            Log.e(TAG, "Read Object Exception:" + ex.getLocalizedMessage());
            return null;
        } finally {
            IOUtils.closeQuite(ois);
            IOUtils.closeQuite(fis);
        }
    }

    /**
     * 从文件中读对象
     *
     * @param is
     *            输入流
     * @return 对象
     */
    public static Object readObject(InputStream is) {
        ObjectInputStream ois = null;

        try {
            // The caller's stream is closed here too, even after a successful read, so it cannot
            // be reused afterwards.
            ois = new ObjectInputStream(is);
            return ois.readObject();
        } catch (Exception ex) {
            Log.e(TAG, "Read Object Exception:" + ex.getLocalizedMessage());
        } finally {
            IOUtils.closeQuite(ois);
            IOUtils.closeQuite(is);
        }
        return null;
    }

    /**
     * 写对象
     *
     * @param o
     *            对象
     * @param file
     *            文件名
     */
    public static void writeObject(Object o, String file) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            // Opening the FileOutputStream creates the file, or truncates an existing one, before
            // any object bytes are written.
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(o);
        } catch (Exception ex) {
            Log.e(TAG, "Write Object Exception:" + ex.getLocalizedMessage());
        } finally {
            IOUtils.closeQuite(oos);
            IOUtils.closeQuite(fos);
        }
    }

    /**
     * 关闭
     *
     * @param closeable
     */
    public static void closeQuite(Closeable closeable) {
        // Accepts null so finally blocks can pass streams that were never opened, and swallows any
        // IOException from close.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ex) {
            // ignore
        }
    }


    /**
     * 删除文件/ 递归删除文件夹及其子目录
     *
     * @param f
     */
    public static void deleteFile(File f) {
        // A path that does not exist is a no-op. For a directory, the children are removed first
        // so that the final delete targets an empty directory. The boolean results of delete are
        // not checked.
        if (f.exists()) {
            if (f.isFile()) {
                // 删除文件
                f.delete();
            } else if (f.isDirectory()) {
                // 递归删除子目录及文件
                File[] files = f.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // 删除空的文件夹
            f.delete();
        }
    }

    /**
     * Read data into a String
     */
    public static String readInStream(InputStream inStream) {
        ByteArrayOutputStream outStream = null;
        try {
            outStream = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until read returns -1. For example, a 2500-byte stream is
            // read as 1024, 1024 and 452 bytes, then -1. toString decodes with the platform
            // default charset.
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            return outStream.toString();
        } catch (IOException ex) {
            // On an IOException this logs the message and falls through to return null. Both the
            // buffer and the caller's inStream are closed either way.
            Log.i(TAG, ex.getMessage());
        } finally {
            IOUtils.closeQuite(outStream);
            IOUtils.closeQuite(inStream);
        }
        return null;
    }

}
