package com.baidu.shucheng91.bookread.text;

/**
 * What a viewer keeps across a configuration change: its archive state and whether it was reading
 * online and had restored its position.
 */
public class RetainedState {
    private final ArchiveInfo archiveInfo;
    private final boolean online;
    private final boolean restored;

    /**
     * All three values are fixed here; the getters only read them.
     */
    public RetainedState(ArchiveInfo archiveInfo, boolean online, boolean restored) {
        this.archiveInfo = archiveInfo;
        this.online = online;
        this.restored = restored;
    }

    public ArchiveInfo getArchiveInfo() {
        return archiveInfo;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isRestored() {
        return restored;
    }
}
