/*
 * A plain holder whose public fields RecordDao copies column for column; the day and hour strings
 * decide whether the counts read back are kept or zeroed.
 */
package com.velrenia.core.manager.model;

/**
 * One placement's row of the frequency table: impressions today and this hour, and in all.
 */
public final class ImpressionRecord {
    public int adType;
    public String placementId;
    /**
     * yyyyMMdd
     */
    public String day;
    public int dayCount;
    /**
     * yyyyMMddHH
     */
    public String hour;
    public int hourCount;
    public long lastTime;
    public int impressionCount;
    public int requestCount;
}
