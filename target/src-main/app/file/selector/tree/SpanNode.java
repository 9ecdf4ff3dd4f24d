package app.file.selector.tree;

import android.text.SpannableString;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Tree node; parent and children are nullable, so roots and leaves need null checks.
 */
public final class SpanNode {
    @Nullable
    public SpanNode parent;
    @Nullable
    public List<SpanNode> children;
    @Nullable
    public String tag;
    @Nullable
    public Object data;
    @Nullable
    public SpannableString spannable;
    @Nullable
    public SpannableString subSpannable;
}
