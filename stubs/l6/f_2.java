// Stand-in for the UMP consent SDK (not served here): ConsentRequestParameters.
package l6;

public class f_2 {
}
