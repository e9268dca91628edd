/*
 * Footer model whose layout writes the given message into the footer holder's text view; a null
 * message throws at construction.
 */
package com.cydedor.filedrop.lite.cells;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FooterModel extends CellModel<FooterViewHolder> {

    public FooterModel(final String message) {
        super();

        Intrinsics.checkParameterIsNotNull(message, "message");
        // The message is captured by the layout function, so every bind of this model shows the
        // same text.
        setLayout(new Function1<FooterViewHolder, Unit>() {
            public Unit invoke(FooterViewHolder viewHolder) {
                Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
                viewHolder.getMessage().setText(message);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public CellType getType() {
        return CellType.FOOTER;
    }
}
