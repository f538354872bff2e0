/*
 * Wraps one ext_info object that holds a network name and a network placement as two strings.
 */
package com.tortaren.sdk.tool.model;

public class QfqTopOnOriginInfo {

    private ExtInfo ext_info;

    public ExtInfo getExt_info() {
        return ext_info;
    }

    public void setExt_info(ExtInfo ext_info) {
        this.ext_info = ext_info;
    }

    /**
     * Inner (non-static) class; its fields keep their capitalised names, so the setters assign
     * them without this.
     */
    public class ExtInfo{

        private String NetworkName;
        private String NetworkPlacement;

        public String getNetworkName() {
            return NetworkName;
        }

        public String getNetworkPlacement() {
            return NetworkPlacement;
        }

        public void setNetworkName(String networkName) {
            NetworkName = networkName;
        }

        public void setNetworkPlacement(String networkPlacement) {
            NetworkPlacement = networkPlacement;
        }
    }
}
