/*
 * Abstract random source whose subclasses supply the java.util.Random instance.
 */
package app.random;

import java.util.Random;

public abstract class RandomSource extends RandomSourceBase {
    public abstract Random createRandom();
}
