// Stand-in for Play Core review (com.google.android.play.core.review): the token of one review flow; callers only pass it on.
package com.google.android.play.core.review;

public final class ReviewInfo {

    ReviewInfo() {
    }
}
