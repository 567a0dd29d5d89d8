// Stand-in for ML Kit object detection (com.google.mlkit.vision.objects), not served by any registry: detector settings the callers build.
package com.google.mlkit.vision.objects.defaults;

public class ObjectDetectorOptions {

    public static final int STREAM_MODE = 1;
    public static final int SINGLE_IMAGE_MODE = 2;

    private final int detectorMode;
    private final boolean classificationEnabled;

    private ObjectDetectorOptions(int detectorMode, boolean classificationEnabled) {
        this.detectorMode = detectorMode;
        this.classificationEnabled = classificationEnabled;
    }

    public int getDetectorMode() {
        return detectorMode;
    }

    public boolean isClassificationEnabled() {
        return classificationEnabled;
    }

    public static class Builder {
        private int detectorMode = SINGLE_IMAGE_MODE;
        private boolean classification;

        public Builder setDetectorMode(int detectorMode) {
            this.detectorMode = detectorMode;
            return this;
        }

        public Builder enableClassification() {
            this.classification = true;
            return this;
        }

        public ObjectDetectorOptions build() {
            return new ObjectDetectorOptions(detectorMode, classification);
        }
    }
}
