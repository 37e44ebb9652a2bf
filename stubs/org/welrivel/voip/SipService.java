// Stand-in for the SIP SDK: the pj string helper of its SIP service.
package org.welrivel.voip;

public final class SipService {

    private SipService() {
    }

    public static String pjStrToString(String pjStr) {
        // Returns its argument unchanged.
        return pjStr;
    }
}
