/*
 * Maps the integer codes carried as strings in protocol data onto typed constants. Every enum
 * except AlignType pairs its constants with a public int value and offers a static converter from
 * a string, parsed through BaseNdData.parseInt; many also have an int overload, which the string
 * overload calls. Each converter starts from a fallback constant and switches on the code, so an
 * unmatched code returns that fallback instead of throwing. ShowFormName and ShowRightLabel use
 * int bit flags tested with is, and ShowFormName folds a comma-separated list of codes into one
 * mask. Nothing here keeps state, so the converters can be called in any order.
 */
package com.baidu.netprotocol;

import android.text.TextUtils;

/**
 * Holder only: the nested enums are implicitly static and the two classes are declared static, so
 * none of them needs an NdDataConst instance.
 */
public class NdDataConst {

	/**
	 * Alignment has no stored code field, so the codes it accepts are fixed only by the switch in
	 * toAlignType, which uses 0, 1 and 2 for LEFT, CENTER and RIGHT.
	 */
	public enum AlignType{
		LEFT,//左对齐
		CENTER,//居中对齐
		RIGHT;//右对齐
		
		/**
		 * 0 is passed as parseInt's second argument, and 0 is also the code that selects LEFT.
		 */
		public static AlignType toAlignType(String value){
			return toAlignType(BaseNdData.parseInt(value, 0));
		}
		
		public static AlignType toAlignType(int value){
			// LEFT doubles as the fallback, so any code other than 1 or 2 returns LEFT, for
			// example -1 or 7.
			AlignType result = LEFT;
			switch (value) {
			case 0:
				result = LEFT;
				break;

			case 1:
				result = CENTER;
				break;
				
			case 2:
				result = RIGHT;
				break;
				
			default:
				break;
			}
			
			return result;
		}
	}
	
	/**
	 * 动画类型
	 * @Fields value : 动画实际值
	 */
	public enum AnimateType{
		NONE(-1),//没动画
		TO_LEFT(1),//from right to left
		TO_RIGHT(2),//from left to right
		TO_TOP(3),//from bottom to top
		TO_BOTTOM(4);//from top to bottom
		
		/**
		 * Protocol code of the animation. NONE carries -1, and toAnimateType returns NONE for
		 * every code outside 1..4, so each constant's value converts back to the same constant.
		 */
		public final int value;
		
		private AnimateType(int value)
		{
			this.value = value;
		}
		
		/**
		 * -1 is passed as parseInt's second argument, and -1 is also NONE's own code.
		 */
		public static AnimateType toAnimateType(String value){
			return toAnimateType(BaseNdData.parseInt(value, -1));
		}
		
		public static AnimateType toAnimateType(int value){
			AnimateType result = NONE;
			
			switch (value) {
			case 1:
				result = TO_LEFT;
				break;
				
			case 2:
				result = TO_RIGHT;
				break;
				
			case 3:
				result = TO_TOP;
				break;
				
			case 4:
				result = TO_BOTTOM;
				break;
				
			default:
				break;
			}

			return result;
		}
	}
	
	/**
	 * 字节接口类型
	 * @Fields value : 字节接口类型实际值
	 */
	public enum ByteInterfaceType{
		NONE(-1),//
		HOME(1),//公共资源接口
		NOVEL(2),//小说频道
		EBOOK(3),//电子书频道
		EZINE(4),//期刊频道
		CARTOON(5),//漫画频道
		DETAIL(6),//作品详情页
		SEARCH(7);//搜索接口
		
		/**
		 * Protocol code sent for the interface. Codes 1..7 name the interfaces, and NONE holds -1.
		 */
		public final int value;
		
		private ByteInterfaceType(int value){
			this.value = value;
		}
		
		/**
		 * Only a string converter exists here. The parsed code is switched on directly, and any
		 * code outside 1..7, such as 0 or 8, leaves the result at NONE.
		 */
		public static ByteInterfaceType toByteInterfaceType(String value){
			ByteInterfaceType result = NONE;
			int intValue = BaseNdData.parseInt(value, -1);
			
			switch (intValue) {
			case 1:
				result = HOME;
				break;
				
			case 2:
				result = NOVEL;
				break;
				
			case 3:
				result = EBOOK;
				break;
				
			case 4:
				result = EZINE;
				break;
				
			case 5:
				result = CARTOON;
				break;
				
			case 6:
				result = DETAIL;
				break;
				
			case 7:
				result = SEARCH;
				break;

			default:
				break;
			}
			
			return result;
		}
		
	}
	
