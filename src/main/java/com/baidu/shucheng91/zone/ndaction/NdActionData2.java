/*
 * Serializable holder for one parsed action: its type, url, extra parameter, title, attached book
 * records, bundle and a string-keyed parameter map, plus the raw string it came from. parse builds
 * one from an action string, takes out the type, and passes the text between the parentheses to
 * ActionRouter.dispatch along with the object. equals and toString both rest on the raw string, so
 * two objects built from the same text are equal whatever their other fields hold.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.favorite.model.BookRecord;
import com.baidu.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shucheng91.favorite.model.HistoryEntry;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Action data
 *
 */
@SuppressWarnings("serial")
public class NdActionData2 implements Serializable {
    private String type;
    private String url;
    private String parameter;
    private String title;
    private BookRecord comment;
    private FavoriteBook item;
    private HistoryEntry favorite;
    private Bundle bundle;
    private String name;
    private String raw;
    private int mode = 0;
    private int position = 0;
    private int retryCount = 0;
    /**
     * Keyed by parameter name; putParam replaces any earlier value for the same key.
     */
    private Map<String, String> params = new HashMap<String, String>(32);

    /**
     * Only raw is set here; the other fields stay null or zero until parse or the setters fill
     * them.
     */
    public NdActionData2(String raw) {
        this.raw = raw;
    }
     

    public void putParam(String name, String value) {
        params.put(name, value);
    }

    public String getParam(String name) {
        return params.get(name);
    }

    /**
     * Copies each map entry into ContentValues as a string value; an empty map gives empty values.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        if (params != null && !params.isEmpty()) {
            Set<Map.Entry<String, String>> entry = params.entrySet();
            for (Map.Entry<String, String> entity : entry) {
                if (entity != null) {
                    values.put(entity.getKey(), entity.getValue());
                }
            }
        }
        return values;
    }
 

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static NdActionData2 parse(String actionStr) {
        return parse(actionStr, null);
    }

    /**
     * Returns null when actionStr is null, empty or does not start with protocol, which defaults
     * to "ndaction:". For "ndaction:ReadByte(x)" the type becomes "readbyte" and "x" goes to
     * ActionRouter.dispatch.
     */
    public static NdActionData2 parse(String actionStr, String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            protocol = "ndaction:";
        }
        NdActionData2 data = null;
        if (NdActionBase.startsWithPrefix(actionStr, protocol)) {
            data = new NdActionData2(actionStr);
            String actionData = actionStr.substring(protocol.length(),
                    actionStr.length()).trim();
            // firstIndex > 0 needs a non-empty name before '('. Text that starts with '(' falls
            // through to the URL and plain-type branches.
            int firstIndex = actionData.indexOf('(');
            if (firstIndex > 0) {
                // lastIndexOf takes the final ')', so nested parentheses stay inside the
                // parameters. Without a ')' after the '(' the object is returned with no type.
                int lastIndex = actionData.lastIndexOf(')');
                if (lastIndex > firstIndex) {
                    String actionType = actionData.substring(0, firstIndex)
                            .toLowerCase(Locale.getDefault()).trim();
                    data.setType(actionType);
                    String params = actionData.substring(firstIndex + 1,
                            lastIndex);
                    params = UrlUtils.stripQuotes(params);
                    ActionRouter.dispatch(data, actionType, params);
                }
            } else if (URLUtil.isNetworkUrl(actionData)) {
                data.setType("__dynamic");
                data.setUrl(actionData);
            } else {
                data.setType(actionData);
            }
        }
        return data;
    }
 

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The action's argument that follows its url (the second comma part).
     */
    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return raw;
    }

    public String getRaw() {
        return raw;
    }

    public FavoriteBook getItem() {
        return item;
    }

    public void setItem(FavoriteBook item) {
        this.item = item;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public BookRecord getComment() {
        return comment;
    }

    public void setComment(BookRecord comment) {
        this.comment = comment;
    }

    public HistoryEntry getFavorite() {
        return favorite;
    }

    public void setFavorite(HistoryEntry favorite) {
        this.favorite = favorite;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public boolean equals(Object o) {
        // Other types fall back to identity comparison. Two NdActionData2 objects compare only by
        // raw string, so their position, params and records are ignored.
        if (o == null || !(o instanceof NdActionData2)) {
            return super.equals(o);
        }
        NdActionData2 d = (NdActionData2) o;
        return raw.equals(d.toString());
    }
}
