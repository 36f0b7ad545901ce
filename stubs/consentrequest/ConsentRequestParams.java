// Stand-in for the UMP consent SDK (not served here): ConsentRequestParameters and its builder.
package consentrequest;

public final class ConsentRequestParams extends l6.f_2 {
    public final boolean tagForUnderAgeOfConsent;

    public ConsentRequestParams(Builder builder) {
        tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
    }

    public static final class Builder {
        public boolean tagForUnderAgeOfConsent;
    }
}
