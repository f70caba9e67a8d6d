/*
 * Paging state for one tab's list: the tab, the action that fetches more pages and the view that
 * pages are appended to. These sit on top of the inherited index, size and record counts.
 */
package com.baidu.shucheng91.zone.style;

import com.baidu.netprotocol.BaseNdData;
import com.baidu.shucheng91.zone.style.view.FormView;

public class FormPagination extends BaseNdData.Pagination {
    public int tabIndex;
    public boolean isSpecify = false;
    public String listButtonAction;
    public FormView formView;

    public FormPagination() {
        super();
    }

    @Override
    public String toString() {
        return "ExtendPagination [tabIndex=" + tabIndex + ", isSpecify=" + isSpecify + ", listButtonAction=" + listButtonAction + ", recordNum=" + recordNum + ", pageSize=" + pageSize + ", pageIndex=" + pageIndex + ", pageNum=" + pageNum + "]";
    }

}
