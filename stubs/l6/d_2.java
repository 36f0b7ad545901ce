// Stand-in for the UMP consent SDK (not served here): the consent information update's success listener.
package l6;

public interface d_2 {
    void b();
}
