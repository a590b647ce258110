/*
 * Subclasses Glide's RequestManager so that the builders it starts are GlideRequestBuilder and the
 * options it is given become GlideRequestOptions. as is the one place builders are constructed: d
 * calls it directly, while b and load cast the inherited result. q normalizes any options before
 * passing them to the superclass.
 */
package app.playback3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import x7.o_2;

/**
 * Request manager for Glide
 */
public final class GlideRequestManager extends RequestManager
{
	public GlideRequestManager(@NonNull final Glide glide, @NonNull final x7.g_2 lifecycle, @NonNull final o_2 treeNode,
	                    @NonNull final Context context)
	{
		super(glide, lifecycle, treeNode, context);
	}

	@NonNull
	@Override
	public final RequestBuilder as(@NonNull Class resourceType)
	{
		// The inherited fields b and q fill the Glide and Context slots of the builder
		// constructor, and this manager becomes the builder's RequestManager.
		return new GlideRequestBuilder(b, this, resourceType, this.q);
	}

	@CheckResult
	@NonNull
	@Override
	public final RequestBuilder b()
	{
		return (GlideRequestBuilder) super.b();
	}

	@CheckResult
	@NonNull
	@Override
	public final RequestBuilder d()
	{
		// Calls this class's as, so d yields a GlideRequestBuilder with Drawable as the transcode
		// class.
		return (GlideRequestBuilder) as(Drawable.class);
	}

	@CheckResult
	@NonNull
	@Override
	public final RequestBuilder load(@Nullable Uri uri)
	{
		return (GlideRequestBuilder) super.load(uri);
	}

	@Override
	public final void q(@NonNull a8.g_2 requestOptions)
	{
		// Options that are already GlideRequestOptions pass through as given; any other a8.g_2
		// goes through applyOptions on a new GlideRequestOptions, so super.q receives that type in
		// both branches.
		if (requestOptions instanceof GlideRequestOptions)
		{
			super.q(requestOptions);
		}
		else
		{
			super.q(new GlideRequestOptions().applyOptions(requestOptions));
		}
	}
}
