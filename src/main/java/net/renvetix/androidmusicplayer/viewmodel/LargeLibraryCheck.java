package net.renvetix.androidmusicplayer.viewmodel;

import prefs.AppPreferences;

/**
 * Runs LibraryViewModel.checkLargeLibrary off the main thread: when the local files are opened
 * (with the stored WhatsApp filter) and when the WhatsApp filter changes (with the new value).
 */
public final class LargeLibraryCheck implements Runnable {
    public final LibraryViewModel viewModel;
    /** Null reads the stored preference when the task runs. */
    public final Boolean showWhatsAppFiles;

    public LargeLibraryCheck(LibraryViewModel viewModel, Boolean showWhatsAppFiles) {
        this.viewModel = viewModel;
        this.showWhatsAppFiles = showWhatsAppFiles;
    }

    @Override
    public void run() {
        boolean show = showWhatsAppFiles != null
                ? showWhatsAppFiles : AppPreferences.isShowWhatsAppFiles();
        viewModel.checkLargeLibrary(show);
    }
}