	/**
	 * 核心书标记
	 * @Fields value : 核心书标记实际值
	 */
	public enum CheckFlag{
		UNCHECK(0),//非核心书
		CHECK(1);//核心书
		
		
		/**
		 * Protocol flag: 0 for UNCHECK, 1 for CHECK.
		 */
		public final int value;
		
		private CheckFlag(int value)
		{
			this.value = value;
		}
		
		public static CheckFlag toCheckFlag(String value){
			return toCheckFlag(BaseNdData.parseInt(value, -1));
		}
		
		/**
		 * UNCHECK is both the case for 0 and the fallback, so every code except 1 yields UNCHECK,
		 * including -1.
		 */
		public static CheckFlag toCheckFlag(int value){
			CheckFlag result = UNCHECK;
			
			switch (value) {
			case 0:
				result = UNCHECK;
				break;

			case 1:
				result = CHECK;
				break;

			default:
				break;
			}
			
			return result;
		}
	}	
	
	/**
	 * 客户端作品详情框架类型
	 */
	public enum ClientFrameType
	{
		NONE(-1),
		CLIENT(0),			//客户端
		WEB(1);				//WEB端
		
		/**
		 * Protocol code of the frame. NONE holds -1, CLIENT 0 and WEB 1.
		 */
		public final int value;
		
		private ClientFrameType(int value)
		{
			this.value = value;
		}
		
		public static ClientFrameType toClientFrameType(String value)
		{
			return toClientFrameType(BaseNdData.parseInt(value, -1));
		}
		
		public static ClientFrameType toClientFrameType(int value)
		{
			// NONE is never returned: every code except 1 yields CLIENT, including NONE's own -1,
			// because both case 0 and default assign CLIENT.
			ClientFrameType type = CLIENT;
			
			switch (value) {
			case 0:
				type = CLIENT;
				break;
			case 1:
				type = WEB;
				break;
				
			default:
				type = CLIENT;
				break;
			}
			
			return type;
		}
	}
	
	/**
	 * bookform显示样式
	 * @Fields value : bookform显示样式实际值
	 */  
	public enum DisplayModel{
		INLINE(0),//文字在图片旁边
		BLOCK(1);//文字在图片下边
		
		/**
		 * Protocol code: 0 for INLINE and 1 for BLOCK.
		 */
		public final int value;
		
		private DisplayModel(int value)
		{
			this.value = value;
		}
		
		public static DisplayModel toDisplayModel(String value){
			return toDisplayModel(BaseNdData.parseInt(value, -1));
		}
		
		public static DisplayModel toDisplayModel(int value){
			// INLINE is the fallback, so only code 1 selects BLOCK and every other code, -1
			// included, is INLINE.
			DisplayModel result = INLINE;
			
			switch (value) {
			case 0:
				result = INLINE;
				break;

			case 1:
				result = BLOCK;
				break;

			default:
				break;
			}
			
			return result;
		}
	}
	
	/**
	 * ebook排行类型（热销榜、周榜、月榜）
	 * @Fields value : 排行类型实际值
	 */
	public enum EBookFormRank{
		NONE(-1),//
		HOT(0),//热度
		FAVORITE(1),//收藏指数
		ATTENTION(2),//关注数
		REWARD(3),//书币打赏
		TICKET_MONTH(4),//本月月票
		DOWNLOAD(5),//累计下载量
		SELL_GROSS(6),//销售总量
		SELL_WEEK(7),//周销售量
		SELL_MONTH(8);//本月销售量
		
		/**
		 * Rank code sent to or read from the protocol. HOT starts at 0, so NONE uses -1 to stay
		 * out of that range.
		 */
		public final int value;
		
		private EBookFormRank(int value)
		{
			this.value = value;
		}
		
		/**
		 * Codes 0..8 map in declaration order onto HOT..SELL_MONTH, equal to each constant's
		 * value. Any other code, for example 9 or -1, stays NONE.
		 */
		public static EBookFormRank toEBookFormRank(String value){
			EBookFormRank result = NONE;
			int intValue = BaseNdData.parseInt(value, -1);
			
			switch (intValue) {
			case 0:
				result = HOT;
				break;
				
			case 1:
				result = FAVORITE;
				break;
				
			case 2:
				result = ATTENTION;
				break;
				
			case 3:
				result = REWARD;
				break;
				
			case 4:
				result = TICKET_MONTH;
				break;
				
			case 5:
				result = DOWNLOAD;
				break;
				
			case 6:
				result = SELL_GROSS;
				break;
				
			case 7:
				result = SELL_WEEK;
				break;
				
			case 8:
				result = SELL_MONTH;
				break;

			default:
				break;
			}
			
			return result;
		}
	}
	
