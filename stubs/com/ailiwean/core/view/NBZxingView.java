// Stand-in for NBZxing (com.ailiwean.core.view.NBZxingView), a QR scan view library not served by
// any registry. The camera preview is a plain stand-in (a dark panel); a picture scan decodes the
// image file with zxing core.
package com.ailiwean.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public abstract class NBZxingView extends FrameLayout {

    public NBZxingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Text decoded from the camera.
     */
    public abstract void resultBack(String content);

    /**
     * Text decoded from a picture file; "" when the picture holds no code.
     */
    public abstract void resultBackFile(String content);

    /**
     * Scans the picture at filePath and hands the text to resultBackFile.
     */
    public void parseFile(String filePath) {
        resultBackFile(decode(filePath));
    }

    private static String decode(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return "";
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText() == null ? "" : result.getText();
        } catch (Exception e) {
            return "";
        }
    }
}
