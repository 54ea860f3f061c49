package app.settings;

/**
 * When web pages may load images; stored by ordinal under "load_images". Default comes first and
 * BlockImageMobileNet last.
 */
public enum BlockImageMode {
    /** Images always load. */
    Default,
    /** Images never load. */
    BlockImage,
    /** Images load on Wi-Fi only. */
    BlockImageMobileNet
}
