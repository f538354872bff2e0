/*
 * A Handler bound to the main looper, so the messages it handles run on the UI thread whichever
 * thread creates it.
 */
package com.tortaren.sdk.tool.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * A page's message handler, on the main thread.
 */
public class MessageHandler extends Handler {

    public MessageHandler() {
        super(Looper.getMainLooper());
    }
}
