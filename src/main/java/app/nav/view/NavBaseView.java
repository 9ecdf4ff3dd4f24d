package app.nav.view;

import android.content.Context;
import android.widget.FrameLayout;

import org.jetbrains.annotations.NotNull;

/**
 * Base for nav views; onReload and onRelease do nothing unless overridden.
 */
public class NavBaseView extends FrameLayout {

    public NavBaseView(@NotNull Context context) {
        super(context);
    }

    public void onReload(){

    }

    /**
     * Returns false here; subclasses override it to change that.
     */
    public boolean shouldIntercept(){
        return false;
    }

    public void onRelease(){

    }
}
