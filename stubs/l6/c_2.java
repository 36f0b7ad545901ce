// Stand-in for the UMP consent SDK (not served here): the consent information update's failure listener.
package l6;

public interface c_2 {
    void c(g_2 error);
}
