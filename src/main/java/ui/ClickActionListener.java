/*
 * Routes a click by the action id given at construction. Id 0 hands a MenuActionRunnable for the
 * host activity to the shared scheduled pool, so that work runs off the click handler. Every other
 * id shows a GoogleDriveFolderDialog on the host's fragment manager.
 */
package ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import net.renvetix.androidmusicplayer.viewmodel.MenuActionRunnable;

import app.drive.util.ThreadPools;

public final class ClickActionListener implements View.OnClickListener {
    public final int actionId;
    public final FragmentActivity host;

    public ClickActionListener(FragmentActivity context, int tag) {
        this.actionId = tag;
        this.host = context;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                Runnable main = new MenuActionRunnable(host, 9);
                ThreadPools.scheduledPool.execute(main);
                break;
            default:
                // No tag is passed, so the dialog cannot later be found with findFragmentByTag.
                new GoogleDriveFolderDialog().show(host.getSupportFragmentManager(), null);
                break;
        }
    }
}
