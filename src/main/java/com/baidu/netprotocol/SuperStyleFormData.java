/*
 * Decodes a server response's list of display forms from a NetReader into FormEntity objects
 * stored in formList. parseFormEntity reads each form's header fields and then a count of data
 * items, and hands every item to the parser picked by the form's FormStyle. The parsers read their
 * fields in a fixed order, and the nested records of forms, items and child entries are each read
 * between recordBegin and recordEnd calls. Each read moves the reader forward, so the order of
 * read calls must match the byte layout exactly, and one misplaced call shifts every later field.
 */
package com.baidu.netprotocol;

import com.baidu.netprotocol.FormEntity.StyleForm1;
import com.baidu.netprotocol.FormEntity.StyleForm10;
import com.baidu.netprotocol.FormEntity.StyleForm11;
import com.baidu.netprotocol.FormEntity.StyleForm12;
import com.baidu.netprotocol.FormEntity.StyleForm13;
import com.baidu.netprotocol.FormEntity.StyleForm14;
import com.baidu.netprotocol.FormEntity.StyleForm15;
import com.baidu.netprotocol.FormEntity.StyleForm16;
import com.baidu.netprotocol.FormEntity.StyleForm17;
import com.baidu.netprotocol.FormEntity.StyleForm18;
import com.baidu.netprotocol.FormEntity.StyleForm2;
import com.baidu.netprotocol.FormEntity.StyleForm20;
import com.baidu.netprotocol.FormEntity.StyleForm3;
import com.baidu.netprotocol.FormEntity.StyleForm4;
import com.baidu.netprotocol.FormEntity.StyleForm5;
import com.baidu.netprotocol.FormEntity.StyleForm6;
import com.baidu.netprotocol.FormEntity.StyleForm7;
import com.baidu.netprotocol.FormEntity.StyleForm8;
import com.baidu.netprotocol.FormEntity.StyleForm9;
import com.baidu.netprotocol.NdDataConst.AlignType;
import com.baidu.netprotocol.NdDataConst.AnimateType;
import com.baidu.netprotocol.NdDataConst.CheckFlag;
import com.baidu.netprotocol.NdDataConst.FormStyle;
import com.baidu.netprotocol.NdDataConst.HeroAreaType;
import com.baidu.netprotocol.NdDataConst.ImgType;
import com.baidu.netprotocol.NdDataConst.MockType;
import com.baidu.netprotocol.NdDataConst.RewardImgType;
import com.baidu.netprotocol.NdDataConst.RightModel;
import com.baidu.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Abstract base for response objects whose byte payload contains form lists; the protected
 * parseFormEntity fills formList from a reader the caller supplies.
 */
public abstract class SuperStyleFormData extends SuperByteNdData {
	private static final long serialVersionUID = 1L;

	/**
	 * The raw response bytes go unchanged to SuperByteNdData.
	 */
	public SuperStyleFormData(byte[] CmbAssist) {
		super(CmbAssist);
	}

	/**
	 * Stays null when parseFormEntity gets a null reader or a form count of zero or less;
	 * otherwise it holds one FormEntity per form, in the order the forms were read.
	 */
	public ArrayList<FormEntity> formList;

