package com.velrenia.sdk.mediation.max;

public final class R {

    private R() {
    }
}
