/*
 * Runs the sign-in screen: it restores saved settings, draws a themed animated background, and
 * offers several ways to reach the main screen. These are username/password login, device-based
 * autologin (a button, plus a silent attempt at start), QR/barcode scanning and camera OCR, and
 * account registration when the server lists profiles; scanning and OCR both end in
 * handleScanResult and then doLogin. Calls to the app's API go through the shared ApiClient
 * instance, and each path reconfigures it with setup(host, port) and setKey before posting, so the
 * most recent setup decides where later calls go. A successful login saves the account in Session
 * and plays a fade-out, and then goToMain reloads host, port and key from Session and finishes
 * this screen. Password login walks a host list, moving on to the next host after network errors
 * or non-credential errors, and it also starts a background install report.
 */
package com.evrerex.app.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evrerex.app.AppResources;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.AnimationHelper;
import com.evrerex.app.utils.Session;
import com.evrerex.app.views.AuroraWavesView;
import com.evrerex.app.views.FloatingParticlesView;
import com.evrerex.app.views.GradientMorphView;
import com.evrerex.app.views.MatrixRainView;
import com.evrerex.app.views.ParticleNetworkView;
import com.evrerex.app.views.WaterWaveView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import androidx.appcompat.app.AppCompatDelegate;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds the view references and the registration profile lists as instance state. While a request
 * runs, setLoading disables both login buttons, but the QR and OCR paths call doLogin directly and
 * do not check that state.
 */
public class LoginActivity extends BaseActivity {

    /** قائمة الـ Hosts المفصولة بفاصلة */
    public static final String HARDCODED_HOSTS = "203.0.113.10";

    public static final int HARDCODED_BUILD_NUMBER = 6;

    public static final String HARDCODED_LICENSE_ID = "";

    /**
     * The port field sits in a hidden row, but its text is still the port for every request,
     * except fallback hosts that contain a dot and are not the default host.
     */
    private EditText etUsername, etPassword, etPort;
    private Button btnLogin, btnAutologin;
    private ProgressBar progressBar;
    private TextView tvError;
    private CheckBox cbRemember;
    private ImageView btnTogglePass;
    private TextView tvLang;
    private View logoSection;
    /**
     * Package-private, unlike the other views, so LoginResultCallback can shake the card after a
     * failed login.
     */
    View loginCard;
    private View registerSection;
    private FrameLayout bgContainer;
    private ImageView ivLogo;

    /**
     * Starts false, so the password begins masked; only togglePassword changes it.
     */
    private boolean passwordVisible = false;
    /**
     * Created first in onCreate. Every other method reads or writes through it and assumes it is
     * non-null.
     */
    private Session session;

    // ── QR Code Launcher ──────────────────────────────────────
    private final androidx.activity.result.ActivityResultLauncher<ScanOptions>
            qrBarcodeLauncher = registerForActivityResult(
                    new ScanContract(),
                    result -> {
                        // Registered as a field initializer because activity result launchers must
                        // be registered before the activity starts. A cancelled scan yields null
                        // contents, so nothing is filled in or submitted.
                        if (result.getContents() != null) {
                            handleScanResult(result.getContents());
                        }
                    });

    // ── OCR Camera Launcher ───────────────────────────────────
    private final androidx.activity.result.ActivityResultLauncher<Intent>
            ocrCameraLauncher = registerForActivityResult(
                    new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                    this::handleOcrCameraResult);

