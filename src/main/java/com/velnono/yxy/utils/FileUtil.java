/*
 * Formats a byte count with one decimal and a 1024-based unit.
 */
package com.velnono.yxy.utils;

import java.io.File;
import java.util.Locale;

/**
 * File sizes as text.
 */
public class FileUtil {

    /** e.g. "0.0B", "12.5KB", "1.2MB". */
    static String formatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides until the value is below 1024 or the unit is GB, e.g. 1536 → 1.5 → "1.5KB".
        // Larger sizes stay in GB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.1f%s", size, units[i]);
    }

    public static String FormatFileSize(File file) {
        return formatSize(file.length());
    }
}
