/*
 * A named group of SkinItems. getSkinName reads the owning SkinConfig, so owner must be set before
 * it is called.
 */
package com.baidu.shucheng91.skin;

import java.util.List;

public class SkinSet {

    private String name;
    private List<SkinItem> items;
    SkinConfig owner;

    public String getSkinName() {
        return owner.skinName;
    }

    public String getName() {
        return name;
    }

    public List<SkinItem> getItems() {
        return items;
    }

}
