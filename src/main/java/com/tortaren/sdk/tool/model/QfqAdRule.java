/*
 * A Serializable record of rule counters: a long recordTime plus three int counts for rule
 * frequency, clicks and total frequency.
 */
package com.tortaren.sdk.tool.model;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field at 0 until it is
 * set.
 */
public class QfqAdRule implements Serializable {

    /**
     * A long, unlike the int counters, so it can hold values past the int range.
     */
    private long recordTime;

    private int ruleFrequency;

    private int totalClicks;

    private int totalFrequency;

    public long getRecordTime() {
        return recordTime;
    }

    public int getRuleFrequency() {
        return ruleFrequency;
    }

    public int getTotalClicks() {
        return totalClicks;
    }

    public int getTotalFrequency() {
        return totalFrequency;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setRuleFrequency(int ruleFrequency) {
        this.ruleFrequency = ruleFrequency;
    }

    public void setTotalClicks(int totalClicks) {
        this.totalClicks = totalClicks;
    }

    public void setTotalFrequency(int totalFrequency) {
        this.totalFrequency = totalFrequency;
    }
}
