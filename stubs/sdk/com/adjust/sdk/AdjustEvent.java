// Stand-in for Adjust (com.adjust.sdk): an event to track, keeping its token; only the members this project calls.
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
