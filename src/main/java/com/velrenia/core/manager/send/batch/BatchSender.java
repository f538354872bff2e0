/*
 * Feeds DA JSON texts into TcpSender under the kind "da". HttpSender.toArray turns the list into
 * the array that is sent.
 */
package com.velrenia.core.manager.send.batch;

import com.velrenia.core.manager.send.HttpSender;

import java.util.List;

/**
 * Sends DA events (each a JSON object's text) over the TCP channel.
 */
public final class BatchSender extends TcpSender {

    public BatchSender(List<String> jsonItems) {
        super("da", HttpSender.toArray(jsonItems));
    }
}
