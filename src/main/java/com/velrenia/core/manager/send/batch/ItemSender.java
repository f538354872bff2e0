/*
 * Feeds TrackItem entries into TcpSender under the kind "tk". HttpSender.toArray turns the list
 * into the JSON array that is sent.
 */
package com.velrenia.core.manager.send.batch;

import com.velrenia.core.manager.item.TrackItem;
import com.velrenia.core.manager.send.HttpSender;

import java.util.List;

/**
 * Sends TK entries over the TCP channel.
 */
public final class ItemSender extends TcpSender {

    public ItemSender(List<TrackItem> items) {
        super("tk", HttpSender.toArray(items));
    }
}
