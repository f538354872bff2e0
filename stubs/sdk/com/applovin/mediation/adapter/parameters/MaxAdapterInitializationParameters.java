// Stand-in for AppLovin MAX's MaxAdapterInitializationParameters (com.applovin.mediation.adapter.parameters):
// the server parameters an adapter is initialised with.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public interface MaxAdapterInitializationParameters {
    Bundle getServerParameters();
}
