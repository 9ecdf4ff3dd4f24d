/*
 * Shows an image in an ImageView from a string whose prefix picks the source. An m: name is tried
 * first as a mipmap resource and then as a PNG under the assets png folder. A file or http address
 * is handed to Glide, an inline base64 PNG is decoded directly, and an apk: path gets its icon
 * from Configs. The result is false only when an m: name matches neither a mipmap nor an existing
 * asset file; every other branch reports true.
 */
package app.browser.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import app.util.TextHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.IOException;

import kotlin.text.StringsKt;

import app.config.Configs;

import org.jetbrains.annotations.NotNull;

public final class ImageLoadHelper {


    public static final boolean loadImage(@NotNull Context context, @NotNull ImageView imageView, @NotNull String imgUrl) {
        if (StringsKt.startsWith(imgUrl, "m:", false)) {
            Resources resources = context.getResources();
            String resName = imgUrl.substring(2);
            int identifier = resources.getIdentifier(resName, "mipmap", context.getPackageName());
            // getIdentifier returns 0 when no mipmap has that name, e.g. m:home with no mipmap
            // named home falls through to the asset png/home.png.
            if (identifier != 0) {
                imageView.setImageResource(identifier);
                return true;
            }
            StringBuilder pathBuilder = new StringBuilder("png/");
            String assetName = imgUrl.substring(2);
            String path = pathBuilder.append(assetName).append(".png").toString();
            AssetManager assets = context.getAssets();
            boolean found = true;
            // Look for the file in its asset folder
            try {
                // Splits png/home.png into folder png and file home.png, because AssetManager.list
                // only names the entries of one folder.
                String dir = TextHelper.substringBeforeLast(path, "/");
                if (dir == null) {
                    dir = "";
                } else {
                    path = TextHelper.substringAfterLast(path, "/");
                }
                String[] list = assets.list(dir);
                int length = list.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        found = false;
                        break;
                    } else if (list[i].equals(path.trim())) {
                        break;
                    } else {
                        i++;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                found = false;
            }
            if (!found) {
                return false;
            }
            RequestManager requestManager = Glide.with(context);
            StringBuilder urlBuilder = new StringBuilder("file:///android_asset/png/");
            String fileName = imgUrl.substring(2);
            requestManager.load(urlBuilder.append(fileName).append(".png").toString()).into(imageView);
            return true;
        } else if (StringsKt.startsWith(imgUrl, "file", false) || StringsKt.startsWith(imgUrl, "http", false)) {
            Glide.with(context).load(imgUrl).into(imageView);
            return true;
        } else if (StringsKt.startsWith(imgUrl, "data:image/png;base64,", false)) {
            try {
                // 22 is the length of the data:image/png;base64, prefix, so only the encoded bytes
                // reach the decoder.
                String base64Data = imgUrl.substring(22);
                byte[] decode = Base64.decode(base64Data, Base64.DEFAULT);
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // A decoding failure is only logged and still returns true.
                return true;
            }
        } else {
            if (StringsKt.startsWith(imgUrl, "apk:", false)) {
                String apkPath = imgUrl.substring(4);
                imageView.setImageDrawable(Configs.getApkIcon(context, apkPath));
            }
            return true;
        }
    }
}