    /**
     * ACTION_IMAGE_CAPTURE without an output URI returns only a small thumbnail Bitmap in the
     * "data" extra, and that thumbnail is what OCR reads. A cancelled capture, or a result with no
     * intent or extras, is ignored without a message.
     */
    final void handleOcrCameraResult(androidx.activity.result.ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            android.os.Bundle extras = result.getData().getExtras();
            if (extras != null) {
                android.graphics.Bitmap bitmap =
                        (android.graphics.Bitmap) extras.get("data");
                if (bitmap != null) processOCR(bitmap);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new Session(this);
        // Applies the stored theme before any layout is inflated, so the views are created in the
        // stored day or night mode.
        AppCompatDelegate.setDefaultNightMode(session.isDarkMode()
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

        // Returning early skips setContentView, so no views exist on this path. goToMain restores
        // the API client from Session and finishes this activity.
        if (session.isLoggedIn()) {
            goToMain();
            return;
        }

        // Must come before the findViewById calls below, which would otherwise all return null.
        setContentView(AppResources.layout.activity_login);

        // Bar colors match the light login background, so the bar icons are switched to their dark
        // (light-bars) appearance just below.
        getWindow().setStatusBarColor(Color.parseColor("#F0F0FF"));
        getWindow().setNavigationBarColor(Color.parseColor("#F0F0FF"));
        // On API 30 and newer the flags go through WindowInsetsController. Passing the same value
        // as both appearance and mask turns both light-bar flags on without touching other flags.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            int lightBars = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
            getWindow().getInsetsController().setSystemBarsAppearance(lightBars, lightBars);
        } else {
            // Android 10 and older: light status and navigation bars
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        // These references are assigned only on the not-logged-in path. Every later handler
        // assumes the layout contains these ids.
        bgContainer       = findViewById(AppResources.id.bg_container);
        ivLogo            = findViewById(AppResources.id.iv_logo);
        logoSection       = findViewById(AppResources.id.logo_section);
        loginCard         = findViewById(AppResources.id.login_card);
        registerSection   = findViewById(AppResources.id.register_section);
        etUsername        = findViewById(AppResources.id.et_username);
        etPassword        = findViewById(AppResources.id.et_password);
        etPort            = findViewById(AppResources.id.et_port);
        btnLogin          = findViewById(AppResources.id.btn_login);
        btnAutologin      = findViewById(AppResources.id.btn_autologin);
        progressBar       = findViewById(AppResources.id.progress_bar);
        tvError           = findViewById(AppResources.id.tv_error);
        cbRemember        = findViewById(AppResources.id.cb_remember);
        btnTogglePass     = findViewById(AppResources.id.btn_toggle_pass);
        tvLang            = findViewById(AppResources.id.tv_lang);

        View portSection = findViewById(AppResources.id.port_section);
        // The port row is hidden, so the port is whatever etPort already holds. When it is empty,
        // ApiClient.setup takes the port that the host entry carries.
        portSection.setVisibility(View.GONE);

        // تعبئة البيانات المحفوظة
        if (session.isRememberMe()) {
            // Restores both fields from Session, so a scan that yields only a username can still
            // submit the remembered password.
            cbRemember.setChecked(true);
            etUsername.setText(session.getSavedUsername());
            etPassword.setText(session.getSavedPassword());
        }

        // تحديث لغة الزر
        tvLang.setText(session.getLang().equals("ar") ? "العربية" : "English");

        // خلفية مخزنة
        setBackground(session.getLoginBg());

        // إظهار IP الجهاز
        TextView tvDeviceIP = findViewById(AppResources.id.tv_device_ip);
        tvDeviceIP.setText("IP: " + getDeviceIP());

        // أخفِ قسم التسجيل — سيظهر لاحقاً إذا لزم
        registerSection.setVisibility(View.GONE);

        // تحقق من System Registration (للاستعلام عن الباقات فقط)
        checkRegistrationAvailable();

        // أزرار الخلفية
        findViewById(AppResources.id.bg_pick_1).setOnClickListener(v -> setBackground(1));
        // Each pick calls setBackground, which saves the choice before rebuilding the view, so the
        // theme survives the next launch. Ids 1 to 5 map to the cases in setBackground.
        findViewById(AppResources.id.bg_pick_2).setOnClickListener(v -> setBackground(2));
        findViewById(AppResources.id.bg_pick_3).setOnClickListener(v -> setBackground(3));
        findViewById(AppResources.id.bg_pick_4).setOnClickListener(v -> setBackground(4));
        findViewById(AppResources.id.bg_pick_5).setOnClickListener(v -> setBackground(5));

        // إظهار/إخفاء كلمة المرور
        btnTogglePass.setOnClickListener(this::togglePassword);

        // زر اللغة
        findViewById(AppResources.id.btn_lang).setOnClickListener(v -> showLanguagePicker());

        // أزرار تسجيل الدخول
        btnLogin.setOnClickListener(v -> doLogin());
        // Device-based login that sends no username or password; see doAutologin.
        btnAutologin.setOnClickListener(v -> doAutologin());

        // زر تسجيل حساب جديد
        findViewById(AppResources.id.btn_register).setOnClickListener(v -> showRegisterDialog());

        // زر QR Scan
        findViewById(AppResources.id.btn_qr_login).setOnClickListener(v -> startQrScan());

        // زر OCR Camera
        findViewById(AppResources.id.btn_ocr_login).setOnClickListener(v -> startCameraOcr());

        // إعادة التحقق عند تغيير الـ Port
        etPort.setOnFocusChangeListener((v, hasFocus) -> {
            // Leaving the port field checks the profiles again against the new port. The focus
            // animation is called here too, because this listener is the only focus listener on
            // etPort: setupFieldAnim is not applied to it.
            if (!hasFocus) checkRegistrationAvailable();
            animateFieldFocus(v, hasFocus);
        });

        // ضغط Enter
        etPort.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's Done action on the port field submits the form. Returning true
            // consumes the action, so the keyboard performs no further default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) { doLogin(); return true; }
            return false;
        });

        // انيميشن للحقول
        setupFieldAnim(etUsername);
        // setupFieldAnim sets the only focus listener on each of these two fields, replacing any
        // listener set earlier.
        setupFieldAnim(etPassword);

        // ── كل الأزرار والإكسسوارات: Pressed/Ripple شفّاف موحّد ──
        AnimationHelper.addRipplePress(btnLogin);
        AnimationHelper.addRipplePress(btnAutologin);
        // These three get a null check; the two buttons above do not.
        if (cbRemember != null) AnimationHelper.addRipplePress(cbRemember);
        if (tvLang != null) AnimationHelper.addRipplePress(tvLang);
        if (btnTogglePass != null) AnimationHelper.addRipplePress(btnTogglePass);

        // انيميشن الدخول
        playEntrance();
        // The logo pulse repeats forever, so it is handed to registerContinuousAnimator inside
        // startLogoPulse.
        startLogoPulse();

        // Runs on every onCreate that reaches the layout, including the recreate done after a
        // language change.
        loadLoginAd();

        // ═══════════════════════════════════════════════════════
        // Silent Auto-Login: present auto → go directly
        // Fresh install or logged out → show login page immediately
        // ═══════════════════════════════════════════════════════
        if (!session.isJustLoggedOut()) {
            // Not a logout scenario: try silent login
            trySilentAutologin();
        } else {
            // Logout scenario: clear flag and show login page immediately
            session.clearJustLoggedOut();
        }
    }

    /**
     * Flips between plain and masked text, swaps the eye icon to match, and puts the cursor back
     * at the end, because replacing the transformation method can move the selection.
     */
    final void togglePassword(View v) {
        passwordVisible = !passwordVisible;
        etPassword.setTransformationMethod(passwordVisible
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        btnTogglePass.setImageResource(passwordVisible
                ? AppResources.drawable.ic_eye_off
                : AppResources.drawable.ic_eye);
        etPassword.setSelection(etPassword.getText().length());
    }

    // ═══════════════════════════════════════════════════════
    // QR CODE SCAN
    // ═══════════════════════════════════════════════════════

    void startQrScan() {
        // Any barcode format is accepted, not only QR, and orientation is locked during the scan.
        ScanOptions options = new ScanOptions();
        options.setPrompt("وجّه الكاميرا نحو رمز QR أو باركود");
        options.setBeepEnabled(true);
        options.setOrientationLocked(true);
        options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES);
        qrBarcodeLauncher.launch(options);
    }

