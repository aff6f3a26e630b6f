/*
 * Holds a start date and an end date as raw strings behind plain accessors.
 */
package es.tormevik.app.model;

import unnamed.AppUtils;

public class BlockDate {

    public String date_start;
    public String date_end;

    public String getDate_end() {
        return date_end;
    }

    public String getDate_start() {
        return date_start;
    }

    public void setDate_end(String date_end) {
        this.date_end = date_end;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    /**
     * AppUtils.toIsoDate is applied only to the printed text. The stored fields keep their raw
     * strings.
     */
    @Override
    public String toString() {
        return "{" +
                "date_start='" + AppUtils.toIsoDate(date_start) + '\'' +
                ", date_end='" + AppUtils.toIsoDate(date_end) + '\'' +
                '}';
    }
}
