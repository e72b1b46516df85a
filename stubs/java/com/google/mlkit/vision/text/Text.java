// Stand-in for ML Kit's recognized Text (ML Kit's recognizer needs a device's native runtime):
// the recognized lines joined by "\n"; empty when nothing was recognized.
package com.google.mlkit.vision.text;

public final class Text {
    private final String text;

    Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