	/**
	 * Each form is read as one record: header fields, a typed data item list, a second list that
	 * is opened and closed but not read, then trailing update and tab fields.
	 */
	protected void parseFormEntity(NetReader netReader) {
		if (netReader == null) {
			return;
		}

		// A count of zero or less returns before formList is assigned, so an earlier value (null
		// by default) is kept.
		int formSize = netReader.readInt();
		if (formSize <= 0) {
			return;
		}
		// A fresh list replaces any earlier one, so a second call drops the forms from the first.
		formList = new ArrayList<FormEntity>();
		for (int outIdx = 0; outIdx < formSize; ++outIdx) {
			netReader.recordBegin();
			FormEntity formEntity = new FormEntity();
			// The entity is added before its fields are read, so a read that throws partway leaves
			// a partly filled entity in formList.
			formList.add(formEntity);

			// The style read here decides which parser the switch below uses for every data item
			// of this form.
			formEntity.style = FormStyle.toFormStyle(netReader.readInt());
			formEntity.caption = netReader.readString();
			formEntity.subCaption = netReader.readString();
			formEntity.groupIndex = netReader.readInt();
			formEntity.tabButtonCaption = netReader.readString();
			formEntity.tabButtonAction = netReader.readString();
			formEntity.listButtonAction = netReader.readString();
			// The 64-bit count is narrowed to int, which keeps only its low 32 bits; for example
			// 4294967301 (2^32 + 5) becomes 5.
			formEntity.recordCount = (int) netReader.readInt64();
			formEntity.rowCol = netReader.readInt();
			formEntity.alignType = AlignType.toAlignType(netReader.readInt());

			// A count of zero still creates an empty list. A negative count leaves dataItemList
			// null, and reading goes on with the next count.
			int dataSize = netReader.readInt();
			if (dataSize >= 0) {
				formEntity.dataItemList = new ArrayList<FormEntity.StyleForm>();
				for (int deepIdx = 0; deepIdx < dataSize; ++deepIdx) {
					// Each data item is its own record inside the form's record.
					netReader.recordBegin();
					FormEntity.StyleForm style = null;
					// Every case calls exactly one parser with the same reader, and that parser
					// consumes the item's fields.
					switch (formEntity.style) {
					case WIN_AD: {
						style = parseStyleForm1(netReader);
					}
						break;
					case TOP_IMG: {
						style = parseStyleForm2(netReader);
					}
						break;
					case TOP_TXT: {
						style = parseStyleForm3(netReader);
					}
						break;
					case WIN_MIX: {
						style = parseStyleForm4(netReader);
					}
						break;
					case WIN_MESSAGE: {
						style = parseStyleForm5(netReader);
					}
						break;
					case WIDGET_PAGE: {
						style = parseStyleForm6(netReader);
					}
						break;
					case OPT_WIDGET_BUTTON: {
						style = parseStyleForm7(netReader);
					}
						break;
					case DETAIL_WEB: {
						style = parseStyleForm8(netReader);
					}
						break;
					case COMMENT: {
						style = parseStyleForm9(netReader);
					}
						break;
					case DETAIL_HERO: {
						style = parseStyleForm10(netReader);
					}
						break;
					case DETAIL_HASTEN: {
						style = parseStyleForm11(netReader);
					}
						break;
					case SIGN_IN: {
						style = parseStyleForm12(netReader);
					}
						break;
					case LINEAR_SCROLLING: {
						style = parseStyleForm13(netReader);
					}
						break;
					case WIN_EDIT: {
						style = parseStyleForm14(netReader);
					}
						break;
					case INIT_PUSH: {
						style = parseStyleForm15(netReader);
					}
						break;
					case COMMENT_APPROVE: {
						style = parseStyleForm16(netReader);
					}
						break;
					case PYH_CONTENT: {
						style = parseStyleForm17(netReader);
					}
						break;
					case RANK_LIST: {
						style = parseStyleForm18(netReader);
					}
						break;
					case PUSH_STATUS: {
						style = parseStyleForm20(netReader);
					}
						break;
					// A style with no case leaves style null, and nothing is read for the item's
					// fields.
					default:
						break;
					}
					// Null results are added as well, so the list holds one entry per counted item
					// and index i matches the i-th item read.
					formEntity.dataItemList.add(style);
					netReader.recordEnd();
				}
			}

			// Second list, read after the data items: each entry only has its record opened and
			// closed, and none of its fields are read into the entity. A count of zero or less
			// skips the loop.
			dataSize = netReader.readInt();
			for (int deepIdx = 0; deepIdx < dataSize; ++deepIdx) {
				netReader.recordBegin();
				netReader.recordEnd();
			}

			// These trailing fields come after both lists, so they can be read only once both
			// loops have finished.
			formEntity.formNextUpdateTimeSpan = netReader.readInt();
			formEntity.formNextUpdateInterfaceUrl = netReader.readString();
			formEntity.formName = netReader.readString();

			formEntity.newTabButtonCaption = netReader.readString();
			formEntity.newTabButtonAction = netReader.readString();

			// Closes the record for this form, which was opened at the top of the loop.
			netReader.recordEnd();
		}
	}