    /**
     * بعد مسح الكود ضوئياً (QR/Barcode)، نعبّئ اسم المستخدم وكلمة السر
     * ثم ننفّذ الدخول تلقائياً.
     */
    void handleScanResult(String contents) {
        // Blank or null input is ignored. Otherwise the text becomes a username and an optional
        // password, and doLogin runs. Examples: "alice\nsecret" gives alice/secret,
        // "alice:se:cret" gives alice/"se:cret", and "alice" gives alice with no password.
        if (contents == null || contents.trim().isEmpty()) return;
        String raw = contents.trim();
        String username;
        String password = "";

        // A newline takes priority over a colon: "a:b\nc" gives username "a:b" and password "c".
        // Any lines after the second are ignored.
        boolean isHybrid = raw.contains("\n");
        if (isHybrid) {
            // ── الحالة الهجينة: كود QR يحوي سطرين ──
            String[] lines = raw.split("\n");
            // raw is trimmed, so the first line is never empty here.
            username = lines[0].trim();
            if (lines.length > 1) {
                password = lines[1].trim();
            }
        } else {
            // إذا كان الكود نصاً يحتوي على اليوزر وكلمة السر، نريد تفكيكهما
            // تنسيق user:pass واضح
            if (raw.contains(":")) {
                // The limit of 2 splits only at the first colon, so colons inside the password are
                // kept.
                String[] parts = raw.split(":", 2);
                username = parts[0].trim();
                if (parts.length > 1) password = parts[1].trim();
            } else {
                username = raw;
            }
        }

        // تعبئة الحقول وتسجيل الدخول مباشرة
        etUsername.setText(username);
        // With no parsed password, the password field keeps whatever it already held (for example
        // a remembered password), and doLogin submits that value.
        if (!password.isEmpty()) {
            etPassword.setText(password);
            Toast.makeText(this, "✅ تم قراءة البيانات", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "✅ تم قراءة اسم المستخدم", Toast.LENGTH_SHORT).show();
        }
        
        // الدخول التلقائي عند اكتمال البيانات
        doLogin();
    }

    // ═══════════════════════════════════════════════════════
    // OCR CAMERA
    // ═══════════════════════════════════════════════════════

