/*
 * Holds slot type codes 1 through 7 as int constants in a final nested class that has no instances
 * outside this package.
 */
package app.ads;

public final class SlotTypes {

    public static final class SlotType {

        protected SlotType() {
        }


        /**
         * Compile-time constants are inlined, so declaring this before them still yields 1 to 7,
         * not zeros.
         */
        private static final int[] VALUES = new int[]{
                SlotType.VALUE_1, SlotType.VALUE_2, SlotType.VALUE_3, SlotType.VALUE_4, SlotType.VALUE_5, SlotType.VALUE_6, SlotType.VALUE_7
        };


        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
        public static final int VALUE_4 = 4;
        public static final int VALUE_5 = 5;
        public static final int VALUE_6 = 6;
        public static final int VALUE_7 = 7;

    }

}
