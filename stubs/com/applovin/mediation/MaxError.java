// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): an ad service that cannot be
// reached here. The SDK starts, but nothing ever fills: every load answers "no fill" on the main
// thread. Only the members this app uses.
package com.applovin.mediation;

public interface MaxError {
    /** The SDK's code for a request that found no ad. */
    int NO_FILL = 204;

    int getCode();

    String getMessage();
}
