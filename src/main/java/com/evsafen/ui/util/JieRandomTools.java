package com.evsafen.ui.util;

import java.util.Random;

public class JieRandomTools {

    private static final Random random = new Random();

    /** A fair coin flip. */
    public static boolean getHalfProbability() {
        return random.nextBoolean();
    }
}
