/*
 * Enums with fixed integer codes that the SDK keeps as plain ints in ApiConfig and BaseFragment.
 */
package com.vnptit.idg.sdk.utils;

public class SDKEnum {
    /**
     * The document kinds; getValue() is what ApiConfig.documentType holds.
     */
    public enum DocumentTypeEnum {
        /**
         * Stored values are these codes, not the constants, so renumbering one changes what an
         * already stored value means.
         */
        IDENTITY_CARD(0), PASSPORT(1), DRIVER_LICENSE(2), MILITARY_CARD(3);

        private final int value;

        DocumentTypeEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The screens; getValue() is what BaseFragment.currentFragment holds.
     */
    public enum UIFragmentEnum {
        REAR(1);

        private final int value;

        UIFragmentEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
