/*
 * Screen built from the main_activity_nux layout with three buttons. Each button gets a listener
 * carrying a kind code, two of them bound to the activity and one to this fragment. A
 * MainScreenAction is posted to the shared main handler so that it runs 10 seconds after the view
 * is created.
 */
package ui;

import android.os.Bundle;
import android.view.View;

import net.renvetix.androidmusicplayer.R;
import app.drive.util.UiUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

public class NuxFragment extends Fragment {
    public NuxFragment() {
        super(R.layout.main_activity_nux);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();

        View signInBtn = view.findViewById(R.id.sign_in_with_google_drive_btn);
        signInBtn.setOnClickListener(new ClickActionListener(activity, 0));

        View showLocalFiles = view.findViewById(R.id.show_local_files_btn);
        showLocalFiles.setOnClickListener(new ShowLocalFilesListener(this, 0));

        View setupGoogleDriveLinkBtn = view.findViewById(R.id.google_drive_link_setup_btn);
        setupGoogleDriveLinkBtn.setOnClickListener(new ClickActionListener(activity, 1));

        MainScreenAction delayedTask = new MainScreenAction(this, 0);
        // The post is delayed by 10,000 ms, and nothing in this fragment removes it again, even if
        // the view is destroyed first.
        UiUtils.mainHandler.postDelayed(delayedTask, 10_000);
    }
}
