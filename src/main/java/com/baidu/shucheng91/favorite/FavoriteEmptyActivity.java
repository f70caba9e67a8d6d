/*
 * A page with no behavior of its own beyond BasePage.
 */
package com.baidu.shucheng91.favorite;

import com.baidu.shucheng91.page.BasePage;

public class FavoriteEmptyActivity extends BasePage
{
}
