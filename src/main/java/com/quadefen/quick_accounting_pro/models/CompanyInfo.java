/*
 * Holds the single company row. Its id and name are fixed at construction, while the two reset
 * times are set later through the setters.
 */
package com.quadefen.quick_accounting_pro.models;

import androidx.annotation.Keep;

/**
 * The company using the app (company_info, one row). The reset times are the end of yesterday and
 * of today (XD.setResetTimes).
 */
@Keep
public class CompanyInfo {
    private String company_id;
    private String name;
    /**
     * Until the setters run, both reset times read 0.
     */
    private long lastResetTime;
    private long nextResetTime;

    public CompanyInfo(String company_id, String name) {
        this.company_id = company_id;
        this.name = name;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getName() {
        return name;
    }

    public long getLastResetTime() {
        return lastResetTime;
    }

    public void setLastResetTime(long lastResetTime) {
        this.lastResetTime = lastResetTime;
    }

    public long getNextResetTime() {
        return nextResetTime;
    }

    public void setNextResetTime(long nextResetTime) {
        this.nextResetTime = nextResetTime;
    }
}
