/*
 * Passes each scan result from the NBZxingView base to an optional Kotlin callback; with no
 * callback set, results are dropped. Results from scanning a file go through the same callback and
 * also show a short toast when the result is empty.
 */
package cn.wellalix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.ailiwean.core.view.NBZxingView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CusScanView extends NBZxingView {
   @Nullable
   public Function1<? super String, Unit> callback;

   public CusScanView(@NotNull Context context, @Nullable AttributeSet attrs) {
      super(context, attrs, 0);
   }

   @Override
   public void resultBack(@NotNull String content) {
      Function1<? super String, Unit> callback = this.callback;
      if (callback != null) {
         callback.invoke(content);
      }

   }

   @Override
   public void resultBackFile(@NotNull String content) {
      // The callback runs first, so it also receives the empty string.
      this.resultBack(content);
      boolean empty;
      if (content.length() == 0) {
         empty = true;
      } else {
         empty = false;
      }

      if (empty) {
         Toast.makeText(this.getContext(), "未扫描到内容", Toast.LENGTH_SHORT).show();
      }

   }

   /**
    * Narrows the stored callback's type with an unchecked cast; no check happens at runtime.
    */
   @Nullable
   @SuppressWarnings("unchecked")
   public final Function1<String, Unit> getCallback() {
      return (Function1<String, Unit>) this.callback;
   }

   public final void setCallback(@Nullable Function1<? super String, Unit> callback) {
      this.callback = callback;
   }

   public CusScanView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }
}
