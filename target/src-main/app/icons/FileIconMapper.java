package app.icons;

import m.eie.lee.R;

/**
 * Maps a file type code to the icon shown for it.
 */
public final class FileIconMapper {
    public static final int iconForType(int typeInt) {
        if (typeInt == 15) return R.mipmap.ic_folder;
        switch (typeInt) {
            case 8:
                return R.mipmap.ic_video;
            case 9:
            case 10:
            case 11:
                return R.mipmap.ic_menu_read;
            default:
                return R.mipmap.ic_browser;
        }
    }
}
