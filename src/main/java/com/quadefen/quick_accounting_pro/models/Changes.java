/*
 * Holds one dated, versioned entry as plain data: a date and a version, both kept as strings, a
 * list of ChangesInfo items and an int level. The full constructor sets level to 0, the same value
 * the no-argument constructor leaves. Each ChangesInfo pairs an info text with a link string.
 */
package com.quadefen.quick_accounting_pro.models;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class Changes {
    String date;
    String version;
    List<ChangesInfo> info;
    int level;

    public Changes() {
    }

    public Changes(String date, String version, List<ChangesInfo> info) {
        this.date = date;
        this.version = version;
        this.info = info;
        level = 0;
    }

    public String getDate() {
        return date;
    }

    public List<ChangesInfo> getInfo() {
        return info;
    }

    public int getLevel() {
        return level;
    }

    public String getVersion() {
        return version;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setInfo(List<ChangesInfo> info) {
        this.info = info;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Declared static, so items can be built without a Changes instance; it has no no-argument
     * constructor, only the two-argument one.
     */
    @Keep
    public static class ChangesInfo{
        String info;
        String youtubeLink;

        public ChangesInfo(String info, String youtubeLink) {
            this.info = info;
            this.youtubeLink = youtubeLink;
        }

        public String getInfo() {
            return info;
        }

        public String getYoutubeLink() {
            return youtubeLink;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setYoutubeLink(String youtubeLink) {
            this.youtubeLink = youtubeLink;
        }
    }
}
