// Base of a banner row shown by XBanner: it tells the banner which image to show.
package com.valvanor.cloud.widget.xbanner.entity;

public abstract class SimpleBannerInfo {

    /**
     * The image to load for this row (usually its URL).
     */
    public abstract Object getXBannerUrl();
}
