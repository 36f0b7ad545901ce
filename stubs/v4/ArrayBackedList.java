// Stand-in for Play Billing (not served here): its empty immutable list.
package v4;

import java.util.Collections;
import java.util.List;

public final class ArrayBackedList {
    public static final List EMPTY = Collections.emptyList();
}
