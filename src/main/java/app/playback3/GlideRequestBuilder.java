/*
 * Subclasses Glide's RequestBuilder so that every chained option call hands back the builder typed
 * as GlideRequestBuilder. Nearly all overrides forward to an inherited method and cast the result,
 * while h sets a flag itself. Builders of this type are created in GlideRequestManager.as, so
 * callers get this type from the manager.
 */
package app.playback3;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Request builder for Glide.
 */
public final class GlideRequestBuilder extends RequestBuilder
{
	/**
	 * Arguments pass unchanged to RequestBuilder; GlideRequestManager.as supplies its inherited
	 * fields b and q in the glide and context positions.
	 */
	public GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class transcodeClass,
	                    @NonNull Context context)
	{
		super(glide, requestManager, transcodeClass, context);
	}

	@CheckResult
	@NonNull
	@Override
	public RequestBuilder A(@Nullable final h7.d_2 transitionOptions)
	{
		// Goes through the inherited B rather than super.A; the cast throws ClassCastException if
		// B returns an object whose runtime class is not GlideRequestBuilder, a rule every casting
		// override here shares.
		return (GlideRequestBuilder) B(transitionOptions);
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 a(@NonNull a8.a_2 options)
	{
		// a is routed to the inherited v_3, the same call the v_3 override makes, so both entry
		// points apply options the same way.
		return (GlideRequestBuilder) super.v_3(options);
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 c_3()
	{
		return (GlideRequestBuilder) super.x_3();
	}

	@CheckResult
	@NonNull
	@Override
	public Object clone()
	{
		// clone, c_3 and x_3 all end in super.x_3(), so the three share one path and one result
		// type.
		return (GlideRequestBuilder) super.x_3();
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 d(@NonNull Class clazz)
	{
		return (GlideRequestBuilder) super.d(clazz);
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 e(@NonNull k7.l_2 transformation)
	{
		return (GlideRequestBuilder) super.e(transformation);
	}

	@NonNull
	@SuppressWarnings("unchecked")
	@Override
	public a8.a_2 h()
	{
		// Unlike the other overrides, h skips super: it sets the inherited field K and returns
		// this very instance, so no cast is needed.
		this.K = true;
		return this;
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 i(final boolean flag)
	{
		return (GlideRequestBuilder) super.i(flag);
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 j(final int width, final int height)
	{
		return (GlideRequestBuilder) super.j(width, height);
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 k()
	{
		return (GlideRequestBuilder) super.k();
	}

	@CheckResult
	@NonNull
	@Override
	@SuppressWarnings("unchecked")
	public a8.a_2 n(@NonNull i7.g_2 option, @NonNull Object value)
	{
		return (GlideRequestBuilder) super.n(option, value);
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 o(@NonNull i7.e_2 signature)
	{
		return (GlideRequestBuilder) super.o(signature);
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 p()
	{
		return (GlideRequestBuilder) super.p();
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 q(@Nullable Resources.Theme theme)
	{
		return (GlideRequestBuilder) super.q(theme);
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 t()
	{
		return (GlideRequestBuilder) super.t();
	}

	@CheckResult
	@NonNull
	@Override
	public RequestBuilder u(@Nullable final a8.f_2 requestListener)
	{
		return (GlideRequestBuilder) super.u(requestListener);
	}

	@CheckResult
	@NonNull
	@Override
	public RequestBuilder v_3(@NonNull a8.a_2 options)
	{
		return (GlideRequestBuilder) super.v_3(options);
	}

	@CheckResult
	@NonNull
	@Override
	public RequestBuilder x_3()
	{
		return (GlideRequestBuilder) super.x_3();
	}

	@CheckResult
	@NonNull
	@Override
	public RequestBuilder load(@Nullable final Uri resourceUri)
	{
		// Only the Uri overload of load is overridden here, and it relies on the inherited load
		// returning a GlideRequestBuilder for the cast to succeed.
		return (GlideRequestBuilder) super.load(resourceUri);
	}
}
