/*
 * Stand-in for the host ad library's rewarded-video callbacks (com.daltedex.dialer commercial
 * library, not part of this module).
 */
package com.daltedex.dialer.commercial.strategy.interfaces;

public interface IRwardAdListener {

    void onAdShow();

    void onAdVideoBarClick();

    void onVideoError();

    void onVideoComplete();

    void onSkippedVideo();

    void onAdClose();
}
