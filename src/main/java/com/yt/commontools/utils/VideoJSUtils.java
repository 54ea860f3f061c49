/*
 * Reads raw-deflate compressed text from a file or a raw resource and returns it as one UTF-8
 * string. Both entry points open a stream and hand it to readInflatedStream, which inflates and
 * decodes it, collects the text in a JsWriter and closes the stream. Failures yield an empty
 * string, so callers cannot tell an error apart from empty content.
 */
package com.yt.commontools.utils;

import android.content.Context;

import app.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * 用来解压缩一个文件
 */
public class VideoJSUtils {
    /**
     * In-memory Writer; close and flush do nothing, so the text stays readable, and can still be
     * appended to, after close.
     */
    public static class JsWriter extends Writer implements Serializable {
        private final StringBuilder builder;

        /**
         * Constructs a new {@link JsWriter} with an empty buffer.
         */
        public JsWriter() {
            this.builder = new StringBuilder();
        }

        /**
         * Returns the text written so far.
         *
         * @return {@link String}
         */
        @Override
        public String toString() {
            return builder.toString();
        }

        @Override
        public void write(final char[] cbuf, final int off, final int len) throws IOException {
            // A null array is ignored, but bad offsets or lengths still throw from StringBuilder.
            if (cbuf == null) {
                return;
            }

            builder.append(cbuf, off, len);
        }

        @Override
        public void write(final String str) throws IOException {
            if (str == null) {
                return;
            }

            builder.append(str);
        }

        @Override
        public Writer append(final CharSequence value) throws IOException {
            // Unlike write, a null value here is not skipped: StringBuilder appends the text
            // "null".
            builder.append(value);
            return this;
        }

        @Override
        public Writer append(final CharSequence value, final int start, final int end) throws IOException {
            builder.append(value, start, end);
            return this;
        }

        @Override
        public Writer append(final char value) throws IOException {
            builder.append(value);
            return this;
        }

        @Override
        public void close() throws IOException {
        }

        @Override
        public void flush() throws IOException {
        }
    }

    /**
     * Reads a raw deflate compressed stream as UTF-8 text.
     * Returns an empty string on failure; the given stream is always closed.
     */
    public static String readInflatedStream(InputStream is) {
        InflaterInputStream inflater = null;
        InputStreamReader responseReader  = null;

        try {
            // With nowrap set to true, the inflater expects deflate data without a zlib header or
            // checksum.
            inflater = new InflaterInputStream(is, new Inflater(true));
            Charset charSet = Charset.forName("utf-8");
            responseReader = new InputStreamReader(inflater, charSet);
            JsWriter writer = new JsWriter();
            char[] buffer = new char[4096];
            int charsRead;
            // Reads in chunks of 4096 chars until the end of the stream; a corrupt stream throws
            // here, and the partial text is dropped.
            while ((charsRead = responseReader.read(buffer)) != -1) {
                writer.write(buffer, 0, charsRead);
            }

            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // All three are closed however the try exits, including the caller's original stream.
            IoUtils.closeQuietly(inflater);
            IoUtils.closeQuietly(responseReader);
            IoUtils.closeQuietly(is);
        }

        return "";
    }

    public static String readFileToString(String path) {
        File file;
        try {
            file = new File(path);
            // A missing path or a directory gives an empty string without any read attempt.
            if (!(file.exists() && file.isFile())) {
                return "";
            } else {
                return readInflatedStream(new FileInputStream(file));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String readRawResource(Context context, int id) {
        try {
            // An unknown resource id throws here and is reported as an empty string.
            InputStream input = context.getResources().openRawResource(id);
            return readInflatedStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
