// Stand-in for TopOn's ATNativeImageView (com.anythink.nativead.api): only the members this project calls.
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {

    public ATNativeImageView(Context context) {
        super(context);
    }

    public ATNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing is downloaded: a non-empty url shows an opaque colour derived from it, an empty one clears the image. */
    public void setImage(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
        } else {
            setImageDrawable(new ColorDrawable(0xFF000000 | url.hashCode()));
        }
    }
}
