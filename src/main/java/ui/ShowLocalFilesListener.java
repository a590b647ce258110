package ui;

import android.view.View;

import app.drive.util.DriveUtils;
import app.drive.util.ThreadPools;

/**
 * Buttons of the first-run screen. Kind 0 ("show local files") switches to local-only sync on the
 * scheduled pool (MainScreenAction 1); kind 1 ("contact us", shown after a delay) opens the
 * feedback e-mail.
 */
public final class ShowLocalFilesListener implements View.OnClickListener {
    public final NuxFragment host;
    public final int kind;

    public ShowLocalFilesListener(NuxFragment host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ThreadPools.scheduledPool.execute(new MainScreenAction(host, 1));
                break;
            default:
                DriveUtils.sendFeedbackEmail(view.getContext());
                break;
        }
    }
}
