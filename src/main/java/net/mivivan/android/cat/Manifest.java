package net.mivivan.android.cat;

public final class Manifest {

    public static final class permission {
        /**
         * Same permission string as the other three Manifest classes; change all together.
         */
        public static final String C2D_MESSAGE = "com.ralletec.basketballbattle.permission.C2D_MESSAGE";
    }
}
