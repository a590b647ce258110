/*
 * An ad listener whose e callback makes the player fragment's disable-ads button and its ad view
 * visible.
 */
package ui;

import android.view.View;

public final class AdsVisibilityTask extends com.google.android.gms.ads.AdListener {
  public final MediaPlayerFragment mediaPlayerFragment;

  public AdsVisibilityTask(MediaPlayerFragment mediaPlayerFragment) {
    super();
    this.mediaPlayerFragment = mediaPlayerFragment;
  }

  @Override
  public final void e() {
    mediaPlayerFragment.disableAdsButton.setVisibility(View.VISIBLE);
    mediaPlayerFragment.adView.setVisibility(View.VISIBLE);
  }
}
