// Stand-in for Google Mobile Ads (not served here): OnInitializationCompleteListener.
package l3;

public interface b_2 {
    void a();
}
