/*
 * Holds three untyped slots whose meaning is fixed by the constructor that filled them, and each
 * method casts those slots to the types its matching constructor stored. One instance therefore
 * serves as only one of several roles: an audio stage chain, a message template, a device request,
 * an upload result handler, a layout measuring step, a per-field value collector, or a repeating
 * timer holder. Calling a method on an instance built by a different constructor fails with
 * ClassCastException. Slots first and second never change after construction; only third and
 * database are reassigned.
 */
package app.database;

import android.os.Parcel;

import androidx.datastore.preferences.protobuf.w0_2;

import com.google.android.gms.internal.cast.f1_2;

import app.playback.SilenceSkippingStage;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

import net.renvetix.androidmusicplayer.database.AppDatabase;

import app.audio.AudioStage;
import app.audio.StreamFormat;
import app.audio.TempoStage;
import app.cast.DeviceChannel;
import app.client.RemoteClient;
import app.client.StateChecks;
import app.completion.CompletionSource;
import app.core2.NetworkMonitor;
import app.core2.QueueStore;
import app.core2.UploadBatch;
import app.core2.UploadCallback;
import app.core2.UploadScheduler;
import app.layout.Widget;
import app.layout.WidgetContainer;
import app.measure.Measurement;
import app.options.RequestOptions;
import app.reflect.ArrayConversion;
import app.remote.ImageTypeProvider;
import app.solver.Measurer;
import app.timer.TickTask;
import app.verify.Assertions;
import util.CastClient;
import util.CastServiceProxy;

public final class SyncTask implements ImageTypeProvider, UploadCallback
{
	public final Object first;
	public final Object second;
	public Object third;
	/** The song suggestion DAO's database (set by the AppDatabase constructor only). */
	public AppDatabase database;

	// Chains the given stages, followed by a silence-skipping stage and a tempo stage.
	public SyncTask(AudioStage... stages) {
		SilenceSkippingStage silenceStage = new SilenceSkippingStage();
		TempoStage tempoStage = new TempoStage();
		tempoStage.speed = 1.0F;
		tempoStage.pitch = 1.0F;
		StreamFormat unset = StreamFormat.UNSET;
		tempoStage.pendingInputFormat = unset;
		tempoStage.pendingOutputFormat = unset;
		tempoStage.inputFormat = unset;
		tempoStage.outputFormat = unset;
		tempoStage.outputBuffer = tempoStage.buffer = AudioStage.EMPTY;
		tempoStage.pendingOutputSampleRate = -1;
		// Two extra slots are reserved so the silence and tempo stages always come last, after the
		// caller's stages in their given order.
		first = new AudioStage[stages.length + 2];
		System.arraycopy(stages, 0, first, 0, stages.length);
		second = silenceStage;
		third = tempoStage;
		((AudioStage[]) first)[stages.length] = (AudioStage) second;
		((AudioStage[]) first)[stages.length + 1] = tempoStage;
	}

	// Joins the literal segments with the placeholders (1: string, 2: first long, 3: int, 4: second long).
	public String buildMessage(String paramString, long paramLong1, int paramInt, long paramLong2)
	{
		// The template constructor must supply three lists. first holds literal segments, second
		// holds one placeholder code per gap, and third holds a format string per gap. first needs
		// exactly one more entry than second.
		ArrayList<String> paramargument = (ArrayList) third;
		ArrayList<Integer> arraylist = (ArrayList) second;
		StringBuilder sb = new StringBuilder();
		// Example: segments ["id=", " t=", ""], codes [1, 2], formats [null, "%d"], inputs "x" and
		// 5 give "id=x t=5". A code outside 1 to 4 adds only its literal segment.
		for (int i = 0; ; ++i)
		{
			if (i < arraylist.size())
			{
				sb.append((String) ((ArrayList) first).get(i));
				if (((Integer) arraylist.get(i)) == 1)
				{
					sb.append(paramString);
				}
				else if (((Integer) arraylist.get(i)) == 2)
				{
					String formatted = String.format(Locale.US, paramargument.get(i), paramLong1);
					sb.append(formatted);
				}
				else if (((Integer) arraylist.get(i)) == 3)
				{
					String formatted = String.format(Locale.US,paramargument.get(i), paramInt);
					sb.append(formatted);
				}
				else if (((Integer) arraylist.get(i)) == 4)
				{
					String formatted = String.format(Locale.US, paramargument.get(i), paramLong2);
					sb.append(formatted);
				}
			}
			else
			{
				// The trailing segment sits at index equal to the code count, so it is appended
				// once after every gap.
				sb.append((String) ((ArrayList) first).get(arraylist.size()));
				return sb.toString();
			}
		}
	}

