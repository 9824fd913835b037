package com.raldetra.sans_key;

public final class Manifest {

    /**
     * Permission necessary to receive GCM intents.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.raldetra.onamhandbook.permission.C2D_MESSAGE";
    }

}
