/*
 * Brightens a row-major image of one unsigned byte per pixel by a random whole-number factor,
 * either inside a rectangle or over all width * height pixels, working on a cloned copy.
 */
package image.filter;

import android.graphics.Rect;

public class BrightnessFilter implements ImageFilter {
    @Override
    public byte[] filterRect(byte[] data, int width, int height, Rect rect) {
        byte[] _data = data.clone();

        // Truncating 3 + [0, 4) gives 3, 4, 5 or 6, drawn once per call and shared by every pixel.
        int factor = (int)(3 + Math.random() * 4);
        for(int m = rect.top; m < rect.bottom; ++m)
        {
            for(int n = rect.left; n < rect.right; ++n)
            {
                // Products stop at 255: 100 * 3 = 300 stores 255.
                _data[m * width + n] = (byte)Math.min(255, (_data[m * width + n] & 0xff) * factor);
            }
        }

        return _data;
    }

    @Override
    public byte[] filter(byte[] data, int width, int height) {
        byte[] _data = data.clone();

        int factor = (int)(3 + Math.random() * 4);
        for(int i = 0; i < width * height; ++i)
        {
            _data[i] = (byte)Math.min(255, (_data[i] & 0xff) * factor);
        }

        return _data;
    }
}
