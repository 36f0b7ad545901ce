/*
 * A single-method interface, so a lambda or method reference can supply handleClick.
 */
package widget;

/** A target that handles a click by itself. */
public interface ClickHandler {
    void handleClick();
}
