/*
 * Abstract source of int values, with a shared Default instance that forwards each call to the
 * source obtained from SystemRandomSource.
 */
package random.source;

import platform.SystemRandomSource;

import java.io.Serializable;

public abstract class RandomSource {
    public static final Default DEFAULT = new Default();
    public static final RandomSource DEFAULT_SOURCE = SystemRandomSource.INSTANCE.defaultSource();

    public abstract int nextValue();

    public RandomSource() {
    }

    // delegates to the platform's default source
    public static final class Default extends RandomSource implements Serializable {
        /**
         * Reads DEFAULT_SOURCE at call time, not at construction.
         */
        @Override
        public final int nextValue() {
            return RandomSource.DEFAULT_SOURCE.nextValue();
        }
    }
}
