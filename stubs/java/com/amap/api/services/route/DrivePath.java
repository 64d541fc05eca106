// Plain stand-in for the AMap SDK (part services.route): com.amap.api.services.route.DrivePath. Its length
// is the sum of its steps; duration in seconds at 40 km/h; one traffic light per whole kilometre.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final List<DriveStep> steps;
    private float distance;

    public DrivePath(List<DriveStep> steps) {
        this.steps = steps;
        for (DriveStep s : steps) {
            distance += s.getDistance();
        }
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return (long) (distance * 3.6 / 40);
    }

    public int getTotalTrafficlights() {
        return (int) (distance / 1000);
    }
}
