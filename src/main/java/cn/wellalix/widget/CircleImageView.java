/*
 * Shows its drawable clipped to a circle inside a square view. onMeasure shrinks the view to its
 * smaller side and stores half of that as radius. onDraw turns the drawable into a bitmap, paints
 * it through a scaled shader and fills a circle of that radius with it, so nothing visible is
 * drawn until onMeasure has set radius.
 */
package cn.wellalix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CircleImageView extends AppCompatImageView {
   public float scale;
   public Paint paint;
   public int radius;

   public CircleImageView(@Nullable Context context) {
      super(context);
   }

   public CircleImageView(@Nullable Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
   }

   public CircleImageView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // A measured 300 by 200 view becomes 200 by 200, with radius 100.
      int size = Math.min(this.getMeasuredWidth(), this.getMeasuredHeight());
      this.radius = size / 2;
      this.setMeasuredDimension(size, size);
   }

   @Override
   public void onDraw(@NotNull Canvas canvas) {
      // super.onDraw is never called, so with no drawable nothing is drawn at all.
      if (this.getDrawable() == null) {
         return;
      }

      this.paint = new Paint();
      Drawable drawable = this.getDrawable();
      Bitmap bitmap;
      if (drawable instanceof BitmapDrawable) {
         bitmap = ((BitmapDrawable)drawable).getBitmap();
      } else {
         // Render any other drawable into a bitmap so it can back the shader; one without an
         // intrinsic size (a color or shape) takes the view's size
         int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : this.getWidth();
         int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : this.getHeight();
         bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         Canvas bitmapCanvas = new Canvas(bitmap);
         drawable.setBounds(0, 0, width, height);
         drawable.draw(bitmapCanvas);
      }

      BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      // Scales the bitmap's shorter side to the diameter: radius 100 and an 800 by 400 bitmap give
      // 200 / 400 = 0.5, so the image shows at 400 by 200. The shader stays anchored at the
      // top-left, so the circle shows the image's top-left square rather than its centre.
      this.scale = (float)(2 * this.radius) / (float)Math.min(bitmap.getHeight(), bitmap.getWidth());
      Matrix matrix = new Matrix();
      matrix.setScale(this.scale, this.scale);
      shader.setLocalMatrix(matrix);
      this.paint.setShader(shader);
      int radius = this.radius;
      float centerX = (float)radius;
      float centerY = (float)radius;
      float circleRadius = (float)radius;
      canvas.drawCircle(centerX, centerY, circleRadius, this.paint);
   }
}