	/**
	 * Like the other style parsers, it returns null for a null reader and otherwise builds a new
	 * entity from the next fields in wire order.
	 */
	private FormEntity.StyleForm1 parseStyleForm1(NetReader netReader) {
		FormEntity.StyleForm1 styleForm1 = null;
		if (netReader != null) {
			styleForm1 = new StyleForm1();
			styleForm1.title = netReader.readString();
			styleForm1.img = netReader.readString();
			styleForm1.href = netReader.readString();
			styleForm1.timer = netReader.readInt();
			// The int is turned into its decimal text, for example 1 becomes "1", and
			// BaseNdData.parseBoolean decides the flag from that text.
			styleForm1.canNotChange = BaseNdData.parseBoolean(""
					+ netReader.readInt());
			styleForm1.id = netReader.readString();
		}
		return styleForm1;
	}

	/**
	 * Four string fields: title, image, link and id.
	 */
	private FormEntity.StyleForm2 parseStyleForm2(NetReader netReader) {
		FormEntity.StyleForm2 styleForm2 = null;
		if (netReader != null) {
			styleForm2 = new StyleForm2();
			styleForm2.title = netReader.readString();
			styleForm2.img = netReader.readString();
			styleForm2.href = netReader.readString();
			styleForm2.id = netReader.readString();
		}
		return styleForm2;
	}

	/**
	 * The hasSort flag comes between rightHref and id, and showType is the last field.
	 */
	private FormEntity.StyleForm3 parseStyleForm3(NetReader netReader) {
		FormEntity.StyleForm3 styleForm3 = null;
		if (netReader != null) {
			styleForm3 = new StyleForm3();
			styleForm3.leftIcon = netReader.readString();
			styleForm3.left = netReader.readString();
			styleForm3.leftHref = netReader.readString();
			styleForm3.rightIcon = netReader.readString();
			styleForm3.right = netReader.readString();
			styleForm3.rightHref = netReader.readString();
			styleForm3.hasSort = BaseNdData.parseBoolean(""
					+ netReader.readInt());
			styleForm3.id = netReader.readString();
			styleForm3.showType = netReader.readInt();
		}
		return styleForm3;
	}

	/**
	 * Reads twenty-four fields. imgType and showType stay raw ints, while rightModel goes through
	 * RightModel.toRightModel. The counters msgCount, upCount and rewardCoin are kept as strings.
	 */
	private FormEntity.StyleForm4 parseStyleForm4(NetReader netReader) {
		FormEntity.StyleForm4 styleForm4 = null;
		if (netReader != null) {
			styleForm4 = new StyleForm4();
			styleForm4.img = netReader.readString();
			styleForm4.title = netReader.readString();
			styleForm4.subTitleIcon = netReader.readString();
			styleForm4.subTitle = netReader.readString();
			styleForm4.introduce = netReader.readString();
			styleForm4.updateInfo = netReader.readString();
			styleForm4.star = netReader.readString();
			styleForm4.statInfo = netReader.readString();
			styleForm4.rightIcon = netReader.readString();
			styleForm4.rightInfo = netReader.readString();
			styleForm4.rightAction = netReader.readString();
			styleForm4.href = netReader.readString();
			styleForm4.id = netReader.readString();
			styleForm4.rightImg = netReader.readString();
			styleForm4.rightImgText = netReader.readString();
			styleForm4.backGroundHref = netReader.readString();
			styleForm4.imgType = netReader.readInt();
			styleForm4.showType = netReader.readInt();
			styleForm4.isRecommend = BaseNdData.parseBoolean(""
					+ netReader.readInt());
			styleForm4.rightModel = RightModel.toRightModel(netReader
					.readInt());
			styleForm4.msgCount = netReader.readString();
			styleForm4.upCount = netReader.readString();
			styleForm4.rewardCoin = netReader.readString();
			styleForm4.chapterID = netReader.readString();
		}
		return styleForm4;
	}

	/**
	 * maxRows is the only int field here, read between innerHtml and id.
	 */
	private FormEntity.StyleForm5 parseStyleForm5(NetReader netReader) {
		FormEntity.StyleForm5 styleForm5 = null;

		if (netReader != null) {
			styleForm5 = new StyleForm5();
			styleForm5.title = netReader.readString();
			styleForm5.subTitle = netReader.readString();
			styleForm5.introduce = netReader.readString();
			styleForm5.innerHtml = netReader.readString();
			styleForm5.maxRows = netReader.readInt();
			styleForm5.id = netReader.readString();
			styleForm5.backGroundColor = netReader.readString();
		}

		return styleForm5;
	}

