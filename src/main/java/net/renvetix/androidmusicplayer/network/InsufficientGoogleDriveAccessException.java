/*
 * An IOException that carries another throwable as its cause.
 */
package net.renvetix.androidmusicplayer.network;

import java.io.IOException;

public class InsufficientGoogleDriveAccessException extends IOException {

    public InsufficientGoogleDriveAccessException(Throwable e) {
        super(e);
    }
}