	/**
	 * ezine排行类型（热销榜、周榜、月榜）
	 * @Fields value : 期刊排行类型实际值
	 */
	public enum EZineFormRank{
		NONE(-1),//
		HOT(0),//热度
		FAVORITE(1),//收藏指数
		DOWNLOAD(2),//累计下载量
		SELL_GROSS(3),//销售总量
		SELL_WEEK(4),//周销售量
		SELL_MONTH(5);//本月销售量
		
		/**
		 * Rank code for periodicals. It uses its own numbering, so the same name can carry a
		 * different code in EBookFormRank, for example DOWNLOAD is 2 here and 5 there.
		 */
		public final int value;
		
		private EZineFormRank(int value)
		{
			this.value = value;
		}
		
		/**
		 * Codes 0..5 map in order onto HOT..SELL_MONTH, equal to their value fields. Every other
		 * code stays NONE.
		 */
		public static EZineFormRank toEZineFormRank(String value){
			EZineFormRank result = NONE;
			int intValue = BaseNdData.parseInt(value, -1);
			
			switch (intValue) {
			case 0:
				result = HOT;
				break;
				
			case 1:
				result = FAVORITE;
				break;
				
			case 2:
				result = DOWNLOAD;
				break;
				
			case 3:
				result = SELL_GROSS;
				break;
				
			case 4:
				result = SELL_WEEK;
				break;
				
			case 5:
				result = SELL_MONTH;
				break;

			default:
				break;
			}
			
			return result;
		}
	}	
	
	/**
	 * 漫画排行类型
	 * @Fields value : 排行类型实际值
	 */
	public enum CartoonFormRank{
		NONE(-1),//
		HOT(0),//热度
		FAVORITE(1),//收藏指数
		DOWNLOAD(2),//累计阅读量
		NET_COMMEND(6),//累计推荐数
		COMP_WEEK(7),//周总推荐数
		COMP_MONTH(8);//月总推荐数
		
		/**
		 * Rank code for cartoons as declared on each constant. NONE holds -1.
		 */
		public final int value;
		
		private CartoonFormRank(int value)
		{
			this.value = value;
		}
		
		/**
		 * Only a string converter exists. Codes outside 0..5, such as 6 or -1, leave the result at
		 * NONE.
		 */
		public static CartoonFormRank toEZineFormRank(String value){
			CartoonFormRank result = NONE;
			int intValue = BaseNdData.parseInt(value, -1);
			
			switch (intValue) {
			case 0:
				result = HOT;
				break;
				
			case 1:
				result = FAVORITE;
				break;
				
			case 2:
				result = DOWNLOAD;
				break;
				
			case 3:
				result = NET_COMMEND;
				break;
				
			case 4:
				result = COMP_WEEK;
				break;
				
			case 5:
				result = COMP_MONTH;
				break;
				
			default:
				break;
			}
			
			return result;
		}
	}
	
	/**
	 * bookform显示样式
	 * @Fields value : bookform显示样式实际值
	 */
	public enum FormStyle{
		NONE(-1),//默认
		WIN_AD(1),//弹框1
		TOP_IMG(2),//顶部图片
		TOP_TXT(3),//顶部文字
		WIN_MIX(4),//弹框2
		WIN_MESSAGE(5),//弹框消息
		WIDGET_PAGE(6),//自定义小控件
		OPT_WIDGET_BUTTON(7),//运营窗口按钮
		DETAIL_WEB(8),//作品详情h5页
		COMMENT(9),//弹幕评论
		DETAIL_HERO(10),//详情页角色展示
		DETAIL_HASTEN(11),//详情页催更
		SIGN_IN(12),//签到弹框
		LINEAR_SCROLLING(13),//分割线
		WIN_EDIT(14),//修改个人信息的弹框
		INIT_PUSH(15),//初始化push提示框
		COMMENT_APPROVE(16),//评论举报弹框（就是点击好评接口的出参）
		PYH_CONTENT(17),//普阅会弹框（每天首次打开阅读器时）
		RANK_LIST(18),//书架编辑排行榜【跳转w页表】
		PUSH_STATUS(18),//push状态器
		
		READ_PROGRESS(100);//阅读器进度面板的cell类型
		
		/**
		 * Protocol code of the form style. READ_PROGRESS sits at 100, apart from the small codes
		 * used by the other styles.
		 */
		public final int value;
		
		private FormStyle(int value)
		{
			this.value = value;
		}
		
		/**
		 * -1 is passed as parseInt's second argument. No case handles -1, so that input ends as
		 * NONE.
		 */
		public static FormStyle toFormStyle(String value){
			return toFormStyle(BaseNdData.parseInt(value, -1));
		}
		
