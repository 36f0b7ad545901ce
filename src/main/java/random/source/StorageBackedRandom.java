/*
 * A RandomProvider whose Random is whatever the storage holder currently holds.
 */
package random.source;

import runtime.Assertions;

import java.util.Random;

public final class StorageBackedRandom extends RandomProvider {
    public final ThreadLocalHolder storage = new ThreadLocalHolder();

    public StorageBackedRandom() {
    }

    @Override
    public final Random getRandom() {
        Object obj = this.storage.get();
        // A null held value fails the check, named "implStorage.get()", before the cast.
        Assertions.checkNotNull(obj, "implStorage.get()");
        return (Random) obj;
    }
}
