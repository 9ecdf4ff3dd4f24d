/*
 * Base for fragments hosted in BrowserActivity. onAttach stores the host as ctx, and
 * requireBrowser returns it. A pendingAction set before the activity is created runs once in
 * onActivityCreated and is then cleared. Each onDestroyView calls the subclass's setupContent.
 */
package app.search;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.wellalix.activity.BrowserActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseBrowserFragment extends Fragment {
    @NotNull
    public BrowserActivity ctx;
    @Nullable
    public Function0<Unit> pendingAction;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Function0<Unit> pending = pendingAction;
        if (pending != null) pending.invoke();
        pendingAction = null;
    }

    @Override
    public void onAttach(@NotNull Context context) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(null, "context");
            throw null;
        }
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity is not a BrowserActivity.
        ctx = (BrowserActivity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setupContent();
    }

    public abstract void setupContent();

    @NotNull
    public final BrowserActivity requireBrowser() {
        BrowserActivity activity = ctx;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ctx");
            throw null;
        }
        return activity;
    }
}