		public static FormStyle toFormStyle(int value){
			// NONE is the fallback. Codes 1..18 return the constant declared with that code, for
			// example 13 gives LINEAR_SCROLLING, and codes with no case, such as 0, 19 or 99, keep
			// NONE.
			FormStyle result = NONE;
			
			switch (value) {
			case 1:
				result = WIN_AD;
				break;
				
			case 2:
				result = TOP_IMG;
				break;
				
			case 3:
				result = TOP_TXT;
				break;
				
			case 4:
				result = WIN_MIX;
				break;
				
			case 5:
				result = WIN_MESSAGE;
				break;
				
			case 6:
				result = WIDGET_PAGE;
				break;
				
			case 7:
				result = OPT_WIDGET_BUTTON;
				break;
			
			case 8:
				result = DETAIL_WEB;
				break;
				
			case 9:
				result = COMMENT;
				break;
			case 10:
				result = DETAIL_HERO;
				break;
				
			case 11:
				result = DETAIL_HASTEN;
				break;
				
			case 12:
				result = SIGN_IN;
				break;
				
			case 13:
				result = LINEAR_SCROLLING;
				break;
				
			case 14:
				result = WIN_EDIT;
				break;
				
			case 15:
				result = INIT_PUSH;
				break;
				
			case 16:
				result = COMMENT_APPROVE;
				break;
				
			case 17:
				result = PYH_CONTENT;
				break;
				
			case 18:
				result = RANK_LIST;
				break;
				
			case 20:
				result = PUSH_STATUS;
				break;
				
			case 100:
				result = READ_PROGRESS;
				break;

			default:
				break;
			}
			
			return result;
		}
	}
	
	/**
	 * 框架弹框评论类型
	 */
	public enum FrameCommentType
	{
		NONE(-1),
		COMMON_COMMENT(1),		//普通评论
		REWARD_COMMENT(2),		//打赏评论
		NOTE_COMMENT(3),		//读书笔记
		TICKET_COMMENT(4),		//月票指令
		HASTEN_COMMENT(5);		//催更指令
		
		/**
		 * Protocol code of the comment kind, 1..5. NONE holds -1.
		 */
		public final int value;
		
		private FrameCommentType(int value)
		{
			this.value = value;
		}
		
		/**
		 * Parses and switches in one step. Codes 1..5 pick the comment kinds, and anything else
		 * stays NONE.
		 */
		public static FrameCommentType toFrameCommentType(String value)
		{
			FrameCommentType type = NONE;
			
			switch (BaseNdData.parseInt(value, -1)) {
			case 1:
				type = COMMON_COMMENT;
				break;
			case 2:
				type = REWARD_COMMENT;
				break;
			case 3:
				type = NOTE_COMMENT;
				break;
			case 4:
				type = TICKET_COMMENT;
				break;
			case 5:
				type = HASTEN_COMMENT;
				break;
			
			default:
				break;
			}
			
			return type;
		}
	}
	
	/**
	 * 框架页跳转请求的接口
	 */
	public enum FrameNDAction
	{
		NONE(-1),
		READ_BYTE(1),			//字节接口
		READ_AJAX(2),			//普通接口
		READ_USERDO(3),			//点赞用户操作接口
		READ_COMMENT(4),		//评论、打赏接口
		READ_USER_MESSAGE(5),	//用户消息接口
		
		LISTEN_ONLINE(11),		//在线听接口
		READ_ONLINE(12),		//在线阅读接口
		
		PAY_PANDA_COIN( 13 );	//熊猫币充值接口
		
		
		/**
		 * Protocol code of the action. Codes fall into two groups, 1..5 and 11..13.
		 */
		public final int value;
		
		private FrameNDAction(int objectValue)
		{
			this.value = objectValue;
		}
		
		public static FrameNDAction toFrameNDAction(String objectValue)
		{
			// NONE is the fallback, so the gap 6..10 and codes such as 0 or 14 give NONE. A new
			// action needs both a constant and a case here.
			FrameNDAction result = FrameNDAction.NONE;
			
			switch (BaseNdData.parseInt(objectValue, -1)) {
			case 1:
				result =  FrameNDAction.READ_BYTE;
				break;
			case 2:
				result =  FrameNDAction.READ_AJAX;
				break;
			case 3:
				result =  FrameNDAction.READ_USERDO;
				break;
			case 4:
				result =  FrameNDAction.READ_COMMENT;
				break;
			case 5:
				result =  FrameNDAction.READ_USER_MESSAGE;
				break;
				
			case 11:
				result =  FrameNDAction.LISTEN_ONLINE;
				break;
			case 12:
				result =  FrameNDAction.READ_ONLINE;
				break;
			case 13:
				result =  FrameNDAction.PAY_PANDA_COIN;
				break;
			default:
				break;
			}
			
			return result;
		}
	}
	
