/*
 * The two places a banner ad can be asked to show: top or bottom.
 */
package com.myapp.sdkproxy;

public enum AdPosition {
    TOP, BOTTOM
}