	/**
	 * Five string fields. id is read last.
	 */
	private FormEntity.StyleForm6 parseStyleForm6(NetReader netReader) {
		FormEntity.StyleForm6 styleForm6 = null;

		if (netReader != null) {
			styleForm6 = new StyleForm6();
			styleForm6.upButton = netReader.readString();
			styleForm6.centerButton = netReader.readString();
			styleForm6.centerButtonAction = netReader.readString();
			styleForm6.downButton = netReader.readString();
			styleForm6.id = netReader.readString();
		}
		return styleForm6;

	}

	/**
	 * mockType and checkFlag are ints mapped to enums; showType and buttonType are kept as raw
	 * ints.
	 */
	private FormEntity.StyleForm7 parseStyleForm7(NetReader netReader) {
		FormEntity.StyleForm7 styleForm7 = null;
		if (netReader != null) {
			styleForm7 = new StyleForm7();
			styleForm7.mockType = MockType.toMockType(netReader.readInt());
			styleForm7.caption = netReader.readString();
			styleForm7.img = netReader.readString();
			styleForm7.href = netReader.readString();
			styleForm7.id = netReader.readString();
			styleForm7.resID = netReader.readString();
			styleForm7.checkFlag = CheckFlag.toCheckFlag(netReader.readInt());
			styleForm7.showType = netReader.readInt();
			styleForm7.backGroundNormal = netReader.readString();
			styleForm7.backGroundSelect = netReader.readString();
			styleForm7.textNormal = netReader.readString();
			styleForm7.buttonType = netReader.readInt();
		}
		return styleForm7;
	}

	/**
	 * resId and resType come first here, unlike most parsers, where id comes near the end.
	 */
	private FormEntity.StyleForm8 parseStyleForm8(NetReader netReader) {
		FormEntity.StyleForm8 styleForm8 = null;
		if (netReader != null) {
			styleForm8 = new StyleForm8();
			styleForm8.resId = netReader.readString();
			styleForm8.resType = netReader.readString();
			styleForm8.oldPandaResType = netReader.readString();
			styleForm8.img = netReader.readString();
			styleForm8.title = netReader.readString();
			styleForm8.priceIcon = netReader.readString();
			styleForm8.star = netReader.readString();
			styleForm8.hasCollect = BaseNdData.parseBoolean(""
					+ netReader.readInt());
			// The flower and egg counts arrive as strings and are converted with
			// BaseNdData.parseInt.
			styleForm8.flowerNum = BaseNdData.parseInt(netReader.readString());
			styleForm8.eggNum = BaseNdData.parseInt(netReader.readString());
			styleForm8.collectAction = netReader.readString();
			styleForm8.shareBookUrl = netReader.readString();
			styleForm8.bookOtherInfo = netReader.readString();
			styleForm8.hasFlower = BaseNdData.parseBoolean(""
					+ netReader.readInt());
			styleForm8.hasEgg = BaseNdData.parseBoolean(""
					+ netReader.readInt());
			styleForm8.id = netReader.readString();
			styleForm8.titleMessage = netReader.readString();
		}
		return styleForm8;
	}

	/**
	 * Reads the block of comment fields that a top-level comment and each of its replies share.
	 * commentId, id, imgType and rightInfo are not read here; parseStyleForm9 reads them after
	 * this block at each level.
	 */
	private FormEntity.StyleForm9 parseSubStyleForm9(NetReader netReader) {
		FormEntity.StyleForm9 subStyleForm9 = null;
		if (netReader != null) {
			subStyleForm9 = new StyleForm9();
			subStyleForm9.img = netReader.readString();
			subStyleForm9.bookHref = netReader.readString();
			subStyleForm9.userName = netReader.readString();
			subStyleForm9.userNameHref = netReader.readString();
			subStyleForm9.subTitle = netReader.readString();
			subStyleForm9.commentTitle = netReader.readString();
			subStyleForm9.content = netReader.readString();
			subStyleForm9.statInfo = netReader.readString();
			// score is a wire int, while upCount, msgCount and rewardCoin arrive as strings and
			// are parsed.
			subStyleForm9.score = netReader.readInt();
			subStyleForm9.upCount = BaseNdData
					.parseInt(netReader.readString());
			subStyleForm9.msgCount = BaseNdData.parseInt(netReader.readString());
			subStyleForm9.rewardCoin = BaseNdData.parseInt(netReader
					.readString());
			subStyleForm9.isClub = BaseNdData.parseBoolean(""
					+ netReader.readInt());
			subStyleForm9.isUp = BaseNdData.parseBoolean(""
					+ netReader.readInt());
			subStyleForm9.href = netReader.readString();
			subStyleForm9.replyHref = netReader.readString();
			subStyleForm9.maxRows = netReader.readInt();
			subStyleForm9.isCommentDetail = BaseNdData.parseBoolean(""
					+ netReader.readInt());
			subStyleForm9.hasUpVote = BaseNdData.parseBoolean(""
					+ netReader.readInt());
		}
		return subStyleForm9;
	}

