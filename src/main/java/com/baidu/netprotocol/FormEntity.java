package com.baidu.netprotocol;

import com.baidu.netprotocol.NdDataConst.AlignType;
import com.baidu.netprotocol.NdDataConst.AnimateType;
import com.baidu.netprotocol.NdDataConst.CheckFlag;
import com.baidu.netprotocol.NdDataConst.FormStyle;
import com.baidu.netprotocol.NdDataConst.HeroAreaType;
import com.baidu.netprotocol.NdDataConst.ImgType;
import com.baidu.netprotocol.NdDataConst.MockType;
import com.baidu.netprotocol.NdDataConst.RewardImgType;
import com.baidu.netprotocol.NdDataConst.RightModel;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 表单实体：表格样式、标题等公共属性，以及各条目数据集 dataItemList
 */
public class FormEntity extends Args implements Serializable {

    /** serialVersionUID (类型: long) */
    private static final long serialVersionUID = 1426347038396209203L;

    /** recordCount (类型：int)：列表整个数据集记录数 */
    public int recordCount;

    /** rowCol (类型：int)：行列数 */
    public int rowCol;

    /** index (类型：int)：form 索引 */
    public int index;

    /** formNextUpdateTimeSpan (类型：int)：form 轮询间隔时间 */
    public int formNextUpdateTimeSpan;

    /** formNextUpdateInterfaceUrl (类型：String)：form 更新url */
    public String formNextUpdateInterfaceUrl;

    /** formName (类型：String)：表单名称 */
    public String formName;

    /** dataItemList (类型：ArrayList<StyleForm>)：各条目数据 */
    public ArrayList<StyleForm> dataItemList;

    /** newTabButtonCaption (类型：String)：新 tab 按钮标题 */
    public String newTabButtonCaption;

    /** newTabButtonAction (类型：String)：新 tab 按钮动作 */
    public String newTabButtonAction;

    /** subCaption (类型：String)：副标题 */
    public String subCaption;

    /** groupIndex (类型：int)：分组序号 */
    public int groupIndex;

    /** style (类型：NdDataConst.FormStyle)：表格显示的样式类型 */
    public FormStyle style;

    /** listButtonAction (类型：String)：列表按钮动作 */
    public String listButtonAction;

    /** caption (类型：String)：表格的标题 */
    public String caption;

    /** tabButtonCaption (类型：String)：tab按钮名字 */
    public String tabButtonCaption;

    /** tabButtonAction (类型：String)：tab按钮动作 */
    public String tabButtonAction;

    /** alignType (类型：NdDataConst.AlignType)：对齐方式 */
    public AlignType alignType = AlignType.CENTER;

    /**
     * 功能描述 : clone公有字段，newPid 为 true 时同时复制数据集 dataItemList
     * 
     * @param target
     * @param newPid
     */
    public void cloneFieldsTo(FormEntity target, boolean newPid) {
        // A null target is ignored and nothing is copied. The index field is never copied, so the
        // target keeps its own index.
        if (target != null) {
            target.style = this.style;

            target.caption = this.caption;
            target.subCaption = this.subCaption;
            target.groupIndex = this.groupIndex;

            target.tabButtonCaption = this.tabButtonCaption;
            target.tabButtonAction = this.tabButtonAction;

            target.listButtonAction = this.listButtonAction;

            target.recordCount = this.recordCount;
            target.rowCol = this.rowCol;

            target.alignType = this.alignType;

            target.formNextUpdateTimeSpan = this.formNextUpdateTimeSpan;
            target.formNextUpdateInterfaceUrl = this.formNextUpdateInterfaceUrl;
            target.formName = this.formName;

            target.newTabButtonCaption = this.newTabButtonCaption;
            target.newTabButtonAction = this.newTabButtonAction;

            // When newPid is false, the target keeps whatever dataItemList it already had. When it
            // is true, both forms hold the same list instance, so adding or removing items through
            // either form shows up in the other.
            if (newPid) {
                // 包含数据集
                target.dataItemList = this.dataItemList;
            }
        }
    }

    /**
     * 功能描述 : 获取指定索引控件数据体
     * 
     * @param position
     *            索引
     * @return StyleForm数据体，无效返回null
     */
    public StyleForm getStyleForm(int position) {
        // Any out-of-range position returns null instead of throwing, including on a null or empty
        // list. For a list of size 3, only positions 0, 1 and 2 return an item. A null element
        // stored in the list is also returned as null, so callers cannot tell it apart from an
        // invalid position.
        if (this.dataItemList == null || this.dataItemList.isEmpty() || position < 0
                || position >= this.dataItemList.size()) {
            return null;
        }

        return this.dataItemList.get(position);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is decided by comparing toString() output, so two forms count as equal exactly
        // when every field toString() prints matches, including each item's text in dataItemList.
        // Fields left out of toString(), such as index, are ignored by this comparison.
        return obj != null && (obj == this || obj instanceof FormEntity
                               && toString().equals(((FormEntity) obj).toString()));
    }

