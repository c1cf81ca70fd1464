// Stand-in for AppLovin MAX's MaxError: code and message of a failed load or display.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
