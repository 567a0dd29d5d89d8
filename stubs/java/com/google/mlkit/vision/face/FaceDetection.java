// Stand-in for ML Kit face detection (com.google.mlkit.vision.face), not served by any registry: hands out a detector for the options.
package com.google.mlkit.vision.face;

public class FaceDetection {

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
