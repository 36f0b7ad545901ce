// Stand-in for Play Billing (not served here): its event logger (logs nothing here).
package h2;

public final class BillingLogger {
    public void logFailure(Object event) {
    }

    public void logEvent(Object event) {
    }

    public void log(Object event) {
    }

    public void b(Object event) {
    }
}
