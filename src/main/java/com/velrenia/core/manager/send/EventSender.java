/*
 * Builds a TK batch for the TK address; the entries are turned into a JSON array once, when the
 * sender is made, and the inherited send does the rest.
 */
package com.velrenia.core.manager.send;

import android.content.Context;

import com.velrenia.core.manager.UrlProvider;
import com.velrenia.core.manager.item.TrackItem;

import java.util.List;

/**
 * Sends TK entries over HTTP to the TK address.
 */
public final class EventSender extends HttpSender {

    public EventSender(Context context, int tcpTkDaType, List<TrackItem> items) {
        // getTkUrl is read when the sender is made, so a later change of address does not affect
        // this batch.
        super(tcpTkDaType, UrlProvider.getTkUrl(), toArray(items));
    }
}
