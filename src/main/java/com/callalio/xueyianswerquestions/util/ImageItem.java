package com.callalio.xueyianswerquestions.util;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.Serializable;

/**
 * Only path and the flags are serialized. The bitmap is not Serializable, so it is transient and
 * decoded again from path after deserialization.
 */
public class ImageItem implements Serializable {
    public String path;
    private transient Bitmap bitmap;
    boolean enabled = true;
    public boolean marked = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Decodes the image once, on first use. If decoding fails, it returns null and retries on the
     * next call.
     */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            try {
                bitmap = BitmapLoader.decodeSampledBitmap(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
