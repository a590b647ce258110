package callbacks;

import android.net.ConnectivityManager;
import android.net.Network;

import androidx.lifecycle.MutableLiveData;

/**
 * Registered by BackgroundServiceTask for every network: posts true when a network becomes
 * available and false when one is lost, to the shared connectivity live data
 * (NetworkUtils.connectivity) that BackgroundService's ActivityObserver watches to set up the cast
 * manager once Wi-Fi is back. The kind is kept as given (2: that connectivity live data).
 */
public final class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final MutableLiveData liveData;

    public ConnectivityCallback(int kind, MutableLiveData liveData) {
        this.kind = kind;
        this.liveData = liveData;
    }

    @Override
    public void onAvailable(Network network) {
        liveData.postValue(Boolean.TRUE);
    }

    @Override
    public void onLost(Network network) {
        liveData.postValue(Boolean.FALSE);
    }
}
