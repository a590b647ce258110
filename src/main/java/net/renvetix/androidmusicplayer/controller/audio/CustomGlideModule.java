/*
 * Subclasses the Glide type d_2 and overrides its method b.
 */
package net.renvetix.androidmusicplayer.controller.audio;

import com.bumptech.glide.d_2;

public class CustomGlideModule extends d_2 {
  @Override
  public final void b() {
    throw null;
  }
}
