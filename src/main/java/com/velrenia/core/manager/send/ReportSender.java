package com.velrenia.core.manager.send;

import android.content.Context;

import com.velrenia.core.manager.UrlProvider;

import org.json.JSONArray;

import java.util.List;

/**
 * Sends DA events (each a JSON object's text) over HTTP to the DA address.
 */
public final class ReportSender extends HttpSender {

    private final List<String> jsonItems;

    public ReportSender(Context context, int tcpTkDaType, List<String> jsonItems) {
        super(context, tcpTkDaType);
        this.jsonItems = jsonItems;
    }

    @Override
    protected String getUrl() {
        return UrlProvider.getDaUrl();
    }

    @Override
    protected JSONArray getData() {
        return toArray(jsonItems);
    }
}
