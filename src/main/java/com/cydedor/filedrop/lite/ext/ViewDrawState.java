package com.cydedor.filedrop.lite.ext;

import com.cydedor.filedrop.lite.R;

/**
 * Each constant is a drawable state set. A negative entry requires that state to be absent, and an
 * empty set, as in normal, matches any state.
 */
public enum ViewDrawState {
    normal(){
        @Override
        public int[] getAttrState() {
            // Each call returns the same array instance, so writing into it changes the state for
            // every caller.
            return attrState;
        }

        private final int[] attrState = {};
    },
    dragOver {
        @Override
        public int[] getAttrState() {
            return this.attrState;
        }

        // Matches only when the view's drawable state includes this app-defined attribute.
        private final int[] attrState = new int[]{R.attr.state_drag_over};
    },
    disabled {
        @Override
        public int[] getAttrState() {
            return this.attrState;
        }

        private final int[] attrState = new int[]{-16842910};
    },
    pressed {
        @Override
        public int[] getAttrState() {
            return this.attrState;
        }

        private final int[] attrState = new int[]{16842919};
    },
    selected {
        @Override
        public int[] getAttrState() {
            return this.attrState;
        }

        private final int[] attrState = new int[]{16842913};
    },
    checked {
        @Override
        public int[] getAttrState() {
            return this.attrState;
        }

        private final int[] attrState = new int[]{16842912};
    },
    disabledSelected {
        @Override
        public int[] getAttrState() {
            return this.attrState;
        }

        private final int[] attrState = new int[]{-16842910, 16842913};
    },
    disabledChecked {
        @Override
        public int[] getAttrState() {
            return this.attrState;
        }

        private final int[] attrState = new int[]{-16842910, 16842912};
    },
    pressedSelected {
        @Override
        public int[] getAttrState() {
            return this.attrState;
        }

        private final int[] attrState = new int[]{16842919, 16842913};
    },
    pressedChecked {
        @Override
        public int[] getAttrState() {
            return this.attrState;
        }

        private final int[] attrState = new int[]{16842919, 16842912};
    }
        ;

    public abstract int[] getAttrState();

    ViewDrawState() {
    }

}