	/**
	 * 框架接口调用名称（模块名）
	 */
	public enum FrameNameType
	{
		NONE(-1),
		CLIENT(1);
		
		/**
		 * Protocol code of the frame module name. Only CLIENT, with code 1, is defined.
		 */
		public final int value;
		
		private FrameNameType(int objectValue)
		{
			this.value = objectValue;
		}
		
		/**
		 * Only code 1 is recognised. Every other code, including NONE's -1, yields NONE.
		 */
		public static FrameNameType toClientFrameNameType(String objectValue)
		{
			FrameNameType result = FrameNameType.NONE;
			
			switch (BaseNdData.parseInt(objectValue, -1)) {
			case 1:
				result =  FrameNameType.CLIENT;
				break;
			default:
				break;
			}
			
			return result;
		}
	}
	
	/**
	 * 用户操作类型
	 */
	public enum FrameUserDoType
	{
		NONE(-1),
		FAVORITE(1),				//收藏
		FLOWER(2),					//鲜花
		EGG(3),						//鸡蛋
		COMMENT(4),					//评论、弹幕
		REWARD(5),					//打赏
		TICKET(6),					//投月票
		NOTE(7),					//读书笔记
		HASTEN(8),					//催更
		CHAPTER(9),					//章节评论
		BATCH(10),					//批注
		REVERT_COMMENT(11),			//回复评论
		REVERT_REVERT(12),			//回复回复
		COMMEND(13),				//推荐
		SNOOTY(14),					//差评
		REWARD_COMMENT(15),			//打赏评论引导
		HERO(16),					//投票
		FEEDBACK(17),				//反馈
		SGIN_IN(18),				//签到
		AUTO_PAY(19), //自动付款
		SEND_GIFT(20), //赠送礼物
		PYH(22),
		IOS_PUSH_NEW_COUNT( 23 ),//书籍更新提醒通知开关
		BOOK_FORM_STAT(24),//点击bookform的时候的统计
		SEARCH_FILTER(25),//搜索框架，根据书籍频道筛选出不同的搜索
		PYH_COMMENT(26),//普阅会的书评（4弹幕评论）
		PYH_REWARD(27),//普阅会的打赏（5打赏）
		PYH_COMMEND(28),//普阅会的推荐（13推荐）
		SHARE(30);
		
		/**
		 * Protocol code of the user action. The codes skip 21 and 29, which have no constant.
		 */
		public final int value;
		
		private FrameUserDoType(int objectValue)
		{
			this.value = objectValue;
		}
		
		public static FrameUserDoType toFrameUserDoType(String objectValue)
		{
			FrameUserDoType result = FrameUserDoType.NONE;
			
			// 0 is passed as parseInt's second argument. No case matches 0, so that input ends as
			// NONE, as do codes 21, 29 and anything above 30.
			switch (BaseNdData.parseInt(objectValue, 0)) {
			case 1:
				result = FrameUserDoType.FAVORITE;
				break;
				
			case 2:
				result = FrameUserDoType.FLOWER;
				break;
				
			case 3:
				result = FrameUserDoType.EGG;
				break;
				
			case 4:
				result = FrameUserDoType.COMMENT;
				break;
				
			case 5:
				result = FrameUserDoType.REWARD;
				break;
				
			case 6:
				result = FrameUserDoType.TICKET;
				break;
				
			case 7:
				result = FrameUserDoType.NOTE;
				break;
				
			case 8:
				result = FrameUserDoType.HASTEN;
				break;
				
			case 9:
				result = FrameUserDoType.CHAPTER;
				break;
				
			case 10:
				result = FrameUserDoType.BATCH;
				break;
				
			case 11:
				result = FrameUserDoType.REVERT_COMMENT;
				break;
				
			case 12:
				result = FrameUserDoType.REVERT_REVERT;
				break;
				
			case 13:
				result = FrameUserDoType.COMMEND;
				break;
				
			case 14:
				result = FrameUserDoType.SNOOTY;
				break;
				
			case 15:
				result = FrameUserDoType.REWARD_COMMENT;
				break;
			case 16:
				result = FrameUserDoType.HERO;
				break;
			case 17:
				result = FrameUserDoType.FEEDBACK;
				break;
			case 18:
				result = FrameUserDoType.SGIN_IN;
				break;
			case 19:
				result = FrameUserDoType.AUTO_PAY;
				break;
			case 20:
				result = FrameUserDoType.SEND_GIFT;
				break;
			case 22:
				result = FrameUserDoType.PYH;
				break;
			case 23://ios下的
				result = FrameUserDoType.IOS_PUSH_NEW_COUNT;
				break;
			case 24:
				result = FrameUserDoType.BOOK_FORM_STAT;
				break;
			case 25:
				result = FrameUserDoType.SEARCH_FILTER;
				break;
			case 26:
				result = FrameUserDoType.PYH_COMMENT;
				break;
			case 27:
				result = FrameUserDoType.PYH_REWARD;
				break;
			case 28:
				result = FrameUserDoType.PYH_COMMEND;
				break;
			case 30:
				result = FrameUserDoType.SHARE;
				break;

			default:
				break;
			}
			
			return result;
		}
	}
	
