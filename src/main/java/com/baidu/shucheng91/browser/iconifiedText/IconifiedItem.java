/*
 * Pairs a label with an icon and orders items by plain String comparison of their labels, which
 * makes lists of them sortable.
 */
package com.baidu.shucheng91.browser.iconifiedText;

import android.graphics.drawable.Drawable;

public class IconifiedItem implements Comparable {
	private Drawable icon;
	private String text;
	private boolean checked = false;

	public IconifiedItem(String text, Drawable icon) {
		this.text = text;
		this.icon = icon;
	}

	public String getText() {
		return text;
	}

	public Drawable getIcon() {
		return icon;
	}

	/**
	 * A null own label throws IllegalArgumentException, while a null label on the other item makes
	 * String.compareTo throw NullPointerException.
	 */
	public int compareText(IconifiedItem other) {
		if (this.text != null)
			return this.text.compareTo(other.getText());
		else
			throw new IllegalArgumentException();

	}

	@Override
	public int compareTo(Object object) {
		IconifiedItem other = (IconifiedItem) object;
		return this.compareText(other);
	}
}
