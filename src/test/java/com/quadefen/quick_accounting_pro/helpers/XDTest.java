/*
 * Robolectric tests for the XD helper; each test drives one group of its static methods against
 * the application context and the "spvalues" preferences those methods read. Within a test,
 * preference keys are written first and outputs checked after, so the order of puts and calls
 * matters. Robolectric gives every test a fresh application, so preferences start empty each time.
 * State outside the context is set by the tests that rely on it: the default time zone is restored
 * in a finally block, and SubConnection.subscriptionExpired is reset before it is read.
 */
package com.quadefen.quick_accounting_pro.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.quadefen.quick_accounting_pro.SubConnection;
import com.quadefen.quick_accounting_pro.dataModels.CountryN;
import com.quadefen.quick_accounting_pro.models.Currency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.TimeZone;

import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class XDTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * XD reads its settings from this file; writes use apply(), which Robolectric makes visible to
     * the next read in the same test.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("spvalues", Context.MODE_PRIVATE);

    @Test
    public void formatsAmountsByDecimalPlacesAndCurrency() {
        // With only the symbol stored, amounts get two decimals with trailing zeros dropped
        // (1234.5 stays 1,234.5), comma grouping, and the symbol after a space.
        prefs.edit().putString("xdff2", "$").apply();
        assertEquals("1,234.57 $", XD.formatAmount(context, 1234.567));
        assertEquals("1,234.5 $", XD.formatAmount(context, 1234.5));
        // xaef195 sets the decimal count: with 3, 1234.567 prints whole instead of rounding to
        // .57.
        prefs.edit().putInt("xaef195", 3).apply();
        assertEquals("1,234.567 $", XD.formatAmount(context, 1234.567));
        // A currency object prints its own symbol, and a negative sign goes before the number.
        Currency euro = new Currency("c-eur", "Euro", "€", "EUR", "France");
        assertEquals("-0.125 €", XD.formatCurrency(context, euro, -0.125));
        // For the currency with this fixed id, the symbol comes from xdff2 ("$"), not the object's
        // "USD$", and 2 prints with no decimals.
        Currency main = new Currency("2acac040-d60b-4653-bfc0-f0cdd098f7a8", "Dollar", "USD$", "USD", "US");
        assertEquals("2 $", XD.formatCurrency(context, main, 2));
        // parseLooseDouble reads comma-grouped and dot-grouped text as the same value.
        assertEquals(1234.56, XD.parseLooseDouble("1,234.56"), 0);
        assertEquals(1234.56, XD.parseLooseDouble("1.234,56"), 0);
        assertEquals(1234.5, XD.parseNumber("1,234.5"), 0);
    }

    @Test
    public void toastsAndKeyboard() {
        XD.showErrorToast(context, "Disk full");
        // The toast's view is a TextView holding the message, so its text is read back directly.
        assertEquals("Disk full", ((android.widget.TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        android.view.View field = new android.widget.EditText(context);
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The shadow of the input method manager records whether soft input is shown, which is how
        // both show and hide are checked.
        XD.showKeyboard(context, field);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        XD.hideKeyboard(context, field);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void readOnlyModeDeniesChanges() {
        // With nothing stored, denyIfReadOnly returns true; once xdff80 is true it returns false
        // and a toast has been shown.
        assertTrue(XD.denyIfReadOnly(context));
        prefs.edit().putBoolean("xdff80", true).apply();
        assertFalse(XD.denyIfReadOnly(context));
        assertNotNull(ShadowToast.getLatestToast());
        // A null argument gives false.
        assertFalse(XD.canManageInventories(null));
    }

    @Test
    public void amountToWordsInArabicEnglishTurkish() {
        // English capitalises the first word and reads the fraction as cents after "and": 1100.25
        // becomes one thousand one hundred plus twenty five cents.
        assertEquals("One hundred", XD.amountToWords("en", 100));
        assertEquals("One thousand", XD.amountToWords("en", 1000));
        assertEquals("One thousand one hundred and twenty five cents", XD.amountToWords("en", 1100.25));

        // Turkish puts no number word before yüz or bin, and joins the fraction with virgül and
        // kuruş.
        assertEquals("yüz", XD.amountToWords("tr", 100));
        assertEquals("bin", XD.amountToWords("tr", 1000));
        assertEquals("bin yüz", XD.amountToWords("tr", 1100));
        assertEquals("iki bin yüz virgül yirmi beş kuruş", XD.amountToWords("tr", 2100.25));

        // Arabic joins every part with و; the fraction gets its own unit word.
        assertEquals("مائة", XD.amountToWords("ar", 100));
        assertEquals("ألف", XD.amountToWords("ar", 1000));
        assertEquals("ألف و مائة", XD.amountToWords("ar", 1100));
        assertEquals("ألف و مائة و خمسة و عشرون فلساً", XD.amountToWords("ar", 1100.25));
        // A null language falls back to Arabic, and a zero whole part is still spoken before the
        // fraction.
        assertEquals("صفر و خمسة فلوس", XD.amountToWords(null, 0.05));
        // A negative amount gets a leading minus word and is otherwise read as its absolute value;
        // -12.5 gives fifty cents, so fractions are read in hundredths.
        assertEquals("Minus twelve and fifty cents", XD.amountToWords("en", -12.5));
        assertEquals("eksi yüz", XD.amountToWords("tr", -100));
        assertEquals("سالب مائة", XD.amountToWords("ar", -100));
    }

    @Test
    public void formatAndParseDateRoundTripAtYearEnd() {
        Calendar cal = Calendar.getInstance();
        // clear() zeroes every time field, so millis is local midnight, which parseDate must give
        // back exactly.
        cal.clear();
        cal.set(2024, Calendar.DECEMBER, 30);
        long millis = cal.getTimeInMillis();
        assertEquals("30-12-2024", XD.formatDate(context, millis));
        assertEquals(millis, XD.parseDate(XD.formatDate(context, millis)));
        // parseDate also accepts slashes as separators.
        assertEquals(millis, XD.parseDate("30/12/2024"));
        assertEquals("30-12-2024", XD.formatDateDefault(millis));
        // xdff4 selects the date pattern; 6 spells out the full month name.
        prefs.edit().putInt("xdff4", 6).apply();
        assertEquals("30-December-2024", XD.formatDate(context, millis));

        long[] picked = new long[1];
        // The picker starts one hour past midnight; picking the next day returns midnight plus 25
        // hours, so the chosen date keeps the starting time of day.
        XD.showDatePicker(context, new Date(millis + 3_600_000L), m -> picked[0] = m);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Fires the listener the dialog was built with, as if the user had confirmed the next day.
        shadowOf(dialog).getOnDateSetListenerCallback().onDateSet(dialog.getDatePicker(), 2024, Calendar.DECEMBER, 31);
        assertEquals("31-December-2024", XD.formatDate(context, picked[0]));
        assertEquals(millis + 25 * 3_600_000L, picked[0]);
    }

    @Test
    public void licenceStateFromStoredTrialAndSubscription() {
        // subscriptionExpired is static and outlives a test, so it is set to false before
        // getLicenseState is expected to change it.
        SubConnection.subscriptionExpired = Boolean.FALSE;
        String past = "2000-01-01T00:00:00.000Z";
        String future = "2999-01-01T00:00:00.000Z";

        // No stored dates gives state 0; a future xaef217 also stays 0 and is not paid.
        assertEquals(0, XD.getLicenseState(context));
        prefs.edit().putString("xaef217", future).apply();
        assertEquals(0, XD.getLicenseState(context));
        assertFalse(XD.isPaidLicense(context));

        // Once xaef217 lies in the past, state becomes 1 and counts as paid.
        prefs.edit().putString("xaef217", past).apply();
        assertEquals(1, XD.getLicenseState(context));
        assertTrue(XD.isPaidLicense(context));

        // With xdff70 set and a future xaef218, state is 2 and the static flag stays false.
        prefs.edit().putBoolean("xdff70", true).putString("xaef218", future).apply();
        assertEquals(2, XD.getLicenseState(context));
        assertFalse(SubConnection.subscriptionExpired);

        // xaef218 without milliseconds parses too; once it is past, state is 3 and
        // subscriptionExpired is set true as a side effect.
        prefs.edit().putString("xaef218", "2000-01-01T00:00:00Z").apply();
        assertEquals(3, XD.getLicenseState(context));
        assertTrue(SubConnection.subscriptionExpired);

        // xdff71 gives state 3 even while xaef218 is still in the future.
        prefs.edit().putString("xaef218", future).putBoolean("xdff71", true).apply();
        assertEquals(3, XD.getLicenseState(context));
    }

    @Test
    public void isoDateWithZIsUtc() {
        TimeZone saved = TimeZone.getDefault();
        // A zone far from UTC makes any parse that ignored the Z suffix land on a different
        // instant.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        try {
            long expected = Instant.parse("2024-12-30T10:00:00.250Z").toEpochMilli();
            assertEquals(expected, XD.isoDateToMillis("2024-12-30T10:00:00.250Z"));
            // The form without milliseconds is 250 ms earlier, and text that is not a date yields
            // 0 instead of throwing.
            assertEquals(expected - 250, XD.isoDateToMillis("2024-12-30T10:00:00Z"));
            assertEquals(0, XD.isoDateToMillis("soon"));
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void publishesIntoPublicDownloadsAndOverwrites() throws Exception {
        ContentResolver resolver = context.getContentResolver();
        Uri downloads = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        File src = XD.reportFile("r.txt");
        write(src, "first");
        // The first publish inserts one finished row (IS_PENDING 0) under Download/Quick/reports
        // with the given MIME type and the file's bytes.
        assertTrue(XD.publishToPublicDownloads(context, src, "text/plain"));
        String[] cols = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.RELATIVE_PATH,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.IS_PENDING};
        try (Cursor c = resolver.query(downloads, cols, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Download/Quick/reports", c.getString(1));
            assertEquals("text/plain", c.getString(2));
            assertEquals(0, c.getInt(3));
            assertEquals("first", read(ContentUris.withAppendedId(downloads, c.getLong(0))));
        }

        // a copy published before, its path stored as MediaStore stores it (with a trailing slash)
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.MediaColumns.DISPLAY_NAME, "o.txt");
        cv.put(MediaStore.MediaColumns.RELATIVE_PATH, "Download/Quick/reports/");
        Uri old = resolver.insert(downloads, cv);
        File again = new File(src.getParentFile(), "o.txt");
        write(again, "second");
        // Publishing a file whose name matches the existing row overwrites that row even with an
        // empty MIME type; the count stays at two, the first report plus this one.
        assertTrue(XD.publishToPublicDownloads(context, again, ""));
        assertEquals("second", read(old));
        try (Cursor c = resolver.query(downloads, cols, null, null, null)) {
            assertEquals(2, c.getCount());
        }
        // A source file that does not exist makes publish return false.
        assertFalse(XD.publishToPublicDownloads(context, new File(src.getParentFile(), "none.txt"), ""));
    }

    private String read(Uri uri) throws Exception {
        // Reads the whole content Uri as UTF-8 text.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void write(File f, String text) throws Exception {
        // Replaces the file's contents, so a reused file holds only the new text.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void countryListHasEachCountryOnce() {
        // Every country name appears once, the list starts with United States on USD, and Saudi
        // Arabia is present.
        ArrayList<CountryN> countries = XD.buildCountryList();
        HashSet<String> names = new HashSet<>();
        for (CountryN c : countries) names.add(c.countryName);
        assertEquals(countries.size(), names.size());
        assertEquals("United States", countries.get(0).countryName);
        assertEquals("USD", countries.get(0).currencyCode);
        assertTrue(names.contains("Saudi Arabia"));
    }

    @Test
    public void aesRoundTripWithOneKey() throws Exception {
        // Two encryptions of the same text differ, yet a second derived key decrypts the first, so
        // deriveAesKey behaves as one fixed 32-byte key while encryptAes adds fresh randomness on
        // each call.
        SecretKeySpec key = XD.deriveAesKey();
        String sealed = XD.encryptAes("secret", key);
        assertNotEquals(sealed, XD.encryptAes("secret", key));
        assertEquals("secret", XD.decryptAes(sealed, key));
        assertEquals("secret", XD.decryptAes(sealed, XD.deriveAesKey()));
        assertEquals(32, key.getEncoded().length);
    }
}