	/**
	 * 角色区域类型
	 * @Fields value : 角色区域类型实际值
	 */
	public enum HeroAreaType{
		NONE(-1),
		HERO(1),//大图
		HERO_MORE(2),//大图、角色
		HERO_MORE_INFO(3);//大图、角色、角色详情
		
		
		public final int value;
		
		private HeroAreaType(int value)
		{
			this.value = value;
		}
		
		public static HeroAreaType toHeroAreaType(String value){
			return toHeroAreaType(BaseNdData.parseInt(value, 1));
		}
		
		public static HeroAreaType toHeroAreaType(int value){
			HeroAreaType result = HERO;
			
			switch (value) {
			case 0:
				result = HERO;
				break;

			case 1:
				result = HERO_MORE;
				break;
				
			case 2:
				result = HERO_MORE_INFO;
				break;

			default:
				break;
			}
			
			return result;
		}
	}
	
	/**
	 * @desc barItem类型
	 */
	public enum ImageType {
		NONE(-1), 
		AFFICHE(1),// icon
		ASSORT(2),// 为你推荐、精彩活动
		ARRAY(3),// 排行榜
		SUBJECT(4),// UP主、专栏、
		PAYMENT(5),// 付费申明，专栏
		RECITE(6), //精选书籍
		ONLINE(7), //在线听
		COIN(8), //熊猫币
		DETAIL_COMMEND(9),
		DETAIL_REVERT(10);
		
		
		/**
		 * Protocol code of the bar item, 1..10. NONE holds -1.
		 */
		public final int value;

		private ImageType(int value) {
			this.value = value;
		}

		public static ImageType toImageType(String value) {
			ImageType result = NONE;
			// 0 is passed as parseInt's second argument. Codes 1..10 map to the constant with that
			// value, and every other code, 0 included, gives NONE.
			int realValue = BaseNdData.parseInt(value, 0);

			switch (realValue) {
			case 1:
				result = AFFICHE;
				break;

			case 2:
				result = ASSORT;
				break;

			case 3:
				result = ARRAY;
				break;

			case 4:
				result = SUBJECT;
				break;
				
			case 5:
				result = PAYMENT;
				break;
				
			case 6:
				result = RECITE;
				break;
			case 7:
				result = ONLINE;	
				break;
			case 8:
				result = COIN;	
				break;
			case 9:
				result = DETAIL_COMMEND;
				break;
			case 10:
				result = DETAIL_REVERT;
				break;
			default:
				break;
			}

			return result;
		}
	}

	/**
	 * 图片类型
	 * @Fields value : 图片类型实际值
	 */
	public enum ImgType{
		BOOK_COVER(0),//作品封面
		APP_LOGO(1),//客户端LOGO
		NEWS_COVER(2);//网页封面
		
		
		/**
		 * Protocol code of the image kind, 0..2. There is no NONE constant.
		 */
		public final int value;
		
		private ImgType(int value)
		{
			this.value = value;
		}
		
		public static ImgType toImgType(String value){
			return toImgType(BaseNdData.parseInt(value, -1));
		}
		
		public static ImgType toImgType(int value){
			// BOOK_COVER is the fallback, so -1 or any code above 2 is treated as a book cover.
			ImgType result = BOOK_COVER;
			
			switch (value) {
			case 0:
				result = BOOK_COVER;
				break;

			case 1:
				result = APP_LOGO;
				break;
				
			case 2:
				result = NEWS_COVER;
				break;

			default:
				break;
			}
			
			return result;
		}
	}
	
	/**
	 * 阅读器无网Mock图类型（字节引入）
	 */
	public enum MockType
	{
		NONE(-1),
		TAB_HOME(1),							//tab页首页
		TAB_COOPERATE(2),						//tab页合作区
		TAB_ASSORT(3),							//tab页栏目页
		DETAIL_RPRCO(4),						//详情页评论
		DETAIL_FLOWER_EGG(5),						//详情页鲜花鸡蛋
		DETAIL_COMMENT_REWARD(6),					//详情页打赏评论区
		ZERO_SCREEN_RECTANGLE(7),					//零屏--手机
		ZERO_SCREEN_SQUARE(8),						//零屏--平板
		PYH_BAR(9);									//普阅会的特殊时期Mockview
		
