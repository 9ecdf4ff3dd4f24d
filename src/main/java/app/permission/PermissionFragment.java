/*
 * Requests runtime permissions from a fragment and reports one overall result: requestPermissions
 * stores the listener and asks for the permissions with request code 1, and
 * onRequestPermissionsResult collects the entries not granted and passes true only when at least
 * one result came back and none was denied. The fragment must be added before requesting.
 */
package app.permission;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import cn.wellalix.config.App;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class PermissionFragment extends Fragment {

    /**
     * Holds only the most recent listener; a new request replaces it.
     */
    public Function1<? super Boolean  ,Unit > listener;

    public PermissionFragment() {
        App.Companion.logObjects("initinitinit");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public final void requestPermissions(@NotNull Function1<? super Boolean,Unit> listener, @NotNull String ...permission) {
        this.listener = listener;

        App.Companion.logObjects("requestNoew" , listener == null);
        // The listener is stored before this check, so it stays set even when the request throws.
        if (isAdded()) {
            requestPermissions(permission, 1);
            return;
        }
        throw new IllegalStateException("Fragment " + this + " not attached to Activity");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                              @NotNull String[] permissions,
                                              @NotNull int[] grantResults) {

        App.Companion.logObjects("onquest" , requestCode , listener == null);

        if (requestCode == 1) {
            List<String> denyList = new ArrayList<>();
            // Each index pairs a result with the permission at the same index in permissions.
            for (int i = 0, len = grantResults.length; i < len; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denyList.add(permissions[i]);
                }

            }

            App.Companion.logObjects("claa" , denyList.isEmpty() , listener == null);

            // Reported once, after every result is checked; an empty result is a cancelled request.
            Function1<? super Boolean, Unit> listeners = listener;
            if (listeners != null) {
                listeners.invoke(grantResults.length > 0 && denyList.isEmpty());
            }
        }
    }

}
