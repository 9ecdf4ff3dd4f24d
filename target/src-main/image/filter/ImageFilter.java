package image.filter;

import android.graphics.Rect;

/**
 * Pixels are one unsigned byte each, row-major, read as data[y * width + x].
 */
public interface ImageFilter {
    byte[] filterRect(byte[] data, int width, int height, Rect rect);
    byte[] filter(byte[] data, int width, int height);
}
