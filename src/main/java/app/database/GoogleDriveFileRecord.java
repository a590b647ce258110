/*
 * Empty final subclass adding nothing to GoogleDriveFileEntity's inherited members.
 */
package app.database;

import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;

public final class GoogleDriveFileRecord extends GoogleDriveFileEntity
{
}
