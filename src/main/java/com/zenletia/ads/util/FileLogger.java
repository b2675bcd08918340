/*
 * Process-wide log sink that appends timestamped lines to a file chosen with setLogFile. When
 * debugEnabled is set and a call is not silent, info, warn and error also echo the message to
 * Logcat. Until a file is set, write returns at once, so messages reach only Logcat.
 */
package com.zenletia.ads.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileLogger {

	public static volatile FileLogger instance;

	public boolean debugEnabled;
	public PrintWriter writer;
	public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

	/**
	 * Double-checked locking: the volatile field keeps other threads from seeing a half-built
	 * instance.
	 */
	public static FileLogger getInstance() {
		if (instance == null) {
			synchronized (FileLogger.class) {
				if (instance == null) {
					instance = new FileLogger();
				}
			}
		}
		return instance;
	}

	/**
	 * The new writer is opened in append mode before the old one is closed. If opening fails, the
	 * exception is dropped and the previous writer stays in use.
	 */
	public static void setLogFile(File file) {
		try {
			FileUtils.ensureParentDir(file);
			PrintWriter previous = getInstance().writer;
			getInstance().writer = new PrintWriter(new OutputStreamWriter(
							new FileOutputStream(file, true), StandardCharsets.UTF_8));
			if (previous != null) {
				previous.close();
			}
		} catch (Exception ignored) { }
	}

	/**
	 * Synchronized so that lines from different threads don't interleave and the shared
	 * SimpleDateFormat, which is not thread-safe, is used by one thread at a time. A null msg is
	 * written as an empty string.
	 */
	public final synchronized void write(String level, String tag, String msg, Throwable throwable) {
		if (writer == null) {
			return;
		}
		String timestamp = dateFormat.format(new Date());
		writer.printf("%s %s %s: %s%n", timestamp, level, tag, msg != null ? msg : "");
		if (throwable != null) {
			throwable.printStackTrace(writer);
		}
		writer.flush();
	}

	public final void info(boolean silent, String tag, String msg) {
		if (debugEnabled && !silent) {
			Log.i("TitCNSdk", tag + ": " + msg);
		}
		write("I", tag, msg, null);
	}

	public final void warn(boolean silent, String tag, String msg) {
		if (debugEnabled && !silent) {
			Log.w("TitCNSdk", tag + ": " + msg);
		}
		write("W", tag, msg, null);
	}

	public final void error(boolean silent, String tag,  String msg, Throwable throwable) {
		if (debugEnabled && !silent) {
			Log.e("TitCNSdk", tag + ": " + msg, throwable);
		}
		write("E", tag, msg, throwable);
	}

}
