/*
 * Holds the single PoolManager, created when this class is first loaded.
 */
package com.baidu.shucheng91.common.threadpool;

class PoolManagerHolder {
    static final PoolManager instance = new PoolManager();
}