    @Override
    public String toString() {
        // The header lists the shared fields in a fixed order, and equals() relies on that order.
        // Adding, removing or reordering a field here changes which forms compare as equal.
        final StringBuilder builder = new StringBuilder();
        // A null style prints as -1 so the header still has a value in that slot. alignType is
        // printed by ordinal, so reordering the AlignType constants changes this text and
        // therefore equals().
        builder.append("style: ").append(style != null ? style.value : -1)
                .append(", caption: ").append(caption)
                .append(", subCaption: ").append(subCaption)
                .append(", groupIndex: ").append(groupIndex).append(", ")
                .append("tabButtonCaption: ").append(tabButtonCaption)
                .append(", tabButtonAction: ").append(tabButtonAction)
                .append(", listButtonAction: ").append(listButtonAction)
                .append(", recordCount: ").append(recordCount)
                .append(", rowCol: ").append(rowCol)
                .append(", alignType: ").append(alignType.ordinal())
                .append(", formNextUpdateTimeSpan: ").append(formNextUpdateTimeSpan)
                .append(", formNextUpdateInterfaceUrl: ").append(formNextUpdateInterfaceUrl)
                .append(", formName: ").append(formName)
                .append(", newTabButtonCaption: ").append(newTabButtonCaption)
                .append(", newTabButtonAction: ").append(newTabButtonAction)
                .append("\n");

        // Each non-null item is indented by four spaces. A separator line goes between items but
        // not after the last one, so a single item produces no separator.
        if (this.dataItemList != null) {
            final int count = this.dataItemList.size();
            for (int i = 0; i < count; i++) {
                final StyleForm styleForm = this.dataItemList.get(i);
                // A null item adds no text, but the separator logic still counts its position. For
                // example, the list [a, null, b] prints a, a separator, another separator, then b.
                if (styleForm != null) {
                    builder.append("    ").append(styleForm.toString());
                }

                if (i < count - 1) {
                    builder.append("    --------\n");
                }
            }
        }

        return builder.toString();
    }

    /**
     * Base type for one entry in a form's data list. Each subclass reports one fixed FormStyle,
     * and callers can use that value to tell which subclass an item is.
     */
    public static abstract class StyleForm extends Args {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** id (类型：String)：标识 */
        public String id;

        /**
         * Package-private constructor, so only classes in this package can subclass StyleForm
         * directly.
         */
        StyleForm() {
        }

        public abstract FormStyle getFormStyle();

        /**
         * By default an item has no jump target and returns null. Subclasses that link somewhere
         * override this to return one of their own fields.
         */
        public String getMotionUrl() {
            return null;
        }

        @Override
        public boolean equals(Object obj) {
            // Items also compare by their toString() text, so two items of different StyleForm
            // subclasses are equal whenever their text matches. Fields a subclass leaves out of
            // toString() do not affect equality.
            return obj != null && (obj == this || obj instanceof StyleForm
                                   && toString().equals(((StyleForm) obj).toString()));
        }
    }

    public static final class StyleForm1 extends StyleForm {
        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** title (类型：String)：轮播主标题 */
        public String title;

        /** img (类型：String)：轮播大图 */
        public String img;

        /** href (类型：String)：轮播跳转 */
        public String href;

        /** timer (类型：long)：轮播时间 */
        public long timer;

        /** canNotChange (类型：boolean)：拒绝手工切换 */
        // false：可以手动切换
        // true：手动无法切换
        public boolean canNotChange;

        public StyleForm1() {
        }

        @Override
        public final FormStyle getFormStyle() {
            // This subclass always reports WIN_AD. The method is final, so the style cannot vary
            // per instance.
            return FormStyle.WIN_AD;
        }

        /**
         * The jump target is href; a null href gives a null result.
         */
        @Override
        public String getMotionUrl() {
            return href;
        }

        @Override
        public String toString() {
            // Only title, img and href are printed, so timer and canNotChange do not take part in
            // equals().
            return new StringBuilder().append("title: ").append(title).append(", img: ").append(img).append(", href: ")
                    .append(href)
                    .append("\n")
                    .toString();
        }
    }

    public static final class StyleForm2 extends StyleForm {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** img (类型：String)：左边图标 */
        public String img;

        /** title (类型：String)：大字标题 */
        public String title;

        /** href (类型：String)：整条的触发跳转链接 */
        public String href;

        public StyleForm2() {
        }

        @Override
        public final FormStyle getFormStyle() {
            return FormStyle.TOP_IMG;
        }

        @Override
        public String getMotionUrl() {
            return href;
        }

        @Override
        public String toString() {
            // All three fields are printed, so every field of this item takes part in equals().
            return new StringBuilder().append("title: ").append(title).append(", img: ").append(img).append(", href: ")
                    .append(href)
                    .append("\n")
                    .toString();
        }
    }

    public static final class StyleForm3 extends StyleForm {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** leftIcon (类型：String)：左边标题标识字符串 */
        public String leftIcon;

        /** left (类型：String)：左边标题 */
        public String left;

        /** leftHref (类型：String)：左边触发跳转链接 */
        public String leftHref;

        /** rightIcon (类型：String)：右边标题标识字符串 */
        public String rightIcon;

