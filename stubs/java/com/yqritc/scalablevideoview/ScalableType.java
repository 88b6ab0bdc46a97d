package com.yqritc.scalablevideoview;

/**
 * Stand-in for the scalable video view library's scale types.
 */
public enum ScalableType {
    CENTER_CROP
}
