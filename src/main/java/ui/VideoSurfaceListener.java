/*
 * Links the video TextureView's surface lifecycle to the fragment's local player. A new texture is
 * wrapped in a Surface and handed over, and a destroyed one is detached and released. Size changes
 * and teardown also switch the fragment's picture-in-picture handling on and off.
 */
package ui;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import app.playback3.PlaybackRouter;

public final class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
    public final MediaPlayerFragment fragment;

    public VideoSurfaceListener(MediaPlayerFragment mediaPlayerFragment) {
        this.fragment = mediaPlayerFragment;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        PlaybackRouter playbackRouter = this.fragment.playerController;
        TextureView textureView = this.fragment.videoView;
        Surface surface = new Surface(surfaceTexture);
        playbackRouter.localPlayer.setVideoSurface(textureView, surface);
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        PlaybackRouter playbackRouter = this.fragment.playerController;
        TextureView textureView = this.fragment.videoView;
        playbackRouter.localPlayer.setVideoSurface(textureView, null);
        surfaceTexture.release();
        MediaPlayerFragment.enterPictureInPicture(this.fragment, false);
        // Returning false tells TextureView that this listener releases the texture, which is why
        // release() is called above, after the player has dropped the surface.
        return false;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        MediaPlayerFragment.enterPictureInPicture(this.fragment, true);
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
