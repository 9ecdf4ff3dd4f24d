package image.filter;

import android.graphics.Rect;

/**
 * In a rect, replaces 2x2 blocks with a randomly shifted copy wherever that copy is darker.
 */
public class BlockMinFilter implements ImageFilter {
    public ShiftFilter shiftFilter = new ShiftFilter(10, 10);

    @Override
    public byte[] filterRect(byte[] data, int width, int height, Rect rect) {

        byte[] _data = data.clone();
        // The shifted copy comes from the input, and blocks never overlap, so earlier replacements
        // never change later sums.
        byte[] data_shift = shiftFilter.filterRect(data, width, height, rect);
        // Each block reads rows y, y + 1 and columns x, x + 1 that lie inside the rect, so an odd
        // rect width or height leaves a narrower block at its edge.
        for(int y = rect.top; y < rect.bottom; y += 2)
            for(int x = rect.left; x < rect.right; x += 2)
            {
                int sum = 0;
                int minValue = Integer.MAX_VALUE;
                int sum_shift = 0;
                for(int m = y; m < Math.min(y + 2, rect.bottom); ++m)
                    for(int n = x; n < Math.min(x + 2, rect.right); ++n)
                    {
                        sum += _data[m * width + n] & 0xff;
                        sum_shift += data_shift[m * width + n] & 0xff;
                        if((data_shift[m * width + n] & 0xff) < minValue)
                            minValue = data_shift[m * width + n] & 0xff;
                    }

                // keep the shifted 2x2 block where it is darker than the original
                if(sum > sum_shift) {
                    for(int m = y; m < Math.min(y + 2, rect.bottom); ++m) {
                        // the pixels of this block row inside the rect.
                        System.arraycopy(data_shift, m * width + x, _data, m * width + x, Math.min(x + 2, rect.right) - x);
                    }
                }
            }

        return _data;
    }

    @Override
    public byte[] filter(byte[] data, int width, int height) {
        // Returns the input array itself, not a copy.
        return data;
    }
}
