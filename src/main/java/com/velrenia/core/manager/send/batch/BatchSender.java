package com.velrenia.core.manager.send.batch;

import com.velrenia.core.manager.send.HttpSender;

import org.json.JSONArray;

import java.util.List;

/**
 * Sends DA events (each a JSON object's text) over the TCP channel.
 */
public final class BatchSender extends TcpSender {

    private final List<String> jsonItems;

    public BatchSender(List<String> jsonItems) {
        this.jsonItems = jsonItems;
    }

    @Override
    protected String getKind() {
        return "da";
    }

    @Override
    protected JSONArray getData() {
        return HttpSender.toArray(jsonItems);
    }
}
