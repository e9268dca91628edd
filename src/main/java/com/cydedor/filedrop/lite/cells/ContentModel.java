/*
 * Model for a content row with title, detail, arrow and switch.
 */
package com.cydedor.filedrop.lite.cells;

public final class ContentModel extends CellModel<ContentViewHolder> {

    @Override
    public CellType getType() {
        return CellType.CONTENT;
    }
}
