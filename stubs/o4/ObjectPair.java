// Stand-in for Play Billing (not served here): the pair that holds the purchases receiver and its context.
package o4;

public final class ObjectPair {
    public final Object first;
    public final Object second;

    public ObjectPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
