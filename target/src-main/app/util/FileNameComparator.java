package app.util;

import java.io.File;
import java.util.Comparator;

/**
 * 文件名比较器
 */
public final class FileNameComparator implements Comparator {
    public FileNameComparator() {
    }

    /**
     * Directories sort before files, then by case-sensitive name. Paths that are neither a file
     * nor a directory compare by name only.
     */
    @Override
    public int compare(Object first, Object second) {

        File file1 = (File) first;
        File file2 = (File) second;

        return file1.isDirectory() && file2.isFile() ? -1 : (file1.isFile() && file2.isDirectory() ? 1 : file1.getName().compareTo(file2.getName()));

    }
}
