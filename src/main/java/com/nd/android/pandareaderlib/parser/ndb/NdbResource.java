/*
 * Parses a resource string into a type code, an id and a payload, and format writes that form
 * back. Plain numbers become type 203, non-"nd:" strings become type 1 with the whole string as
 * payload, and "nd:" strings split on "`~". A payload that itself starts with "nd:" and has four
 * fields is unpacked into start page, offset, end page and inner payload. isLocal and isRemote
 * test overlapping sets of type codes, both true for 201–203.
 */
package com.nd.android.pandareaderlib.parser.ndb;

import com.nd.android.pandareaderlib.util.NumberUtil;
import com.nd.android.pandareaderlib.util.StringUtil;

public class NdbResource {
    
    /**
     * 业务类型
     */
    private int type;    
    
    /**
     * 业务id
     */
    private long id;
    
    /**
     * 附加数据
     */
    private String payload;
    
    private int startPage=-1;
    private long offset;
    private int endPage=-1;
    
    /**
     * Null or empty input leaves type 0, id 0 and payload null; "12345" becomes type 203 with id
     * 12345.
     */
    public NdbResource(String ndbUrl) {
        type = 0;
        if (StringUtil.isEmpty(ndbUrl)){
            return;
        }
        try {
            this.id = Long.parseLong(ndbUrl);
            this.type = 203;
            return ;
        }
        catch (NumberFormatException e){}
        
        if (!ndbUrl.startsWith("nd:")){
            this.type = 1;
            this.payload = ndbUrl;
            return;
        }
        
        // The limit of 3 keeps later separators inside the payload: "nd:5`~42`~a`~b" gives type 5,
        // id 42 and payload "a`~b".
        String[] parts = ndbUrl.substring("nd:".length()).split("`~", 3);
        if (parts == null || parts.length == 0){
            return;
        }
        
        this.type = NumberUtil.parseInt(parts[0], 0);
        
        // An unparsable or zero type stops parsing, so id and payload stay unset.
        if (this.type == 0){
            return;
        }
        
        if ( parts.length > 1 ){
            this.id = NumberUtil.parseLong(parts[1], 0L);
        }
        
        if ( parts.length > 2 ){
            this.payload = parts[2];
            
            if (payload != null 
                    && payload.startsWith("nd:")){
                
                parts = payload.substring("nd:".length()).split("`~", 4);
                // With fewer than four inner fields, the payload keeps its full "nd:" text and the
                // page fields stay -1.
                if (parts.length >= 4){
                    this.startPage = NumberUtil.parseInt(parts[0], -1);
                    this.offset = NumberUtil.parseLong(parts[1], -1L);
                    this.endPage = NumberUtil.parseInt(parts[2], -1);
                    this.payload = parts[3];
                }
            }
        }
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }
    
    public String getPayload() {
        return payload;
    }
    
    public boolean isLocal() {
        switch (type) {
        case 101:
        case 102:
        case 103:
        case 201:
        case 202:
        case 203:
            return true;

        default:
            return false;
        }
    }

    public boolean isRemote() {
        switch (type) {
        case 201:
        case 202:
        case 203:
        case 204:
            return true;

        default:
            return false;
        }
    }
    
    @Override
    public String toString() {
        return NdbResource.format(this.type, this.id, this.payload);
    }
    
    /**
     * Example: format(5, 42, null) gives "nd:5`~42".
     */
    public static String format(int type, long id, String payload){
        String narrowFormat = "nd:" + type +"`~"+ id;
        
        if ( payload != null ){
            return narrowFormat + "`~"+ payload;
        }
        else {
            return narrowFormat;
        }
    }
    
    /**
     * Example: formatExtended(5,42,1,100,3,"x") gives "nd:5`~42`~nd:1`~100`~3`~x", which the
     * constructor unpacks back into the same six values.
     */
    public static String formatExtended(int type, long id, int startPage, long offset,int endPage, String payload){
        String payloadEx = "nd:" + startPage + "`~" + offset+"`~"+endPage+"`~"+payload;
        return NdbResource.format(type, id, payloadEx);
    }
}
