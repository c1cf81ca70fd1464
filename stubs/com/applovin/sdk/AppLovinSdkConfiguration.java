// Stand-in for AppLovin's AppLovinSdkConfiguration: the device's country; GDPR counts as applying in the EU/EEA.
package com.applovin.sdk;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The country comes from the default locale, lowercased. An empty country gives UNKNOWN, a listed
 * country gives APPLIES, and any other gives DOES_NOT_APPLY.
 */
public class AppLovinSdkConfiguration {
    private static final List<String> GDPR_COUNTRIES = Arrays.asList("at", "be", "bg", "ch", "cy", "cz", "de", "dk",
            "ee", "es", "fi", "fr", "gb", "gr", "hr", "hu", "ie", "is", "it", "li", "lt", "lu", "lv", "mt", "nl", "no",
            "pl", "pt", "ro", "se", "si", "sk");

    public enum ConsentDialogState {
        UNKNOWN, APPLIES, DOES_NOT_APPLY
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }

    public ConsentDialogState getConsentDialogState() {
        String country = getCountryCode();
        if (country.isEmpty()) return ConsentDialogState.UNKNOWN;
        return GDPR_COUNTRIES.contains(country) ? ConsentDialogState.APPLIES : ConsentDialogState.DOES_NOT_APPLY;
    }
}
