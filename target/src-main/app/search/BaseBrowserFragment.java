package app.search;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.wellalix.activity.BrowserActivity;

import l.Unit;
import l.n.a.Function0;
import l.n.b.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseBrowserFragment extends Fragment {
    @NotNull
    public BrowserActivity ctx;
    @Nullable
    public Function0<Unit> pendingAction;

    @Override
    public void F(@Nullable Bundle savedInstanceState) {
        C = true;
        Function0<Unit> pending = pendingAction;
        if (pending != null) pending.invoke();
        pendingAction = null;
    }

    @Override
    public void G(@NotNull Context context) {
        if (context == null) {
            Intrinsics.g("context");
            throw null;
        }
        super.G(context);
        ctx = (BrowserActivity) context;
    }

    @Override
    public void K() {
        C = true;
        setupContent();
    }

    public void setupContent() {
        throw null;
    }

    @NotNull
    public final BrowserActivity requireBrowser() {
        BrowserActivity activity = ctx;
        if (activity == null) {
            Intrinsics.h("ctx");
            throw null;
        }
        return activity;
    }
}
