package app.playback3;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import player.BasePlayer;

/**
 * Task to resize the player's view to the screen width with a height of targetHeight/aspectWidth of it.
 * If the target height exceeds half of the screen height, the view height is limited to half of the screen.
 */
public final class ViewResizeTask implements Runnable
{
	public final int targetHeight;
	public final int aspectWidth;
	@NonNull
	public final AudioPlayer owner;

	public ViewResizeTask(@NonNull AudioPlayer owner, final int targetHeight, int aspectWidth)
	{
		this.owner = owner;
		this.targetHeight = targetHeight;
		this.aspectWidth = aspectWidth;
	}

	@Override
	public final void run()
	{
		final BasePlayer player = this.owner;
		final WindowManager windowManager =
				(WindowManager) ((View) player.videoView).getContext().getSystemService(Context.WINDOW_SERVICE);
		final DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);

		int scrWidth = metrics.widthPixels;
		int scrHeight = metrics.heightPixels;

		int newWidth = scrWidth;
		// Integer math truncates, e.g. a 1080 px wide screen with targetHeight 9 and aspectWidth
		// 16 gives 1080*9/16 = 607. An aspectWidth of 0 throws ArithmeticException.
		int newHeight = (this.targetHeight * scrWidth) / this.aspectWidth;

		// For targetHeight 1200 on a 1080x1920 screen the half height is 960, so the width becomes
		// 1080*960/1200 = 864 and the height 960.
		if (this.targetHeight > (scrHeight / 2))
		{
			// Limit the height to half of the screen
			newWidth = (scrWidth * (scrHeight / 2)) / this.targetHeight;
			newHeight = scrHeight / 2;
		}

		ViewGroup.LayoutParams layoutParams = ((View) player.videoView).getLayoutParams();
		layoutParams.width = newWidth;
		layoutParams.height = newHeight;
		((View) player.videoView).setLayoutParams(layoutParams);
	}
}
