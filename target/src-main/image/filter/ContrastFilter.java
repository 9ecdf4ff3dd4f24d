package image.filter;

import android.graphics.Rect;

public class ContrastFilter implements ImageFilter {
    @Override
    public byte[] filterRect(byte[] data, int width, int height, Rect rect) {
        byte[] _data = data.clone();

        // An exponent in [2, 12) on values scaled to 0..1 darkens mid-tones while 0 and 255 stay
        // fixed.
        double factor = 2 + Math.random() * 10;
        for(int m = rect.top; m < rect.bottom; ++m)
        {
            for(int n = rect.left; n < rect.right; ++n)
            {
                int x = m * width + n;
                // With exponent 2, 128 gives (128/255)^2 * 255, about 64; the cast truncates.
                _data[x] = (byte)(Math.pow((_data[x] & 0xff)/255f, factor) * 255);
            }
        }

        return _data;
    }

    @Override
    public byte[] filter(byte[] data, int width, int height) {
        byte[] _data = data.clone();

        double factor = 2 + Math.random() * 10;
        for(int i = 0; i < width * height; ++i)
        {
            _data[i] = (byte)(Math.pow((_data[i] & 0xff)/255f, factor) * 255);
        }

        return _data;
    }
}
