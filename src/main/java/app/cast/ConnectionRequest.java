/*
 * Connection request that passes its outcome to the owning ServiceClient. Success reports SUCCESS
 * to the client's connectionCallbacks and returns true; failure reports the status there first and
 * then calls the client's onConnectionFailed.
 */
package app.cast;

import android.os.Bundle;

import app.connection.ConnectionStatus;

public final class ConnectionRequest extends ConnectionBase {
    public final ServiceClient client;

    public ConnectionRequest(ServiceClient serviceClient, int i, Bundle bundle) {
        super(serviceClient, i, bundle);
        this.client = serviceClient;
    }

    @Override
    public final boolean onSuccess() {
        this.client.connectionCallbacks.report(ConnectionStatus.SUCCESS);
        return true;
    }

    @Override
    public final void onFailure(ConnectionStatus connectionStatus) {
        ServiceClient serviceClient = this.client;
        serviceClient.connectionCallbacks.report(connectionStatus);
        serviceClient.onConnectionFailed(connectionStatus);
    }
}
