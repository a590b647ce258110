package ui;

import android.view.View;

import net.renvetix.androidmusicplayer.R;
import app.drive.util.UiUtils;

public class NuxFragment extends n1.r_2 {
    public NuxFragment() {
        q0 = R.layout.main_activity_nux;
    }

    @Override
    public final void F(View view) {
        n1.u_2 activity = I();

        View signInBtn = view.findViewById(R.id.sign_in_with_google_drive_btn);
        // Codes 0 and 1 on the same activity separate Google sign-in from Drive link setup.
        signInBtn.setOnClickListener(new ClickActionListener(activity, 0));

        View showLocalFiles = view.findViewById(R.id.show_local_files_btn);
        showLocalFiles.setOnClickListener(new ShowLocalFilesListener(this, 0));

        View setupGoogleDriveLinkBtn = view.findViewById(R.id.google_drive_link_setup_btn);
        setupGoogleDriveLinkBtn.setOnClickListener(new ClickActionListener(activity, 1));

        DelayedNuxTask delayedTask = new DelayedNuxTask(this, 0);
        // Runs on the main thread 10,000 ms after the buttons are wired. Nothing here cancels it,
        // and each call to F posts another one.
        UiUtils.mainHandler.postDelayed(delayedTask, 10_000);
    }
}
