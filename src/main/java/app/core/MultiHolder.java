/*
 * Shares one untyped target and one boolean across several unrelated roles, and each method casts
 * target to the type its role expects: index joining into a StringBuilder, action-bar menu
 * callbacks, a remote volume call, a sparse flag builder, bottom-sheet insets, text direction
 * checks, quoted text writing, main-thread task posting and billing event logging. The constructor
 * used sets the target, and only that role's methods match its type. By role, the boolean is a
 * first-item marker, a reentrancy guard, a built lock, a direction fallback, an inline-run flag or
 * a failed-init flag.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;

import ads.client.bridge.EventTransport;
import app.coroutines.Checks;
import app.proxy.EdgeInsets;
import bidi.DirectionAlgorithm;
import bidi.TextDirections;
import cast.VolumeSettings;
import client.BaseClient;
import common.FlagList;
import debug.DebugLog;
import eventlog.LogEvent;
import eventlog.Priority;
import flags.IndexSource;
import flags.IndexVisitor;
import handler.MessageCallback;
import insets.InsetsListener;
import insets.RelativePadding;
import ipc.IpcArgument;
import json.internal.JsonEscapes;
import menu.MenuCallback;
import menu.MenuModel;
import menu.MenuPopup;
import product.TextBuffer;
import queue.QueuedTask;
import remote.ImageTypeProvider;
import tasks.ResultCallback;
import ui.ActionBarHost;
import ui.ErrorLogger;
import util.RemoteClient;
import util.RemoteService;
import view.InsetsImpl;
import view.InsetsState;
import widget.OverflowPresenter;

import com.google.android.gms.internal.auth.a_2;
import com.google.android.gms.internal.cast.e0_2;
import com.google.android.gms.internal.cast.f1_2;
import com.google.android.gms.internal.play_billing.l3_2;
import com.google.android.gms.internal.play_billing.t_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Shared holder; what {@code target} and {@code busy} mean depends on the role it was created for.
 */
public class MultiHolder implements InsetsListener, MenuCallback, ImageTypeProvider, IndexVisitor {
    public Object target;
    public boolean busy;

    public MultiHolder() {
    }

    public MultiHolder(Object target) {
        this.target = target;
    }

    public MultiHolder(Object target, boolean busy) {
        this.target = target;
        this.busy = busy;
    }

    /**
     * Delegates to the one-object constructor so the algorithm becomes target. busy is then the
     * answer isRtl gives when no character decides the direction or no algorithm is set.
     */
    public MultiHolder(DirectionAlgorithm checker, boolean allowStrongOnly) {
        this(checker);
        this.busy = allowStrongOnly;
    }

    /**
     * The byte only selects this overload and its value is ignored, so busy always starts true.
     */
    public MultiHolder(Object target, byte flag) {
        this.target = target;
        this.busy = true;
    }

    /**
     * Code 11 makes an empty SparseBooleanArray for the flag-builder role. Any other value makes a
     * main-looper Handler for post, whose messages are handled by MessageCallback(1).
     */
    public MultiHolder(int i) {
        switch (i) {
            case 11:
                target = new SparseBooleanArray();
                return;
            default:
                target = new Handler(Looper.getMainLooper(), new MessageCallback(1));
                return;
        }
    }

    /**
     * Joins indices with commas. busy must start true to mark the first item, and that first visit
     * clears it, so visiting 3, 5 and 8 writes "3, 5, 8".
     */
    @Override
    public void visit(IndexSource source, int index) {
        StringBuilder builder = (StringBuilder) this.target;
        if (this.busy) {
            this.busy = false;
        } else {
            builder.append(", ");
        }
        builder.append(index);
    }

