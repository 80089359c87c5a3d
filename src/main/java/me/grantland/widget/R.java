package me.grantland.widget;

public final class R {

    public static final class styleable {
        public static final int[] AutofitTextView = {2130837765, 2130837786, 2130837825};
        /**
         * These constants index the AutofitTextView array as 0, 1 and 2.
         */
        public static final int AutofitTextView_minTextSize = 0;
        public static final int AutofitTextView_precision = 1;
        public static final int AutofitTextView_sizeToFit = 2;
    }
}
