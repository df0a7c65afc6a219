/* Stand-in for Minecraft's com.mojang.math.Axis, written for this project from the mod's calls; not the real code. */
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis that makes JOML quaternions. */
@FunctionalInterface
public interface Axis {
    Axis f_252436_ = rad -> new Quaternionf().rotationY(rad); // YP
    Axis f_252403_ = rad -> new Quaternionf().rotationZ(rad); // ZP

    /** Host: rotation by the angle in radians about this axis. */
    Quaternionf hostRotation(float radians);

    default Quaternionf m_252977_(float degrees) { return hostRotation((float) Math.toRadians(degrees)); } // rotationDegrees
}
