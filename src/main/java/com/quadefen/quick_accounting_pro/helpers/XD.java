/*
 * Gathers the app's shared static helpers: locating and publishing export files, date and number
 * formatting driven by the "spvalues" preferences, spelling amounts in Arabic, English or Turkish
 * words, license and expiry checks, window and input setup, sharing intents and term translation.
 * Export files are written under the app's private Downloads/Quick folder (downloadsDir,
 * ensureQuickDir, reportFile, backupFile). notifySaved then copies them to the public Downloads
 * folder on the single background executor through publishToPublicDownloads, which mirrors the
 * same Quick/... relative path that displayPath shows to the user. All amount formatters read one
 * decimal-place preference, round with String.format and then group digits with a DecimalFormat.
 * amountToWords splits an amount into whole units and hundredths and hands each part to the
 * per-language word builders, which use the word tables declared above them.
 */
package com.quadefen.quick_accounting_pro.helpers;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.os.LocaleListCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.room.util.DBUtil;

import com.quadefen.quick_accounting_pro.BaseActivity;
import com.quadefen.quick_accounting_pro.QuickApp;
import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.SubConnection;
import com.quadefen.quick_accounting_pro.activities.ChangesActivity;
import com.quadefen.quick_accounting_pro.activities.settings.IdSelector;
import com.quadefen.quick_accounting_pro.dataModels.CountryN;
import com.quadefen.quick_accounting_pro.dataModels.FilterItem;
import com.quadefen.quick_accounting_pro.dataModels.InventoryItemWithInfo;
import com.quadefen.quick_accounting_pro.datetimeutils.DateTimeUtils;
import com.quadefen.quick_accounting_pro.lockSystem.LockManager;
import com.quadefen.quick_accounting_pro.models.CompanyInfo;
import com.quadefen.quick_accounting_pro.models.Currency;
import com.quadefen.quick_accounting_pro.models.DashSetting;
import com.quadefen.quick_accounting_pro.models.Invoice;
import com.quadefen.quick_accounting_pro.models.Payment;
import com.quadefen.quick_accounting_pro.models.Unit;
import com.quadefen.quick_accounting_pro.models.network.User;
import com.quadefen.quick_accounting_pro.viewModels.CompanyViewModel;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import daoqueries.ResetTimeQuery;
import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Declared abstract and holding only static members, so it is used through the class name and
 * cannot be instantiated directly.
 */
public abstract class XD {

    /**
     * One worker thread, so tasks handed to it, such as the copies started by notifySaved, run one
     * at a time in the order submitted and never concurrently with each other.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadPriorityFactory(Thread.MIN_PRIORITY));

    /**
     * Rejects an insertion outright when any inserted character is one of the path-unsafe
     * characters listed below: returning "" drops the whole typed or pasted chunk, while null
     * keeps it unchanged. Pasting "a/b" therefore inserts nothing at all, not "ab".
     */
    public static final InputFilter filenameFilter = (source, start, end, dest, dstart, dend) -> {
        String invalidChars = "/\\:*?\"<>|";
        for (int i = start; i < end; i++) {
            if (invalidChars.contains(String.valueOf(source.charAt(i)))) return "";
        }
        return null;
    };

    /**
     * Builds the path string shown to the user for a saved file: the public Downloads folder plus
     * the Quick/... relative path that publishToPublicDownloads uses for the copy, not the file's
     * own private location. A null file gives an empty string.
     */
    public static String displayPath(File f) {
        if (f == null) return "";
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+ java.io.File.separator +relativeQuickPath(f);
    }

