package app.file.selector.tree;

import android.text.SpannableString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Text, span tree, style flags (all false by default) and the built spannable, which stays null
 * until assigned.
 */
public final class SpanState {
    @NotNull
    public String text = "1";
    @NotNull
    public SpanNode root = new SpanNode();
    public boolean bold;
    public boolean underline;
    public boolean italic;
    public boolean strikethrough;
    @Nullable
    public SpannableString spannable;

    public final void setText(@NotNull String text) {
        this.text = text;
    }

}
