/*
 * Produces one string for the screen that started it, read from a barcode or, failing that, from
 * text in a camera photo. onCreate reads the mode, gets camera permission if needed and opens the
 * barcode scanner; a scan with no contents, or a scanner that throws, falls back to taking a
 * photo. The photo's thumbnail goes to ML Kit text recognition, and a single line of text is
 * returned at once, while several lines open a dialog to pick from. Results of the launchers,
 * recognizer and dialogs come back through listener objects, which call the static dispatch
 * methods and so the private handlers. Every path ends in finish(), and returnResult is the only
 * one that sets a result.
 */
package com.evrerex.app.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.ArrayList;
import java.util.List;

public class ScannerActivity extends BaseActivity {

    /**
     * Intent keys: the caller passes the mode under EXTRA_MODE and reads the chosen text from
     * EXTRA_RESULT.
     */
    public static final String EXTRA_MODE   = "scan_mode";
    public static final String EXTRA_RESULT = "scan_result";

    /**
     * Only "login" changes behaviour, in showPickDialog; any other value, including this default,
     * gets the plain list.
     */
    private String mode = "voucher";

    /**
     * Created as field initializers, so they are registered while the activity is constructed,
     * before it starts, as the Activity Result API requires. Each launcher has a
     * ScannerResultListener with its own action number.
     */
    private final androidx.activity.result.ActivityResultLauncher cameraLauncher =
        registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            new ScannerResultListener(this, 2));

    private final androidx.activity.result.ActivityResultLauncher permLauncher =
        registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
            new ScannerResultListener(this, 3));

    private final androidx.activity.result.ActivityResultLauncher barcodeLauncher =
        registerForActivityResult(new ScanContract(),
            new ScannerResultListener(this, 4));

    // Entry points used by the listener classes
    public static void dispatchPickDualLines(ScannerActivity activity, ArrayList<String> lines,
                                             DialogInterface dialog, int which) {
        activity.pickDualLines(lines, dialog, which);
    }

    public static void dispatchRecognizedText(ScannerActivity activity, Text text) {
        activity.handleRecognizedText(text);
    }

    public static void dispatchPickLine(ScannerActivity activity, String[] options,
                                        DialogInterface dialog, int which) {
        activity.pickLine(options, dialog, which);
    }

    public static void dispatchPickSingleLine(ScannerActivity activity, String[] options,
                                              DialogInterface dialog, int which) {
        activity.pickSingleLine(options, dialog, which);
    }

    public static void dispatchPermissionResult(ScannerActivity activity, Boolean granted) {
        activity.handlePermissionResult(granted);
    }

    public static void dispatchRecognitionError(ScannerActivity activity, Exception e) {
        activity.handleRecognitionError(e);
    }

    public static void dispatchBarcodeResult(ScannerActivity activity, ScanIntentResult result) {
        activity.handleBarcodeResult(result);
    }

    public static void dispatchCameraResult(ScannerActivity activity, androidx.activity.result.ActivityResult result) {
        activity.handleCameraResult(result);
    }

    public static void dispatchManualPick(ScannerActivity activity, String[] options,
                                          DialogInterface dialog, int which) {
        activity.showManualPickDialog(options, dialog, which);
    }

    public static void dispatchPickFirstLine(ScannerActivity activity, ArrayList<String> lines,
                                             DialogInterface dialog, int which) {
        activity.pickFirstLine(lines, dialog, which);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getStringExtra(EXTRA_MODE);
        // A caller that sends no mode gets the voucher behaviour.
        if (mode == null) mode = "voucher";

        int perm = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (perm == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // The answer comes back through the permLauncher listener, not as a return value.
            permLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    private void handlePermissionResult(Boolean granted) {
        if (granted) {
            openCamera();
        } else {
            Toast.makeText(this, "يجب السماح بالكاميرا", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void openCamera() {
        // If building or launching the barcode scanner throws, the photo-based text reading is
        // used instead.
        try {
            ScanOptions options = new ScanOptions();
            options.setPrompt("وجّه الكاميرا نحو الرقم أو الباركود\nلقراءة نص مطبوع اضغط 🔤");
            options.setBeepEnabled(true);
            options.setOrientationLocked(true);
            options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES);
            barcodeLauncher.launch(options);
        } catch (Exception e) {
            launchCameraForOCR();
        }
    }

    private void handleBarcodeResult(ScanIntentResult result) {
        // Null or empty contents do not end the screen; they go on to photo text recognition, so
        // the user gets a second way to read the code.
        if (result.getContents() != null && !result.getContents().isEmpty()) {
            returnResult(result.getContents());
        } else {
            launchCameraForOCR();
        }
    }

    private void launchCameraForOCR() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app to handle the capture intent, the screen closes after a toast.
        if (intent.resolveActivity(getPackageManager()) != null) {
            cameraLauncher.launch(intent);
        } else {
            Toast.makeText(this, "لا يمكن فتح الكاميرا", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void handleCameraResult(androidx.activity.result.ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The "data" extra is the small thumbnail bitmap that ACTION_IMAGE_CAPTURE
                    // returns when no output file is given; text is read from that image.
                    Bitmap bitmap = (Bitmap) extras.get("data");
                    if (bitmap != null) {
                        processImage(bitmap);
                        return;
                    }
                }
            }
        }
        // A result other than RESULT_OK, or a missing data intent or thumbnail, closes the screen
        // with no result.
        finish();
    }

    private void processImage(Bitmap bitmap) {
        Toast.makeText(this, "جاري قراءة النص...", Toast.LENGTH_SHORT).show();
        // A rotation of 0 means the bitmap is read as it is.
        InputImage image = InputImage.fromBitmap(bitmap, 0);
        com.google.mlkit.vision.text.TextRecognizer recognizer =
            TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        // Recognition runs asynchronously; listener actions 0 and 1 handle the success and failure
        // outcomes.
        recognizer.process(image)
            .addOnSuccessListener(new ScannerResultListener(this, 0))
            .addOnFailureListener(new ScannerResultListener(this, 1));
    }

    private void handleRecognizedText(Text text) {
        String rawText = text.getText().trim();
        if (rawText.isEmpty()) {
            Toast.makeText(this, "لم يتم العثور على نص. حاول مرة أخرى", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // "12345" returns at once, while "AB12\n9876" has two lines and opens the pick dialog.
        String[] lines = rawText.split("\n");
        if (lines.length == 1) {
            returnResult(lines[0].trim());
        } else {
            showPickDialog(lines);
        }
    }

    private void handleRecognitionError(Exception e) {
        Toast.makeText(this, "فشل قراءة النص: " + e.getMessage(), Toast.LENGTH_LONG).show();
        finish();
    }

    private void showPickDialog(String[] lines) {
        // Blank lines are dropped, so ["123", "  ", "456"] becomes ["123", "456"].
        ArrayList<String> filtered = new ArrayList<>();
        for (String line : lines) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty()) filtered.add(trimmed);
        }
        // From handleRecognizedText this list is never empty: the text was trimmed and non-empty,
        // so the line holding its first visible character survives.
        if (filtered.isEmpty()) { finish(); return; }
        String[] options = filtered.toArray(new String[0]);

        // In login mode with at least two lines the dialog offers three choices: both lines
        // joined, the first line only, or a manual list. Other cases go straight to one list.
        if (mode.equals("login") && filtered.size() >= 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("📷 تم قراءة النص");
            // Only the first two lines are previewed; later lines can be chosen only through the
            // manual list.
            builder.setMessage("السطر 1: " + filtered.get(0) + "\nالسطر 2: " + filtered.get(1));
            ScannerDialogListener useBoth = new ScannerDialogListener(this, filtered, 0);
            builder.setPositiveButton("استخدام الاثنين", useBoth);
            ScannerDialogListener firstOnly = new ScannerDialogListener(this, filtered, 1);
            builder.setNegativeButton("السطر الأول فقط", firstOnly);
            ScannerStringDialogListener manual = new ScannerStringDialogListener(this, options, 0);
            builder.setNeutralButton("اختيار يدوي", manual);
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("📷 اختر الرقم الصحيح");
            // Tapping an item returns that line.
            builder.setItems(options,
                new ScannerStringDialogListener(this, options, 1));
            builder.show();
        }
    }

    /**
     * Opens a second list of all filtered lines from the neutral button; the tapped line is
     * returned.
     */
    private void showManualPickDialog(String[] options, DialogInterface dialog, int which) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("اختر السطر");
        builder.setItems(options,
            new ScannerStringDialogListener(this, options, 2));
        builder.show();
    }

    private void pickDualLines(List<String> lines, DialogInterface dialog, int which) {
        // Joined with a newline: "AB12" and "9876" return "AB12\n9876". Index 1 exists because
        // this button is built only when there are at least two lines.
        returnResult(lines.get(0) + "\n" + lines.get(1));
    }

    private void pickFirstLine(List<String> lines, DialogInterface dialog, int which) {
        returnResult(lines.get(0));
    }

    private void pickLine(String[] options, DialogInterface dialog, int which) {
        // which is the tapped item's index in the same options array the list shows, so it always
        // falls in range.
        returnResult(options[which]);
    }

    private void pickSingleLine(String[] options, DialogInterface dialog, int which) {
        returnResult(options[which]);
    }

    /**
     * Sets RESULT_OK with the text under EXTRA_RESULT before finishing, so the caller receives
     * both together.
     */
    private void returnResult(String result) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