        /** right (类型：String)：右边标题 */
        public String right;

        /** rightHref (类型：String)：右边触发跳转链接 */
        public String rightHref;

        /** showType (类型：int)：显示类型 */
        public int showType;

        /** hasSort (类型：boolean)：是否有排序 */
        public boolean hasSort;

        public StyleForm3() {
        }

        @Override
        public final FormStyle getFormStyle() {
            return FormStyle.TOP_TXT;
        }

        /**
         * Only the left link is returned, even when rightHref is set.
         */
        @Override
        public String getMotionUrl() {
            return leftHref;
        }

        @Override
        public String toString() {
            // showType and hasSort are not printed, so they do not affect equality.
            return new StringBuilder().append("leftIcon: ").append(leftIcon).append(", left: ").append(left)
                    .append(", leftHref: ")
                    .append(leftHref)
                    .append(", rightIcon: ")
                    .append(rightIcon)
                    .append(", right: ")
                    .append(right)
                    .append(", rightHref: ")
                    .append(rightHref)
                    .append("\n")
                    .toString();
        }
    }

    public static final class StyleForm4 extends StyleForm {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** img (类型：String)：图片 */
        public String img;

        /** title (类型：String)：标题 */
        public String title;

        /** subTitle (类型：String)：副标题 */
        public String subTitle;

        /** introduce (类型：String)：简介 */
        public String introduce;

        /** updateInfo (类型：String)：更新信息 */
        public String updateInfo;

        /** subTitleIcon (类型：String)：副标题图标 */
        public String subTitleIcon;

        /** href (类型：String)：点击跳转链接 */
        public String href;

        /** backGroundHref (类型：String)：背景链接 */
        public String backGroundHref;

        /** rightAction (类型：String)：右边按钮动作 */
        public String rightAction;

        /** rightIcon (类型：String)：右边按钮图标 */
        public String rightIcon;

        /** rightInfo (类型：String)：右边按钮信息 */
        public String rightInfo;

        /** isRecommend (类型：boolean)：是否是推荐状态 */
        public boolean isRecommend;

        /** msgCount (类型：String)：消息的个数 */
        public String msgCount;

        /** upCount (类型：String)：点赞的个数 */
        public String upCount;

        /** chapterID (类型：String)：章节的id */
        public String chapterID;

        /** rewardCoin (类型：String)：赏金个数 */
        public String rewardCoin;

        /** imgType (类型：int)：图片类型 */
        public int imgType;

        /** rightModel (类型：NdDataConst.RightModel)：按钮模型 */
        public RightModel rightModel;

        /** rightImg (类型：String)：右边图片 */
        public String rightImg;

        /** rightImgText (类型：String)：右边图片文字 */
        public String rightImgText;

        /** statInfo (类型：String)：统计信息 */
        public String statInfo;

        /** star (类型：String)：星级 */
        public String star;

        /** showType (类型：int)：显示类型 */
        public int showType;

        public StyleForm4() {
        }

        @Override
        public final FormStyle getFormStyle() {
            return FormStyle.WIN_MIX;
        }

        @Override
        public String getMotionUrl() {
            return href;
        }

        @Override
        public String toString() {
            // Only image and text fields are printed. The links, counters, rightModel and showType
            // do not take part in equality. The label before subTitleIcon has no colon.
            return new StringBuilder().append("img: ").append(img).append(", title: ").append(title)
                    .append(", subTitleIcon")
                    .append(subTitleIcon).append(", subTitle: ").append(subTitle).append(", introduce: ")
                    .append(introduce)
                    .append(", updateInfo: ")
                    .append(updateInfo)
                    .append("\n")
                    .toString();
        }
    }

    public static final class StyleForm5 extends StyleForm {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** title (类型：String)：需要展示的文字 */
        public String title;

        /** subTitle (类型：String)：副标题 */
        public String subTitle;

        /** introduce (类型：String)：简介 */
        public String introduce;

        /** innerHtml (类型：String)：文本信息 */
        public String innerHtml;

        /** maxRows (类型：int)：文本信息最大行数 */
        public int maxRows;

        /** backGroundColor (类型：String)：背景颜色 */
        public String backGroundColor;

        public StyleForm5() {
        }

        /**
         * This class does not override getMotionUrl, so the base version applies and it always
         * returns null.
         */
        @Override
        public final FormStyle getFormStyle() {
            return FormStyle.WIN_MESSAGE;
        }

        @Override
        public String toString() {
            // backGroundColor is not printed and is ignored by equals().
            return new StringBuilder().append("title: ").append(title).append(", subTitle: ").append(subTitle)
                    .append(", introduce")
                    .append(introduce).append(", innerHtml: ").append(innerHtml).append(", maxRows: ").append(maxRows)
                    .append("\n")
                    .toString();
        }
    }

    public static final class StyleForm6 extends StyleForm {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** upButton (类型：String)：上按钮标题 */
        public String upButton;

        /** centerButton (类型：String)：中间按钮标题 */
        public String centerButton;

        /** centerButtonAction (类型：String)：中间按钮链接 */
        public String centerButtonAction;

