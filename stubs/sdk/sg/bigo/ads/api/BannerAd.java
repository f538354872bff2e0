// Stand-in for Bigo Ads' BannerAd (sg.bigo.ads.api): only the members this project calls.
package sg.bigo.ads.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class BannerAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout view;
    private AdInteractionListener listener;
    private boolean impressed;
    private boolean destroyed;

    /** The view is sized for the requested ad size; its first attach to a window is the impression. */
    BannerAd(Context context, AdSize size) {
        float density = context.getResources().getDisplayMetrics().density;
        // An empty FrameLayout of the requested size with no creative inside; Bigo's banner
        // renders the served ad in its view.
        view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                Math.round(size.width * density), Math.round(size.height * density)));
        view.setOnClickListener(v -> report(() -> listener.onAdClicked()));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!impressed) {
                    impressed = true;
                    report(() -> listener.onAdImpression());
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View adView() {
        return view;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        view.removeAllViews();
    }

    private void report(Runnable event) {
        handler.post(() -> {
            if (!destroyed && listener != null) {
                event.run();
            }
        });
    }
}
