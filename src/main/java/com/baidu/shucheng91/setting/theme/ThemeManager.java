/*
 * Lazily built singleton that holds every theme defined in the raw skin_config XML, keyed by code.
 * The constructor parses the file once and turns each item element's child values into a
 * ThemeItem. Lookups, the copied list and code resolution fall back to null or "default" when
 * nothing loaded.
 */
package com.baidu.shucheng91.setting.theme;

import android.content.Context;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.XmlHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ThemeManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ThemeManager instance;

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }

        return instance;
    }

    /**
     * LinkedHashMap keeps themes in file order, so getThemes and the grid list them as written. A
     * repeated code replaces the earlier item's value but keeps its first position.
     */
    private LinkedHashMap<String, ThemeItem> themes;

    private ThemeManager() {
        themes = new LinkedHashMap<String, ThemeItem>();

        loadThemes();
    }

    public ThemeItem getTheme(String code) {
        return !isEmpty() ? themes.get(code) : null;
    }

    public boolean isEmpty() {
        return themes == null || themes.isEmpty();
    }

    public ArrayList<ThemeItem> getThemes() {
        // Each call returns a new list, so callers may change it without touching the map.
        return isEmpty() ? null : new ArrayList<ThemeItem>(themes.values());
    }

    public String resolveCode(String code) {
        // Unknown codes or an empty map resolve to "default"; for example, a code no longer in the
        // config maps back to "default".
        return isEmpty() || !themes.containsKey(code) ? "default" : code;
    }

    private void loadThemes() {
        Context context = ApplicationInit.appContext;
        InputStream inputStream = context.getResources().openRawResource(R.raw.skin_config);
        Document document = XmlHelper.parse(inputStream);
        // A document that fails to parse leaves the map empty, so every lookup takes its fallback.
        if (document != null) {
            Element element = document.getDocumentElement();
            List<Element> items = XmlHelper.getChildren(element, "item");
            if (items != null && !items.isEmpty()) {
                ThemeItem item;
                for (Element itemElement : items) {
                    if (itemElement != null) {
                        item = new ThemeItem();
                        item.type = ThemeType.parse(XmlHelper.getValue(itemElement, "type"));
                        item.code = XmlHelper.getValue(itemElement, "code");
                        item.title = XmlHelper.getValue(itemElement, "title");
                        item.icon = XmlHelper.getValue(itemElement, "icon");
                        item.preview = XmlHelper.getValue(itemElement, "preview");
                        item.data = XmlHelper.getValue(itemElement, "data");
                        item.description = XmlHelper.getValue(itemElement, "description");
                        themes.put(item.code, item);
                    }
                }
            }
        }
    }
}
