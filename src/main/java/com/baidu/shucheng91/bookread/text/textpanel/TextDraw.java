/*
 * Draws a chapter's text as an Android view and turns touch input into scrolling, page turns, text
 * selection and Handler messages to the reading screen. It has two layouts, chosen by
 * ReadSettings.getPageMode(). In mode 0, pageBuffer is a deque of up to five laid-out pages
 * stacked vertically, and drawOffsetY moves through them; nextPage and prevPage append or prepend
 * pages and shift the offset so the text stays put. In mode 1, pageBuffer slots 0 to 4 hold
 * neighbouring pages with slot 2 on screen, and PageTurner plus a Scroller animate a curl between
 * slot 2 and slot 1 or 3. init must run before any paging call, and seekTo, setOffset or
 * setRefresh place the ChapterSource before PageBuilder builds pages. Drawing and page building
 * lock CharMetrics.class, and worker threads started here build pages in the background.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.PageBackground;
import com.baidu.shucheng91.bookread.text.readfile.PageLayout;
import com.baidu.shucheng91.bookread.text.textpanel.loader.CacheEntry;
import com.baidu.shucheng91.bookread.text.textpanel.loader.CacheManager;
import com.baidu.shucheng91.bookread.text.textpanel.loader.NetTextSource;
import com.baidu.shucheng91.bookread.text.textpanel.loader.PagingProvider;
import com.baidu.shucheng91.bookread.text.textpanel.page.Page;
import com.baidu.shucheng91.bookread.text.textpanel.page.PageBuilder;
import com.baidu.shucheng91.bookread.text.textpanel.page.PagePosition;
import com.baidu.shucheng91.bookread.text.textpanel.page.PageWindow;
import com.baidu.shucheng91.bookread.text.textpanel.page.TextPage;
import com.baidu.shucheng91.bookread.text.listen.TextSegments;
import com.baidu.shucheng91.bookread.text.listen.TtsPanelListener;
import com.baidu.shucheng91.bookread.text.listen.TtsPoint;
import com.baidu.shucheng91.bookread.text.listen.TtsShadowDrawer;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.common.PageCurlHelper;
import com.baidu.shucheng91.common.PageTurner;
import com.baidu.shucheng91.common.StatusBarHelper;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.BookRecord;
import com.baidu.shucheng91.favorite.model.ChapterPosition;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.setting.color.FontFolder;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.io.ChapterSource;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantLock;

public class TextDraw extends View implements GestureDetector.OnGestureListener {
    /**
     * Static switch read by onLongPress. When false, a long press neither starts a selection nor
     * opens a note for editing, but an active hold mode is still closed.
     */
    public static boolean longPressEnabled = true;
    /**
     * Height kept clear below the text. refreshMetrics subtracts it from screenHeight, and the
     * clip and bottom-strip rectangles use it. init overwrites it from PanelStatus, and as a
     * static it is shared by every instance.
     */
    public static int barHeight = PanelPainter.getDetailBarHeight();
    /**
     * States of a chapter-switch curl started by startTurn. FORWARD or BACKWARD hold while the
     * curl runs. computeScroll sets DONE once x crosses a third of the scroller's final x and
     * sends message 1 or 5, and resetSwitch returns to NONE. Any state other than NONE makes
     * onTouchEvent swallow every event, and DONE stops onDraw from drawing pages.
     */
    public static int SWITCH_NONE = 0;
    public static int SWITCH_FORWARD = 1;
    public static int SWITCH_BACKWARD = 2;
    public static int SWITCH_DONE = 3;
    /**
     * Static lock shared by all instances. updateCurrentPages copies the curl pages only when the
     * lock is free at that moment, and skips the copy otherwise instead of waiting.
     */
    public static ReentrantLock pageLock = new ReentrantLock();
    /**
     * Margins converted from dip once, when the class loads. Later changes in ReadSettings reach
     * these statics only if something assigns them again.
     */
    public static int paddingTopPx = AppUtils.dipToPx((float) ReadSettings.getInstance().getPaddingTop());
    public static int paddingLeftPx = AppUtils.dipToPx((float) ReadSettings.getInstance().getMarginLeft());
    public static int paddingRightPx = AppUtils.dipToPx((float) ReadSettings.getInstance().getMarginRight());
    public static int paddingBottomPx = AppUtils.dipToPx((float) ReadSettings.getInstance().getMarginBottom());
    /**
     * Eight dip in pixels. It is how far a move must go to stop the magnifier timer, the curl drag
     * threshold while that timer still runs, and the swipe distance in computeTurnType.
     */
    public static final int touchSlopPx = AppUtils.dipToPx(8.0F);
    private GestureDetector gestureDetector;
    private boolean brightShow;
    private boolean rollingShow;
    private boolean searchShow;
    private boolean keyWorkRequest;
    private TouchState touchState;
    /**
     * Boxed so it can be unset: isReady treats null as false. prepareDraw sets it to false before
     * it starts background layout.
     */
    Boolean ready;
    private SelectionMagnifier magnifier;
    PageWindow pageWindow;
    Scroller scroller;
    private String bookPath;
    private String bookId;
    private String readUrl;
    private String sourceKey;
    PageTurner pageTurner;
    /**
     * Pages that PageTurner.drawPage curls between. updateCurrentPages, startTurn and prepareTurn
     * write them, and they are volatile so writes made on other threads are seen by onDraw.
     */
    private volatile TextPage pageCurrent;
    private volatile TextPage pageAdjacent;
    /**
     * pageTurning is set once a move passes the curl threshold. turnDragged is set when a touch
     * starts outside the centre or the curl is dragged. Together they decide whether
     * drawSwitchPage runs the PageTurner and whether long presses and note taps are ignored.
     */
    boolean pageTurning;
    boolean turnDragged;
    /**
     * Checked by handleTouchUp before it calls startTurnAnimation. The close-overlay methods raise
     * it only for the length of their own flip call when curl is off.
     */
    boolean skipAnimation;
    /**
     * Direction code from PageTurner. 1 turns back and 2 turns forward. handleTouchUp accepts 65
     * and 66 from computeAction as a turn without flipping, and startTurnAnimation sends those
     * toward the second corner point.
     */
    private int turnType;
    int turnDirection;
    PageBuilder pageBuilder;
    private PagingProvider pagingProvider;
    /**
     * The chapter source's getCharsetCode(), read once in init and passed to the magnifier's
     * drawNoteHighlight in mode 1.
     */
    private int chapterCount;
    int ttsHeight;
    private TtsShadowDrawer ttsDrawer;
    TtsPanelListener ttsListener;
    private int lastWidth;
    private int lastHeight;
    /**
     * Page built by setRefresh at the current read location. While it is set, drawCachedPage draws
     * only this page. applyPending later moves it into the buffer and clears it.
     */
    private TextPage pendingPage;
    private Rect stateBarRect;
    private Rect paddingTopRect;
    ReadSettings settings;
    int textSize;
    int lineSpacing;
    int letterSpacing;
    boolean pageFull;
    /**
     * Monitor held while hasAdjacentPage reads slots 1 and 3, so the two reads belong together.
     */
    final byte[] lock = new byte[0];
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG. This paint measures and draws body text, and updatePaint
     * copies it to make the title paint.
     */
    Paint paint = new Paint(1);
    /**
     * Character index in the first paragraph where building starts. seekTo and setOffset set it,
     * and nextPage and prepareNextPage pass it to buildNextPage.
     */
    private int startCharOffset = 0;
    ChapterSource chapterSource = null;
    /**
     * Mode 0 scroll position: the y, below the top padding, at which the first buffered page is
     * drawn. Scrolling forward makes it more negative. Adding or recycling a page shifts it by
     * that page's height.
     */
    float drawOffsetY = 0.0f;
    /**
     * Both stay -1 until refreshMetrics runs. onDraw calls refreshMetrics while screenHeight is
     * still -1.
     */
    int viewWidth = -1;
    int screenHeight = -1;
    /**
     * Set after each draw. scrollByDelta and handleScroll drop deltas while it is false, unless a
     * refresh is running.
     */
    boolean drawDone = true;
    private Handler drawFinishHandler = null;
    Handler toolHandler = null;
    Handler initHandler = null;
    private Handler adjustHandler = null;
    /**
     * Bottom limit passed to PageBuilder and to built pages: screenHeight minus 2 in mode 0,
     * screenHeight itself in mode 1.
     */
    int pageBottom = -1;
    /** 5 pages **/
    RingBuffer<TextPage> pageBuffer = new RingBuffer<>(5);
    private CharMetrics charMetrics = null;
    /**
     * Mode 0: prevPage sets it when no earlier text exists, and backward scrolling then stops at
     * the first page's start y; nextPage clears it. Mode 1: layoutPage and finishCurl set it when
     * no earlier page can be built.
     */
    boolean dataEnd = false;
    /**
     * Set by setPercentInvalidate. The next finished draw that is not animating sends message 0 to
     * drawFinishHandler after 50 ms and clears it.
     */
    private boolean percentDirty = false;
    private String keywords = null;
    private ReadProgress readProgress = new ReadProgress(this);
    private ScrollAnimator scrollAnimator = new ScrollAnimator(this);
    /**
     * Set by onFling in mode 0. While it is set, canScroll reports busy and the middle tap zone in
     * handleTap does nothing. onDown and stopAnimation clear it.
     */
    boolean flinging = false;
    /**
     * Set while applyPending, updatePage or fillPage rebuild pages, so those calls do not nest.
     * nextPage clears it when it reaches the last page. It is volatile because worker threads and
     * the UI thread both read it.
     */
    volatile boolean refreshing = false;
    /**
     * Set through setHEshow. While it is set, a tap, a mode 1 release or a long press only sends
     * -1 and -5 and clears it.
     */
    private boolean holdMode = false;
    boolean atLastPage = false;
    /** Offset a line-aligned scroll of ScrollAnimator ends at. */
    int targetY;
    /** Cleared by ScrollAnimator once a scroll has ended while the app is in front. */
    boolean redrawPending = false;
    boolean waiting = false;
    int accumulatedHeight = 0;
    boolean animating = false;
    Context context = null;
    /**
     * Non-zero only after a View scroll. clearScroll and setOffset reset the view scroll and this
     * value together.
     */
    int scrollOffset = 0;
    /**
     * Changed only by toggleTopPanel and toggleBottomPanel. Taps, mode 1 releases and flings check
     * these flags and close an open panel first.
     */
    private boolean topPanelOpen = false;
    private boolean bottomPanelOpen = false;
    boolean magnifierTouch = false;
    private boolean showNote = false;
    private boolean longPressAllowed = true;
    private boolean noteEditing = false;
    private boolean popWndShowing = false;
    boolean popupShowing = false;
    private ArrayList<BookRecord> noteList = null;
    private ChapterPosition curNote = null;
    /**
     * turnStart is the point the curl was last moved from, reset on each accepted drag step.
     * downPoint is where the current touch began; computeTurnType uses it when curl is off.
     */
    private PointF turnStart = new PointF();
    private PointF downPoint = new PointF();
    /**
     * Previous result of computeTurnType, passed back in as its third argument so the last
     * direction affects how the next short drag is read.
     */
    private int swipeDirection = 0;
    /**
     * Indexes of the first and second buffer pages drawn by the last drawPageStack, or -1 when no
     * such page was drawn.
     */
    private int firstLine = -1;
    private int lastLine = -1;
    /**
     * Corners of the highlighted sentence in view coordinates, -1 when there is none.
     * findHighlight sets them, resetHighlight clears them, and the two highlight draw methods
     * paint the rows between them.
     */
    private float hlStartX = 0.0f;
    private float hlStartY = 0.0f;
    private float hlEndX = 0.0f;
    float hlEndY = 0.0f;
    /**
     * Y of the highlighted character's line. isHighlightBelowPage compares it with the bottom of
     * the text area.
     */
    private float touchY = 0.0f;
    /**
     * Set by init. When true, no source, scroller or builder exists, so onDraw only draws the
     * cache entry and the touch code skips the magnifier.
     */
    boolean cacheOnly = false;
    private boolean swipeCallbackEnabled = true;
    /**
     * Counts scroll steps in one direction, held between -2 and 2 by handleScroll. A page is
     * loaded only once the count passes 1 or -1, so a single small step does not start a load.
     */
    private int scrollAccel = 0;
    private boolean scaleMode = false;
    private Matrix scaleMatrix = null;
    private Bitmap scaleBitmap = null;
    /**
     * Time of the last prepareDraw. onLongPress ignores presses made within 1000 ms of it.
     */
    private long lastDrawTime = 0;
    private int switchState = TextDraw.SWITCH_NONE;
    /**
     * Blank pages made by startTurn when a slot is empty. recycleAll clears them.
     */
    private ArrayList<TextPage> pageList = null;
    /**
     * Size taken from the provider's start and end positions in init, with -1 meaning use the
     * display metrics. checkSizeChanged later replaces heightOverride with the measured height.
     */
    private int widthOverride = -1;
    private int heightOverride = -1;
    boolean drawBookCache = true;
    private boolean ttsShow = false;
    /**
     * Last position passed to findHighlight. A call with the same pair returns false without
     * searching.
     */
    private int highlightChar = -1;
    private long highlightOffset = -1;
    /**
     * canRefresh lets only one setRefresh run at a time, and a call made while it is false only
     * sets refreshPending. drawCachedPage reopens the gate after drawing the pending page and, if
     * a call was waiting, sends message 1 to reloadHandler.
     */
    private boolean canRefresh = true;
    boolean resetMetrics = false;
    private boolean refreshPending = false;
    Handler reloadHandler = new ReloadHandler(this);
    public boolean drawnOnce = false;
    /**
     * True from touch down until the first onScroll, so tryScrollBy is consulted only on the first
     * step of a gesture.
     */
    private boolean scrollPending = true;
    Handler scrollHandler = new ScrollHandler(this);
    private TextPanelView panelCallback = new PanelCallback(this);
    boolean ttsActive = false;
    private TtsPanelListener ttsPanelListener = new ScrollListener(this);

  public TextDraw(Context context) {
    super(context);
  }

  public TextDraw(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TextDraw(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * When false, drawCachedPage never draws the cache entry, but it still draws a pending page.
   */
  public void setDrawBookCacheState(boolean flag) {
    this.drawBookCache = flag;
  }

  /**
   * The view counts as not drawn yet, so its next complete draw clears waiting and sends 60633
   * again. With cacheOnly set, only the flag is stored: no chapter source, gesture detector,
   * scroller or page builder is created. Callers must not use the paging methods on an instance
   * set up this way.
   */
  public void init(Context context, PagingProvider provider, boolean cacheOnly) {
    this.context = context;
    this.settings = ReadSettings.getInstance();
    this.pageFull = false;
    this.drawnOnce = false;
    if (cacheOnly) {
      this.cacheOnly = cacheOnly;
    } else {
      // The source comes from the provider's current page. Here and wherever char offsets or
      // charset codes are read, it is cast to the library ChapterPosition type.
      this.chapterSource = provider.getCurrentPage().getReader();
      this.chapterCount = ((com.nd.android.pandareaderlib.io.ChapterPosition) this.chapterSource).getCharsetCode();
      this.gestureDetector = new GestureDetector(context, this);
      gestureDetector.setIsLongpressEnabled(true);
      setLongClickable(true);
      this.scroller = new Scroller(getContext());
      this.bookPath = provider.getCurrentPage().getPath();
      // Only a NetTextSource supplies a book id and read URL. For other providers both stay null,
      // and setBookNotes passes them to the query as null.
      if (provider instanceof NetTextSource) {
        com.baidu.shucheng91.bookread.db.BookRecord bookRecord = ((NetTextSource) provider).buildReadRecord();
        this.bookId = bookRecord.bookId;
        this.readUrl = bookRecord.readUrl;
      }
      this.sourceKey = provider.getCurrentPage().getSourceUrl();
      resetHighlight();
      this.swipeCallbackEnabled = true;
      this.touchState = new TouchState(context);
      this.widthOverride = provider.getStartPos();
      this.heightOverride = provider.getEndPos();
      barHeight = (int) PanelStatus.getInstance().getDetailBarHeight();
      this.magnifier = new SelectionMagnifier(this.panelCallback);
      setDrawingCacheEnabled(false);
      pageWindow = new PageWindow();
      pageWindow.setCache(pageBuffer);
      pageBuilder = new PageBuilder();
      // Must run before pageBuilder.init: it computes charMetrics, pageBottom and viewWidth, which
      // init passes to the builder.
      refreshMetrics();
      this.keywords = null;
      this.pagingProvider = provider;
      pageBuilder.init(pageWindow, charMetrics, paint, pageBottom, provider, viewWidth);
      // calcVisibleLines reads textSize, which updatePaint inside refreshMetrics has just set.
      PanelStatus.getInstance().setMode(calcVisibleLines());
      this.cacheOnly = cacheOnly;
      this.ttsDrawer = new TtsShadowDrawer(getContext());
      this.ttsDrawer.setListener(this.ttsPanelListener);
    }
  }

  /**
   * Returns touch input and page drawing to normal after a chapter switch. It also turns back on
   * the swipe callbacks that tryScrollBy checks.
   */
  public void resetSwitch() {
    this.switchState = SWITCH_NONE;
    this.swipeCallbackEnabled = true;
  }

  public int getChapterSwiterState() {
    return this.switchState;
  }

  /**
   * Leaving scale mode drops the bitmap and matrix, so the next entry takes a fresh page bitmap in
   * onDraw.
   */
  public void setScaleMode(boolean mode) {
    if (!mode) {
      scaleBitmap = null;
      scaleMatrix = null;
    }
    this.scaleMode = mode;
  }

  public void setScaleMatrix(Matrix matrix) {
    this.scaleMatrix = matrix;
  }

  public void clearScroll() {
    if (this.scrollOffset != 0) {
      scrollTo(0, 0);
      this.scrollOffset = 0;
    }
  }

  /**
   * Places the chapter source before layout. With position 0 it seeks to chapterOffset, or for -1
   * to getLength() - 60 (or to 0 for shorter sources). Otherwise it seeks to position and adjusts
   * the source offset with advance and retreat. The start character index is then computed into
   * startCharOffset, and updateMetrics resets the layout state.
   */
  public void seekTo(long chapterOffset, int startCharOffset, int position) {
    clearScroll();
    if (this.chapterSource.getReader() != null) {
      long charOffset;
      try {
        // Loads the page text first. Any exception from here on sets chapterSource to null and
        // returns, and onDraw then draws no pages because of the null check.
        this.pagingProvider.getCurrentPage().readText();
        if (position == 0) {
          if (chapterOffset == -1) {
            if (this.chapterSource.getLength() > 60) {
              this.chapterSource.seek(this.chapterSource.getLength() - 60, false);
              charOffset = 0;
            } else {
              this.chapterSource.seek(0, true);
              charOffset = 0;
            }
          } else {
            this.chapterSource.seek(chapterOffset, true);
            charOffset = 0;
          }
        } else {
          // After these adjustments, charOffset is the source offset reached. It is later combined
          // with position to compute the start character index.
          this.chapterSource.seek(position, true);
          this.chapterSource.advance();
          if (this.chapterSource.getOffset() != 0) {
            this.chapterSource.retreat();
          }
          if (this.chapterSource.getOffset() > position) {
            this.chapterSource.advance();
          }
          charOffset = this.chapterSource.getOffset();
        }
      } catch (Exception e2) {
        Logger.e(e2);
        this.chapterSource = null;
        return;
      }
      try {
        // An IOException here leaves startCharOffset unchanged, and updateMetrics still runs.
        if (chapterOffset == -1 && this.chapterSource.getLength() > 60) {
          this.startCharOffset = ((com.nd.android.pandareaderlib.io.ChapterPosition) this.chapterSource).getCharOffset(this.chapterSource.getOffset(), this.chapterSource.getLength() - 60);
        } else if (position == 0) {
          this.startCharOffset = startCharOffset;
        } else {
          this.startCharOffset = ((com.nd.android.pandareaderlib.io.ChapterPosition) this.chapterSource).getCharOffset(charOffset, position);
        }
      } catch (IOException e) {
        Logger.trace();
      }
      updateMetrics();
    }
  }

  /**
   * Resets page bitmaps and reads spacing and size from settings. textSize is scaledDensity *
   * (font offset + 12) + 0.5, truncated: at density 2 and offset 4 this gives 32.5, so 32. In mode
   * 1 it also sizes the PageTurner. The width is widthOverride or the display width. The height is
   * the last measured height, heightOverride or the display height, minus the estimated status bar
   * when not full screen.
   */
  public void updateMetrics() {
    this.pageFull = false;
    this.pageWindow.resetBitmaps();
    this.lineSpacing = this.settings.getLineSpacing();
    this.letterSpacing = this.settings.getLetterSpacing();
    this.textSize = Float.valueOf(getContext().getResources().getDisplayMetrics().scaledDensity * (this.settings.getFontSizeOffset() + 12) + 0.5f).intValue();
    this.drawOffsetY = 0.0f;
    updatePaint();
    if (this.settings.getPageMode() == 1) {
      int width;
      int height;
      if (this.widthOverride == -1) {
        width = this.context.getResources().getDisplayMetrics().widthPixels;
      } else {
        width = this.widthOverride;
      }
      if (this.lastHeight != 0) {
        height = this.lastHeight;
      } else if (this.heightOverride != -1) {
        height = this.heightOverride;
      } else {
        height = this.context.getResources().getDisplayMetrics().heightPixels;
      }
      if (!this.settings.isFullScreen()) {
        height -= StatusBarHelper.estimateHeightByDensity((Activity) this.context);
      }
      if (this.pageTurner == null) {
        this.pageTurner = new PageTurner(width, height);
      } else {
        this.pageTurner.setPageSize(width, height);
      }
    }
  }

  /**
   * Overrides View.getPaddingTop with the reading margin instead of the view's padding. Mode 1
   * reports 0 because its pages are drawn at the PageCurlHelper box top instead.
   */
  @Override
  public int getPaddingTop() {
    if (this.settings.getPageMode() == 1) {
      return 0;
    }
    return paddingTopPx;
  }

  public boolean isDataEnd() {
    return this.dataEnd;
  }

  /**
   * Difference between the y of the line at the current scroll position and the in-page offset of
   * that position. findHighlight subtracts it from drawOffsetY at the data end. Returns 0 if a
   * page lookup throws NullPointerException.
   */
  public float getFirstLineOffset() {
    float offset;
    try {
      PageLocation loc = locateOffset(this.drawOffsetY, true);
      offset = this.pageBuffer.getAt(loc.pageIndex).getYForLine(loc.offset, this.settings.getLineAdjust(), this.textSize + this.lineSpacing, this.textSize) - loc.offset;
    } catch (NullPointerException ne) {
      Logger.e(ne);
      offset = 0.0f;
    }
    return offset;
  }

  /**
   * Returns the view y of the line below the top visible one, or -1 when nothing is buffered or an
   * error occurs. It starts one line height above drawOffsetY, and getYForLine gives the line's y
   * in its page. The page heights above and drawOffsetY are then added back.
   */
  public float getNextLineOffset() {
    float lineY;
    try {
      if (this.pageBuffer != null && this.pageBuffer.size() != 0) {
        float currentY = this.drawOffsetY - this.textSize - this.lineSpacing - 1.0f;
        float accumPageY = 0.0f;
        int i = 0;
        // find the page holding the line below the current top
        for (; i < this.pageBuffer.size() && !(-(this.pageBuffer.getAt(i).getSpaceLeft((float) this.textSize) + accumPageY) < currentY); accumPageY += this.pageBuffer.getAt(i).getSpaceLeft((float) this.textSize), i++) {
        }
        // When isLineEndAt reports a line end at the top position, currentY is moved by the line
        // adjust before the lookup.
        if (this.pageBuffer.getAt(i).isLineEndAt((this.drawOffsetY - this.lineSpacing + accumPageY) * -1.0f, this.settings.getLineAdjust(), this.textSize + this.lineSpacing)) {
          currentY -= this.settings.getLineAdjust();
        }
        lineY = this.pageBuffer.getAt(i).getYForLine((currentY + accumPageY) * -1.0f, this.settings.getLineAdjust(), this.textSize + this.lineSpacing, this.textSize) + accumPageY + this.drawOffsetY;
        // With spacing of 3 or less, adds 4 - spacing px, plus 2 more for text of 50 px or above:
        // spacing 1 and size 50 adds 5.
        if (this.lineSpacing <= 3) {
          lineY += (float) (4 - this.lineSpacing);
          if (this.textSize >= 50) {
            lineY += 2.0f;
          }
        }
        // A result above three quarters of the text size is too near the top, so the lookup is
        // repeated with the line adjust taken off once more.
        if (lineY < this.textSize * 3 / 4) {
          float adjustedY = currentY - this.settings.getLineAdjust();
          lineY = this.pageBuffer.getAt(i).getYForLine((adjustedY + accumPageY) * -1.0f, this.settings.getLineAdjust(), this.textSize + this.lineSpacing, this.textSize) + accumPageY + this.drawOffsetY;
        }
      } else {
        lineY = -1.0f;
      }
    } catch (Exception e) {
      Logger.warn(e);
      lineY = -1.0f;
    }
    return lineY;
  }

  public int getLineHeight() {
    return this.textSize + this.lineSpacing;
  }

  public void resetHighlight() {
    this.hlStartX = -1.0f;
    this.hlStartY = -1.0f;
    this.hlEndX = -1.0f;
    this.hlEndY = -1.0f;
    this.highlightChar = -1;
  }

  /**
   * Also false while an animation, fling or page turn runs, so highlights are not drawn during
   * motion.
   */
  public boolean hasHighlight() {
    return canScroll() && this.hlStartX != -1.0f && this.hlStartY != -1.0f && this.hlEndX != -1.0f && this.hlEndY != -1.0f;
  }

  public float getDrawYStart() {
    return this.drawOffsetY;
  }

  public boolean canScroll() {
    return !this.animating && !this.flinging && !this.pageTurning;
  }

  public boolean isHighlightBelowPage() {
    return hasHighlight() && this.touchY >= this.screenHeight + getPaddingTop();
  }

  /**
   * Finds the buffered paragraph that starts at offset and sets the highlight rectangle to the
   * sentence around charIndex. Mode 0 walks every buffered page from drawOffsetY. Mode 1 walks
   * slots 2 to 4 from the curl box top plus the padding. Returns false while busy, for a repeated
   * position, when charIndex is past the text, or when no paragraph matches.
   */
  public boolean findHighlight(long offset, int charIndex) {
    if (!canScroll() || (this.highlightChar == charIndex && this.highlightOffset == offset)) {
      return false;
    }
    if (this.dataEnd && this.settings.getPageMode() == 0) {
      this.drawOffsetY -= getFirstLineOffset();
    }
    this.highlightChar = charIndex;
    this.highlightOffset = offset;
    long fgid = -1;
    TextPage pageBitmap = null;
    int pageCount;
    int pageIdx;
    float y;
    if (this.settings.getPageMode() == 0) {
      pageCount = this.pageBuffer.size();
      y = this.drawOffsetY;
      pageIdx = 0;
    } else {
      pageCount = 5;
      y = PageCurlHelper.getBoxBounds().top + getPaddingTop();
      pageIdx = 2;
    }
    for (; pageIdx < pageCount; pageIdx++) {
      if (this.pageBuffer != null) {
        if (this.settings.getPageMode() == 0) {
          pageBitmap = this.pageBuffer.getAt(pageIdx);
        } else {
          pageBitmap = this.pageBuffer.getSlot(pageIdx);
        }
      }
      if (pageBitmap == null || !pageBitmap.hasContent()) {
        break;
      }
      int linesPage = pageBitmap.getParagraphs().size();
      for (int k = 0; k < linesPage; k++) {
        PageLayout pl = (PageLayout) pageBitmap.getParagraphs().get(k);
        // A paragraph split over pages repeats its start offset, and fgid skips such repeats. A
        // part whose highlight line is 0 resets fgid, so the next part with the same offset is
        // still examined.
        if (fgid != pl.getStartOffset()) {
          fgid = pl.getStartOffset();
          if (pl.getHighlightLine() == 0) {
            fgid = -1;
          }
          if (pl.getStartOffset() == offset) {
            if (charIndex > pl.getText().length()) {
              Logger.trace();
              return false;
            }
            // In mode 0, y becomes drawOffsetY plus the heights of the pages above, so the values
            // below are view coordinates.
            if (this.settings.getPageMode() == 0) {
              y = getPagesHeight(pageIdx) + y;
            }
            int[] sentenceBounds = pl.getSentenceBounds(charIndex);
            this.hlStartX = pl.getNextCharWidth(sentenceBounds[0]);
            this.hlStartY = pageBitmap.getYForOffset(offset, pl.findLineIndex(sentenceBounds[0]), this.settings.getLineAdjust(), this.textSize + this.lineSpacing) + y;
            this.touchY = pageBitmap.getYForOffset(offset, pl.findLineIndex(charIndex), this.settings.getLineAdjust(), this.textSize + this.lineSpacing) + y;
            // A match on a later slot in mode 1 is off screen. touchY is pushed just below the
            // page so isHighlightBelowPage reports it as off the page.
            if (this.settings.getPageMode() == 1 && pageIdx > 2) {
              this.touchY = this.screenHeight + getPaddingTop() + 1;
            }
            // The end x is where the char after the sentence end begins. If that is -1, or lies
            // left of the end char because the sentence ends a line, the end char's measured width
            // is added to its start instead, capped at viewWidth.
            this.hlEndX = pl.getNextCharWidth(sentenceBounds[1] + 1);
            if (this.hlEndX == -1.0f || this.hlEndX < pl.getNextCharWidth(sentenceBounds[1])) {
              this.hlEndX = pl.getNextCharWidth(sentenceBounds[1]) + this.paint.measureText("" + pl.getText().charAt(sentenceBounds[1]));
              if (this.hlEndX >= this.viewWidth) {
                this.hlEndX = this.viewWidth;
              }
            }
            // hlEndY is the bottom of the sentence's last line: its top plus one line height.
            this.hlEndY = pageBitmap.getYForOffset(offset, pl.findLineIndex(sentenceBounds[1]), this.settings.getLineAdjust(), this.textSize + this.lineSpacing) + y + this.textSize + this.lineSpacing;
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Mode 0: empty only when nothing is buffered. Mode 1: empty when slot 2 is missing or has no
   * paragraphs.
   */
  public boolean isPagesEmpty() {
    if (this.pageBuffer == null) {
      return true;
    }
    if (this.settings.getPageMode() == 1 || this.pageBuffer.size() != 0) {
      return (this.settings.getPageMode() == 1 && (this.pageBuffer.getSlot(2) == null || this.pageBuffer.getSlot(2).getParagraphs() == null || this.pageBuffer.getSlot(2).getParagraphs().size() == 0)) ? true : false;
    } else {
      return true;
    }
  }

  public boolean fillTextSegments(TextSegments segments, TtsPoint range) {
    if (segments == null || this.pageBuffer == null || (this.settings.getPageMode() != 1 && this.pageBuffer.size() == 0)) {
      return false;
    }
    long startOffset;
    int lineStart;
    int firstPage;
    if (range != null) {
      if (this.settings.getPageMode() == 0) {
        PageLocation pos = locateOffset(this.drawOffsetY - 1.0f - range.getScrollOffset(), true);
        firstPage = pos.pageIndex;
        PagePosition bp = this.pageBuffer.getAt(firstPage).locatePosition(pos.offset, this.settings.getLineAdjust(), this.textSize + this.lineSpacing);
        PageLayout pl = (PageLayout) this.pageBuffer.getAt(firstPage).getParagraphs().get(bp.paragraphIndex);
        startOffset = pl.getStartOffset();
        lineStart = pl.getLineOffset(bp.lineIndex);
        segments.clear();
      } else {
        PagePosition bp = this.pageBuffer.getSlot(2).locatePosition(range.getPageY(), this.settings.getLineAdjust(), this.textSize + this.lineSpacing);
        PageLayout pl = (PageLayout) this.pageBuffer.getSlot(2).getParagraphs().get(bp.paragraphIndex);
        startOffset = pl.getStartOffset();
        lineStart = pl.getLineOffset(bp.lineIndex);
        segments.clear();
        firstPage = 0;
      }
    } else if (!segments.hasEntries()) {
      if (this.settings.getPageMode() == 0) {
        PageLocation pos = locateOffset(this.drawOffsetY - 1.0f, true);
        firstPage = pos.pageIndex;
        PagePosition bp = this.pageBuffer.getAt(firstPage).locatePosition(pos.offset, this.settings.getLineAdjust(), this.textSize + this.lineSpacing);
        PageLayout pl = (PageLayout) this.pageBuffer.getAt(firstPage).getParagraphs().get(bp.paragraphIndex);
        startOffset = pl.getStartOffset();
        lineStart = pl.getLineOffset(bp.lineIndex);
      } else {
        startOffset = ((PageLayout) this.pageBuffer.getSlot(2).getParagraphs().get(0)).getStartOffset();
        lineStart = ((PageLayout) this.pageBuffer.getSlot(2).getParagraphs().get(0)).getCurrentLineStart();
        firstPage = 0;
      }
    } else {
      startOffset = segments.getLastId();
      lineStart = segments.getLastEnd();
      segments.clear();
      firstPage = 0;
    }
    int charsAdded = 0;
    long lastStart = 0;
    int lastLine = 0;
    boolean done = false;
    int pageCount;
    if (this.settings.getPageMode() == 0) {
      pageCount = this.pageBuffer.size();
    } else {
      pageCount = 5;
      firstPage = 2;
    }
    for (int i = firstPage; !done && i < pageCount; i++) {
      TextPage pb;
      if (this.settings.getPageMode() == 0) {
        pb = this.pageBuffer.getAt(i);
      } else {
        pb = this.pageBuffer.getSlot(i);
        if (pb == null || !pb.hasContent()) {
          break;
        }
      }
      int n = pb.getParagraphs().size();
      for (int j = 0; !done && j < n; j++) {
        PageLayout pl = (PageLayout) pb.getParagraphs().get(j);
        int indent;
        // In mode 1 with indentation on, the first paragraph of a later slot that carries on the
        // previous slot's last paragraph gets indent 1, so one line is skipped. A carry-on means
        // the same start offset and a line number one less, or -1.
        if (this.settings.getPageMode() == 1 && this.settings.isIndentEnabled() && i != firstPage && j == 0 && lastStart == pl.getStartOffset() && (lastLine - 1 == pl.getCurrentLine() || lastLine == -1)) {
          indent = 1;
        } else {
          indent = 0;
        }
        if (pl.getStartOffset() >= startOffset && pl.getText().indexOf("\u001e") == -1 && pl.getLineCount() - pl.getCurrentLine() > indent) {
          if (j == n - 1) {
            lastStart = pl.getStartOffset();
            lastLine = pl.getHighlightLine();
          }
          if (lineStart == -1) {
            lineStart = pl.getLineOffset(indent + pl.getCurrentLine());
          }
          // A highlight line of -1 takes the paragraph to its end. Otherwise text stops at that
          // line's offset, and a lineStart already past it adds nothing.
          if (pl.getHighlightLine() == -1 || lineStart < pl.getLineOffset(pl.getHighlightLine())) {
            int lineEnd;
            // Once the total would pass 256, the chunk ends at the sentence start around the limit
            // and the walk stops. Example: 200 chars taken, lineStart 10 and 100 chars left give
            // 300, so the cut is the sentence start at index 66, or 66 itself if that start is not
            // after 10.
            if (pl.getRemainingChars(lineStart) + charsAdded > 256) {
              lineEnd = pl.getSentenceBounds(lineStart + 256 - charsAdded)[0];
              if (lineEnd <= lineStart) {
                lineEnd = lineStart + 256 - charsAdded;
              }
              done = true;
            } else if (pl.getHighlightLine() == -1) {
              lineEnd = pl.getText().length();
            } else {
              lineEnd = pl.getLineOffset(pl.getHighlightLine());
            }
            charsAdded += lineEnd - lineStart;
            if (lineStart < lineEnd) {
              // A span outside the text falls back to index 0 up to the text length minus 1.
              if (lineStart < 0 || lineEnd > pl.getText().length()) {
                lineStart = 0;
                lineEnd = pl.getText().length() - 1;
              }
              segments.append(pl.getStartOffset(), pl.getText().substring(lineStart, lineEnd), lineStart, lineEnd);
            }
            // Later paragraphs start from their own current line, so lineStart is reset after it
            // is used once.
            lineStart = -1;
          }
        }
      }
    }
    return segments.hasEntries();
  }

  /**
   * Rebinds the page builder to the current metrics and seeks the source to paraStart, passing
   * true when both positions are 0 and next otherwise. It then clears bitmaps, scroll and layout
   * state so the next draw builds from there. With inPara and a non-zero position, the start
   * character is computed from the source offset; otherwise charOffset is used as given. The
   * source is left alone while a refresh runs.
   */
  public void setOffset(long paraStart, int charOffset, boolean next, boolean inPara) {
    long j = paraStart;
    if (this.pageBuilder != null) {
      this.pageBuilder.init(this.pageWindow, this.charMetrics, this.paint, this.pageBottom, this.pagingProvider, this.viewWidth);
      if (this.chapterSource != null && !this.refreshing) {
        try {
          if (j == 0 && charOffset == 0) {
            this.chapterSource.seek(j, true);
          } else {
            this.chapterSource.seek(j, next);
          }
          this.pageWindow.resetBitmaps();
          if (this.scrollOffset != 0) {
            scrollTo(0, 0);
            this.scrollOffset = 0;
          }
          this.startCharOffset = charOffset;
          if (inPara && (j != 0 || charOffset != 0)) {
            this.startCharOffset = ((com.nd.android.pandareaderlib.io.ChapterPosition) this.chapterSource).getCharOffset(this.chapterSource.getOffset(), j);
          }
          this.pageFull = false;
          this.drawOffsetY = 0.0f;
        } catch (Exception e) {
          Logger.e(e);
        }
      }
    }
  }

  public void updateTextSize() {
    this.textSize = Float.valueOf(getContext().getResources().getDisplayMetrics().scaledDensity * (this.settings.getFontSizeOffset() + 12) + 0.5f).intValue();
    this.paint.setTextSize(this.textSize);
  }

  /**
   * The builder also receives the keyword again on every nextPage, prevPage and layoutPage call,
   * so it applies to every page built after this.
   */
  public void setKeywords(String keywords) {
    this.keywords = keywords;
    this.pageBuilder.setKeyword(keywords);
  }

  /**
   * The builder gets an empty string while the field becomes null. nextPage then passes that null
   * to the builder on later builds.
   */
  public void clearKeywords() {
    if (this.keywords != null) {
      this.keywords = null;
    }
    if (this.pageBuilder != null) {
      this.pageBuilder.setKeyword("");
    }
  }

  /**
   * Relayout of every buffered page after a font or spacing change. The ready flag is read before
   * stopRender and restored after layoutAll, because clearing the rendered text resets it.
   */
  public void reflowPages() {
    if (this.settings.getPageMode() == 0) {
      for (int i = 0; i < this.pageBuffer.size(); i++) {
        boolean ready = this.pageBuffer.getAt(i).isReady();
        this.pageBuffer.getAt(i).stopRender();
        if (this.pageBuffer.getAt(i).isTitlePresent()) {
          this.pageBuilder.layoutTitle(this.pageBuffer.getAt(i), this.pagingProvider.getPageCount());
        }
        this.pageBuffer.getAt(i).layoutAll(this.paint);
        this.pageBuffer.getAt(i).setLocked(ready);
        this.pageBuilder.drawMarks(this.pageBuffer.getAt(i), ((com.nd.android.pandareaderlib.io.ChapterPosition) this.chapterSource).getCharsetCode());
      }
      return;
    }
    for (int i2 = 0; i2 <= 4; i2++) {
      TextPage page = this.pageBuffer.getSlot(i2);
      if (page != null) {
        boolean ready2 = page.isReady();
        page.stopRender();
        if (page.isTitlePresent()) {
          this.pageBuilder.layoutTitle(page, this.pagingProvider.getPageCount());
        }
        page.layoutAll(this.paint);
        page.setLocked(ready2);
        if (!(this.pageBuilder == null || this.chapterSource == null)) {
          this.pageBuilder.drawMarks(page, ((com.nd.android.pandareaderlib.io.ChapterPosition) this.chapterSource).getCharsetCode());
        }
      }
    }
  }

  /**
   * Mode 1 visits slots 0 to 4 and mode 0 each buffered page, skipping empty entries.
   */
  public void clearMarks() {
    if (this.settings.getPageMode() == 1) {
      for (int i = 0; i <= 4; i++) {
        TextPage page = this.pageBuffer.getSlot(i);
        if (page != null) {
          page.clearMarks();
        }
      }
      return;
    }
    for (int i2 = 0; i2 < this.pageBuffer.size(); i2++) {
      TextPage page2 = this.pageBuffer.getAt(i2);
      if (page2 != null) {
        page2.clearMarks();
      }
    }
  }

  /**
   * Redraws favorite marks on each present page using the source's charset code, so chapterSource
   * must be set.
   */
  public void refreshMarks() {
    if (this.settings.getPageMode() == 1) {
      for (int i = 0; i <= 4; i++) {
        TextPage page = this.pageBuffer.getSlot(i);
        if (page != null) {
          this.pageBuilder.drawFavorites(page, ((com.nd.android.pandareaderlib.io.ChapterPosition) this.chapterSource).getCharsetCode());
        }
      }
      return;
    }
    for (int i2 = 0; i2 < this.pageBuffer.size(); i2++) {
      TextPage page2 = this.pageBuffer.getAt(i2);
      if (page2 != null) {
        this.pageBuilder.drawFavorites(page2, ((com.nd.android.pandareaderlib.io.ChapterPosition) this.chapterSource).getCharsetCode());
      }
    }
  }

  /**
   * Mode 1 reflows every slot. Mode 0 reflows only the current page and its two neighbours,
   * wrapping at the buffer ends: with 5 pages and current index 0, the previous is 4 and the next
   * is 1.
   */
  public void reflowBuffer() {
    if (this.settings.getPageMode() == 1) {
      reflowPages();
      return;
    }
    int cur = getCurPageIndex();
    int prev = cur - 1;
    if (prev < 0) {
      prev = this.pageBuffer.size() - 1;
    }
    int next = cur + 1;
    if (next > this.pageBuffer.size() - 1) {
      next = 0;
    }
    if (this.pageBuffer.getAt(cur) != null) {
      boolean ready = this.pageBuffer.getAt(cur).isReady();
      this.pageBuffer.getAt(cur).stopRender();
      if (this.pageBuffer.getAt(cur).isTitlePresent()) {
        this.pageBuilder.layoutTitle(this.pageBuffer.getAt(cur), this.pagingProvider.getPageCount());
      }
      this.pageBuffer.getAt(cur).layoutAll(this.paint);
      this.pageBuffer.getAt(cur).setLocked(ready);
      this.pageBuilder.drawMarks(this.pageBuffer.getAt(cur), ((com.nd.android.pandareaderlib.io.ChapterPosition) this.chapterSource).getCharsetCode());
    }
    if (this.pageBuffer.getAt(prev) != null) {
      boolean ready2 = this.pageBuffer.getAt(cur).isReady();
      this.pageBuffer.getAt(prev).stopRender();
      if (this.pageBuffer.getAt(prev).isTitlePresent()) {
        this.pageBuilder.layoutTitle(this.pageBuffer.getAt(prev), this.pagingProvider.getPageCount());
      }
      this.pageBuffer.getAt(prev).layoutAll(this.paint);
      this.pageBuffer.getAt(prev).setLocked(ready2);
      this.pageBuilder.drawMarks(this.pageBuffer.getAt(prev), ((com.nd.android.pandareaderlib.io.ChapterPosition) this.chapterSource).getCharsetCode());
    }
    if (this.pageBuffer.getAt(next) != null) {
      boolean ready3 = this.pageBuffer.getAt(cur).isReady();
      this.pageBuffer.getAt(next).stopRender();
      if (this.pageBuffer.getAt(next).isTitlePresent()) {
        this.pageBuilder.layoutTitle(this.pageBuffer.getAt(next), this.pagingProvider.getPageCount());
      }
      this.pageBuffer.getAt(next).layoutAll(this.paint);
      this.pageBuffer.getAt(next).setLocked(ready3);
      this.pageBuilder.drawMarks(this.pageBuffer.getAt(next), ((com.nd.android.pandareaderlib.io.ChapterPosition) this.chapterSource).getCharsetCode());
    }
  }

  /**
   * Starts a LayoutThread that builds pages in the background, and stamps lastDrawTime so
   * onLongPress ignores presses for the next second.
   */
  public void prepareDraw(Canvas canvas) {
    this.ready = false;
    this.lastDrawTime = System.currentTimeMillis();
    this.magnifier.stopTimer();
    this.magnifierTouch = false;
    new LayoutThread(this).start();
  }

  /**
   * Estimates how many lines fit once the header, detail bar, padding and title spacing are taken
   * off, capped at 3. Example: height 1920, header 100, bar 100, margins 40 and 40, mode 1, text
   * 48 at title scale 1.5, full screen. That gives (int)(1546.4) - 48 = 1498, and 1498 / (72 + 10
   * spacing) is 18, capped to 3.
   */
  private int calcVisibleLines() {
    DisplayMetrics dm = getResources().getDisplayMetrics();
    float titleTextScale = getTitleTextScale();
    int visible = (int) (dm.heightPixels - PanelStatus.getInstance().getHeaderHeight() - PanelStatus.getInstance().getDetailBarHeight() - paddingTopPx
        - (this.settings.getPageMode() == 0 ? AppUtils.dipToPx(10.0f) : 0) - paddingBottomPx - this.textSize * titleTextScale * 0.4f
        - this.textSize * titleTextScale * 0.9f) - this.textSize;
    int lines = (int) ((!this.settings.isFullScreen() ? visible - StatusBarHelper.estimateHeightByDensity((Activity) this.context) : visible) / (this.textSize * titleTextScale + this.lineSpacing));
    return lines > 3 ? 3 : lines;
  }

  /**
   * For a curl, current is slot 2 and adjacent is slot 1 for turn type 1 or slot 3 for type 2.
   * Other types leave pageAdjacent as it was.
   */
  private void updateCurrentPages() {
    if (!pageLock.isLocked()) {
      pageLock.lock();
      try {
        if (this.turnType == 1) {
          this.pageAdjacent = this.pageBuffer.getSlot(1);
        } else if (this.turnType == 2) {
          this.pageAdjacent = this.pageBuffer.getSlot(3);
        }
        this.pageCurrent = this.pageBuffer.getSlot(2);
      } catch (Exception e) {
        Logger.e(e);
      } finally {
        pageLock.unlock();
      }
    }
  }

  /**
   * Mode 0 highlight: one translucent rectangle per line between hlStartY and hlEndY. The first
   * row starts at hlStartX and later rows at the left margin. Rows within 5 px above the top snap
   * to it, rows further up are skipped, drawing stops below the text area, and the last row ends
   * at hlEndX. Start 100, end 280 and line height 60 give 3 rows.
   */
  private void drawHighlightRows(Canvas canvas) {
    if (hasHighlight()) {
      Paint hlPaint = new Paint();
      hlPaint.setColor(ApplicationInit.getHighlightColors()[ReadSettings.getInstance().getHighlightColorIndex()]);
      hlPaint.setAlpha(150);
      Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
      float lineH = fontMetrics.bottom - fontMetrics.top;
      int lineCount = (int) (this.hlEndY - this.hlStartY) / (this.textSize + this.lineSpacing);
      // Row height is text size plus half the spacing, in int division: spacing 5 adds 2.
      float lineH2 = this.textSize + this.lineSpacing / 2;
      float startX = this.hlStartX;
      float startY = this.hlStartY + getPaddingTop() + (lineH - this.textSize) / 2.0f;
      float endX = this.viewWidth - paddingRightPx;
      for (int i = 0; i < lineCount; i++) {
        if (startY < getPaddingTop() && startY > getPaddingTop() - 5) {
          startY = getPaddingTop();
        } else {
          if (startY < getPaddingTop()) {
            startY = this.textSize + this.lineSpacing + startY;
            startX = paddingLeftPx;
            continue;
          }
          if (startY >= this.screenHeight + getPaddingTop()) {
            return;
          }
          if (startY + lineH2 > this.screenHeight + getPaddingTop()) {
            lineH2 = this.screenHeight + getPaddingTop() - startY;
          }
        }
        if (i == lineCount - 1) {
          endX = this.hlEndX;
        }
        if (endX > this.viewWidth - paddingRightPx) {
          endX = this.viewWidth - paddingRightPx;
        }
        canvas.drawRect(startX - 2.0f, startY, endX, startY + lineH2, hlPaint);
        startX = paddingLeftPx;
        startY = this.textSize + this.lineSpacing + startY;
      }
    }
  }

  /**
   * Mode 1 variant: opaque colour, shifted by the curl box's left inset, and rows stop once text
   * would pass pageBottom plus the box top.
   */
  private void drawHighlightColumns(Canvas canvas) {
    if (hasHighlight()) {
      Paint hlPaint = new Paint();
      hlPaint.setColor(ApplicationInit.getHighlightColors()[ReadSettings.getInstance().getHighlightColorIndex()]);
      Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
      float lineH = fontMetrics.bottom - fontMetrics.top;
      int lineCount = (int) (this.hlEndY - this.hlStartY) / (this.textSize + this.lineSpacing);
      // When the row count's fraction is above 0.999, one row is added, so float error such as
      // 2.9995 still gives 3 rows.
      if ((this.hlEndY - this.hlStartY) / (this.textSize + this.lineSpacing) % 1.0f > 0.999) {
        lineCount++;
      }
      float lineH2 = this.textSize + this.lineSpacing / 2;
      float startX = this.hlStartX - this.letterSpacing;
      float startY = this.hlStartY + (lineH - this.textSize) / 2.0f;
      float endX = this.viewWidth + PageCurlHelper.getBoxBounds().left - paddingRightPx;
      float top = getPaddingTop();
      // In mode 1 the top boundary moves down by slot 2's start y and the header height.
      if (this.settings.getPageMode() == 1 && this.pageBuffer.getSlot(2) != null) {
        top = this.pageBuffer.getSlot(2).getStartY() + PanelStatus.getInstance().getHeaderHeight() + top;
      }
      for (int i = 0; i < lineCount; i++) {
        float rowH = this.textSize + this.lineSpacing / 2;
        if (startY < top && startY > top - 5.0f) {
          startY = 0.0f;
        } else {
          if (startY < top) {
            startY = this.textSize + this.lineSpacing + startY;
            startX = 0.0f;
            continue;
          }
          if (startY >= this.screenHeight || this.textSize + startY > this.pageBottom + PageCurlHelper.getBoxBounds().top) {
            return;
          }
        }
        if (i == lineCount - 1) {
          endX = this.hlEndX + PageCurlHelper.getBoxBounds().left;
        }
        if (endX > this.viewWidth + PageCurlHelper.getBoxBounds().left - paddingRightPx) {
          endX = this.viewWidth + PageCurlHelper.getBoxBounds().left - paddingRightPx;
        }
        if (startX < paddingLeftPx + PageCurlHelper.getBoxBounds().left - 2) {
          startX = paddingLeftPx + PageCurlHelper.getBoxBounds().left - 2;
        }
        canvas.drawRect(startX, startY, endX, rowH + startY, hlPaint);
        startX = paddingLeftPx + PageCurlHelper.getBoxBounds().left - 2;
        if (startX > this.letterSpacing) {
          startX -= (float) this.letterSpacing;
        }
        startY = this.textSize + this.lineSpacing + startY;
      }
    }
  }

  /**
   * Finds the paragraph at view y and returns its title flag, remaining height and last-line mode
   * as a PageSpacing. Returns null when no page or paragraph is there. The paragraph index is
   * clamped to the page's last paragraph.
   */
  PageSpacing getTextAt(float y) {
    if (this.pageBuffer == null) {
      return null;
    }
    int lineIdx = 0;
    PageLayout pl;
    if (ReadSettings.getInstance().getPageMode() == 0) {
      PageLocation pos = locateOffset(y, false);
      TextPage page = this.pageBuffer.getAt(pos.pageIndex);
      if (page == null || page.getParagraphs() == null || page.getParagraphs().size() == 0) {
        return null;
      }
      if (pos.pageIndex > this.pageBuffer.size()) {
        return null;
      }
      if (page == null || page.getParagraphs() == null) {
        return null;
      }
      if (page.getParagraphs().size() == 0 && pos.pageIndex != 0) {
        page = this.pageBuffer.getAt(pos.pageIndex - 1);
      }
      int found = page.locatePosition(pos.offset, this.settings.getLineAdjust(), this.textSize + this.lineSpacing).paragraphIndex;
      if (found >= 0) {
        lineIdx = found;
      }
      int index = lineIdx >= page.getParagraphs().size() ? page.getParagraphs().size() - 1 : lineIdx;
      pl = (PageLayout) page.getParagraphs().get(index);
    } else {
      float y2 = y - getPaddingTop();
      TextPage page = this.pageBuffer.getSlot(2);
      if (page == null || page.getParagraphs() == null || page.getParagraphs().size() == 0) {
        return null;
      }
      int found = page.locatePosition(y2, this.settings.getLineAdjust(), this.textSize + this.lineSpacing).paragraphIndex;
      if (found >= 0) {
        lineIdx = found;
      }
      int index = lineIdx >= page.getParagraphs().size() ? page.getParagraphs().size() - 1 : lineIdx;
      pl = (PageLayout) page.getParagraphs().get(index);
    }
    if (pl == null) {
      return null;
    }
    return new PageSpacing(this, pl.hasTitle(), pl.getRemainingHeight(), pl.getLastLineMode());
  }

  /**
   * screenHeight is the usable text height: measured height, else heightOverride, else the display
   * height, minus the bar, top padding and bottom margin. The status bar is also taken off when
   * not full screen. Example: 1920 - 100 - 40 - 40 - 60 = 1680. One device model string takes off
   * a further 60 px, or 29 in full screen.
   */
  final void refreshMetrics() {
    updatePaint();
    DisplayMetrics dm = getResources().getDisplayMetrics();
    Rect cr = PageCurlHelper.getBoxBounds();
    this.screenHeight = (this.lastHeight != 0 ? this.lastHeight : this.heightOverride != -1 ? this.heightOverride : this.context.getResources().getDisplayMetrics().heightPixels) - barHeight - getPaddingTop()
        - paddingBottomPx;
    if (!this.settings.isFullScreen()) {
      this.screenHeight -= StatusBarHelper.getHeight((Activity) this.context);
      if (Build.MODEL.equals("Kindle Fire")) {
        this.screenHeight -= 60;
      }
    } else if (Build.MODEL.equals("Kindle Fire")) {
      this.screenHeight -= 29;
    }
    if (this.settings.getPageMode() == 0) {
      this.viewWidth = this.widthOverride == -1 ? dm.widthPixels : this.widthOverride;
      this.pageBottom = this.screenHeight - 2;
    } else {
      // Mode 1 narrows the width by the curl box's left and right insets.
      this.viewWidth = (this.widthOverride == -1 ? dm.widthPixels : this.widthOverride) - cr.left - cr.right;
      this.pageBottom = this.screenHeight;
    }
    // CharMetrics is rebuilt from the paint, which is why updatePaint runs first.
    this.charMetrics = new CharMetrics(this.paint, this.viewWidth, this.settings.getLetterSpacing());
    updateStateBarRect();
    updatePaddingTopRect();
  }

  private void setupPaint() {
    this.paint.setSubpixelText(true);
    this.paint.setAntiAlias(true);
  }

  public void updatePaintColor() {
    this.paint.setColor(this.settings.getTextColor());
    Paint titlePaint = PanelStatus.getInstance().getPaint();
    if (titlePaint != null) {
      titlePaint.setColor(this.settings.getTextColor());
    }
  }

  /**
   * Applies size, colour, typeface, fake bold and skew from settings, where a non-null bold or
   * skew setting means on. It then stores a copy scaled by getTitleTextScale as the shared title
   * paint in PanelStatus.
   */
  public void updatePaint() {
    this.textSize = Float.valueOf(getContext().getResources().getDisplayMetrics().scaledDensity * (this.settings.getFontSizeOffset() + 12) + 0.5f).intValue();
    this.paint.setTextSize(this.textSize);
    this.paint.setSubpixelText(true);
    this.paint.setStrokeWidth(1.0f);
    this.paint.setColor(this.settings.getTextColor());
    this.paint.setTypeface(FontFolder.loadTypeface(this.settings.getFontName()));
    if (this.settings.getBoldFont() != null) {
      this.paint.setFakeBoldText(true);
    } else {
      this.paint.setFakeBoldText(false);
    }
    if (this.settings.getSkewFont() != null) {
      this.paint.setTextSkewX(-0.3f);
    } else {
      this.paint.setTextSkewX(0.0f);
    }
    float titleScale = getTitleTextScale();
    Paint titlePaint = new Paint(this.paint);
    titlePaint.setTextSize((int) (titleScale * this.textSize));
    PanelStatus.getInstance().setPaint(titlePaint);
  }

  /**
   * Titles are 1.5 times the body size. When (offset + 12) * 1.5 exceeds 60 (for example offset 30
   * gives 63), the title size comes from 60 sp and the scale is that size divided by textSize.
   */
  public float getTitleTextScale() {
    if ((this.settings.getFontSizeOffset() + 12) * 1.5 > 60.0) {
      return Float.valueOf(ApplicationInit.baseContext.getResources().getDisplayMetrics().scaledDensity * 60.0f + 0.5f).intValue() / this.textSize;
    }
    return 1.5f;
  }

  public final boolean isSelecting() {
    return this.magnifier == null ? false : this.magnifier.getSelecting();
  }

  /**
   * On a new non-zero size, records it and makes the height the override for later metrics. If the
   * shared background bitmap exists with a different size, it is recreated.
   */
  private void checkSizeChanged() {
    int height = getHeight();
    int width = getWidth();
    if (width != 0 && height != 0 && (width != this.lastWidth || height != this.lastHeight)) {
      this.lastHeight = height;
      this.lastWidth = width;
      this.heightOverride = this.lastHeight;
      PageBackground binst = PageBackground.getInstance();
      Bitmap bitmap = binst.getPageBitmap();
      if (bitmap != null && (bitmap.getHeight() != this.lastHeight || bitmap.getWidth() != this.lastWidth)) {
        binst.createPageBitmap(getContext(), this.lastWidth, this.lastHeight);
      }
    }
  }

  /**
   * Draws the background, then a pending or cached page. If neither stops it and no switch has
   * finished, it draws the text pages. With no pages yet it starts layout, or retries in 100 ms
   * during a refresh. Otherwise it draws highlights and selection first, then the pages inside the
   * CharMetrics lock shared with page building. In mode 0 it then repaints the top padding and
   * bottom strip with background over any text there.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    checkSizeChanged();
    setupPaint();
    Logger.e("on draw begin ... ");
    // -1 and -16777216 are opaque white and black. The bitmap is rotated 270 degrees when the
    // canvas is wider than tall.
    if (this.scaleMode && this.scaleMatrix != null) {
      if (this.settings.isDayMode()) {
        canvas.drawColor(-1);
      } else {
        canvas.drawColor(-16777216);
      }
      if (this.scaleBitmap == null) {
        this.scaleBitmap = PageBackground.getInstance().getPageBitmap();
      }
      if (!BitmapUtils.isBitmapNullOrRecycled(this.scaleBitmap)) {
        canvas.save();
        if (canvas.getWidth() > canvas.getHeight()) {
          canvas.rotate(270.0f, this.scaleBitmap.getWidth() / 2, this.scaleBitmap.getWidth() / 2);
        }
        canvas.drawBitmap(this.scaleBitmap, this.scaleMatrix, this.paint);
        canvas.restore();
      }
    } else {
      PageBackground.getInstance().drawPage(canvas);
      if (!drawCachedPage(canvas) && !this.cacheOnly && this.switchState != SWITCH_DONE) {
        boolean switching;
        // During a switch with both curl pages set, drawing goes on even without a buffer or
        // source.
        if (this.switchState != SWITCH_FORWARD && this.switchState != SWITCH_BACKWARD || this.pageCurrent == null || this.pageAdjacent == null) {
          if (this.pageBuffer == null || this.chapterSource == null || this.switchState == SWITCH_DONE) {
            return;
          }
          switching = false;
        } else {
          switching = true;
        }
        if (this.screenHeight == -1 || this.charMetrics == null) {
          refreshMetrics();
        }
        if (isPageEmpty() && !this.pageFull) {
          if (this.refreshing) {
            postInvalidateDelayed(100);
          } else {
            prepareDraw(canvas);
          }
          this.drawDone = true;
        } else if (!switching && isPageEmpty()) {
          this.drawDone = true;
        } else {
          if (hasHighlight()) {
            if (this.settings.getPageMode() == 0) {
              drawHighlightRows(canvas);
            } else {
              drawHighlightColumns(canvas);
            }
            if (this.ttsActive) {
              this.ttsDrawer.drawShadow(canvas, this.ttsHeight);
            }
          }
          if (isSelecting()) {
            if (this.settings.getPageMode() == 0) {
              this.magnifier.drawSelectionHighlight(canvas);
            } else {
              this.magnifier.drawNoteHighlight(canvas, this.chapterCount);
            }
          }
          synchronized (CharMetrics.class) {
            if (this.settings.getPageMode() == 0) {
              drawPageStack(canvas);
            } else {
              drawSwitchPage(canvas);
            }
          }
          if (this.settings.getPageMode() == 0) {
            if (paddingTopPx != 0) {
              PageBackground.getInstance().drawPageRegion(canvas, getPaddingTopBarRect());
            }
            PageBackground.getInstance().drawPageRegion(canvas, getStateBarRect());
          }
          this.drawDone = true;
          // The percent notification waits while animating, so it is sent after the final frame.
          if (this.percentDirty && !this.animating) {
            this.drawFinishHandler.sendEmptyMessageDelayed(0, 50);
            this.percentDirty = false;
          }
          if (!this.drawnOnce) {
            Logger.e("draw complete ... ");
            this.waiting = false;
            this.initHandler.sendEmptyMessage(60633);
            this.drawnOnce = true;
          }
          Logger.e("draw end ...");
        }
      }
    }
  }

  /**
   * Rebuilds the page at the current location after a settings change, without touching the
   * buffer. It seeks to the read location and builds into pendingPage, which onDraw shows at once
   * and applyPending later installs. Only one call runs at a time. A call made during another only
   * sets refreshPending, and drawCachedPage replays it through reloadHandler.
   */
  public void setRefresh(boolean reset) {
    synchronized (this) {
      this.resetMetrics = reset;
      if (this.canRefresh) {
        this.canRefresh = false;
      } else {
        this.refreshPending = true;
        return;
      }
    }
    this.lineSpacing = this.settings.getLineSpacing();
    this.letterSpacing = this.settings.getLetterSpacing();
    try {
      if (this.resetMetrics) {
        CharMetrics.clearCache();
        updateTextSize();
      }
      this.pageBuilder.init(this.pageWindow, this.charMetrics, this.paint, this.pageBottom, this.pagingProvider, this.viewWidth);
      // A page left from an earlier refresh is handed to the window as its current page before a
      // new one is built.
      if (this.pendingPage != null) {
        this.pageWindow.setCurrentPage(this.pendingPage);
        this.pendingPage = null;
      }
      if (this.settings.getPageMode() == 0) {
        this.chapterSource.seek(getReadLocation(), true);
        this.pendingPage = this.pageBuilder.buildNextPage(getHeight(), this.pagingProvider.getPageCount(), null, getIndex());
      } else {
        this.chapterSource.seek(getShowLocation_h(), true);
        this.pendingPage = this.pageBuilder.buildNextPage(getHeight(), this.pagingProvider.getPageCount(), null, getIndex_h());
      }
      invalidate();
    } catch (IOException e) {
      e.printStackTrace();
      synchronized (this) {
        this.canRefresh = true;
      }
    }
  }

  /**
   * Mode 1: the pending page goes into slot 2, slots 3 and 4 are built forward, and slots 1 and 0
   * backward. Mode 0: the buffer is reset to the pending page, two pages are appended and two
   * prepended. prevPage lowers drawOffsetY by each added height, so the pending page stays at the
   * top. refreshing is held for the whole rebuild.
   */
  public synchronized void applyPending() {
    if (this.pendingPage != null) {
      this.refreshing = true;
      if (this.settings.getPageMode() == 1) {
        this.pageBuffer.setSlot(this.pendingPage, 2);
        prepareNextPage(2);
        prepareNextPage(3);
      } else {
        this.pageBuffer.clear();
        this.drawOffsetY = 0.0f;
        this.accumulatedHeight = 0;
        this.pageFull = false;
        this.pageBuffer.addLast(this.pendingPage);
        nextPage();
        nextPage();
      }
      if (this.settings.getPageMode() == 0) {
        prevPage();
        prevPage();
      } else {
        layoutPage(2);
        layoutPage(1);
      }
      this.refreshing = false;
      this.pendingPage = null;
      this.resetMetrics = false;
    }
  }

  public boolean isDrawBookCache() {
    return this.drawBookCache;
  }

  public boolean hasPendingPage() {
    return this.pendingPage != null;
  }

  /**
   * Returns true only after drawing a pending page. The cache branch draws the saved page and
   * still returns false, so onDraw goes on. The cache is used only when drawing it is enabled, the
   * view is cache-only or has no pages and is not full, and the entry's path matches bookPath when
   * one is set.
   */
  private boolean drawCachedPage(Canvas canvas) {
    if (this.pendingPage != null) {
      if (this.settings.isBitmapMode()) {
        this.pendingPage.drawPage(canvas, paddingTopPx, this.paint);
      } else {
        Rect cr = PageCurlHelper.getBoxBounds();
        this.pendingPage.drawPage(canvas, PageCurlHelper.clampDistance(cr.left), cr.top, this.paint);
      }
      if (!this.canRefresh) {
        this.canRefresh = true;
        if (this.refreshPending) {
          this.reloadHandler.sendEmptyMessage(1);
          this.refreshPending = false;
        }
      }
      return true;
    } else if (!this.drawBookCache || (!this.cacheOnly && (!isPageEmpty() || this.pageFull))) {
      return false;
    } else {
      CacheEntry ce = CacheManager.getInstance().getCurrentEntry();
      if (ce == null || !ce.hasCacheFile() || (!TextUtils.isEmpty(this.bookPath) && !ce.getInfo().getPath().equals(this.bookPath))) {
        return false;
      }
      Page page = ce.getInfo().getPageData();
      if (page == null) {
        return false;
      }
      Rect cr = PageCurlHelper.getBoxBounds();
      Logger.e("draw cache ... ");
      // The first cache draw counts as the first draw: it hides the wait indicator and sends
      // 60633, so content appears before layout has built any page.
      if (!this.drawnOnce) {
        ((BaseActivity) this.context).hideWaiting();
        Logger.e("draw cache hide ... ");
        this.drawnOnce = true;
        this.initHandler.sendEmptyMessage(60633);
        updatePaint();
        if (ce.getInfo().isLoaded()) {
          PanelStatus.getInstance().setTextPositions(ce.getInfo().getEncoding(), ce.getInfo().getCharWidths());
        }
      }
      if (this.settings.isBitmapMode()) {
        page.drawAt(canvas, paddingTopPx, this.paint, ce.getInfo().isLoaded());
      } else {
        page.drawPage(canvas, PageCurlHelper.clampDistance(cr.left), cr.top, this.paint, ce.getInfo().isLoaded(), null);
      }
      return false;
    }
  }

  private Rect getStateBarRect() {
    if (this.stateBarRect == null) {
      updateStateBarRect();
    }
    return this.stateBarRect;
  }

  private Rect getPaddingTopBarRect() {
    if (this.paddingTopRect == null) {
      updatePaddingTopRect();
    }
    return this.paddingTopRect;
  }

  /**
   * Strip from the bottom of the text to the bottom of the display, in display coordinates. onDraw
   * repaints it with background.
   */
  private void updateStateBarRect() {
    DisplayMetrics dm = getResources().getDisplayMetrics();
    int top = (dm.heightPixels - barHeight) - paddingBottomPx;
    if (!this.settings.isFullScreen()) {
      top -= StatusBarHelper.estimateHeightByDensity((Activity) this.context);
    }
    this.stateBarRect = new Rect(0, top, dm.widthPixels, dm.heightPixels);
  }

  private void updatePaddingTopRect() {
    DisplayMetrics dm = getResources().getDisplayMetrics();
    this.paddingTopRect = new Rect(0, 0, dm.widthPixels, paddingTopPx);
  }

  /**
   * Draws mode 0 pages stacked from drawOffsetY, clipped above the bar, and stops once the filled
   * height reaches screenHeight. Each page's drawing flag records whether its top lies between 0
   * and twice the full height. This is set for the pages after the stop as well.
   */
  private void drawPageStack(Canvas canvas) {
    canvas.save();
    canvas.clipRect(0, 0, this.viewWidth, this.lastHeight - barHeight);
    int visBottom = (this.screenHeight + barHeight) * 2;
    float currentPosY = 0.0f;
    float actualHeight = 0.0f;
    this.firstLine = -1;
    this.lastLine = -1;
    int i = 0;
    while (i < 5) {
      if (this.pageBuffer.getAt(i) == null) {
        for (int j = i + 1; j < 5; j++) {
          if (this.pageBuffer.getAt(j) != null) {
            float h = this.pageBuffer.getAt(j).getSpaceLeft((float) this.textSize);
            if (this.drawOffsetY + actualHeight < 0.0f || this.drawOffsetY + actualHeight > ((float) visBottom)) {
              this.pageBuffer.getAt(j).setDrawing(false);
            } else {
              this.pageBuffer.getAt(j).setDrawing(true);
            }
            actualHeight += h;
          }
        }
        break;
      }
      float h2 = this.pageBuffer.getAt(i).getSpaceLeft((float) this.textSize);
      // A page is drawn only when its bottom lies below the top edge, that is, when drawOffsetY >
      // -(heights above + its height).
      if (this.drawOffsetY > -(actualHeight + h2)) {
        this.pageBuffer.getAt(i).drawPage(canvas, this.drawOffsetY + actualHeight + paddingTopPx, this.paint);
        if (this.drawOffsetY + actualHeight < 0.0f || this.drawOffsetY + actualHeight > ((float) visBottom)) {
          this.pageBuffer.getAt(i).setDrawing(false);
        } else {
          this.pageBuffer.getAt(i).setDrawing(true);
        }
        // For the page crossing the top edge, only its visible part counts toward the filled
        // height: offset -300 with an 800 px page adds 500.
        if (this.drawOffsetY + actualHeight < 0.01) {
          currentPosY = this.pageBuffer.getAt(i).getSpaceLeft((float) this.textSize) + (this.drawOffsetY + actualHeight) + currentPosY;
        } else {
          currentPosY = this.pageBuffer.getAt(i).getSpaceLeft((float) this.textSize) + currentPosY;
        }
        if (this.firstLine == -1) {
          this.firstLine = i;
        } else if (this.lastLine == -1) {
          this.lastLine = i;
        }
      } else if (this.drawOffsetY + actualHeight < 0.0f || this.drawOffsetY + actualHeight > ((float) visBottom)) {
        this.pageBuffer.getAt(i).setDrawing(false);
      } else {
        this.pageBuffer.getAt(i).setDrawing(true);
      }
      actualHeight += h2;
      if (!(currentPosY > this.screenHeight - 0.01)) {
        i++;
        continue;
      }
      for (int j2 = i + 1; j2 < 5; j2++) {
        if (this.pageBuffer.getAt(j2) != null) {
          float h3 = this.pageBuffer.getAt(j2).getSpaceLeft((float) this.textSize);
          if (this.drawOffsetY + actualHeight < 0.0f || this.drawOffsetY + actualHeight > ((float) visBottom)) {
            this.pageBuffer.getAt(j2).setDrawing(false);
          } else {
            this.pageBuffer.getAt(j2).setDrawing(true);
          }
          actualHeight += h3;
        }
      }
      break;
    }
    canvas.restore();
  }

  /**
   * With curl on, slot 2 is drawn flat unless a switch, an animation or an active drag is running
   * and turning is allowed. In that case PageTurner draws the current page over the adjacent one,
   * translated to the box top. An exception aborts the scroll and falls back to the flat page.
   */
  private void drawSwitchPage(Canvas canvas) {
    Rect cr = PageCurlHelper.getBoxBounds();
    if (this.settings.isCurlEnabled()) {
      if (this.switchState != SWITCH_FORWARD && this.switchState != SWITCH_BACKWARD && (!this.animating && (!this.pageTurning || !this.turnDragged) || !canTurnPage())) {
        this.pageBuffer.getSlot(2).drawPage(canvas, PageCurlHelper.clampDistance(cr.left), cr.top, this.paint);
      } else {
        try {
          this.pageTurner.setPaint(this.paint);
          canvas.translate(0.0f, cr.top);
          this.pageTurner.drawPage(canvas, this.pageCurrent, this.pageAdjacent, this.turnType);
        } catch (UnsupportedOperationException uoe) {
          abortScroll();
          this.pageBuffer.getSlot(2).drawPage(canvas, PageCurlHelper.clampDistance(cr.left), cr.top, this.paint);
          Logger.e(uoe);
        } catch (Throwable e) {
          abortScroll();
          this.pageBuffer.getSlot(2).drawPage(canvas, PageCurlHelper.clampDistance(cr.left), cr.top, this.paint);
          Logger.e(e);
        }
      }
    } else if (this.pageBuffer.getSlot(2) != null) {
      this.pageBuffer.getSlot(2).drawPage(canvas, PageCurlHelper.clampDistance(cr.left), cr.top, this.paint);
    }
  }

  public TextPage getCurrentPage() {
    // In scroll mode this is the page at the top of the view; no page is built or appended.
    return this.settings.getPageMode() == 0 ? (this.pageBuffer == null ? null : this.pageBuffer.getAt(getCurPageIndex())) : this.pageBuffer.getSlot(2);
  }

  /**
   * Mode 0: true with no buffered pages. Mode 1: true when slot 2 is missing.
   */
  public boolean isPageEmpty() {
    TextPage page = this.pageBuffer.getSlot(2);
    if (this.settings.getPageMode() == 0 && this.pageBuffer.size() == 0) {
      return true;
    }
    return this.settings.getPageMode() == 1 && page == null;
  }

  public void loadPageAsync(int offset, Handler callback) {
    new LoadPageThread(this, offset, callback).start();
  }

  /**
   * Height one page spans: screenHeight plus bar and bottom margin, plus the top padding in mode
   * 0, plus the status bar when not full screen. This adds back what refreshMetrics took off.
   */
  private final int getPageHeight() {
    int top;
    if (this.settings.getPageMode() == 1) {
      top = 0;
    } else {
      top = getPaddingTop();
    }
    int visibleHeight;
    if (!this.settings.isFullScreen()) {
      visibleHeight = StatusBarHelper.estimateHeightByDensity((Activity) this.context) + (paddingBottomPx + (top + (this.screenHeight + barHeight)));
    } else {
      visibleHeight = top + (this.screenHeight + barHeight) + paddingBottomPx;
    }
    return visibleHeight;
  }

  /**
   * Appends the next page to the mode 0 deque. At five pages, the first is recycled and its height
   * is added to drawOffsetY and to the scroll's targetY, so the text on screen stays put. For
   * example, an offset of -900 with an 800 px first page becomes -100.
   */
  final synchronized TextPage nextPage() {
    TextPage page = null;
    if (!this.pageFull && this.pageBuffer != null && this.pageBuilder != null) {
      this.pageBuilder.setKeyword(this.keywords);
      Logger.e("pageBitmaps.size() " + this.pageBuffer.size());
      if (this.pageBuffer.size() >= 5) {
        synchronized (CharMetrics.class) {
          TextPage pbm = this.pageBuffer.removeFirst();
          pbm.setViewWidth(this.pageBottom);
          this.drawOffsetY += pbm.getSpaceLeft((float) this.textSize);
          this.targetY += pbm.getSpaceLeft((float) this.textSize);
          this.accumulatedHeight = (int) (this.accumulatedHeight + pbm.getSpaceLeft((float) this.textSize));
          this.pageWindow.setCurrentPage(pbm);
        }
      }
      this.dataEnd = false;
      TextPage last = this.pageBuffer.peekLast();
      // The page number continues from the last page, or from the provider's count for the first
      // page.
      int pageNo = last != null ? last.getPageNo() : this.pagingProvider.getPageCount();
      page = this.pageBuilder.buildNextPage(getPageHeight(), pageNo, last, this.startCharOffset);
      if (page != null) {
        synchronized (CharMetrics.class) {
          // A ready page sets pageFull, which stops later appends and lets isAtEnd report the end.
          // It also sends message 1 to scrollHandler.
          if (page.isReady()) {
            this.pageFull = true;
            this.drawDone = true;
            this.refreshing = false;
            this.scrollHandler.sendEmptyMessage(1);
          }
          this.pageBuffer.addLast(page);
        }
      }
    }
    return page;
  }

  public void loadPrevAsync(int timerID, Handler callback) {
    new LoadPrevThread(this, timerID, callback).start();
  }

  final synchronized void prevPage() {
    if (!this.dataEnd && this.pageBuffer != null) {
      if (this.pageBuilder.isBlankPage(this.pageBuffer.peekFirst())) {
        this.dataEnd = true;
      } else {
        this.pageBuilder.setKeyword(this.keywords);
        TextPage pbm;
        synchronized (CharMetrics.class) {
          this.pageWindow.slideBackward();
          pbm = this.pageBuilder.buildPrevPage(getPageHeight(), this.lineSpacing, this.pageBuffer.peekFirst());
          if (this.pageBuffer == null || pbm == null || pbm.getParagraphs().size() <= 0) {
            this.dataEnd = true;
            if (this.pageBuffer != null && pbm != null) {
              pbm.clearPage();
            }
            return;
          }
          this.pageBuffer.addFirst(pbm);
          this.drawOffsetY -= pbm.getSpaceLeft((float) this.textSize);
          this.targetY -= pbm.getSpaceLeft((float) this.textSize);
          this.accumulatedHeight = (int) (this.accumulatedHeight - pbm.getSpaceLeft((float) this.textSize));
        }
        if (pbm == null || ((PageLayout) pbm.getParagraphs().getFirst()).getCurrentLine() == 0
            && ((PageLayout) pbm.getParagraphs().getFirst()).getLineTime(0) == 0) {
          this.dataEnd = true;
          this.refreshing = false;
          this.scrollHandler.sendEmptyMessage(1);
        }
      }
    }
  }

  /**
   * Goes to the next page, or reports the edge to the tool handler with message 1 and returns
   * false. In mode 1 the turn is refused while an animation or refresh is running.
   */
  public boolean flipForward() {
    if (this.pageBuffer == null) {
      return false;
    }
    switch (this.settings.getPageMode()) {
      case 0:
        if (this.pageBuffer.size() == 0) {
          sendToolMessage(1);
          return false;
        }
        this.scrollAnimator.fling(1);
        break;
      case 1: {
        TextPage pageBitmap = this.pageBuffer.getSlot(3);
        boolean topNull;
        if (pageBitmap != null && pageBitmap.getParagraphs() != null && pageBitmap.getParagraphs().size() > 0) {
          topNull = false;
        } else {
          topNull = true;
        }
        if (topNull) {
          this.turnDragged = false;
          this.pageTurning = false;
          sendToolMessage(1);
          return false;
        }
        if (this.pageFull && this.scrollOffset == 0 && topNull) {
          this.turnDragged = false;
          this.pageTurning = false;
          sendToolMessage(1);
          return false;
        }
        if (!this.animating && !this.refreshing) {
          this.scrollAnimator.fling(1);
          break;
        }
        return false;
      }
      default:
        break;
    }
    return true;
  }

  /**
   * Counterpart of flipForward. The edge is reported with message 5, and mode 1 checks slot 1 for
   * content.
   */
  public boolean flipBackward() {
    if (this.pageBuffer == null) {
      return false;
    }
    if (this.settings.getPageMode() == 1) {
      TextPage pageBitmap = this.pageBuffer.getSlot(1);
      boolean bottomNull = true;
      if (pageBitmap != null && pageBitmap.getParagraphs() != null && pageBitmap.getParagraphs().size() > 0) {
        bottomNull = false;
      }
      if (bottomNull) {
        this.turnDragged = false;
        this.pageTurning = false;
        sendToolMessage(5);
        return false;
      } else if (this.dataEnd && this.scrollOffset == 0 && bottomNull) {
        this.turnDragged = false;
        this.pageTurning = false;
        sendToolMessage(5);
        return false;
      } else if (this.animating || this.refreshing) {
        return false;
      }
    } else if (this.pageBuffer.size() == 0) {
      sendToolMessage(5);
      return false;
    }
    this.scrollAnimator.fling(-1);
    return true;
  }

  /**
   * Moves the mode 0 view by d without loading pages. Returns false when tryScrollBy stopped at an
   * edge. While a draw is pending with no refresh, the delta is dropped and true is returned.
   */
  public boolean scrollByDelta(float d) {
    if (!this.drawDone && !this.refreshing) {
      return true;
    }
    if (tryScrollBy(d, true)) {
      return false;
    }
    this.drawOffsetY -= d;
    postInvalidate();
    return true;
  }

  /**
   * Main mode 0 drag handler: positive d scrolls forward and negative d back. It clamps at the
   * last page's top or the first page's start, and reports edges through tool messages. It loads
   * ahead once past all but the last page, or behind within two pages of the top. Message 0 to
   * scrollHandler requests a redraw.
   */
  public boolean handleScroll(float d) {
    if (!this.drawDone && !this.refreshing) {
      return true;
    }
    if (tryScrollBy(d, true)) {
      return false;
    }
    if (this.searchShow) {
      Message message = new Message();
      message.what = 115;
      this.toolHandler.sendMessage(message);
    }
    if (d > 0.0f) {
      // At the last page and already at its top, further forward drags are ignored.
      if (this.atLastPage && ((int) this.drawOffsetY) <= -getPagesHeight(this.pageBuffer.size() - 1)) {
        return true;
      }
      if (d > 4.0f && this.dataEnd) {
        sendToolMessage(-5);
      }
      if (isAtEnd()) {
        if (d > 4.0f || ReadSettings.getInstance().getTapFlipMode() == 0) {
          sendToolMessage(1);
          this.scrollHandler.sendEmptyMessage(1);
        }
        return false;
      }
      this.scrollAccel++;
      // Steps over 30 px, or being more than 50 px into the last two pages, set the counter to its
      // limit so loading starts at once.
      if (this.scrollAccel > 2 || d > 30.0f || this.drawOffsetY + getPagesHeight(this.pageBuffer.size() - 2) < -50.0f) {
        this.scrollAccel = 2;
      }
      this.drawOffsetY -= d;
      if (this.pageFull) {
        this.scrollHandler.sendEmptyMessage(0);
        return true;
      }
      // Past the top of the second-to-last page, one more page is built on a worker thread.
      if (((int) this.drawOffsetY) <= -getPagesHeight(this.pageBuffer.size() - 2) && this.scrollAccel > 1 && !this.refreshing) {
        loadPageAsync(2, null);
      }
      // Once the top falls in the last buffered page, the view is pinned to that page's top and
      // atLastPage is set.
      if (getCurPageIndex() == this.pageBuffer.size() - 1) {
        this.drawOffsetY = -getPagesHeight(this.pageBuffer.size() - 1);
        this.animating = false;
        this.atLastPage = true;
        stopAnimation();
        this.scrollHandler.sendEmptyMessage(0);
        return true;
      }
      this.scrollHandler.sendEmptyMessage(0);
      return true;
    } else if (d < 0.0f) {
      this.atLastPage = false;
      if (d < -4.0f && this.pageFull) {
        sendToolMessage(-1);
      }
      // At the data start, backward drags stop at the first page's start y.
      if (this.drawOffsetY >= -this.pageBuffer.peekFirst().getStartY() && this.dataEnd) {
        this.drawOffsetY = -this.pageBuffer.peekFirst().getStartY();
        this.animating = false;
        stopAnimation();
        this.scrollHandler.sendEmptyMessage(0);
        return true;
      }
      this.scrollAccel--;
      if (this.scrollAccel < -2 || d < -30.0f || this.drawOffsetY + getPagesHeight(2) > 50.0f) {
        this.scrollAccel = -2;
      }
      this.drawOffsetY -= d;
      // Within the first two pages, an earlier page is loaded unless the start of the data was
      // reached.
      if (this.drawOffsetY >= -getPagesHeight(2) && this.scrollAccel < -1 && !this.refreshing) {
        if (this.dataEnd) {
          this.scrollHandler.sendEmptyMessage(0);
          return true;
        }
        loadPrevAsync(1, null);
      } else if (this.drawOffsetY >= -getPagesHeight(1)) {
        if (this.dataEnd) {
          this.scrollHandler.sendEmptyMessage(0);
          return true;
        }
        return true;
      }
      this.scrollHandler.sendEmptyMessage(0);
      return true;
    } else {
      return true;
    }
  }

  /**
   * Sums the heights of the first endPageIndex pages, capped at the buffer size. Pages of 800, 700
   * and 900 with index 2 give 1500. An index of 0 or less gives 0.
   */
  final float getPagesHeight(int endPageIndex) {
    if (this.pageBuffer == null) {
      return 0.0f;
    }
    int minSize = endPageIndex;
    if (endPageIndex > this.pageBuffer.size()) {
      minSize = this.pageBuffer.size();
    }
    float pgHeight = 0.0f;
    for (int i = 0; i < minSize; i++) {
      pgHeight += this.pageBuffer.getAt(i).getSpaceLeft((float) this.textSize);
    }
    return pgHeight;
  }

  /**
   * Maps a scroll position to a page index and the distance into that page. Pages of 800 and 700
   * with -1000 give page 1, offset 200. A position past every page gives the buffer size as the
   * index. With finalPage it gives the last page at offset 0 instead, and logs a warning.
   */
  final PageLocation locateOffset(float pageOffset, boolean finalPage) {
    int curPageIndex = 0;
    float curPageOffset = 0.0f;
    PageLocation pos = new PageLocation(this);
    while (curPageIndex < this.pageBuffer.size() && pageOffset <= (-(this.pageBuffer.getAt(curPageIndex).getSpaceLeft((float) this.textSize) + curPageOffset))) {
      curPageOffset += this.pageBuffer.getAt(curPageIndex).getSpaceLeft((float) this.textSize);
      curPageIndex++;
    }
    if (!finalPage || curPageIndex != this.pageBuffer.size()) {
      pos.pageIndex = curPageIndex;
      pos.offset = -1.0f * (pageOffset + curPageOffset);
      // A fraction above 0.99 gets 0.01 added, so 199.995 moves past 200 and the next line is
      // found.
      if (pos.offset - ((float) ((int) pos.offset)) + 0.01f > 1.0f) {
        pos.offset += 0.01f;
      }
    } else {
      pos.pageIndex = curPageIndex - 1;
      pos.offset = 0.0f;
      Logger.warn("can not find page, yOffset=" + pageOffset);
    }
    return pos;
  }

  /**
   * Returns true when the delta must not scroll. In mode 1 it always returns false. With no pages,
   * moves over 4 px are reported as swipes. At the data start, a backward move pins the view. At
   * the end, a forward move over 4 px, or any forward move in tap-flip mode 0, stops animation and
   * reports message 1. Messages go out only with swipe callbacks on and allowSwipe true.
   */
  boolean tryScrollBy(float d, boolean allowSwipe) {
    if (this.pageBuffer != null && this.settings.getPageMode() == 1) {
      return false;
    }
    if (this.pageBuffer == null || this.pageBuffer.size() == 0) {
      if (d < -4.0f) {
        stopAnimation();
        if (this.swipeCallbackEnabled && allowSwipe) {
          sendToolMessage(5);
        }
      }
      if (d > 4.0f) {
        stopAnimation();
        if (this.swipeCallbackEnabled && allowSwipe) {
          sendToolMessage(1);
        }
      }
      return true;
    } else if (d < 0.0f && this.dataEnd && this.drawOffsetY >= -this.pageBuffer.peekFirst().getStartY()) {
      this.drawOffsetY = -this.pageBuffer.peekFirst().getStartY();
      this.animating = false;
      stopAnimation();
      if (d < -4.0f && this.swipeCallbackEnabled && allowSwipe) {
        sendToolMessage(5);
      }
      return true;
    } else if (d <= 0.0f || !isAtEnd()) {
      return false;
    } else {
      if (d > 4.0f || ReadSettings.getInstance().getTapFlipMode() == 0) {
        stopAnimation();
        if (this.swipeCallbackEnabled && allowSwipe) {
          sendToolMessage(1);
        }
        this.scrollHandler.sendEmptyMessage(1);
      }
      return true;
    }
  }

  /**
   * Mode 1 returns pageFull. Mode 0 with no pages returns true. Otherwise it needs pageFull plus a
   * view bottom (drawOffsetY - screenHeight) that lies past every page or in an empty last page.
   */
  public final boolean isAtEnd() {
    boolean z = true;
    if (this.settings.getPageMode() == 1 || (this.pageBuffer != null && this.pageBuffer.size() != 0)) {
      if (this.settings.getPageMode() == 1) {
        z = this.pageFull;
      } else {
        PageLocation endPos = locateOffset(this.drawOffsetY - this.screenHeight, false);
        if (!this.pageFull || (endPos.pageIndex < this.pageBuffer.size() && (endPos.pageIndex != this.pageBuffer.size() - 1 || this.pageBuffer.getAt(this.pageBuffer.size() - 1).getParagraphs().size() != 0))) {
          z = false;
        }
      }
    }
    return z;
  }

  /**
   * Paragraph offset at the top of the view. When the top falls in an empty page, the previous
   * page's last paragraph is used. Returns 0 with nothing buffered or no previous page.
   */
  public long getReadLocation() {
    if (this.pageBuffer == null || this.pageBuffer.size() == 0) {
      return 0;
    }
    PageLocation pos = locateOffset(this.drawOffsetY, true);
    int pageIndex = pos.pageIndex;
    if (this.pageBuffer.getAt(pageIndex).getParagraphs().size() != 0) {
      PagePosition location = this.pageBuffer.getAt(pageIndex).locatePosition(pos.offset, this.settings.getLineAdjust(), this.textSize + this.lineSpacing);
      return this.pageBuffer.getAt(pageIndex).getOffsetAt(location.paragraphIndex);
    }
    Object last;
    try {
      last = this.pageBuffer.getAt(pageIndex - 1).getParagraphs().getLast();
    } catch (Exception e) {
      return 0;
    }
    if (last == null) {
      return 0;
    }
    return ((PageLayout) this.pageBuffer.getAt(pageIndex - 1).getParagraphs().getLast()).getStartOffset();
  }

  /**
   * Like getReadLocation, except a title paragraph yields its end offset.
   */
  public long getNextLineLocation() {
    if (this.pageBuffer == null || this.pageBuffer.size() == 0) {
      return 0;
    }
    PageLocation pos = locateOffset(this.drawOffsetY, false);
    int pageIndex = pos.pageIndex;
    TextPage page = this.pageBuffer.getAt(pageIndex);
    if (pos.pageIndex > this.pageBuffer.size() || page == null) {
      return 0;
    }
    if (this.pageBuffer.getAt(pageIndex).getParagraphs().size() != 0) {
      PagePosition location = this.pageBuffer.getAt(pageIndex).locatePosition(pos.offset, this.settings.getLineAdjust(), this.textSize + this.lineSpacing);
      PageLayout para = (PageLayout) this.pageBuffer.getAt(pageIndex).getParagraphs().get(location.paragraphIndex);
      if (para.hasTitle()) {
        return para.getEndOffset();
      }
      return this.pageBuffer.getAt(pageIndex).getOffsetAt(location.paragraphIndex);
    }
    return ((PageLayout) this.pageBuffer.getAt(pageIndex - 1).getParagraphs().getLast()).getStartOffset();
  }

  /**
   * Start offset of slot 2's first paragraph, or 0 when any step throws, for example on an empty
   * or missing slot.
   */
  public long getShowLocation_h() {
    long offset = 0;
    if (this.pageBuffer == null) {
      return 0;
    }
    try {
      offset = ((PageLayout) this.pageBuffer.getSlot(2).getParagraphs().getFirst()).getStartOffset();
    } catch (Exception e) {
    }
    return offset;
  }

  /**
   * Offset of the paragraph holding line lineY of slot 2. Any exception gives 0.
   */
  public long getLocationAt(int lineY) {
    if (this.pageBuffer == null) {
      return 0;
    }
    try {
      if (this.pageBuffer.getSlot(2).getParagraphs().size() == 0) {
        return ((PageLayout) this.pageBuffer.getSlot(2).getParagraphs().getFirst()).getStartOffset();
      }
      return this.pageBuffer.getSlot(2).getOffsetAt(this.pageBuffer.getSlot(2).findParagraphByLine(lineY));
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Offset over source length: 2500 of 10000 gives 0.25. The result is 1 when mode 1 has no next
   * page outside a refresh, or mode 0 is at its end. It is 0 when cache-only, when the length is 0
   * or on error.
   */
  public float getShowPercent() {
    try {
      if (this.cacheOnly) {
        return 0.0f;
      }
      long offset = getActualOffset();
      long length = this.chapterSource != null ? this.chapterSource.getLength() : 0;
      if (length == 0 || this.pageBuffer == null) {
        return 0.0f;
      }
      if (this.settings.getPageMode() == 1) {
        TextPage pb = this.pageBuffer.getSlot(3);
        if (!(this.refreshing || (pb != null && pb.getParagraphs() != null && pb.getParagraphs().size() != 0))) {
          return 1.0f;
        }
      } else if (this.pageBuffer.peekLast() != null && isAtEnd()) {
        return 1.0f;
      }
      return ((float) offset) / length;
    } catch (Exception ex) {
      Logger.e(ex);
      return 0.0f;
    }
  }

  /**
   * Char index, in its paragraph, of the top visible line. For an empty page it is the last line
   * of the previous page's last paragraph.
   */
  public int getIndex() {
    if (this.pageBuffer == null || this.pageBuffer.size() == 0) {
      return 0;
    }
    PageLocation pos = locateOffset(this.drawOffsetY, false);
    int pageIndex = pos.pageIndex;
    if (pageIndex < 0 || pageIndex >= this.pageBuffer.size()) {
      return 0;
    }
    int index;
    if (this.pageBuffer.getAt(pageIndex).getParagraphs().size() == 0) {
      PageLayout pl = (PageLayout) this.pageBuffer.getAt(pageIndex - 1).getParagraphs().getLast();
      index = pl.getLineOffset(pl.getLineCount() - 1);
    } else {
      PagePosition location = this.pageBuffer.getAt(pageIndex).locatePosition(pos.offset, this.settings.getLineAdjust(), this.textSize + this.lineSpacing);
      index = ((PageLayout) this.pageBuffer.getAt(pageIndex).getParagraphs().get(location.paragraphIndex)).getLineOffset(location.lineIndex);
    }
    return index;
  }

  public int getNextLineIndex() {
    if (this.pageBuffer == null || this.pageBuffer.size() == 0) {
      return 0;
    }
    int startIndex = 0;
    PageLocation pos = locateOffset(this.drawOffsetY, false);
    int pageIndex = pos.pageIndex;
    if (pageIndex < 0 || pageIndex >= this.pageBuffer.size()) {
      return 0;
    }
    if (this.pageBuffer.getAt(pageIndex).getParagraphs().size() == 0) {
      PageLayout pl = (PageLayout) this.pageBuffer.getAt(pageIndex - 1).getParagraphs().getLast();
      startIndex = pl.getLineOffset(pl.getLineCount() - 1);
    } else {
      PagePosition location = this.pageBuffer.getAt(pageIndex).locatePosition(pos.offset, this.settings.getLineAdjust(), this.textSize + this.lineSpacing);
      PageLayout para = (PageLayout) this.pageBuffer.getAt(pageIndex).getParagraphs().get(location.paragraphIndex);
      if (location.lineIndex + 1 < para.getLineCount()) {
        startIndex = para.getLineOffset(location.lineIndex + 1);
      } else if (location.paragraphIndex + 1 < this.pageBuffer.getAt(pageIndex).getParagraphs().size()) {
        return ((PageLayout) this.pageBuffer.getAt(pageIndex).getParagraphs().get(location.paragraphIndex + 1)).getLineOffset(0);
      } else {
        if (pageIndex + 1 < this.pageBuffer.size()) {
          TextPage pb = this.pageBuffer.getAt(pageIndex + 1);
          if (pb != null) {
            LinkedList<PageLayout> lp = pb.getParagraphs();
            if (lp != null && lp.size() > 0) {
              PageLayout pageLayout = lp.get(0);
              if (pageLayout != null) {
                return pageLayout.getLineOffset(0);
              }
            }
          }
        }
        return startIndex;
      }
    }
    return startIndex;
  }

  public int getIndex_h() {
    if (this.pageBuffer == null) {
      return 0;
    }
    int i = 0;
    try {
      return this.pageBuffer.getSlot(2).findLineHead(1);
    } catch (Exception e) {
      return i;
    }
  }

  public int getIndexAt(int lineY) {
    if (this.pageBuffer == null) {
      return 0;
    }
    int i = 0;
    try {
      return this.pageBuffer.getSlot(2).findLineHead(lineY);
    } catch (Exception e) {
      return i;
    }
  }

  /**
   * First 30 characters of the current line of slot 2's first paragraph, or empty on failure.
   */
  public String getHeadString_h() {
    if (this.pageBuffer == null) {
      return "";
    }
    PageLayout pl;
    TextPage pb = this.pageBuffer.getSlot(2);
    if (pb != null) {
      try {
        pl = (PageLayout) pb.getParagraphs().get(0);
        String lineText = pl.getLineText(pl.getCurrentLine());
        if (lineText.length() > 30) {
          return lineText.substring(0, 30);
        }
        return lineText;
      } catch (Exception e) {
        Logger.warn(e);
        return "";
      }
    }
    return "";
  }

  /**
   * Up to 30 characters from the top visible line in mode 0, or empty when there is no page under
   * it.
   */
  public String getHeadString() {
    if (this.pageBuffer == null || this.pageBuffer.size() == 0) {
      return "";
    }
    PageLocation pos = locateOffset(this.drawOffsetY, false);
    int pageIndex = pos.pageIndex;
    if (pageIndex < 0 || pageIndex >= this.pageBuffer.size()) {
      return "";
    }
    TextPage page = this.pageBuffer.getAt(pageIndex);
    if (page == null || page.getParagraphs() == null || page.getParagraphs().size() == 0) {
      return "";
    }
    PagePosition location = page.locatePosition(pos.offset, this.settings.getLineAdjust(), this.textSize + this.lineSpacing);
    return page.getTextAt(location.paragraphIndex, ((PageLayout) page.getParagraphs().get(location.paragraphIndex)).getLineOffset(location.lineIndex), 30);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    return super.dispatchTouchEvent(ev);
  }

  public boolean isTtsShow() {
    return this.ttsShow;
  }

  public void setTtsShow(boolean ttsShow) {
    this.ttsShow = ttsShow;
  }

  public void setTtsRegulatorListener(TtsPanelListener ttsRgListener) {
    this.ttsListener = ttsRgListener;
  }

  final void setTtsHeight(int ttsHeight) {
    this.ttsHeight = ttsHeight;
  }

  /**
   * Routes raw touches before the gesture detector. Everything is swallowed during a switch, a
   * popup or waiting. The speech drawer or the magnifier takes events while active. In mode 1,
   * down, move and up drive the curl through PageTurner. Events not consumed here reach
   * gestureDetector, which calls onScroll, onFling, onSingleTapUp and onLongPress.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (this.switchState != SWITCH_NONE) {
      return true;
    }
    // Masking with 0xff strips the pointer index: 0 is ACTION_DOWN, 1 ACTION_UP and 2 ACTION_MOVE.
    int evType = event.getAction() & 0xff;
    // On release after an edge drag, dragScroll's pending distance is undone on drawOffsetY, which
    // snaps to 0 when within 1 px. The pending message is sent unless it is -1001. A negative
    // distance at the data start, with the last page not yet built, is dropped.
    if (evType == 1 && this.touchState != null && this.touchState.getPendingArg() != 0) {
      if (this.dataEnd && !this.pageFull && this.touchState.getPendingArg() < 0) {
        this.touchState.setPendingArg(0);
      }
      if (this.touchState.getPendingArg() != 0) {
        this.drawOffsetY -= (float) this.touchState.getPendingArg();
        if (this.drawOffsetY < 1.0f && this.drawOffsetY > -1.0f) {
          this.drawOffsetY = 0.0f;
        }
        postInvalidate();
        this.touchState.setPendingArg(0);
      }
      if (this.touchState.getPendingWhat() != -1001) {
        sendToolMessage(this.touchState.getPendingWhat());
        return true;
      }
    }
    if (this.popupShowing || this.waiting) {
      return true;
    }
    if (this.ttsShow) {
      return this.ttsDrawer.onTouchEvent(event);
    }
    if (this.searchShow && this.keyWorkRequest) {
      sendToolMessage(113);
    }
    // Once selection was disabled, events are swallowed until the next up, which turns it back on.
    if (!this.cacheOnly && this.magnifier.getSelectionDisabled()) {
      if (evType == 1) {
        this.magnifier.setSelectionDisabled(false);
      }
      return true;
    }
    if (!this.cacheOnly && evType == 0) {
      this.magnifier.setSelectionDisabled(false);
    }
    if (!this.cacheOnly && isSelecting() && this.magnifier.handleMagnifierTouch(event)) {
      return true;
    }
    if (evType == 0) {
      this.scrollPending = true;
      this.downPoint.x = event.getX();
      this.downPoint.y = event.getY();
      // With a popup window showing, a down only sends 107, 106 and 107.
      if (this.popWndShowing) {
        sendToolMessage(107);
        sendToolMessage(106);
        sendToolMessage(107);
        return true;
      }
      if (this.brightShow) {
        this.toolHandler.sendMessage(this.toolHandler.obtainMessage(112, event));
        return false;
      }
      if (this.rollingShow) {
        this.adjustHandler.sendMessage(this.adjustHandler.obtainMessage(0, event));
        return false;
      }
      if (this.settings.getPageMode() == 1) {
        if (this.settings.isCurlEnabled()) {
          // checkAppPreference gates curl handling, and the down is not handled when it fails.
          if (!AppUtils.checkAppPreference(100991, 100)) {
            return false;
          }
          abortScroll();
          if (!this.pageTurning && this.pageTurner != null) {
            this.pageTurning = false;
            this.turnDragged = false;
            float x = event.getX();
            float y = event.getY();
            this.turnStart.x = x;
            this.turnStart.y = y;
            this.pageTurner.onTouchDown(x, y, true);
            // A centre tap starts no curl. Other downs start the curl at once when a page exists
            // in that direction and turning is allowed.
            if (!isCenterTap(event)) {
              if (checkTurnType(x, y, evType) && canTurnPage()) {
                this.pageTurner.onTouchMove(x, y, true);
                updateCurrentPages();
              }
              this.turnDragged = true;
            }
          }
        } else if (!isCenterTap(event)) {
          this.turnDragged = true;
        }
      }
      if (this.magnifier != null) {
        this.magnifier.recordStartPoint(event, isSelecting());
      }
      if (isSelecting()) {
        sendToolMessage(108);
      }
    } else if (evType == 2) {
      float x = event.getX();
      float y = event.getY();
      if (!this.cacheOnly && !this.pageTurning && !isSelecting() && this.magnifierTouch &&
              this.magnifier != null && this.magnifier.getLastEvent() != null &&
              (Math.abs(this.magnifier.getLastEvent().getX() - event.getX()) > touchSlopPx ||
                      Math.abs(this.magnifier.getLastEvent().getY() - event.getY()) > touchSlopPx)) {
        this.magnifier.stopTimer();
      }
      if (this.noteEditing) {
        return true;
      }
      if (this.showNote) {
        return true;
      }
      // One-finger curl drag. It needs movement past a threshold: the curl factor once the
      // magnifier timer has stopped, otherwise the touch slop. It also needs a page in the drag
      // direction. The curl then follows the finger and the magnifier is cleared.
      if (this.settings.getPageMode() == 1 && this.settings.isCurlEnabled() && event.getPointerCount() == 1 && canTurnPage() && this.pageTurner != null) {
        float threshold;
        if (this.magnifier.isTimerStopped()) {
          threshold = this.pageTurner.getCurlFactor();
        } else {
          threshold = touchSlopPx;
        }
        if ((Math.abs(this.turnStart.x - x) > threshold || Math.abs(this.turnStart.y - y) > threshold) && checkTurnType(x, y, evType)) {
          this.pageTurner.setMode(2);
          this.turnStart.x = x;
          this.turnStart.y = y;
          clearMagnifier();
          this.pageTurner.onTouchMove(x, y, true);
          updateCurrentPages();
          this.pageTurning = true;
          this.turnDragged = true;
          invalidate();
          return true;
        }
      } else {
        this.pageTurning = false;
      }
      if (isSelecting()) {
        return this.magnifier.handleHandleDrag(event);
      }
    } else if (evType == 1) {
      // On release the magnifier selection is reset. In mode 1, PageTurner animates from the
      // release point and handleTouchUp decides whether a turn happens.
      resetMagnifier();
      // A selection ended without magnifier touch sends 109 when the current favorite's range is
      // non-empty, and is not passed on.
      if (isSelecting() && !this.magnifierTouch) {
        ChapterPosition cp = ApplicationInit.getCurrentFavorite();
        if (cp != null && cp.getOffset() < cp.getEndOffset()) {
          sendToolMessage(109);
          invalidate();
        }
        return false;
      }
      this.magnifierTouch = false;
      if (this.noteEditing) {
        if (!this.popWndShowing) {
          this.noteEditing = false;
        }
        return true;
      }
      if (this.showNote) {
        if (!this.popWndShowing) {
          this.showNote = false;
        }
        return true;
      }
      if (this.settings.getPageMode() == 1) {
        if (this.settings.isCurlEnabled() && canTurnPage() && this.pageTurner != null) {
          float x = event.getX();
          float y = event.getY();
          if (this.turnDragged) {
            this.pageTurner.onTouchMove(x, y, true);
          }
          this.pageTurner.startAnimation(x, y, true);
        }
        handleTouchUp(event);
      }
    }
    return this.gestureDetector == null ? true : this.gestureDetector.onTouchEvent(event);
  }

  /**
   * Middle third horizontally, and in swipe-edge mode also the middle third vertically. Width 1080
   * means 360 < x < 720.
   */
  private boolean isCenterTap(MotionEvent event) {
    return event.getX() > this.viewWidth / 3 && event.getX() < this.viewWidth * 2 / 3 && (!this.settings.isSwipeEdgeMode() || (event.getY() > this.screenHeight / 3 && event.getY() < this.screenHeight * 2 / 3));
  }

  private void resetMagnifier() {
    if (this.magnifier != null) {
      this.magnifier.resetSelection();
    }
  }

  /**
   * Stores the direction in turnType and returns whether the slot for it (1 or 3) has text.
   */
  private boolean checkTurnType(float x, float y, int et) {
    this.turnType = this.pageTurner.determineDirection(x, y, et);
    return hasAdjacentPage(this.turnType);
  }

  /**
   * Type 1 needs paragraphs in slot 1 and type 2 needs them in slot 3. Any other type returns
   * false.
   */
  private boolean hasAdjacentPage(int turnType) {
    if (this.pageBuffer == null) {
      return false;
    }
    synchronized (this.lock) {
      TextPage pageBitmap1 = this.pageBuffer.getSlot(1);
      TextPage pageBitmap2 = this.pageBuffer.getSlot(3);
      if (turnType == 1) {
        if (!(pageBitmap1 == null || pageBitmap1.getParagraphs() == null || pageBitmap1.getParagraphs().size() <= 0)) {
          return true;
        }
      } else if (turnType == 2 && !(pageBitmap2 == null || pageBitmap2.getParagraphs() == null || pageBitmap2.getParagraphs().size() <= 0)) {
        return true;
      }
      return false;
    }
  }

  @Override
  public boolean onTrackballEvent(MotionEvent event) {
    return true;
  }

  public void setDrawFinishHandler(Handler handler) {
    this.drawFinishHandler = handler;
  }

  public void setinitFinishHandler(Handler handler) {
    this.initHandler = handler;
  }

  public void setAdjustScrollHandler(Handler handler) {
    this.adjustHandler = handler;
  }

  public void setToolControlHandler(Handler handler) {
    this.toolHandler = handler;
  }

  public void setPercentInvalidate() {
    this.percentDirty = true;
  }

  /**
   * Requires the scroller from init. It also sends message 1 to scrollHandler.
   */
  public void stopAnimation() {
    this.animating = false;
    this.flinging = false;
    this.scroller.forceFinished(true);
    this.scrollHandler.sendEmptyMessage(1);
  }

  /**
   * Mode 0 only: closes open panels, then flings through readProgress with the negated y velocity
   * unless tryScrollBy stops at an edge. Returns true without action while selecting, a popup
   * shows or waiting, and false in mode 1.
   */
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    boolean handled = true;
    if (!isSelecting() && !this.popWndShowing && !this.waiting) {
      this.flinging = true;
      switch (this.settings.getPageMode()) {
        case 0:
          if (this.topPanelOpen) {
            toggleTopPanel();
          }
          if (this.bottomPanelOpen) {
            toggleBottomPanel();
          }
          if (!tryScrollBy(-velocityY, true)) {
            this.readProgress.fling((int) -velocityY);
          }
          break;
        default:
          handled = false;
          break;
      }
    }
    return handled;
  }

  @Override
  public boolean onDown(MotionEvent e) {
    if (this.flinging) {
      stopAnimation();
      this.animating = false;
    }
    return true;
  }

  public void setMagnifierActive(boolean active) {
    if (this.magnifier != null) {
      this.magnifier.endSelection(active);
    }
  }

  public void clearMagnifier() {
    setMagnifierActive(false);
  }

  public void disableLongPress() {
    this.longPressAllowed = false;
  }

  public void enableLongPress() {
    this.longPressAllowed = true;
  }

  /**
   * Ignored during a popup, motion or a refresh, within 1000 ms of prepareDraw, and while a
   * selection or popup window is up. The y is clamped to the text area. With no note at the point
   * and outside a title area, selection starts. On a note, its y is sent with message 110 and note
   * editing begins.
   */
  @Override
  public void onLongPress(MotionEvent e) {
    if (!this.popupShowing) {
      if (this.holdMode) {
        sendToolMessage(-1);
        sendToolMessage(-5);
        this.holdMode = false;
      } else if (this.longPressAllowed && !isSelecting() && !this.popWndShowing && !this.refreshing && !this.animating && !this.popupShowing && (!this.pageTurning || !this.turnDragged) && System.currentTimeMillis() - this.lastDrawTime >= 1000) {
        float yPos = e.getY();
        if (yPos < getPaddingTop()) {
          yPos = getPaddingTop();
        }
        if (yPos > this.screenHeight + getPaddingTop()) {
          yPos = this.screenHeight + getPaddingTop();
        }
        if (longPressEnabled) {
          if (!this.magnifier.selectNoteAt(e.getX(), yPos) && !hasTextAt(yPos)) {
            this.magnifier.startSelection(e);
          }
          if (this.magnifier.selectNoteAt(e.getX(), yPos) && (!this.pageTurning || !this.turnDragged)) {
            this.magnifier.setEndY(yPos);
            Message msg = new Message();
            msg.what = 110;
            msg.obj = yPos;
            this.toolHandler.sendMessage(msg);
            this.noteEditing = true;
          }
        }
      }
    }
  }

  /**
   * Tracks drags past the edges in mode 0. At the data start the view follows the drag, and
   * pulling more than the threshold past the start queues message 5 for release. At the end
   * pendingArg accumulates, never above 0, and queues message 1 past minus the threshold:
   * threshold 100 with drags of 60 and 50 gives -110. Returns false away from the edges.
   */
  private boolean dragScroll(float distNorm) {
    if (this.pageBuffer == null || this.pageBuffer.peekFirst() == null || this.settings.getPageMode() != 0) {
      return false;
    }
    if (this.drawOffsetY >= -this.pageBuffer.peekFirst().getStartY() && this.dataEnd) {
      this.drawOffsetY -= distNorm;
      if (this.pageBuffer.peekFirst().getStartY() + this.drawOffsetY > this.touchState.getThresholdPx()) {
        this.touchState.setPendingWhat(5);
      } else {
        this.touchState.setPendingWhat(-1001);
      }
      this.touchState.setPendingArg((int) (this.drawOffsetY + this.pageBuffer.peekFirst().getStartY()));
      postInvalidate();
      return true;
    }
    if (!isAtEnd()) {
      return false;
    }
    int newPendingArg = (int) (this.touchState.getPendingArg() - distNorm);
    if (newPendingArg > 0) {
      newPendingArg = 0;
    }
    this.touchState.setPendingArg(newPendingArg);
    if (newPendingArg <= this.touchState.getThresholdPx() * -1) {
      this.touchState.setPendingWhat(1);
    } else {
      this.touchState.setPendingWhat(-1001);
    }
    this.drawOffsetY -= distNorm;
    postInvalidate();
    return true;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distX, float distY) {
    boolean handled = true;
    // Edge drags go to dragScroll first. On a gesture's first step, tryScrollBy may stop the
    // scroll without any message. The rest reach handleScroll in mode 0 and are unhandled in mode
    // 1.
    if (!dragScroll(distY) && (!this.scrollPending || !tryScrollBy(distY, false))) {
      this.scrollPending = false;
      if (this.settings.getPageMode() == 0) {
        handleScroll(distY);
      } else {
        handled = false;
      }
    } else {
      this.scrollPending = false;
    }
    return handled;
  }

  @Override
  public void onShowPress(MotionEvent e) {
  }

  /**
   * Mode 1 taps are handled on release in onTouchEvent instead.
   */
  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    if (this.settings.getPageMode() == 0) {
      return handleTap(e);
    }
    return true;
  }

  /**
   * Mode 0 tap zones by height: the middle third opens the menu (message 2), the top third goes
   * back and the rest goes forward. A tap on a note shows it instead.
   */
  private boolean handleTap(MotionEvent e) {
    // The zones use heightOverride, or the display height when it is -1. For 1920 px, back is
    // below 640, the menu between 640 and 1280, and forward above.
    float pageHeight = this.heightOverride;
    if (pageHeight == -1.0f) {
      pageHeight = getResources().getDisplayMetrics().heightPixels;
    }
    if (this.holdMode) {
      sendToolMessage(-1);
      sendToolMessage(-5);
      this.holdMode = false;
    } else {
      if (!this.refreshing && !this.animating && ApplicationInit.getFavoriteList() != null) {
        String noteText = getNoteTextAt(e.getX(), e.getY());
        if (noteText != null && !noteText.equals("")) {
          Message msg = new Message();
          msg.obj = noteText;
          msg.what = 111;
          this.toolHandler.sendMessage(msg);
          return true;
        }
      }
      if (this.topPanelOpen) {
        toggleTopPanel();
      }
      if (this.bottomPanelOpen) {
        toggleBottomPanel();
      }
      float y = e.getY();
      if (y > pageHeight / 3.0f && y < pageHeight / 3.0f * 2.0f && !this.flinging) {
        sendToolMessage(2);
      } else if (y < pageHeight / 3.0f) {
        try {
          flipBackward();
        } catch (Exception ne) {
          Logger.e(ne);
        }
      } else {
        flipForward();
      }
    }
    return true;
  }

  /**
   * Mode 1 release. Hold mode and note taps are handled as in handleTap. Otherwise one open panel
   * is closed, an undragged centre tap sends 2, or a turn happens. With curl, computeAction picks
   * the type and the animation starts only if the flip was accepted. Without curl, computeTurnType
   * gives the direction.
   */
  private boolean handleTouchUp(MotionEvent e) {
    boolean canTurn = false;
    if (this.holdMode) {
      sendToolMessage(-1);
      sendToolMessage(-5);
      this.holdMode = false;
    } else {
      if (!this.refreshing && !this.animating && (!this.pageTurning || !this.turnDragged) && ApplicationInit.getFavoriteList() != null) {
        String noteText = getNoteTextAt(e.getX(), e.getY());
        if (noteText != null && !noteText.equals("")) {
          Message msg = new Message();
          msg.obj = noteText;
          msg.what = 111;
          this.toolHandler.sendMessage(msg);
          return true;
        }
      }
      if (this.topPanelOpen) {
        toggleTopPanel();
      } else if (this.bottomPanelOpen) {
        toggleBottomPanel();
      } else {
        float x = e.getX();
        if (isCenterTap(e) && !this.turnDragged) {
          e.getY();
          this.animating = false;
          this.turnDragged = false;
          this.pageTurning = false;
          sendToolMessage(2);
        } else {
          try {
            if (this.settings.isCurlEnabled() && this.pageTurner != null) {
              this.turnType = this.pageTurner.computeAction();
              if (this.turnType == 1) {
                canTurn = flipBackward();
              } else if (this.turnType == 2) {
                canTurn = flipForward();
              } else if (this.turnType == 65 || this.turnType == 66) {
                canTurn = true;
              }
              if (canTurn && !this.skipAnimation) {
                this.animating = true;
                startTurnAnimation(this.turnType);
              }
            } else {
              this.swipeDirection = computeTurnType(x, this.downPoint.x, this.swipeDirection);
              switch (this.swipeDirection) {
                case 1:
                  flipBackward();
                  break;
                case 2:
                  flipForward();
                  break;
                default:
                  break;
              }
            }
          } catch (Exception e2) {
            Logger.e(e2);
          }
        }
      }
    }
    return true;
  }

  /**
   * Returns 1 to go back, 2 forward and 0 for none, from dist = startX - endX and the previous
   * direction. On 1080 px with no previous direction, a drag of +300 goes forward and -300 back. A
   * tap at 200 goes back unless swipe-edge mode is on, a tap at 500 gives 0, and one at 900 goes
   * forward.
   */
  public int computeTurnType(float endX, float startX, int turnType) {
    int result = 2;
    int width = getWidth();
    float dist = startX - endX;
    if (turnType == 1 && dist < -width / 24) {
      result = 1;
    } else if ((turnType != 1 || !(dist > touchSlopPx)) && (turnType != 2 || !(dist > width / 24))) {
      if (turnType == 2 && dist < -touchSlopPx) {
        result = 1;
      } else if (turnType == 1 && endX < width >> 1) {
        if (!ReadSettings.getInstance().isSwipeEdgeMode()) {
          result = 1;
        }
      } else if ((turnType != 1 || !(endX > width >> 1)) && (turnType != 2 || !(endX > width >> 1))) {
        if (turnType == 2 && endX < width >> 1) {
          if (!ReadSettings.getInstance().isSwipeEdgeMode()) {
            result = 1;
          }
        } else if (dist < -touchSlopPx) {
          result = 1;
        } else if (!(dist > touchSlopPx)) {
          if (startX < width / 3) {
            if (!ReadSettings.getInstance().isSwipeEdgeMode()) {
              result = 1;
            }
          } else if (!(startX > width * 2 / 3)) {
            result = 0;
          }
        }
      }
    }
    return result;
  }

  /**
   * Turning hold mode off also marks both panels closed without sending messages.
   */
  public void setHEshow(boolean fe) {
    this.holdMode = fe;
    if (!fe) {
      this.topPanelOpen = false;
      this.bottomPanelOpen = false;
    }
  }

  public void setWaiting(boolean waiting) {
    this.waiting = waiting;
  }

  public boolean isWaiting() {
    return this.waiting;
  }

  public void resetCharMetrics() {
    this.charMetrics = null;
  }

  /**
   * Runs each frame while the mode 1 curl scroller moves, and feeds its point to PageTurner.
   * During a chapter switch, crossing a third of the final x sends 1 or 5 once and sets DONE. When
   * finished, finishCurl settles the slots and simplified drawing is turned off.
   */
  @Override
  public void computeScroll() {
    if (!this.cacheOnly && this.settings.getPageMode() == 1 && this.settings.isCurlEnabled() && this.scroller.computeScrollOffset()) {
      boolean done;
      int x = this.scroller.getCurrX();
      int y = this.scroller.getCurrY();
      if (x <= this.scroller.getFinalX() / 3 && this.switchState == SWITCH_FORWARD) {
        sendToolMessage(1);
        this.switchState = SWITCH_DONE;
      } else if (x >= this.scroller.getFinalX() / 3 && this.switchState == SWITCH_BACKWARD) {
        sendToolMessage(5);
        this.switchState = SWITCH_DONE;
      }
      this.pageTurner.onTouchMove(x, y, false);
      if (this.scroller.isFinished()) {
        done = true;
      } else {
        done = false;
      }
      // Reaching the exact final point ends the curl even before the scroller reports it is
      // finished.
      if (x == this.scroller.getFinalX() && y == this.scroller.getFinalY()) {
        this.scroller.abortAnimation();
        done = true;
      }
      if (done) {
        finishCurl();
        this.animating = false;
        this.pageTurner.setSimplifiedDraw(false);
        if (isLocked()) {
          onPageSettled();
        }
      }
      setPercentInvalidate();
      postInvalidate();
    }
  }

  /**
   * When slot 2's page number differs from the provider's, the provider and header text are
   * updated, and 60634 carries the number to initHandler.
   */
  private void onPageSettled() {
    if (this.settings.getPageMode() == 1) {
      TextPage pb = this.pageBuffer.getSlot(2);
      if (pb != null && pb.getPageNo() != this.pagingProvider.getPageCount()) {
        this.pagingProvider.setPageCount(pb.getPageNo());
        PanelStatus.getInstance().setHeaderText(this.pagingProvider.getCurrentPage().getEncodingName());
        this.initHandler.sendMessage(this.initHandler.obtainMessage(60634, pb.getPageNo(), 0));
      }
    }
  }

  /**
   * When the shown page is marked as an end of page, slots 3 and 4 are cleared and rebuilt from
   * slot 2, and dataEnd is set.
   */
  private void finishCurl() {
    if (this.settings.getPageMode() == 1) {
      TextPage current = this.pageBuffer.getSlot(2);
      if (current != null && current.isEndOfPage()) {
        TextPage pb = this.pageBuffer.getSlot(3);
        if (pb != null) {
          pb.clearPage();
        }
        this.pageBuffer.setSlot(null, 3);
        TextPage pb2 = this.pageBuffer.getSlot(4);
        if (pb2 != null) {
          pb2.clearPage();
        }
        this.pageBuffer.setSlot(null, 4);
        fillPage(2);
        fillPage(3);
        current.setAtStart(false);
        if (!isLocked()) {
          this.dataEnd = true;
        }
      }
    }
  }

  /**
   * Runs layoutPage under the refreshing flag. It is ignored while a refresh already runs, so
   * rebuilds do not nest.
   */
  public void updatePage(int pageNo) {
    if (!this.refreshing) {
      this.refreshing = true;
      layoutPage(pageNo);
      this.refreshing = false;
    }
  }

  /**
   * Builds the page before slot index into slot index - 1. dataEnd is set when the source page is
   * blank, when no earlier page can be built, or when the new page is blank. The new page's mark
   * icon shows whether a favorite lies in its range.
   */
  final void layoutPage(int index) {
    TextPage last = this.pageBuffer.getSlot(index);
    if (!(this.dataEnd || isLocked())) {
      this.dataEnd = this.pageBuilder.isBlankPage(last);
    }
    if (!this.dataEnd && this.pageBuffer != null && last != null) {
      this.pageBuilder.setKeyword(this.keywords);
      TextPage lm = this.pageBuilder.buildPrevPage(getPageHeight(), this.lineSpacing, last);
      if (lm != null) {
        synchronized (CharMetrics.class) {
          if (!isLocked()) {
            this.dataEnd = this.pageBuilder.isBlankPage(lm);
          }
          this.pageBuffer.setSlot(lm, index - 1);
          lm.setMarkIconState(canCachePage(lm));
        }
        return;
      }
      this.dataEnd = true;
    }
  }

  public void fillPage(int index) {
    if (!this.refreshing) {
      this.refreshing = true;
      prepareNextPage(index);
      this.refreshing = false;
    }
  }

  private boolean isLocked() {
    return false;
  }

  /**
   * Builds the page after slot index into index + 1, using the view height. A ready page, or no
   * page at all, sets pageFull, and nothing more is built after that.
   */
  final void prepareNextPage(int index) {
    if (!this.pageFull && this.pageBuffer != null) {
      Logger.debug("start startDrawHNext begin");
      this.pageBuilder.setKeyword(this.keywords);
      TextPage last = this.pageBuffer.getSlot(index);
      int pg = last != null ? last.getPageNo() : this.pagingProvider.getPageCount();
      int nextOffset = this.startCharOffset;
      TextPage next = this.pageBuilder.buildNextPage(getHeight(), pg, last, nextOffset);
      if (next != null) {
        if (next.isReady()) {
          if (!isLocked()) {
            this.pageFull = true;
          }
          this.drawDone = true;
        }
        this.pageBuffer.setSlot(next, index + 1);
        next.setMarkIconState(canCachePage(next));
      } else {
        this.pageFull = true;
      }
      Logger.debug("start startDrawHNext end");
    }
  }

  /**
   * Opening sends 5 and closing -5. toggleBottomPanel does the same with 1 and -1.
   */
  private void toggleTopPanel() {
    if (!this.topPanelOpen) {
      this.topPanelOpen = true;
      sendToolMessage(5);
      return;
    }
    this.topPanelOpen = false;
    sendToolMessage(-5);
  }

  private void toggleBottomPanel() {
    if (!this.bottomPanelOpen) {
      this.bottomPanelOpen = true;
      sendToolMessage(1);
      return;
    }
    this.bottomPanelOpen = false;
    sendToolMessage(-1);
  }

  /**
   * Maps a view y to the page under it and returns whether that y is in a title area. Mode 1 also
   * needs the y inside slot 2's vertical extent.
   */
  public boolean hasTextAt(float topY) {
    if (this.pageBuffer == null) {
      return false;
    }
    if (this.settings.getPageMode() == 1) {
      TextPage pb = this.pageBuffer.getSlot(2);
      if (pb != null) {
        return (topY < pb.getStartY() || topY > pb.getEndY()) ? false : pb.isInTitleArea(topY);
      } else {
        return false;
      }
    } else if (this.pageBuffer.size() == 0) {
      return false;
    } else {
      float absTop;
      // At offset -500, y 300 and padding 40, the position is -500 - 300 + 40 = -760.
      if (this.drawOffsetY <= 0.0f) {
        absTop = this.drawOffsetY - topY + getPaddingTop();
      } else {
        absTop = this.drawOffsetY + topY - getPaddingTop();
      }
      PageLocation pos = locateOffset(absTop, false);
      TextPage lm = this.pageBuffer.getAt(pos.pageIndex);
      if (pos.pageIndex > this.pageBuffer.size() || lm == null) {
        return false;
      }
      if (lm.getParagraphs().size() == 0 && pos.pageIndex != 0) {
        lm = this.pageBuffer.getAt(pos.pageIndex - 1);
      }
      return lm.isInTitleArea(topY);
    }
  }

  public void removeRunnable(Runnable runnable) {
    removeCallbacks(runnable);
  }

  public void setNoting(boolean val) {
    this.magnifier.setSelecting(val);
  }

  public void resetNotes() {
    this.magnifier.clearSelection();
  }

  public void setShowNote(boolean showNote) {
    this.showNote = showNote;
  }

  public void setNoteEditing(boolean noteEditing) {
    this.noteEditing = noteEditing;
  }

  public ArrayList<BookRecord> getNoteList() {
    return this.noteList;
  }

  public void setNoteList(ArrayList<BookRecord> noteList) {
    this.noteList = noteList;
  }

  public float getNoteStartY() {
    return this.magnifier.getStartY();
  }

  /**
   * Walks up one line at a time from endY (or from the magnifier's end when endY is negative)
   * until the offset at the left margin is at or before the note start. Returns that line's y, or
   * a value below 0 when the top is passed.
   */
  public float findNoteY(ChapterPosition np, float endY) {
    if (endY < 0.0f) {
      endY = getNoteEndY();
    }
    float resY = this.magnifier.getPageOffset(endY);
    long curOffset = this.magnifier.getTextOffsetAt(paddingLeftPx + 1, paddingLeftPx + 1, endY, endY);
    if (np != null) {
      while (resY >= 0.0f && curOffset > np.getOffset()) {
        resY -= (float) (this.textSize + this.lineSpacing);
        curOffset = this.magnifier.getTextOffsetAt(paddingLeftPx + 1, paddingLeftPx + 1, resY, resY);
      }
    }
    return resY;
  }

  /**
   * Walks down one line at a time until the offset reaches the note end or y passes screenHeight,
   * then returns that y minus the text size.
   */
  public float findNoteYAfter(ChapterPosition np) {
    float resY = this.magnifier.getPageOffset(this.magnifier.getEndY());
    long curOffset = this.magnifier.getTextOffsetAt(paddingLeftPx + 1, paddingLeftPx + 1, resY, resY);
    int endY = this.screenHeight;
    if (np != null) {
      while (resY <= endY && curOffset < np.getEndOffset()) {
        resY += (float) (this.textSize + this.lineSpacing);
        curOffset = this.magnifier.getTextOffsetAt(paddingLeftPx + 1, paddingLeftPx + 1, resY, resY);
      }
    }
    return resY - this.textSize;
  }

  public float getNoteEndY() {
    return this.magnifier.getEndY();
  }

  public int getCurPageIndex() {
    if (this.settings.getPageMode() == 0) {
      if (this.pageBuffer == null || this.pageBuffer.size() == 0) {
        return 0;
      }
      return locateOffset(this.drawOffsetY, true).pageIndex;
    }
    return 2;
  }

  /**
   * Reloads this chapter's notes from the reading record database into the global favorites list.
   * The list is set to null first, so it stays null when there are no rows or a failure occurs.
   * Columns 0 and 17 to 20 fill index, offset, end, size and label.
   */
  public void setBookNotes() {
    ApplicationInit.setFavoriteList((ArrayList) null);
    ReadingRecordDb reader = new ReadingRecordDb();
    if (reader.initDatabase() && this.pagingProvider != null) {
      Cursor cursor = null;
      try {
        cursor = reader.queryBookNotesByChapter(this.pagingProvider.getTitle(), this.bookId, this.readUrl, this.pagingProvider.getPageCount(), this.sourceKey);
        if (cursor != null && cursor.getCount() > 0) {
          ArrayList<ChapterPosition> rs = new ArrayList<>();
          cursor.moveToFirst();
          for (int i = 0; i < cursor.getCount(); i++) {
            ChapterPosition br = new ChapterPosition();
            br.setIndex(cursor.getInt(0));
            br.setOffset(cursor.getLong(17));
            br.setEndOffset(cursor.getLong(18));
            br.setSize(cursor.getInt(19));
            br.setLabel(cursor.getString(20));
            rs.add(br);
            cursor.moveToNext();
          }
          ApplicationInit.setFavoriteList(rs);
        }
      } catch (Exception e) {
        Logger.e(e);
      } finally {
        if (cursor != null) {
          cursor.close();
        }
        reader.closeDatabase();
      }
    }
  }

  /**
   * Mark text under the point, used by taps to open a note. Mode 0 converts the y to a buffer
   * position and mode 1 subtracts the padding and box top. null or empty means no note.
   */
  private String getNoteTextAt(float x, float y) {
    if (this.settings.getPageMode() == 1) {
      try {
        return getNoteTextInPage(x, y);
      } catch (Exception ne) {
        Logger.e(ne);
        return "";
      }
    } else if (this.pageBuffer != null && this.pageBuffer.size() == 0) {
      return null;
    } else {
      float absY;
      float y2 = y - getPaddingTop();
      if (this.drawOffsetY <= 0.0f) {
        absY = this.drawOffsetY - y2;
      } else {
        absY = y2 + this.drawOffsetY;
      }
      PageLocation pos = locateOffset(absY, false);
      if (pos.pageIndex >= this.pageBuffer.size() || this.pageBuffer.getAt(pos.pageIndex) == null) {
        return null;
      }
      return this.pageBuffer.getAt(pos.pageIndex).getMarkAt(x, pos.offset);
    }
  }

  private String getNoteTextInPage(float x, float y) {
    if (this.pageBuffer == null) {
      return "";
    }
    TextPage pb = this.pageBuffer.getSlot(2);
    return pb != null ? pb.getMarkAt(x, y - (getPaddingTop() + PageCurlHelper.getBoxBounds().top)) : "";
  }

  public ChapterPosition getCurNoteBean() {
    return this.curNote;
  }

  public void setCurNoteBean(ChapterPosition curNote) {
    this.curNote = curNote;
  }

  public void setPopWndShowing(boolean showing) {
    this.popWndShowing = showing;
  }

  /**
   * Renders the current page into the shared background before popupShowing blocks touches.
   */
  public void startPopup() {
    PageBackground.getInstance().drawPageContent(getCurrentPage(), this.paint, this.panelCallback.isLandscape());
    this.popupShowing = true;
  }

  public void endPopup() {
    this.popupShowing = false;
  }

  public int getScreenHeight() {
    return this.screenHeight;
  }

  public String getPasePath() {
    return this.bookPath;
  }

  /**
   * Source offset of the top visible line, taken from getLineTime. Mode 1 uses slot 2's first
   * offset.
   */
  public long getActualOffset() {
    if (this.settings.getPageMode() == 1) {
      return getActualOffset_LR();
    }
    if (this.pageBuffer == null || this.pageBuffer.size() == 0) {
      return 0;
    }
    PageLocation pos = locateOffset(this.drawOffsetY, false);
    int pageIndex = pos.pageIndex;
    if (pageIndex < 0 || pageIndex >= this.pageBuffer.size() || this.pageBuffer.getAt(pageIndex) == null) {
      return 0;
    }
    long offset;
    if (this.pageBuffer.getAt(pageIndex).getParagraphs().size() == 0) {
      PageLayout pl = (PageLayout) this.pageBuffer.getAt(pageIndex - 1).getParagraphs().getLast();
      offset = pl.getLineTime(pl.getLineCount() - 1);
    } else {
      PagePosition location = this.pageBuffer.getAt(pageIndex).locatePosition(pos.offset, this.settings.getLineAdjust(), this.textSize + this.lineSpacing);
      offset = ((PageLayout) this.pageBuffer.getAt(pageIndex).getParagraphs().get(location.paragraphIndex)).getLineTime(location.lineIndex);
    }
    return offset;
  }

  /**
   * getLineTime(0) of the paragraph at the top of the view, or of slot 2's first paragraph in mode
   * 1.
   */
  public long getCurrentParagraphOffset() {
    if (this.pageBuffer == null) {
      return 0;
    }
    long offset;
    if (this.settings.getPageMode() == 1) {
      TextPage myPage = this.pageBuffer.getSlot(2);
      if (myPage != null) {
        offset = ((PageLayout) myPage.getParagraphs().getFirst()).getLineTime(0);
      } else {
        offset = 0;
      }
      return offset;
    } else if (this.pageBuffer.size() == 0) {
      return 0;
    } else {
      PageLocation pos = locateOffset(this.drawOffsetY, false);
      int pageIndex = pos.pageIndex;
      if (pageIndex < 0 || pageIndex >= this.pageBuffer.size() || this.pageBuffer.getAt(pageIndex) == null) {
        return 0;
      }
      if (this.pageBuffer.getAt(pageIndex).getParagraphs().size() == 0) {
        return ((PageLayout) this.pageBuffer.getAt(pageIndex - 1).getParagraphs().getLast()).getLineTime(0);
      }
      return ((PageLayout) this.pageBuffer.getAt(pageIndex).getParagraphs().get(this.pageBuffer.getAt(pageIndex).locatePosition(pos.offset, this.settings.getLineAdjust(), this.textSize + this.lineSpacing).paragraphIndex)).getLineTime(0);
    }
  }

  public long getActualOffset_LR() {
    if (this.pageBuffer == null) {
      return 0;
    }
    TextPage myPage = this.pageBuffer.getSlot(2);
    return myPage == null ? 0 : myPage.getFirstOffset();
  }

  /**
   * Offset where the line after the top one starts. A title paragraph, or a top line that is the
   * paragraph's last, gives the paragraph end.
   */
  public long getNextLineActualOffset() {
    if (this.pageBuffer == null) {
      return 0;
    }
    if (this.settings.getPageMode() == 1) {
      return getOffsetOfPage(this.pageBuffer.getSlot(2));
    }
    if (this.pageBuffer.size() == 0) {
      return 0;
    }
    PageLocation pos = locateOffset(this.drawOffsetY, false);
    int pageIndex = pos.pageIndex;
    if (pageIndex < 0 || pageIndex >= this.pageBuffer.size()) {
      return 0;
    }
    if (this.pageBuffer.getAt(pageIndex).getParagraphs().size() == 0) {
      PageLayout para = (PageLayout) this.pageBuffer.getAt(pageIndex - 1).getParagraphs().getLast();
      return para.getLineTime(para.getLineCount() - 1);
    }
    PagePosition location = this.pageBuffer.getAt(pageIndex).locatePosition(pos.offset, this.settings.getLineAdjust(), this.textSize + this.lineSpacing);
    PageLayout para = (PageLayout) this.pageBuffer.getAt(pageIndex).getParagraphs().get(location.paragraphIndex);
    if (para.hasTitle()) {
      return para.getEndOffset();
    }
    return location.lineIndex + 1 < para.getLineCount() ? para.getLineTime(location.lineIndex + 1) : para.getEndOffset();
  }

  /**
   * Offset of a page's second line. That is the title's end, else the next line of the first
   * paragraph, else the current line of the second paragraph. Returns 0 when none applies or the
   * page has no paragraphs.
   */
  public long getOffsetOfPage(TextPage pageBitmap) {
    try {
      if (pageBitmap != null) {
        PageLayout para = (PageLayout) pageBitmap.getParagraphs().getFirst();
        if (para.hasTitle()) {
          return para.getEndOffset();
        }
        if (para.getLineCount() - para.getCurrentLine() > 1) {
          return para.getLineTime(para.getCurrentLine() + 1);
        }
        if (pageBitmap.getParagraphs().size() > 1) {
          PageLayout second = (PageLayout) pageBitmap.getParagraphs().get(1);
          return second.getLineTime(second.getCurrentLine());
        }
      }
    } catch (NoSuchElementException e) {
    }
    return 0;
  }

  public boolean isReady() {
    return this.ready == null ? false : this.ready.booleanValue();
  }

  public boolean isRefreshing() {
    return this.refreshing;
  }

  /**
   * Runs the curl from PageTurner's anchor point with the Scroller. Turns 1 and 2 head for the
   * first corner point, and 65 and 66 for the second. The corner point is passed as startScroll's
   * dx and dy, so it is a distance from the anchor. invalidate is used on the main thread and
   * postInvalidate elsewhere.
   */
  private void startTurnAnimation(int turnType) {
    Logger.debug(Integer.valueOf(turnType));
    try {
      if (this.pageTurner != null) {
        this.turnDragged = false;
        this.pageTurning = false;
        PointF anchorPoint = this.pageTurner.getAnchorPoint();
        this.pageTurner.setMode(255);
        this.pageTurner.setSimplifiedDraw(true);
        int duration = this.pageTurner.getDuration(turnType);
        if (turnType != 65 && turnType != 66) {
          if (turnType == 1 || turnType == 2) {
            Point endPoint = this.pageTurner.getFirstCornerPoint(turnType);
            this.scroller.startScroll((int) anchorPoint.x, (int) anchorPoint.y, endPoint.x, endPoint.y, duration);
          }
        } else {
          Point endPoint2 = this.pageTurner.getSecondCornerPoint(turnType);
          this.scroller.startScroll((int) anchorPoint.x, (int) anchorPoint.y, endPoint2.x, endPoint2.y, duration);
        }
        setPercentInvalidate();
        if (AppUtils.isMainThread()) {
          invalidate();
        } else {
          postInvalidate();
        }
      }
    } catch (Exception ex) {
      Logger.e(ex);
    }
  }

  /**
   * Stops the curl scroller and redraws if it was running. Without a scroller, the
   * NullPointerException is caught after animating has been cleared.
   */
  public void abortScroll() {
    try {
      this.animating = false;
      if (!this.scroller.isFinished()) {
        this.scroller.abortAnimation();
        setPercentInvalidate();
        if (AppUtils.isMainThread()) {
          invalidate();
        } else {
          postInvalidate();
        }
      }
      if (this.pageTurner != null) {
        this.pageTurner.setSimplifiedDraw(false);
      }
    } catch (NullPointerException e) {
    }
  }

  private boolean canTurnPage() {
    return (this.holdMode || isSelecting() || this.noteEditing || this.showNote) ? false : true;
  }

  public boolean isAnimating() {
    return this.animating;
  }

  public boolean isFlinging() {
    return this.flinging;
  }

  public boolean isPageTurning() {
    return this.pageTurning;
  }

  /**
   * Closes the topmost open overlay (TTS, hold mode, then panels) and stops there. With no
   * overlay open, or with turnAfterClosing, it turns the page forward.
   */
  public boolean closeOverlayOrFlipForward(boolean turnAfterClosing) {
    if (isTtsShow() && this.ttsListener != null && this.ttsListener.isEnabled()) {
      if (this.ttsListener != null) {
        this.ttsListener.onHide();
      }
      if (!turnAfterClosing) {
        return true;
      }
    }
    if (this.holdMode) {
      sendToolMessage(-1);
      sendToolMessage(-5);
      this.holdMode = false;
      if (!turnAfterClosing) {
        return true;
      }
    }
    if (this.topPanelOpen) {
      toggleTopPanel();
      if (!turnAfterClosing) {
        return true;
      }
    }
    if (this.bottomPanelOpen) {
      toggleBottomPanel();
      if (!turnAfterClosing) {
        return true;
      }
    }
    try {
      if (this.settings.isCurlEnabled() && ((BaseActivity) this.context).isActivityResumed()) {
        prepareTurn(2);
        if (flipForward()) {
          this.animating = true;
          startTurnAnimation(2);
        }
      } else {
        this.skipAnimation = true;
        flipForward();
        this.skipAnimation = false;
      }
    } catch (Exception e) {
      Logger.e(e);
    }
    return true;
  }

  /**
   * True when no switch is in progress and mode 1 with curl is on.
   */
  public boolean isSwitchingNow() {
    if (this.switchState == SWITCH_NONE && this.settings.getPageMode() == 1 && this.settings.isCurlEnabled()) {
      return true;
    }
    return false;
  }

  /**
   * Starts a chapter-switch curl from the page edge. Current is slot 2 and adjacent is slot 0,
   * with blank pages kept in pageList when either is missing. switchState then records the
   * direction and blocks touches until resetSwitch.
   */
  public void startTurn(int turnType) {
    if (this.pageList == null) {
      this.pageList = new ArrayList<>();
    }
    if (this.pageBuffer.getSlot(0) != null) {
      this.pageAdjacent = this.pageBuffer.getSlot(0);
    } else {
      this.pageAdjacent = new TextPage(this.viewWidth, getPageHeight(), this.pageBottom);
      this.pageList.add(this.pageAdjacent);
    }
    this.pageAdjacent.reset();
    this.pageCurrent = this.pageBuffer.getSlot(2);
    if (this.pageCurrent == null) {
      this.pageCurrent = new TextPage(this.viewWidth, getPageHeight(), this.pageBottom);
      this.pageCurrent.reset();
      this.pageList.add(this.pageCurrent);
    }
    abortScroll();
    this.skipAnimation = false;
    if (this.pageTurner != null) {
      PointF startPoint = this.pageTurner.getEdgePoint(turnType);
      this.pageTurner.onTouchDown(startPoint.x, startPoint.y, false);
      this.turnType = turnType;
      this.pageTurner.setDirection(this.turnType);
      this.pageTurner.onTouchMove(startPoint.x, startPoint.y, false);
      this.pageTurner.startAnimation(startPoint.x, startPoint.y, false);
    }
    if (turnType == 2) {
      this.switchState = SWITCH_FORWARD;
    } else {
      this.switchState = SWITCH_BACKWARD;
    }
    startTurnAnimation(turnType);
  }

  /**
   * Closes hold mode or one open panel, in that order. With nothing open it turns back, with the
   * curl animation when curl is on.
   */
  public boolean closeOverlayOrFlipBackward() {
    if (this.holdMode) {
      sendToolMessage(-1);
      sendToolMessage(-5);
      this.holdMode = false;
    } else if (this.topPanelOpen) {
      toggleTopPanel();
    } else if (this.bottomPanelOpen) {
      toggleBottomPanel();
    } else {
      try {
        if (this.settings.isCurlEnabled()) {
          prepareTurn(1);
          if (flipBackward()) {
            this.animating = true;
            startTurnAnimation(1);
          }
        } else {
          this.skipAnimation = true;
          flipBackward();
          this.skipAnimation = false;
        }
      } catch (Exception e) {
        Logger.e(e);
      }
    }
    return true;
  }

  /**
   * Sets up a programmatic curl from the page edge for turnType and binds the current and adjacent
   * pages. Callers then flip and call startTurnAnimation. pageTurner must exist.
   */
  public void prepareTurn(int turnType) {
    abortScroll();
    this.skipAnimation = false;
    PointF startPoint = this.pageTurner.getEdgePoint(turnType);
    this.pageTurner.onTouchDown(startPoint.x, startPoint.y, false);
    this.turnType = turnType;
    this.pageTurner.setDirection(this.turnType);
    this.pageTurner.onTouchMove(startPoint.x, startPoint.y, false);
    updateCurrentPages();
    this.pageTurner.startAnimation(startPoint.x, startPoint.y, false);
  }

  public void setBrightShow(boolean show) {
    this.brightShow = show;
  }

  public void setRollingShow(boolean show) {
    this.rollingShow = show;
  }

  public void setSearchPanelShow(boolean show) {
    this.searchShow = show;
  }

  public boolean isSearchShow() {
    return this.searchShow;
  }

  public void setKeyWorkRequest(boolean request) {
    this.keyWorkRequest = request;
  }

  public void recycleAll() {
    if (this.pageList != null) {
      int size = this.pageList.size();
      for (int i = 0; i < size; i++) {
        this.pageList.get(i).clearPage();
      }
    }
  }

  public void clearAll() {
    if (this.magnifier != null) {
      this.magnifier.releaseBitmaps();
    }
    recycleAll();
  }

  public void setCurrentPageMarkIconState(boolean drawMarkIcon) {
    if (!this.settings.isBitmapMode()) {
      TextPage currentPage = getCurrentPage();
      if (currentPage != null) {
        currentPage.setMarkIconState(drawMarkIcon);
      }
    }
  }

  /**
   * True when the provider has a favorite between the page's first offset and its second-line
   * offset. layoutPage and prepareNextPage use it to set the mark icon.
   */
  private boolean canCachePage(TextPage pageBitmap) {
    pageBitmap.getFirstOffset();
    return (pageBitmap == null || this.pagingProvider != null) ? this.pagingProvider.hasFavoriteInRange(pageBitmap.getFirstOffset(), getOffsetOfPage(pageBitmap)) : false;
  }

  public final boolean isMagnifierShown() {
    return (this.cacheOnly || this.magnifier == null) ? false : this.magnifier.getSelecting();
  }

  public float getLineTop(float pos) {
    return this.magnifier.getPageOffset(pos);
  }

  public long getSelectionOffset(float pageOffset, float pageTop, float startX, float startY) {
    return this.magnifier.getTextOffsetAt(pageOffset, pageTop, startX, startY);
  }

  public TextPage getPrevPageBitmap() {
    return this.pageBuffer.getSlot(1);
  }

  public TextPage getNextPageBitmap() {
    return this.pageBuffer.getSlot(3);
  }

  /**
   * Sends an empty message with only what set. It is dropped when no tool handler has been set.
   */
  public void sendToolMessage(int what) {
    if (this.toolHandler != null) {
      this.toolHandler.sendEmptyMessage(what);
    }
  }
}
