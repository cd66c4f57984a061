/*
 * Seeds a fresh database for first use. In order, it inserts a main inventory, writes initial
 * preference values, inserts company info and an ExtraPDF row with fixed ids, and adds a currency
 * built from the first country in XD.buildCountryList(). It then inserts the financial years, a
 * cash account, and the default dashboard settings. Finally it enqueues an XInfoWorker under the
 * unique name "w1". The opening date is the first day of the current year, and the financial-year
 * list is derived from it, so company info must be set before the years are prepared.
 */
package com.quadefen.quick_accounting_pro.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkManagerImpl;

import com.quadefen.quick_accounting_pro.R;
import com.quadefen.quick_accounting_pro.dao.DaoAccount_Impl;
import com.quadefen.quick_accounting_pro.dao.DaoCompany_Impl;
import com.quadefen.quick_accounting_pro.dao.DaoFinancialYear_Impl;
import com.quadefen.quick_accounting_pro.dataModels.CountryN;
import com.quadefen.quick_accounting_pro.datetimeutils.DateTimeUtils;
import com.quadefen.quick_accounting_pro.models.Account;
import com.quadefen.quick_accounting_pro.models.CompanyInfo;
import com.quadefen.quick_accounting_pro.models.Currency;
import com.quadefen.quick_accounting_pro.models.DashSetting;
import com.quadefen.quick_accounting_pro.models.ExtraPDF;
import com.quadefen.quick_accounting_pro.models.FinancialYear;
import com.quadefen.quick_accounting_pro.models.Inventory;
import com.quadefen.quick_accounting_pro.repos.ReboAccount;
import com.quadefen.quick_accounting_pro.repos.ReboCompany;
import com.quadefen.quick_accounting_pro.viewModels.AccountViewModel;
import com.quadefen.quick_accounting_pro.viewModels.CompanyViewModel;
import com.quadefen.quick_accounting_pro.viewModels.InventoryViewModel;
import com.quadefen.quick_accounting_pro.z_workers.XInfoWorker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class FirstRunSetup {

    private static final String TAG = "FirstRunSetup";

    public static void initialize(Context context,
                                   AccountViewModel accountViewModel,
                                   CompanyViewModel companyViewModel,
                                   InventoryViewModel inventoryViewModel) {
        ReboAccount accRepo = accountViewModel.reboAccount;
        ReboCompany comRepo = companyViewModel.reboCompany;
        CompanyInfo companyInfo = new CompanyInfo("69fa7c7f-bffa-4330-b495-335757d6cb9d",
                "", "", "", "", "", "", "");
        // The default currency comes from the first entry of the country list.
        CountryN country = XD.buildCountryList().get(0);
        Currency currency = new Currency("2acac040-d60b-4653-bfc0-f0cdd098f7a8",
                country.currencyName, country.currencySymbol,
                country.currencyCode, country.countryName);
        Calendar cal = Calendar.getInstance(DateTimeUtils.timeZone,
                DateTimeUtils.locale);
        // Only the day of the year is reset, so startYearDate is January 1 of the current year at
        // the current time of day in DateTimeUtils.timeZone.
        cal.set(Calendar.DAY_OF_YEAR, 1);
        Date startYearDate = cal.getTime();
        String invName = context.getString(R.string.main_inventory);
        Inventory inventory = new Inventory(invName, "001", "", 1);
        inventory.setSearchable(inventory.getName() + " " + inventory.getCode());
        inventory.setInventory_id("b42ad0b4-e9e1-4969-a336-613c5b030628");
        // On constraint failures the suffixes pile up: the name gets " 1", then the code gets "1",
        // then " 9" and "9" are added. A name N with code "001" ends as "N 1 9" with "00119". Only
        // the last attempt catches every exception; earlier non-constraint errors leave
        // initialize.
        try {
            inventoryViewModel.addInventory(inventory);
        } catch (SQLiteConstraintException ex) {
            inventory.setName(inventory.getName() + " 1");
            try {
                inventoryViewModel.addInventory(inventory);
            } catch (SQLiteConstraintException ex2) {
                inventory.setCode(inventory.getCode() + "1");
                try {
                    inventoryViewModel.addInventory(inventory);
                } catch (SQLiteConstraintException ex3) {
                    inventory.setName(inventory.getName() + " 9");
                    inventory.setCode(inventory.getCode() + "9");
                    try {
                        inventoryViewModel.addInventory(inventory);
                    } catch (Exception ex4) {
                        Log.e(TAG, "addInventory failed", ex4);
                    }
                }
            }
        }
        // Writes initial preference values: a false flag, TrustedClock.now(), four zero counters,
        // the current date in millis, the year-start millis as a string, and the currency tag.
        SAVE.putBoolean(context, "xdff83", false);
        SAVE.putLong(context, "xdff81", TrustedClock.now());
        SAVE.putInt(0, context, "xdff1");
        SAVE.putInt(0, context, "xdff3");
        SAVE.putInt(0, context, "xdff4");
        SAVE.putInt(0, context, "xdff5");
        SAVE.putLong(context, "xdff72", DateTimeUtils.getCurrentDate().getTime());
        SAVE.putString(context, "xdff6", String.valueOf(startYearDate.getTime()));
        SAVE.putString(context, "xdff2", currency.getTag());
        companyInfo.setSymbol_id(0);
        companyInfo.setDateFormat_id(0);
        companyInfo.setNumberFormat_id(0);
        companyInfo.setOpeningDate(startYearDate.getTime());
        // Calendar months are 0-based, so 0 to 11 spans January through December.
        companyInfo.setStartMonth(0);
        companyInfo.setEndMonth(11);
        companyInfo.setFn_id(0);
        companyInfo.setUserInterfaceType(0);
        ((DaoCompany_Impl) comRepo.dao).insertCompanyInfo(companyInfo);
        ExtraPDF epdf = new ExtraPDF("7ee99a96-dd35-44fd-be58-9144505431d8",
                "", "", "", "",
                "", "", "", "",
                "", "", "", "",
                "", "", "", "",
                "", "");
        ((DaoCompany_Impl) comRepo.dao).insertExtraPDF(epdf);
        companyViewModel.addCurrency(currency, null);

        // Reads the opening date set above, so this must come after setOpeningDate.
        ArrayList<FinancialYear> years = prepareYearsList(companyInfo.getOpeningDate());
        for (FinancialYear financialYear : years)
            ((DaoFinancialYear_Impl) companyViewModel.reboFinancialYear.dao).insertFinancialYear(financialYear);
        String cashName = context.getString(R.string.cash_in_hand);
        Account cashAcc = new Account(4,
                "921d8f0b-0203-4e9b-8f1d-5236f85f74be",
                "2e1fb795-9149-4293-aab5-539be70e123b",
                cashName, cashName, "", 0D, 0D, 0D, 1);
        cashAcc.setCode("13101");
        cashAcc.setAccount_id("9036c59b-ce73-4f78-9823-7f8d67e0d863");
        try {
            ((DaoAccount_Impl) accRepo.dao).insertAccount(cashAcc);
        } catch (SQLiteConstraintException ex) {
            // The first retry catches only constraint errors and appends " 1". The second catches
            // any exception, appends "  1" with two spaces, and extends the code to "131011". The
            // third failure is only logged.
            cashAcc.setName(cashAcc.getName() + " 1");
            try {
                ((DaoAccount_Impl) accRepo.dao).insertAccount(cashAcc);
            } catch (Exception ex2) {
                cashAcc.setName(cashAcc.getName() + "  1");
                cashAcc.setCode(cashAcc.getCode() + "1");
                try {
                    ((DaoAccount_Impl) accRepo.dao).insertAccount(cashAcc);
                } catch (Exception ex3) {
                    Log.e(TAG, "addCashAccount failed", ex3);
                }
            }
        }
        ArrayList<DashSetting> dashSettings = XD.getDefaultDashSettings(context);
        for (DashSetting dashSetting : dashSettings) ((DaoCompany_Impl) comRepo.dao).insertDashSetting(dashSetting);
        SAVE.putBoolean(context, "exbolft", false);
        // REPLACE cancels any pending or running work named "w1" and queues this request in its
        // place.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(XInfoWorker.class).build();
        WorkManagerImpl.getInstance(context)
                .enqueueUniqueWork("w1", ExistingWorkPolicy.REPLACE, workRequest);
    }

    // One calendar-year financial year per year from the opening date up to the current year.
    private static ArrayList<FinancialYear> prepareYearsList(long date) {
        ArrayList<FinancialYear> list = new ArrayList<>();
        // Uses the device's default zone and locale, unlike the DateTimeUtils zone used for the
        // opening date.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault(),
                Locale.getDefault());
        calendar.setTimeInMillis(date);
        // The current year is read fresh on each pass. Example: an opening year Y with current
        // year Y + 2 gives three entries.
        while (calendar.get(Calendar.YEAR) <= Calendar.getInstance(TimeZone.getDefault(),
                Locale.getDefault()).get(Calendar.YEAR)) {
            FinancialYear fy = new FinancialYear();
            // Month and day are set while the time of day is kept, so each year starts January 1
            // and ends December 31 at the opening date's clock time, not at the end of that day.
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            fy.setStartDate(calendar.getTime().getTime());
            calendar.set(Calendar.MONTH, Calendar.DECEMBER);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            fy.setEndDate(calendar.getTime().getTime());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
            String startLbl = sdf.format(fy.getStartDate());
            String endLbl = sdf.format(fy.getEndDate());
            // Each year is named by its start year alone.
            fy.setName(startLbl);
            list.add(fy);
            // Advancing one year is enough, because month and day are reset at the top of the next
            // pass.
            calendar.add(Calendar.YEAR, 1);
        }
        return list;
    }
}
