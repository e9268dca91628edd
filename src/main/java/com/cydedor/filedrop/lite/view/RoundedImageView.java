/*
 * ImageView that clips its drawing to a rounded rectangle. The corner radii are half the canvas
 * width and half its height. A 100 by 60 canvas gives radii of 50 and 30, an ellipse, and a square
 * canvas gives a circle.
 */
package com.cydedor.filedrop.lite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class RoundedImageView extends ImageView {
   public RoundedImageView(Context context) {
      super(context);
   }

   public RoundedImageView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      if(canvas != null) {
         float width = (float)canvas.getWidth();
         float height = (float)canvas.getHeight();
         Path path = new Path();
         path.addRoundRect(new RectF(0.0F, 0.0F, width, height), width / 2.0F, height / 2.0F, Path.Direction.CW);
         // The clip is set before super.onDraw, so the image is drawn only inside the shape. A
         // null canvas skips clipping.
         canvas.clipPath(path);
      }

      super.onDraw(canvas);
   }
}
