/*
 * Callback for drag exit and drag position events with coordinates.
 */
package com.cydedor.filedrop.lite.view;

public interface DragListener {
   void onDragExit();

   void onDragOver(float x, float y);
}
