/*
 * Defines the four folder item sizes a user can pick, each carrying its own icon, label, progress
 * indicator and margin dimensions in pixels. Each constant converts its dp values through
 * DisplayUtils and reads its display name from the shared application's string resources when the
 * enum class is first initialized. The application must therefore be set up before any IconSize is
 * touched, and these values are never recomputed later. Selector maps the ordinal stored in
 * FilePreference back to a constant, which makes the declaration order part of the saved setting.
 */
package com.cydedor.filedrop.lite.icon;

import com.cydedor.filedrop.lite.FileDropApplication;
import com.cydedor.filedrop.lite.R;
import com.cydedor.filedrop.lite.ext.DisplayUtils;
import com.cydedor.filedrop.lite.preference2.FilePreference;

public enum IconSize {

    /**
     * Smallest size: a 40 dp square icon with 8 dp horizontal and 5 dp vertical margins. The name
     * is 30 dp tall and the progress indicator 20 by 20 dp, as in every size.
     */
    EXTRA_SMALL {
        private final int iconWidthInPixel = DisplayUtils.INSTANCE.pxFromDp(40f);
        private final int iconHeightInPixel = DisplayUtils.INSTANCE.pxFromDp(40f);
        private final int nameHeightInPixel = DisplayUtils.INSTANCE.pxFromDp(30f);
        private final int progressWidthInPixel = DisplayUtils.INSTANCE.pxFromDp(20f);
        private final int progressHeightInPixel = DisplayUtils.INSTANCE.pxFromDp(20f);
        private final int horizontalMarginInPixel = DisplayUtils.INSTANCE.pxFromDp(8f);
        private final int verticalMarginInPixel = DisplayUtils.INSTANCE.pxFromDp(5f);
        private final String sizeName = FileDropApplication.Companion.getShared().getString(R.string.file_icon_size_extra_small);

        // Returns the label resolved at class initialization, so a later locale change does not
        // alter it while the process lives.
        @Override
        public String getSizeName() {
            return sizeName;
        }

        @Override
        public int getIconWidthInPixel() {
            return iconWidthInPixel;
        }

        @Override
        public int getIconHeightInPixel() {
            return iconHeightInPixel;
        }

        @Override
        public int getNameHeightInPixel() {
            return nameHeightInPixel;
        }

        @Override
        public int getProgressWidthInPixel() {
            return progressWidthInPixel;
        }

        @Override
        public int getProgressHeightInPixel() {
            return progressHeightInPixel;
        }

        @Override
        public int getHorizontalMarginInPixel() {
            return horizontalMarginInPixel;
        }

        @Override
        public int getVerticalMarginInPixel() {
            return verticalMarginInPixel;
        }
    },

    /**
     * A 50 dp icon; the horizontal margin widens to 10 dp while the vertical margin stays at 5 dp.
     */
    SMALL {
        private final int iconWidthInPixel = DisplayUtils.INSTANCE.pxFromDp(50f);
        private final int iconHeightInPixel = DisplayUtils.INSTANCE.pxFromDp(50f);
        private final int nameHeightInPixel = DisplayUtils.INSTANCE.pxFromDp(30f);
        private final int progressWidthInPixel = DisplayUtils.INSTANCE.pxFromDp(20f);
        private final int progressHeightInPixel = DisplayUtils.INSTANCE.pxFromDp(20f);
        private final int horizontalMarginInPixel = DisplayUtils.INSTANCE.pxFromDp(10f);
        private final int verticalMarginInPixel = DisplayUtils.INSTANCE.pxFromDp(5f);
        private final String sizeName = FileDropApplication.Companion.getShared().getString(R.string.file_icon_size_small);

        @Override
        public String getSizeName() {
            return sizeName;
        }

        @Override
        public int getIconWidthInPixel() {
            return iconWidthInPixel;
        }

        @Override
        public int getIconHeightInPixel() {
            return iconHeightInPixel;
        }

        @Override
        public int getNameHeightInPixel() {
            return nameHeightInPixel;
        }

        @Override
        public int getProgressWidthInPixel() {
            return progressWidthInPixel;
        }

        @Override
        public int getProgressHeightInPixel() {
            return progressHeightInPixel;
        }

        @Override
        public int getHorizontalMarginInPixel() {
            return horizontalMarginInPixel;
        }

        @Override
        public int getVerticalMarginInPixel() {
            return verticalMarginInPixel;
        }
    },

