package app.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.webkit.MimeTypeMap;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
    //ip正则
    public static String ipRegex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
            + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
            + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
            + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
    /**
     * Compiled on the first call of isIpAddress and reused.
     */
    public static Pattern ipPattern;
    /**
     * Compiled on the first call of getRegisteredDomain and reused.
     */
    public static Pattern hostPattern;

    /**
     * Group 1 takes an optional opening quote and the backreference demands the same closing one.
     * Group 2 is the name, which must end the header apart from spaces, e.g. attachment;
     * filename="a.pdf".
     */
    public static final Pattern attachmentNamePattern =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
                    Pattern.CASE_INSENSITIVE);

    /**
     * Like the strict form but lets further text follow a quoted name in group 3, e.g.
     * filename="a.pdf"; size=10 still yields a.pdf.
     */
    public static final Pattern attachmentNameTailPattern =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*(.*)$",
                    Pattern.CASE_INSENSITIVE);

    /**
     * The inline counterpart of the tailed attachment pattern, tried last.
     */
    public static final Pattern inlineNamePattern =
            Pattern.compile("inline;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*(.*)$",
                    Pattern.CASE_INSENSITIVE);

    /**
     * Matches an encoded word =?charset?encoding?text?= at the end of the string, capturing the
     * three parts in groups 1 to 3.
     */
    public static final Pattern mimeEncodedWordPattern =
            Pattern.compile("=\\?([^\\?]+)\\?([^\\?]+)\\?([^\\?]+)\\?=$",
                    Pattern.CASE_INSENSITIVE);

    public static String addHttpScheme(String url) {
        if (!TextUtils.isEmpty(url) && !url.contains("//")) {
            return "http://" + url;
        }
        return url;
    }

    public static String stripScheme(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url.substring(url.indexOf("//") + 2);
        }
        return url;
    }

    /**
     * 取域名前缀首字母
     * 取域名第一级
     *
     * @param url 网址
     * @return String
     */
    public static String getHostInitial(String url) {
        if (TextUtils.isEmpty(url) || isIpAddress(url)) {
            return "IP";
        }
        try {
            url = addHttpScheme(url);
            String host = new URL(url).getHost();
            if (!TextUtils.isEmpty(host)) {
                if (host.contains(".") && host.substring(0, host.lastIndexOf(".")).contains(".")) {
                    int index = host.indexOf(".");
                    return host.substring(index + 1, index + 2);
                } else {
                    return host.substring(0, 1);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Reached for a malformed URL or an empty host, so "IP" doubles as the fallback initial.
        return "IP";
    }

    /**
     * 文件类型匹配
     */
    public static String getExtensionForMimeType(String mimeType) {
        String extension = "";
        // The family is matched on the lowercased prefix and each exact type case-insensitively; a
        // null mimeType throws here.
        String mimeTypeLowerCased = mimeType.toLowerCase(Locale.ROOT);
        if (mimeTypeLowerCased.startsWith("text/")) {
            if (mimeType.equalsIgnoreCase("text/html")) {
                extension = ".html";
            } else {
                extension = ".txt";
            }
        } else if (mimeTypeLowerCased.startsWith("image/")) {
            if (mimeType.equalsIgnoreCase("image/bmp")) {
                extension = ".bmp";
            } else if (mimeType.equalsIgnoreCase("image/jpeg")) {
                extension = ".jpg";
            } else if (mimeType.equalsIgnoreCase("image/png")) {
                extension = ".png";
            } else if (mimeType.equalsIgnoreCase("image/tiff")) {
                extension = ".tif";
            } else if (mimeType.equalsIgnoreCase("image/gif")) {
                extension = ".gif";
            } else {
                // Any other image type falls back to .jpg, just as audio falls back to .mp3 and
                // video to .mp4.
                extension = ".jpg";
            }
        } else if (mimeTypeLowerCased.startsWith("audio/")) {
            if (mimeType.equalsIgnoreCase("audio/mpeg")) {
                extension = ".mp3";
            } else if (mimeType.equalsIgnoreCase("audio/ogg")) {
                extension = ".ogg";
            } else {
                extension = ".mp3";
            }
        } else if (mimeTypeLowerCased.startsWith("video/")) {
            if (mimeType.equalsIgnoreCase("video/3gpp")) {
                extension = ".3gp";
            } else if (mimeType.equalsIgnoreCase("video/mp4")) {
                extension = ".mp4";
            } else if (mimeType.equalsIgnoreCase("video/mpeg")) {
                extension = ".mpg";
            } else if (mimeType.equalsIgnoreCase("video/vnd.rn-realvideo")) {
                extension = ".rv";
            } else if (mimeType.equalsIgnoreCase("video/x-msvideo")) {
                extension = ".avi";
            } else {
                extension = ".mp4";
            }
        } else if (mimeTypeLowerCased.startsWith("application/")) {
            if (mimeType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                extension = ".docx";
            } else if (mimeType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                extension = ".pptx";
            } else if (mimeType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                extension = ".xlsx";
            } else if (mimeType.equalsIgnoreCase("application/vnd.ms-excel")) {
                extension = ".xls";
            } else if (mimeType.equalsIgnoreCase("application/msword")) {
                extension = ".doc";
            } else if (mimeType.equalsIgnoreCase("application/vnd.ms-powerpoint")) {
                extension = ".ppt";
            } else if (mimeType.equalsIgnoreCase("application/x-gzip")) {
                extension = ".gz";
            } else if (mimeType.equalsIgnoreCase("application/rtf")) {
                extension = ".rtf";
            } else if (mimeType.equalsIgnoreCase("application/x-tar")) {
                extension = ".tar";
            } else if (mimeType.equalsIgnoreCase("application/x-compressed")) {
                extension = ".tgz";
            } else if (mimeType.equalsIgnoreCase("application/vnd.ms-works")) {
                extension = ".wps";
            } else if (mimeType.equalsIgnoreCase("application/zip")) {
                extension = ".zip";
            } else if (mimeType.equalsIgnoreCase("application/json")) {
                extension = ".json";
            } else if (mimeType.equalsIgnoreCase("application/xml")) {
                extension = ".xml";
            } else if (mimeType.equalsIgnoreCase("application/java-archive")) {
                extension = ".jar";
            } else if (mimeType.equalsIgnoreCase("application/pdf")) {
                extension = ".pdf";
            }
        } else if (mimeTypeLowerCased.startsWith("flv-application/")) {
            if (mimeType.equalsIgnoreCase("flv-application/octet-stream")) {
                extension = ".flv";
            }
        } else if (mimeTypeLowerCased.startsWith("message/")) {
            if (mimeType.equalsIgnoreCase("message/rfc822")) {
                extension = ".mht";
            }
        }
        // Unlisted application types and any other family return the empty string, e.g.
        // "application/octet-stream" gives "".
        return extension;
    }

    public static String getFirstChar(String title) {
        // Returns null, not an empty string, for null or empty input.
        if (!TextUtils.isEmpty(title) && title.length() >= 1) {
            return title.substring(0, 1);
        }
        return null;
    }

    /**
     * 获取互联网域名
     */
    public static String getHostFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Empty input returns "" without parsing. Otherwise the result is whatever
            // getRegisteredDomain gives, including the scheme-added input itself when it cannot be
            // parsed.
            url = addHttpScheme(url);
            String host = getRegisteredDomain(url);
            return host;
        }
        return "";
    }

    /**
     * Every match of hostPattern overwrites url, so the last match in the host wins, e.g.
     * "a.b.com" gives "b.com". With no match the whole host is returned. On a malformed URL the
     * input comes back unchanged.
     */
    public static String getRegisteredDomain(String url) {
        try {
            String host = new URL(url).getHost();
            // Lowercasing happens before matching, so mixed-case hosts still reach the suffix
            // pattern and a parsed result comes back lowercase.
            host = host.toLowerCase();
            if (hostPattern == null) {
                // Each match is one alphanumeric label followed by a listed suffix that no letter
                // or digit continues. Two-part suffixes are listed before their one-part endings,
                // so "news.example.com.cn" matches as "example.com.cn" rather than stopping at
                // ".com".
                hostPattern = Pattern.compile("[0-9a-zA-Z]+((\\.com.cn)|(\\.com.hk)|(\\.cn.com)|(\\.net.cn)|(\\.org.cn)|(\\.gov.cn)|(\\.com)|(\\.cn)|(\\.org)|(\\.net)|(\\.edu)|(\\.xyz)|(\\.xin)|" +
                        "(\\.club)|(\\.shop)|(\\.site)|(\\.wang)|(\\.mx)|(\\.top)|(\\.win)|(\\.online)|(\\.tech)|(\\.store)|(\\.bid)|" +
                        "(\\.cc)|(\\.ren)|(\\.lol)|(\\.pro)|(\\.red)|(\\.kim)|(\\.space)|(\\.link)|(\\.click)|(\\.news)|(\\.news)|(\\.ltd)|" +
                        "(\\.website)|(\\.biz)|(\\.help)|(\\.mom)|(\\.work)|(\\.date)|(\\.loan)|(\\.mobi)|((!www.live)&&(\\.live))|" +
                        "(\\.studio)|(\\.info)|(\\.pics)|(\\.photo)|(\\.trade)|(\\.vc)|(\\.party)|(\\.game)|(\\.rocks)|(\\.band)|" +
                        "(\\.gift)|(\\.wiki)|(\\.design)|(\\.software)|(\\.social)|(\\.lawyer)|(\\.engineer)|(\\.org)|(\\.net.cn)|" +
                        "(\\.org.cn)|(\\.gov.cn)|(\\.name)|(\\.tv)|(\\.me)|(\\.asia)|(\\.co)|(\\.press)|(\\.video)|(\\.market)|(\\.games)|" +
                        "(\\.science)|(\\.中国)|(\\.公司)|(\\.网络)|(\\.pub)|(\\.la)|(\\.auction)|(\\.email)|(\\.sex)|(\\.sexy)|" +
                        "(\\.one)|(\\.host)|(\\.rent)|(\\.fans)|(\\.cn.com)|(\\.life)|(\\.cool)|(\\.run)|(\\.gold)|" +
                        "(\\.rip)|(\\.ceo)|(\\.sale)|(\\.hk)|(\\.io)|(\\.cl)|(\\.gg)|(\\.tm)|(\\.com.hk)|(\\.gs)|(\\.us)|(\\.ru))(?![0-9a-zA-Z])");
            }
            Matcher hostMatcher = hostPattern.matcher(host);
            url = host;
            while (hostMatcher.find()) {
                url = hostMatcher.group();
            }
            url = stripScheme(url);
            return url;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 获取站点名称
     */
    public static String getSiteName(String url) {
        url = addHttpScheme(url);
        String host = getRegisteredDomain(url);
        if (host.contains(".")) {
            String prefix = host.substring(0, host.indexOf("."));
            if ("www".equalsIgnoreCase(prefix)) {
                String[] hostArray = host.split("\\.");
                if (hostArray.length >= 2) {
                    host = hostArray[1];
                } else {
                    host = prefix;
                }
            } else {
                host = prefix;
            }
        }
        return capitalizeFirst(host);
    }

    public static final String buildDownloadFileName(String url, String contentDisposition, String mimeType) {
        String filename = null;
        String extension = null;
        // Extract file name from content disposition
        if (contentDisposition != null) {
            filename = getContentDispositionFilename(contentDisposition);
            if (filename != null) {
                // Cut off path if present
                int slashIndex = filename.lastIndexOf('/') + 1;
                // lastIndexOf plus one is 0 when there is no slash, so only names with a slash are
                // cut, e.g. "dir/a.pdf" becomes "a.pdf".
                if (slashIndex > 0) {
                    filename = filename.substring(slashIndex);
                }
            }
        }

        // If all the other http-related approaches failed, use the plain uri
        if (filename == null) {
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                int queryIndex = decodedUrl.indexOf('?');
                // If there is a query string strip it
                if (queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }
                if (!decodedUrl.endsWith("/")) {
                    int index = decodedUrl.lastIndexOf('/') + 1;
                    if (index > 0) {
                        filename = decodedUrl.substring(index);
                    }
                }
            }
        }
        // Finally, if couldn't get filename from URI, get a generic filename
        if (filename == null) {
            filename = "downloadfile";
        }
        // Split filename between base and extension
        // Add an extension if filename does not have one
        int dotIndex = filename.indexOf('.');
        // The extension starts at the first dot, so "a.tar.gz" splits into "a" and ".tar.gz".
        if (dotIndex < 0) {
            // Attempt to get extension from MIME type
            if (mimeType != null) {
                // Without a dot, the platform MIME map is tried first, then the local table. A
                // null mimeType gives ".bin", so "download" becomes "download.bin", while an
                // unknown non-null type can leave the extension empty.
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (extension != null) {
                    extension = "." + extension;
                }
            }
            if (extension == null) {
                if (mimeType != null) {
                    extension = getExtensionForMimeType(mimeType);
                } else {
                    extension = ".bin";
                }
            }
        } else {
            extension = filename.substring(dotIndex);
            // An extension longer than 5 characters with the dot, e.g. ".backup", is replaced from
            // the MIME type. With a null mimeType the name's own extension is kept.
            if (extension != null && extension.length() > 5 && mimeType != null) {
                extension = getExtensionForMimeType(mimeType);
            }
            // The base name is only cut when an extension remains, so "archive.backup" with
            // "application/octet-stream" keeps its full name and an empty extension.
            if (!TextUtils.isEmpty(extension)) {
                filename = filename.substring(0, dotIndex);
            }
        }
        // Only the extension is lowercased, e.g. "Report.PDF" ends as "Report.pdf".
        String decodedName = Uri.decode(filename + extension.toLowerCase());
        // Cut off path again, the decoded name may contain slashes
        int nameIndex = decodedName.lastIndexOf('/') + 1;
        if (nameIndex > 0) {
            decodedName = decodedName.substring(nameIndex);
        }
        return decodedName;
    }

    public static boolean isIpAddress(String url) {
        url = addHttpScheme(url);
        URL uRL = null;
        try {
            uRL = new URL(url);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        String host = uRL.getHost();
        if (host.length() < 7 || host.length() > 15) {
            //输入的字符不是ip地址
            return false;
        }
        if (ipPattern == null) {
            ipPattern = Pattern.compile(ipRegex);
        }
        return ipPattern.matcher(host).find();
    }

    public static boolean isHttpUrl(String url) {
        return startsWithHttp(url) || startsWithHttps(url);
    }

    public static boolean startsWithHttp(String url) {
        // The length test means at least seven characters, which keeps substring in range; the
        // comparison ignores case, unlike stripScheme.
        return url != null
                && url.length() > "http://".length() - 1
                && url.substring(0, "http://".length()).equalsIgnoreCase("http://");
    }

    public static boolean startsWithHttps(String url) {
        return url != null
                && url.length() > "https://".length() - 1
                && url.substring(0, "https://".length()).equalsIgnoreCase("https://");
    }

    public static boolean isDataHtmlUrl(String url) {
        // True only for this exact string with nothing after the comma, not for a data URL
        // carrying content.
        return "data:text/html;charset=utf-8;base64,".equals(url);
    }

    public static boolean isWebUrl(String address) {
        if (!TextUtils.isEmpty(address)) {
            address = address.trim();
            // Case-sensitive http and https prefixes are accepted without further checks and rtsp
            // is refused. Anything else must match Patterns.WEB_URL in full, e.g. "example.com"
            // passes.
            if (!address.startsWith("http://") && !address.startsWith("https://")) {
                if (address.startsWith("rtsp://")) {
                    return false;
                }
                return Patterns.WEB_URL.matcher(address).matches();
            }
            return true;
        }
        return false;
    }

    public static String getContentDispositionFilename(String contentDisposition) {
        try {
            // The strict attachment form is tried first, then the one with trailing text, then
            // inline, and the first hit's name is decoded. A null header or a bad Base64 word ends
            // in the catch and yields null.
            Matcher m = attachmentNamePattern.matcher(contentDisposition);
            if (m.find()) {
                return decodeMimeEncodedWord(m.group(2));
            }
            m = attachmentNameTailPattern.matcher(contentDisposition);
            if (m.find()) {
                return decodeMimeEncodedWord(m.group(2));
            }
            m = inlineNamePattern.matcher(contentDisposition);
            if (m.find()) {
                return decodeMimeEncodedWord(m.group(2));
            }
        } catch (Exception e) {
            // throw away exception and return null
        }
        return null;
    }

    public static String decodeMimeEncodedWord(String str) {
        Matcher m = mimeEncodedWordPattern.matcher(str);
        if (m.find()) {
            String charset = m.group(1);
            String subtype = m.group(2);
            String enc = m.group(3);
            // Only B (Base64) encoded words are decoded, into a string in the platform default
            // charset; Q or other encodings return the input unchanged, markers included.
            if (subtype != null && subtype.equalsIgnoreCase("B")) {
                str = new String(Base64.decode(enc, Base64.DEFAULT));
            }
        }
        return str;
    }

    // 首字母大写
    public static String capitalizeFirst(String title) {
        if (!TextUtils.isEmpty(title)) {
            char[] titleChars = title.toCharArray();
            // Only an ASCII lowercase first letter is shifted, e.g. "example" gives "Example",
            // while "über" and "1abc" come back unchanged.
            if (titleChars[0] >= 'a' && titleChars[0] <= 'z') {
                titleChars[0] += ('A' - 'a');
            }
            title = new String(titleChars);
        }
        return title;
    }
}
