/*
 * Fixed list of eleven paper color labels; each label's index is its list position, so inserting
 * or reordering shifts every later index.
 */
package com.baidu.shucheng91.setting;

import java.util.ArrayList;

final class PaperColorList extends ArrayList<String> {

    PaperColorList() {
        add("麻布");
        add("牛皮纸");
        add("网格");
        add("浅绿");
        add("浅蓝");
        add("浅粉");
        add("浅灰");
        add("黑底白字");
        add("黑灰");
        add("荧光蓝");
        add("暗金");
    }
}
