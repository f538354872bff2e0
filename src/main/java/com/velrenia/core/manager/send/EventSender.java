package com.velrenia.core.manager.send;

import android.content.Context;

import com.velrenia.core.manager.UrlProvider;
import com.velrenia.core.manager.item.TrackItem;

import org.json.JSONArray;

import java.util.List;

/**
 * Sends TK entries over HTTP to the TK address.
 */
public final class EventSender extends HttpSender {

    private final List<TrackItem> items;

    public EventSender(Context context, int tcpTkDaType, List<TrackItem> items) {
        super(context, tcpTkDaType);
        this.items = items;
    }

    @Override
    protected String getUrl() {
        return UrlProvider.getTkUrl();
    }

    @Override
    protected JSONArray getData() {
        JSONArray array = new JSONArray();
        for (TrackItem item : items) {
            array.put(item.toJson());
        }
        return array;
    }
}
