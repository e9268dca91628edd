/*
 * Names combinations of view drawable states and gives each one the attribute-state array for it,
 * in the form used by Android state lists. Each constant holds its own fixed array and returns it
 * from getAttrState. A negative attribute id means that state must be absent, so -state_enabled
 * matches a disabled view.
 */
package com.cydedor.filedrop.lite.ext;

import com.cydedor.filedrop.lite.R;

public enum ViewDrawState {
    normal(){
        @Override
        public int[] getAttrState() {
            // An empty state array matches any view state in a state list, so normal works as the
            // catch-all entry and belongs last.
            return attrState;
        }

        private final int[] attrState = {};
    },
    dragOver {
        @Override
        public int[] getAttrState() {
            return this.attrState;
        }

        // state_drag_over comes from the app's own R, unlike the platform attributes the other
        // constants use.
        private final int[] attrState = new int[]{R.attr.state_drag_over};
    },
    disabled {
        @Override
        public int[] getAttrState() {
            return this.attrState;
        }

        private final int[] attrState = new int[]{-android.R.attr.state_enabled};
    },
    pressed {
        @Override
        public int[] getAttrState() {
            return this.attrState;
        }

        private final int[] attrState = new int[]{android.R.attr.state_pressed};
    },
    selected {
        @Override
        public int[] getAttrState() {
            return this.attrState;
        }

        private final int[] attrState = new int[]{android.R.attr.state_selected};
    },
    checked {
        @Override
        public int[] getAttrState() {
            return this.attrState;
        }

        private final int[] attrState = new int[]{android.R.attr.state_checked};
    },
    disabledSelected {
        @Override
        public int[] getAttrState() {
            return this.attrState;
        }

        private final int[] attrState = new int[]{-android.R.attr.state_enabled, android.R.attr.state_selected};
    },
    disabledChecked {
        @Override
        public int[] getAttrState() {
            return this.attrState;
        }

        private final int[] attrState = new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked};
    },
    pressedSelected {
        @Override
        public int[] getAttrState() {
            return this.attrState;
        }

        private final int[] attrState = new int[]{android.R.attr.state_pressed, android.R.attr.state_selected};
    },
    pressedChecked {
        @Override
        public int[] getAttrState() {
            return this.attrState;
        }

        private final int[] attrState = new int[]{android.R.attr.state_pressed, android.R.attr.state_checked};
    }
        ;

    /**
     * The stored array itself is returned, not a copy, so a caller that writes into it changes the
     * constant for every later caller.
     */
    public abstract int[] getAttrState();

    ViewDrawState() {
    }

}
