/*
 * Holds a list of per-platform interaction-ad display records, each with a frequency-control
 * ceiling, the time of its latest display and a 24-hour frequency count; this class only stores
 * and returns them.
 */
package com.tortaren.sdk.tool.model;

import java.util.List;

public class QfqInteractiveCache {
    /**
     * Null until setInteractives is called; the setter keeps the given list itself, not a copy.
     */
    private List<Interactive> interactives;

    public List<Interactive> getInteractives() {
        return interactives;
    }

    public void setInteractives(List<Interactive> interactives) {
        this.interactives = interactives;
    }


    /**
     * Static nested, so entries can be created without an enclosing cache.
     */
    public static class Interactive {
        private int ceilingCount;  //频控上限次数
        private long displayTime;  //本次展示的时间
        private int frequencyCount; //频率(24小时)
        private int platform;

        public int getCeilingCount() {
            return ceilingCount;
        }

        public long getDisplayTime() {
            return displayTime;
        }

        public int getFrequencyCount() {
            return frequencyCount;
        }

        public int getPlatform() {
            return platform;
        }

        public void setCeilingCount(int ceilingCount) {
            this.ceilingCount = ceilingCount;
        }

        public void setDisplayTime(long displayTime) {
            this.displayTime = displayTime;
        }

        public void setFrequencyCount(int frequencyCount) {
            this.frequencyCount = frequencyCount;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }
    }
}
