package com.velrenia.sdk;

public final class R {

    private R() {
    }
}
