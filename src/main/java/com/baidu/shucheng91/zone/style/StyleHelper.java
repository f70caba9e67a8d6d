/*
 * Static helpers for styled form pages. They group a reply's forms into tabs, restore a cached
 * form into a tab, route readajax actions, read mock and hero-area types out of several data
 * shapes, and build paged request URLs. groupForms and the URL builders feed FormLoader and the
 * view layer, while handleReadAjax starts the AjaxActionCallback and AjaxResponseCallback chain.
 */
package com.baidu.shucheng91.zone.style;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;

import com.baidu.netprotocol.FormEntity;
import com.baidu.netprotocol.NdDataConst;
import com.baidu.netprotocol.NdStyleFormData;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;
import com.baidu.shucheng91.zone.style.view.FormView;
import com.baidu.shucheng91.zone.style.view.StyleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class StyleHelper {

    /**
     * Builds groups in the order their first form appears. A form with a non-zero groupIndex joins
     * the earlier group with the same index, and each form with index 0 gets a group of its own.
     * For example, indexes 0, 2, 0, 2 give three groups: {0}, {2, 2} and {0}. Null and hidden
     * forms are dropped, and every group takes the data's focusFormName.
     */
    public static ArrayList<FormGroup> groupForms(NdStyleFormData data) {
        ArrayList<FormGroup> groups = new ArrayList<FormGroup>();
        if (data == null || data.formList == null || data.formList.isEmpty()) {
            return groups;
        }
        for (FormEntity form : data.formList) {
            if (form == null) {
                continue;
            }
            if (hasHiddenForm(form)) {
                continue;
            }
            FormGroup group = null;
            // group index 0 means the form is not shared with others
            if (form.groupIndex != 0) {
                // Linear search over the groups built so far.
                for (FormGroup g : groups) {
                    if (g != null && g.groupIndex == form.groupIndex) {
                        group = g;
                        break;
                    }
                }
            }
            if (group == null) {
                group = new FormGroup();
                group.groupIndex = form.groupIndex;
                group.focusFormName = data.focusFormName;
                groups.add(group);
            }
            group.addForm(form);
        }
        return groups;
    }

    /**
     * Reads the tab index and the cached data from the bundle. When the cache is a FormEntity and
     * the tab has a form view, it replaces that tab's form and relayouts; any other serializable
     * value is ignored.
     */
    public static void restoreCachedForm(StyleView styleView, Bundle bundle) {
        if (styleView == null || bundle == null) {
            return;
        }
        final int tabIndex = bundle.getInt("item_tabindex", 0);
        Serializable data = bundle.getSerializable("data_cache");
        if (data != null && data instanceof FormEntity) {
            FormView formView = styleView.getFormView(tabIndex);
            if (formView != null) {
                FormEntity matForm = (FormEntity) data;
                formView.set(matForm);
                formView.refresh(true);
            }
        }
    }

    /**
     * Returns true only for a readajax action, after handing it to the launcher with an
     * AjaxActionCallback. Any other action, or one that fails to parse, returns false and starts
     * nothing.
     */
    public static boolean handleReadAjax(String actionUrl, View view, Bundle bundle, DataLoader requester, boolean changeUrl) {
        boolean readAjax = false;
        NdActionData2 actionData = NdActionData2.parse(actionUrl);
        if (actionData != null && "readajax".equals(actionData.getType())) {
            NdActionLauncher.readAjax(actionData, new AjaxActionCallback(requester, view, bundle));
            return true;
        }
        return readAjax;
    }

    /**
     * Finds a mock type in a MockType, StyleForm7, FormEntity or NdStyleFormData, and gives null
     * for anything else. A FormEntity yields the value of its first StyleForm7 even when that
     * value is null. NdStyleFormData checks the first StyleForm7 of each form in order and returns
     * the first non-null value.
     */
    public static <E> NdDataConst.MockType getMockType(E mock) {
        NdDataConst.MockType mockType = null;
        if (mock == null) {
            return mockType;
        }
        // Checked before the other types and returns on every path, so a FormEntity never reaches
        // the branches below.
        if (mock instanceof FormEntity) {
            FormEntity formEntity = (FormEntity) mock;
            if (formEntity.dataItemList == null || formEntity.dataItemList.isEmpty()) {
                return mockType;
            }
            for (FormEntity.StyleForm form : formEntity.dataItemList) {
                if (form == null) {
                    continue;
                }
                if (form instanceof FormEntity.StyleForm7) {
                    FormEntity.StyleForm7 fm = (FormEntity.StyleForm7) form;
                    mockType = fm.mockType;
                    return mockType;
                }
            }
            return mockType;
        }
        // Plain values and single StyleForm7 items are read directly.
        if (mock instanceof NdDataConst.MockType) {
            mockType = (NdDataConst.MockType) mock;
        }
        else if (mock instanceof FormEntity.StyleForm7) {
            FormEntity.StyleForm7 fm = (FormEntity.StyleForm7) mock;
            mockType = fm.mockType;
        }
        else if (mock instanceof NdStyleFormData) {
            NdStyleFormData formData = (NdStyleFormData) mock;
            if (formData.formList != null && !formData.formList.isEmpty()) {
                for (FormEntity formEntity : formData.formList) {
                    if (formEntity == null) {
                        continue;
                    }
                    if (formEntity.dataItemList == null || formEntity.dataItemList.isEmpty()) {
                        // Forms without items are skipped rather than ending the search.
                        continue;
                    }
                    // only the first StyleForm7 of each form is considered
                    for (FormEntity.StyleForm form : formEntity.dataItemList) {
                        if (form == null) {
                            continue;
                        }
                        if (form instanceof FormEntity.StyleForm7) {
                            FormEntity.StyleForm7 fm = (FormEntity.StyleForm7) form;
                            mockType = fm.mockType;
                            if (mockType != null) {
                                return mockType;
                            }
                            break;
                        }
                    }
                }
            }
        }
        return mockType;
    }

    /**
     * Same search as getMockType, using HeroAreaType and StyleForm10. A FormEntity gives the value
     * of its first StyleForm10, NdStyleFormData gives the first non-null value from each form's
     * first StyleForm10, and unknown types give null.
     */
    public static <E> NdDataConst.HeroAreaType getHeroAreaType(E heroArea) {
        NdDataConst.HeroAreaType heroAreaType = null;
        if (heroArea == null) {
            return heroAreaType;
        }
        if (heroArea instanceof FormEntity) {
            FormEntity formEntity = (FormEntity) heroArea;
            if (formEntity.dataItemList == null || formEntity.dataItemList.isEmpty()) {
                return heroAreaType;
            }
            for (FormEntity.StyleForm form : formEntity.dataItemList) {
                if (form == null) {
                    continue;
                }
                if (form instanceof FormEntity.StyleForm10) {
                    FormEntity.StyleForm10 fm = (FormEntity.StyleForm10) form;
                    heroAreaType = fm.heroAreaType;
                    return heroAreaType;
                }
            }
            return heroAreaType;
        }
        if (heroArea instanceof NdDataConst.HeroAreaType) {
            heroAreaType = (NdDataConst.HeroAreaType) heroArea;
        }
        else if (heroArea instanceof FormEntity.StyleForm10) {
            FormEntity.StyleForm10 fm = (FormEntity.StyleForm10) heroArea;
            heroAreaType = fm.heroAreaType;
        }
        else if (heroArea instanceof NdStyleFormData) {
            NdStyleFormData formData = (NdStyleFormData) heroArea;
            if (formData.formList != null && !formData.formList.isEmpty()) {
                for (FormEntity formEntity : formData.formList) {
                    if (formEntity == null) {
                        continue;
                    }
                    if (formEntity.dataItemList == null || formEntity.dataItemList.isEmpty()) {
                        continue;
                    }
                    // only the first StyleForm10 of each form is considered
                    for (FormEntity.StyleForm form : formEntity.dataItemList) {
                        if (form == null) {
                            continue;
                        }
                        if (form instanceof FormEntity.StyleForm10) {
                            FormEntity.StyleForm10 fm = (FormEntity.StyleForm10) form;
                            heroAreaType = fm.heroAreaType;
                            if (heroAreaType != null) {
                                return heroAreaType;
                            }
                            break;
                        }
                    }
                }
            }
        }
        return heroAreaType;
    }

    /**
     * Page index and size go under the keys pi and ps, which buildUrl appends as query parameters.
     */
    public static ContentValues buildPageValues(int pageIndex, int pageSize) {
        ContentValues values = new ContentValues();
        values.put("pi", pageIndex);
        values.put("ps", pageSize);
        return values;
    }

    /**
     * Appends each non-empty key as &key=value, with a null value as an empty string, and then
     * adds the common parameters. No ? is inserted and nothing is encoded, so "a?x=1" with pi=2
     * and ps=20 becomes "a?x=1&pi=2&ps=20", in the map's iteration order. An empty or null url
     * skips the parameters, and the common parameters are added to an empty string.
     */
    public static String buildUrl(String url, ContentValues params) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            builder.append(url);
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, Object> entry : params.valueSet()) {
                    if (entry == null) {
                        continue;
                    }
                    String key = entry.getKey();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    Object value = entry.getValue();
                    String valStr = "";
                    if (value != null) {
                        valStr = value.toString();
                    }
                    builder.append("&").append(key).append("=").append(valStr);
                }
            }
        }
        String finalUrl = builder.toString();
        finalUrl = UrlUtils.addCommonParams(finalUrl);
        return finalUrl;
    }

    /**
     * A form counts as hidden only if it has the WIN_MIX style and at least one StyleForm4 item
     * with showType 1. Other styles and empty item lists are never hidden.
     */
    private static boolean hasHiddenForm(FormEntity form) {
        boolean isHidden = false;
        if (form == null || form.style != NdDataConst.FormStyle.WIN_MIX) {
            return isHidden;
        }
        if (form.dataItemList == null || form.dataItemList.isEmpty()) {
            return isHidden;
        }
        final int size = form.dataItemList.size();
        for (int i = 0; i < size; ++i) {
            FormEntity.StyleForm styleForm = form.dataItemList.get(i);
            if (styleForm == null) {
                continue;
            }
            if (styleForm instanceof FormEntity.StyleForm4) {
                FormEntity.StyleForm4 fm = (FormEntity.StyleForm4) styleForm;
                final int showType = fm.showType;
                if (showType == 1) {
                    isHidden = true;
                    break;
                }
            }
        }
        return isHidden;
    }

    // strikethrough span that leaves the text undecorated
    static class MyStrikethroughSpan extends StrikethroughSpan {

        /**
         * Each time the span is drawn, this override switches strikethrough off on the paint,
         * undoing what the base class would set.
         */
        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setStrikeThruText(false);
        }

    }
}
