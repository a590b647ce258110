package net.renvetix.androidmusicplayer.viewmodel;

import android.os.Parcel;

import de.sfuhrm.radiobrowser4j.SearchMode;
import de.sfuhrm.radiobrowser4j.Station;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.work.query.SwitchFunction;
import radio.RadioBrowserRepository;

/**
 * The public radio list: the stations of the device's country on radio-browser.info, most voted
 * first, each as a playable web-radio file (loaded by kind 24 of TaskRunnable, now
 * app/tasks/RadioStationsLoader).
 */
public abstract class RadioStationsModel extends AsyncLibraryItem {
    /** How many stations the list shows. */
    public static final int MAX_STATIONS = 100;

    public RadioStationsModel(String id, String parentId, String name, String mimeType) {
        super(0, 0, id, parentId, name, mimeType);
    }

    public RadioStationsModel(Parcel in) {
        super(in);
    }

    /** Fetches the list; a network failure is thrown as IOException. */
    public Children loadStations() throws IOException {
        List<Station> stations = RadioBrowserRepository.getUniqueStations(RadioBrowserRepository.fetchStations(
                Locale.getDefault().getCountry(), SearchMode.BYCOUNTRYCODEEXACT, MAX_STATIONS));
        return Children.withMediaFiles(toRadioFiles(stations));
    }

    /** Each station as a "web-radio-" file (SwitchFunction 14); a station without a URL is left out. */
    public static List<MediaFileViewModel> toRadioFiles(List<Station> stations) {
        SwitchFunction toFile = new SwitchFunction(14);
        ArrayList<MediaFileViewModel> files = new ArrayList<>(stations.size());
        for (Station station : stations) {
            MediaFileViewModel file = (MediaFileViewModel) toFile.invoke(station);
            if (file != null) {
                files.add(file);
            }
        }
        return files;
    }
}