    /**
     * Copies a private export file into the public Downloads folder under the same Quick/...
     * subfolder, returning true only when the bytes were written. A null context or file, or a
     * path that is not an existing regular file, returns false before anything else runs; mime
     * must not be null, and an empty one falls back to a generic binary type. Any exception during
     * the copy is logged and turns into false.
     */
    public static boolean publishToPublicDownloads(Context ctx, java.io.File src, String mime) {
        if (ctx == null || src == null || !src.isFile()) return false;
        String rel = relativeQuickPath(src);
        int slash = rel.lastIndexOf('/');
        // Example: rel "Quick/reports/a.pdf" gives relSub "Quick/reports"; when rel has no slash
        // (just "Quick") the whole string is used as the folder.
        String relSub = (slash > 0) ? rel.substring(0, slash) : rel;
        if(mime.isEmpty())mime = "application/octet-stream";
        try {
            // From Android Q on, public Downloads are written through MediaStore; older versions
            // copy with plain file I/O, which needs the storage permission requested by
            // checkStoragePermissionsForExport.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Looking up an earlier copy first makes repeated saves of the same name reuse one
                // MediaStore entry instead of inserting another one in the same folder.
                android.net.Uri existing = findPublishedDownload(ctx, src.getName(), relSub);
                if (existing != null) {
                    // overwrite the copy that was published before
                    try (java.io.OutputStream out =
                                 ctx.getContentResolver().openOutputStream(existing, "wt")) {
                        // A null stream means the entry cannot be written, so the method gives up;
                        // the "wt" mode used above truncates the old content first, so a shorter
                        // new file leaves no bytes of the earlier one behind.
                        if (out == null) return false;
                        try (java.io.InputStream in =
                                     new java.io.FileInputStream(src)) {
                            // Copies in 16 KB chunks until read reports the end of the stream.
                            byte[] buf = new byte[16384];
                            int n;
                            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                        }
                    }
                    return true;
                }
                android.content.ContentValues cv = new android.content.ContentValues();
                cv.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, src.getName());
                cv.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, mime);
                cv.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH,
                        android.os.Environment.DIRECTORY_DOWNLOADS + java.io.File.separator + relSub);
                // IS_PENDING = 1 hides the new entry from other apps while its bytes are still
                // being written.
                cv.put(android.provider.MediaStore.MediaColumns.IS_PENDING, 1);
                // insert returns null when the entry cannot be created; nothing has been written
                // yet, so false is returned directly.
                android.net.Uri u = ctx.getContentResolver().insert(
                        android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, cv);
                if (u == null) return false;
                // ok becomes true only after the whole copy finished without an exception; a null
                // output stream leaves it false.
                boolean ok = false;
                try (java.io.OutputStream out = ctx.getContentResolver().openOutputStream(u)) {
                    if (out != null) {
                        try (java.io.InputStream in =
                                     new java.io.FileInputStream(src)) {
                            byte[] buf = new byte[16384];
                            int n;
                            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                        }
                        ok = true;
                    }
                }
                // Reached only when no exception was thrown: ok is then false just when no output
                // stream was available, and that empty entry is deleted; otherwise the pending
                // flag is cleared so the file becomes visible to other apps.
                cv.clear();
                if (ok) {
                    cv.put(android.provider.MediaStore.MediaColumns.IS_PENDING, 0);
                    ctx.getContentResolver().update(u, cv, null, null);
                } else {
                    ctx.getContentResolver().delete(u, null, null);
                }
                return ok;
            } else {
                // Before Q the copy goes straight to Downloads/<relSub>, replacing any file of the
                // same name because FileOutputStream truncates it.
                java.io.File targetDir = new java.io.File(
                        android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), relSub);
                // The mkdirs result is not checked; a folder that could not be made surfaces as an
                // exception from FileOutputStream, which the outer catch turns into false.
                if (!targetDir.isDirectory()) //noinspection ResultOfMethodCallIgnored
                    targetDir.mkdirs();
                try (java.io.InputStream in =
                             new java.io.FileInputStream(src);
                     java.io.OutputStream out =
                             new java.io.FileOutputStream(
                                     new java.io.File(targetDir, src.getName()))) {
                    byte[] buf = new byte[16384];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                }
                return true;
            }
        } catch (Exception e) {
            android.util.Log.e("XD", "publishToPublicDownloads failed for " + rel, e);
            return false;
        }
    }

    /**
     * Maps a file to its path relative to the public Downloads folder, always starting with
     * "Quick". A file inside <app Downloads>/Quick keeps its subpath, so .../Quick/reports/a.pdf
     * becomes "Quick/reports/a.pdf"; a file elsewhere keeps only its name, giving "Quick/a.pdf";
     * null or the Quick folder itself gives just "Quick".
     */
    public static String relativeQuickPath(File f) {
        if (f == null) return "Quick";
        String prefix = new File(downloadsDir(), "Quick").getAbsolutePath();
        String abs = f.getAbsolutePath();
        String rel = abs.startsWith(prefix) ? abs.substring(prefix.length()) : f.getName();
        // Strips the leading separators left after cutting the prefix so the joined result has
        // exactly one slash after "Quick".
        while (rel.startsWith(java.io.File.separator) || rel.startsWith("/"))
            rel = rel.substring(1);
        return rel.isEmpty() ? "Quick" : ("Quick/" + rel);
    }

    /**
     * Finds the MediaStore Downloads entry with this display name whose relative path lies in
     * Download/<relSub>/ or below, returning the first match's content Uri, or null when none
     * matches or the query fails.
     */
    public static android.net.Uri findPublishedDownload(Context ctx, String fileName, String relSub) {
        try {
            String selection = android.provider.MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + android.provider.MediaStore.MediaColumns.RELATIVE_PATH + " LIKE ?";
            // MediaStore keeps RELATIVE_PATH with a trailing slash, so the "/%" pattern matches
            // the folder itself; as a LIKE pattern it also matches deeper subfolders, and any '%'
            // or '_' in relSub act as wildcards.
            String[] args = {fileName, android.os.Environment.DIRECTORY_DOWNLOADS + "/" + relSub + "/%"};
            try (android.database.Cursor c = ctx.getContentResolver().query(
                    android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    new String[]{android.provider.MediaStore.MediaColumns._ID},
                    selection, args, null)) {
                if (c != null && c.moveToFirst()) {
                    long id = c.getLong(0);
                    return android.content.ContentUris.withAppendedId(
                            android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, id);
                }
            }
        } catch (Exception e) {
            android.util.Log.e("XD", "findPublishedDownload failed for " + fileName, e);
        }
        return null;
    }

    /**
     * Returns <app Downloads>/Quick/<subdir>, creating it when missing; the mkdirs result is not
     * checked, so the returned folder may still not exist if creation failed.
     */
    public static File ensureQuickDir(String subdir) {
        File dir = new File(downloadsDir(), "Quick" + File.separator + subdir);
        if (!dir.isDirectory()) //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        return dir;
    }

    /**
     * Path for a report export inside Quick/reports; only the folder is created here, not the
     * file.
     */
    public static File reportFile(String name) {
        return new File(ensureQuickDir("reports"), name);
    }

    /**
     * Path for a backup inside Quick/Backups; only the folder is created here, not the file.
     */
    public static File backupFile(String name) {
        return new File(ensureQuickDir("Backups"), name);
    }

    /**
     * Base folder for all Quick exports: the app-specific external Downloads folder, which needs
     * no storage permission, or the internal files folder when getExternalFilesDir returns null
     * because external storage is unavailable. It reads the app instance from QuickApp, so it
     * throws IllegalStateException when called before that instance is set.
     */
    public static File downloadsDir() {
        Context ctx = QuickApp.instance;
        if (ctx == null) {
            throw new IllegalStateException("XD: QuickApp.getInstance() is null (app not started)");
        }
        File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = ctx.getFilesDir();
        if (!dir.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Labels for the date-format setting; the list position is the value stored under "xdff4" and
     * passed to pickDatePattern, so the entries must keep their order. "Feb" and "February" mark
     * short and full month names.
     */
    public static ArrayList<String> getDateFormatOptions() {
        ArrayList<String> options = new ArrayList<>();
        options.add("DD-MM-YYYY");      // 0
        options.add("MM-DD-YYYY");      // 1
        options.add("DD/MM/YYYY");      // 2
        options.add("MM/DD/YYYY");      // 3
        options.add("DD-Feb-YYYY");     // 4
        options.add("Feb-DD-YYYY");     // 5
        options.add("DD-February-YYYY"); // 6
        options.add("February-DD-YYYY"); // 7

        return options;
    }

    /**
     * Reads the selected index (default 0) and turns the matching label into a
     * SimpleDateFormat-style pattern, e.g. index 6 "DD-February-YYYY" becomes "dd-MMMM-yyyy".
     */
    public static String getDateFormatPattern(Context context) {
        ArrayList<String> dateFormats = getDateFormatOptions();
        return normalizeDatePattern(pickDatePattern(
                context.getSharedPreferences("spvalues", Context.MODE_PRIVATE).getInt("xdff4", 0),
                dateFormats));
    }

    /**
     * Rewrites a label into pattern letters; "MM" already is the month letter and is left as it
     * is.
     */
    public static String normalizeDatePattern(String p) {
        if (p.contains("DD")) p = p.replace("DD", "dd");
        if (p.contains("YYYY")) p = p.replace("YYYY", "yyyy");
        // February must be replaced before Feb: otherwise the Feb step would turn "February" into
        // "MMMruary".
        if (p.contains("February")) p = p.replace("February", "MMMM");
        if (p.contains("Feb")) p = p.replace("Feb", "MMM");
        return p;
    }

    /**
     * Returns the label at position sel; a negative or too-large sel falls back to the first
     * format's label instead of throwing.
     */
    public static String pickDatePattern(int sel, ArrayList<String> formats) {
        for (int i = 0; i < formats.size(); i++) {
            if (i == sel) return formats.get(i);
        }
        return "DD-MM-YYYY";
    }

    /**
     * Reads the preference on every call, so a changed date setting takes effect on the next
     * formatted date.
     */
    public static String formatDate(Context context, long millis) {
        String pattern = getDateFormatPattern(context);
        return DateTimeUtils.formatMillis(millis, pattern);
    }

    /**
     * Ignores the preference and always uses the first option, i.e. the pattern "dd-MM-yyyy".
     */
    public static String formatDateDefault(long millis) {
        ArrayList<String> dateFormats = getDateFormatOptions();
        String defaultPattern = dateFormats.get(0);
        String normalizedPattern = normalizeDatePattern(defaultPattern);
        return DateTimeUtils.formatMillis(millis, normalizedPattern);
    }
    /**
     * Today's date in the user's chosen pattern, taking the current time from DateTimeUtils.now().
     */
    public static String currentDateFormatted(Context context) {

        Date date = DateTimeUtils.now();
        String pattern = getDateFormatPattern(context);
        return DateTimeUtils.formatDate(date, pattern);
    }

    /**
     * Parses a day-first date written as dd-MM-yyyy or dd/MM/yyyy into local-midnight millis. An
     * empty string, or text that fits neither form, yields the current time rather than an error;
     * a null string throws. The formats are lenient, so out-of-range parts roll over: day 32 of a
     * month moves into the next month.
     */
    public static long parseDate(String date) {
        Log.d("TAG", "getDateFromString: "+date);
        SimpleDateFormat dash = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat slash = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        long millis = DateTimeUtils.now().getTime();
        if (date.isEmpty()) return millis;

        Date parsed;
        try {
            parsed = dash.parse(date);
        } catch (ParseException e) {
            // not in the dashed form, the slashed form is tried next
            parsed = null;
        }
        try {
            if (parsed == null) parsed = slash.parse(date);
            return parsed.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Last millisecond of the given day in the device time zone; month is Calendar's zero-based
     * month (0 = January), and out-of-range days roll over because Calendar is lenient.
     */
    public static long endOfDayMillis(int year, int month, int day) {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        cal.set(year, month, day, 23, 59, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTimeInMillis();
    }

    /**
     * Writes two reset timestamps through ResetTimeQuery on the company database, blocking the
     * calling thread for each write: yesterday at 23:59:59.000 with the argument 3, then today at
     * 23:59:59.000 with the argument 2.
     */
    public static void storeResetTimes(CompanyViewModel model) {
        Calendar cal2 = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        cal2.set(Calendar.HOUR_OF_DAY, 23);
        cal2.set(Calendar.MINUTE, 59);
        cal2.set(Calendar.SECOND, 59);
        cal2.set(Calendar.MILLISECOND, 0);
        cal2.add(Calendar.DAY_OF_MONTH, -1);

        // The next reset is one calendar day after the last; Calendar.add keeps the 23:59:59
        // wall-clock time even across a daylight-saving change, where adding a fixed 24 hours
        // would not.
        Calendar calNextDay = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        calNextDay.setTimeInMillis(cal2.getTimeInMillis());
        calNextDay.add(Calendar.DAY_OF_MONTH, 1);

        long lastReset = cal2.getTimeInMillis();
        DBUtil.performBlocking(model.repository.daoCompany.__db, false, true,
                new ResetTimeQuery(lastReset, 3));
        long nextReset = calNextDay.getTimeInMillis();
        DBUtil.performBlocking(model.repository.daoCompany.__db, false, true,
                new ResetTimeQuery(nextReset, 2));
    }

    /**
     * Attaches InputFocusListener with mode 1 and clears any error shown on the field as soon as
     * its text changes, so a validation message disappears once the user edits the value.
     */
    public static void bindAmountInput(TextInputEditText text) {
        text.setOnFocusChangeListener(new InputFocusListener(text, 1));
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                text.setError(null);
            }
        });
    }

    /**
     * Same wiring as bindAmountInput, with mode 0 for the focus listener.
     */
    public static void bindQuantityInput(TextInputEditText text) {
        text.setOnFocusChangeListener(new InputFocusListener(text, 0));
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                text.setError(null);
            }
        });
    }

    /**
     * Same wiring as bindAmountInput, with mode 2 for the focus listener.
     */
    public static void bindPriceInput(TextInputEditText text) {
        text.setOnFocusChangeListener(new InputFocusListener(text, 2));
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                text.setError(null);
            }
        });
    }

    /**
     * Opens a date picker preset to defaultDate, which must not be null because Calendar.setTime
     * reads it. The preference "xaef250", the context, consumer and both calendars go to
     * DatePickedListener; the initial month comes from Calendar, which is zero-based as
     * DatePickerDialog expects.
     */
    public static void showDatePicker(Context context, Date defaultDate, Consumer<Long> consumer) {
        final Calendar c = Calendar.getInstance();
        c.setTime(defaultDate);
        boolean isEnglishOrTurkish = SAVE.getBoolean(context, "xaef250");
        Calendar newCalendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickedListener(isEnglishOrTurkish, context, consumer, newCalendar, c),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        datePickerDialog.show();
    }

    /**
     * Rebuilds the period filter list on each call so the labels follow the current language, then
     * returns the entry whose id equals key; an unknown key gives the all-time entry with id 0.
     */
    public static FilterItem findFilterItem(Context context, int key) {
        ArrayList<FilterItem> filterItems = new ArrayList<>();
        filterItems.add(new FilterItem(0, context.getString(R.string.all_time)));
        filterItems.add(new FilterItem(1, context.getString(R.string.financial_year)));
        filterItems.add(new FilterItem(2, context.getString(R.string.yearly)));
        filterItems.add(new FilterItem(3, context.getString(R.string.monthly)));
        filterItems.add(new FilterItem(4, context.getString(R.string.last_7_days)));
        filterItems.add(new FilterItem(5, context.getString(R.string.today)));
        filterItems.add(new FilterItem(6, context.getString(R.string.yesterday)));
        filterItems.add(new FilterItem(7, context.getString(R.string.custom_date)));
        for (int i = 0; i < filterItems.size(); i++) {
            if (filterItems.get(i).id == key) {
                return filterItems.get(i);
            }
        }
        return filterItems.get(0);
    }

    /**
     * Dashboard sections in their default order (last argument 0 to 5); the ids are fixed
     * literals, so every call produces the same identifier for the same section.
     */
    public static ArrayList<DashSetting> buildDashSettings(BaseActivity activity) {
        ArrayList<DashSetting> list = new ArrayList<>();
        list.add(new DashSetting("458020e5-e5c1-498f-8e0f-d1559d1252c2", activity.getString(R.string.purchase_and_sales), 0));
        list.add(new DashSetting("b8692569-0c07-47da-943f-68a852d96268", activity.getString(R.string.receivable), 1));
        list.add(new DashSetting("df99605f-ce56-40c3-bc65-7cc6c06bc3fd", activity.getString(R.string.expenses), 2));
        list.add(new DashSetting("aeb07224-c9e8-4999-a3ae-5ad6c9544195", activity.getString(R.string.cash_bank_fund_transfer), 3));
        list.add(new DashSetting("cf8f3016-7b22-4a21-af02-f7a786f75286", activity.getString(R.string.tax), 4));
        list.add(new DashSetting("3f9fe2b6-7057-49f5-9edb-976998f744d6", activity.getString(R.string.profit_and_loss), 5));
        return list;
    }

    /**
     * part as a percentage of value, divided at 10 decimal places: percent(25, 200) is 25 / 200 =
     * 0.125, times 100 = 12.5. A zero value makes BigDecimal throw, and NaN or infinite inputs
     * cannot become a BigDecimal; both cases are logged and return 0.0.
     */
    public static double percent(double part, double value) {
        try {
            return BigDecimal.valueOf(part).divide(BigDecimal.valueOf(value), 10, RoundingMode.HALF_EVEN).multiply(BigDecimal.valueOf(100L)).doubleValue();
        } catch (Exception e) {
            Log.e("TAG", "getPercent: ", e);
            return 0.0;
        }
    }

    /**
     * value times multiplierBy divided by divideBy, with exact decimal multiplication and division
     * rounded half-up at 10 places: (10, 3, 4) gives 30 / 4 = 7.5. A zero divideBy throws
     * ArithmeticException, which is not caught here.
     */
    public static double multiplyDivide(double value, double multiplierBy, double divideBy) {
        BigDecimal x = BigDecimal.valueOf(value);
        BigDecimal y = BigDecimal.valueOf(multiplierBy);
        BigDecimal divisor = BigDecimal.valueOf(divideBy);
        return x.multiply(y).divide(divisor, 10, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Common activity setup: fade transition, the toolbar as action bar with an up arrow,
     * edge-to-edge drawing, and a window that resizes when the keyboard opens. A null toolbar
     * skips only the action-bar part.
     */
    public static void setupToolbar(AppCompatActivity activity, MaterialToolbar toolbar, View rootView) {
        activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        Window window = activity.getWindow();

        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
        applyEdgeToEdge(window, rootView);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Lets content draw behind the system bars with a transparent navigation bar and dark bar
     * icons, then pads rootView by the current bar sizes so nothing sits under them. A null
     * rootView returns before any change, leaving the window as it was.
     */
    public static void applyEdgeToEdge(Window window, View rootView) {
        if (rootView == null) return;

        WindowCompat.setDecorFitsSystemWindows(window, false);

        window.setNavigationBarColor(Color.TRANSPARENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Without this the system may draw a translucent scrim behind three-button navigation,
            // hiding the transparent color set above.
            window.setNavigationBarContrastEnforced(false);
        }

        WindowInsetsControllerCompat c = new WindowInsetsControllerCompat(window, window.getDecorView());
        c.setAppearanceLightStatusBars(true);
        c.setAppearanceLightNavigationBars(true);

        // Padding is recomputed on every insets change, such as rotation or bars appearing;
        // returning insets unconsumed lets child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });
    }

    /**
     * Only Android 9 and below need WRITE_EXTERNAL_STORAGE for the plain-file copy in
     * publishToPublicDownloads; on later versions nothing is requested. The request code 2 matches
     * the annotation's value.
     */
    @AfterPermissionGranted(2)
    public static void checkStoragePermissionsForExport(AppCompatActivity activity) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!EasyPermissions.hasPermissions(activity, perms)) {
                EasyPermissions.requestPermissions(activity, activity.getString(R.string.e_n_t_u_s_p), 2, perms);
            }
        }
    }

    /**
     * Next free id: the largest value IdSelector(1) extracts from the items, plus one. Ids 3 and 7
     * give 8; an empty list gives 0 + 1 = 1.
     */
    public static int nextId(List list) {
        return list.stream().mapToInt(new IdSelector(1)).max().orElse(0) + 1;
    }

    /**
     * Sorts the list in place by the extracted key, descending when ascending is false; a null
     * list is left alone. Keys must not be null since Comparator.comparing compares them directly,
     * and List.sort keeps items with equal keys in their original order.
     */
    public static <T, U extends Comparable<? super U>> void sortBy(List<T> list, Function<? super T, ? extends U> keyExtractor, boolean ascending) {
        if (list != null) {
            Comparator<T> comparator = Comparator.comparing(keyExtractor);
            if (!ascending) {
                comparator = comparator.reversed();
            }
            if (comparator != null) {
                list.sort(comparator);
            }
        }
    }

    /**
     * Returns a fresh mutable list on each call, so a caller may change it without affecting other
     * callers.
     */
    public static ArrayList<Integer> firstPeriodKeys() {
        ArrayList<Integer> keys = new ArrayList<>();
        keys.add(1);
        keys.add(3);
        return keys;
    }

    /**
     * Fresh mutable list holding 2 and 4, the keys not in firstPeriodKeys.
     */
    public static ArrayList<Integer> secondPeriodKeys() {
        ArrayList<Integer> keys = new ArrayList<>();
        keys.add(2);
        keys.add(4);
        return keys;
    }

    /**
     * Twelve financial-year ranges; entry i starts on month i + 1 in both styles, so the same
     * index means the same range whether the month-name or the day/month style is shown. February
     * always ends on the 28th in these labels.
     */
    public static ArrayList<String> financialYearOptions(boolean showFirstYear) {
        ArrayList<String> list = new ArrayList<>();

        if (showFirstYear) {
            list.addAll(List.of("1Jan-31Dec", "1Feb-31Jan", "1Mar-28Feb", "1Apr-31Mar"));
            list.addAll(List.of("1May-30Apr", "1Jun-31May", "1Jul-30Jun", "1Aug-31Jul"));
            list.addAll(List.of("1Sep-31Aug", "1Oct-30Sep", "1Nov-31Oct", "1Dec-30Nov"));
        } else {
            list.addAll(List.of("1/1 - 31/12", "1/2 - 31/1", "1/3 - 28/2", "1/4 - 31/3"));
            list.addAll(List.of("1/5 - 30/4", "1/6 - 31/5", "1/7 - 30/6", "1/8 - 31/7"));
            list.addAll(List.of("1/9 - 31/8", "1/10 - 30/9", "1/11 - 31/10", "1/12 - 30/11"));
        }

        return list;
    }

    /**
     * Shows a warning toast for a constraint failure, judged only by the database message: text
     * containing ".code" gives the code message and returns, so it wins when both appear;
     * otherwise ".name" gives the name message, and any other constraint shows nothing.
     */
    public static void showConstraintError(Context context, SQLiteConstraintException throwable) {
        String message = throwable.getMessage();

        if (message.contains(".code")) {
            Toasty.custom(context, context.getString(R.string.c_a_u), AppCompatResources.getDrawable(context, R.drawable.ic_error_outline_white_24dp), context.getColor(R.color.warningColor), context.getColor(R.color.defaultTextColor), Toast.LENGTH_LONG, true, true).show();
            return;
        }

        if (message.contains(".name")) {
            Toasty.custom(context, context.getString(R.string.n_a_u), AppCompatResources.getDrawable(context, R.drawable.ic_error_outline_white_24dp), context.getColor(R.color.warningColor), context.getColor(R.color.defaultTextColor), Toast.LENGTH_LONG, true, true).show();
        }
    }

    /**
     * Parses with US rules after removing spaces, so ',' groups thousands and '.' is the decimal
     * point: "1 234.5" and "1,234.5" both give 1234.5. Parsing stops at the first unusable
     * character, so "12kg" gives 12; empty text or text with no leading number gives 0.0, and a
     * null string throws.
     */
    public static double parseNumber(String s) {
        try {
            if (s.isEmpty()) return 0.0;
            s = s.replace(" ", "").trim();

            return NumberFormat.getNumberInstance(Locale.US).parse(s).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0.0;
    }

    /**
     * Reports a finished save. For an existing file the public copy is queued on the background
     * executor with the application context, so the task does not hold the caller's activity, and
     * the toast shows the public path at once, before the copy has run and whatever its outcome. A
     * null or missing file gets a plain saved toast, and a null context does nothing.
     */
    public static void notifySaved(Context context, File published) {
        if (context == null) return;
        if (published != null && published.exists()) {
            Context app = context.getApplicationContext();
            try {
                // Any failure to queue the copy is ignored; the toast below is still shown.
                XD.executor.execute(() -> publishToPublicDownloads(app, published, getMimeType(published)));
            } catch ( Throwable t) { /* ignore */ }

            XD.showLongToast(context,
                    context.getString(R.string.saved) + " " + XD.displayPath(published));
        } else {
            XD.showLongToast(context, context.getString(R.string.saved));
        }
    }

    /**
     * Shows a long toast and swallows any exception from Toasty, so a failed toast never reaches
     * the caller.
     */
    public static void showToast(Context context, String text) {
        try {
            Toasty.normal(context, text, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
        }
    }

    /**
     * Long-duration toast with any exception from Toasty swallowed.
     */
    public static void showLongToast(Context context, String text) {
        try {
            Toasty.normal(context, text, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
        }
    }


    /**
     * Toasty's config is global: it is switched to large centred text, used for this one toast,
     * then set back to size 16 and gravity -1 for later toasts. If showing throws, the reset line
     * is skipped and the large centred style stays in effect.
     */
    public static void showToastCentered(Context context, String text) {
        try {
            Toasty.Config.getInstance().allowQueue(false).setTextSize(34).setGravity(Gravity.CENTER).apply();
            Toasty.normal(context, text, Toast.LENGTH_LONG).show();
            Toasty.Config.getInstance().allowQueue(false).setTextSize(16).setGravity(-1).apply();

        } catch (Exception ex) {
        }
    }

    /**
     * Error-styled toast in Toasty's default duration; exceptions are swallowed.
     */
    public static void showErrorToast(Context context, String text) {
        try {
            Toasty.error(context, text).show();
        } catch (Exception ex) {
        }
    }

    /**
     * Drops trailing fractional zeros and then a bare point: "12.500" becomes "12.5" and "12.000"
     * becomes "12". Strings without a point, or in exponent form, come back unchanged, so "1200"
     * keeps its zeros.
     */
    public static String trimFormattedNumber(String number) {
        if (!number.contains(".") || (number.contains("E"))) return number;
        while (number.endsWith("0")) number = number.substring(0, number.length() - 1);
        if (number.endsWith(".")) number = number.substring(0, number.length() - 1);
        return number;
    }

    public static String formatIntegerString(int value) {
        String formatted = String.valueOf(value);
        if (formatted.endsWith(".00") && formatted.contains(".")) {
            return formatted.substring(0, formatted.length() - 3);
        } else if (formatted.endsWith(".0") && formatted.contains(".")) {
            return formatted.substring(0, formatted.length() - 2);
        }

        return formatted;
    }

    /**
     * Appends a debit label for positive values and a credit label for negative ones, printing the
     * absolute value without a currency symbol: -1500 with two decimals gives "1,500" followed by
     * the credit label. Zero gets no label.
     */
    public static String formatMoneyWithSign(Context context, double value) {

        String unit;
        if (value > 0) {
            unit = context.getString(R.string.debit4);
        } else if (value < 0) {
            unit = context.getString(R.string.credit4);
        } else {
            return formatPlainAmount(context, value);
        }

        String amount = formatPlainAmount(context, Math.abs(value));
        return amount + " " + unit;
    }

    /**
     * The view must be attached to a window, since its token tells the input method which window's
     * keyboard to hide.
     */
    public static void hideKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focus is requested first because the input method shows the keyboard only for the focused
     * view.
     */
    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Reads the field's current text and parses it with parseNumber's US rules, so an empty field
     * reads as 0.0.
     */
    public static double parseValue(EditText editText) {
        String text = editText.getText().toString();
        return parseNumber(text);
    }

    /**
     * TextView variant of the same read-and-parse step.
     */
    public static double parseValue(TextView textView) {
        String text = textView.getText().toString();
        return parseNumber(text);
    }

    /**
     * Applies the stored app language only when it differs from the first locale already set,
     * because setApplicationLocales recreates running activities; with no app locale set yet, i.e.
     * following the system, it is always applied.
     */
    public static void applyAppLocale(AppCompatActivity activity) {
        LocaleListCompat coreLocale = AppCompatDelegate.getApplicationLocales();
        final String lang = getAppLanguage(activity);

        if (!coreLocale.isEmpty()) {
            Locale currentLocale = coreLocale.get(0);
            if (currentLocale.getLanguage().equals(lang)) {
                return;
            }
        }

        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(lang));
    }

    /**
     * Stored language code from "xdff7"; anything other than ar, en or tr, including a missing
     * value, becomes ar.
     */
    public static String getAppLanguage(Context context) {
        String lang = SAVE.getString(context, "xdff7", "ar");
        return (lang.equals("ar") || lang.equals("en") || lang.equals("tr")) ? lang : "ar";
    }

    /**
     * Formats with the stored number of decimals ("xaef195", default 2) and appends the stored
     * symbol ("xdff2"). String.format does the rounding, so 1234.567 becomes "1234.57"; trimming
     * removes trailing zeros and the "#,##0.##" pattern then only adds grouping, giving "1,234.57"
     * plus a space and the symbol. NaN gives an empty string.
     */
    public static String formatAmount(Context context, double value) {
        if (Double.isNaN(value)) return "";
        int decimalPlaces = context.getSharedPreferences("spvalues", Context.MODE_PRIVATE).getInt("xaef195", 2);
        String trimmed = trimFormattedNumber(String.format(Locale.US, "%." + decimalPlaces + "f", value));

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');

        // One optional '#' per decimal place, so the pattern never prints trailing zeros; with 0
        // places the pattern has no fraction part at all.
        StringBuilder pattern = new StringBuilder("#,##0");
        if (decimalPlaces > 0) {
            pattern.append(".");
            for (int i = 0; i < decimalPlaces; i++) {
                pattern.append("#");
            }
        }

        DecimalFormat formatter = new DecimalFormat(pattern.toString(), symbols);
        return formatter.format(Double.parseDouble(trimmed)) + " " + SAVE.getString(context, "xdff2");
    }

    /**
     * Parses the text with parseNumber and reformats it without a currency symbol, e.g. "1234.5"
     * becomes "1,234.5".
     */
    public static String formatStringAmount(Context context, String text) {
        return formatPlainAmount(context, parseNumber(text));
    }

    /**
     * Like formatMoneyWithSign but with the currency symbol from formatAmount; the debit or credit
     * label follows the symbol, and zero gets no label.
     */
    public static String formatSignedAmount(Context context, double balance) {
        String unit = "";

        if (balance > 0) {
            unit = context.getString(R.string.debit4);
        } else if (balance < 0) {
            unit = context.getString(R.string.credit4);
        } else {
            return XD.formatAmount(context, balance);
        }

        String balanceText = XD.formatAmount(context, Math.abs(balance));
        return balanceText + " " + unit;
    }

    /**
     * Same steps as formatAmount except for the symbol: a null currency, or the currency whose id
     * equals the fixed id compared here, uses the stored symbol; any other currency uses its own
     * tag.
     */
    public static String formatCurrency(Context context, com.quadefen.quick_accounting_pro.models.Currency c, double value) {
        if (Double.isNaN(value)) return "";
        int decimalPlaces = context.getSharedPreferences("spvalues", Context.MODE_PRIVATE).getInt("xaef195", 2);
        String currencySymbol = SAVE.getString(context, "xdff2");
        if (c != null && !c.getCurrency_id().equals("2acac040-d60b-4653-bfc0-f0cdd098f7a8")) {
            currencySymbol = c.getTag();
        }
        String trimmed = trimFormattedNumber(String.format(Locale.US, "%." + decimalPlaces + "f", value));
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        StringBuilder pattern = new StringBuilder("#,##0");
        if (decimalPlaces > 0) {
            pattern.append(".");
            for (int i = 0; i < decimalPlaces; i++) pattern.append("#");
        }
        String formatted = new DecimalFormat(pattern.toString(), symbols).format(Double.parseDouble(trimmed));

        return formatted + " " + currencySymbol;
    }

    /**
     * Gives the same result as formatCurrency for the same arguments.
     */
    public static String formatCurrencyAlt(Context context, Currency c, double value) {
        if (Double.isNaN(value)) return "";
        int decimalPlaces = context.getSharedPreferences("spvalues", Context.MODE_PRIVATE).getInt("xaef195", 2);
        String currencySymbol = SAVE.getString(context, "xdff2");
        if (c != null && !c.getCurrency_id().equals("2acac040-d60b-4653-bfc0-f0cdd098f7a8")) {
            currencySymbol = c.getTag();
        }
        String trimmed = trimFormattedNumber(String.format(Locale.US, "%." + decimalPlaces + "f", value));
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        StringBuilder pattern = new StringBuilder("#,##0");
        if (decimalPlaces > 0) {
            pattern.append(".");
            for (int i = 0; i < decimalPlaces; i++) pattern.append("#");
        }
        String formatted = new java.text.DecimalFormat(pattern.toString(), symbols).format(Double.parseDouble(trimmed));
        return formatted + " " + currencySymbol;
    }

    /**
     * Amount with grouping and the stored decimal count but no currency symbol or debit/credit
     * label; NaN gives an empty string.
     */
    public static String formatPlainAmount(Context context, double value) {
        if (Double.isNaN(value)) return "";
        int decimalPlaces = context.getSharedPreferences("spvalues", Context.MODE_PRIVATE).getInt("xaef195", 2);
        String trimmed = trimFormattedNumber(String.format(Locale.US, "%." + decimalPlaces + "f", value));
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        StringBuilder pattern = new StringBuilder("#,##0");
        if (decimalPlaces > 0) {
            pattern.append(".");
            for (int i = 0; i < decimalPlaces; i++) pattern.append("#");
        }
        return new DecimalFormat(pattern.toString(), symbols).format(Double.parseDouble(trimmed));
    }
    /**
     * Gives the same output as formatPlainAmount for the same value.
     */
    public static String formatPlainNumber(Context context, double value) {
        if (Double.isNaN(value)) return "";
        int decimalPlaces = context.getSharedPreferences("spvalues", Context.MODE_PRIVATE).getInt("xaef195", 2);
        String trimmed = trimFormattedNumber(String.format(Locale.US, "%." + decimalPlaces + "f", value));
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        StringBuilder pattern = new StringBuilder("#,##0");
        if (decimalPlaces > 0) {
            pattern.append(".");
            for (int i = 0; i < decimalPlaces; i++) pattern.append("#");
        }
        return new DecimalFormat(pattern.toString(), symbols).format(Double.parseDouble(trimmed));
    }

    /**
     * Text made only of whitespace counts as blank.
     */
    public static boolean isBlank(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    /**
     * Returns the text untrimmed, unlike the check in isBlank.
     */
    public static String getEditTextString(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * Sets the company's reset times in memory only: last reset yesterday at 23:59:59.000 and next
     * reset one calendar day later, the same values storeResetTimes writes to the database.
     */
    public static void setResetTimes(CompanyInfo company) {
        Calendar resetTime = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        resetTime.set(Calendar.HOUR_OF_DAY, 23);
        resetTime.set(Calendar.MINUTE, 59);
        resetTime.set(Calendar.SECOND, 59);
        resetTime.set(Calendar.MILLISECOND, 0);
        resetTime.add(Calendar.DAY_OF_MONTH, -1);

        Calendar nextResetTime = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        nextResetTime.setTimeInMillis(resetTime.getTimeInMillis());
        nextResetTime.add(Calendar.DAY_OF_MONTH, 1);

        company.setLastResetTime(resetTime.getTimeInMillis());
        company.setNextResetTime(nextResetTime.getTimeInMillis());
    }

    /**
     * Grants inventory management only to a non-null user whose permissions contain "Inventories".
     */
    public static boolean canManageInventories(User user) {
        if (user == null) {
            return false;
        }
        return user.getPermissions().contains("Inventories");
    }

    /**
     * Grants currency management only to a non-null user whose permissions contain "Currencies".
     */
    public static boolean canManageCurrencies(User user) {
        if (user == null) {
            return false;
        }
        return user.getPermissions().contains("Currencies");
    }

    /**
     * Returns true when the action may go ahead; when the flag "xdff80" is set it shows a short
     * no-permission toast and returns false.
     */
    public static boolean denyIfReadOnly(Context context) {
        if (SAVE.getBoolean(context, "xdff80")) {
            Toasty.normal(context, context.getString(R.string.you_don_t_have_permission_to_perform_this_action), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Open balance of an invoice: total with taxes plus addition, minus all payment amounts and
     * both discount fields. Example: 100 + 10 - 30 paid - (5 + 5) discounts = 70. The payment list
     * must not be null; an empty list counts as nothing paid.
     */
    public static double calculateInvoiceBalance(Invoice purchaseInvoice) {
        double totalPriceWithTaxes = purchaseInvoice.getTotalPriceWithTaxes();
        double net_total = totalPriceWithTaxes + purchaseInvoice.getAddition();
        double total_discount = purchaseInvoice.getTotal_discount();
        double total_discount1 = total_discount + purchaseInvoice.getDiscount();
        List<Payment> list = purchaseInvoice.getPaymentList();
        double totalPayment = 0;
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                Payment payment = list.get(i);
                double amount = payment.getAmount();
                totalPayment += amount;
            }
        }
        return net_total - totalPayment - total_discount1;
    }

    /**
     * Parses a server timestamp into epoch millis, trying several ISO-8601 shapes in turn; null,
     * empty or unparseable input returns 0, which isExpired reads as no date.
     */
    public static long isoDateToMillis(String isoDate) {
        if (isoDate == null || isoDate.isEmpty()) {
            return 0;
        }

        try {
            Log.e("XD", "isoDateToLong: " + isoDate);
            // First try: milliseconds and a literal Z, read as UTC. The fallbacks below run only
            // after this parse fails.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(isoDate);
            if (date != null) {
                return date.getTime();
            }
        } catch (ParseException e) {
            Log.e("XD", "Primary format failed, trying fallback formats");
            try {
                // Second try: the same shape without milliseconds.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = sdf.parse(isoDate);
                if (date != null) {
                    return date.getTime();
                }
            } catch (ParseException ignored) {
            }
            try {
                // Third try handles any fraction length by parsing the part before the point and
                // adding the fraction as millis; it applies only when exactly one point is
                // present, and uses UTC only when the text ended in Z.
                String[] parts = isoDate.replace("Z", "").split("\\.");
                if (parts.length == 2) {
                    SimpleDateFormat baseFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                    if (isoDate.endsWith("Z")) baseFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date baseDate = baseFormat.parse(parts[0]);
                    if (baseDate != null) {
                        String millisPart = parts[1];
                        // The fraction is cut or right-padded to three digits: "123456" gives 123
                        // ms, and "5" becomes "500", i.e. 500 ms.
                        if (millisPart.length() > 3) {
                            millisPart = millisPart.substring(0, 3);
                        } else if (millisPart.length() < 3) {
                            millisPart = String.format("%-3s", millisPart).replace(' ', '0');
                        }
                        int millis = Integer.parseInt(millisPart);
                        return baseDate.getTime() + millis;
                    }
                }
            } catch (Exception ignored) {
            }
            try {
                // Last try: milliseconds with a numeric offset such as +03:00, which carries its
                // own zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.getDefault());
                Date date = sdf.parse(isoDate);
                if (date != null) {
                    return date.getTime();
                }
            } catch (ParseException ignored) {
            }

            Log.e("XD", "All date parsing attempts failed for: " + isoDate);
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * Derives a 256-bit AES key with PBKDF2-HMAC-SHA1 at 1000 iterations; encryptAes and
     * decryptAes must be given keys from this same derivation for a round trip to work.
     */
    public static SecretKeySpec deriveAesKey()
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        String password = "YOUR_KEY_PASSWORD";
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // The salt is fixed (the password's first 16 bytes), so each call derives the same key and
        // data encrypted earlier can be decrypted.
        byte[] salt = new byte[16];
        System.arraycopy(password.getBytes(), 0, salt, 0, salt.length);

        PBEKeySpec spec =
                new PBEKeySpec(password.toCharArray(), salt, 1000, 256);
        Key secretKey = factory.generateSecret(spec);
        return new SecretKeySpec(secretKey.getEncoded(), "AES");
    }

    /**
     * AES-CBC with PKCS5 padding and a fresh random 16-byte IV per call, so the same text encrypts
     * differently each time. Output is Base64(iv) + ":" + Base64(ciphertext); ':' never occurs in
     * Base64 text, which lets decryptAes split on it.
     */
    public static String encryptAes(String secret, SecretKeySpec secretKeySpec)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        IvParameterSpec ivspec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivspec);
        // getBytes() uses the platform default charset, and decryptAes rebuilds the string with
        // the same default.
        byte[] ciphertext = cipher.doFinal(secret.getBytes());
        return Base64.encodeToString(iv, Base64.DEFAULT) + ":" +
                Base64.encodeToString(ciphertext, Base64.DEFAULT);
    }

    /**
     * Reverses encryptAes: splits at ':', decodes the IV and the ciphertext, and decrypts. Input
     * without a ':' throws ArrayIndexOutOfBoundsException, and a different key usually fails the
     * padding check with BadPaddingException.
     */
    public static String decryptAes(String encoded, SecretKeySpec secretKeyEncodedSpec)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String[] parts = encoded.split(":");
        byte[] iv = Base64.decode(parts[0], Base64.DEFAULT);
        byte[] ciphertext = Base64.decode(parts[1], Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeyEncodedSpec, new IvParameterSpec(iv));
        byte[] decrypted = cipher.doFinal(ciphertext);
        return new String(decrypted);
    }

    /**
     * Turkish digit words indexed by digit; index 0 is empty so a zero digit adds nothing.
     */
    public static final String[] turkishUnits = {
            "", "bir", "iki", "üç", "dört", "beş", "altı", "yedi", "sekiz", "dokuz"
    };

    /**
     * Turkish tens words indexed by the tens digit, so index 1 stands for ten.
     */
    public static final String[] turkishTens = {
            "", "on", "yirmi", "otuz", "kırk", "elli", "altmış",
            "yetmiş", "seksen", "doksan"
    };


    /**
     * English words for 0 to 19 indexed directly, since the teens do not follow the tens pattern;
     * index 0 is empty.
     */
    public static final String[] unitsWords = {"", "one","two","three","four","five","six","seven","eight","nine","ten", "eleven","twelve","thirteen","fourteen","fifteen","sixteen","seventeen","eighteen","nineteen"};
    /**
     * English tens indexed by the tens digit; indexes 0 and 1 are empty because values under 20
     * come from unitsWords.
     */
    public static final String[] tensWords = {"", "", "twenty","thirty","forty","fifty","sixty","seventy","eighty","ninety"};
    /**
     * Arabic words for 1 to 19 indexed by value, used whole below 20 and as the ones digit above
     * it.
     */
    public static final String[] arabicUnits = {
            "",
            "واحد",
            "اثنان",
            "ثلاثة",
            "أربعة",
            "خمسة",
            "ستة",
            "سبعة",
            "ثمانية",
            "تسعة",
            "عشرة",
            "أحد عشر",
            "اثنا عشر",
            "ثلاثة عشر",
            "أربعة عشر",
            "خمسة عشر",
            "ستة عشر",
            "سبعة عشر",
            "ثمانية عشر",
            "تسعة عشر"
    };

    /**
     * Read only for 20 to 99, so the entry at index 1 is never used.
     */
    public static final String[] arabicTens = {
            "",      // 0
            "",      // 1 (unused)
            "عشرون",  // 20
            "ثلاثون", // 30
            "أربعون", // 40
            "خمسون",  // 50
            "ستون",  // 60
            "سبعون",  // 70
            "ثمانون", // 80
            "تسعون"   // 90
    };

    /**
     * Indexed by the hundreds digit; arabicWordsUpTo999 reads only indexes 1 to 9 for inputs below
     * 1000.
     */
    public static final String[] arabicHundreds = {
            "",          // 0
            "مائة",        // 100
            "مئتان",       // 200
            "ثلاثمائة",     // 300
            "أربعمائة",     // 400
            "خمسمائة",      // 500
            "ستمائة",      // 600
            "سبعمائة",      // 700
            "ثماني مائة",   // 800
            "تسعمائة"       // 900
    };

    /**
     * Picks the Arabic counted form of a scale word: 1 gives the singular word alone, 2 the dual
     * form alone, 3 to 10 the number words followed by pluralSpecial, and anything else the number
     * words followed by the singular. n is cast to int and must stay below 1000 for
     * arabicWordsUpTo999.
     */
    public static String pluralize(String singular, long n, String dual, String pluralSpecial) {
        if (n == 1) return singular;
        if (n == 2) return dual;
        if (n >= 3 && n <= 10) {
            return arabicWordsUpTo999((int) n) + " " + pluralSpecial;
        }
        return arabicWordsUpTo999((int) n) + " " + singular;
    }

    /**
     * Spells 1 to 999 in Arabic with " و " between parts and the ones digit before the tens: 345
     * gives hundreds[3], " و ", units[5], " و ", tens[4]. Zero gives "", and values of 1000 or
     * more would index past arabicHundreds.
     */
    public static String arabicWordsUpTo999(int n) {
        if (n == 0) return "";

        StringBuilder sb = new StringBuilder();
        int hundreds = n / 100;

        if (hundreds > 0) {
            sb.append(arabicHundreds[hundreds]);
            n %= 100;
            if (n > 0) sb.append(" و ");
        }

        if (n > 0) {
            if (n < 20) {
                sb.append(arabicUnits[n]);
            } else {
                int unit = n % 10;
                int tens = n / 10;
                if (unit > 0) {
                    sb.append(arabicUnits[unit]);
                    sb.append(" و ");
                }
                sb.append(arabicTens[tens]);
            }
        }
        return sb.toString();
    }

    /**
     * Spells a non-negative number in Arabic by taking off trillions, billions, millions and
     * thousands in turn, each counted through pluralize, and adds " و " only when something
     * remains. Example: 2,005,000 gives the dual form of million, then 5 thousands as the words
     * for 5 with the plural thousand word; the remainder 0 adds no joiner.
     */
    public static String arabicWords(long n) {
        if (n == 0) return "صفر";

        StringBuilder sb = new StringBuilder();

        // Each scale is taken only when n reaches it, so 5,000 skips straight to the thousands
        // step.
        if (n >= 1_000_000_000_000L) {
            long t = n / 1_000_000_000_000L;
            sb.append(pluralize("تريليون", t, "تريليونان", "تريليون"));
            n %= 1_000_000_000_000L;
            if (n > 0) sb.append(" و ");
        }

        if (n >= 1_000_000_000L) {
            long t = n / 1_000_000_000L;
            sb.append(pluralize("مليار", t, "ملياران", "مليار"));
            n %= 1_000_000_000L;
            if (n > 0) sb.append(" و ");
        }

        if (n >= 1_000_000L) {
            long m = n / 1_000_000L;
            sb.append(pluralize("مليون", m, "مليونان", "مليون"));
            n %= 1_000_000L;
            if (n > 0) sb.append(" و ");
        }

        if (n >= 1000L) {
            long th = n / 1000L;
            sb.append(pluralize("ألف", th, "ألفان", "آلاف"));
            n %= 1000L;
            if (n > 0) sb.append(" و ");
        }

        if (n > 0) {
            sb.append(arabicWordsUpTo999((int) n));
        }

        return sb.toString().trim();
    }

    /**
     * Spells a non-negative number in English by recursion on each scale, without hyphens or
     * "and": 1,234,567 gives "one million two hundred thirty four thousand five hundred sixty
     * seven". A negative n would index unitsWords with a negative value and throw.
     */
    public static String englishWords(long n) {
        if (n == 0) return "zero";
        if (n < 20) return unitsWords[(int) n];
        if (n < 100) return tensWords[(int)(n/10)] + ((n%10 != 0) ? " " + unitsWords[(int)(n%10)] : "");
        // The hundreds digit reads from unitsWords, so 305 gives "three hundred five".
        if (n < 1000) return (unitsWords[(int)(n/100)] + " hundred") + ((n%100 != 0) ? " " + englishWords(n%100) : "");
        if (n < 1_000_000) return englishWords(n/1000) + " thousand" + ((n%1000 != 0) ? " " + englishWords(n%1000) : "");
        if (n < 1_000_000_000) return englishWords(n/1_000_000) + " million" + ((n%1_000_000 != 0) ? " " + englishWords(n%1_000_000) : "");
        if (n < 1_000_000_000_000L) return englishWords(n/1_000_000_000) + " billion" + ((n%1_000_000_000 != 0) ? " " + englishWords(n%1_000_000_000) : "");
        return englishWords(n/1_000_000_000_000L) + " trillion" + ((n%1_000_000_000_000L != 0) ? " " + englishWords(n%1_000_000_000_000L) : "");
    }

    /**
     * Spells a non-negative number in Turkish. A count of one is left out before yüz and bin (100
     * gives "yüz", 1000 gives "bin") but kept before milyon, milyar and trilyon. Each int cast
     * holds a value below 10^9 by the range check above it.
     */
    public static String turkishWords(long n) {
        if (n == 0) return "sıfır";
        if (n < 10) return turkishUnits[(int) n];
        if (n < 100) {
            int part1 = (int) (n % 10);
            int part2 = (int) (n / 10);
            if (part1 == 0) return turkishTens[part2];
            return turkishTens[part2] + " " + turkishUnits[part1];
        }
        if (n < 1000) {
            int part1 = (int) (n / 100);
            int part2 = (int) (n % 100);
            // 200 gives "iki yüz": the digit word comes first for counts above one.
            String h = part1 == 1 ? "yüz" : turkishUnits[part1] + " yüz";
            if (part2 == 0) return h;
            return h + " " + turkishWords(part2);
        }
        if (n < 1_000_000) {
            int part1 = (int) (n / 1000);
            int part2 = (int) (n % 1000);
            // Thousands recurse for their count, so 25000 gives "yirmi beş bin".
            String s = part1 == 1 ? "bin" : turkishWords(part1) + " bin";
            if (part2 == 0) return s;
            return s + " " + turkishWords(part2);
        }
        if (n < 1_000_000_000) {
            int part1 = (int) (n / 1_000_000);
            int part2 = (int) (n % 1_000_000);
            String s = turkishWords(part1) + " milyon";
            if (part2 == 0) return s;
            return s + " " + turkishWords(part2);
        }
        if (n < 1_000_000_000_000L) {
            int part1 = (int) (n / 1_000_000_000);
            int part2 = (int) (n % 1_000_000_000);
            String s = turkishWords(part1) + " milyar";
            if (part2 == 0) return s;
            return s + " " + turkishWords(part2);
        }
        long part1 = n / 1_000_000_000_000L;
        long part2 = n % 1_000_000_000_000L;
        String s = turkishWords(part1) + " trilyon";
        if (part2 == 0) return s;
        return s + " " + turkishWords(part2);
    }

    /**
     * Spells an amount in words for the given language code; null or empty means Arabic, and any
     * code other than ar or tr gives English. The magnitude is split into whole units (truncated)
     * and hundredths (rounded): 12.34 gives 12 and round(33.99...) = 34, and each part is spelled
     * by that language's word builder.
     */
    public static String amountToWords(String lang, double amount) {
        if (lang == null || lang.isEmpty()) {
            lang = "ar";
        }
        boolean isArabic = lang.equals("ar");
        boolean isTurkish = lang.equals("tr");
        // Zero returns early with a fixed word per language, before any sign or hundredths are
        // considered.
        if (amount == 0.0) {
            if (isArabic) {
                return "\u0635\u0641\u0631";
            }
            if (isTurkish) {
                return "s\u0131f\u0131r";
            }
            return "zero";
        }
        // A negative amount is read as its size after a minus word.
        String sign = amount >= 0 ? "" : isArabic ? "\u0633\u0627\u0644\u0628 " : isTurkish ? "eksi " : "minus ";
        long whole = (long) Math.abs(amount);
        int cents = (int) Math.round((Math.abs(amount) - whole) * 100.0);
        if (isArabic) {
            StringBuilder sb = new StringBuilder(sign);
            // For amounts under one the whole part is spelled as zero, so 0.5 reads as zero
            // followed by the fifty-hundredths part.
            if (whole == 0L) {
                sb.append("\u0635\u0641\u0631");
            } else {
                sb.append(arabicWords(whole));
            }
            // Hundredths are joined to the whole part and followed by one of four subunit word
            // forms, picked by the count: 1, 2, 3 to 10, or more.
            if (cents > 0) {
                sb.append(" \u0648 ");
                sb.append(arabicWords(cents));
                if (cents == 1) {
                    sb.append(" \u0641\u0644\u0633");
                } else if (cents == 2) {
                    sb.append(" \u0641\u0644\u0633\u0627\u0646");
                } else if (cents >= 3 && cents <= 10) {
                    sb.append(" \u0641\u0644\u0648\u0633");
                } else {
                    sb.append(" \u0641\u0644\u0633\u0627\u064b");
                }
            }
            return sb.toString().trim();
        }
        if (isTurkish) {
            StringBuilder sb = new StringBuilder(sign);
            if (whole == 0L) {
                sb.append("s\u0131f\u0131r");
            } else {
                sb.append(turkishWords(whole));
            }
            if (cents > 0) {
                sb.append(" virg\u00fcl ");
                sb.append(turkishWords(cents));
                sb.append(" kuru\u015f");
            }
            // The Turkish result is returned as built, without the trimming the Arabic branch
            // applies.
            return sb.toString();
        }
        StringBuilder sb = new StringBuilder(sign);
        if (whole == 0L) {
            sb.append("zero");
        } else {
            sb.append(englishWords(whole));
        }
        // Example: 12.34 gives "twelve and thirty four cents", which becomes "Twelve..." after the
        // capital letter below.
        if (cents > 0) {
            sb.append(" and ");
            sb.append(englishWords(cents));
            sb.append(" cents");
        }
        String words = sb.toString();
        // Only the English result gets its first letter capitalised.
        return words != null && !words.isEmpty() ? words.substring(0, 1).toUpperCase() + words.substring(1) : words;
    }

    /**
     * Hour and minute in 12-hour form in the device time zone; Locale.US keeps the AM/PM marker in
     * Latin letters.
     */
    public static String formatTime12h(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        return sdf.format(new Date(millis));
    }

    /**
     * Minute-resolution local timestamp in yyyyMMddHHmm form; it sorts correctly as text, and two
     * calls in the same minute return the same key.
     */
    public static String currentTimestampKey() {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        return DateTimeUtils.formatMillis(cal.getTimeInMillis(), "yyyyMMddHHmm");
    }

    /**
     * Returns 0 for a trial that has not expired, 1 for an expired trial, 2 for an active
     * subscription and 3 for a subscription whose expiry has passed or whose flag "xdff71" is set.
     * It also sets the LockManager lock, which ends up locked only in state 1. Missing or
     * unparseable expiry strings count as not expired.
     */
    public static int getLicenseState(Context context) {
        boolean hasSubscription = context.getSharedPreferences("spvalues", Context.MODE_PRIVATE).getBoolean("xdff70", false);
        boolean expiredFlag = context.getSharedPreferences("spvalues", Context.MODE_PRIVATE).getBoolean("xdff71", false);
        String subscriptionExpiry = SAVE.getString(context, "xaef218");
        String trialExpiry = SAVE.getString(context, "xaef217");
        if (hasSubscription) {
            LockManager.getInstance(context).setLocked(false);
            // The subscription date is checked against TrustedClock in checkExpiry, while the
            // trial date below is compared with the device clock in isExpired.
            if (!checkExpiry(subscriptionExpiry) && !expiredFlag) {
                return 2;
            }
            // State 3 also sets SubConnection.subscriptionExpired to true.
            SubConnection.subscriptionExpired = Boolean.TRUE;
            return 3;
        }
        if (isExpired(trialExpiry)) {
            LockManager.getInstance(context).setLocked(true);
            return 1;
        }
        LockManager.getInstance(context).setLocked(false);
        return 0;
    }

    /**
     * True for states 1 and 3 of getLicenseState; since it calls that method, each call also
     * updates the LockManager lock.
     */
    public static boolean isPaidLicense(Context context) {
        int state = getLicenseState(context);
        return state == 1 || state == 3;
    }

    /**
     * True only for the type codes 2, 5, 6, 8 and 13.
     */
    public static boolean isInTypeGroup(int type) {
        return type == 2 || type == 6 || type == 5 || type == 8 || type == 13;
    }

    /**
     * First barcode of the unit, or an empty string when the unit, its barcode list or that first
     * entry is null, or the list is empty.
     */
    public static String barcode(Unit unit) {
        if (unit != null && unit.getBarcodes() != null && !unit.getBarcodes().isEmpty()
                && unit.getBarcodes().get(0) != null) {
            return unit.getBarcodes().get(0);
        }
        return "";
    }

    /**
     * Returns true when the subscription expiry has passed by TrustedClock time. The string is
     * read as UTC, first with milliseconds and then without; a null, empty or unparseable value
     * leaves expiryTime at 0 and returns false, i.e. not expired. Everything after the comparison
     * only logs the time remaining or elapsed.
     */
    public static boolean checkExpiry(String isoExpiryDate) {
        final int GRACE_PERIOD_MINUTES = 5;

        long expiryTime = 0;

        if (isoExpiryDate == null || isoExpiryDate.isEmpty()) {
            Log.w("XD", "Expiry date is null or empty");
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date expiryDate = sdf.parse(isoExpiryDate);
                if (expiryDate != null) {
                    expiryTime = expiryDate.getTime();
                    Log.d("XD", "✅ Parsed expiry: " + isoExpiryDate + " → " + new Date(expiryTime));
                }
            } catch (ParseException e) {
                Log.w("XD", "Failed to parse with milliseconds, trying without: " + isoExpiryDate);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date expiryDate = sdf.parse(isoExpiryDate);
                    if (expiryDate != null) {
                        expiryTime = expiryDate.getTime();
                        Log.d("XD", "✅ Parsed expiry (no millis): " + isoExpiryDate + " → " + new Date(expiryTime));
                    }
                } catch (ParseException e2) {
                    Log.e("XD", "❌ Failed to parse expiry date: " + isoExpiryDate, e2);
                }
            }
        }

        if (expiryTime == 0) {
            Log.e("XD", "⚠️ Failed to parse expiry date, treating as NOT expired");
            return false;
        }

        long currentTime = TrustedClock.now();
        // Strictly later: at the exact expiry millisecond the subscription still counts as active.
        boolean isExpired = currentTime > expiryTime;

        Log.d("XD", "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        Log.d("XD", "📅 SUBSCRIPTION EXPIRY CHECK");
        Log.d("XD", "Expiry date string: " + isoExpiryDate);
        Log.d("XD", "Expiry time (UTC):  " + new Date(expiryTime));
        Log.d("XD", "Current time (UTC): " + new Date(currentTime));

        if (isExpired) {
            long millisAfterExpiry = currentTime - expiryTime;
            long minutesAfterExpiry = millisAfterExpiry / 60000;
            long secondsAfterExpiry = (millisAfterExpiry / 1000) % 60;
            Log.d("XD", "🔒 STATUS: EXPIRED");
            Log.d("XD", "Time past expiry: " + minutesAfterExpiry + " min " + secondsAfterExpiry + " sec");
            Log.d("XD", "(Grace period: " + GRACE_PERIOD_MINUTES + " minutes)");
        } else {
            long millisUntilExpiry = expiryTime - currentTime;
            long minutesUntilExpiry = millisUntilExpiry / 60000;
            long secondsUntilExpiry = (millisUntilExpiry / 1000) % 60;
            Log.d("XD", "✅ STATUS: ACTIVE");
            Log.d("XD", "Time until expiry: " + minutesUntilExpiry + " min " + secondsUntilExpiry + " sec");
            Log.d("XD", "(Includes " + GRACE_PERIOD_MINUTES + "-minute grace period)");
        }
        Log.d("XD", "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");

        return isExpired;
    }


    /**
     * Expiry check against the device clock using isoDateToMillis's formats; a date that parses to
     * 0, because it is missing or unreadable, is treated as not expired.
     */
    public static boolean isExpired(String date) {
        long time = isoDateToMillis(date);
        if (time == 0) return false;
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        long now = cal.getTimeInMillis();
        return now > time;
    }

    /**
     * Sums remaining quantities, not money: each row adds opening + in - out. Rows (10, 5, 3) and
     * (0, 2, 4) give 12 + (-2) = 10; an empty list gives 0.
     */
    public static double sumInventoryValue(List<InventoryItemWithInfo> list) {
        double total = 0;
        for (int i = 0; i < list.size(); i++) {
            InventoryItemWithInfo row = list.get(i);
            double openQuantity = row.openQuantity;
            double quantityIn = row.quantityIn;
            double quantityOut = row.quantityOut;
            double value = (openQuantity + quantityIn) - quantityOut;
            total += value;
        }
        return total;
    }

    /**
     * Names of company database files in the app's databases folder: only regular files ending in
     * .db, skipping the names excluded below. Journal files such as -wal or -shm do not end in .db
     * and are never listed, and the order is whatever listFiles returns.
     */
    public static ArrayList<String> listCompanyDatabases(Context context) {
        ArrayList<String> list = new ArrayList<>();
        File dir = new File(context.getApplicationInfo().dataDir + "/databases");
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File db : files) {
                    if (db.isFile() && db.getName().endsWith(".db") && !db.getName().startsWith("google_")
                            && !db.getName().equals("proAc.db") && !db.getName().contains("devices")
                            && !db.getName().contains("google") && !db.getName().contains("apk")
                            && !db.getName().contains("android") && !db.getName().contains("android-devices")
                            && !db.getName().equals("proAc_master.db")) {
                        list.add(db.getName());
                    }
                }
            }
        }
        return list;
    }

    /**
     * Lenient number reader: ',' and '.' both count as separators and every other character,
     * including a minus sign, is removed, so the result is never negative. Example: "1.234,56"
     * becomes "1.234.56", then "1234.56", i.e. 1234.56. Null, empty or separator-only text gives
     * 0.0.
     */
    public static double parseLooseDouble(String s) {
        double value = 0.0;
        if (s == null) {
            return 0.0;
        }
        String cleaned = s.trim().replace(",", ".").replaceAll("[^0-9.]", "");
        // Only the last separator is the decimal point; those before it group thousands.
        int point = cleaned.lastIndexOf('.');
        if (point > 0) cleaned = cleaned.substring(0, point).replace(".", "") + cleaned.substring(point);
        if (!cleaned.isEmpty() && !cleaned.equals(".")) {
            try {
                value = Double.parseDouble(cleaned);
            } catch (NumberFormatException ignored) {
            }
        }
        return value;
    }

    /**
     * Fixed country list: seven entries come first, then the rest alphabetically, and the entries
     * moved to the top do not appear again below. Each entry gives the name, an integer number,
     * the currency name, its code and its symbol, which is empty where none is listed.
     */
    public static ArrayList<CountryN> buildCountryList() {
        ArrayList<CountryN> countryList = new ArrayList<>();

        countryList.add(new CountryN( "United States", 227, "Dollar", "USD", "$"));
        countryList.add(new CountryN( "United Kingdom", 226, "Pound", "GBP", "£"));
        countryList.add(new CountryN( "Euro Member", 240, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "India", 98, "Rupee", "INR", "₹"));
        countryList.add(new CountryN( "Saudi Arabia", 187, "Rial", "SAR", "﷼"));
        countryList.add(new CountryN( "Egypt", 63, "Pound", "EGP", "£"));
        countryList.add(new CountryN( "Syria", 208, "Pound", "SYP", "ل.س"));

        countryList.add(new CountryN( "Afghanistan", 1, "Afghani", "AFN", "؋"));
        countryList.add(new CountryN( "Albania", 2, "Lek", "ALL", "Lek"));
        countryList.add(new CountryN( "Algeria", 3, "Dinar", "DZD", ""));
        countryList.add(new CountryN( "American Samoa", 4, "Dollar", "USD", "$"));
        countryList.add(new CountryN( "Andorra", 5, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Angola", 6, "Kwanza", "AOA", "Kz"));
        countryList.add(new CountryN( "Anguilla", 7, "Dollar", "XCD", "$"));
        countryList.add(new CountryN( "Antarctica", 8, "", "", ""));
        countryList.add(new CountryN( "Antigua and Barbuda", 9, "Dollar", "XCD", "$"));
        countryList.add(new CountryN( "Argentina", 10, "Peso", "ARS", "$"));
        countryList.add(new CountryN( "Armenia", 11, "Dram", "AMD", ""));
        countryList.add(new CountryN( "Aruba", 12, "Guilder", "AWG", "ƒ"));
        countryList.add(new CountryN( "Australia", 13, "Dollar", "AUD", "$"));
        countryList.add(new CountryN( "Austria", 14, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Azerbaijan", 15, "Manat", "AZN", "ман"));
        countryList.add(new CountryN( "Bahamas", 16, "Dollar", "BSD", "$"));
        countryList.add(new CountryN( "Bahrain", 17, "Dinar", "BHD", ""));
        countryList.add(new CountryN( "Bangladesh", 18, "Taka", "BDT", ""));
        countryList.add(new CountryN( "Barbados", 19, "Dollar", "BBD", "$"));
        countryList.add(new CountryN( "Belarus", 20, "Ruble", "BYR", "p."));
        countryList.add(new CountryN( "Belgium", 21, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Belize", 22, "Dollar", "BZD", "BZ$"));
        countryList.add(new CountryN( "Benin", 23, "Franc", "XOF", ""));
        countryList.add(new CountryN( "Bermuda", 24, "Dollar", "BMD", "$"));
        countryList.add(new CountryN( "Bhutan", 25, "Ngultrum", "BTN", ""));
        countryList.add(new CountryN( "Bolivia", 26, "Boliviano", "BOB", "$b"));
        countryList.add(new CountryN( "Bosnia and Herzegovina", 27, "Marka", "BAM", "KM"));
        countryList.add(new CountryN( "Botswana", 28, "Pula", "BWP", "P"));
        countryList.add(new CountryN( "Bouvet Island", 29, "Krone", "NOK", "kr"));
        countryList.add(new CountryN( "Brazil", 30, "Real", "BRL", "R$"));
        countryList.add(new CountryN( "British Indian Ocean Territory", 31, "Dollar", "USD", "$"));
        countryList.add(new CountryN( "British Virgin Islands", 32, "Dollar", "USD", "$"));
        countryList.add(new CountryN( "Brunei", 33, "Dollar", "BND", "$"));
        countryList.add(new CountryN( "Bulgaria", 34, "Lev", "BGN", "лв"));
        countryList.add(new CountryN( "Burkina Faso", 35, "Franc", "XOF", ""));
        countryList.add(new CountryN( "Burundi", 36, "Franc", "BIF", ""));
        countryList.add(new CountryN( "Cambodia", 37, "Riels", "KHR", "៛"));
        countryList.add(new CountryN( "Cameroon", 38, "Franc", "XAF", "FCF"));
        countryList.add(new CountryN( "Canada", 39, "Dollar", "CAD", "$"));
        countryList.add(new CountryN( "Cape Verde", 40, "Escudo", "CVE", ""));
        countryList.add(new CountryN( "Cayman Islands", 41, "Dollar", "KYD", "$"));
        countryList.add(new CountryN( "Central African Republic", 42, "Franc", "XAF", "FCF"));
        countryList.add(new CountryN( "Chad", 43, "Franc", "XAF", ""));
        countryList.add(new CountryN( "Chile", 44, "Peso", "CLP", ""));
        countryList.add(new CountryN( "China", 45, "YuanRenminbi", "CNY", "¥"));
        countryList.add(new CountryN( "Christmas Island", 46, "Dollar", "AUD", "$"));
        countryList.add(new CountryN( "Cocos Islands", 47, "Dollar", "AUD", "$"));
        countryList.add(new CountryN( "Colombia", 48, "Peso", "COP", "$"));
        countryList.add(new CountryN( "Comoros", 49, "Franc", "KMF", ""));
        countryList.add(new CountryN( "Cook Islands", 50, "Dollar", "NZD", "$"));
        countryList.add(new CountryN( "Costa Rica", 51, "Colon", "CRC", "₡"));
        countryList.add(new CountryN( "Croatia", 52, "Kuna", "HRK", "kn"));
        countryList.add(new CountryN( "Cuba", 53, "Peso", "CUP", "₱"));
        countryList.add(new CountryN( "Cyprus", 54, "Pound", "CYP", ""));
        countryList.add(new CountryN( "Czech Republic", 55, "Koruna", "CZK", "Kč"));
        countryList.add(new CountryN( "Democratic Republic of the Congo", 56, "Franc", "CDF", ""));
        countryList.add(new CountryN( "Denmark", 57, "Krone", "DKK", "kr"));
        countryList.add(new CountryN( "Djibouti", 58, "Franc", "DJF", ""));
        countryList.add(new CountryN( "Dominica", 59, "Dollar", "XCD", "$"));
        countryList.add(new CountryN( "Dominican Republic", 60, "Peso", "DOP", "RD$"));
        countryList.add(new CountryN( "East Timor", 61, "Dollar", "USD", "$"));
        countryList.add(new CountryN( "Ecuador", 62, "Dollar", "USD", "$"));
        countryList.add(new CountryN( "El Salvador", 64, "Colone", "SVC", "$"));
        countryList.add(new CountryN( "Equatorial Guinea", 65, "Franc", "XAF", "FCF"));
        countryList.add(new CountryN( "Eritrea", 66, "Nakfa", "ERN", "Nfk"));
        countryList.add(new CountryN( "Estonia", 67, "Kroon", "EEK", "kr"));
        countryList.add(new CountryN( "Ethiopia", 68, "Birr", "ETB", ""));
        countryList.add(new CountryN( "Falkland Islands", 69, "Pound", "FKP", "£"));
        countryList.add(new CountryN( "Faroe Islands", 70, "Krone", "DKK", "kr"));
        countryList.add(new CountryN( "Fiji", 71, "Dollar", "FJD", "$"));
        countryList.add(new CountryN( "Finland", 72, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "France", 73, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "French Guiana", 74, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "French Polynesia", 75, "Franc", "XPF", ""));
        countryList.add(new CountryN( "French Southern Territories", 76, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Gabon", 77, "Franc", "XAF", "FCF"));
        countryList.add(new CountryN( "Gambia", 78, "Dalasi", "GMD", "D"));
        countryList.add(new CountryN( "Georgia", 79, "Lari", "GEL", ""));
        countryList.add(new CountryN( "Germany", 80, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Ghana", 81, "Cedi", "GHC", "¢"));
        countryList.add(new CountryN( "Gibraltar", 82, "Pound", "GIP", "£"));
        countryList.add(new CountryN( "Greece", 83, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Greenland", 84, "Krone", "DKK", "kr"));
        countryList.add(new CountryN( "Grenada", 85, "Dollar", "XCD", "$"));
        countryList.add(new CountryN( "Guadeloupe", 86, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Guam", 87, "Dollar", "USD", "$"));
        countryList.add(new CountryN( "Guatemala", 88, "Quetzal", "GTQ", "Q"));
        countryList.add(new CountryN( "Guinea", 89, "Franc", "GNF", ""));
        countryList.add(new CountryN( "Guinea-Bissau", 90, "Franc", "XOF", ""));
        countryList.add(new CountryN( "Guyana", 91, "Dollar", "GYD", "$"));
        countryList.add(new CountryN( "Haiti", 92, "Gourde", "HTG", "G"));
        countryList.add(new CountryN( "Heard Island and McDonald Islands", 93, "Dollar", "AUD", "$"));
        countryList.add(new CountryN( "Honduras", 94, "Lempira", "HNL", "L"));
        countryList.add(new CountryN( "Hong Kong", 95, "Dollar", "HKD", "$"));
        countryList.add(new CountryN( "Hungary", 96, "Forint", "HUF", "Ft"));
        countryList.add(new CountryN( "Iceland", 97, "Krona", "ISK", "kr"));
        countryList.add(new CountryN( "Indonesia", 99, "Rupiah", "IDR", "Rp"));
        countryList.add(new CountryN( "Iran", 100, "Rial", "IRR", "﷼"));
        countryList.add(new CountryN( "Iraq", 101, "Dinar", "IQD", ""));
        countryList.add(new CountryN( "Ireland", 102, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Italy", 104, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Ivory Coast", 105, "Franc", "XOF", ""));
        countryList.add(new CountryN( "Jamaica", 106, "Dollar", "JMD", "$"));
        countryList.add(new CountryN( "Japan", 107, "Yen", "JPY", "¥"));
        countryList.add(new CountryN( "Jordan", 108, "Dinar", "JOD", ""));
        countryList.add(new CountryN( "Kazakhstan", 109, "Tenge", "KZT", "лв"));
        countryList.add(new CountryN( "Kenya", 110, "Shilling", "KES", ""));
        countryList.add(new CountryN( "Kiribati", 111, "Dollar", "AUD", "$"));
        countryList.add(new CountryN( "Kuwait", 112, "Dinar", "KWD", ""));
        countryList.add(new CountryN( "Kyrgyzstan", 113, "Som", "KGS", "лв"));
        countryList.add(new CountryN( "Laos", 114, "Kip", "LAK", "₭"));
        countryList.add(new CountryN( "Latvia", 115, "Lat", "LVL", "Ls"));
        countryList.add(new CountryN( "Lebanon", 116, "Pound", "LBP", "£"));
        countryList.add(new CountryN( "Lesotho", 117, "Loti", "LSL", "L"));
        countryList.add(new CountryN( "Liberia", 118, "Dollar", "LRD", "$"));
        countryList.add(new CountryN( "Libya", 119, "Dinar", "LYD", ""));
        countryList.add(new CountryN( "Liechtenstein", 120, "Franc", "CHF", "CHF"));
        countryList.add(new CountryN( "Lithuania", 121, "Litas", "LTL", "Lt"));
        countryList.add(new CountryN( "Luxembourg", 122, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Macao", 123, "Pataca", "MOP", "MOP"));
        countryList.add(new CountryN( "Macedonia", 124, "Denar", "MKD", "ден"));
        countryList.add(new CountryN( "Madagascar", 125, "Ariary", "MGA", ""));
        countryList.add(new CountryN( "Malawi", 126, "Kwacha", "MWK", "MK"));
        countryList.add(new CountryN( "Malaysia", 127, "Ringgit", "MYR", "RM"));
        countryList.add(new CountryN( "Maldives", 128, "Rufiyaa", "MVR", "Rf"));
        countryList.add(new CountryN( "Mali", 129, "Franc", "XOF", ""));
        countryList.add(new CountryN( "Malta", 130, "Lira", "MTL", ""));
        countryList.add(new CountryN( "Marshall Islands", 131, "Dollar", "USD", "$"));
        countryList.add(new CountryN( "Martinique", 132, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Mauritania", 133, "Ouguiya", "MRO", "UM"));
        countryList.add(new CountryN( "Mauritius", 134, "Rupee", "MUR", "₨"));
        countryList.add(new CountryN( "Mayotte", 135, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Mexico", 136, "Peso", "MXN", "$"));
        countryList.add(new CountryN( "Micronesia", 137, "Dollar", "USD", "$"));
        countryList.add(new CountryN( "Moldova", 138, "Leu", "MDL", ""));
        countryList.add(new CountryN( "Monaco", 139, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Mongolia", 140, "Tugrik", "MNT", "₮"));
        countryList.add(new CountryN( "Montserrat", 141, "Dollar", "XCD", "$"));
        countryList.add(new CountryN( "Morocco", 142, "Dirham", "MAD", ""));
        countryList.add(new CountryN( "Mozambique", 143, "Meticail", "MZN", "MT"));
        countryList.add(new CountryN( "Myanmar", 144, "Kyat", "MMK", "K"));
        countryList.add(new CountryN( "Namibia", 145, "Dollar", "NAD", "$"));
        countryList.add(new CountryN( "Nauru", 146, "Dollar", "AUD", "$"));
        countryList.add(new CountryN( "Nepal", 147, "Rupee", "NPR", "₨"));
        countryList.add(new CountryN( "Netherlands", 148, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Netherlands Antilles", 149, "Guilder", "ANG", "ƒ"));
        countryList.add(new CountryN( "New Caledonia", 150, "Franc", "XPF", ""));
        countryList.add(new CountryN( "New Zealand", 151, "Dollar", "NZD", "$"));
        countryList.add(new CountryN( "Nicaragua", 152, "Cordoba", "NIO", "C$"));
        countryList.add(new CountryN( "Niger", 153, "Franc", "XOF", ""));
        countryList.add(new CountryN( "Nigeria", 154, "Naira", "NGN", "₦"));
        countryList.add(new CountryN( "Niue", 155, "Dollar", "NZD", "$"));
        countryList.add(new CountryN( "Norfolk Island", 156, "Dollar", "AUD", "$"));
        countryList.add(new CountryN( "North Korea", 157, "Won", "KPW", "₩"));
        countryList.add(new CountryN( "Northern Mariana Islands", 158, "Dollar", "USD", "$"));
        countryList.add(new CountryN( "Norway", 159, "Krone", "NOK", "kr"));
        countryList.add(new CountryN( "Oman", 160, "Rial", "OMR", "﷼"));
        countryList.add(new CountryN( "Pakistan", 161, "Rupee", "PKR", "₨"));
        countryList.add(new CountryN( "Palau", 162, "Dollar", "USD", "$"));
        countryList.add(new CountryN( "Palestinian Territory", 163, "Shekel", "ILS", "₪"));
        countryList.add(new CountryN( "Panama", 164, "Balboa", "PAB", "B/."));
        countryList.add(new CountryN( "Papua New Guinea", 165, "Kina", "PGK", ""));
        countryList.add(new CountryN( "Paraguay", 166, "Guarani", "PYG", "Gs"));
        countryList.add(new CountryN( "Peru", 167, "Sol", "PEN", "S/."));
        countryList.add(new CountryN( "Philippines", 168, "Peso", "PHP", "Php"));
        countryList.add(new CountryN( "Pitcairn", 169, "Dollar", "NZD", "$"));
        countryList.add(new CountryN( "Poland", 170, "Zloty", "PLN", "zł"));
        countryList.add(new CountryN( "Portugal", 171, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Puerto Rico", 172, "Dollar", "USD", "$"));
        countryList.add(new CountryN( "Qatar", 173, "Rial", "QAR", "﷼"));
        countryList.add(new CountryN( "Republic of the Congo", 174, "Franc", "XAF", "FCF"));
        countryList.add(new CountryN( "Reunion", 175, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Romania", 176, "Leu", "RON", "lei"));
        countryList.add(new CountryN( "Russia", 177, "Ruble", "RUB", "руб"));
        countryList.add(new CountryN( "Rwanda", 178, "Franc", "RWF", ""));
        countryList.add(new CountryN( "Saint Helena", 179, "Pound", "SHP", "£"));
        countryList.add(new CountryN( "Saint Kitts and Nevis", 180, "Dollar", "XCD", "$"));
        countryList.add(new CountryN( "Saint Lucia", 181, "Dollar", "XCD", "$"));
        countryList.add(new CountryN( "Saint Pierre and Miquelon", 182, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Saint Vincent and the Grenadines", 183, "Dollar", "XCD", "$"));
        countryList.add(new CountryN( "Samoa", 184, "Tala", "WST", "WS$"));
        countryList.add(new CountryN( "San Marino", 185, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Sao Tome and Principe", 186, "Dobra", "STD", "Db"));
        countryList.add(new CountryN( "Senegal", 188, "Franc", "XOF", ""));
        countryList.add(new CountryN( "Serbia and Montenegro", 189, "Dinar", "RSD", "Дин"));
        countryList.add(new CountryN( "Seychelles", 190, "Rupee", "SCR", "₨"));
        countryList.add(new CountryN( "Sierra Leone", 191, "Leone", "SLL", "Le"));
        countryList.add(new CountryN( "Singapore", 192, "Dollar", "SGD", "$"));
        countryList.add(new CountryN( "Slovakia", 193, "Koruna", "SKK", "Sk"));
        countryList.add(new CountryN( "Slovenia", 194, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Solomon Islands", 195, "Dollar", "SBD", "$"));
        countryList.add(new CountryN( "Somalia", 196, "Shilling", "SOS", "S"));
        countryList.add(new CountryN( "South Africa", 197, "Rand", "ZAR", "R"));
        countryList.add(new CountryN( "South Georgia and the South Sandwich Islands", 198, "Pound", "GBP", "£"));
        countryList.add(new CountryN( "South Korea", 199, "Won", "KRW", "₩"));
        countryList.add(new CountryN( "Spain", 200, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Sri Lanka", 201, "Rupee", "LKR", "₨"));
        countryList.add(new CountryN( "Sudan", 202, "Dinar", "SDD", ""));
        countryList.add(new CountryN( "Suriname", 203, "Dollar", "SRD", "$"));
        countryList.add(new CountryN( "Svalbard and Jan Mayen", 204, "Krone", "NOK", "kr"));
        countryList.add(new CountryN( "Swaziland", 205, "Lilangeni", "SZL", ""));
        countryList.add(new CountryN( "Sweden", 206, "Krona", "SEK", "kr"));
        countryList.add(new CountryN( "Switzerland", 207, "Franc", "CHF", "CHF"));
        countryList.add(new CountryN( "Taiwan", 209, "Dollar", "TWD", "NT$"));
        countryList.add(new CountryN( "Tajikistan", 210, "Somoni", "TJS", ""));
        countryList.add(new CountryN( "Tanzania", 211, "Shilling", "TZS", ""));
        countryList.add(new CountryN( "Thailand", 212, "Baht", "THB", "฿"));
        countryList.add(new CountryN( "Togo", 213, "Franc", "XOF", ""));
        countryList.add(new CountryN( "Tokelau", 214, "Dollar", "NZD", "$"));
        countryList.add(new CountryN( "Tonga", 215, "Paanga", "TOP", "T$"));
        countryList.add(new CountryN( "Trinidad and Tobago", 216, "Dollar", "TTD", "TT$"));
        countryList.add(new CountryN( "Tunisia", 217, "Dinar", "TND", ""));
        countryList.add(new CountryN( "Turkey", 218, "Lira", "TRY", "YTL"));
        countryList.add(new CountryN( "Turkmenistan", 219, "Manat", "TMM", "m"));
        countryList.add(new CountryN( "Turks and Caicos Islands", 220, "Dollar", "USD", "$"));
        countryList.add(new CountryN( "Tuvalu", 221, "Dollar", "AUD", "$"));
        countryList.add(new CountryN( "U.S. Virgin Islands", 222, "Dollar", "USD", "$"));
        countryList.add(new CountryN( "Uganda", 223, "Shilling", "UGX", ""));
        countryList.add(new CountryN( "Ukraine", 224, "Hryvnia", "UAH", "₴"));
        countryList.add(new CountryN( "United Arab Emirates", 225, "Dirham", "AED", ""));
        countryList.add(new CountryN( "United States Minor Outlying Islands", 228, "Dollar", "USD", "$"));
        countryList.add(new CountryN( "Uruguay", 229, "Peso", "UYU", "$U"));
        countryList.add(new CountryN( "Uzbekistan", 230, "Som", "UZS", "лв"));
        countryList.add(new CountryN( "Vanuatu", 231, "Vatu", "VUV", "Vt"));
        countryList.add(new CountryN( "Vatican", 232, "Euro", "EUR", "€"));
        countryList.add(new CountryN( "Venezuela", 233, "Bolivar", "VEF", "Bs"));
        countryList.add(new CountryN( "Vietnam", 234, "Dong", "VND", "₫"));
        countryList.add(new CountryN( "Wallis and Futuna", 235, "Franc", "XPF", ""));
        countryList.add(new CountryN( "Western Sahara", 236, "Dirham", "MAD", ""));
        countryList.add(new CountryN( "Yemen", 237, "Rial", "YER", "﷼"));
        countryList.add(new CountryN( "Zambia", 238, "Kwacha", "ZMK", "ZK"));
        countryList.add(new CountryN( "Zimbabwe", 239, "Dollar", "ZWD", "Z$"));

        return countryList;
    }


    public static void shareToWhatsAppNumber(Context context, Uri uri, String rawPhone) {
        String waJid = rawPhone.replaceAll("[^\\d]", "") + "@s.whatsapp.net";

        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("application/pdf");
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
        whatsappIntent.putExtra("jid", waJid);
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent businessIntent = new Intent(Intent.ACTION_SEND);
        businessIntent.setType("application/pdf");
        businessIntent.putExtra(Intent.EXTRA_STREAM, uri);
        businessIntent.putExtra("jid", waJid);
        businessIntent.setPackage("com.whatsapp.w4b");
        businessIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(whatsappIntent, "Share via");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{businessIntent});

        // If no activity can take the chooser, a not-installed toast is shown instead of an
        // exception reaching the caller.
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            showToast(context, context.getString(R.string.whatsapp_is_not_installed));
        }
    }

    /**
     * MIME type from the lower-cased extension: "Report.PDF" gives "pdf" and then
     * "application/pdf". No dot, a trailing dot, an unknown extension or any error gives
     * "application/octet-stream".
     */
    public static String getMimeType(java.io.File f) {
        try {
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            if (dot < 0 || dot >= name.length() - 1) return "application/octet-stream";
            String ext = name.substring(dot + 1).toLowerCase(java.util.Locale.US);
            String mt = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            return (mt != null && !mt.isEmpty()) ? mt : "application/octet-stream";
        } catch (Exception e) {
            return "application/octet-stream";
        }
    }

    /**
     * Same chooser as shareToWhatsAppNumber but without the jid extra, so no number is
     * preselected.
     */
    public static void shareWithWhatsApp(Context context, Uri pdfUri) {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("application/pdf");
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        whatsappIntent.setPackage("com.whatsapp");

        Intent businessIntent = new Intent(Intent.ACTION_SEND);
        businessIntent.setType("application/pdf");
        businessIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
        businessIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        businessIntent.setPackage("com.whatsapp.w4b");

        Intent chooser = Intent.createChooser(whatsappIntent, "Share via");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{businessIntent});

        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            showToast(context, context.getString(R.string.whatsapp_is_not_installed));
        }
    }

    /**
     * Decimal text without exponent or trailing zeros, rounded half-up to 6 places: 1.50 gives
     * "1.5", 1e7 gives "10000000" and 0.1234567 gives "0.123457".
     */
    public static String toPlainNumberString(double value) {
        BigDecimal bd = BigDecimal.valueOf(value)
                .setScale(6, RoundingMode.HALF_UP)
                .stripTrailingZeros();

        // Any zero result is rebuilt with scale 0 so it always prints as "0", whatever scale
        // stripTrailingZeros leaves on a zero.
        if (bd.signum() == 0) {
            bd = new BigDecimal(BigInteger.ZERO, 0);
        }

        return bd.toPlainString();
    }

    /**
     * Plain US-formatted number with no grouping and up to 28 fraction digits, so 2.0 gives "2"
     * and 0.1 gives "0.1".
     */
    public static String formatDoubleMax(double value) {
        java.text.DecimalFormat df = (java.text.DecimalFormat) java.text.NumberFormat.getInstance(Locale.US);
        df.applyPattern("0.############################");
        return df.format(value);
    }

    public static boolean isEnglishOrTurkish(Context context) {
        String appLanguage = XD.getAppLanguage(context);
        return  (appLanguage.equals("en") || appLanguage.equals("tr")) ;
    }

    /**
     * Compares two amounts after rounding each half-up to 3 decimals from their exact binary
     * values: 1.0004 and 1.0001 both become 1.000 and count as equal. Both sides have scale 3, so
     * BigDecimal.equals compares only the values.
     */
    public static boolean isSameAmount(double amount1, double amount2) {
        return (new BigDecimal(amount1).setScale(3, RoundingMode.HALF_UP).equals(new BigDecimal(amount2).setScale(3, RoundingMode.HALF_UP)));
    }

    /**
     * Maps a transaction type, given in Arabic or English, to Turkish when appLanguage is "tr";
     * other languages get the term back unchanged, even null, while in Turkish a null term gives
     * "" and an unknown term comes back as is. Matching is exact and case-sensitive.
     */
    public static String translateTermFor(String appLanguage, String term) {
        if (!appLanguage.equals("tr")) return term;
        if (term == null) return "";

        switch (term) {
            case "دفع":
            case "Pay-Out": return "Ödeme";

            case "سند":
            case "Journal": return "Yevmiye";

            case "قبض":
            case "Pay-In": return "Tahsilat";

            case "شراء":
            case "Purchase": return "Alış";

            case "فاتورة":
            case "Invoice": return "Fatura";

            case "مصاريف":
            case "Expense": return "Masraf";

            case "تصريف عملة":
            case "Currency-Exchange": return "Döviz Çevirimi";

            case "سند قبض":
            case "Receive-Journal": return "Tahsilat Fişi";

            case "سند دفع":
            case "Payment-Journal": return "Ödeme Fişi";

            case "م.مبيع":
            case "S-RTN":  return "Satış İade";

            case "م.شراء":
            case "P-RTN": return "Alış İade";

            case "تجميع":
            case "Assemble": return "Montaj";

            case "تفكيك":
            case "De-Assemble": return "Demontaj";

            case "تسوية مستودع":
            case "Inventory Settlement": return "Envanter Mutabakatı";

            case "أول المدة":
            case "Beginning": return "Açılış";

            case "Random Customer":
            case "زبون عام": return "Rastgele Müşteri";

            case "Random Supplier":
            case "مورد عام": return "Rastgele Tedarikçi";

            case "قيد إفتتاحي":
            case "Opening Journal": return "Açılış Günlüğü";

            default: return term;
        }
    }

    /**
     * Turkish-only translation that also accepts a term followed by a suffix and ignores case:
     * "invoice-12" matches "Invoice" and becomes its Turkish word plus "-12", keeping the suffix
     * as written. Other languages return value unchanged; in Turkish a null or empty value gives
     * "" and an unmatched value comes back as is.
     */
    public static String translateNumberedTerm(String appLanguage, String value) {
        if (appLanguage != null && appLanguage.equals("tr")) {
            if (value != null && !value.isEmpty()) {
                String[] terms = {"Payment-Journal", "\u0633\u0646\u062f \u062f\u0641\u0639", "Receive-Journal",
                        "\u0633\u0646\u062f \u0642\u0628\u0636", "Inventory Settlement",
                        "\u062a\u0633\u0648\u064a\u0629 \u0645\u0633\u062a\u0648\u062f\u0639", "Currency-Exchange",
                        "\u062a\u0635\u0631\u064a\u0641 \u0639\u0645\u0644\u0629", "Purchase",
                        "\u0634\u0631\u0627\u0621", "Invoice", "\u0641\u0627\u062a\u0648\u0631\u0629", "Pay-In",
                        "\u0642\u0628\u0636", "Pay-Out", "\u062f\u0641\u0639", "Expense",
                        "\u0645\u0635\u0627\u0631\u064a\u0641", "Journal", "\u0633\u0646\u062f", "P-RTN",
                        "\u0645.\u0634\u0631\u0627\u0621", "S-RTN", "\u0645.\u0645\u0628\u064a\u0639", "Assemble",
                        "\u062a\u062c\u0645\u064a\u0639", "De-Assemble", "\u062a\u0641\u0643\u064a\u0643", "Beginning",
                        "\u0623\u0648\u0644 \u0627\u0644\u0645\u062f\u0629"};
                String lowerValue = value.toLowerCase();
                for (int i = 0; i < terms.length; i++) {
                    String term = terms[i];
                    String lowerTerm = term.toLowerCase();
                    // a term followed by "-" and a number keeps its suffix
                    if (lowerValue.startsWith(lowerTerm + "-")) {
                        // translateTermFor receives the list's own spelling, not the caller's
                        // casing, so its exact-match switch still finds the entry.
                        return translateTermFor(appLanguage, term) + value.substring(term.length());
                    }
                    if (lowerValue.equals(lowerTerm)) {
                        return translateTermFor(appLanguage, term);
                    }
                }
                return value;
            }
            return "";
        }
        return value;
    }

    /**
     * Like translateTermFor but reads the language from preferences; its table lacks the Random
     * Customer, Random Supplier and Opening Journal entries and their Arabic forms, which come
     * back unchanged here.
     */
    public static String translateTerm(Context context, String term) {

        if (!XD.getAppLanguage(context).equals("tr")) return term;
        if (term == null) return "";

        switch (term) {
            case "دفع":
            case "Pay-Out": return "Ödeme";

            case "سند":
            case "Journal": return "Yevmiye";

            case "قبض":
            case "Pay-In": return "Tahsilat";

            case "شراء":
            case "Purchase": return "Alış";

            case "فاتورة":
            case "Invoice": return "Fatura";

            case "مصاريف":
            case "Expense": return "Masraf";

            case "تصريف عملة":
            case "Currency-Exchange": return "Döviz Çevirimi";

            case "سند قبض":
            case "Receive-Journal": return "Tahsilat Fişi";

            case "سند دفع":
            case "Payment-Journal": return "Ödeme Fişi";

            case "م.مبيع":
            case "S-RTN":  return "Satış İade";

            case "م.شراء":
            case "P-RTN": return "Alış İade";

            case "تجميع":
            case "Assemble": return "Montaj";

            case "تفكيك":
            case "De-Assemble": return "Demontaj";

            case "تسوية مستودع":
            case "Inventory Settlement": return "Envanter Mutabakatı";

            case "أول المدة":
            case "Beginning": return "Açılış";

            default: return term;
        }
    }

    /**
     * Reads the changes.json asset in one go and parses it into a list of string-keyed maps, in
     * which Gson turns JSON numbers into Double values. If the asset cannot be read, json stays
     * null and Gson returns null, so callers must handle a null list.
     */
    public static List loadChangelog(ChangesActivity activity) {
        Gson gson = new Gson();
        String json;
        try {
            InputStream is = activity.getAssets().open("changes.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            json = null;
        }
        Type listType = new TypeToken<List<Map<String, Object>>>() {}.getType();
        return gson.fromJson(json, listType);
    }

}
