// Stand-in for Adjust (com.adjust.sdk): the attribution handed out after start; only the fields this project reads.
package com.adjust.sdk;

public class AdjustAttribution {
    public String adid;
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String costType;
    public String costCurrency;
    public Double costAmount;
    public String fbInstallReferrer;

    AdjustAttribution() {
    }
}
