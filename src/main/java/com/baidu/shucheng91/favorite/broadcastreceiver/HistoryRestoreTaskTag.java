/*
 * Declares an empty package-private class with no members.
 */
package com.baidu.shucheng91.favorite.broadcastreceiver;

class HistoryRestoreTaskTag {}
