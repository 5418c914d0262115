/*
 * Stores serializable objects as one file per key under a cache subdirectory, using Java
 * serialization. initialize must run first: until cacheDir is set, file returns null, so put and
 * clear do nothing and get returns null. Every public operation is synchronized on the class, so
 * reads and writes within the process do not interleave. Failed writes and unreadable files are
 * deleted, so a broken entry reads as absent next time.
 */
package cn.alsavan.activity.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 列表缓存: 可序列化对象按 key 存为应用缓存目录下的文件
 */
public class ACacheUtil {

	private static final String DIR_NAME = "ACache";
	/**
	 * Null until initialize runs; every operation reaches it through file.
	 */
	private static File cacheDir;

	/** 在 Application 中调用一次 */
	public static void initialize(Context context) {
		File dir = new File(context.getApplicationContext().getCacheDir(), DIR_NAME);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		cacheDir = dir;
	}

	/** 缓存名 = 名称 + 用户或项目 id */
	public static String getCacheName(String key, String id) {
		// A null id leaves a trailing underscore, e.g. ("list", null) gives "list_" and ("list",
		// "42") gives "list_42".
		return key + "_" + (id == null ? "" : id);
	}

	public static synchronized void put(String key, Serializable value) {
		File f = file(key);
		if (f == null) {
			return;
		}
		// Putting null acts as removal of the entry.
		if (value == null) {
			f.delete();
			return;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(f));
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
			// Drops a partly written file so get cannot later read a truncated object.
			f.delete();
		} finally {
			close(out);
		}
	}

	/** 没有缓存或读取失败返回 null */
	public static synchronized Object get(String key) {
		File f = file(key);
		if (f == null || !f.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			in = new ObjectInputStream(fis);
			return in.readObject();
		} catch (Exception e) {
			// Any read or deserialization failure deletes the file, so the entry counts as absent
			// from then on.
			f.delete();
			return null;
		} finally {
			// Closing the object stream also closes fis; closing fis too covers the case where the
			// ObjectInputStream constructor threw.
			close(in);
			close(fis);
		}
	}

	public static synchronized void clear(String key) {
		File f = file(key);
		if (f != null) {
			f.delete();
		}
	}

	public static synchronized void clearAll() {
		if (cacheDir == null) {
			return;
		}
		// Only direct children are deleted; listFiles gives null on an I/O error, which leaves
		// nothing to do.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * Unsafe filename characters become underscores and the key's hash is appended in hex, so keys
	 * that sanitize alike, such as "a/b" and "a:b" (both "a_b"), still get separate files unless
	 * their hashes collide.
	 */
	private static File file(String key) {
		if (cacheDir == null || key == null) {
			return null;
		}
		// Recreates the directory if it has been removed since initialize.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// key 作文件名, 去掉路径字符
		return new File(cacheDir, key.replaceAll("[^A-Za-z0-9_.-]", "_") + "_" + Integer.toHexString(key.hashCode()));
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
