package image

/**
 * A size in pixels that an image is fitted into.
 */
class ImageSize(val width: Int, val height: Int)
