/*
 * Wraps one private SharedPreferences file holding the logged-in user's credentials and profile,
 * the server address, and device display settings such as theme, language and header colors. A
 * single Editor created in the constructor is shared by every write, and each setter calls
 * apply(), which commits asynchronously along with anything still pending on that editor.
 * saveLogin marks the session as logged in. logout wipes the file but restores display settings,
 * Remember Me credentials and alert options, then clears the other user-specific preference files
 * and DataCache.
 */
package com.evrerex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Session {

    private static final String PREF_NAME = "adv_radius_session";

    private final SharedPreferences prefs;
    /**
     * Because the editor is shared, edits staged by one method are written by the next apply, even
     * if that apply comes from another method.
     */
    private final SharedPreferences.Editor editor;
    private final Context ctx;

    public Session(Context context) {
        // The application context is kept so this object never holds an Activity.
        this.ctx = context.getApplicationContext();
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void logout() {
        // Save preferences before clearing
        String savedTheme = getTheme();
        String savedPort = getPort();
        String savedLang = getLang();
        boolean savedDark = isDarkMode();
        // preserve saved username/password for Remember Me
        boolean isRemember = isRememberMe();
        // Credentials are read only when Remember Me is on; otherwise blanks are carried and never
        // written.
        String savedUsername = isRemember ? getSavedUsername() : "";
        String savedPassword = isRemember ? getSavedPassword() : "";
        boolean savedRemember = isRememberMe();

        int savedLoginBg = getLoginBg();
        int savedHdrC1 = getHeaderC1();
        int savedHdrC2 = getHeaderC2();
        boolean savedShowRemain = isShowRemaining();
        int savedExpiryDays = getExpiryAlertDays();
        int savedQuotaPct = getQuotaAlertPercent();

        // Clear everything
        editor.clear();
        // Restore preferences
        editor.putString("theme", savedTheme);
        // port survives logout, but host, username, api_key and logged_in are not restored, so
        // isLoggedIn reads false afterwards.
        editor.putString("port", savedPort);
        editor.putString("lang", savedLang);
        editor.putBoolean("dark_mode", savedDark);
        editor.putInt("login_bg", savedLoginBg);
        editor.putInt("header_c1", savedHdrC1);
        editor.putInt("header_c2", savedHdrC2);
        // Restore Remember Me BEFORE apply() so credentials survive logout
        if (savedRemember) {
            editor.putString("saved_username", savedUsername);
            editor.putString("saved_password", savedPassword);
            editor.putBoolean("remember_me", true);
        }
        editor.putBoolean("show_remaining", savedShowRemain);
        editor.putInt("expiry_alert_days", savedExpiryDays);
        editor.putInt("quota_alert_pct", savedQuotaPct);
        // This flag stays true until clearJustLoggedOut is called.
        editor.putBoolean("just_logged_out", true);
        editor.apply();
        // This runs after apply. The other files and DataCache are cleared separately from this
        // file's write.
        clearUserCaches();
    }

    /**
     * Clears the whole adv_messages, adv_dash_cache and adv_prefs files, not single keys.
     */
    private void clearUserCaches() {
        // Wipe all user-specific SharedPreferences and in-memory caches so data
        // does not bleed between user sessions.
        android.content.Context c = ctx.getApplicationContext();

        // Message caches
        c.getSharedPreferences("adv_messages", Context.MODE_PRIVATE).edit().clear().apply();

        // Dashboard stat cache
        c.getSharedPreferences("adv_dash_cache", Context.MODE_PRIVATE).edit().clear().apply();

        // Misc prefs
        c.getSharedPreferences("adv_prefs", Context.MODE_PRIVATE).edit().clear().apply();

        // In-memory data cache
        DataCache.clearAll();
    }

    public void clearJustLoggedOut() {
        editor.putBoolean("just_logged_out", false).apply();
    }

    public boolean isJustLoggedOut() {
        return prefs.getBoolean("just_logged_out", false);
    }

    public String get(String key) {
        // Missing keys read as an empty string.
        return prefs.getString(key, "");
    }

    public void set(String key, String value) {
        editor.putString(key, value).apply();
    }

    public String getLang() {
        // Defaults to Arabic
        return prefs.getString("lang", "ar");
    }

    public void setLang(String lang) {
        editor.putString("lang", lang).apply();
    }

    public String getTheme() {
        return prefs.getString("theme", "default");
    }

    public void setTheme(String v) {
        editor.putString("theme", v).apply();
    }

    public boolean isDarkMode() {
        return prefs.getBoolean("dark_mode", false);
    }

    public void setDarkMode(boolean v) {
        editor.putBoolean("dark_mode", v).apply();
    }

    public int getLoginBg() {
        return prefs.getInt("login_bg", 1);
    }

    public void setLoginBg(int id) {
        editor.putInt("login_bg", id).apply();
    }

    public int getHeaderC1() {
        return prefs.getInt("header_c1", 0xFF6366F1);
    }

    public int getHeaderC2() {
        return prefs.getInt("header_c2", 0xFF8B5CF6);
    }

    public void setHeaderColors(int c1, int c2) {
        editor.putInt("header_c1", c1).putInt("header_c2", c2).apply();
    }

    public void saveLogin(String username, String key, String host, String port,
            String firstname, String currencyCode) {
        // The short overload writes empty strings for lastname, mobile, profile and profileId,
        // overwriting any earlier values.
        saveLogin(username, key, host, port, firstname, "", "", currencyCode, "", "");
    }

    public void saveLogin(String username, String key, String host, String port,
            String firstname, String lastname, String mobile,
            String currencyCode, String profile, String profileId) {
        editor.putString("username", username);
        editor.putString("api_key", key);
        editor.putString("host", host);
        editor.putString("port", port);
        editor.putString("firstname", firstname);
        editor.putString("lastname", lastname);
        editor.putString("mobile", mobile);
        editor.putString("currency", currencyCode);
        editor.putString("profile_name", profile);
        editor.putString("profile_id", profileId);
        // logged_in is written in the same commit as the credentials.
        editor.putBoolean("logged_in", true);
        editor.apply();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("logged_in", false);
    }

    public String getUsername() {
        return prefs.getString("username", "");
    }

    public String getApiKey() {
        return prefs.getString("api_key", "");
    }

    public String getHost() {
        return prefs.getString("host", "server.example");
    }

    public String getPort() {
        return prefs.getString("port", "");
    }

    public String getFirstname() {
        return prefs.getString("firstname", "");
    }

    public String getLastname() {
        return prefs.getString("lastname", "");
    }

    public String getMobile() {
        return prefs.getString("mobile", "");
    }

    public String getCurrency() {
        return prefs.getString("currency", "");
    }

    public String getProfileName() {
        return prefs.getString("profile_name", "");
    }

    public String getProfileId() {
        return prefs.getString("profile_id", "");
    }

    public void updateProfile(String firstname, String lastname, String mobile,
            String profileName, String profileId) {
        // username, api_key, host and port are left untouched.
        editor.putString("firstname", firstname);
        editor.putString("lastname", lastname);
        editor.putString("mobile", mobile);
        editor.putString("profile_name", profileName);
        editor.putString("profile_id", profileId);
        editor.apply();
    }

    public String getDisplayName() {
        // firstname wins when it is non-empty; for example, firstname "" and username "u1" give
        // "u1".
        String fn = getFirstname();
        if (fn != null && !fn.isEmpty())
            return fn;
        return getUsername();
    }

    public boolean isShowRemaining() {
        return prefs.getBoolean("show_remaining", false);
    }

    public void setShowRemaining(boolean v) {
        editor.putBoolean("show_remaining", v).apply();
    }

    public int getExpiryAlertDays() {
        // The default of 3 days applies until a value is set; logout carries the value over.
        return prefs.getInt("expiry_alert_days", 3);
    }

    public void setExpiryAlertDays(int v) {
        editor.putInt("expiry_alert_days", v).apply();
    }

    public int getQuotaAlertPercent() {
        // The default of 80 percent applies until a value is set; logout carries the value over.
        return prefs.getInt("quota_alert_pct", 80);
    }

    public void setQuotaAlertPercent(int v) {
        editor.putInt("quota_alert_pct", v).apply();
    }

    // ── Convenience aliases ───────────────────────────────────────────────────
    public boolean isLogged() {
        // The aliases below only delegate to the full-name getters.
        return isLoggedIn();
    }

    public String getKey() {
        return getApiKey();
    }

    public String getUser() {
        return getUsername();
    }

    public String getFname() {
        return getFirstname();
    }

    public String getLname() {
        return getLastname();
    }

    public String getCur() {
        return getCurrency();
    }

    public String getProfile() {
        return getProfileName();
    }

    public String getSavedUsername() {
        return prefs.getString("saved_username", "");
    }

    public String getSavedPassword() {
        return prefs.getString("saved_password", "");
    }

    public boolean isRememberMe() {
        return prefs.getBoolean("remember_me", false);
    }

    public void setRememberMe(boolean remember, String username, String password) {
        editor.putBoolean("remember_me", remember);
        // Turning Remember Me off removes the stored credentials; the flag itself is written
        // either way.
        if (remember) {
            editor.putString("saved_username", username);
            editor.putString("saved_password", password);
        } else {
            editor.remove("saved_username");
            editor.remove("saved_password");
        }
        editor.apply();
    }
}