        /** downButton (类型：String)：下按钮标题 */
        public String downButton;

        public StyleForm6() {
        }

        @Override
        public final FormStyle getFormStyle() {
            return FormStyle.WIDGET_PAGE;
        }

        /**
         * The jump target is the center button's action; the up and down buttons supply none.
         */
        @Override
        public String getMotionUrl() {
            return centerButtonAction;
        }

        @Override
        public String toString() {
            return new StringBuilder().append("upButton: ").append(upButton).append(", centerButton: ")
                    .append(centerButton)
                    .append(", centerButtonAction").append(centerButtonAction).append(", downButton: ")
                    .append(downButton)
                    .append("\n")
                    .toString();
        }
    }

    public static final class StyleForm7 extends StyleForm {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** mockType (类型：NdDataConst.MockType)：选择模式 */
        public MockType mockType;

        /** caption (类型：String)：按钮标题 */
        public String caption;

        /** img (类型：String)：按钮小图icon */
        public String img;

        /** href (类型：String)：点击链接 */
        public String href;

        /** resID (类型：String)：资源标识 */
        public String resID;

        /** backGroundNormal (类型：String)：常规状态背景 */
        public String backGroundNormal;

        /** backGroundSelect (类型：String)：选中状态背景 */
        public String backGroundSelect;

        /** textNormal (类型：String)：常规状态文字 */
        public String textNormal;

        /** checkFlag (类型：NdDataConst.CheckFlag)：选择标识 */
        public CheckFlag checkFlag;

        /** buttonType (类型：int)：按钮类型 */
        public int buttonType;

        /** showType (类型：int)：显示类型 */
        public int showType;

        public StyleForm7() {
        }

        @Override
        public final FormStyle getFormStyle() {
            return FormStyle.OPT_WIDGET_BUTTON;
        }

        @Override
        public String getMotionUrl() {
            return href;
        }

        @Override
        public String toString() {
            // mockType.value is read without a null check, so a null mockType makes toString()
            // throw NullPointerException, and equals() throws with it.
            return new StringBuilder().append("mockType: ").append(mockType.value).append(", caption: ")
                    .append(caption)
                    .append(", img").append(img).append(", href: ").append(href)
                    .append("\n")
                    .toString();
        }
    }

    public static final class StyleForm8 extends StyleForm {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** resId (类型：String)：资源id */
        public String resId;

        /** resType (类型：String)：资源类型 */
        public String resType;

        /** title (类型：String)：标题 */
        public String title;

        /** img (类型：String)：图片 */
        public String img;

        /** titleMessage (类型：String)：标题消息 */
        public String titleMessage;

        /** oldPandaResType (类型：String)：旧资源类型 */
        public String oldPandaResType;

        /** priceIcon (类型：String)：价格图标 */
        public String priceIcon;

        /** hasCollect (类型：boolean)：是否收藏 */
        public boolean hasCollect;

        /** hasFlower (类型：boolean)：是否送花 */
        public boolean hasFlower;

        /** flowerNum (类型：int)：花数量 */
        public int flowerNum;

        /** hasEgg (类型：boolean)：是否送蛋 */
        public boolean hasEgg;

        /** eggNum (类型：int)：蛋数量 */
        public int eggNum;

        /** collectAction (类型：String)：收藏动作 */
        public String collectAction;

        /** shareBookUrl (类型：String)：分享链接 */
        public String shareBookUrl;

        /** star (类型：String)：星级 */
        public String star;

        /** bookOtherInfo (类型：String)：图书其他信息 */
        public String bookOtherInfo;

        public StyleForm8() {
        }

        /**
         * Uses the base getMotionUrl, so it always returns null.
         */
        @Override
        public final FormStyle getFormStyle() {
            return FormStyle.DETAIL_WEB;
        }

        @Override
        public String toString() {
            // titleMessage is printed twice. resId has no colon label. star is not printed and
            // does not affect equality.
            return new StringBuilder().append("title: ").append(title).append(", resId").append(resId)
                    .append(", resType: ")
                    .append(resType)
                    .append(", img: ")
                    .append(img)
                    .append(", titleMessage: ")
                    .append(titleMessage)
                    .append(", oldPandaResType: ")
                    .append(oldPandaResType)
                    .append(", priceIcon: ")
                    .append(priceIcon)
                    .append(", hasCollect: ")
                    .append(hasCollect)
                    .append(", flowerNum: ")
                    .append(flowerNum)
                    .append(", eggNum: ")
                    .append(eggNum)
                    .append(", collectAction: ")
                    .append(collectAction)
                    .append(", shareBookUrl: ")
                    .append(shareBookUrl)
                    .append(", bookOtherInfo: ")
                    .append(bookOtherInfo)
                    .append(", hasFlower: ")
                    .append(hasFlower)
                    .append(", hasEgg: ")
                    .append(hasEgg)
                    .append(", titleMessage: ")
                    .append(titleMessage)
                    .append("\n")
                    .toString();
        }
    }

    public static final class StyleForm9 extends StyleForm {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** img (类型：String)：用户头像 */
        public String img;

        /** userName (类型：String)：用户名 */
        public String userName;

