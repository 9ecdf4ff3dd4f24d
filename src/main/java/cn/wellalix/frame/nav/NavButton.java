/*
 * Navigation button holding an image view padded by 17 dp on each side, an optional text view, a
 * numeric type and a function string. Each of the three constructors adds the image view as a
 * child and sets a NavButtonClickListener on the button. That listener routes each click by
 * function first and by type when function is empty. mTextView starts null, so setText does
 * nothing until setMTextView supplies a view.
 */
package cn.wellalix.frame.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NavButton extends FrameLayout {
    @Nullable
    public TextView mTextView;
    public int type;
    @NotNull
    public ImageView mImageView = new ImageView(getContext());
    @NotNull
    public String function = "";

    public NavButton(@NotNull Context context) {
        super(context);
        int dpToPx = AppUtils.dpToPx(getContext(), 17);
        mImageView.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        addView(this.mImageView);
        setOnClickListener(new NavButtonClickListener(this));
    }

    @NotNull
    public final String getFunction() {
        return this.function;
    }

    @NotNull
    public final ImageView getMImageView() {
        return this.mImageView;
    }

    @Nullable
    public final TextView getMTextView() {
        return this.mTextView;
    }

    public final int getType() {
        return this.type;
    }

    public final void setFunction(@NotNull String str) {
        this.function = str;
    }

    /**
     * Only swaps the field: the old image view stays a child and the new one is not added to the
     * layout.
     */
    public final void setMImageView(@NotNull ImageView imageView) {
        this.mImageView = imageView;
    }

    public final void setMTextView(@Nullable TextView textView) {
        this.mTextView = textView;
    }

    public final void setText(@NotNull String str) {
        TextView textView = this.mTextView;
        if (textView != null) {
            textView.setText(str);
        }
    }

    public final void setType(int i) {
        this.type = i;
    }

    public NavButton(@NotNull Context context, @NotNull AttributeSet attributeSet) {
        super(context, attributeSet);
        int dpToPx = AppUtils.dpToPx(getContext(), 17);
        mImageView.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        addView(this.mImageView);
        setOnClickListener(new NavButtonClickListener(this));
    }

    public NavButton(@NotNull Context context, @NotNull AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        int dpToPx = AppUtils.dpToPx(getContext(), 17);
        mImageView.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        addView(this.mImageView);
        setOnClickListener(new NavButtonClickListener(this));
    }
}
