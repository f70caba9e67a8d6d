/*
 * Collects the forms that share a group index, together with the focus form name of their data,
 * and finds which form should get focus. Null forms are not added.
 */
package com.baidu.shucheng91.zone.style;

import android.text.TextUtils;

import com.baidu.netprotocol.FormEntity;

import java.util.ArrayList;

public class FormGroup {
    public int groupIndex;
    public String focusFormName;
    public ArrayList<FormEntity> forms = new ArrayList<FormEntity>();

    public FormGroup() {
        super();
    }

    public void addForm(FormEntity form) {
        if (form != null) {
            forms.add(form);
        }
    }

    /**
     * Returns the index of the first form whose name is contained in focusFormName. It returns
     * defIdx when the list or the focus name is empty, or when nothing matches. For example, the
     * focus name "tabB" with forms named "tabA" and "tabB" gives 1. Because the test is
     * containment, not equality, a form named "tab" would match first.
     */
    public int findFocusIndex(int defIdx) {
        if (forms == null || forms.isEmpty() || TextUtils.isEmpty(focusFormName)) {
            return defIdx;
        }
        int size = forms.size();
        for (int i = 0; i < size; ++i) {
            FormEntity form = forms.get(i);
            if (form == null) {
                continue;
            }
            final String formName = form.formName;
            if (focusFormName.contains(formName)) {
                defIdx = i;
                break;
            }
        }
        return defIdx;
    }

    @Override
    public boolean equals(Object o) {
        return (o != null && o == this) || (o instanceof FormGroup && toString().equals(o.toString()));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("groupIndex: ").append(groupIndex).append(", focusFormName: ").append(focusFormName).append("\n");
        if (forms != null && !forms.isEmpty()) {
            for (FormEntity form : forms) {
                if (form == null) {
                    continue;
                }
                builder.append(form.toString()).append("\n------------");
            }
        }
        return super.toString();
    }

}
