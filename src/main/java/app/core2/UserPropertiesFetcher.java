/*
 * Runs one user-properties request against the host's connected service, in one of two modes
 * chosen by the constructor. Mode 0 converts the returned properties into a Bundle and passes it
 * to the l0_2 callback through the runtime's sender. Mode 1 stores the raw list, or an empty list
 * on failure, in a shared AtomicReference and wakes one thread waiting on it. In both modes a
 * successful call disconnects the host, and failures are logged through the runtime's logger.
 */
package app.core2;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.l0_2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class UserPropertiesFetcher implements Runnable {
    public final String packageName;
    public final String origin;
    public final RequestInfo requestInfo;
    public final boolean includeInternal;
    /**
     * Holds an l0_2 in mode 0 or an AtomicReference in mode 1; run casts it by mode, so a
     * mismatched object throws ClassCastException.
     */
    public final Object callback;
    public final ServiceHelper host;
    /**
     * 0 selects the Bundle path and 1 the AtomicReference path; run sends any value other than 0
     * down the AtomicReference path.
     */
    public final int mode;

    public UserPropertiesFetcher(ServiceHelper host, String packageName, String origin, RequestInfo requestInfo, boolean includeInternal, l0_2 callback) {
        this.mode = 0;
        this.packageName = packageName;
        this.origin = origin;
        this.requestInfo = requestInfo;
        this.includeInternal = includeInternal;
        this.callback = callback;
        this.host = host;
    }

    public UserPropertiesFetcher(ServiceHelper host, AtomicReference reference, String packageName, String origin, RequestInfo requestInfo, boolean includeInternal) {
        this.mode = 1;
        this.callback = reference;
        this.packageName = packageName;
        this.origin = origin;
        this.requestInfo = requestInfo;
        this.includeInternal = includeInternal;
        this.host = host;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0: {
                final l0_2 listener = (l0_2) callback;
                ServiceHelper host = this.host;
                // Whatever was collected so far is always delivered to the listener.
                Bundle userProperties = new Bundle();
                try {
                    ViewContext service = host.service;
                    // The return still runs the finally block, so the empty Bundle is sent even
                    // with no service connected.
                    if (service == null) {
                        Logger2 logger2 = ((MeasurementRuntime) host.owner).logger;
                        MeasurementRuntime.checkLogger(logger2);
                        logger2.errors.error("Failed to get user properties; not connected to service", packageName, origin);
                        return;
                    }
                    List<UserProperty> props = service.getUserProperties(packageName, origin, includeInternal, requestInfo);
                    // Each property is stored under its name by the first non-null of string, long
                    // and double; a property with all three null is skipped, and a later property
                    // with the same name replaces an earlier one.
                    Bundle result = new Bundle();
                    if (props != null) {
                        for (UserProperty prop : props) {
                            String propName = prop.name;
                            if (prop.stringValue != null) {
                                result.putString(propName, prop.stringValue);
                            } else if (prop.longValue != null) {
                                result.putLong(propName, prop.longValue.longValue());
                            } else if (prop.doubleValue != null) {
                                result.putDouble(propName, prop.doubleValue.doubleValue());
                            }
                        }
                    }
                    // Assigned only after the conversion finishes, so any exception before this
                    // point leaves the sender with the empty Bundle.
                    userProperties = result;
                    // Disconnection happens only after a successful call; the failure paths leave
                    // the connection as it is.
                    host.disconnect();
                } catch (RemoteException e) {
                    Logger2 logger = ((MeasurementRuntime) host.owner).logger;
                    MeasurementRuntime.checkLogger(logger);
                    logger.errors.error("Failed to get user properties; remote exception", packageName, e);
                } finally {
                    ResultSender sender = ((MeasurementRuntime) host.owner).sender;
                    MeasurementRuntime.checkSender(sender);
                    sender.sendResult(listener, userProperties);
                }
                return;
            }
            default: {
                final AtomicReference atomicReference = (AtomicReference) callback;
                // The whole request runs while holding the reference's monitor, which notify in
                // the finally block requires, and the value is set before the waiter is woken.
                synchronized (atomicReference) {
                    try {
                        ViewContext service2 = host.service;
                        // With no service, an empty list is stored instead of leaving the previous
                        // value, so the woken waiter still receives a list.
                        if (service2 == null) {
                            Logger2 logger22 = ((MeasurementRuntime) host.owner).logger;
                            MeasurementRuntime.checkLogger(logger22);
                            logger22.errors.error("(legacy) Failed to get user properties; not connected to service", null, packageName, origin);
                            ((AtomicReference) callback).set(Collections.emptyList());
                        } else {
                            if (TextUtils.isEmpty(null)) {
                                atomicReference.set(service2.getUserProperties(packageName, origin, includeInternal, requestInfo));
                            } else {
                                atomicReference.set(service2.getUserPropertiesWithAppId(null, packageName, origin, includeInternal));
                            }
                            host.disconnect();
                        }
                    } catch (RemoteException e3) {
                        Logger2 logger3 = ((MeasurementRuntime) host.owner).logger;
                        MeasurementRuntime.checkLogger(logger3);
                        // The remote failure is logged with the package name and exception, and
                        // the reference then receives an empty list before notify runs.
                        logger3.errors.error("(legacy) Failed to get user properties; remote exception", null, packageName, e3);
                        ((AtomicReference) callback).set(Collections.emptyList());
                    } finally {
                        ((AtomicReference) callback).notify();
                    }
                }
                return;
            }
        }
    }
}
