package image.filter;

import android.graphics.Rect;

/**
 * Applying it twice gives back the input.
 */
public class InvertFilter implements ImageFilter {
    @Override
    public byte[] filterRect(byte[] data, int width, int height, Rect rect) {
        byte[] _data = data.clone();

        for(int m = rect.top; m < rect.bottom; ++m)
        {
            for(int n = rect.left; n < rect.right; ++n)
            {
                int x = m * width + n;
                //reverse
                _data[x] = (byte)((255 - _data[x]) & 0xff);
            }
        }

        return _data;
    }

    @Override
    public byte[] filter(byte[] data, int width, int height) {
        byte[] _data = data.clone();

        for(int i = 0; i < width * height; ++i)
        {
            _data[i] = (byte)((255 - _data[i]) & 0xff);
        }

        return _data;
    }
}
