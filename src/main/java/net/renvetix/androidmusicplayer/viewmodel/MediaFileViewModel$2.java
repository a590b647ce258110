/*
 * Gson type token that carries the generic type ArrayList of Long for JSON conversion.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class MediaFileViewModel$2 extends TypeToken<ArrayList<Long>> {
    public MediaFileViewModel$2() {
    }
}
