/*
 * Scrolls the path list to the last segment of the hierarchy captured when FileModelProperty
 * posted it. For example, four segments scroll to index 3 and a null hierarchy scrolls to 0.
 */
package com.cydedor.filedrop.lite.view.folderview;

import java.util.List;

final class ScrollToEndRunnable implements Runnable {

    final List pathHierarchy;
    final FileModelProperty fileModelProperty;

    ScrollToEndRunnable(List pathHierarchy, FileModelProperty fileModelProperty) {
        this.pathHierarchy = pathHierarchy;
        this.fileModelProperty = fileModelProperty;
    }

    @Override
    public final void run() {

        this.fileModelProperty.view.getPathView().smoothScrollToPosition(pathHierarchy != null? pathHierarchy.size() - 1 : 0);

    }
}
