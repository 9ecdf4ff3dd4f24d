/*
 * A ContentDialog for entering text whose root view is read by the click listeners in this package
 * to reach the td field and the listTips list; its static helpers package target, hint, text and
 * callback into a TextEditorShowAction run through App.Companion.runOnActivity.
 */
package app.file.selector;

import android.view.View;

import app.dialog.ContentDialog;

import cn.wellalix.config.App;
import cn.wellalix.widget.TextEditorShowAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextEditorFragment extends ContentDialog {
    @NotNull
    public View root;

    @NotNull
    public final View getRoot() {
        return this.root;
    }

    @Override
    public void onContentReady() {
    }


    /**
     * Hands target, hint, initial text and callBack to App.Companion.runOnActivity, which performs the
     * actual showing.
     */
    public static final void show(int target, @Nullable String hintText, @Nullable String text, @NotNull Function1<? super String, Unit> callBack) {
        App.Companion.runOnActivity(new TextEditorShowAction(hintText, target, text, callBack));}

    public static final void showSimple(@NotNull String hintText, @Nullable String text, @NotNull Function1<? super String, Unit> callBack) {
        // Uses target 0 and needs a non-null hint.
        show(0, hintText, text, callBack);
    }

}
