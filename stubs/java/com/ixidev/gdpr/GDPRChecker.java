// Stand-in for the GDPR consent checker: it answers the consent that was last set, personalized until then.
package com.ixidev.gdpr;

public class GDPRChecker {
    private static Request request = Request.PERSONALIZED;

    public static Request getRequest() {
        return request;
    }

    public static void setRequest(Request consent) {
        request = consent;
    }

    public enum Request {
        PERSONALIZED, NON_PERSONALIZED
    }
}
