/* Stand-in for TakePhoto 4 (not served here): one taken image, by its file path. */
package org.devio.takephoto.model;

public class TImage {
    private String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