	/**
	 * Layout: the shared comment block, a child count, the child records, then the parent's own
	 * commentId, id, imgType and rightInfo. The parent's trailing fields come after all the
	 * children, so they must be read after the loop.
	 */
	private FormEntity.StyleForm9 parseStyleForm9(NetReader netReader) {
		FormEntity.StyleForm9 StyleForm9 = null;
		if (netReader != null) {
			StyleForm9 = parseSubStyleForm9(netReader);

			int childCount = netReader.readInt();

			// A count of zero leaves childList null. A negative count takes the else branch and
			// gets an empty list, because the loop does not run.
			if (childCount == 0) {
				// have no child list
			} else {
				StyleForm9.childList = new ArrayList<FormEntity.StyleForm9>();
				for (int index = 0; index < childCount; ++index) {
					// Each reply is its own record. It carries the shared block followed by its
					// own four trailing fields, read before its record is closed.
					netReader.recordBegin();
					FormEntity.StyleForm9 childStyleForm9 = parseSubStyleForm9(netReader);
					if (childStyleForm9 != null) {
						childStyleForm9.commentId = netReader.readString();
						childStyleForm9.id = netReader.readString();
						childStyleForm9.imgType = ImgType.toImgType(netReader
								.readInt());
						childStyleForm9.rightInfo = netReader.readString();

						StyleForm9.childList.add(childStyleForm9);
					}
					netReader.recordEnd();
				}
			}

			// These four fields belong to the parent comment and follow the whole child list.
			StyleForm9.commentId = netReader.readString();
			StyleForm9.id = netReader.readString();
			StyleForm9.imgType = ImgType.toImgType(netReader.readInt());
			StyleForm9.rightInfo = netReader.readString();
		}

		return StyleForm9;
	}

	/**
	 * heroStar is read as an int between the two image fields and userAccount; heroAreaType is
	 * mapped through HeroAreaType.
	 */
	private FormEntity.StyleForm10 parseStyleForm10(NetReader netReader) {
		FormEntity.StyleForm10 styleForm10 = null;
		if (netReader != null) {
			styleForm10 = new StyleForm10();

			styleForm10.img = netReader.readString();
			styleForm10.heroStarImg = netReader.readString();
			styleForm10.heroLevelImg = netReader.readString();
			styleForm10.heroStar = netReader.readInt();
			styleForm10.userAccount = netReader.readString();
			styleForm10.statInfo = netReader.readString();
			styleForm10.rightInfo = netReader.readString();
			styleForm10.heroAreaType = HeroAreaType.toHeroAreaType(netReader
					.readInt());
			styleForm10.id = netReader.readString();
			styleForm10.userNameHref = netReader.readString();
		}
		return styleForm10;
	}

	/**
	 * The child count comes first and id comes last, after every child record.
	 */
	private FormEntity.StyleForm11 parseStyleForm11(NetReader netReader) {
		FormEntity.StyleForm11 styleForm11 = null;
		if (netReader != null) {
			styleForm11 = new StyleForm11();
			int childCount = netReader.readInt();

			// Zero leaves childList null. A negative count creates an empty list and reads
			// nothing.
			if (childCount == 0) {
				// have no child list
			} else {
				styleForm11.childList = new ArrayList<FormEntity.StyleForm11.HastenInfo>();
				for (int index = 0; index < childCount; ++index) {
					netReader.recordBegin();

					FormEntity.StyleForm11.HastenInfo hastenInfo = new FormEntity.StyleForm11.HastenInfo();

					hastenInfo.length = netReader.readString();
					hastenInfo.message = netReader.readString();
					// ticket arrives as a string and is converted with BaseNdData.parseInt. length
					// and message stay strings.
					hastenInfo.ticket = BaseNdData.parseInt(netReader
							.readString());

					styleForm11.childList.add(hastenInfo);

					netReader.recordEnd();
				}

			}

			styleForm11.id = netReader.readString();
		}
		return styleForm11;
	}

