/*
 * Holds the single SequenceCounter, created when this class is first loaded.
 */
package com.baidu.shucheng91.common.threadpool;

class SequenceCounterHolder {
    static final SequenceCounter instance = new SequenceCounter();
}
