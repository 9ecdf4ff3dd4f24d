package image.filter;

import android.graphics.Rect;

/**
 * Halves pixel values in 3x3 blocks that contain dark pixels.
 */
public class ClusterDarkenFilter implements ImageFilter {

    public GammaFilter gammaFilter = new GammaFilter();

    @Override
    public byte[] filterRect(byte[] data, int width, int height, Rect rect) {
        byte[] _data = data.clone();

        // the same random offset is used for rows and columns
        int offset = (int)(Math.random() * 5);
        // Blocks step by 3 and never overlap; a block starts only below bottom - 3 and right - 3,
        // so a strip at the far edges stays untouched.
        for(int y = rect.top + offset; y < rect.bottom - 3; y += 3)
            for(int x = rect.left + offset; x < rect.right - 3; x += 3)
            {
                int sum = 0;
                int count = 0;
                for(int m = y; m < y + 3; ++m)
                    for(int n = x; n < x + 3; ++n)
                    {
                        // Dark means below 150 here; two dark pixels of nine mark the block.
                        if((_data[m * width + n] & 0xff) < 150) ++count;
                        sum += _data[m * width + n] & 0xff;
                    }

                if(count >= 2)
                {
                    for(int m = y; m < y + 3; ++m)
                        for(int n = x; n < x + 3; ++n)
                        {
                            // sum is at most 9 * 255 = 2295, so a pixel exceeds it only when sum <
                            // 255: sum 120, pixel 200 stores 60.
                            if((_data[m * width + n] & 0xff) > sum)
                                _data[m * width + n] = (byte)((sum & 0xff)/2);
                            else
                                _data[m * width + n] = (byte)((_data[m * width + n] & 0xff)/2);
                        }
                }
            }

        // The gamma exponent below 1 brightens the rect again after the darkening.
        return gammaFilter.filterRect(_data, width, height, rect);
    }

    @Override
    public byte[] filter(byte[] data, int width, int height) {

        byte[] _data = data.clone();

        // Width 9 gives block starts 0 and 3 only, so columns 6 to 8 stay as they are.
        for(int y = 0; y < height - 3; y += 3)
            for(int x = 0; x < width - 3; x += 3)
            {
                int sum = 0;
                int count = 0;
                for(int m = y; m < y + 3; ++m)
                    for(int n = x; n < x + 3; ++n)
                    {
                        // The whole-image pass uses 130, needs only one dark pixel, and applies no
                        // offset or gamma.
                        if((_data[m * width + n] & 0xff) < 130) ++count;
                        sum += _data[m * width + n] & 0xff;
                    }

                if(count != 0)
                {
                    for(int m = y; m < y + 3; ++m)
                        for(int n = x; n < x + 3; ++n)
                        {
                            if((_data[m * width + n] & 0xff) > sum)
                                _data[m * width + n] = (byte)((sum & 0xff)/2);
                            else
                                _data[m * width + n] = (byte)((_data[m * width + n] & 0xff)/2);
                        }
                }
            }

        return _data;
    }
}
