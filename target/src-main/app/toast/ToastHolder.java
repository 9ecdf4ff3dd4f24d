package app.toast;

import android.app.Application;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastHolder {
    /**
     * The weak reference does not keep the Application alive.
     */
    public static WeakReference<Application> applicationRef;
    public static Toast toast;
}
