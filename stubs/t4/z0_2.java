// Stand-in for the UMP consent SDK (not served here): a provider of one of the form's parts.
package t4;

public interface z0_2 {
    Object b();
}
