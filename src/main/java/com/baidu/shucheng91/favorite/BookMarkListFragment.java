/*
 * Lists the bookmarks of one book and lets the user open them, delete one, or delete them all.
 * init reads the type and query keys from the argument bundle, inflates the layout, wires the row
 * listeners, and then calls onBackPressed. That call serves as the refresh step: it queries the
 * bookmarks, sorts them, feeds the adapter and switches between the empty layout and the list
 * layout. Each delete opens a ReadRecordDatabase, removes rows, closes it and refreshes the same
 * way. Deleting all goes through a confirmation dialog whose listeners call back into this
 * fragment.
 */
package com.baidu.shucheng91.favorite;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shucheng91.favorite.ndview.BookmarkAdapter;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;

public class BookMarkListFragment extends FavoriteOperation
{
  private BookmarkAdapter adapter;
  /**
   * The bundle given to init. The refresh step reads it, and ClearAllConfirmListener also takes
   * bookName and bookID from it, so it must be non-null before a delete-all.
   */
  Bundle arguments;
  private View hasDataLayout;
  private ListView listView;
  private View noneLayout;
  private View rootView;
  private TextView emptyTitle;
  private TextView emptyDetail;
  private ImageView emptyImage;
  /**
   * Type 0 queries by book name and ID only. Type 1 also filters by url and chapter, and shows the
   * empty-state detail text.
   */
  private int type;
  private AdapterView.OnItemClickListener itemClickListener = new BookMarkItemClickListener(this);
  private AdapterView.OnItemLongClickListener itemLongClickListener = new BookMarkItemLongClickListener(this);

  private void prepareViews()
  {
  }

  /**
   * rootView must already be inflated. The screen starts in the empty state, with the placeholder
   * shown and the list layout gone, and the refresh step switches to the list once rows exist.
   */
  private void initViews()
  {
    this.noneLayout = this.rootView.findViewById(R.id.layout_none);
    this.noneLayout.setVisibility(View.VISIBLE);
    this.emptyImage = ((ImageView)this.rootView.findViewById(R.id.image));
    this.emptyImage.setImageResource(R.drawable.bookmark_none);
    this.emptyTitle = ((TextView)this.rootView.findViewById(R.id.text));
    this.emptyTitle.setText(R.string.bookmark_none);
    this.emptyDetail = ((TextView)this.rootView.findViewById(R.id.detail));
    this.emptyDetail.setText(R.string.bookmark_detail);
    TextView localTextView = this.emptyDetail;
    // INVISIBLE rather than GONE, so the detail text keeps its space in the layout for type 0.
    if (this.type == 1)
      localTextView.setVisibility(View.VISIBLE);
    else
      localTextView.setVisibility(View.INVISIBLE);
    this.hasDataLayout = this.rootView.findViewById(R.id.layout_has);
    this.hasDataLayout.setVisibility(View.GONE);
    this.listView = ((ListView)this.rootView.findViewById(R.id.listView));
    this.listView.setOnItemClickListener(this.itemClickListener);
    this.listView.setOnItemLongClickListener(this.itemLongClickListener);
  }

  /**
   * State 1 means empty and state 2 means there is data; any other value does nothing. Inside a
   * BookMarkDetailActivity, the empty state closes the activity instead of showing the
   * placeholder. The null checks allow calls before the views are bound.
   */
  private void setViewState(int paramInt)
  {
    switch (paramInt)
    {
    case 1:
      if ((this.activity != null) && ((this.activity instanceof BookMarkDetailActivity)))
      {
        this.activity.finish();
        break;
      }
      if (this.noneLayout != null)
        this.noneLayout.setVisibility(View.VISIBLE);
      if (this.hasDataLayout != null)
        this.hasDataLayout.setVisibility(View.GONE);
      break;
    case 2:
      if (this.noneLayout != null)
        this.noneLayout.setVisibility(View.GONE);
      if (this.hasDataLayout != null)
        this.hasDataLayout.setVisibility(View.VISIBLE);
      break;
    default:
      break;
    }
  }

  @Override
  protected void init(Bundle paramBundle)
  {
    super.init(paramBundle);
    this.arguments = paramBundle;
    if (paramBundle != null)
      this.type = paramBundle.getInt("type", 0);
    else
      this.type = 0;
    // Inflated with no parent; getContentView returns this view to the host.
    this.rootView = View.inflate(this.activity, R.layout.label_nddata, null);
    prepareViews();
    initViews();
    // Performs the first load. The views must be bound before this, or the adapter is never
    // attached to the list.
    onBackPressed();
  }

