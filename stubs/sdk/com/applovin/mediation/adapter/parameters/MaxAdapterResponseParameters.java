// Stand-in for AppLovin MAX's MaxAdapterResponseParameters (com.applovin.mediation.adapter.parameters): the
// network placement an ad is loaded for, and the server parameters (read for the reward).
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public interface MaxAdapterResponseParameters {
    String getThirdPartyAdPlacementId();

    Bundle getServerParameters();
}
