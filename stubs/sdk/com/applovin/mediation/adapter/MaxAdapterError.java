// Stand-in for AppLovin MAX's MaxAdapterError (com.applovin.mediation.adapter): the MAX error constants an
// adapter maps to, and an error that also carries the third-party network's code and message.
package com.applovin.mediation.adapter;

public class MaxAdapterError {

    public static final MaxAdapterError UNSPECIFIED = new MaxAdapterError(-5200, "Unspecified error");
    public static final MaxAdapterError BAD_REQUEST = new MaxAdapterError(-5201, "Bad request");
    public static final MaxAdapterError INVALID_CONFIGURATION = new MaxAdapterError(-5202, "Invalid configuration");
    public static final MaxAdapterError NO_CONNECTION = new MaxAdapterError(-5203, "No connection");
    public static final MaxAdapterError INTERNAL_ERROR = new MaxAdapterError(-5204, "Internal error");
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(204, "No fill");

    private final int errorCode;
    private final String errorMessage;
    private final int thirdPartyErrorCode;
    private final String thirdPartyErrorMessage;

    public MaxAdapterError(int errorCode, String errorMessage, int thirdPartyErrorCode, String thirdPartyErrorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.thirdPartyErrorCode = thirdPartyErrorCode;
        this.thirdPartyErrorMessage = thirdPartyErrorMessage;
    }

    private MaxAdapterError(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, 0, "");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMessage
                + " (network: " + thirdPartyErrorCode + " " + thirdPartyErrorMessage + ")";
    }
}