        /** userNameHref (类型：String)：点击用户名链接 */
        public String userNameHref;

        /** rightInfo (类型：String)：右侧信息 */
        public String rightInfo;

        /** subTitle (类型：String)：副标题 */
        public String subTitle;

        /** content (类型：String)：内容 */
        public String content;

        /** statInfo (类型：String)：统计信息 */
        public String statInfo;

        /** msgCount (类型：int)：消息的个数 */
        public int msgCount;

        /** upCount (类型：int)：点赞的个数 */
        public int upCount;

        /** hasUpVote (类型：boolean)：是否已经点赞 */
        public boolean hasUpVote;

        /**
         * isUp is separate from hasUpVote, and neither is printed by toString().
         */
        public boolean isUp;

        /** rewardCoin (类型：int)：赏金 */
        public int rewardCoin;

        /** maxRows (类型：int)：最大行数 */
        public int maxRows;

        /** isCommentDetail (类型：boolean)：是否为评论详情 */
        public boolean isCommentDetail;

        /** replyHref (类型：String)：回复链接*/
        public String replyHref;

        /** href (类型：String)：单击整条的触发链接 */
        public String href;

        /** bookHref (类型：String)：图书跳转链接 */
        public String bookHref;

        /** score (类型：int)：分值 */
        public int score;

        /** imgType (类型：NdDataConst.ImgType)：图片代表类型 */
        public ImgType imgType;

        public boolean isClub;

        /** commentId (类型：String)：评论id */
        public String commentId;

        /** commentTitle (类型：String)：评论标题 */
        public String commentTitle;

        public StyleForm9() {
        }

        @Override
        public final FormStyle getFormStyle() {
            return FormStyle.COMMENT;
        }

        @Override
        public String getMotionUrl() {
            return href;
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            // Only the head fields and child comments are printed. Counters, content, links and
            // score are left out, so items that differ only in those fields compare equal.
            builder.append("img: ").append(img).append(", userName").append(userName)
                    .append(", userNameHref: ").append(userNameHref).append(", ")
                    .append("subTitle: ").append(subTitle).append("\n");

            // Child comments are printed recursively with a two-space indent and separators
            // between them. A null child adds no text, but its separator is still written.
            if (this.childList != null) {
                final int count = this.childList.size();
                for (int i = 0; i < count; i++) {
                    final StyleForm9 styleForm = this.childList.get(i);
                    if (styleForm != null) {
                        builder.append("  ").append(styleForm.toString());
                    }

                    if (i < count - 1) {
                        builder.append("--------\n");
                    }
                }
            }

            return builder.toString();
        }

        /** childList (类型：ArrayList<StyleForm9>)：子评论列表 */
        public ArrayList<StyleForm9> childList;
    }

    public static final class StyleForm10 extends StyleForm {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** img (类型：String)：图片 */
        public String img;

        /** heroAreaType (类型：NdDataConst.HeroAreaType)：英雄榜位置标识 */
        public HeroAreaType heroAreaType;

        /** heroStar (类型：int)：英雄星级 */
        public int heroStar;

        /** heroStarImg (类型：String)：星级图标 */
        public String heroStarImg;

        /** heroLevelImg (类型：String)：等级图标 */
        public String heroLevelImg;

        /** userAccount (类型：String)：用户账号 */
        public String userAccount;

        /** rightInfo (类型：String)：右侧信息 */
        public String rightInfo;

        /** userNameHref (类型：String)：用户名链接 */
        public String userNameHref;

        /** statInfo (类型：String)：统计信息 */
        public String statInfo;

        public StyleForm10() {
        }

        @Override
        public final FormStyle getFormStyle() {
            return FormStyle.DETAIL_HERO;
        }

        @Override
        public String toString() {
            // heroAreaType, heroStar and rightInfo are not printed and do not affect equality.
            return new StringBuilder().append("img: ").append(img).append(", heroStarImg").append(heroStarImg)
                    .append(", heroLevelImg: ")
                    .append(heroLevelImg).append(", userAccount: ").append(userAccount).append(", statInfo: ")
                    .append(statInfo)
                    .append(", userNameHref: ")
                    .append(userNameHref)
                    .append("\n")
                    .toString();
        }
    }

    public static final class StyleForm11 extends StyleForm {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** childList (类型：ArrayList<HastenInfo>)：子项列表 */
        public ArrayList<HastenInfo> childList;

        public StyleForm11() {
        }

        /**
         * Uses the base getMotionUrl, so it always returns null.
         */
        @Override
        public final FormStyle getFormStyle() {
            return FormStyle.DETAIL_HASTEN;
        }

        @Override
        public String toString() {
            // Only the child entries are printed. A null or empty childList gives an empty string,
            // so all such items compare equal to one another.
            final StringBuilder result = new StringBuilder();
            if (this.childList != null) {
                final int count = this.childList.size();
                for (int i = 0; i < count; i++) {
                    final HastenInfo child = this.childList.get(i);
                    if (child != null) {
                        result.append("  ").append(child.toString());
                    }

                    if (i < count - 1) {
                        result.append("--------\n");
                    }
                }
            }

            return result.toString();
        }