    void startCameraOcr() {
        // launch throws when no app can handle the capture intent, and the toast reports that case
        // instead of crashing.
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ocrCameraLauncher.launch(intent);
        } catch (Exception e) {
            Toast.makeText(this, "لا يمكن فتح الكاميرا", Toast.LENGTH_SHORT).show();
        }
    }

    private void processOCR(android.graphics.Bitmap bitmap) {
        Toast.makeText(this, "جاري قراءة النص...", Toast.LENGTH_SHORT).show();

        // Rotation 0 treats the thumbnail as upright; sideways text may not be recognised.
        InputImage image = InputImage.fromBitmap(bitmap, 0);
        // A new recognizer client is obtained for each capture. Results arrive through the Task
        // listeners below.
        TextRecognizer recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        recognizer.process(image)
                .addOnSuccessListener(this::handleOcrText)
                .addOnFailureListener(this::handleOcrError);
    }

    /**
     * Runs on the main thread after recognition. The lifecycle check drops results that arrive
     * after the screen is closing, because showing a dialog then would fail.
     */
    void handleOcrText(Text result) {
        if (isFinishing() || isDestroyed()) return;
        String text = result.getText().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, "لم يتم العثور على نص. حاول مرة أخرى", Toast.LENGTH_LONG).show();
            return;
        }
        // Splits the recognized text on newlines and keeps only non-blank trimmed lines. For
        // example, " alice \n\n pass " becomes ["alice", "pass"].
        String[] lines = text.split("\n");

        java.util.List<String> cleanLines = new java.util.ArrayList<>();
        for (String l : lines) {
            String trimmed = l.trim();
            if (!trimmed.isEmpty()) cleanLines.add(trimmed);
        }
        if (cleanLines.isEmpty()) return;

        // A single line goes straight to handleScanResult, which may still split it at a colon
        // into username and password.
        if (cleanLines.size() == 1) {
            handleScanResult(cleanLines.get(0));
        } else if (cleanLines.size() >= 2) {
            String[] options = cleanLines.toArray(new String[0]);
            new AlertDialog.Builder(this)
                    .setTitle("📷 تم قراءة النص")
                    .setMessage("السطر 1: " + cleanLines.get(0) + "\nالسطر 2: " + cleanLines.get(1))
                    .setPositiveButton("الاثنين (يوزر + باسورد)", (d, w) -> {
                        handleScanResult(cleanLines.get(0) + "\n" + cleanLines.get(1));
                    })
                    .setNeutralButton("الأول فقط", (d, w) -> {
                        // Passes only the first line; a colon inside it can still yield a
                        // password.
                        handleScanResult(cleanLines.get(0));
                    })
                    .setNegativeButton("اختيار يدوي", (d, w) -> showLinePicker(options))
                    .show();
        }
    }

    /**
     * The line the user picks is passed alone to handleScanResult. The lifecycle check avoids
     * building a dialog on a closing activity.
     */
    final void showLinePicker(String[] options) {
        if (isFinishing() || isDestroyed()) return;
        new AlertDialog.Builder(LoginActivity.this)
                .setTitle("اختر السطر")
                .setItems(options, (d, which) -> handleScanResult(options[which]))
                .show();
    }

    /**
     * Recognition failures only show a toast; the exception detail is not shown.
     */
    void handleOcrError(Exception e) {
        if (isFinishing() || isDestroyed()) return;
        Toast.makeText(this, "فشل قراءة النص", Toast.LENGTH_LONG).show();
    }

    // ═══════════════════════════════════════════════════════
    // SYSTEM REGISTRATION — Check and manage
    // ═══════════════════════════════════════════════════════

    private void checkRegistrationAvailable() {
        // Registration is offered only when the server returns at least one profile.
        String port = getEffectivePort();

        // Points the shared client at the first host and the current port field. Later calls reuse
        // this setup until another setup replaces it.
        ApiClient.get().setup(getEffectiveHost(), port);
        ApiClient.get().post("/profiles", new HashMap<>(), new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject res) {
                // A missing "profiles" key gives null here, which hides registration just like an
                // empty array.
                org.json.JSONArray profiles = res.optJSONArray("profiles");
                if (profiles != null && profiles.length() > 0) {
                    cachedProfiles = profiles;
                    // Both lists are cleared before refilling, because this check runs again each
                    // time the port field loses focus. Null entries are skipped in both lists
                    // together, so index i in profileNames always matches index i in profileIds.
                    profileNames.clear();
                    profileIds.clear();
                    for (int i = 0; i < profiles.length(); i++) {
                        JSONObject p = profiles.optJSONObject(i);
                        if (p != null) {
                            // The display name falls back from profile_name to name, and then to
                            // "---".
                            profileNames.add(p.optString("profile_name",
                                    p.optString("name", "---")));
                            // A missing or non-numeric id is stored as "0".
                            profileIds.add(String.valueOf(p.optInt("id", 0)));
                        }
                    }
                    // System Registration enabled — show register section
                    registerSection.setVisibility(View.VISIBLE);
                    // Alpha is reset to 0 before each fade-in, so every successful check replays
                    // the 400 ms fade.
                    registerSection.setAlpha(0f);
                    registerSection.animate().alpha(1f)
                            .setDuration(400).start();
                } else {
                    registerSection.setVisibility(View.GONE);
                }
            }
            // Network or server errors hide registration, even if an earlier check had shown it.
            @Override public void onError(String msg) {
                registerSection.setVisibility(View.GONE);
            }
        });
    }

    private org.json.JSONArray cachedProfiles = null;
    /**
     * Backs the registration spinner adapter directly. Each entry lines up with the id at the same
     * index in profileIds.
     */
    private java.util.List<String> profileNames = new java.util.ArrayList<>();
    private java.util.List<String> profileIds   = new java.util.ArrayList<>();

    /**
     * Depends on a successful profile check having filled profileNames; without one it shows a
     * toast and no dialog.
     */
    void showRegisterDialog() {
        if (profileNames.isEmpty()) {
            Toast.makeText(this, getString(AppResources.string.no_data), Toast.LENGTH_SHORT).show();
            return;
        }

        // بناء Layout
        View dialogView = LayoutInflater.from(this).inflate(AppResources.layout.dialog_register, null);
        EditText etRegName    = dialogView.findViewById(AppResources.id.et_reg_name);
        EditText etRegPass    = dialogView.findViewById(AppResources.id.et_reg_pass);
        EditText etRegPhone   = dialogView.findViewById(AppResources.id.et_reg_phone);
        Spinner  spinnerProf  = dialogView.findViewById(AppResources.id.sp_reg_profile);

        // The adapter wraps profileNames itself, so spinner position p corresponds to
        // profileIds.get(p).
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, profileNames);
        spinnerProf.setAdapter(adapter);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(AppResources.string.create_account);
        builder.setView(dialogView);
        // A positive button closes the dialog before this handler returns, so validation errors
        // appear in the login screen's tvError and the dialog is gone.
        builder.setPositiveButton(AppResources.string.register, (d, w) -> {
                    String name  = etRegName.getText().toString().trim();
                    String pass  = etRegPass.getText().toString().trim();
                    
                    // Only name and password are required; the phone number is optional.
                    if (name.isEmpty() || pass.isEmpty()) {
                        showError(getString(AppResources.string.fill_all_fields));
                        return;
                    }
                    
                    // The port is read when the button is tapped, not when the dialog opened.
                    String port = getEffectivePort();

                    HashMap<String, String> params = new HashMap<>();
                    params.put("name", name);
                    params.put("password", pass);
                    
                    String phone = etRegPhone.getText().toString().trim();
                    if (!phone.isEmpty()) {
                        // The phone number is sent under the key "whats", and only when it is
                        // non-empty.
                        params.put("whats", phone);
                    }
                    
                    // Get selected profile ID
                    int pos = spinnerProf.getSelectedItemPosition();
                    // Uses the selected spinner position as the index into profileIds, which was
                    // filled in the same order as the spinner's names.
                    if (pos < profileIds.size()) {
                        params.put("profile_id", profileIds.get(pos));
                    }

                    setLoading(true);
                    // Setup is done again because another request may have pointed the shared
                    // client elsewhere since the profile check.
                    ApiClient.get().setup(getEffectiveHost(), port);
                    ApiClient.get().post("/register", params, new ApiClient.Callback() {
                        @Override public void onSuccess(JSONObject res) {
                            setLoading(false);
                            // "error" defaults to true, so a response that lacks the flag counts
                            // as a failure.
                            if (!res.optBoolean("error", true)) {
                                Toast.makeText(LoginActivity.this,
                                        res.optString("message",
                                                getString(AppResources.string.success)),
                                        Toast.LENGTH_LONG).show();
                                // Auto-fill login fields
                                etUsername.setText(name);
                                etPassword.setText(pass);
                            } else {
                                showError(res.optString("message",
                                        getString(AppResources.string.error)));
                            }
                        }
                        @Override public void onError(String error) {
                            setLoading(false);
                            showError(error);
                        }
                    });
                });
        builder.setNegativeButton(AppResources.string.cancel, null);
        builder.show();
    }

    // ═══════════════════════════════════════════════════════
    // AUTO LOGIN (device IP/MAC — no username/password needed)
    // ═══════════════════════════════════════════════════════

    void doAutologin() {
        // Uses the first host and the port field; unlike doLogin, there is no fallback across
        // hosts.
        String port     = getEffectivePort();

        tvError.setVisibility(View.GONE);
        setLoading(true);

        String deviceIP = getDeviceIP();

        ApiClient api = ApiClient.get();
        api.setup(getEffectiveHost(), port);

        HashMap<String, String> params = new HashMap<>();
        params.put("ip", deviceIP);
            
        try {
            // Extra Wi-Fi details are added when available. Any exception here is swallowed, and
            // the request then goes out with only the IP.
            android.net.wifi.WifiManager w = (android.net.wifi.WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            android.net.wifi.WifiInfo inf = (w != null) ? w.getConnectionInfo() : null;
            if (inf != null) {
                params.put("mac", inf.getMacAddress());
                params.put("ssid_name", inf.getSSID());
                params.put("bssid", inf.getBSSID());
                params.put("link_speed", String.valueOf(inf.getLinkSpeed())); // Add device fingerprint
            }
        } catch (Exception ignored) {}

        api.post("/autologin", params, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject res) {
                // Success needs both "error" to be false and a non-empty api_key in "account";
                // anything else falls through to the failure path below.
                if (!res.optBoolean("error", true)) {
                    JSONObject account = res.optJSONObject("account");

                    if (account != null && !account.optString("api_key", "").isEmpty()) {
                        // Sets the key on the client right away, before saving, so requests made
                        // before goToMain already carry it.
                        api.setKey(account.optString("api_key"));

                        // The first name (or "User") is stored as the username. The host stored is
                        // the first configured host, and currency is stored empty.
                        session.saveLogin(
                                account.optString("firstname", "User"),
                                account.optString("api_key"),
                                getEffectiveHost(), port,
                                account.optString("firstname", ""),
                                account.optString("lastname", ""),
                                account.optString("mobile", ""),
                                ""
                        , account.optString("profile_name", ""), account.optString("profile_id", ""));

                        // Loading is not cleared here, because the screen fades out and closes;
                        // return skips the failure path.
                        animateSuccess();
                        return;
                    }
                }

                // Reached when the flag is true or missing, or when the account or api_key is
                // absent.
                setLoading(false);
                showError(getString(AppResources.string.login_failed));
                shake(loginCard);
            }
            @Override
            public void onError(String error) {
                setLoading(false);
                showError(error);
                shake(loginCard);
            }
        });
    }

    // ═══════════════════════════════════════════════════════
    // LOGIN / LOGOUT
    // ═══════════════════════════════════════════════════════

    void doLogin() {
        // Username, password and port are trimmed and normalised with arToEn before use.
        String username = BaseActivity.arToEn(etUsername.getText().toString().trim());
        String password = BaseActivity.arToEn(etPassword.getText().toString().trim());
        String port     = BaseActivity.arToEn(getEffectivePort());

        // Only the username is required. An empty password is sent as is, and the port may be
        // empty.
        if (username.isEmpty()) { shake(etUsername); etUsername.requestFocus(); showError(getString(AppResources.string.fill_all_fields)); return; }

        // لا يُفرض إدخال البورت يدويًا — يحدده Fallback تلقائيًا

        tvError.setVisibility(View.GONE);
        setLoading(true);
        
        // Remember-me is saved before the request, so the entered values are stored even if the
        // login then fails.
        session.setRememberMe(cbRemember.isChecked(), username, password);

        // ═══════════════════════════════════════════════════════
        // 🔐 LOGIN FALLBACK — tries each configured host in turn
        // ═══════════════════════════════════════════════════════
        String[] hostsToTry = getHostsToTry();
        // Starts at index 0. doLoginWithFallback moves through the list one callback at a time.
        doLoginWithFallback(username, password, hostsToTry, 0);
    }

    /**
     * Each failed attempt calls this method again from its callback with index + 1. Example with
     * two hosts: a network error on host 0 tries host 1, another error gives index 2, which is at
     * least the length, so the connection error is shown.
     */
    private void doLoginWithFallback(String username, String password, String[] hosts, int index) {
        if (index >= hosts.length) {
            // All hosts failed
            setLoading(false);
            showError(getString(AppResources.string.err_connection));
            shake(loginCard);
            return;
        }

        // Hosts without a dot, and the default host, use the port field. Dotted hosts are sent
        // with an empty port so the host entry decides.
        String currentHost = hosts[index];
        // لو currentHost يحتوي نقطة ولم يكن المضيف الافتراضي لا نرسل بورت، وإلا نستخدم getEffectivePort()
        String port = (currentHost.contains(".") && !currentHost.equals("app-host.example")) ? "" : getEffectivePort();
        
        ApiClient api = ApiClient.get();
        api.setup(currentHost, port);
        // The key is cleared so that a key left from an earlier session or attempt is not sent
        // with the login.
        api.setKey(""); // إعادة تعيين التوكن قبل محاولة تسجيل دخول جديدة

        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);

        api.post("/login", params, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject res) {
                // As elsewhere, a missing "error" flag counts as failure.
                if (!res.optBoolean("error", true)) {
                    // Success!
                    session.set("last_working_host", currentHost);
                    handleLoginSuccess(res, currentHost, port);
                } else {
                    // API returned error (e.g. Wrong Password)
                    String msg = res.optString("message", getString(AppResources.string.error));
                    
                    // Wrong Password -> Don't try other hosts
                    if (msg.contains("خاطئ") || msg.contains("wrong") || msg.contains("incorrect")) {
                        // The match is case-sensitive and checks three fixed substrings, two of
                        // them the English words "wrong" and "incorrect". So "Wrong password" with
                        // a capital W does not match and moves on to the next host.
                        setLoading(false);
                        showError(msg);
                        shake(loginCard);
                        return;
                    }
                    
                    // Other errors (like server busy) -> Try next host
                    doLoginWithFallback(username, password, hosts, index + 1);
                }
            }

            // Network failures never stop the loop; only the end of the list does.
            @Override
            public void onError(String error) {
                // Network error -> Try next host
                doLoginWithFallback(username, password, hosts, index + 1);
            }
        });
    }

    /**
     * The toast and the 300 ms fades start together. goToMain is posted 350 ms later, so the
     * animation has ended before the screen changes.
     */
    private void animateSuccess() {
        Toast.makeText(this, "✅ " + getString(AppResources.string.login_success), Toast.LENGTH_SHORT).show();
        loginCard.animate()
                .scaleX(0.9f).scaleY(0.9f).alpha(0f)
                .setDuration(300).start();
        logoSection.animate()
                .alpha(0f)
                .setDuration(300).start();

        // The no-argument Handler uses the calling thread's looper; this method is reached from
        // main-thread callbacks.
        new android.os.Handler().postDelayed(this::goToMain, 350);
    }

    /**
     * getJSONObject and getString throw when "account" or "api_key" is missing. The catch then
     * clears loading and shows a failure before anything is saved or reported.
     */
    final void handleLoginSuccess(JSONObject res, String host, String port) {
        try {
            JSONObject account = res.getJSONObject("account");

            // Points the client at the host that answered, not the first configured host.
            ApiClient.get().setup(host, port);
            ApiClient.get().setKey(account.getString("api_key"));

            // Saves the trimmed field text, not the arToEn-normalised value that doLogin sent.
            String username = etUsername.getText().toString().trim();
            session.saveLogin(
                    username,
                    account.getString("api_key"),
                    host, port,
                    account.optString("firstname", username),
                    account.optString("lastname",  ""),
                    account.optString("mobile",    ""),
                    account.optString("currency",  "")
            , account.optString("profile_name", ""), account.optString("profile_id", ""));

            // ── تقرير التثبيت عند الدخول بنجاح ──
            reportInstallToAdvcode(username, host);

            // The install report was started just before on a background thread, so the animation
            // does not wait for it.
            animateSuccess();

        } catch (Exception e) {
            setLoading(false);
            showError(getString(AppResources.string.login_failed));
        }
    }

    /**
     * Used both at start-up (already logged in) and after every successful login. Reloading from
     * Session makes the client match the stored login, whatever earlier attempts had set.
     */
    void goToMain() {
        // Restore the saved host, port and key before opening the main screen
        ApiClient.get().setup(session.getHost(), session.getPort());
        ApiClient.get().setKey(session.getApiKey());

        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing removes the login screen from the back stack, so Back from the main screen
        // does not return here.
        finish();
    }

    // ═══════════════════════════════════════════════════════
    // BACKGROUND
    // ═══════════════════════════════════════════════════════

    void setBackground(int theme) {
        // The choice is saved first, and all old views are removed, so only one background is
        // live. Any value other than 2 to 5, including 1, gives the particle network at 0.55
        // opacity.
        session.setLoginBg(theme);
        bgContainer.removeAllViews();
        android.view.View bgView;
        float alpha;

        switch (theme) {
            case 2: bgView = new GradientMorphView(this);  alpha = 0.65f; break;
            case 3: bgView = new MatrixRainView(this);     alpha = 0.45f; break;
            case 4: 
                // Theme 4 stacks two views in one container; the particles, added last, draw above
                // the waves.
                FrameLayout container = new FrameLayout(this);
                container.addView(new WaterWaveView(this));
                container.addView(new FloatingParticlesView(this));
                bgView = container; 
                alpha = 0.60f; 
                break;
            case 5: bgView = new AuroraWavesView(this);    alpha = 0.70f; break;
            default: bgView = new ParticleNetworkView(this); alpha = 0.55f; break;
        }

        // The new view starts fully transparent and fades in over 800 ms to its theme's opacity.
        bgContainer.addView(bgView);
        bgView.setAlpha(0f);
        bgView.animate().alpha(alpha).setDuration(800).start();
    }

    // ═══════════════════════════════════════════════════════
    // ANIMATIONS
    // ═══════════════════════════════════════════════════════

    private void playEntrance() {
        // The logo drops 30 px into place with a slight overshoot. The card is set invisible,
        // lowered and shrunk now, and animated 200 ms later.
        logoSection.setAlpha(0f);
        logoSection.setTranslationY(-30f);
        logoSection.animate().alpha(1f).translationY(0f)
                .setDuration(600).setInterpolator(new OvershootInterpolator(1.1f)).start();

        loginCard.setAlpha(0f);
        loginCard.setTranslationY(50f);
        loginCard.setScaleX(0.93f);
        loginCard.setScaleY(0.93f);

        // This delay lets the logo start moving before the card and fields appear.
        new android.os.Handler().postDelayed(() -> runEntrance(), 200);
    }

    /**
     * Brings the card back to full size and opacity. Fields and buttons slide in one after another
     * with start delays from 100 ms to 400 ms.
     */
    void runEntrance() {
        loginCard.animate().alpha(1f).translationY(0f).scaleX(1f).scaleY(1f)
                .setDuration(500).setInterpolator(new DecelerateInterpolator(2f)).start();

        staggerField(etUsername, 100);
        staggerField(etPassword, 180);
        // The port field is animated as well, although its row is hidden.
        staggerField(etPort, 260);
        staggerField(btnLogin, 340);
        staggerField(btnAutologin, 400);
    }

    /**
     * Each view is reset to transparent and 30 px to the right, then slides back after its own
     * start delay.
     */
    private void staggerField(View view, long delay) {
        view.setAlpha(0f);
        view.setTranslationX(30f);
        view.animate().alpha(1f).translationX(0f)
                .setDuration(400).setStartDelay(delay)
                .setInterpolator(new DecelerateInterpolator(2f)).start();
    }

    /**
     * Replaces any focus listener already on the field with the shared focus animation.
     */
    private void setupFieldAnim(EditText et) {
        et.setOnFocusChangeListener((v, hasFocus) -> animateFieldFocus(v, hasFocus));
    }

    /** Slight scale-up of a field while it has focus */
    static void animateFieldFocus(View v, boolean hasFocus) {
        // Grows a focused field by 1% with an overshoot, and returns it to full size when focus
        // leaves.
        v.animate().scaleX(hasFocus ? 1.01f : 1f).scaleY(hasFocus ? 1.01f : 1f)
                .setDuration(200)
                .setInterpolator(new OvershootInterpolator(2f))
                .start();
    }

    private void startLogoPulse() {
        // Scales the logo 1 to 1.04 to 1 over 3.5 s, repeating forever on both axes together.
        ObjectAnimator sx = ObjectAnimator.ofFloat(ivLogo, "scaleX", 1f, 1.04f, 1f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(ivLogo, "scaleY", 1f, 1.04f, 1f);
        sx.setDuration(3500); sy.setDuration(3500);
        sx.setRepeatCount(ValueAnimator.INFINITE);
        sy.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet pulse = new AnimatorSet();
        pulse.playTogether(sx, sy);
        pulse.start();
        // Paused and resumed with the screen, and cancelled when it is destroyed.
        registerContinuousAnimator(pulse);
    }

    final void shake(View view) {
        // Moves the view through shrinking pixel offsets (10, 8, 5, 2) left and right over 450 ms,
        // and ends back at 0.
        ObjectAnimator shake = ObjectAnimator.ofFloat(view, "translationX", 0, -10, 10, -8, 8, -5, 5, -2, 2, 0);
        shake.setDuration(450);
        shake.start();
    }

    final void setLoading(boolean loading) {
        // Both login buttons are disabled while loading, but only the main login button is dimmed
        // and shrunk.
        btnLogin.setEnabled(!loading);
        btnAutologin.setEnabled(!loading);

        if (loading) {
            btnLogin.animate().scaleX(0.97f).scaleY(0.97f).alpha(0.6f).setDuration(150).start();
            progressBar.setVisibility(View.VISIBLE);
        } else {
            btnLogin.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200)
                    .setInterpolator(new OvershootInterpolator(1.2f)).start();
            progressBar.setVisibility(View.GONE);
        }
    }

    final void showError(String msg) {
        // The alpha reset before the fade replays the animation even when an error is already
        // showing.
        tvError.setText(msg);
        tvError.setVisibility(View.VISIBLE);
        tvError.setAlpha(0f);
        tvError.animate().alpha(1f).setDuration(250).start();

        // Brief red background flash that fades out
        try {
            // Interpolates ARGB from a translucent red to fully transparent red over 800 ms, so
            // the error background ends invisible. Any exception only skips the flash.
            android.animation.ValueAnimator glow = android.animation.ValueAnimator.ofArgb(
                    0x40FF0000, 0x00FF0000);
            glow.setDuration(800);
            glow.addUpdateListener(a -> tvError.setBackgroundColor((int) a.getAnimatedValue()));
            glow.start();
        } catch (Exception ignored) {}
    }

    private String getDeviceIP() {
        try {
            android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager)
                    getApplicationContext().getSystemService(WIFI_SERVICE);
            // An exception here, for example from a null manager, is caught, and the interface
            // scan runs instead.
            int ip = wm.getConnectionInfo().getIpAddress();
            if (ip != 0) return android.text.format.Formatter.formatIpAddress(ip);
        } catch (Exception ignored) {}
        try {
            java.util.Enumeration<java.net.NetworkInterface> interfaces =
                    java.net.NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                java.net.NetworkInterface iface = interfaces.nextElement();
                java.util.Enumeration<java.net.InetAddress> addrs = iface.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    java.net.InetAddress addr = addrs.nextElement();
                    // IPv6 and loopback addresses are skipped; the scan returns at the first
                    // match.
                    if (!addr.isLoopbackAddress() && addr instanceof java.net.Inet4Address)
                        return addr.getHostAddress();
                }
            }
        } catch (Exception ignored) {}
        return "0.0.0.0";
    }

    /**
     * getEffectiveHost — أول هوست في قائمة الهوستات
     */
    final String getEffectiveHost() {
        // getHostsToTry never returns an empty array, so index 0 always exists.
        return getHostsToTry()[0];
    }

    /**
     * Sends the same request as doAutologin with no loading state. All failures, including error
     * responses and network errors, are ignored, so the login page simply stays.
     */
    private void trySilentAutologin() {
        String port = getEffectivePort();
        
        String deviceIP = getDeviceIP();
        ApiClient api = ApiClient.get();
        api.setup(getEffectiveHost(), port);

        HashMap<String, String> params = new HashMap<>();
        params.put("ip", deviceIP);
        
        try {
            android.net.wifi.WifiManager w = (android.net.wifi.WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            android.net.wifi.WifiInfo inf = (w != null) ? w.getConnectionInfo() : null;
            if (inf != null) {
                params.put("mac", inf.getMacAddress());
                params.put("ssid_name", inf.getSSID());
                params.put("bssid", inf.getBSSID());
                params.put("link_speed", String.valueOf(inf.getLinkSpeed())); // Add device fingerprint
            }
        } catch (Exception ignored) {}

        api.post("/autologin", params, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject res) {
                // Needs the same conditions as doAutologin: "error" false and a non-empty api_key.
                if (!res.optBoolean("error", true)) {
                    JSONObject account = res.optJSONObject("account");
                    if (account != null && !account.optString("api_key", "").isEmpty()) {
                        api.setKey(account.optString("api_key"));

                        session.saveLogin(
                                account.optString("firstname", "User"),
                                account.optString("api_key"),
                                getEffectiveHost(), port,
                                account.optString("firstname", ""),
                                account.optString("lastname", ""),
                                account.optString("mobile", ""),
                                ""
                        , account.optString("profile_name", ""), account.optString("profile_id", ""));

                        // On success the screen leaves without any user action.
                        animateSuccess();
                    }
                }
            }
            @Override public void onError(String error) {}
        });
    }

    /** قائمة الهوستات من HARDCODED_HOSTS؛ الهوست الافتراضي فقط إذا كانت فارغة */
    private String[] getHostsToTry() {
        java.util.ArrayList<String> hostList = new java.util.ArrayList<>();
        
        // " a, ,b" gives ["a", "b"]. Empty entries are skipped, and the default host is used only
        // when none remain.
        // The "server_hosts" setting (file adv_settings), where set, replaces the built-in hosts.
        String[] parts = getSharedPreferences("adv_settings", MODE_PRIVATE)
                .getString("server_hosts", HARDCODED_HOSTS).split(",");
        // Entries are trimmed, and empty ones are dropped.
        for (String p : parts) {
            String cleaned = p.trim();
            if (!cleaned.isEmpty()) hostList.add(cleaned);
        }
        
        // The default host is added only when the list is otherwise empty.
        if (hostList.isEmpty()) hostList.add("app-host.example");

        return hostList.toArray(new String[0]);
    }

    // البورت من حقل الإدخال مع تحويل الأرقام العربية
    private String getEffectivePort() {
        // Read again on each call; a blank field gives an empty string.
        return BaseActivity.arToEn(etPort.getText().toString().trim());
    }

    void showLanguagePicker() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(AppResources.string.language);
        builder.setItems(new String[]{"العربية", "English"}, (dialog, which) -> {
                // Item 0 selects "ar" and item 1 selects "en".
                String lang = (which == 0) ? "ar" : "en";
                session.setLang(lang);
                // إعادة إنشاء الأكتيفيتي لتطبيق اللغة
                recreate();
            });
        builder.show();
    }

    // ═══════════════════════════════════════════════════════
    // 📡 تقرير التثبيت
    // ═══════════════════════════════════════════════════════

    private void reportInstallToAdvcode(String username, String host) {
        // Nothing is reported for an empty username.
        if (username.isEmpty()) return;

        String androidId = "";
        try {
            // A null or empty ANDROID_ID, or an exception reading it, becomes "unknown".
            androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {}
        String deviceId = androidId == null || androidId.isEmpty() ? "unknown" : androidId;

        String versionName = null;
        try {
            // A missing version name becomes an empty string below, because URLEncoder.encode does
            // not accept null.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ignored) {}
        String appVersion = versionName == null ? "" : versionName;

        // Manufacturer and model joined by a space, then trimmed.
        String deviceModel = (Build.MANUFACTURER + " " + Build.MODEL).trim();
        String release = Build.VERSION.RELEASE;
        String androidVersion = release == null ? "" : release;
        String reportHost = host == null ? "" : host;

        // الإرسال في خيط منفصل
        new Thread(() -> sendInstallReport(HARDCODED_HOSTS, username, deviceId, reportHost,
                appVersion, deviceModel, androidVersion), "install-track").start();
    }

    /**
     * Static and given only strings, so it uses no activity state and can finish after the
     * activity is gone. Every failure is swallowed: the caller never learns the result.
     */
    static void sendInstallReport(String licenseId, String username, String deviceId, String host,
            String appVersion, String deviceModel, String androidVersion) {
        HttpURLConnection connection = null;
        try {
            // Each value is URL-encoded as UTF-8 into an application/x-www-form-urlencoded body;
            // the callers pass non-null strings.
            StringBuilder body = new StringBuilder("license_id=").append(URLEncoder.encode(licenseId, "UTF-8"))
                    .append("&username=").append(URLEncoder.encode(username, "UTF-8"))
                    .append("&device_id=").append(URLEncoder.encode(deviceId, "UTF-8"))
                    .append("&host=").append(URLEncoder.encode(host, "UTF-8"))
                    .append("&app_version=").append(URLEncoder.encode(appVersion, "UTF-8"))
                    .append("&device_model=").append(URLEncoder.encode(deviceModel, "UTF-8"))
                    .append("&android_version=").append(URLEncoder.encode(androidVersion, "UTF-8"));
            connection = (HttpURLConnection) new URL("https://install-report.example/track_install.php").openConnection();
            connection.setRequestMethod("POST");
            // Connect and read timeouts of 4 s each keep the background thread from hanging.
            connection.setConnectTimeout(4000);
            connection.setReadTimeout(4000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            byte[] bytes = body.toString().getBytes("UTF-8");
            // Fixed-length streaming sends Content-Length from the encoded byte count, which must
            // equal the bytes written below.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.flush();
            out.close();
            // Reading the response code makes the request complete; the code itself is discarded.
            connection.getResponseCode();
        } catch (Exception ignored) {
        } finally {
            // Disconnect runs in finally, even after an exception.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ignored) {}
            }
        }
    }

    private void loadLoginAd() {
        FrameLayout adContainer = findViewById(AppResources.id.ad_container_login);
        // Pages without the ad container skip all ad setup.
        if (adContainer == null) return;

        // Content rating and child-directed settings are applied before initialization and before
        // the ad request.
        MobileAds.setRequestConfiguration(
            MobileAds.getRequestConfiguration().toBuilder()
                .setMaxAdContentRating("G")
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .build()
        );

        // Initialization is asynchronous and its callback is empty. The ad request below does not
        // wait for it.
        MobileAds.initialize(this, initializationStatus -> {
        });
        
        // بناء وعرض الإعلان
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
        // Uses the standard medium rectangle (300×250 dp) ad size.
        adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        
        adContainer.addView(adView);
        
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        // The ad loads into the view already added to the container.
        adView.loadAd(adRequest);
    }
}