  @Override
  public void onBackPressed()
  {
    // Reloads the bookmarks described by the arguments and redraws the list. Deletes and onEnter
    // in the detail activity reuse this method as their refresh. Without arguments it shows the
    // empty state.
    super.onBackPressed();
    if (this.arguments != null)
    {
      ArrayList<FavoriteBook> localList = null;
      switch (this.type)
      {
      case 0:
        localList = queryBookmarks(this.arguments.getString("bookName"), this.arguments.getString("bookID"));
        sortItems(localList);
        break;
      case 1:
        // chapterIndex falls back to -1 when the bundle lacks it.
        localList = queryBookmarks(this.arguments.getString("bookName"), this.arguments.getString("bookID"), this.arguments.getString("url"), this.arguments.getInt("chapterIndex", -1), this.arguments.getString("chapterName"));
        sortItems(localList);
        break;
      default:
        break;
      }
      // The adapter is created once and attached to the list; later refreshes replace its data and
      // notify the list.
      if (this.adapter == null)
      {
        this.adapter = new BookmarkAdapter(this.activity);
        this.adapter.setBookmarks(localList);
        if (this.listView != null)
          this.listView.setAdapter(this.adapter);
      }
      else
      {
        this.adapter.setBookmarks(localList);
        this.adapter.notifyDataSetChanged();
      }
      // Example: after the last bookmark is deleted, getCount() is 0, so state 1 either shows the
      // placeholder or closes the detail activity.
      if ((this.adapter != null) && (this.adapter.getCount() > 0))
        setViewState(2);
      else
        setViewState(1);
    }
    else
    {
      setViewState(1);
    }
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
  }

  @Override
  public void onEnter()
  {
    super.onEnter();
    // Only a BookMarkDetailActivity host reloads on entering; other hosts keep the list from the
    // previous load.
    if ((this.activity != null) && ((this.activity instanceof BookMarkDetailActivity)))
      onBackPressed();
  }

  @Override
  public void onExit()
  {
    super.onExit();
  }

  @Override
  public void onItemClick(FavoriteBook paramFavoriteBook)
  {
    super.onItemClick(paramFavoriteBook);
    openItem(paramFavoriteBook);
  }

  /**
   * Deletes one bookmark by passing seven of its properties to deleteBookmark, and only logs a
   * failure. The finally block closes the database and refreshes the list even when the delete
   * threw.
   */
  @Override
  public void onItemDelete(FavoriteBook paramFavoriteBook)
  {
    super.onItemDelete(paramFavoriteBook);
    ReadRecordDatabase localReadRecordDatabase = null;
    try
    {
      ReadRecordDatabase localReadRecordDatabase2 = new ReadRecordDatabase();
      localReadRecordDatabase = localReadRecordDatabase2;
      localReadRecordDatabase.openDatabase();
      if (paramFavoriteBook != null)
        localReadRecordDatabase.deleteBookmark(paramFavoriteBook.getAuthor(), paramFavoriteBook.getNote(), paramFavoriteBook.getFolderId(), paramFavoriteBook.getCover(), paramFavoriteBook.getUpdateTime(), paramFavoriteBook.getSortIndex(), paramFavoriteBook.getChapterCount());
    }
    catch (Exception localException)
    {
      Logger.printException(localException);
    }
    finally
    {
      if ((localReadRecordDatabase != null) && (localReadRecordDatabase.isOpen()))
        localReadRecordDatabase.close();
      onBackPressed();
    }
  }

  /**
   * Deletes every bookmark that matches the item's author and path, which ClearAllConfirmListener
   * fills from bookName and bookID. It closes the database and refreshes the list just as a single
   * delete does.
   */
  @Override
  public void onItemDeleteAll(FavoriteBook paramFavoriteBook)
  {
    super.onItemDeleteAll(paramFavoriteBook);
    ReadRecordDatabase localReadRecordDatabase = null;
    try
    {
      ReadRecordDatabase localReadRecordDatabase2 = new ReadRecordDatabase();
      localReadRecordDatabase = localReadRecordDatabase2;
      localReadRecordDatabase.openDatabase();
      if (paramFavoriteBook != null)
        localReadRecordDatabase.deleteBookmarksByFile(paramFavoriteBook.getAuthor(), paramFavoriteBook.getPath());
    }
    catch (Exception localException)
    {
      Logger.printException(localException);
    }
    finally
    {
      if ((localReadRecordDatabase != null) && (localReadRecordDatabase.isOpen()))
        localReadRecordDatabase.close();
      onBackPressed();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    boolean bool;
    switch (paramMenuItem.getItemId())
    {
    // Item 999 only opens a confirmation dialog; the actual removal happens in
    // ClearAllConfirmListener through onItemDeleteAll.
    case 999:
      DialogBuilder localDialogBuilder = new DialogBuilder(this.activity);
      localDialogBuilder.setMessage(R.string.bookMark_message_isDelAllBookMark);
      localDialogBuilder.setPositiveButton(R.string.common_btn_confirm, new ClearAllConfirmListener(this));
      localDialogBuilder.setNegativeButton(R.string.cancel, new ClearAllCancelListener(this));
      localDialogBuilder.show();
      bool = true;
      break;
    default:
      bool = false;
      break;
    }
    // Items not handled here are passed to the superclass.
    return (bool) || (super.onOptionsItemSelected(paramMenuItem));
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onStop()
  {
    super.onStop();
  }

  @Override
  public View getContentView()
  {
    return this.rootView;
  }
}
