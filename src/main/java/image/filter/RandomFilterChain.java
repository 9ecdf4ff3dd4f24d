/*
 * Delegates each call to one filter picked uniformly at random from its list, which the
 * constructor fills with six filters, so repeated calls on the same image can give different
 * results.
 */
package image.filter;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Applies one randomly chosen filter per call.
public final class RandomFilterChain implements ImageFilter {
    public ArrayList<ImageFilter> filters = new ArrayList<>();
    @NotNull
    public Random random = new Random();

    public RandomFilterChain() {
        filters.add(new BrightnessFilter());
        filters.add(new ContrastFilter());
        filters.add(new GammaFilter());
        filters.add(new InvertFilter());
        filters.add(new ClusterDarkenFilter());
        filters.add(new BlockMinFilter());
    }

    @Override
    @NotNull
    public byte[] filterRect(@Nullable byte[] data, int width, int height, @Nullable Rect rect) {
        // The rect path runs only for a non-null rect whose left and right are not both 0 and
        // whose top and bottom are not both 0; Rect(0, 0, 0, 0) falls through to the whole-image
        // filter.
        if(null != rect && (0 != rect.left || 0 != rect.right) && (0 != rect.top || 0 != rect.bottom))
        {
            return filters.get(random.nextInt(filters.size())).filterRect(data, width, height, rect);
        }
        return filter(data, width, height);
    }

    @Override
    @NotNull
    public byte[] filter(@Nullable byte[] data, int width, int height) {
        return filters.get(random.nextInt(filters.size())).filter(data, width, height);
    }
}
