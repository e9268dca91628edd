/*
 * Builds a stack of drag icons, one ImageView per drawable, laid on top of each other, and can fan
 * them out. The child views are created lazily on the first getSubViews call, which comes from
 * onMeasure or startMultiSelectAnimation. The view takes the size of the first icon. The animation
 * shifts every later icon diagonally up and right by offset times its index.
 */
package com.cydedor.filedrop.lite.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydedor.filedrop.lite.ext.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

final class DragIconsView extends FrameLayout {
   /**
    * Step between fanned-out icons, converted from 5 dp to pixels once per instance.
    */
   private final int offset = DisplayUtils.INSTANCE.pxFromDp(5.0F);
   private final Lazy subViews$delegate;

   /**
    * dragingIcons must not be empty, since onMeasure reads element 0 of the views built from it.
    */
   public DragIconsView(final Context context, final List<? extends Drawable> dragingIcons) {
      super(context);
      this.subViews$delegate = LazyKt.lazy(new Function0<List<ImageView>>() {
         @Override
         public final List<ImageView> invoke() {
            List<ImageView> views = new ArrayList<>(dragingIcons.size());
            for(Drawable icon : dragingIcons) {
               ImageView view = new ImageView(context);
               view.setImageDrawable(icon);
               // With UNSPECIFIED the 1000 size is not a limit and each view takes its drawable's
               // own size.
               view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.UNSPECIFIED));
               views.add(view);
            }

            // Children are added in the order reversed yields, which sets drawing order. The
            // returned list keeps the original icon order.
            for(Iterator iterator = kotlin.collections.CollectionsKt.reversed(views).iterator(); iterator.hasNext();) {
               // The first icon is added last, so it is drawn on top of the pile.
               DragIconsView.this.addView((View)iterator.next());
            }

            return views;
         }
      });
   }

   public final int getOffset() {
      return this.offset;
   }

   public final List<ImageView> getSubViews() {
      return (List<ImageView>)this.subViews$delegate.getValue();
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The measure specs passed in are ignored. The size comes from the first child, measured
      // when the lazy list was built.
      ImageView first = this.getSubViews().get(0);
      this.setMeasuredDimension(first.getMeasuredWidth(), first.getMeasuredHeight());
   }

   public final void startMultiSelectAnimation() {
      int size = this.getSubViews().size();

      // Index 0 stays in place. If offset were 10 px, the icon at index 2 would move to x 20 and y
      // -20, which is right and up, over 200 ms.
      for(int index = 1; index < size; ++index) {
         this.getSubViews().get(index).animate().x((float)(this.offset * index)).y((float)(-this.offset * index)).setDuration(200L).start();
      }

   }
}
