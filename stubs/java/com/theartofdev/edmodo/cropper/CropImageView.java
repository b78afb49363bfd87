package com.theartofdev.edmodo.cropper;

/**
 * Stand-in for Android Image Cropper's crop view (the library is not served here): only its crop
 * shapes are used, as options for {@link CropImageActivity}, which has no view of its own.
 */
public final class CropImageView {

    /** The shape cut out of the image. */
    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    private CropImageView() {
    }
}
