/* Stand-in for TakePhoto 4 (not served here): what a take hands back. */
package org.devio.takephoto.model;

public class TResult {
    private TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
