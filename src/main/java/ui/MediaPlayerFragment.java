/*
 * A bottom-sheet player screen that mirrors the playback state posted on the EventBus.
 * onCreateView binds the views, wires the listeners, applies the last PlaybackSnapshot (or
 * dismisses when there is none) and registers for events; onDestroyView unregisters. Each snapshot
 * drives the play/pause toggle, media info, progress slider and seekability. The messageInProgress
 * flag limits the video/cover-art setup to once until something clears it. Repeat and speed
 * controls read PlaybackQueue and the router. The description gets timestamp, URL and e-mail
 * spans, and static helpers size the video view and set picture-in-picture parameters.
 */
package ui;

import android.os.Bundle;
import androidx.appcompat.widget.TooltipCompat;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.ConditionVariable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.Rational;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.slider.Slider;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;

import analytics.Analytics;
import events.PlaybackEvent;
import events.PlaybackSnapshot;
import events.SpeedChangedEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import logging.AppLog;
import app.event.MediaHelper;
import events.ArtistDeletedEvent;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import app.playback3.AudioPlayer;
import app.playback3.PlaybackRouter;
import prefs.AppPreferences;
import app.playback2.PlaybackQueue;
import app.playback2.RepeatMode;
import spans.LinkSpan;
import spans.TimestampSpan;
import app.drive.util.HtmlUtils;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class MediaPlayerFragment extends BottomSheetDialogFragment {
  public ImageView coverArt;
  public TextureView videoView;
  public View enableVideoView;
  public Slider progressBar;
  public Button addBookmarkButton;
  public View coverArtHolder;
  public TextView musicStatus;
  public ImageView artistNameIcon;
  public TextView artistName;
  public ImageView albumNameIcon;
  public TextView albumName;
  public ImageView genreIcon;
  public TextView genre;
  public TextView mediaFileDescription;
  public View previousButton;
  public View nextButton;
  public View playButton;
  public View pauseButton;
  public View stopButton;
  public ImageButton repeatButton;
  public View rewindButton;
  public View fastForwardButton;
  public TextView currentDurationView;
  public TextView totalDurationView;
  public TextView lastLocationView;
  public View disableAdsButton;
  public AdView adView;
  /**
   * Obtained from MediaHelper in onCreateView. updateSeekable and updateRepeatButton read its
   * mediaFile and localPlayer, so they need onCreateView to have run first.
   */
  public PlaybackRouter playerController;
  /**
   * Set from the inflater in onCreateView. onMessageEvent skips the video/cover-art setup while
   * this is null, and updateRepeatButton reads its strings from it.
   */
  public Context context;
  /**
   * Cached video-view preference, read in onCreateView and refreshControls. Together with isVideo,
   * it picks between the video view, the enable-video button and the cover art.
   */
  public boolean videoEnabled;
  /**
   * Guards the video/cover-art setup in onMessageEvent. getAndSet(true) lets only the first
   * snapshot through until playback ordinal 0, refreshControls or an ArtistDeletedEvent resets it
   * to false.
   */
  public final AtomicBoolean messageInProgress = new AtomicBoolean(false);
  /**
   * Stays -1 until updateProgress sees a positive duration. After that it holds the last reported
   * position in milliseconds.
   */
  public long lastPositionMs = -1;
  public TextView currentSpeedInfo;
  public View speedDownButton;
  public View speedUpButton;
  public MaterialCheckBox skipSilenceCheckBox;
  public Button moreOptionsButton;
  public View spaceAfterAddBookmarkButton;
  public View spaceAfterSkipSilence;
  public final PlayerScreenTask initRunnable = new PlayerScreenTask(this, 0);

  /**
   * In PIP mode videoView should take the whole space.
   */
  public static void resizeVideoForPip(MediaPlayerFragment fragment, FragmentActivity activity) {
    // Outside picture-in-picture the layout params are left untouched.
    if (!activity.isInPictureInPictureMode()) {
      return;
    }

    // Both dimensions take the current display size in pixels, so the video view covers the whole
    // window.
    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
    int deviceHeightPx = displayMetrics.heightPixels;
    int deviceWidthPx = displayMetrics.widthPixels;
    ViewGroup.LayoutParams params = fragment.videoView.getLayoutParams();
    params.height = deviceHeightPx;
    params.width = deviceWidthPx;
    fragment.videoView.setLayoutParams(params);
  }

  /**
   * Sets the activity's picture-in-picture parameters from the video view's current size and
   * on-screen rectangle. With enablePipOnBackPress true, Android S and later may enter PIP
   * automatically, and a layout listener is attached. With false, an activity that is already in
   * PIP is finished. Nothing happens when the fragment is not added or the device is below Android
   * O.
   */
  public static void enterPictureInPicture(MediaPlayerFragment fragment, boolean enablePipOnBackPress) {
    if (!fragment.isAdded()) {
      return;
    }

    // PictureInPictureParams exists only from API 26 (O); older versions skip the whole setup.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      FragmentActivity activity = fragment.requireActivity();
      View videoView = fragment.videoView;
      Rational defaultRatio = new Rational(16, 9);

      Rect videoViewBound = new Rect();
      // The visible rectangle of the video becomes the source hint for the PIP transition.
      videoView.getGlobalVisibleRect(videoViewBound);

      Rational videoViewAspectRatio;
      // A view that has not been laid out has height 0, so it falls back to 16:9 instead of
      // building a ratio with a zero denominator.
      if (videoView.getHeight() > 0) {
        videoViewAspectRatio = new Rational(videoView.getWidth(), videoView.getHeight());
      } else {
        videoViewAspectRatio = defaultRatio;
      }
      // Android only supports 0.418410 to 2.39 aspect ratios.
      if (videoViewAspectRatio.floatValue() < 0.41841f
          || videoViewAspectRatio.floatValue() > 2.39f) {
        // Example: a 1080x300 view gives 3.6, which is above 2.39, so 16:9 (about 1.78) is used
        // instead.
        videoViewAspectRatio = defaultRatio;
      }
      PictureInPictureParams.Builder builder =
          new PictureInPictureParams.Builder()
              .setAspectRatio(videoViewAspectRatio)
              .setSourceRectHint(videoViewBound);
      // Seamless resize and auto-enter are available only from API 31 (S).
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        builder.setSeamlessResizeEnabled(true);
        builder.setAutoEnterEnabled(enablePipOnBackPress);
      }
      activity.setPictureInPictureParams(builder.build());

      // With auto-enter off, an activity still in PIP is closed rather than left in the small
      // window.
      if (!enablePipOnBackPress && activity.isInPictureInPictureMode()) {
        activity.finish();
      }

      // A new LayoutChangeListener is attached on each call made with true.
      if (enablePipOnBackPress) {
        fragment.videoView.addOnLayoutChangeListener(new LayoutChangeListener(fragment, activity));
      }
    }
  }

  // Scrolls the text only while it is not empty.
  public static void setMarqueeSelected(TextView statusTextView, boolean selected) {
    // A TextView marquee scrolls only while the view is selected, so empty text is never selected,
    // even during playback.
    selected = selected && statusTextView.getText().length() > 0;
    statusTextView.setSelected(selected);
  }

  /**
   * Enables fast-forward, rewind and the slider only when the media can be seeked. YouTube items
   * always can, and radio tracks never can. Otherwise the local player is asked on its handler
   * thread. The calling thread can block here for up to one second.
   */
  public final void updateSeekable() {
    boolean seekable;
    MediaFileViewModel currentTrack = playerController.mediaFile;
    // YouTube is judged from the router's mediaFile, while radio is judged from the local player's
    // currentTrack.
    if (currentTrack != null && currentTrack.isYouTube()) {
      seekable = true;
    } else {
      AudioPlayer localPlayer = playerController.localPlayer;
      MediaFileViewModel mediaFile = localPlayer.currentTrack;
      if ((mediaFile != null) && (mediaFile.isRadio())) {
        seekable = false;
      } else {
        // result and lock are handed to the PlayerThreadTask posted to playerHandler, and this
        // thread waits on lock.
        AtomicBoolean result = new AtomicBoolean(false);
        ConditionVariable lock = new ConditionVariable();
        // Ask the player on its own thread; stays seekable if no answer comes within a second.
        localPlayer
            .playerHandler
            .post(new PlayerThreadTask(localPlayer, result, lock, 15));
        if (!lock.block(1000)) {
          AppLog.warn("isSeekable/timeout");
          seekable = true;
        } else {
          seekable = result.get();
        }
      }
    }
    // All three controls share one flag, so button seeking and slider seeking are always enabled
    // or disabled together.
    fastForwardButton.setEnabled(seekable);
    rewindButton.setEnabled(seekable);
    progressBar.setEnabled(seekable);
  }

  /**
   * Syncs the slider and the two time labels with a snapshot's position and duration, both in
   * milliseconds. A zero or negative duration resets the slider to 0, clears both labels and
   * leaves lastPositionMs unchanged.
   */
  public final void updateProgress(PlaybackSnapshot currentState) {
    long duration = currentState.duration;
    long position = currentState.position;

    Slider progressBar = this.progressBar;

    if (duration <= 0) {
      progressBar.setValue(0.0f);
      currentDurationView.setText("");
      totalDurationView.setText("");
      return;
    }
    progressBar.setValueFrom(0.0f);
    // The upper bound grows to the position when the position passes the duration, so the value
    // stays inside the slider's range. Example: duration 180000 and position 181500 give a range
    // of 0..181500.
    progressBar.setValueTo(Math.max(duration, position));
    // Negative positions are clamped to the lower bound 0.
    progressBar.setValue(Math.max(position, 0));
    // Example "00:03"
    String durationLabel = DateUtils.formatElapsedTime(duration / DateUtils.SECOND_IN_MILLIS);
    String currentPositionText =
        DateUtils.formatElapsedTime(position / DateUtils.SECOND_IN_MILLIS);
    totalDurationView.setText(durationLabel);
    currentDurationView.setText(currentPositionText);
    // Marquee selection for the title is re-applied on every progress update, and only while the
    // title is non-empty.
    boolean selected = musicStatus.getText().length() > 0;
    musicStatus.setSelected(selected);
    // Only positions that come with a known duration are recorded.
    lastPositionMs = position;
  }

  /**
   * Fills the title, artist, album, genre and description from a media file, and shows the
   * bookmark and skip-silence controls by media type. Null media is ignored. The title acts as the
   * change check: when it equals the shown text, nothing else here is refreshed.
   */
  public final void updateMediaInfo(MediaFileViewModel mediaFile) {
    if (mediaFile == null) {
      return;
    }

    String genreText = mediaFile.genre;
    String mediaFileName = mediaFile.title;
    if (TextUtils.equals(musicStatus.getText(), mediaFileName)) {
      // UI is already in sync, no need to do anything here
      return;
    }

    UiUtils.setTextOrHide(musicStatus, mediaFileName);
    UiUtils.setTextOrHide(artistName, mediaFile.getArtistOrEmpty());
    UiUtils.setViewVisibility(artistNameIcon, !TextUtils.isEmpty(mediaFile.getArtistOrEmpty()));
    UiUtils.setTextOrHide(albumName, mediaFile.getAlbumOrEmpty());
    UiUtils.setViewVisibility(albumNameIcon, !TextUtils.isEmpty(mediaFile.getAlbumOrEmpty()));
    UiUtils.setTextOrHide(genre, genreText);
    UiUtils.setViewVisibility(addBookmarkButton, mediaFile.canBookmark());
    // Skip-silence and both spacers are shown only for media that is neither radio nor YouTube.
    UiUtils.setViewVisibility(
        skipSilenceCheckBox, !mediaFile.isRadio() && !mediaFile.isYouTube());
    UiUtils.setViewVisibility(
        spaceAfterAddBookmarkButton,
        !mediaFile.isRadio() && !mediaFile.isYouTube());
    UiUtils.setViewVisibility(
        spaceAfterSkipSilence,
        !mediaFile.isRadio() && !mediaFile.isYouTube());

    // Here seekability is recomputed only when the title changes; onMessageEvent also calls it
    // after every snapshot.
    updateSeekable();

    boolean genreTextIsEmpty = TextUtils.isEmpty(genreText);
    ImageView genreIcon = this.genreIcon;
    if (genreTextIsEmpty) {
      genreIcon.setVisibility(View.GONE);
    } else {
      genreIcon.setVisibility(View.VISIBLE);
    }

    // An empty description makes linkifyDescription hide the view.
    String description = mediaFile.getDescriptionHtml(mediaFileDescription.getContext());
    linkifyDescription(description);
  }

  // Add links for all timestamps, e.g. 00:44.
  // Add links for all URLs and e-mail addresses.
  public final void linkifyDescription(String description) {
    // A null or empty description only hides the view; its previous text stays in place.
    if (TextUtils.isEmpty(description)) {
      UiUtils.setViewVisibility(mediaFileDescription, false);
      return;
    }
    UiUtils.setViewVisibility(mediaFileDescription, true);
    Spanned spanned = HtmlUtils.fromHtml(description);
    TextView textView = mediaFileDescription;

    // Spans are added to a mutable copy of the parsed HTML, which keeps its existing spans.
    SpannableString spannableString = new SpannableString(spanned);
    // The four patterns match m:ss, h:mm:ss, hh:mm:ss and hh:mm:ss.mmm. Each rejects a colon
    // directly before its start, and a colon or dot directly after its end. All patterns run over
    // the same text one after another.
    String[] timeFormats =
        new String[] {
          "\\b(?<!:)(\\d{1,2}):(\\d{1,2})(?!:)(?!\\.)",
          "\\b(?<!:)(\\d):(\\d{1,2}):(\\d{1,2})(?!:)(?!\\.)",
          "\\b(?<!:)(\\d{1,2}):(\\d{1,2}):(\\d{1,2})(?!:)(?!\\.)",
          "\\b(?<!:)(\\d{1,2}):(\\d{1,2}):(\\d{1,2})\\.(\\d{3})(?!:)(?!\\.)"
        };

    int timeFormatsLength = timeFormats.length;
    for (int i = 0; i < timeFormatsLength; ++i) {
      Pattern pattern = Pattern.compile(timeFormats[i]);
      Matcher matcher = pattern.matcher(spannableString);
      while (matcher.find()) {
        int start = matcher.start();
        int end = matcher.end();
        Object span;
        // The group count is fixed per pattern: 4 for the millisecond form, 3 for both hour forms
        // and 2 for the short form. The short form is padded with "0" on both sides. Example:
        // 12:34 becomes TimestampSpan("0", "12", "34", "0").
        if (matcher.groupCount() == 4) {
          span =
              new TimestampSpan(
                  matcher.group(1),
                  matcher.group(2),
                  matcher.group(3),
                  matcher.group(4));
        } else if (matcher.groupCount() == 3) {
          span =
              new TimestampSpan(
                  matcher.group(1),
                  matcher.group(2),
                  matcher.group(3),
                  "0");
        } else {
          span =
              new TimestampSpan(
                  "0",
                  matcher.group(1),
                  matcher.group(2),
                  "0");
        }
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge does not join the
        // span.
        spannableString.setSpan(span, start, end, 33);
      }
    }

    // URLs are linked before e-mail addresses. In an e-mail address, the URL pattern can match the
    // domain part, and that match is skipped below because it directly follows '@'.
    Pattern[] linkifyPatterns = new Pattern[] {Patterns.WEB_URL, Patterns.EMAIL_ADDRESS};
    int linkifyPatternsLength = linkifyPatterns.length;
    for (int i = 0; i < linkifyPatternsLength; ++i) {
      Pattern pattern = linkifyPatterns[i];
      Matcher matcher = pattern.matcher(spannableString);
      while (matcher.find()) {
        int start = matcher.start();
        int end = matcher.end();
        String text = matcher.group(0);
        if (Patterns.WEB_URL.equals(pattern) && start > 0 && spannableString.charAt(start - 1) == '@') {
          // Skip URL matches that directly follow an '@'.
          continue;
        }
        if (Patterns.WEB_URL.equals(pattern) && text != null && !text.startsWith("http")) {
          text = "https://" + text;
        }
        LinkSpan span;
        // The second LinkSpan argument is 1 for e-mail matches and 0 for web matches. If the
        // constructor throws, only that one link is dropped after logging.
        try {
          if (Patterns.EMAIL_ADDRESS.equals(pattern)) {
            span = new LinkSpan(text, 1);
          } else {
            span = new LinkSpan(text, 0);
          }
        } catch (Exception ex) {
          AppLog.error(ex, "Failed to create link for '%s'", text);
          continue;
        }
        spannableString.setSpan(span, start, end, 33);
      }
    }
    // LinkMovementMethod makes the clickable spans respond to taps.
    textView.setText(spannableString);
    mediaFileDescription.setMovementMethod(LinkMovementMethod.getInstance());
  }

  // toggle the buttons play <-> pause button.
  public final void setPlaybackControls(boolean isPlaybackActive) {
    playButton.getVisibility();
    // Exactly one of play and pause is visible. The four text views scroll as a marquee only while
    // playback is active.
    UiUtils.setViewVisibility(playButton, !isPlaybackActive);
    UiUtils.setViewVisibility(pauseButton, isPlaybackActive);

    setMarqueeSelected(musicStatus, isPlaybackActive);
    setMarqueeSelected(artistName, isPlaybackActive);
    setMarqueeSelected(albumName, isPlaybackActive);
    setMarqueeSelected(genre, isPlaybackActive);
  }

  /**
   * Shows the repeat mode that PlaybackQueue reports for the current media as the button's icon
   * and tooltip. With showToast set, it also announces the mode in a toast. An unexpected mode is
   * sent to Analytics and leaves the button unchanged.
   */
  public final void updateRepeatButton(boolean showToast) {
    PlaybackQueue helper = PlaybackQueue.instance;
    MediaFileViewModel currentMedia = playerController.mediaFile;
    RepeatMode repeatMode = helper.repeatModeFor(currentMedia);
    // The -1 defaults never reach setImageResource, because every case sets both ids and the
    // default branch returns.
    int buttonIconId = -1;
    int buttonContentDescriptionId = -1;
    switch (repeatMode) {
      case RepeatOne:
        buttonIconId = net.renvetix.androidmusicplayer.R.drawable.ic_repeat_one;
        buttonContentDescriptionId = net.renvetix.androidmusicplayer.R.string.repeat_one_msg;
        break;
      case PlayNext:
        buttonIconId = net.renvetix.androidmusicplayer.R.drawable.ic_repeat;
        buttonContentDescriptionId = net.renvetix.androidmusicplayer.R.string.play_next_msg;
        break;
      case PlayRandom:
        buttonIconId = net.renvetix.androidmusicplayer.R.drawable.ic_repeat_shuffle;
        buttonContentDescriptionId = net.renvetix.androidmusicplayer.R.string.play_random_msg;
        break;
      case NoRepeat:
        buttonIconId = net.renvetix.androidmusicplayer.R.drawable.ic_shuffle_off;
        buttonContentDescriptionId = net.renvetix.androidmusicplayer.R.string.no_repeat_msg;
        break;
      default:
        Analytics.logException(new IllegalStateException("Unexpected value: " + repeatMode));
        return;
    }

    repeatButton.setImageResource(buttonIconId);
    // The same string serves as the tooltip and, when requested, as the toast argument.
    TooltipCompat.setTooltipText(
        repeatButton, context.getString(buttonContentDescriptionId));

    if (showToast) {
      String buttonLabel = context.getString(buttonContentDescriptionId);
      UiUtils.showToast(
          context,
          net.renvetix.androidmusicplayer.R.string.new_repeat_state,
          buttonLabel);
    }
  }

  /**
   * Sticky, main-ordered subscription: the latest snapshot is delivered on registration, and
   * events are queued on the main thread. The ordinal picks the control updates, then the guarded
   * video setup runs and media info and seekability are refreshed. onCreateView and
   * refreshControls also call it directly.
   */
  @SuppressWarnings("unused")
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
  public void onMessageEvent(PlaybackSnapshot currentState) {
    PlaybackEvent event = currentState.state;
    MediaFileViewModel currentMedia = currentState.media;

    // Switching on ordinal ties each case to the declaration order of PlaybackEvent; reordering
    // that enum changes which branch runs.
    switch (event.ordinal()) {
      // Ordinal 0 resets messageInProgress before the guard below, so the video/cover-art setup
      // runs again for this snapshot.
      case 0:
        setPlaybackControls(true);
        updateMediaInfo(currentMedia);
        messageInProgress.set(false);
        updateRepeatButton(false);
        break;
      case 1:
        updateProgress(currentState);
        setPlaybackControls(true);
        break;
      // Ordinal 2 sets the paused controls both before and after the info and progress updates.
      case 2:
        setPlaybackControls(false);
        updateMediaInfo(currentMedia);
        updateProgress(currentState);
        setPlaybackControls(false);
        break;
      case 3:
        setPlaybackControls(true);
        updateMediaInfo(currentMedia);
        break;
      // Ordinal 4 schedules DeferredUiAction code 0 one second later, then still continues into
      // the shared setup below.
      case 4:
        ThreadPools.scheduledPool.schedule(
            new DeferredUiAction(this, currentMedia, 0),
            1000,
            TimeUnit.MILLISECONDS);
        break;
      // Ordinal 5 dismisses the sheet if it is attached, yet still updates the media info on the
      // existing views.
      case 5:
        setPlaybackControls(false);
        if (isAdded()) {
          dismiss();
        }
        updateMediaInfo(currentMedia);
        break;
      case 6:
        updateProgress(currentState);
        break;
      default:
        // Unknown ordinals are logged and skip the shared setup below.
        AppLog.error(null, "Unexpected state of Audio Helper: %s", currentState.state);
        return;
    }

    // Set up the video and cover art views once until the flag is reset.
    if (context != null && !messageInProgress.getAndSet(true)) {
      // Example: a video with video disabled shows the enable-video button and the cover art; with
      // video enabled it shows only the video view. Non-video media always shows the cover art
      // holder.
      boolean isVideo = (currentMedia != null) && (currentMedia.isVideo());
      boolean displayCoverArt = (currentMedia != null) && (!videoEnabled || !isVideo);
      UiUtils.setViewVisibility(enableVideoView, isVideo && !videoEnabled);
      UiUtils.setViewVisibility(videoView, videoEnabled && isVideo);
      UiUtils.setViewVisibility(coverArtHolder, !videoEnabled || !isVideo);
      if (displayCoverArt) {
        // Cover art loads on the CPU pool through DeferredUiAction code 2, and only when media is
        // present.
        ThreadPools.cpuPool.execute(new DeferredUiAction(this, currentMedia, 2));
      }
    }
    // This runs for every handled ordinal, including plain progress ticks, so updateSeekable below
    // may wait up to a second each time.
    updateMediaInfo(currentMedia);
    updateSeekable();
  }

  /**
   * Binds views, applies preferences and the current snapshot, wires listeners and registers with
   * the EventBus. When the fragment has no Dialog, it returns null before the snapshot, the click
   * listeners, the registration and the ad setup.
   */
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // context must be set before updateRepeatButton and onMessageEvent use it below.
    this.context = inflater.getContext();
    this.videoEnabled = AppPreferences.isVideoViewEnabled();
    playerController =
        MediaHelper.getPlayer(inflater.getContext().getApplicationContext());

    View view =
        inflater.inflate(net.renvetix.androidmusicplayer.R.layout.media_player_large, container, false);

    coverArt = view.findViewById(net.renvetix.androidmusicplayer.R.id.cover_art);
    enableVideoView = view.findViewById(net.renvetix.androidmusicplayer.R.id.enable_video_view);
    videoView = view.findViewById(net.renvetix.androidmusicplayer.R.id.video_view);
    addBookmarkButton = view.findViewById(net.renvetix.androidmusicplayer.R.id.add_bookmark_btn);
    // Icons are set at the start side, so they follow right-to-left layouts.
    addBookmarkButton.setCompoundDrawablesRelativeWithIntrinsicBounds(net.renvetix.androidmusicplayer.R.drawable.bookmark, 0, 0, 0);
    coverArtHolder = view.findViewById(net.renvetix.androidmusicplayer.R.id.cover_art_holder);
    fastForwardButton = view.findViewById(net.renvetix.androidmusicplayer.R.id.fast_forward_button);
    musicStatus = view.findViewById(net.renvetix.androidmusicplayer.R.id.music_status);
    artistNameIcon = view.findViewById(net.renvetix.androidmusicplayer.R.id.artist_name_icon);
    artistName = view.findViewById(net.renvetix.androidmusicplayer.R.id.artist_name);
    albumNameIcon = view.findViewById(net.renvetix.androidmusicplayer.R.id.album_name_icon);
    albumName = view.findViewById(net.renvetix.androidmusicplayer.R.id.album_name);
    genreIcon = view.findViewById(net.renvetix.androidmusicplayer.R.id.genre_icon);
    genre = view.findViewById(net.renvetix.androidmusicplayer.R.id.genre);
    mediaFileDescription = view.findViewById(net.renvetix.androidmusicplayer.R.id.media_file_description);
    previousButton = view.findViewById(net.renvetix.androidmusicplayer.R.id.previous_song_button);
    nextButton = view.findViewById(net.renvetix.androidmusicplayer.R.id.next_song_button);
    playButton = view.findViewById(net.renvetix.androidmusicplayer.R.id.play_button);
    pauseButton = view.findViewById(net.renvetix.androidmusicplayer.R.id.pause_button);
    stopButton = view.findViewById(net.renvetix.androidmusicplayer.R.id.stop_button);
    repeatButton = view.findViewById(net.renvetix.androidmusicplayer.R.id.repeat_button);
    rewindButton = view.findViewById(net.renvetix.androidmusicplayer.R.id.rewind_button);
    currentDurationView = view.findViewById(net.renvetix.androidmusicplayer.R.id.music_current_duration);
    totalDurationView = view.findViewById(net.renvetix.androidmusicplayer.R.id.music_total_duration);
    lastLocationView = view.findViewById(net.renvetix.androidmusicplayer.R.id.music_last_location);
    progressBar = view.findViewById(net.renvetix.androidmusicplayer.R.id.music_progress_bar);
    disableAdsButton = view.findViewById(net.renvetix.androidmusicplayer.R.id.disable_ads);
    currentSpeedInfo = view.findViewById(net.renvetix.androidmusicplayer.R.id.current_speed_info);
    speedDownButton = view.findViewById(net.renvetix.androidmusicplayer.R.id.speed_down);
    speedUpButton = view.findViewById(net.renvetix.androidmusicplayer.R.id.speed_up);
    skipSilenceCheckBox =
        view.findViewById(net.renvetix.androidmusicplayer.R.id.skip_silence);
    moreOptionsButton = view.findViewById(net.renvetix.androidmusicplayer.R.id.more_options);
    moreOptionsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(net.renvetix.androidmusicplayer.R.drawable.triple_dot_vertical, 0, 0, 0);
    spaceAfterAddBookmarkButton =
        view.findViewById(net.renvetix.androidmusicplayer.R.id.space_after_add_bookmark_btn);
    spaceAfterSkipSilence =
        view.findViewById(net.renvetix.androidmusicplayer.R.id.space_after_skip_silence);

    // Hide all the views which might be hidden
    UiUtils.setViewVisibility(musicStatus, false);
    UiUtils.setViewVisibility(artistName, false);
    UiUtils.setViewVisibility(artistNameIcon, false);
    UiUtils.setViewVisibility(albumName, false);
    UiUtils.setViewVisibility(albumNameIcon, false);
    UiUtils.setViewVisibility(genre, false);
    UiUtils.setViewVisibility(genreIcon, false);
    UiUtils.setViewVisibility(mediaFileDescription, false);

    // Tooltips for older Android versions.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      TooltipCompat.setTooltipText(speedDownButton, context.getString(R.string.decrease_playback_speed));
      TooltipCompat.setTooltipText(speedUpButton, context.getString(R.string.increase_playback_speed));
      TooltipCompat.setTooltipText(artistNameIcon, context.getString(R.string.artist_name));
      TooltipCompat.setTooltipText(albumNameIcon, context.getString(R.string.album_name));
      TooltipCompat.setTooltipText(genre, context.getString(R.string.genre));
      TooltipCompat.setTooltipText(previousButton, context.getString(R.string.previous));
      TooltipCompat.setTooltipText(nextButton, context.getString(R.string.next));
      TooltipCompat.setTooltipText(rewindButton, context.getString(R.string.rewind_tooltip));
      TooltipCompat.setTooltipText(fastForwardButton, context.getString(R.string.fast_forward_tooltip));
      TooltipCompat.setTooltipText(stopButton, context.getString(R.string.stop_label));
      TooltipCompat.setTooltipText(pauseButton, context.getString(R.string.pause_label));
      TooltipCompat.setTooltipText(playButton, context.getString(R.string.play_label));
      TooltipCompat.setTooltipText(repeatButton, context.getString(R.string.repeat));
      TooltipCompat.setTooltipText(skipSilenceCheckBox, context.getString(R.string.trim_silence));
    }

    // This needs context and playerController, which are assigned above.
    updateRepeatButton(false);

    // The speed controls are visible only while paused. In that case, PlayerScreenTask code 2 also
    // runs on the scheduled pool.
    boolean isPaused = playerController.isPaused();
    UiUtils.setViewVisibility(speedUpButton, isPaused);
    UiUtils.setViewVisibility(speedDownButton, isPaused);
    UiUtils.setViewVisibility(currentSpeedInfo, isPaused);
    if (isPaused) {
      ThreadPools.scheduledPool.execute(new PlayerScreenTask(this, 2));
    }

    // Skip-silence starts visible and checked from the stored preference, which defaults to false.
    // updateMediaInfo may hide it later for radio or YouTube.
    UiUtils.setViewVisibility(skipSilenceCheckBox, true);
    SharedPreferences preferences = AppPreferences.prefs;
    boolean isChecked = preferences.getBoolean("playback_skip_silence", false);
    skipSilenceCheckBox.setChecked(isChecked);
    skipSilenceCheckBox.setOnClickListener(
        new PlayerControlClickListener(this, 11));

    Dialog dialog = getDialog();
    if (dialog == null) {
      AppLog.warn("DialogFragment %s does not have a Dialog.", this);
      return null;
    }
    dialog.setOnShowListener(new DialogShowListener(1, view));

    // Apply the last known playback state, or close when there is none.
    PlaybackSnapshot playbackSnapshot = MediaHelper.getPlaybackState();
    if (playbackSnapshot != null) {
      onMessageEvent(playbackSnapshot);
    } else {
      // With no snapshot the sheet is dismissed, but the code below still wires the listeners and
      // registers.
      dismiss();
    }
    pauseButton.setOnClickListener(
            new PlayerControlClickListener(this, 0));
    playButton.setOnClickListener(
        new PlayerControlClickListener(this, 6));
    stopButton.setOnClickListener(
        new PlayerControlClickListener(this, 7));
    rewindButton.setOnClickListener(
        new PlayerControlClickListener(this, 8));
    fastForwardButton.setOnClickListener(
        new PlayerControlClickListener(this, 9));
    // Previous and next use EventPostClickListener, which takes only a code and no fragment
    // reference.
    previousButton.setOnClickListener(
            new EventPostClickListener(0));
    nextButton.setOnClickListener(new EventPostClickListener(1));

    Slider slider = progressBar;
    slider.addOnChangeListener(new SliderValueListener(this));
    // Slider values are milliseconds, and the label shows whole seconds. Example: 125400 becomes
    // 125 s, shown as 02:05.
    slider.setLabelFormatter(value -> DateUtils.formatElapsedTime((long) value / 1000));

    repeatButton.setOnClickListener(
        new PlayerControlClickListener(this, 10));

    enableVideoView.setOnClickListener(new PlayerControlClickListener(this, 1));

    addBookmarkButton.setOnClickListener(
            new PlayerControlClickListener(this, 2));
    speedUpButton.setOnClickListener(
        new PlayerControlClickListener(this, 3));
    speedDownButton.setOnClickListener(
        new PlayerControlClickListener(this, 4));
    moreOptionsButton.setOnClickListener(
        new PlayerControlClickListener(this, 5));
    // Registration comes after the direct snapshot call above. Because the subscriptions are
    // sticky, registering delivers the latest sticky events again.
    EventBus.getDefault().register(this);
    adView = view.findViewById(net.renvetix.androidmusicplayer.R.id.adView);
    // Premium hides both ad views. Otherwise the disable-ads button stays gone until an
    // AdsVisibilityTask callback reveals it together with the ad view, while PlayerAdsLoader runs
    // on the scheduled pool.
    if (AppPreferences.isPremium()) {
      adView.setVisibility(View.GONE);
      disableAdsButton.setVisibility(View.GONE);
    } else {
      disableAdsButton.setVisibility(View.GONE);
      disableAdsButton.setOnClickListener(
          new PlayerControlClickListener(this, 12));

      ThreadPools.scheduledPool.execute(new PlayerAdsLoader(this));
    }

    // The surface listener is attached only when video is enabled; refreshControls attaches it
    // later if the setting is turned on.
    if (!videoEnabled) {
      return view;
    }

    videoView.setSurfaceTextureListener(new VideoSurfaceListener(this));
    return view;
  }

  /**
   * Re-reads the video setting and applies the last playback snapshot again, so the controls, the
   * video view and the cover art follow the current state. Callers check isAdded() first.
   */
  public final void refreshControls() {
    videoEnabled = AppPreferences.isVideoViewEnabled();
    if (videoEnabled) {
      videoView.setSurfaceTextureListener(new VideoSurfaceListener(this));
    }
    // Resetting the flag makes onMessageEvent redo the video/cover-art setup for the re-read
    // setting.
    messageInProgress.set(false);
    PlaybackSnapshot playbackSnapshot = MediaHelper.getPlaybackState();
    // With no snapshot nothing is re-applied, whereas onCreateView dismisses in that case.
    if (playbackSnapshot != null) {
      onMessageEvent(playbackSnapshot);
    }
  }

  /**
   * Called by the activity when the shown folder changes; the player applies the current state
   * again once it is attached.
   */
  public final void onFolderChanged() {
    // refreshControls touches videoView and the playback state, so it runs only while the fragment
    // is added.
    if (isAdded()) {
      refreshControls();
    }
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Passes null to the local player's setVideoSurface for this video view before event delivery
    // stops.
    playerController.localPlayer.setVideoSurface(videoView, null);
    EventBus.getDefault().unregister(this);
  }

  @SuppressWarnings("unused")
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
  public void onMessageEvent(SpeedChangedEvent event) {
    float newSpeed = event.speed;
    boolean isPaused = playerController.isPaused();
    UiUtils.setViewVisibility(speedUpButton, isPaused);
    UiUtils.setViewVisibility(speedDownButton, isPaused);
    UiUtils.setViewVisibility(currentSpeedInfo, isPaused);
    if (isPaused && newSpeed != 0.0f) {
      currentSpeedInfo.setText(requireContext().getString(R.string.playback_speed, newSpeed));
    }
  }

  @SuppressWarnings("unused")
  @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
  public void onMessageEvent(ArtistDeletedEvent event) {
    messageInProgress.set(false);
  }
}