        public static class HastenInfo extends Args {
            /** serialVersionUID (类型: long) */
            private static final long serialVersionUID = 1L;

            /** length (类型：String)：长度 */
            public String length;

            /** message (类型：String)：催更话语 */
            public String message;

            /** ticket (类型：int)：需要用的票 */
            public int ticket;

            @Override
            public String toString() {
                // All three fields are printed; the message label has no colon.
                return new StringBuilder().append("length: ").append(length).append(", message").append(message)
                        .append(", ticket: ")
                        .append(ticket).append("\n").toString();
            }
        }
    }

    public static final class StyleForm12 extends StyleForm {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** userRewardMessageInfo (类型：String)：当前用户的奖励信息 */
        public String userRewardMessageInfo;

        /** userRewardButtonCaption (类型：String)：领取按钮文字 */
        public String userRewardButtonCaption;

        /** userRewardActionUrl (类型：String)：领取按钮链接 */
        public String userRewardActionUrl;

        /** signItems (类型：ArrayList<SignItem>)：签到项 */
        public ArrayList<SignItem> signItems;

        /** giftDetailHref (类型：String)：礼物的详细信息页面 */
        public String giftDetailHref;

        public StyleForm12() {
        }

        @Override
        public final FormStyle getFormStyle() {
            return FormStyle.SIGN_IN;
        }

        /**
         * The jump target is the gift detail page, not userRewardActionUrl.
         */
        @Override
        public String getMotionUrl() {
            return giftDetailHref;
        }

        @Override
        public String toString() {
            final StringBuilder result = new StringBuilder();
            result.append("userRewardMessageInfo: ").append(userRewardMessageInfo).append(", userRewardButtonCaption")
                    .append(userRewardButtonCaption).append(", userRewardActionUrl: ").append(userRewardActionUrl)
                    .append(", giftDetailHref: ")
                    .append(giftDetailHref).append("\n");

            // Every item after the first gets a four-space indent, because the first item directly
            // follows the header line. Separators go between items only.
            if (this.signItems != null) {
                final int count = this.signItems.size();
                for (int i = 0; i < count; i++) {
                    final SignItem item = this.signItems.get(i);
                    if (i > 0) {
                        result.append("    ");
                    }

                    if (item != null) {
                        result.append(item.toString());
                    }

                    if (i < count - 1) {
                        result.append("    --------\n");
                    }
                }
            }

            return result.toString();
        }

        public static class SignItem extends Args {
            /** serialVersionUID (类型: long) */
            private static final long serialVersionUID = 1L;

            /** caption (类型：String)：标题 */
            public String caption;

            /** rewardImgType (类型：NdDataConst.RewardImgType)：图标类型 */
            public RewardImgType rewardImgType;

            /** getCoinCount (类型：String)：获取的钱币数量 */
            public String getCoinCount;

            @Override
            public String toString() {
                // rewardImgType is printed through the enum's own toString().
                return new StringBuilder().append("caption: ").append(caption).append(", rewardImgType: ")
                        .append(rewardImgType)
                        .append(", getCoinCount: ").append(getCoinCount).append("\n").toString();
            }
        }
    }

    public static final class StyleForm13 extends StyleForm {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** leftIcon (类型：String)：左边图标 */
        public String leftIcon;

        /** left (类型：String)：左边标题 */
        public String left;

        /** leftHref (类型：String)：左边跳转的url */
        public String leftHref;

        /** rightIcon (类型：String)：右边图标 */
        public String rightIcon;

        /** right (类型：String)：右边标题 */
        public String right;

        /** rightHref (类型：String)：右边跳转的url */
        public String rightHref;

        /** hasSort (类型：boolean)：是否有排序 */
        public boolean hasSort;

        /** animateTimer (类型：int)：动画轮播时间 */
        public int animateTimer;

        /** animateOneScreenTimer (类型：int)：动画单屏轮播时间 */
        public int animateOneScreenTimer;

        /** animateType (类型：NdDataConst.AnimateType)：动画样式 */
        public AnimateType animateType;

        public StyleForm13() {
        }

        @Override
        public final FormStyle getFormStyle() {
            return FormStyle.LINEAR_SCROLLING;
        }

        /**
         * As with StyleForm3, only leftHref serves as the jump target.
         */
        @Override
        public String getMotionUrl() {
            return leftHref;
        }

        @Override
        public String toString() {
            // Every declared field is printed, so all of them take part in equality.
            return new StringBuilder().append("leftIcon: ").append(leftIcon).append(", left: ").append(left)
                    .append(", leftHref: ")
                    .append(leftHref)
                    .append(", rightIcon: ")
                    .append(rightIcon)
                    .append(", right: ")
                    .append(right)
                    .append(", rightHref: ")
                    .append(rightHref)
                    .append(", hasSort: ")
                    .append(hasSort)
                    .append(", animateTimer: ")
                    .append(animateTimer)
                    .append(", animateOneScreenTimer: ")
                    .append(animateOneScreenTimer)
                    .append(", animateType: ")
                    .append(animateType)
                    .append("\n")
                    .toString();
        }
    }

