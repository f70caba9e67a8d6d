/*
 * Directory filter for loadSchemes that keeps every entry AppUtils.isCustomColorLabel rejects, so
 * custom colour entries stay out of the scheme grid.
 */
package com.baidu.shucheng91.setting;

import java.io.File;
import java.io.FilenameFilter;

import com.baidu.shucheng91.util.AppUtils;

class SchemeFileFilter implements FilenameFilter {
    final SchemeSettings panel;

    SchemeFileFilter(SchemeSettings panel) {
        this.panel = panel;
    }

    @Override
    public boolean accept(File dir, String filename) {
        if (!AppUtils.isCustomColorLabel(filename)) {
            return true;
        }
        return false;
    }
}
