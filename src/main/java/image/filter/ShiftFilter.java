package image.filter;

import android.graphics.Rect;

/**
 * Moves rect content along one axis within the copy; a pixel whose source falls outside the rect
 * becomes 255.
 */
public class ShiftFilter implements ImageFilter {
    public ShiftFilter(int maxShiftX, int maxShiftY) {

    }

    @Override
    public byte[] filterRect(byte[] data, int width, int height, Rect rect) {
        byte[] _data = data.clone();

        double ratio = Math.random();

        // shift along one axis only, by a random amount in (-10, 10]
        int shiftX = 0;
        int shiftY = 0;
        // The int cast truncates toward zero, so shifts are -9 to 10, and 0 is twice as likely as
        // any other value.
        if(ratio > 0.5)
            shiftX = (int)((Math.random() * -2) * 10 + 10);
        else
            shiftY = (int)((Math.random() * -2) * 10 + 10);

        for(int y = rect.top; y < rect.bottom; ++y)
        {
            for(int x = rect.left; x < rect.right; ++x)
            {
                // One shift is always zero, and the blocks run in order on the same array; with no
                // vertical shift only the first or third runs, so no row is moved twice.
                if(shiftX >= 0 && shiftY >= 0)
                {
                    // The source lies above and left, so destinations run from the far corner
                    // back: rows rect.bottom - 1 down to rect.top, columns rect.right - 1 down to
                    // rect.left.
                    int posSrc = (rect.bottom - 1 - y + rect.top - shiftY) * width + rect.right - 1 - (x - rect.left) - shiftX;
                    int posDst = (rect.top + rect.bottom - 1 - y) * width + rect.right - 1 - (x - rect.left);
                    if (rect.bottom - 1 - y >= shiftY && rect.right - 1 - x >= shiftX) {
                        _data[posDst] = _data[posSrc];
                    } else
                        _data[posDst] = (byte) 255;
                }

                if(shiftX >= 0 && shiftY < 0)
                {
                    // The source row lies below, so rows run forward while columns still run
                    // backward.
                    int posSrc = (y - shiftY)*width + rect.right - 1 - (x - rect.left) - shiftX;
                    int posDst = y*width + rect.right - 1 - (x - rect.left);
                    if (y < rect.bottom + shiftY && rect.right - 1 - x >= shiftX) {
                        _data[posDst] = _data[posSrc];
                    } else
                        _data[posDst] = (byte) 255;
                }

                if(shiftX <= 0 && shiftY >= 0)
                {
                    // Rows run backward and columns forward, since the source lies above and to
                    // the right.
                    int mirroredY = rect.top + rect.bottom - 1 - y;
                    int posSrc = (mirroredY - shiftY)*width + x - shiftX;
                    int posDst = mirroredY*width + x;
                    if (rect.bottom - 1 - y >= shiftY && x < rect.right + shiftX) {
                        _data[posDst] = _data[posSrc];
                    } else
                        _data[posDst] = (byte)255;
                }

                if (shiftX <= 0 && shiftY < 0) {
                    int posSrc = (y - shiftY)*width + x - shiftX;
                    int posDst = y*width + x;
                    if (y < rect.bottom + shiftY && x < rect.right + shiftX) {
                        _data[posDst] = _data[posSrc];
                    } else
                        _data[posDst] = (byte) 255;
                }
            }
        }

        return _data;
    }

    @Override
    public byte[] filter(byte[] data, int width, int height) {
        return data;
    }
}
