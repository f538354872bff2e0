/*
 * Immutable holder of four error strings set in the constructor without checks, so any of them may
 * be null.
 */
package com.velrenia.core.api;

/**
 * An Ofm error: the mediation's own code and message, plus the code and message of the ad
 * platform behind it (empty when the error is the mediation's own).
 */
public class OfmAdError {

    private final String code;
    private final String msg;
    private final String platformCode;
    private final String platformMsg;

    public OfmAdError(String code, String msg, String platformCode, String platformMsg) {
        this.code = code;
        this.msg = msg;
        this.platformCode = platformCode;
        this.platformMsg = platformMsg;
    }

    public String getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }

    public String getPlatformErrorCode() {
        return platformCode;
    }

    public String getPlatformErrorMsg() {
        return platformMsg;
    }

    @Override
    public String toString() {
        // Example: ("2001", "timeout", "", "") gives code:[ 2001 ]desc:[ timeout ]platformCode:[
        // ]platformMSG:[  ]; a null part prints as null.
        return "code:[ " + code + " ]desc:[ " + msg + " ]platformCode:[ " + platformCode + " ]platformMSG:[ " + platformMsg + " ]";
    }
}