    public static final class StyleForm14 extends StyleForm {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** title (类型：String)：标题 */
        public String title;

        /** content (类型：String)：默认内容 */
        public String content;

        /** href (类型：String)：跳转的url */
        public String href;

        /** maxLength (类型：int)：字数上限 */
        public int maxLength;

        /** minLength (类型：int)：字数下限 */
        public int minLength;

        public StyleForm14() {
        }

        @Override
        public final FormStyle getFormStyle() {
            return FormStyle.WIN_EDIT;
        }

        @Override
        public String getMotionUrl() {
            return href;
        }

        @Override
        public String toString() {
            return new StringBuilder().append("title: ").append(title).append(", content: ").append(content)
                    .append(", href: ").append(href)
                    .append(", maxLength: ")
                    .append(maxLength)
                    .append(", minLength: ")
                    .append(minLength)
                    .append("\n")
                    .toString();
        }
    }

    public static final class StyleForm15 extends StyleForm {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** title (类型：String)：标题 */
        public String title;

        /** subTitle (类型：String)：副标题 */
        public String subTitle;

        /** img (类型：String)：封面图片 */
        public String img;

        /** href (类型：String)：跳转链接 */
        public String href;

        /** author (类型：String)：作者 */
        public String author;

        /** resID (类型：String)：资源id */
        public String resID;

        /** resType (类型：String)：资源类型 */
        public String resType;

        /** introduction (类型：String)：简介 */
        public String introduction;

        /** tagCount (类型：int)：标签数量 */
        public int tagCount;

        /** defaultSelCount (类型：int)：默认选择标签数量 */
        public int defaultSelCount;

        /** adminRecommendUrl (类型：String)：管理推荐跳转链接 */
        public String adminRecommendUrl;

        public StyleForm15() {
        }

        /**
         * Unlike the other subclasses, this method is not final. It always reports INIT_PUSH here.
         */
        @Override
        public FormStyle getFormStyle() {
            return FormStyle.INIT_PUSH;
        }

        /**
         * Returns an empty string rather than null, so callers that check only for null see a
         * value even though there is no target.
         */
        @Override
        public String getMotionUrl() {
            return "";
        }

        @Override
        public String toString() {
            // Every declared field is printed.
            return new StringBuilder().append("title: ").append(title).append(", subTitle: ").append(subTitle)
                    .append(", img: ").append(img).append(", href: ")
                    .append(href)
                    .append(", author: ")
                    .append(author)
                    .append(", resID: ")
                    .append(resID)
                    .append(", resType: ")
                    .append(resType)
                    .append(", introduction: ")
                    .append(introduction)
                    .append(", tagCount: ")
                    .append(tagCount)
                    .append(", defaultSelCount: ")
                    .append(defaultSelCount)
                    .append(", adminRecommendUrl: ")
                    .append(adminRecommendUrl)
                    .append("\n")
                    .toString();
        }
    }

    public static final class StyleForm16 extends StyleForm {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** href (类型：String)：请求点赞链接 */
        public String href;

        /** recordCount (类型：int)：点赞总数 */
        public int recordCount;

        /** userItems (类型：ArrayList<ApproveUser>)：用户信息 */
        public ArrayList<ApproveUser> userItems;

        public StyleForm16() {
        }

        @Override
        public final FormStyle getFormStyle() {
            return FormStyle.COMMENT_APPROVE;
        }

        @Override
        public String getMotionUrl() {
            return href;
        }

        /**
         * userItems is not printed, so two items with the same href and count compare equal
         * regardless of which users they hold.
         */
        @Override
        public String toString() {
            return new StringBuilder().append("href: ").append(href).append(", recordCount: ").append(recordCount)
                    .append("\n").toString();
        }

        public static class ApproveUser extends Args {
            /**
             * serialVersionUID (类型: long)
             */
            private static final long serialVersionUID = 1L;

            /** isPrivate (类型：boolean)：隐私 */
            public boolean isPrivate;

            /** title (类型：String)：用户名*/
            public String title;

            /** href (类型：String)：连接 */
            public String href;

            @Override
            public String toString() {
                return new StringBuilder().append("title: ").append(title).append(", href: ").append(href)
                        .append(", isPrivate: ")
                        .append(isPrivate).append("\n").toString();
            }
        }
    }

    public static final class StyleForm17 extends StyleForm {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** title (类型：String)：标题 */
        public String title;

        /** subTitle (类型：String)：副标题 */
        public String subTitle;

        /** href (类型：String)：链接 */
        public String href;

        /** img (类型：String)：图片 */
        public String img;

        /** extendTitle (类型：String)：扩展标题 */
        public String extendTitle;

        /** content (类型：String)：内容 */
        public String content;

        /** introduction (类型：String)：简介 */
        public String introduction;

        /** menuTitle (类型：String)：菜单标题 */
        public String menuTitle;

        /** upCount (类型：String)：点赞数 */
        public String upCount;

        /** hasUpVote (类型：boolean)：是否已点赞 */
        public boolean hasUpVote;

        /** msgCount (类型：String)：留言数 */
        public String msgCount;

