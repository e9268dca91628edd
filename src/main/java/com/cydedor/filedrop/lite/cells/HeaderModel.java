/*
 * Header model whose layout sets the holder's title to the given text; unlike the footer, a null
 * title is accepted.
 */
package com.cydedor.filedrop.lite.cells;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class HeaderModel extends CellModel<HeaderViewHolder> {

    public HeaderModel(final String title) {
        super();

        setLayout(new Function1<HeaderViewHolder, Unit>() {
            public Unit invoke(HeaderViewHolder viewHolder) {
                Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
                viewHolder.getTitle().setText(title);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Passes a null title, which TextView.setText shows as empty text.
     */
    public HeaderModel() {
        this((String) null);
    }

    @Override
    public CellType getType() {
        return CellType.HEADER;
    }
}