	/**
	 * Four header strings, a count of sign items with one record each, then giftDetailHref after
	 * the list.
	 */
	private FormEntity.StyleForm12 parseStyleForm12(NetReader netReader) {
		FormEntity.StyleForm12 styleForm12 = null;
		if (netReader != null) {
			styleForm12 = new StyleForm12();

			styleForm12.id = netReader.readString();
			styleForm12.userRewardMessageInfo = netReader.readString();
			styleForm12.userRewardButtonCaption = netReader.readString();
			styleForm12.userRewardActionUrl = netReader.readString();

			int childCount = netReader.readInt();

			// Zero leaves signItems null; a negative count gives an empty list.
			if (childCount == 0) {
				// have no child list
			} else {
				styleForm12.signItems = new ArrayList<FormEntity.StyleForm12.SignItem>();
				for (int index = 0; index < childCount; ++index) {
					netReader.recordBegin();

					FormEntity.StyleForm12.SignItem signItem = new FormEntity.StyleForm12.SignItem();

					signItem.caption = netReader.readString();
					// The reward image type is an int mapped to an enum, and the coin count stays
					// a string.
					signItem.rewardImgType = RewardImgType.toRewardImgType(netReader.readInt());
					signItem.getCoinCount = netReader.readString();

					styleForm12.signItems.add(signItem);

					netReader.recordEnd();
				}

			}
			
			styleForm12.giftDetailHref = netReader.readString();
		}
		return styleForm12;
	}

	/**
	 * Shares the left and right text and link fields of parseStyleForm3 but reads id first, then
	 * three animation fields at the end.
	 */
	private FormEntity.StyleForm13 parseStyleForm13(NetReader netReader) {
		FormEntity.StyleForm13 styleForm13 = null;
		if (netReader != null) {
			styleForm13 = new StyleForm13();
			styleForm13.id = netReader.readString();
			styleForm13.leftIcon = netReader.readString();
			styleForm13.left = netReader.readString();
			styleForm13.leftHref = netReader.readString();
			styleForm13.rightIcon = netReader.readString();
			styleForm13.right = netReader.readString();
			styleForm13.rightHref = netReader.readString();
			styleForm13.hasSort = BaseNdData.parseBoolean(""
					+ netReader.readInt());
			styleForm13.animateTimer = netReader.readInt();
			styleForm13.animateOneScreenTimer = netReader.readInt();
			styleForm13.animateType = AnimateType.toAnimateType(netReader
					.readInt());
		}
		return styleForm13;
	}

	/**
	 * maxLength is read before minLength. Swapping the two reads would swap their values.
	 */
	private FormEntity.StyleForm14 parseStyleForm14(NetReader netReader) {
		FormEntity.StyleForm14 styleForm14 = null;
		if (netReader != null) {
			styleForm14 = new StyleForm14();
			styleForm14.id = netReader.readString();
			styleForm14.title = netReader.readString();
			styleForm14.content = netReader.readString();
			styleForm14.href = netReader.readString();
			styleForm14.maxLength = netReader.readInt();
			styleForm14.minLength = netReader.readInt();

		}
		return styleForm14;

	}

