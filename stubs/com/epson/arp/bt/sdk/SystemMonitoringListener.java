// Stand-in for the AR SDK's system monitoring listener.
package com.epson.arp.bt.sdk;

public interface SystemMonitoringListener {
    void onPowerSaving(MoverioARSDK.PowerSavingMode mode);
}
