// Stand-in for the AR SDK's vector of three doubles.
package com.epson.arp.bt.math;

public class Vector3d {
    private double mX;
    private double mY;
    private double mZ;

    public void set(double x, double y, double z) {
        mX = x;
        mY = y;
        mZ = z;
    }

    public double getX() {
        return mX;
    }

    public double getY() {
        return mY;
    }

    public double getZ() {
        return mZ;
    }
}
