// Stand-in for ML Kit's TextRecognizer (ML Kit's recognizer needs a device's native runtime): the
// "recognized" text is what a QR code in the image carries, read with ZXing, one line per text
// line; an image without a readable QR code gives empty Text.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public final class TextRecognizer {
    TextRecognizer() {}

    public Task<Text> process(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            String content = new QRCodeReader().decode(binary).getText();
            return Tasks.forResult(new Text(content.replace("\r\n", "\n").replace('\r', '\n')));
        } catch (ReaderException e) {
            return Tasks.forResult(new Text(""));
        }
    }
}
