package cn.wellalix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.ailiwean.core.view.NBZxingView;

import l.k_2;
import l.n.a.l_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CusScanView extends NBZxingView {
   /**
    * Receives every scan result; while this is null, results are dropped.
    */
   @Nullable
   public l_2<? super String, k_2> callback;

   public CusScanView(@NotNull Context context, @Nullable AttributeSet attrs) {
      super(context, attrs, 0);
   }

   @Override
   public void resultBack(@NotNull String content) {
      l_2<? super String, k_2> callback = this.callback;
      if (callback != null) {
         callback.invoke(content);
      }

   }

   @Override
   public void resultBackFile(@NotNull String content) {
      // The callback runs before the empty check, so it gets an empty string too; the toast
      // follows only for an empty file result.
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

   @Nullable
   @SuppressWarnings("unchecked")
   public final l_2<String, k_2> getCallback() {
      // Unchecked narrowing of the stored wildcard type; callers get the same instance that was
      // set.
      return (l_2<String, k_2>) this.callback;
   }

   public final void setCallback(@Nullable l_2<? super String, k_2> callback) {
      this.callback = callback;
   }

   public CusScanView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }
}
