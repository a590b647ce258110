/*
 * Each get call works its value out again from the stored source and caches nothing, so kind 1
 * builds a new factory on every call and the default kind asks AudioServices again.
 */
package app.player.internal;

import android.content.Context;

import audio.AudioServices;
import diagnostics.Errors;
import function.ValueSupplier;
import mediasource.ExtensionFactory;
import mediasource.SourceProvider;

/**
 * Supplies a value chosen by kind: a fixed provider, a reflectively created factory,
 * or an audio service for a context.
 */
public final class LazyValueSupplier implements ValueSupplier {

    public final int kind;
    public final Object source;

    public LazyValueSupplier(int switchingPlan, Object plan) {
        this.kind = switchingPlan;
        this.source = plan;
    }

    @Override
    public final Object get() {

        switch (this.kind) {
            case 0:
                SourceProvider f = (SourceProvider) this.source;
                // Kind 0 returns the stored provider itself; the cast only checks its type.
                return f;

            case 1: {
                Class factoryClass = (Class) this.source;
                ExtensionFactory factory;
                try {
                    // Uses the public no-argument constructor. Any failure, including a missing
                    // constructor or one that throws, is handed to Errors.handle, and get then
                    // returns null.
                    factory = (ExtensionFactory) factoryClass.getConstructor(null).newInstance(null);
                } catch (Exception e) {
                    Errors.handle(e);
                    factory = null;
                }
                return factory;
            }

            default:
                Context context = (Context) this.source;
                return AudioServices.obtain(context);
        }
    }
}
