package na;

/**
 * Stand-in for the scalable video view library's scale types, under the name its callers use.
 */
public enum a_2 {
    CENTER_CROP
}
