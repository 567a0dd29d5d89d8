// Stand-in for ML Kit face detection (com.google.mlkit.vision.face), not served by any registry: finds a face by a plain rule, the bounding box of the skin-coloured pixels when they cover at least the smallest face size.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {

    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    /** Faces in the frame: none, or the one the skin-coloured pixels make. */
    public List<Face> process(Bitmap frame) {
        List<Face> faces = new ArrayList<>();
        if (frame == null) return faces;
        int w = frame.getWidth(), h = frame.getHeight();
        int step = Math.max(1, Math.min(w, h) / 64);
        int left = w, top = h, right = -1, bottom = -1, skin = 0, seen = 0;
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                seen++;
                int c = frame.getPixel(x, y);
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
                if (r > 95 && g > 40 && b > 20 && r > g && r > b && max - min > 15 && Math.abs(r - g) > 15) {
                    skin++;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        float share = seen == 0 ? 0 : (float) skin / seen;
        if (skin == 0 || share < options.minFaceSize * options.minFaceSize) return faces;
        Rect box = new Rect(left, top, right + step, bottom + step);
        // A frontal face: the box centred in the frame gives no turn; an off-centre box a turn towards that side
        float yaw = 30f * (box.exactCenterX() - w / 2f) / (w / 2f);
        float pitch = 15f * (h / 2f - box.exactCenterY()) / (h / 2f);
        boolean classify = options.classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL;
        faces.add(new Face(box, pitch, yaw, classify ? 0f : null, classify ? 1f : null, classify ? 1f : null));
        return faces;
    }

    public void close() {
    }
}
