/*
 * Reuses everything from MaxOfmBannerAdapter and changes only how the loaded ad is handed to a
 * native renderer.
 */
package com.velrenia.ofm_mediation_adapter.max;

import android.view.View;
import android.view.ViewGroup;

import com.velrenia.nativead.api.OfmFeedInfo;

/**
 * A native ad as the banner adapter's MAX view (an MREC for a placement of unit_type "1"): the
 * renderer gets it as the whole, already rendered media view, with no texts or images of its own.
 */
public class MaxOfmNativeAdapter extends MaxOfmBannerAdapter {

    @Override
    public OfmFeedInfo getFeedInfo() {
        // A new OfmFeedInfo on each call. It reads mBannerView when getAdMediaView runs, so it
        // returns whatever view the parent holds at that moment.
        return new OfmFeedInfo() {
            @Override
            public View getAdMediaView(ViewGroup parent, int width) {
                // Ignores width and parent: the MAX view is returned at whatever size the banner
                // adapter gave it.
                return mBannerView;
            }

            @Override
            public boolean isNativeExpress() {
                // True goes with the empty strings below: all the content is inside the returned
                // view.
                return true;
            }

            @Override
            public View getAdIconView() {
                // A null icon view together with an empty icon URL leaves no icon to show.
                return null;
            }

            @Override
            public String getIconImageUrl() {
                return "";
            }

            @Override
            public String getAdChoiceIconUrl() {
                return "";
            }

            @Override
            public String getMainImageUrl() {
                return "";
            }

            @Override
            public String getTitle() {
                return "";
            }

            @Override
            public String getDescriptionText() {
                return "";
            }

            @Override
            public String getCallToActionText() {
                return "";
            }

            @Override
            public String getAdFrom() {
                return "";
            }
        };
    }
}
