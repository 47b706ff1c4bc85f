package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity;
        public static final int CoordinatorLayout_Layout_layout_anchor;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity;
        public static final int CoordinatorLayout_Layout_layout_behavior;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges;
        public static final int CoordinatorLayout_Layout_layout_insetEdge;
        public static final int CoordinatorLayout_Layout_layout_keyline;
        public static final int CoordinatorLayout_keylines;
        public static final int CoordinatorLayout_statusBarBackground;
        public static final int[] CoordinatorLayout;
        public static final int[] CoordinatorLayout_Layout;

        static {
            CoordinatorLayout_Layout_android_layout_gravity = 0;
            CoordinatorLayout_Layout_layout_anchor = 1;
            CoordinatorLayout_Layout_layout_anchorGravity = 2;
            CoordinatorLayout_Layout_layout_behavior = 3;
            CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
            CoordinatorLayout_Layout_layout_insetEdge = 5;
            CoordinatorLayout_Layout_layout_keyline = 6;
            CoordinatorLayout_keylines = 0;
            CoordinatorLayout_statusBarBackground = 1;
            CoordinatorLayout = new int[]{2130903533, 2130903876};
            CoordinatorLayout_Layout = new int[]{16842931, 2130903543, 2130903544, 2130903545, 2130903590, 2130903599, 2130903600};
        }

        private styleable() {
        }
    }

    public static final class id {
        public static final int bottom = 2131230822;
        public static final int end = 2131230929;
        public static final int left = 2131231017;
        public static final int none = 2131231131;
        public static final int right = 2131231183;
        public static final int start = 2131231254;
        public static final int top = 2131231318;

        private id() {
        }
    }

    public static final class attr {
        public static final int keylines = 2130903533;
        public static final int layout_anchor = 2130903543;
        public static final int layout_anchorGravity = 2130903544;
        public static final int layout_behavior = 2130903545;
        public static final int layout_dodgeInsetEdges = 2130903590;
        public static final int layout_insetEdge = 2130903599;
        public static final int layout_keyline = 2130903600;
        public static final int coordinatorLayoutStyle;
        public static final int statusBarBackground = 2130903876;

        static {
            coordinatorLayoutStyle = 2130903287;
        }

        private attr() {
        }
    }

    public static final class style {
        public static final int Widget_Support_CoordinatorLayout;

        static {
            Widget_Support_CoordinatorLayout = 2131821336;
        }

        private style() {
        }
    }
}
