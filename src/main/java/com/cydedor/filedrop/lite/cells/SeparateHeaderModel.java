/*
 * Separate-header row model with no layout or action set by default.
 */
package com.cydedor.filedrop.lite.cells;

public final class SeparateHeaderModel
        extends CellModel<SeparateHeaderViewHolder>
{
    public CellType getType()
    {
        return CellType.SEPARATE_HEADER;
    }
}
