// Stand-in for ML Kit face detection (com.google.mlkit.vision.face), not served by any registry: detector settings; the callers only pass the type along.
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
}
