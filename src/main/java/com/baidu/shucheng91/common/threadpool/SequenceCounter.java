package com.baidu.shucheng91.common.threadpool;

/**
 * Holds two independent counters. Each call hands out the current value and then advances it: 1,
 * 2, 3 and so on.
 */
public class SequenceCounter {
    private int primaryCounter;

    private int secondaryCounter;

    /**
     * Get the only instance of SequenceCounter.
     *
     * @return only one instance of SequenceCounter in application. Can not be null.
     */
    public static SequenceCounter getInstance() {
        return SequenceCounterHolder.instance;
    }

    SequenceCounter() {
        initCounters();
    }

    private void initCounters() {
        primaryCounter = 1;
        secondaryCounter = 1;
    }


    /**
     * Increase and return for the first counter.
     * <p/>
     * This method uses synchronized.
     *
     * @return the counter value.
     */
    public synchronized int nextPrimary() {
        // This returns the value before the increment, so the first call yields 1. The value wraps
        // to a negative number after Integer.MAX_VALUE.
        return primaryCounter++;
    }

    /**
     * Increase and return for the second counter.
     * <p/>
     * This method uses synchronized.
     *
     * @return the counter value.
     */
    public synchronized int nextSecondary() {
        return secondaryCounter++;
    }

    /**
     * Reset both counters to 1.
     */
    public void resetCounters() {
        // Both counters restart at 1, so values already handed out will be handed out again.
        primaryCounter = 1;
        secondaryCounter = 1;
    }
}
