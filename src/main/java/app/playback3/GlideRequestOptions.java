/*
 * Subclasses the option type a8.g_2 so that chained option calls return GlideRequestOptions. Most
 * overrides call the inherited method of the same name and cast the result. applyOptions is the
 * entry point GlideRequestManager.q uses to turn a plain a8.g_2 into this type. h sets a flag
 * directly instead of delegating.
 */
package app.playback3;

import android.content.res.Resources;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Default options to be used with Glide.
 */
public final class GlideRequestOptions extends a8.g_2
{
	/**
	 * Passes the given options to the inherited a and casts the result; GlideRequestManager.q
	 * calls it on a freshly created instance.
	 */
	public final GlideRequestOptions applyOptions(@NonNull final a8.g_2 options)
	{
		return (GlideRequestOptions) super.a(options);
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 a(@NonNull a8.a_2 options)
	{
		// Here and in the other casting overrides, the cast succeeds only when the inherited
		// method returns an object whose runtime class is GlideRequestOptions; any other class
		// raises ClassCastException.
		return (GlideRequestOptions) super.a(options);
	}

	@CheckResult
	@Override
	public a8.a_2 b()
	{
		return (GlideRequestOptions) super.b();
	}

	@CheckResult
	@Override
	public a8.a_2 c_3()
	{
		return (GlideRequestOptions) super.c_3();
	}

	@CheckResult
	@Override
	public final Object clone()
	{
		// clone shares the c_3 path, so both return whatever super.c_3 produces, cast to this
		// type.
		return (GlideRequestOptions) super.c_3();
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 d(@NonNull Class clazz)
	{
		return (GlideRequestOptions) super.d(clazz);
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 e(@NonNull k7.l_2 transformation)
	{
		return (GlideRequestOptions) super.e(transformation);
	}

	@NonNull
	@SuppressWarnings("unchecked")
	@Override
	public a8.a_2 h()
	{
		// h does not call super: it sets the inherited field K and returns this same instance.
		this.K = true;
		return this;
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 i(final boolean flag)
	{
		return (GlideRequestOptions) super.i(flag);
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 j(final int width, final int height)
	{
		return (GlideRequestOptions) super.j(width, height);
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 k()
	{
		return (GlideRequestOptions) super.k();
	}

	@CheckResult
	@NonNull
	@SuppressWarnings("unchecked")
	@Override
	public a8.a_2 n(@NonNull i7.g_2 option, @NonNull Object value)
	{
		return (GlideRequestOptions) super.n(option, value);
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 o(@NonNull i7.e_2 signature)
	{
		return (GlideRequestOptions) super.o(signature);
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 p()
	{
		return (GlideRequestOptions) super.p();
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 q(@Nullable Resources.Theme theme)
	{
		return (GlideRequestOptions) super.q(theme);
	}

	@CheckResult
	@NonNull
	@Override
	public a8.a_2 t()
	{
		return (GlideRequestOptions) super.t();
	}
}
