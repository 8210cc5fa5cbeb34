package com.evsafen.ui.view;

/**
 * Ad stand-in: no ad SDK is used, so no native ad row is ever shown and these do nothing.
 */
public class JieUINativeAdViewHolder {

    public void enableTopMedia() {
    }

    public void enableBottomMedia() {
    }
}
