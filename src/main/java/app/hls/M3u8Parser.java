/*
 * Fetches an HLS playlist over HTTP with optional User-Agent, Referer and cookie headers, parses
 * it line by line into an M3u8Playlist of segments plus one AES key description, and follows a
 * variant entry by parsing the nested playlist recursively. checkKey must run after parsing,
 * because it downloads the key from the URI the parser stored and sets it on that same playlist.
 * downloadSegments expects every segment file to be on disk already, under the name
 * M3u8Segment.getFileName gives. It joins them into one output file through copyFile, which reuses
 * a single buffer. getBaseUrl and resolveUrl also serve M3u8Playlist and M3u8Segment for URL
 * resolution.
 */
package app.hls;

import android.text.TextUtils;

import app.download.task.HttpClientHolder;

import app.downloader.log.Logger;

import app.util.IoUtils;

import com.tellalin.tools.downloader.task.StopRequestException;

import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class M3u8Parser {

    /**
     * Parse state carries across lines: the last #EXTINF duration goes to the next URI line, and
     * after a #EXT-X-STREAM-INF tag the next URI line is parsed as a nested playlist whose result
     * is returned at once, so only the first variant listed is followed and the rest of this
     * playlist is not read. A non-2xx response stops with its HTTP code; IOExceptions become
     * StopRequestException code 495.
     */
    public static M3u8Playlist parsePlaylist(HttpClientHolder clientHolder, String m3u8url, String ua, String referer, String cookie) throws StopRequestException {
        BufferedReader reader = null;
        try
        {
            Request.Builder reqBuilder = new Request.Builder().url(m3u8url);
            if (!TextUtils.isEmpty(ua)) {
                reqBuilder.header("User-Agent", ua);
            }
            if (!TextUtils.isEmpty(referer)) {
                reqBuilder.header("Referer", referer);
            }
            if (!TextUtils.isEmpty(cookie)) {
                reqBuilder.header("cookie", cookie);
            }
            Request request = reqBuilder.build();

            Response response = clientHolder.getClient().newCall(request).execute();
            if(!response.isSuccessful())
            {
                throw new StopRequestException(response.code(), response.message());
            }
            String baseUrl = getBaseUrl(m3u8url);
            M3u8Playlist m3u8Playlist = new M3u8Playlist();
            m3u8Playlist.setBaseUrl(baseUrl);

            reader = new BufferedReader(response.body().charStream());
            String line;
            // Stays 0 until the first #EXTINF; a malformed value keeps the previous duration.
            float duration = 0;
            boolean isVariant = false;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    if (line.startsWith("#")) {
                        if (line.startsWith("#EXTINF:")) {     // Segment
                            String duration_ = line.substring("#EXTINF:".length());
                            try {
                                // EXTINF holds the duration, then an optional title after a comma,
                                // so '#EXTINF:9.009,intro' gives 9.009.
                                duration = Float.parseFloat(duration_.split(",")[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (line.startsWith("#EXT-X-KEY:")) {    // Key
                            String method = null;
                            String keyFormat = "METHOD=";
                            // METHOD is read up to the next comma, so 'METHOD=AES-128,URI=...'
                            // gives 'AES-128', but a METHOD that ends the line is not captured and
                            // method stays null.
                            int index0 = line.indexOf(keyFormat);
                            if (index0 >= 0) {
                                int index1 = line.indexOf(",", index0);
                                if (index1 > index0) {
                                    method = line.substring(index0 + keyFormat.length(), index1);
                                }
                            }

                            String uri = null;
                            // The URI is the text between the opening quote and the next quote.
                            keyFormat = "URI=\"";
                            index0 = line.indexOf(keyFormat);
                            if (index0 > 0) {
                                int index1 = line.indexOf("\"", index0 + keyFormat.length());
                                if (index1 > index0) {
                                    uri = line.substring(index0 + keyFormat.length(), index1);
                                }
                            }

                            String iv = null;
                            keyFormat = "IV=";
                            index0 = line.indexOf(keyFormat);
                            // IV runs to the next comma, or to the end of the line when none
                            // follows, and keeps any 0x prefix for setIv to strip.
                            if (index0 > 0) {
                                int index1 = line.indexOf(",", index0);
                                if (index1 > index0) {
                                    iv = line.substring(index0 + keyFormat.length(), index1);
                                } else {
                                    iv = line.substring(index0 + keyFormat.length());
                                }
                            }

                            // Key data is stored only when both METHOD and URI were found. A later
                            // #EXT-X-KEY overwrites an earlier one, so one key serves every
                            // segment. setKeyUri relies on setBaseUrl having already run, to
                            // resolve relative key URIs.
                            if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(method)) {
                                m3u8Playlist.setKeyMethod(method);
                                m3u8Playlist.setKeyUri(uri);
                                if (!TextUtils.isEmpty(iv)) {
                                    // Lowercasing turns an uppercase 0X prefix into 0x, so setIv
                                    // can strip it.
                                    m3u8Playlist.setIv(iv.toLowerCase());
                                }
                            }
                        }
                        else if(line.startsWith("#EXT-X-STREAM-INF"))
                        {
                            isVariant = true;
                        }
                    } else {
                        // For example, 'seg1.ts' becomes a segment resolved against baseUrl, while
                        // 'hi/index.m3u8', or any URI after a STREAM-INF tag, starts a nested
                        // parse.
                        if (!line.contains(".m3u8") && !isVariant) {
                            M3u8Segment segment = new M3u8Segment(baseUrl, line, duration);
                            m3u8Playlist.addSegment(segment);
                        } else {  // Another variant play list.
                            M3u8Playlist anotherPlayList = null;
                            // Absolute URIs are fetched as they are; relative ones are resolved
                            // against this playlist's base URL, and the same headers are passed
                            // down.
                            if(line.startsWith("http"))
                            {
                                anotherPlayList = M3u8Parser.parsePlaylist(clientHolder, line, ua, referer, cookie);
                            }
                            else
                            {
                                anotherPlayList = M3u8Parser.parsePlaylist(clientHolder, M3u8Parser.resolveUrl(baseUrl, line), ua, referer, cookie);
                            }

                            return anotherPlayList;
                        }
                    }
                }
            }
            return m3u8Playlist;

        } catch (IOException exception) {
            throw new StopRequestException(495,exception.getMessage());
        }
        finally {
            // The reader is still null if the request or status check failed, and closing it
            // otherwise also closes the response body's character stream.
            IoUtils.close(reader);
        }
    }

    public static String getBaseUrl(String url) {
        int index = url.indexOf(".m3u8?");
        if (index > 0) {
            url = url.substring(0, index);
        }
        return url.substring(0, url.lastIndexOf("/") + 1);
    }

    public static String resolveUrl(String baseUrl, String uri) {
        String firstStr;
        String pathPrefix = baseUrl;

        String[] baseStr = baseUrl.split("/");
        String[] uriStr = uri.split("/");

        boolean b0 = uri.startsWith("/");
        if(b0) {
            // With a leading slash, element 0 of the split is empty, so the first real element is
            // at index 1.
            firstStr = uriStr[1];
            pathPrefix = baseUrl.substring(0, baseUrl.indexOf("/", baseUrl.indexOf("://") + 3));
        } else {
            firstStr = uriStr[0];
        }

        for(String str : baseStr) {
            if(str.equals(firstStr)) {
                int pos = baseUrl.indexOf("/" + str + "/") + 1;
                pathPrefix = baseUrl.substring(0, pos);
                break;
            }
        }

        // The three branches join prefix and uri with exactly one slash between them, whichever
        // side supplies it.
        boolean b1 = pathPrefix.endsWith("/");

        if (b0 && b1) {
            return pathPrefix.substring(0, pathPrefix.length() - 1) + uri;
        } else if(!b0 && !b1) {
            return pathPrefix + "/" + uri;
        } else {
            return pathPrefix + uri;
        }
    }

    /**
     * Does nothing unless the playlist has segments, a base URL, METHOD AES-128 and a key URI. The
     * key is fetched with the same headers as the playlist, and at most 128 bytes are taken from a
     * single read. setKey keeps them only if exactly 16 arrived. On an HTTP error or an exception
     * only a warning is logged, so hasKey is the way to learn whether a key was set.
     */
    public static void checkKey(HttpClientHolder clientHolder, M3u8Playlist m3u8Playlist, String ua, String referer, String cookie) {
        InputStream is = null;
        if (m3u8Playlist != null && m3u8Playlist.isValid() && m3u8Playlist.isAes128()) {
            try {
                Request.Builder reqBuilder = new Request.Builder().url(m3u8Playlist.getKeyUri());
                if (!TextUtils.isEmpty(ua)) {
                    reqBuilder.header("User-Agent", ua);
                }
                if (!TextUtils.isEmpty(referer)) {
                    reqBuilder.header("Referer", referer);
                }
                if (!TextUtils.isEmpty(cookie)) {
                    reqBuilder.header("cookie", cookie);
                }

                Request request = reqBuilder.build();
                Response response = clientHolder.getClient().newCall(request).execute();

                if(response.isSuccessful())
                {
                    is = response.body().byteStream();
                    byte[] bytes = new byte[128];
                    int n = is.read(bytes);
                    if (n > 0) {
                        m3u8Playlist.setKey(Arrays.copyOf(bytes, n));
                    }
                }
            } catch (Exception e) {
                Logger.logWarning("checkM3u8Key error=" + e.toString());
            } finally {
                IoUtils.close(is);
            }
        }
    }

    /**
     * Uses the caller's buffer, so the loop in downloadSegments reuses one allocation. Errors are
     * printed and rethrown, and bos stays open for the caller.
     */
    public static void copyFile(BufferedOutputStream bos, String path, byte[] bytes) throws IOException {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            fis = new FileInputStream(path);
            bis = new BufferedInputStream(fis);
            int length;
            while ((length = bis.read(bytes)) != -1) {
                bos.write(bytes, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            IoUtils.close(fis);
            IoUtils.close(bis);
        }
    }

    /**
     * Concatenates cached segment files in playlist order into filePath. Each path is tsSubDir +
     * file name, so tsSubDir must end with a separator. A missing or unreadable segment file makes
     * this return false.
     */
    public static boolean downloadSegments(M3u8Playlist playlist, String tsSubDir, String filePath) {
        boolean result = false;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        if (playlist != null && playlist.isValid()) {
            try {
                // Opening the stream truncates any existing file at filePath, and on failure a
                // partly written file is left there.
                fos = new FileOutputStream(filePath);
                bos = new BufferedOutputStream(fos);
                byte[] bytes = new byte[1024 * 16];
                ArrayList<M3u8Segment> tsList = playlist.getSegments();
                int n = tsList.size();
                for (int i = 0; i < n; i++) {
                    M3u8Segment segment = tsList.get(i);

                    String path = tsSubDir + segment.getFileName();
                    copyFile(bos, path, bytes);
                }
                // The explicit flush moves the buffered tail into fos before success is reported,
                // since fos is closed before bos in the finally block.
                bos.flush();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                IoUtils.close(fos);
                IoUtils.close(bos);
            }
        }

        return result;
    }
}