    /**
     * busy guards against reentry, so if closing the panel calls back into this method, the nested
     * call returns at once. The overflow is hidden and its popup dismissed before the window
     * callback is told the panel closed.
     */
    @Override
    public void onMenuClosed(MenuModel menuModel, boolean allMenusAreClosing) {
        ActionBarHost host = (ActionBarHost) this.target;
        if (this.busy) {
            return;
        }
        this.busy = true;
        ActionMenuView actionMenuView = host.decor.toolbar.menuView;
        if (actionMenuView != null) {
            OverflowPresenter presenter = actionMenuView.S;
            if (presenter != null) {
                presenter.hideOverflow();
                MenuPopup menuPopup = presenter.overflowPopup;
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.popup.dismiss();
                }
            }
        }
        host.windowCallback.onPanelClosed(108, menuModel);
        this.busy = false;
    }

    /**
     * Writes the parcel in a fixed order: the flag taken from busy, the volume level, the muted
     * flag and then the argument from f1_2, with each boolean written as 1 or 0. The parcel is
     * sent with code 8, and the result is completed with null. The getClass call throws a
     * NullPointerException early if target is null.
     */
    @Override
    public void accept(Object remoteClient, Object taskCompletionSource) {
        ResultCallback resultCallback = (ResultCallback) taskCompletionSource;
        VolumeSettings settings = (VolumeSettings) this.target;
        boolean flag = this.busy;
        BaseClient baseClient = (RemoteClient) remoteClient;

        settings.getClass();
        a_2 service = (RemoteService) baseClient.getService();
        double level = settings.level;
        final boolean muted = settings.muted;
        IpcArgument argument = f1_2.i();
        Parcel parcel = service.a2();
        int marker = e0_2.a;
        parcel.writeInt(flag ? 1 : 0);
        parcel.writeDouble(level);
        parcel.writeInt(muted ? 1 : 0);
        e0_2.b(parcel, argument);
        service.f2(parcel, 8);
        resultCallback.setResult(null);
    }

    /**
     * Rejected once build has set busy. Adding a flag twice leaves one entry, because the array
     * maps each flag to true.
     */
    public void add(int flag) {
        Checks.checkState(!this.busy);
        ((SparseBooleanArray) this.target).append(flag, true);
    }

    /**
     * Stores the top inset on the behavior and rebuilds padding from the view's relative padding
     * plus the inset for each side the behavior enables. Margins are reassigned only when they
     * differ, so setLayoutParams, which requests a new layout, runs only on an actual change.
     */
    @Override
    public InsetsState onApplyInsets(View view, InsetsState insets, RelativePadding padding) {
        InsetsImpl impl = insets.impl;
        EdgeInsets systemInsets = impl.getInsets(519);
        EdgeInsets gestureInsets = impl.getInsets(32);
        BottomSheetBehavior behavior = (BottomSheetBehavior) this.target;
        boolean paddingBottomEnabled = behavior.p;
        int top = systemInsets.top;
        int right = systemInsets.right;
        int left = systemInsets.left;
        behavior.x = top;
        boolean rtl = view.getLayoutDirection() == 1;
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        if (paddingBottomEnabled) {
            int bottomInset = insets.bottomInset();
            behavior.w = bottomInset;
            paddingBottom = padding.bottom + bottomInset;
        }
        if (behavior.q) {
            // Relative padding maps to physical sides by layout direction. In RTL the left edge
            // takes the end padding, so an end padding of 8 and a left inset of 24 give a left
            // padding of 32.
            paddingLeft = (rtl ? padding.end : padding.start) + left;
        }
        if (behavior.r) {
            paddingRight = (rtl ? padding.start : padding.end) + right;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean changed = false;
        if (behavior.t && marginLayoutParams.leftMargin != left) {
            marginLayoutParams.leftMargin = left;
            changed = true;
        }
        if (behavior.u && marginLayoutParams.rightMargin != right) {
            marginLayoutParams.rightMargin = right;
            changed = true;
        }
        if (behavior.v && marginLayoutParams.topMargin != top) {
            marginLayoutParams.topMargin = top;
            changed = true;
        }
        if (changed) {
            view.setLayoutParams(marginLayoutParams);
        }
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        // busy here means gesture insets are tracked, and their bottom value is stored on the
        // behavior. S(false) is skipped only when neither bottom padding nor gesture insets were
        // applied, and the insets are returned unchanged either way.
        boolean flag = this.busy;
        if (flag) {
            behavior.n = gestureInsets.bottom;
        }
        if (!paddingBottomEnabled && !flag) {
            return insets;
        }
        behavior.S(false);
        return insets;
    }

    /**
     * Each flag goes through add, so a builder that is already built rejects the first one.
     */
    public void addAll(FlagList flagList) {
        for (int i = 0; i < flagList.flags.size(); i++) {
            add(flagList.get(i));
        }
    }

    /**
     * Allowed only once: setting busy makes any later add or build fail its state check until
     * reset clears it.
     */
    public FlagList build() {
        Checks.checkState(!this.busy);
        this.busy = true;
        return new FlagList((SparseBooleanArray) this.target);
    }

    public boolean getFlag() {
        return this.busy;
    }

    /**
     * Returns true for right-to-left text. It scans up to count chars until one decides the
     * direction, and falls back to busy when none does. A count outside the range from 0 to the
     * text length is logged and yields false.
     */
    public boolean isRtl(CharSequence charSequence, int count) {
        int result;
        if (count < 0 || charSequence.length() - count < 0) {
            DebugLog.invalidArgument();
            return false;
        }
        DirectionAlgorithm algorithm = (DirectionAlgorithm) this.target;
        if (algorithm == null) {
            return getFlag();
        }
        algorithm.getClass();
        // 0 = right-to-left, 1 = left-to-right, 2 = not decided yet
        int state = 2;
        for (int i = 0; i < count && state == 2; i++) {
            // Directionality 0 (L), 14 (LRE) and 15 (LRO) decide left-to-right; 1 (R), 2 (AL), 16
            // (RLE) and 17 (RLO) decide right-to-left; any other value keeps scanning. For "12abc"
            // the digits stay undecided and 'a' decides left-to-right, so the result is false.
            int directionality = Character.getDirectionality(charSequence.charAt(i));
            MultiHolder heuristic = TextDirections.DEFAULT_HEURISTIC;
            if (directionality != 0) {
                result = 0;
                if (directionality != 1 && directionality != 2) {
                    switch (directionality) {
                        case 14:
                        case 15:
                            result = 1;
                            break;
                        case 16:
                        case 17:
                            result = 0;
                            break;
                        default:
                            result = 2;
                            break;
                    }
                }
                state = result;
            } else {
                state = 1;
            }
        }
        if (state == 0) {
            return true;
        }
        return state == 1 ? false : getFlag();
    }

    /**
     * Clears busy, so a flag builder accepts add and build again and a joiner treats its next
     * index as the first.
     */
    public void reset() {
        this.busy = false;
    }

    /**
     * Reserves one slot at position, writes the char there and advances position past it.
     */
    public void writeChar(char c) {
        TextBuffer buffer = (TextBuffer) this.target;
        buffer.ensureCapacity(buffer.position, 1);
        char[] chars = (char[]) buffer.chars;
        int position = buffer.position;
        buffer.position = position + 1;
        chars[position] = c;
    }

    /**
     * Wraps str in double quotes. A fast path copies all of str after the opening quote and scans
     * the copy. If no char needs escaping, only the closing quote is added and position moves past
     * it.
     */
    public void writeQuoted(String str) {
        str.getClass();
        TextBuffer buffer = (TextBuffer) this.target;
        int length = str.length();
        // Reserves room for the text plus both quotes.
        buffer.ensureCapacity(buffer.position, length + 2);
        char[] chars = (char[]) buffer.chars;
        int start = buffer.position;
        chars[start] = '\"';
        int from = start + 1;
        int length2 = str.length();
        str.getChars(0, length2, chars, from);
        int end = from + length2;
        for (int pos = from; pos < end; pos++) {
            char c = chars[pos];
            byte[] escapeFlags = JsonEscapes.escapeFlags;
            // Only chars below the table length can need escaping. Any other char is copied as it
            // is.
            if (c < escapeFlags.length && escapeFlags[c] != 0) {
                int length3 = str.length();
                int out = pos;
                // On the first char that needs escaping, index starts at that char's offset in str
                // and out at its slot in the buffer. The rest of str is re-emitted from there,
                // overwriting the raw copy.
                for (int index = pos - from; index < length3; index++) {
                    // Two slots cover a backslash pair. A full replacement string reserves its own
                    // length further down.
                    buffer.ensureCapacity(out, 2);
                    char charAt = str.charAt(index);
                    byte[] escapeFlags2 = JsonEscapes.escapeFlags;
                    if (charAt < escapeFlags2.length) {
                        byte escape = escapeFlags2[charAt];
                        if (escape != 0) {
                            // Flag 1 selects a whole replacement from escapeStrings. Any other
                            // nonzero flag is itself the char written after a backslash.
                            // buffer.chars is read again after each ensureCapacity call, so writes
                            // go to whatever array that call leaves in place.
                            if (escape == 1) {
                                String replacement = JsonEscapes.escapeStrings[charAt];
                                replacement.getClass();
                                buffer.ensureCapacity(out, replacement.length());
                                char[] dest = (char[]) buffer.chars;
                                replacement.getChars(0, replacement.length(), dest, out);
                                out = buffer.position = replacement.length() + out;
                            } else {
                                char[] dest = (char[]) buffer.chars;
                                dest[out] = '\\';
                                dest[out + 1] = (char) escape;
                                out += 2;
                                buffer.position = out;
                            }
                        } else {
                            ((char[]) buffer.chars)[out] = (char) charAt;
                            out++;
                        }
                    } else {
                        ((char[]) buffer.chars)[out] = (char) charAt;
                        out++;
                    }
                }
                buffer.ensureCapacity(out, 1);
                ((char[]) buffer.chars)[out] = '\"';
                buffer.position = out + 1;
                return;
            }
        }
        chars[end] = '\"';
        buffer.position = end + 1;
    }

    /**
     * Runs task inline when not forced and no inline run is in progress; otherwise it is queued as
     * message 1 on the handler. The lock is reentrant, so a call made from inside task.execute on
     * the same thread sees busy true and is posted instead of nested.
     */
    public synchronized void post(QueuedTask task, boolean forcePost) {
        if (!forcePost && !this.busy) {
            this.busy = true;
            task.execute();
            this.busy = false;
        } else {
            ((Handler) this.target).obtainMessage(1, task).sendToTarget();
        }
    }

    @Override
    public boolean onMenuOpened(MenuModel menuModel) {
        ((ActionBarHost) this.target).windowCallback.onMenuOpened(108, menuModel);
        return true;
    }

    public void start() {
    }

    public void finish() {
    }

    /**
     * Here busy marks a failed initialization and turns each call into a logged no-op. Any
     * Throwable from send is caught and logged, so logging failures never reach the caller.
     */
    public void logEvent(l3_2 event) {
        if (this.busy) {
            t_2.h("BillingLogger", "Skipping logging since initialization failed.");
            return;
        }
        try {
            ((EventTransport) this.target).send(new LogEvent(null, event, Priority.DEFAULT), new ErrorLogger(20));
        } catch (Throwable th) {
            t_2.h("BillingLogger", "logging failed.");
        }
    }
}
