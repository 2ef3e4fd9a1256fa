/* Stand-in for achartengine (a chart library that no registry serves): only the members the app calls. */
package org.achartengine.chart;

public enum PointStyle {
    POINT
}
