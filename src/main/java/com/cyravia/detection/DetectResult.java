/*
 * Holds one detection outcome: a success flag, an error message, a target center point and a list
 * of ellipses, read through getters and printed by toString.
 */
package com.cyravia.detection;

import java.util.ArrayList;

public final class DetectResult {

    final boolean success;

    final String errorMessage;

    final Point targetCenter;

    /**
     * The getter returns this same list object, so a caller that changes it changes it for every
     * holder of this result.
     */
    final ArrayList<Ellipse> ellipses;

    /**
     * No argument is checked, so any reference field may be null.
     */
    public DetectResult(boolean success, String errorMessage, Point targetCenter, ArrayList<Ellipse> ellipses) {
        this.success = success;
        this.errorMessage = errorMessage;
        this.targetCenter = targetCenter;
        this.ellipses = ellipses;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Point getTargetCenter() {
        return targetCenter;
    }

    public ArrayList<Ellipse> getEllipses() {
        return ellipses;
    }

    @Override
    public String toString() {
        // Null fields print as the text null through string concatenation.
        return "DetectResult{" +
                "success=" + success +
                ",errorMessage=" + errorMessage +
                ",targetCenter=" + targetCenter +
                ",ellipses=" + ellipses +
        "}";
    }

}
