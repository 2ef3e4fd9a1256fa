/* Stand-in for achartengine (a chart library that no registry serves): only the members the app calls. */
package org.achartengine.model;

import java.util.TreeMap;

public class XYSeries {
    private final String title;
    private final TreeMap<Double, Double> points = new TreeMap<>();

    public XYSeries(String title) {
        this.title = title;
    }

    public void add(double x, double y) {
        points.put(x, y);
    }

    public TreeMap<Double, Double> getPoints() {
        return points;
    }
}
