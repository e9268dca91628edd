/*
 * Row kinds; each ordinal doubles as the RecyclerView view type.
 */
package com.cydedor.filedrop.lite.cells;

public enum CellType
{
    HEADER,
    SEPARATE_HEADER,
    FOOTER,
    CONTENT,
    MARGIN
}
