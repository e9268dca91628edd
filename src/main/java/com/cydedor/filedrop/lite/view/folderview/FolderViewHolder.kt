package com.cydedor.filedrop.lite.view.folderview

import android.content.Context
import android.support.v7.widget.RecyclerView

/**
 * Viewholder class.
 * The holder contains one [FolderViewItem].
 */
class FolderViewHolder(context: Context) : RecyclerView.ViewHolder(FolderViewItem(context)) {

  /**
   * The cast always succeeds because the constructor passes a FolderViewItem.
   */
  val folderViewItemView by lazy { itemView as FolderViewItem }
}