	@Override
	public void accept(Object obj, Object obj2)
	{
		CompletionSource resultCallback = (CompletionSource) obj2;
		RemoteClient client = (CastClient) obj;
		DeviceChannel channel = (DeviceChannel) first;
		String str = (String) second;
		String str2 = (String) third;
		// The connection is checked before anything is sent, so a disconnected channel gets no
		// request and no pending callback.
		StateChecks.checkState("Not connected to device", channel.isConnected());
		com.google.android.gms.internal.auth.a_2 proxy = (CastServiceProxy) client.getService();
		RequestOptions options = f1_2.i();
		Parcel parcel = proxy.a2();
		parcel.writeString(str);
		parcel.writeString(str2);
		int i = com.google.android.gms.internal.cast.e0_2.a;
		parcel.writeInt(0);
		com.google.android.gms.internal.cast.e0_2.b(parcel, options);
		// The request is written as two strings, an int, then the options, and sent with code 14.
		// The receiver reads the fields in this order.
		proxy.f2(parcel, 14);
		// Only one result callback is kept per channel. An earlier one still waiting is failed
		// with 2477 before the new one replaces it.
		synchronized (channel.lock) {
			if (channel.pendingResult != null) {
				channel.failPending(2477);
			}
			channel.pendingResult = resultCallback;
		}
	}

	@Override
	public void onUploadResult(String paramString1, int paramInt, Throwable paramThrowable, byte[] response, Map map) {
		final long queueId = ((UploadBatch) second).queueId;
		final UploadScheduler scheduler = (UploadScheduler) third;
		final String appId = (String) first;
		scheduler.getWorker().checkOnWorkerThread();
		scheduler.ensureReady();
		try {
			// A null body is replaced by an empty array, so decoding below never sees null.
			if (response == null) {
				response = new byte[0];
			}

			switch (paramInt) {
				case 200:
				case 204:
					// A success status that arrives with a throwable falls through to the failure
					// branch, so the batch stays queued.
					if (paramThrowable == null) {
						QueueStore store = scheduler.queueStore;
						UploadScheduler.checkInitialized(store);
						store.removeEntry(queueId);
						scheduler.getLogger().verbose.logPair("Successfully uploaded batch from upload queue. appId, status", appId, paramInt);
						NetworkMonitor network = scheduler.networkMonitor;
						UploadScheduler.checkInitialized(network);
						if (network.isConnected()) {
							QueueStore store2 = scheduler.queueStore;
							UploadScheduler.checkInitialized(store2);
							// While connected and more entries remain for the same app, the next
							// batch is uploaded at once. Otherwise the next upload is scheduled.
							if (store2.hasMoreEntries(appId)) {
								scheduler.uploadNext(appId);
								return;
							}
						}
						scheduler.scheduleNextUpload();
						return;
					}

				default:
					// The body is decoded as UTF-8 and cut to at most 32 characters for the log
					// line. It is logged only when no throwable is present.
					String str2 = new String(response, StandardCharsets.UTF_8).substring(0, Math.min(32, new String(response, StandardCharsets.UTF_8).length()));
					scheduler.getLogger().warning.logTriple("Network upload failed. Will retry later. appId, status, error", appId, paramInt, paramThrowable == null ? str2 : paramThrowable);

					QueueStore store3 = scheduler.queueStore;
					UploadScheduler.checkInitialized(store3);
					store3.recordFailure(queueId);
					scheduler.scheduleNextUpload();
					break;
			}
		} finally {
			// Runs even if store access or logging throws, so the in-progress flag is always
			// cleared and the finished hook always fires.
			scheduler.uploadInProgress = false;
			scheduler.onUploadFinished();
		}
	}

