// Stand-in for ML Kit's Latin TextRecognizerOptions (ML Kit's recognizer needs a device's native
// runtime).
package com.google.mlkit.vision.text.latin;

public final class TextRecognizerOptions {
    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();

    private TextRecognizerOptions() {}
}
