package com.velrenia.core.manager.send.batch;

import com.velrenia.core.manager.item.TrackItem;

import org.json.JSONArray;

import java.util.List;

/**
 * Sends TK entries over the TCP channel.
 */
public final class ItemSender extends TcpSender {

    private final List<TrackItem> items;

    public ItemSender(List<TrackItem> items) {
        this.items = items;
    }

    @Override
    protected String getKind() {
        return "tk";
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
