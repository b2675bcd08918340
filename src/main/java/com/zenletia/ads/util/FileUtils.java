/*
 * Small file and stream helpers: a log folder under the app cache, reading a whole stream as UTF-8
 * text, closing without raising, and writing text to a file. writeFile first creates any missing
 * parent folders through ensureParentDir and then writes through writeString, so callers can write
 * to a path whose folders do not exist yet.
 */
package com.zenletia.ads.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class FileUtils {
    public static File getLogDir(final Context context) {
        return new File(context.getCacheDir(), "titcnsdk/logs");
    }

    /**
     * Reads until read returns -1, skipping zero-length reads, and decodes all bytes as UTF-8 at
     * the end. The stream is not closed here; the caller keeps ownership of it.
     */
    public static String readStream(final InputStream is) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(128);
        final byte[] buffer = new byte[128];
        int cnt;
        while ((cnt = is.read(buffer)) >= 0) {
            if (cnt > 0) {
                baos.write(buffer, 0, cnt);
            }
        }

        return baos.toString("UTF-8");
    }

    /**
     * A null argument is ignored, and an IOException from close is swallowed, so this can sit in
     * finally blocks without hiding the first error.
     */
    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException ignore) {
            }
        }
    }

    public static void ensureParentDir(final File f) throws IOException {
        final File parent = f.getParentFile();
        // Throws only when a parent exists in the path, is missing on disk, and mkdirs fails; a
        // bare file name or an existing folder passes.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Create directory failed: " + parent);
        }
    }

    public static void writeFile(final File file, final String text) throws IOException {
        FileUtils.ensureParentDir(file);
        // FileOutputStream truncates an existing file, so the text replaces the old content
        // instead of being appended.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            FileUtils.writeString(fos, text);
        }
    }

    public static void writeString(final OutputStream os, final String text) throws IOException {
        os.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