        /** rewardCoin (类型：String)：打赏 */
        public String rewardCoin;

        /** chapterID (类型：String)：章节id */
        public String chapterID;

        public StyleForm17() {
        }

        @Override
        public final FormStyle getFormStyle() {
            return FormStyle.PYH_CONTENT;
        }

        /**
         * Returns an empty string rather than null, even though href may be set.
         */
        @Override
        public String getMotionUrl() {
            return "";
        }

        @Override
        public String toString() {
            // The counters, hasUpVote and chapterID are not printed and do not affect equality.
            return new StringBuilder().append("title: ").append(title).append(", subTitle: ").append(subTitle)
                    .append(", extendTitle: ").append(extendTitle)
                    .append(", content: ")
                    .append(content)
                    .append(", introduction: ")
                    .append(introduction)
                    .append(", menuTitle: ")
                    .append(menuTitle)
                    .append(", href: ")
                    .append(href)
                    .append(", img: ")
                    .append(img)
                    .append("\n")
                    .toString();
        }
    }

    public static final class StyleForm18 extends StyleForm {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** img (类型：String)：图片 */
        public String img;

        /** title (类型：String)：标题 */
        public String title;

        /** subTitle (类型：String)：副标题 */
        public String subTitle;

        /** introduce (类型：String)：简介 */
        public String introduce;

        /** rightInfo (类型：String)：右侧信息 */
        public String rightInfo;

        /** rightHref (类型：String)：右侧跳转的url */
        public String rightHref;

        /** hasSort (类型：boolean)：是否有排序 */
        public boolean hasSort;

        /** showType (类型：int)：显示类型 */
        public int showType;

        /** href (类型：String)：点击就跳转的url */
        public String href;

        public StyleForm18() {
        }

        @Override
        public final FormStyle getFormStyle() {
            return FormStyle.RANK_LIST;
        }

        @Override
        public String getMotionUrl() {
            return href;
        }

        @Override
        public String toString() {
            // No separator is written between img and title, so the two values run together in the
            // output.
            return new StringBuilder().append("img: ").append(img).append("title: ").append(title)
                    .append(", subTitle: ").append(subTitle)
                    .append(", introduce: ")
                    .append(introduce)
                    .append(", rightInfo: ")
                    .append(rightInfo)
                    .append(", rightHref: ")
                    .append(rightHref)
                    .append(", href: ")
                    .append(href)
                    .append(", hasSort: ")
                    .append(hasSort)
                    .append(", showType: ")
                    .append(showType)
                    .append("\n")
                    .toString();
        }
    }

    public static final class StyleForm20 extends StyleForm {

        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** resType (类型：int)：资源类型 */
        public int resType;

        /** left (类型：String)：左侧文字 */
        public String left;

        /** resId (类型：long)：资源id */
        public long resId;

        /** rightIsShow (类型：boolean)：右侧是否显示 */
        public boolean rightIsShow;

        public StyleForm20() {
        }

        @Override
        public final FormStyle getFormStyle() {
            return FormStyle.PUSH_STATUS;
        }

        /**
         * Returns an empty string rather than null.
         */
        @Override
        public String getMotionUrl() {
            return "";
        }

        @Override
        public String toString() {
            // No separator is written between left and rightIsShow.
            return new StringBuilder().append("left: ").append(left)
                    .append("rightIsShow: ").append(rightIsShow)
                    .append(", resId: ").append(resId)
                    .append(", resType: ").append(resType)
                    .append("\n")
                    .toString();
        }
    }

    public static final class StyleForm100 extends StyleForm {
        /** serialVersionUID (类型: long) */
        private static final long serialVersionUID = 1L;

        /** coverImgPath (类型：String)：图书封面 */
        public String coverImgPath;
        /** bookPath (类型：String)：图书路径 */
        public String bookPath;
        /** bookName (类型：String)：图书名 */
        public String bookName;
        /** percent (类型：int)：图书进度 */
        public int percent;
        /**
         * currentChapterIndex (类型：int)：当前读到第几章
         */
        public int currentChapterIndex;
        /** readTime (类型：String)：阅读时间*/
        public String readTime;
        /** updateTime (类型：String)：更新时间*/
        public String updateTime;
        /**
         * historyData (类型：HistoryEntry)：阅读历史数据
         */
        public HistoryEntry historyData;

        /**
         * title (类型：String)：标题
         */
        public String title;

        public StyleForm100() {
        }

        @Override
        public final FormStyle getFormStyle() {
            return FormStyle.READ_PROGRESS;
        }

        /**
         * For this local reading-progress item, the jump target is the book's path rather than a
         * URL.
         */
        @Override
        public String getMotionUrl() {
            return bookPath;
        }

        @Override
        public String toString() {
            // currentChapterIndex, historyData and title are not printed and do not affect
            // equality.
            return "coverImgPath: " + coverImgPath
                    + ", bookPath: " + bookPath
                    + ", bookName: " + bookName
                    + ", percent: " + percent
                    + ", readTime: " + readTime
                    + ", updateTime: " + updateTime
                    + "\n";
        }
    }
}
