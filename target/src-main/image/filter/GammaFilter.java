package image.filter;

import android.graphics.Rect;

public class GammaFilter implements ImageFilter {
    @Override
    public byte[] filterRect(byte[] data, int width, int height, Rect rect) {
        byte[] _data = data.clone();

        // An exponent in about [0.4, 0.9) brightens mid-tones; 0 and 255 stay fixed.
        double factor = Math.random()/2 + 0.4f;
        for(int m = rect.top; m < rect.bottom; ++m)
        {
            for(int n = rect.left; n < rect.right; ++n)
            {
                int x = m * width + n;
                // With exponent 0.5, 64 gives sqrt(64/255) * 255, about 127.
                _data[x] = (byte)((Math.pow((_data[x] & 0xff)/255f, factor) * 255));
            }
        }

        return _data;
    }

    @Override
    public byte[] filter(byte[] data, int width, int height) {
        byte[] _data = data.clone();

        double factor = Math.random()/2 + 0.4f;
        for(int i = 0; i < width * height; ++i)
        {
            _data[i] = (byte)((Math.pow((_data[i] & 0xff)/255f, factor) * 255));
        }

        return _data;
    }
}
