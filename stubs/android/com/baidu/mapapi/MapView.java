package com.baidu.mapapi;

/**
 * Stand-in for the old Baidu map SDK's MapView, which Maven Central doesn't serve. The map itself is not
 * rebuilt: overlays only name it when they draw.
 */
public class MapView {
}
