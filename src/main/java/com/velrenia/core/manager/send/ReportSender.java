/*
 * Wraps a list of JSON texts for HttpSender and sends them to the address UrlProvider.getDaUrl
 * gives. The caller's tcp_tk_da_type value and the items, turned into an array by
 * HttpSender.toArray, go to the superclass.
 */
package com.velrenia.core.manager.send;

import android.content.Context;

import com.velrenia.core.manager.UrlProvider;

import java.util.List;

/**
 * Sends DA events (each a JSON object's text) over HTTP to the DA address.
 */
public final class ReportSender extends HttpSender {

    public ReportSender(Context context, int tcpTkDaType, List<String> jsonItems) {
        super(tcpTkDaType, UrlProvider.getDaUrl(), toArray(jsonItems));
    }
}