	/**
	 * tagCount and defaultSelCount are the only int fields, read just before adminRecommendUrl.
	 */
	private FormEntity.StyleForm15 parseStyleForm15(NetReader netReader) {
		FormEntity.StyleForm15 styleForm15 = null;
		if (netReader != null) {
			styleForm15 = new StyleForm15();
			styleForm15.id = netReader.readString();
			styleForm15.title = netReader.readString();
			styleForm15.subTitle = netReader.readString();
			styleForm15.img = netReader.readString();
			styleForm15.href = netReader.readString();
			styleForm15.author = netReader.readString();
			styleForm15.resID = netReader.readString() ;
			styleForm15.resType = netReader.readString() ;
			styleForm15.introduction = netReader.readString();
			styleForm15.tagCount = netReader.readInt();
			styleForm15.defaultSelCount = netReader.readInt();
			styleForm15.adminRecommendUrl = netReader.readString();
		}
		return styleForm15;
	}
	/**
	 * recordCount is read separately from the item count that follows, and the number of parsed
	 * users equals the item count, not recordCount.
	 */
	private FormEntity.StyleForm16 parseStyleForm16(NetReader netReader) {
		FormEntity.StyleForm16 styleForm16 = null;
		if (netReader != null) {
			styleForm16 = new StyleForm16();
			styleForm16.id = netReader.readString();
			styleForm16.href = netReader.readString();
			styleForm16.recordCount = netReader.readInt();
			int itemCount = netReader.readInt();
			// Zero leaves userItems null. Any other count creates the list, and a negative one
			// leaves it empty.
			if(itemCount!=0){
				styleForm16.userItems = new ArrayList<StyleForm16.ApproveUser>();
				for(int i = 0;i<itemCount;++i){
					netReader.recordBegin() ;
					FormEntity.StyleForm16.ApproveUser user = new FormEntity.StyleForm16.ApproveUser();
					user.title = netReader.readString() ;
					user.href = netReader.readString() ;
					user.isPrivate = BaseNdData.parseBoolean("" + netReader.readInt());
					styleForm16.userItems.add(user);
					netReader.recordEnd();
				}
			}
		}
		return styleForm16;
	}
	/**
	 * Twelve strings, then the hasUpVote flag decoded through BaseNdData.parseBoolean, then
	 * chapterID last.
	 */
	private FormEntity.StyleForm17 parseStyleForm17(NetReader netReader) {
		FormEntity.StyleForm17 styleForm17 = null;
		if (netReader != null) {
			styleForm17 = new StyleForm17();
			styleForm17.id = netReader.readString() ;
			styleForm17.title = netReader.readString() ;
			styleForm17.subTitle = netReader.readString() ;
			styleForm17.extendTitle = netReader.readString() ;
			styleForm17.content = netReader.readString() ;
			styleForm17.introduction = netReader.readString() ;
			styleForm17.menuTitle = netReader.readString() ;
			styleForm17.href = netReader.readString() ;
			styleForm17.img = netReader.readString() ;
			styleForm17.upCount = netReader.readString() ;
			styleForm17.msgCount = netReader.readString() ;
			styleForm17.rewardCoin = netReader.readString() ;
			styleForm17.hasUpVote =  BaseNdData.parseBoolean("" + netReader.readInt()) ;
			styleForm17.chapterID = netReader.readString() ;
		}
		
		return styleForm17;
		
	}
	
	/**
	 * Nine string fields come first, then the hasSort flag and showType as the last two fields.
	 */
	private FormEntity.StyleForm18 parseStyleForm18(NetReader netReader) {
		FormEntity.StyleForm18 styleForm18 = null ;
		if(netReader != null) {
			styleForm18 = new StyleForm18();
			styleForm18.id = netReader.readString();
			styleForm18.img = netReader.readString() ;
			styleForm18.title = netReader.readString();
			styleForm18.subTitle = netReader.readString();
			styleForm18.introduce = netReader.readString() ;
			styleForm18.rightInfo = netReader.readString() ;
			styleForm18.rightHref = netReader.readString();
			styleForm18.href = netReader.readString() ;
			styleForm18.hasSort = BaseNdData.parseBoolean("" + netReader.readInt()) ;
			styleForm18.showType = netReader.readInt();
		}
		
		return styleForm18;
	}
		
	/**
	 * resId is read as a 64-bit value and resType as a 32-bit int, both after the rightIsShow
	 * flag.
	 */
	private FormEntity.StyleForm20 parseStyleForm20(NetReader netReader) {
		FormEntity.StyleForm20 styleForm20 = null ;
		if(netReader != null) {
			styleForm20 = new StyleForm20() ;
			styleForm20.id = netReader.readString() ;
			styleForm20.left = netReader.readString() ;
			styleForm20.rightIsShow = BaseNdData.parseBoolean("" + netReader.readInt()) ;
			styleForm20.resId = netReader.readInt64();
			styleForm20.resType = netReader.readInt()  ;
		}
		
		return styleForm20 ;
	}
}
