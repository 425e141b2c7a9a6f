// Stand-in for the AR SDK's rotation helper.
package com.epson.arp.bt.math;

public class RotationMat {
    /**
     * The 3x3 rotation of Euler angles in radians about x, y and z: Rz * Ry * Rx.
     */
    public static double[][] Euler2Mat(Vector3d rot) {
        double cx = Math.cos(rot.getX()), sx = Math.sin(rot.getX());
        double cy = Math.cos(rot.getY()), sy = Math.sin(rot.getY());
        double cz = Math.cos(rot.getZ()), sz = Math.sin(rot.getZ());
        return new double[][] {
                {cz * cy, cz * sy * sx - sz * cx, cz * sy * cx + sz * sx},
                {sz * cy, sz * sy * sx + cz * cx, sz * sy * cx - cz * sx},
                {-sy, cy * sx, cy * cx}};
    }
}