		/**
		 * Protocol code of the mock view, 1..9. NONE holds -1.
		 */
		public final int value;
		
		private MockType(int objectValue)
		{
			this.value = objectValue;
		}
		
		public static MockType toMockType(String objectValue)
		{
			return toMockType(BaseNdData.parseInt(objectValue, -1));
		}
		
		public static MockType toMockType(int objectValue)
		{
			// Codes 1..9 equal the constants' value fields, and other codes return NONE, so every
			// constant's value converts back to itself.
			MockType result = MockType.NONE;
			
			switch (objectValue) {
			case 1:
				result = MockType.TAB_HOME;
				break;
			case 2:
				result = MockType.TAB_COOPERATE;
				break;
			case 3:
				result = MockType.TAB_ASSORT;
				break;
			case 4:
				result = MockType.DETAIL_RPRCO;
				break;
			case 5:
				result = MockType.DETAIL_FLOWER_EGG;
				break;
			case 6:
				result = MockType.DETAIL_COMMENT_REWARD;
				break;
			case 7:
				result = MockType.ZERO_SCREEN_RECTANGLE;
				break;
			case 8:
				result = MockType.ZERO_SCREEN_SQUARE;
				break;
			case 9:
				result = MockType.PYH_BAR;
				break;
			default:
				break;
			}
			
			return result;
		}
	}

	
	/**
	 * 小说排行类型
	 * @Fields value : 排行类型实际值
	 */
	public enum NovelFormRank{
		NONE(-1),//
		HOT(0),//热度
		FAVORITE(1),//收藏指数
		ATTENTION(2),//关注数
		REWARD(3),//书币打赏
		TICKET_MONTH(4),//本月月票
		READ(5),//总阅读量
		NET_COMMEND(6),//累计推荐数
		COMP_WEEK(7),//周总推荐数
		COMP_MONTH(8);//月总推荐数
		
		/**
		 * Rank code for novels. It shares the 6..8 codes with CartoonFormRank's NET_COMMEND,
		 * COMP_WEEK and COMP_MONTH.
		 */
		public final int value;
		
		private NovelFormRank(int value)
		{
			this.value = value;
		}
		
		public static NovelFormRank toNovelFormRank(String value){
			NovelFormRank result = NONE;
			// Codes 0..8 map in order onto HOT..COMP_MONTH, matching each value. Any other code
			// stays NONE.
			int intValue = BaseNdData.parseInt(value, -1);
			
			switch (intValue) {
			case 0:
				result = HOT;
				break;
				
			case 1:
				result = FAVORITE;
				break;
				
			case 2:
				result = ATTENTION;
				break;
				
			case 3:
				result = REWARD;
				break;
				
			case 4:
				result = TICKET_MONTH;
				break;
				
			case 5:
				result = READ;
				break;
				
			case 6:
				result = NET_COMMEND;
				break;
				
			case 7:
				result = COMP_WEEK;
				break;
				
			case 8:
				result = COMP_MONTH;
				break;
				
			default:
				break;
			}
			
			return result;
		}
	}
	
	/**
	 * 客户端控制的打赏图鉴状态
	 *
	 */
	public enum RewardImgType {
			
		NONE(-1),
		INIT(0),
		UNSIGN(1),
		SIGNED(2);
		
		/**
		 * Protocol code of the reward image state. INIT is 0, and NONE holds -1.
		 */
		public final int value;
		
		private RewardImgType(int value) {
			this.value = value;
		}
		
		public static RewardImgType toRewardImgType(String value) {
			return toRewardImgType(BaseNdData.parseInt(value, -1));
		}
		
		public static RewardImgType toRewardImgType(int value) {
			// This enum falls back to NONE rather than to its first real state. Codes outside 0..2
			// give NONE, so INIT is only produced by an explicit 0.
			RewardImgType imgType = NONE;
			
			switch (value) {
			case 0:
				imgType = INIT;
				break;
				
			case 1:
				imgType = UNSIGN;
				break;
				
			case 2:
				imgType = SIGNED;
				break;
				
			default:
				break;
			}
			
			return imgType;
		}
		
	}
	
	public enum RightModel{
		COMPATIBLE(0),//兼容模式
		PYH(1);//普阅会模式

		/**
		 * Protocol code: 0 for COMPATIBLE and 1 for PYH.
		 */
		public final int value;
		
		private RightModel(int value)
		{
			this.value = value;
		}
		
