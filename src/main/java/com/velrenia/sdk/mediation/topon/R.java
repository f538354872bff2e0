package com.velrenia.sdk.mediation.topon;

public final class R {

    private R() {
    }
}
