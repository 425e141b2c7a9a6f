// Stand-in for the AR SDK's display modes of the glasses.
package com.epson.arp.bt.sdk;

public enum DisplayMode {
    MODE_2D_WITHOUT_NOTIFICATION,
    MODE_3D_WITHOUT_NOTIFICATION,
    MODE_NOT_SUPPORTED,
}