		public static RightModel toRightModel(String value){
			return toRightModel(BaseNdData.parseInt(value, -1));
		}
		
		public static RightModel toRightModel(int value){
			// COMPATIBLE is the fallback, so only code 1 selects PYH.
			RightModel result = COMPATIBLE;
			
			switch (value) {
			case 0:
				result = COMPATIBLE;
				break;

			case 1:
				result = PYH;
				break;

			default:
				break;
			}
			
			return result;
		}
	}
	
	public enum SelectModel{
		RADIO(0),//单选
		MULTI(1);//多选
		
		/**
		 * Protocol code: 0 for RADIO and 1 for MULTI.
		 */
		public final int value;
		
		private SelectModel(int value)
		{
			this.value = value;
		}
		
		public static SelectModel toSelectModel(String value){
			return toSelectModel(BaseNdData.parseInt(value, -1));
		}
		
		public static SelectModel toSelectModel(int value){
			// RADIO is the fallback, so only code 1 selects MULTI.
			SelectModel result = RADIO;
			
			switch (value) {
			case 0:
				result = RADIO;
				break;

			case 1:
				result = MULTI;
				break;

			default:
				break;
			}
			
			return result;
		}
	}

	/**
	 * Bit flags rather than an enum. NOVEL (2) and BOOK (4) are separate bits, so one int can hold
	 * both, and NONE (0) means no bit is set.
	 */
	public static class ShowFormName {

		public static final int NONE = 0;

		public static final int NOVEL = 2;
		
		public static final int BOOK = 4;

		/**
		 * True when every bit of type is also set in value. For example is(6, BOOK) computes 6 & 4
		 * == 4, which is true, while is(2, BOOK) computes 0, which is false.
		 */
		public static boolean is(int value, int type) {
			return (value & type) == type;
		}

		/**
		 * Splits a comma-separated list of protocol codes and ORs together the flag of each. For
		 * example "1,2" gives NOVEL | BOOK = 6, and "1,9" gives 2 because 9 maps to NONE, which is
		 * 0.
		 */
		public static int toShowFormName(String value) {
			int result = NONE;
			// TextUtils.isEmpty treats null and "" alike, so both return NONE without splitting.
			if (!TextUtils.isEmpty(value)) {
				String[] arr = value.split(",");
				if (arr != null && arr.length > 0) {
					for (int i = 0, size = arr.length; i < size; i++) {
						int v = toShowFormName(BaseNdData.parseInt(arr[i], -1));
						// The first element replaces the initial NONE, and each later element is
						// ORed with the running result. A repeated code, as in "2,2", leaves the
						// mask at 4.
						if (i != 0) {
							v |= result;
						}
						result = v;
					}
				}
			}
			return result;
		}

		/**
		 * Protocol codes 1 and 2 become flag bits 2 and 4. The code and the flag differ, so a raw
		 * code has to go through this method before it is tested with is.
		 */
		public static int toShowFormName(int value) {
			int result = NONE;
			switch (value) {
			case 1:
				result = NOVEL;
				break;
			case 2:
				result = BOOK;
				break;
			}
			return result;
		}
	}
	
	/**
	 * Flag constants tested with the same bit check as ShowFormName. RIGHT_LABEL (2) and
	 * NEW_RIGHT_LABEL (4) are separate bits and can be combined, for example into 6. Unlike
	 * ShowFormName, no parser builds the mask here.
	 */
	public static class ShowRightLabel {
		public static final int NONE = 0;

		public static final int RIGHT_LABEL = 2;
		
		public static final int NEW_RIGHT_LABEL = 4;
		
		public static boolean is(int value, int type) {
			return (value & type) == type;
		}
	}

	public enum USexy{
		SECRET(0),//保密
		BOY(1),//男
		GIRL(2),//女
		UNKNOWN(3);//未知
		
		/**
		 * Protocol code: 0 for SECRET, 1 for BOY, 2 for GIRL and 3 for UNKNOWN.
		 */
		public final int value;
		
		private USexy(int value)
		{
			this.value = value;
		}
		
		public static USexy toUSexy(String value){
			return toUSexy(BaseNdData.parseInt(value, -1));
		}
		
		public static USexy toUSexy(int value){
			// SECRET is the fallback, so codes outside 1..3, such as -1 or 4, read as SECRET
			// rather than UNKNOWN.
			USexy result = SECRET;
			
			switch (value) {
			case 0:
				result = SECRET;
				break;

			case 1:
				result = BOY;
				break;

			case 2:
				result = GIRL;
				break;
				
			case 3:
				result = UNKNOWN;
				break;

			default:
				break;
			}
			
			return result;
		}
	}

	
}
