/*
 * Splits URL strings into scheme, host, domain, extension, file name and origin using TextHelper
 * and regular expressions, and checks for stream URLs and well-formed addresses. resolveUrl joins
 * a relative link to a base URL to make an absolute one. The open methods pass a URL to whichever
 * app handles an ACTION_VIEW intent. All parsing works on the text alone.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.config.Configs;

//url解析
public class UrlUtils {

    public static boolean isStreamUrl(String url) {
        String scheme = extractScheme(url);
        if (!Configs.isEmpty(scheme)) {
            String[] schemes = {"p2p", "tvbus", "p3p", "p7p", "p9p", "rtsp", "rtmp", "rtp", "rtcp", "mms", "hls"};
            // The bound 11 equals the length of schemes, so adding a name needs the bound raised
            // as well.
            for (int i = 0; i < 11; i++) {
                if (scheme.matches("^(?i)" + schemes[i] + "$")) {
                    return true;
                }
            }
        }
        if (hasMediaExtension(extractExtension(url))) {
            return true;
        }
        return false;
    }

    public static String extractDomain(String url) {
        String regex = "[^|\\.|/][0-9a-zA-Z-]+(\\.(com|cn|net|org))?\\.[a-zA-Z]{1,10}(/|$|\\^|:)";
        String findRegex = TextHelper.findRegex(url, regex);
        if (Configs.isEmpty(findRegex)) {
            return "";
        }
        String replace = findRegex.replace("/", "");
        String replace2 = replace.replace("^", "");
        String replace3 = replace2.replace(":", "");
        if (replace3.length() > 1 && (replace3.substring(0, 1).equals("^") || replace3.substring(0, 1).equals("*"))) {
            return "";
        }

        return replace3;
    }

    public static String extractExtension(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        if (path.contains("?")) {
            path = TextHelper.substringBeforeLast(path, "?");
        }
        String extension = TextHelper.substringAfterLast(path, ".");
        if (Configs.isEmpty(extension) || extension.contains(".") || extension.contains("/")) {
            return "";
        }
        return extension;
    }

    public static String extractFileName(String url) {
        if (Configs.isEmpty(url)) {
            return null;
        }
        String path = url;
        if (url.contains("?")) {
            path = TextHelper.substringBeforeOrEmpty(path, "?");
        }

        return TextHelper.substringAfterLast(path, "/");
    }

    public static String extractScheme(String url) {
        String scheme;
        if (Configs.isEmpty(url)) {
            return "";
        }
        String prefix = TextHelper.substringBeforeOrEmpty(url, ":");
        if (prefix.contains("/") || prefix.contains("?") || prefix.contains("=") || prefix.contains(".")) {
            scheme = "";
        } else {
            scheme = prefix;
        }

        return scheme;
    }

    public static String extractHostPart(String url) {
        String hostPart;
        String afterScheme = TextHelper.substringAfterFirst(url, "://");
        String host = TextHelper.substringBeforeOrEmpty(afterScheme, "/");
        if (Configs.isEmpty(host)) {
            hostPart = afterScheme;
        } else {
            hostPart = host;
        }

        return hostPart;
    }

    public static String getOrigin(String url) {
        if (url == null) {
            return null;
        }
        int pathStart = url.indexOf("/", 8);
        if (pathStart == -1) {
            return url;
        }

        return url.substring(0, pathStart);
    }

    public static boolean isUrl(String url) {
        if (url == null) {
            return false;
        }
        String trim = url.trim();
        // Three checks run in order: a dotted host ending in a label of 1 to 5 letters, then any
        // text after http, https, rtmp, rtsp or file followed by ://, then a dotted IPv4 address
        // whose parts are checked below.
        String regex = "^(\\w+://)?([-\\w]+\\.)+[a-zA-Z]{1,5}(:[0-9]{1,6})?(/.*)*$";
        String domainRegex = regex;
        boolean isDomain = trim.matches(domainRegex);
        if (isDomain) {
            return isDomain;
        }
        String schemeRegex = "^((https?)|(rtmp)|(rtsp)|(file))://.*$";
        if (trim.matches(schemeRegex)) {
            return true;
        }
        String regex2 = "^(\\w+://)?([0-9]{1,3}\\.){3}[0-9]{1,3}(:[0-9]{1,4})?(/.*)*$";
        boolean matches = trim.matches(regex2);
        if (!matches) {
            return matches;
        }
        String regex3 = "([0-9]{1,3}\\.){3}[0-9]{1,3}";
        String findRegex = TextHelper.findRegex(trim, regex3);
        for (String text : findRegex.split("[.]")) {
            if (text.length() > 1 && text.substring(0, 1).equals("0")) {
                return false;
            }
            int number = TextHelper.parseIntSafe(text);
            if (number > 255) {
                return false;
            }
        }
        return matches;
    }

    public static boolean hasMediaExtension(String extension) {
        if (Configs.isEmpty(extension)) {
            return false;
        }
        String[] extensions = {"m3u8", "flac", "mp4", "3gp", "flv", "wmv", "av1", "avi", "qqBFdownload", "ts", "mp3", "wav", "mov", "m4a", "ogg", "flac", "mky", "navi", "mpeg", "mpeg1", "mpeg2", "mpeg4", "mpg", "rm", "rmvb", "rmvp", "mkv", "f4v"};
        // The bound 28 equals the length of extensions. Each match is whole-string and ignores
        // case, so MP4 counts but mp4x does not.
        for (int i = 0; i < 28; i++) {
            if (extension.matches("^(?i)" + extensions[i] + "$")) {
                return true;
            }
        }
        return false;
    }

    public static String resolveUrl(String url, String baseUrl) {
        String httpPrefix = "http://";
        boolean hasSeparator = false;
        // Empty values and # fragment links come back unchanged, as does a bare word containing
        // none of . \ / or :.
        if (Configs.isEmpty(url) || url.startsWith("#")) {
            return url;
        }
        String[] separators = {".", "\\", "/", ":"};
        int i = 0;
        while (true) {
            if (i >= 4) {
                break;
            }
            hasSeparator = url.contains(separators[i]);
            if (hasSeparator) {
                break;
            }
            i++;
        }
        if (!hasSeparator) {
            return url;
        }
        if (baseUrl != null && Configs.isEmpty(extractScheme(baseUrl))) {
            baseUrl = httpPrefix + baseUrl;
        }
        // A url with text before :// is already absolute and skips the joining, keeping only the
        // final unescape.
        String scheme = TextHelper.substringBeforeOrEmpty(url, "://");
        if (Configs.isEmpty(scheme)) {
            scheme = TextHelper.substringBeforeOrEmpty(url, ":?");
        }
        if (scheme == null || scheme.isEmpty()) {
            // A protocol-relative //h/x takes the text of the base before // (for example https:),
            // or http: when there is no base.
            if (url.length() <= 1 || !url.substring(0, 2).equals("//")) {
                if (url.substring(0, 1).equals("/")) {
                    if (baseUrl != null) {
                        // 基础地址在主机之后没有路径时，整个基础地址就是主机部分
                        String origin = TextHelper.substringBeforeSafe(baseUrl, 9, "/");
                        url = (origin != null ? origin : baseUrl) + url;
                    }
                } else if (baseUrl != null) {
                    int lastIndexOf = baseUrl.lastIndexOf("/");
                    if (lastIndexOf == baseUrl.length() - 1) {
                        url = baseUrl + url;
                    } else if (lastIndexOf < 8) {
                        url = baseUrl + "/" + url;
                    } else if ((baseUrl.indexOf(".", lastIndexOf) == -1) && !baseUrl.substring(lastIndexOf + 1, lastIndexOf + 2).equals("?")) {
                        url = baseUrl + "/" + url;
                    } else {
                        url = baseUrl.substring(0, lastIndexOf) + "/" + url;
                    }
                } else {
                    url = "http://" + url;
                }
            } else if (baseUrl != null) {
                url = TextHelper.substringBeforeOrEmpty(baseUrl, "//") + url;
            } else {
                url = "http:" + url;
            }
        }

        return url.replace("\\/", "/");

    }


    public static boolean openInPlayer(Context context, String url) {
        if (url == null || url.length() < 5) {
            return false;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        // startActivity throws ActivityNotFoundException when no app handles the URI, and
        // openInPlayerSafe turns that, or any other exception, into false.
        context.startActivity(intent);

        return true;
    }

    public static boolean openInPlayerSafe(Context context, String url) {
        try {
            return openInPlayer(context, url);
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }
}
