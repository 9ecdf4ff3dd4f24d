/*
 * Static helpers for screen-unit conversion, display size, MD5 hex digests, sharing and clipboard
 * intents, time formatting and the soft keyboard. formatTime accepts timestamps in seconds or
 * milliseconds and can render either an absolute date or a relative Chinese phrase. toggleKeyboard
 * shows the keyboard through a delayed KeyboardShowTask and hides it directly.
 */
package app.util;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import support.kit.core.util.StrUtil;
import app.config.Configs;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    /**
     * Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, so 28.
     */
    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((float) dp * scale + 0.5);
    }

    /**
     * Also rounds to nearest: 100 px at density 2.75 gives 36.36 + 0.5, which truncates to 36.
     */
    public static int pxToDp(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((float) px / scale + 0.5F);
    }

    public static float[] getScreenInfo(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        // Five entries: width and height in pixels, the same two in dp truncated to whole numbers,
        // then Configs.getScreenMetric.
        return new float[]{(float) metrics.widthPixels, (float) metrics.heightPixels, (float) (int) ((float) metrics.widthPixels / metrics.density), (float) (int) ((float) metrics.heightPixels / metrics.density), (float) Configs.getScreenMetric(context)};
    }

    /**
     * Returns null for null input and also when the digest or encoding lookup fails. Otherwise
     * each byte becomes two lowercase hex digits, padded with a leading zero, for 32 characters in
     * all.
     */
    public static String md5(String string) {
        if (string == null)
            return null;
        String hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte aByte : bytes) {
                if ((aByte & 0xFF) < 0x10)
                    hex.append("0");
                hex.append(Integer.toHexString(aByte & 0xFF));
            }
            hash = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hash;
    }

    public static void shareText(Context context, String imgPath, String text) {
        // With an image path the intent carries the file URI as image/jpeg and the text twice, as
        // sms_body and EXTRA_TEXT; without one it is plain text only.
        Uri imageUri = imgPath == null ? null : Uri.fromFile(new File(imgPath));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (imageUri != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra("sms_body", text);
        } else {
            shareIntent.setType("text/plain");
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(shareIntent);
    }

    public static boolean copyToClipboard(Context context, String text) {
        if (text == null)
            return false;
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
        return true;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static String formatTime(long time, String format, boolean act) {
        // Values below 1999999999 are taken as seconds and scaled to milliseconds, so 1700000000
        // becomes 1700000000000.
        if (time < 1999999999L) time *= 1000;
        if (act) {
            long ago = System.currentTimeMillis() / 1000 - time / 1000;
            // ago is in whole seconds. Example: 90 gives "1分钟前", 7200 gives "2小时前", and 45 days
            // gives "1个月前".
            if (ago < 60L && ago >= 0) {
                return "刚刚";
            } else if (ago >= 60L && ago < 60L * 60L) {
                return ago / 60 + "分钟前";
            } else if (ago >= 60L * 60L && ago < 60L * 60L * 24L) {
                return ago / (60L * 60L) + "小时前";
            } else if (ago >= 60L * 60L * 24L && ago < 60L * 60L * 24L * 30L) {
                long day = ago / (60L * 60L) / 24L;
                // Exactly one whole day shows "昨天" followed by the HH:mm of the time. The
                // recursive call receives milliseconds, which are not scaled again.
                if (day == 1) {
                    return StrUtil.newBuilder("昨天").append(AppUtils.formatTime(time, "HH:mm", false)).toString();
                } else {
                    return day + "天前";
                }
            } else if (ago >= 60L * 60L * 24L * 30L && ago < 60L * 60L * 24L * 30L * 12L) {
                return ago / (60L * 60L) / 24L / 30L + "个月前";
            } else if (ago >= 60L * 60L * 24L * 30L * 12L) {
                // From 360 days onward the relative form gives way to the absolute format.
                return formatTime(time, format, false);
            }
            // Reached by a negative ago, meaning a time in the future, which also shows as "刚刚".
            return "刚刚";
        }
        // Values still below 2000000000 are multiplied by 1000 again. A seconds timestamp has
        // already been scaled above, so it passes unchanged.
        if (time < 2000000000L) time *= 1000;
        Date date = new Date(time);
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static void toggleKeyboard(Context c, View v, boolean hide) {
        if (v == null) return;
        if (!hide) {
            // Showing is posted 20 ms later through a Handler bound to the calling thread's
            // looper.
            new Handler().postDelayed(new KeyboardShowTask(v, c), 20L);
            return;
        }
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void hideSoftInput(Context c, Dialog dialog) {
        try {
            // Any exception is swallowed, including a dialog that has no focused view.
            IBinder token = dialog.getCurrentFocus().getWindowToken();
            InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

}
