// Stand-in for AppLovin MAX's MaxError (com.applovin.mediation): code, message and load-failure info; no
// mediated network is involved, so its code is 0 and its message empty.
package com.applovin.mediation;

public final class MaxError {

    private final int code;
    private final String message;
    private final String adLoadFailureInfo;

    public MaxError(int code, String message, String adLoadFailureInfo) {
        this.code = code;
        this.message = message;
        this.adLoadFailureInfo = adLoadFailureInfo;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Fixed at 0 here, unlike MAX, which reports the mediated network's own code.
     */
    public int getMediatedNetworkErrorCode() {
        return 0;
    }

    public String getMediatedNetworkErrorMessage() {
        return "";
    }

    public String getAdLoadFailureInfo() {
        return adLoadFailureInfo;
    }
}