	/**
	 * Copies the widget's behaviors and current size into the shared Measurement, lets the
	 * measurer fill in the measured values, then writes those back to the widget. It returns
	 * whether the measurer asked for another solver pass.
	 */
	public boolean applyLayout(int i, Widget widget, Measurer measurer) {
		Measurement measurement = (Measurement) second;
		int[] behaviors = widget.dimensionBehaviors;
		int[] modes = widget.matchConstraintModes;
		measurement.horizontalBehavior = behaviors[0];
		measurement.verticalBehavior = behaviors[1];
		measurement.horizontalDimension = widget.getWidth();
		measurement.verticalDimension = widget.getHeight();
		measurement.measuredNeedsSolverPass = false;
		measurement.measureStrategy = i;

		boolean k = measurement.horizontalBehavior == 3;
		boolean k2 = measurement.verticalBehavior == 3;
		boolean k3 = k && widget.dimensionRatio > 0.0f;
		boolean k4 = k2 && widget.dimensionRatio > 0.0f;

		// A behavior of 3 with a positive dimension ratio and mode 4 is passed to the measurer as
		// 1 on that axis only. The widget's own behavior array is left unchanged.
		if (k3 && modes[0] == 4) {
			measurement.horizontalBehavior = 1;
		}

		if (k4 && modes[1] == 4) {
			measurement.verticalBehavior = 1;
		}

		measurer.measure(widget, measurement);
		widget.setWidth(measurement.measuredWidth);
		widget.setHeight(measurement.measuredHeight);
		widget.hasBaseline = measurement.measuredHasBaseline;
		widget.hasBaseline = (widget.baselineDistance = measurement.measuredBaseline) > 0;

		// The strategy is reset so the shared Measurement does not carry this call's strategy into
		// the next use.
		measurement.measureStrategy = 0;
		return measurement.measuredNeedsSolverPass;
	}

	public void addFieldValue(Field field, Class<?> cls, Serializable serializable) {
		com.google.api.client.util.c_2 fieldInfo = ((com.google.api.client.util.c_2) second);
		com.google.api.client.util.d_2 fieldData = (com.google.api.client.util.d_2) fieldInfo.get(field);
		// Values are grouped per field, and the first value seen fixes the class that every later
		// value for that field must match.
		if (fieldData == null) {
			fieldData = new com.google.api.client.util.d_2(cls);
			fieldInfo.put(field, fieldData);
		}

		boolean canInterpret = cls == fieldData.a;
		Assertions.check(canInterpret);

		fieldData.b.add(serializable);
	}

	public void copyFieldsToMap() {
		Object destination = third;
		// Entries in first are put into the destination as a map keyed by their keys. Entries in
		// second are written through their Field onto the destination. Each value list is turned
		// into an array of its recorded class.
		Iterator it = new w0_2((com.google.api.client.util.c_2) first, 2).iterator();
		while (it.hasNext()) {
			Map.Entry mapEntry = (Map.Entry) it.next();
			com.google.api.client.util.d_2 fieldData = (com.google.api.client.util.d_2) mapEntry.getValue();
			((Map) destination).put(mapEntry.getKey(), ArrayConversion.toArray(fieldData.b, fieldData.a));
		}

		it = new w0_2((com.google.api.client.util.c_2) second, 2).iterator();
		while (it.hasNext()) {
			Map.Entry next = (Map.Entry) it.next();
			com.google.api.client.util.d_2 fieldData = (com.google.api.client.util.d_2) next.getValue();
			com.google.api.client.util.q_2.d((Field) next.getKey(), destination, ArrayConversion.toArray(fieldData.b, fieldData.a));
		}
	}

