// Stand-in for Adjust (com.adjust.sdk): an event to track; only the members this project calls.
package com.adjust.sdk;

public class AdjustEvent {
    /**
     * The token is ignored here, unlike Adjust, whose event keeps it.
     */
    public AdjustEvent(String eventToken) {
    }
}
