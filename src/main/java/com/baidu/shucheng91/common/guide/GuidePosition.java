package com.baidu.shucheng91.common.guide;

/**
 * 向导显示位置索引
 * 
 */
public enum GuidePosition {

	/** 书架 */
	shelf,

	/** 主菜单 */
	menu,

	/** 正文 */
	text_viewer,

	/** 章节下载 */
	chapter_download,

	/** 滑动到最后一页 */
	last,

	/** 我的评论 */
	my_comment,

	/** 打赏 */
	reward_comment,

	/** 书架文件 */
	book_shelf_file,

	/** 书架文件夹 */
	book_shelf_foder,

	/** 书架章节更新 */
	chapter_update, 
	
	/** 书城分类筛选入口 */
	search_filter_entrance, 
	
	/** 书城分类筛选 */
	search_filter_result, 
	
	/**点击闪屏界面左右按键*/
	viewpager_lr,
	
	/**返回键盘在右方*/
	back_right, 
	
	/**签到*/
	sign_guide;
}