    /**
     * A 60 dp icon with 10 dp and 5 dp margins. This is the constant chosen when no size is
     * stored.
     */
    DEFAULT {
        private final int iconWidthInPixel = DisplayUtils.INSTANCE.pxFromDp(60f);
        private final int iconHeightInPixel = DisplayUtils.INSTANCE.pxFromDp(60f);
        private final int nameHeightInPixel = DisplayUtils.INSTANCE.pxFromDp(30f);
        private final int progressWidthInPixel = DisplayUtils.INSTANCE.pxFromDp(20f);
        private final int progressHeightInPixel = DisplayUtils.INSTANCE.pxFromDp(20f);
        private final int horizontalMarginInPixel = DisplayUtils.INSTANCE.pxFromDp(10f);
        private final int verticalMarginInPixel = DisplayUtils.INSTANCE.pxFromDp(5f);
        private final String sizeName = FileDropApplication.Companion.getShared().getString(R.string.file_icon_size_default);

        @Override
        public String getSizeName() {
            return sizeName;
        }

        @Override
        public int getIconWidthInPixel() {
            return iconWidthInPixel;
        }

        @Override
        public int getIconHeightInPixel() {
            return iconHeightInPixel;
        }

        @Override
        public int getNameHeightInPixel() {
            return nameHeightInPixel;
        }

        @Override
        public int getProgressWidthInPixel() {
            return progressWidthInPixel;
        }

        @Override
        public int getProgressHeightInPixel() {
            return progressHeightInPixel;
        }

        @Override
        public int getHorizontalMarginInPixel() {
            return horizontalMarginInPixel;
        }

        @Override
        public int getVerticalMarginInPixel() {
            return verticalMarginInPixel;
        }
    },

    /**
     * An 80 dp icon; the only size whose vertical margin grows, to 10 dp.
     */
    LARGE {
        private final int iconWidthInPixel = DisplayUtils.INSTANCE.pxFromDp(80f);
        private final int iconHeightInPixel = DisplayUtils.INSTANCE.pxFromDp(80f);
        private final int nameHeightInPixel = DisplayUtils.INSTANCE.pxFromDp(30f);
        private final int progressWidthInPixel = DisplayUtils.INSTANCE.pxFromDp(20f);
        private final int progressHeightInPixel = DisplayUtils.INSTANCE.pxFromDp(20f);
        private final int horizontalMarginInPixel = DisplayUtils.INSTANCE.pxFromDp(10f);
        private final int verticalMarginInPixel = DisplayUtils.INSTANCE.pxFromDp(10f);
        private final String sizeName = FileDropApplication.Companion.getShared().getString(R.string.file_icon_size_large);

        @Override
        public String getSizeName() {
            return sizeName;
        }

        @Override
        public int getIconWidthInPixel() {
            return iconWidthInPixel;
        }

        @Override
        public int getIconHeightInPixel() {
            return iconHeightInPixel;
        }

        @Override
        public int getNameHeightInPixel() {
            return nameHeightInPixel;
        }

        @Override
        public int getProgressWidthInPixel() {
            return progressWidthInPixel;
        }

        @Override
        public int getProgressHeightInPixel() {
            return progressHeightInPixel;
        }

        @Override
        public int getHorizontalMarginInPixel() {
            return horizontalMarginInPixel;
        }

        @Override
        public int getVerticalMarginInPixel() {
            return verticalMarginInPixel;
        }
    }
    /**
     * Constants are looked up by ordinal, so inserting or reordering them changes which size a
     * stored preference selects. Adding new constants at the end keeps existing stored values
     * pointing at the same sizes.
     */
    ;

    /**
     * Static accessor object, reached as IconSize.Companion.getCurrentSize().
     */
    public static final Selector Companion = new Selector();

    /**
     * Each constant overrides all eight getters with values fixed at construction; none of them
     * computes anything when called.
     */
    public abstract String getSizeName();
    public abstract int getIconWidthInPixel();
    public abstract int getIconHeightInPixel();
    public abstract int getNameHeightInPixel();
    public abstract int getProgressWidthInPixel();
    public abstract int getProgressHeightInPixel();
    public abstract int getHorizontalMarginInPixel();
    public abstract int getVerticalMarginInPixel();

    public static final class Selector {
        private Selector() {
        }

        // The stored ordinal is read with DEFAULT's ordinal as the fallback.
        public IconSize getCurrentSize() {
            // Example: with nothing stored, the fallback 2 (DEFAULT's ordinal) selects
            // values()[2], which is DEFAULT; a stored 0 selects EXTRA_SMALL. A stored number
            // outside 0 to 3 throws ArrayIndexOutOfBoundsException, since values() holds four
            // constants. values() also builds a fresh array on each call.
            return IconSize.values()[FilePreference.Companion.getShared().getFolderItemSize().get(IconSize.DEFAULT.ordinal())];
        }
    }
}
