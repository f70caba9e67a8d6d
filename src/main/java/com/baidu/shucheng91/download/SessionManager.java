package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.CNetHttpTransfer;

/**
 * The transfer engine may keep the response headers of each transfer (the download service turns
 * that on); a downloader drops them once its transfer has ended.
 */
final class SessionManager {

    static void removeSession(int sessionId) {
        // Frees only the headers cached for sessionId; the rest of the transfer is left alone.
        CNetHttpTransfer.getInstance().remoreCacheHeaderFields(sessionId);
    }
}
