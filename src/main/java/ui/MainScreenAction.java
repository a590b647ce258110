/*
 * Runs one of three UI steps for a NuxFragment, chosen by actionId. Id 0 reveals the contact-us
 * button and wires it to ShowLocalFilesListener. Id 1 switches to local-only sync, opens the
 * local-files folder between a true and a false LoadingEvent, and then queues id 2 on the UI
 * thread. Id 2, or any other id, sets up MainActivity's bottom navigation.
 */
package ui;

import android.view.View;

import analytics.Analytics;
import events.LoadingEvent;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.LibraryRoots;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import prefs.AppPreferences;

import app.drive.util.UiUtils;

public final class MainScreenAction implements Runnable {
    public final NuxFragment host;
    // Type:
    // 0 : show contact us
    // 1 : switch to local-only sync
    // otherwise : set up the bottom navigation
    public final int actionId;

    public MainScreenAction(NuxFragment hostFragment, int tag) {
        this.actionId = tag;
        this.host = hostFragment;
    }

    @Override
    public final void run() {
        switch (actionId) {
            case 0:
                NuxFragment host = this.host;
                // The isAdded check keeps requireView from throwing when the fragment has been
                // detached.
                if (host.isAdded()) {
                    View contactUsBtn = host.requireView().findViewById(R.id.contact_us_btn);
                    contactUsBtn.setOnClickListener(new ShowLocalFilesListener(host, 1));
                    contactUsBtn.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                host = this.host;
                PlaylistViewModel filePlaylist = LibraryRoots.localFiles(host.requireContext(), null);
                // The preference is set and the analytics event logged before the folder opens.
                AppPreferences.setLocalOnlySync(true);
                Analytics.firebaseAnalytics.logEvent("LocalOnlySync", null);
                // As for the shared-folder link: loading hides the first-run panel, its end
                // brings back the list.
                org.greenrobot.eventbus.EventBus.getDefault().post(new LoadingEvent(true));
                LibraryViewModel.openFolder(host.getActivity(), filePlaylist, true);
                org.greenrobot.eventbus.EventBus.getDefault().post(new LoadingEvent(false));
                // Navigation setup runs as a separate id-2 action through runOnUiThreadSafely on
                // the host activity, after the closing LoadingEvent is posted.
                UiUtils.runOnUiThreadSafely(host.requireActivity(), new MainScreenAction(host, 2));
                break;
            default:
                ((MainActivity) this.host.requireActivity()).setupBottomNavigation(null);
                break;
        }
    }
}
