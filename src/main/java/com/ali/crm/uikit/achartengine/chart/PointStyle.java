package com.ali.crm.uikit.achartengine.chart;

/**
 * Shape drawn at each point of a line.
 */
public enum PointStyle {
    CIRCLE
}
