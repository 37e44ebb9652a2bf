// Stand-in for the SIP SDK: call media quality figures (none are read by the app).
package org.welrivel.api;

public class AbtoPhoneMediaQuality {
}