	public void setBounds(WidgetContainer container, int i, int i2, int i3) {
		// getClass is called only to throw NullPointerException early when the container is null.
		container.getClass();
		int minWidth = container.minWidth;
		int minHeight = container.minHeight;
		// The stored minimums are cleared while the new width and height are set, then restored,
		// with negative minimums raised to 0.
		container.minWidth = 0;
		container.minHeight = 0;
		container.setWidth(i2);
		container.setHeight(i3);
		if (minWidth < 0) {
			container.minWidth = 0;
		} else {
			container.minWidth = minWidth;
		}
		if (minHeight < 0) {
			container.minHeight = 0;
		} else {
			container.minHeight = minHeight;
		}
		// The layout runs on the container held in third, not on the argument, with the given pass
		// value.
		WidgetContainer target = (WidgetContainer) third;
		target.pass = i;
		target.layout();
	}

	public void startTimer(){
		// Both timer methods lock on the object made by the mode-12 constructor, so start and stop
		// cannot interleave.
		synchronized (second) {
			Timer timer = (Timer) third;
			if (timer != null) {
				// Any running timer is cancelled before it is replaced, so at most one timer
				// ticks. The new one first fires after one second and then every second.
				timer.cancel();
			}
			Timer timer2 = new Timer();
			third = timer2;
			timer2.schedule(new TickTask(2, this), 1000, 1000);
		}
	}

	public void stopTimer() {
		synchronized (second) {
			Timer timer = (Timer) third;
			// Stopping twice is harmless, because third is null after the first stop.
			if (timer != null) {
				timer.cancel();
				third = null;
			}
		}
	}

	// Collects the children that have a match-constraint dimension and marks the container for rebuilding.
	public void collectFlexibleWidgets(WidgetContainer container) {
		ArrayList widgets = (ArrayList) first;
		// The list is reused, so results from an earlier call are dropped first.
		widgets.clear();
		int size = container.children.size();
		for (int i = 0; i < size; i++) {
			Widget widget = (Widget) container.children.get(i);
			int[] behaviors = widget.dimensionBehaviors;
			if (behaviors[0] == 3 || behaviors[1] == 3) {
				widgets.add(widget);
			}
		}
		container.graph.invalidated = true;
	}

	public SyncTask(Object a, Object b , Object c) {
		this.first = a;
		this.second = b;
		this.third = c;

	}

	public SyncTask(UploadScheduler scheduler, String paramString, UploadBatch batch)
	{
		first = paramString;
		second = batch;
		third = scheduler;

	}

	public SyncTask(AppDatabase appDatabase){
		this.first = appDatabase;
		this.database = appDatabase;
		second = SongSuggestionAdapters.insert();
		third = SongSuggestionAdapters.update();
	}

	/**
	 * Mode 12 prepares the lock for the timer methods and leaves third null until startTimer runs.
	 * Any other mode creates a copy-on-write list and a hash map instead.
	 */
	public SyncTask(Runnable runnable, int i) {
		switch (i) {
			case 12:
				this.second = new Object();
				this.first = runnable;
				break;
			default:

				second = new CopyOnWriteArrayList();
				third = new HashMap();
				first = runnable;
				break;
		}
	}

	/**
	 * The Measurement is created once here and reused by every applyLayout call on this instance.
	 */
	public SyncTask(WidgetContainer container) {
		first = new ArrayList();
		second = new Measurement();
		third = container;
	}

	/**
	 * The two maps made here are filled by addFieldValue and emptied into the destination by
	 * copyFieldsToMap.
	 */
	public SyncTask(com.google.api.client.util.u_2 destination) {
		first = com.google.api.client.util.c_2.c();
		second = com.google.api.client.util.c_2.c();
		third = destination;
	}

	/**
	 * third stays null for instances built here.
	 */
	public SyncTask(com.google.ads.mediation.d_2 firstListener, com.google.ads.mediation.d_2 secondListener) {
		this.first = firstListener;
		this.second = secondListener;
	}
}
