/*
 * Two shared values built through Track.lazy with LazyMode.NONE from DefaultInitializers, set when
 * the class initializes.
 */
package app.storage;

import app.database.Track;

import sync.LazyMode;

public abstract class DefaultSettings
{
   public static final Object fieldType;
   public static final Object fieldScope;

   static {
      fieldType = Track.lazy(LazyMode.NONE, DefaultInitializers.FIELD_TYPE);
      fieldScope = Track.lazy(LazyMode.NONE, DefaultInitializers.FIELD_SCOPE);
   }
}
