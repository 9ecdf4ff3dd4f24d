package app.file.path;

import cn.wellalix.config.AppInfo;

import org.jetbrains.annotations.NotNull;

public final class HlsConfig {
    @NotNull
    public static String tmpDir;

    public static final HlsConfig instance = null;
    static {
        StringBuilder sb = new StringBuilder();
        // Built once when the class loads, from AppInfo.searchKeyword plus "tmp/".
        tmpDir = sb.append(AppInfo.searchKeyword).append("tmp/").toString();
    }

}
