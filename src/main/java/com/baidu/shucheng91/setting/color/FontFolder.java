/*
 * Builds and caches the list of typefaces shown on the typeface screen: a built-in default entry,
 * .ttf files found in the local font folder, and pages of online fonts fetched ten at a time. The
 * list lives in one static field shared by every caller. loadTypefaces(pageSize, false) must run
 * first to create it; later calls with append set to true pull online pages until the list reaches
 * the requested size; reset() drops the list along with the paging state. refreshTypefaces and
 * updateInstallProgress patch install state and progress into the shared entries in place.
 * Separately, loadTypeface turns a font name into a cached Typeface, and ensureValidTypeface falls
 * back to the default font when the chosen one is gone.
 */
package com.baidu.shucheng91.setting.color;

import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.netprotocol.PlugInBean;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.baidu.shucheng91.common.ActivityStack;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.file.FileUtils;
import com.nd.android.pandareaderlib.common.font.TypefaceLoader;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FontFolder {

    public static final String fontName = ApplicationInit.appContext.getString(R.string.font);
    /**
     * Folder name read from a string resource, plus a separator, so a file name can be appended
     * directly.
     */
    public static final String fontDir = fontName + File.separator;

    /**
     * Display name of the built-in font; used both as the default entry's description and as the
     * fallback typeface setting.
     */
    private static String defaultFontName = ApplicationInit.appContext.getString(R.string.string_defaule);

    /**
     * Loaded typefaces keyed by font name, so a font file is parsed once and then served from
     * here; nothing in this class removes entries.
     */
    private static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    /**
     * Shared master list; null until the first non-append load and again after reset. Callers get
     * page-sized copies of it, not the list itself.
     */
    private static volatile ArrayList<TypefaceEntity> typefaceEntities;
    
    /**
     * Number of online pages already fetched; the next request asks for page onlinePageIndex + 1.
     */
    private static int onlinePageIndex = 0;
    
    /**
     * Cleared once the server reports the current page index equal to the page count, which stops
     * further online fetches.
     */
    private static boolean hasMorePages = true;
    
    /**
     * Rewinds online paging and discards the list. It checks, takes the lock and checks again, so
     * the common empty case skips the lock; a list that is non-null but empty is left in place.
     */
    public static void reset() {
        onlinePageIndex = 0;
        hasMorePages = true;
        if (typefaceEntities != null && !typefaceEntities.isEmpty() && typefaceEntities.size() > 0) {
            synchronized (FontFolder.class) {
                if (typefaceEntities != null && !typefaceEntities.isEmpty() && typefaceEntities.size() > 0) {
                    typefaceEntities.clear();
                    typefaceEntities = null;
                }
            }
        }
    }
    
    /**
     * Returns at most pageSize entries from the front of the shared list. With append false it
     * rebuilds the list from the default entry followed by the installed files, without online
     * data. With append true it fetches online pages until the list holds pageSize entries, the
     * server runs out, or a fetch fails. Example: a list of 3 with pageSize 20 and pages of ten
     * uninstalled fonts fetches twice (13, then 23 entries) and returns the first 20.
     */
    public static synchronized ArrayList<TypefaceEntity> loadTypefaces(final int pageSize, boolean append) {
        ArrayList<TypefaceEntity> list = new ArrayList<TypefaceEntity>();
        if (append) {
        	// Needs a list from a prior non-append call. An empty page is not a failure, so the
        	// loop goes on while hasMorePages holds.
        	while (typefaceEntities.size() < pageSize && hasMorePages) {
        		List<TypefaceEntity> pageLst = fetchOnlineTypefaces();
        		// Null means the request failed; the loop stops instead of retrying, and the
        		// caller gets whatever is already loaded.
        		if (pageLst == null) {
        			break;
        		}
        		if (!pageLst.isEmpty()) {
        			typefaceEntities.addAll(pageLst);
        		}
        	}
        } else {
       		typefaceEntities = new ArrayList<TypefaceEntity>();
       		List<TypefaceEntity> localList = defaultTypefaceList();
       		typefaceEntities.addAll(localList);
       		List<TypefaceEntity> installedList = installedTypefaceList();
       		typefaceEntities.addAll(installedList);
        }
        // Copies instead of returning a subList view, so later changes to the shared list do not
        // show through to the caller.
        if (typefaceEntities.size() > pageSize) {
            list.addAll(typefaceEntities.subList(0, pageSize));
        } else {
            list.addAll(typefaceEntities);
        }
        return list;
    }

    /**
     * Merges fresh data into the shared list, then hands the first pageSize entries to the
     * callback on the calling thread. A non-null typeface updates the count of each entry whose
     * description and goods name both match. Each download record in state 12 whose URL equals the
     * typeface label plus an underscore plus an entry's description then sets that entry's install
     * state from its retry count and its progress from its connect timeout.
     */
    public static synchronized void refreshTypefaces(TypefaceEntity typeface, final int pageSize, TypefaceListCallback callback) {
        if (typeface != null) {
            for (int i = 0; i < typefaceEntities.size(); i++) {
                TypefaceEntity entity = typefaceEntities.get(i);
                if (typeface.getGoodsDesc().equals(entity.getGoodsDesc())
                        && typeface.getGoodsName().equals(entity.getGoodsName())) {
                    entity.setCount(typeface.getCount());
                }
            }
        }
        ArrayList<DownloadData> downloadList = NdbProgressHelper.getDownloadList(ApplicationInit.appContext);
        for (int i = 0; i < downloadList.size(); i++) {
            if (downloadList.get(i).getState() == 12) {
                for (int j = 0; j < typefaceEntities.size(); j++) {
                    String sss = ApplicationInit.appContext.getString(R.string.label_typeface) + "_"
                            + typefaceEntities.get(j).getGoodsDesc();
                    if (downloadList.get(i).getUrl().equals(sss)) {
                        typefaceEntities.get(j).setInstallState(downloadList.get(i).getRetryCount());
                        // Progress never moves backwards: an entry at 40 with a record at 25 keeps
                        // 40; a record at 60 gives 60.
                        int progress = typefaceEntities.get(j).getProgress() > downloadList.get(i)
                                .getConnectTimeout() ? typefaceEntities.get(j).getProgress() : downloadList
                                .get(i).getConnectTimeout();
                        typefaceEntities.get(j).setProgress(progress);
                    }
                }
            }
        }
        ArrayList<TypefaceEntity> list = new ArrayList<TypefaceEntity>();
        if (typefaceEntities.size() > pageSize) {
            list.addAll(typefaceEntities.subList(0, pageSize));
        } else {
            list.addAll(typefaceEntities);
        }
        callback.onTypefacesLoaded(list);
    }

    /**
     * Positions outside the shared list and null entries are ignored.
     */
    public static synchronized void updateInstallProgress(int position, int state, int progress) {
        if (position >= 0 && position < typefaceEntities.size()) {
            TypefaceEntity entity = typefaceEntities.get(position);
            if (entity != null) {
                entity.setInstallState(state);
                entity.setProgress(progress);
            }
        }
    }

    /**
     * Looks for name.ttf, then name.TTF, in the resolved font folder. Returns the cached or newly
     * loaded Typeface, or Typeface.DEFAULT when the name is empty, no file exists, or loading
     * fails. A failed load is not cached, so it is tried again on the next call.
     */
    public static Typeface loadTypeface(final String name) {
        String typefaceDir = ApplicationInit.appContext.getString(R.string.font) + File.separator;
        Typeface tf = Typeface.DEFAULT;
        if (!TextUtils.isEmpty(name)) {
            File file = new File(StoragePaths.resolvePath(typefaceDir) + name + ".ttf");
			File file1 = new File(StoragePaths.resolvePath(typefaceDir) + name + ".TTF");
			if (!file.exists()) {
				if (file1.exists()) {
					file = file1;
				} else {
					file = null;
				}
			}
            if (file != null && file.exists()) {
                tf = typefaceCache.get(name);
                if (tf == null) {
                    // Build.VERSION.SDK holds the API level as a string. At level 3 nothing is
                    // loaded, and since the cache gave null the method returns DEFAULT.
                    if (!"3".equals(Build.VERSION.SDK)) {
                    	TypefaceLoader loader = new TypefaceLoader(ApplicationInit.appContext);
						loader.setErrorHint(R.string.hint_typeface_error);
                        tf = loader.load(file);
                        if (tf != null) {
                            typefaceCache.put(name, tf);
                        }
                    } else {
                        Logger.debug("SDK API LEVEL : 3");
                    }
                }
            }
        }
        return tf != null ? tf : Typeface.DEFAULT;
    }

    /**
     * Resets the stored typeface to the default font, with a second argument of 0, when no name is
     * saved or when the saved font is not the default and its file is no longer present.
     */
    public static void ensureValidTypeface() {
        String font = ReadSettings.getInstance().getTypefaceName();
        if (TextUtils.isEmpty(font) || (!defaultFontName.equals(font) && !isTypefaceInstalled(font))) {
            ReadSettings.getInstance().setTypefaceName(defaultFontName, 0);
        }
    }

    /**
     * Checks only the .ttf and .TTF spellings. The folder comes from findExistingFile, while
     * loadTypeface uses resolvePath.
     */
    public static boolean isTypefaceInstalled(final String name) {
        File file = new File(StoragePaths.findExistingFile(fontDir) + name + ".ttf");
		File file1 = new File(StoragePaths.findExistingFile(fontDir) + name + ".TTF");
        return file.exists() || file1.exists();
    }

    /**
     * A single built-in entry with the default font's name, type 0 and the lowest possible sort
     * order; it is added first, so it heads every freshly built list.
     */
    private static List<TypefaceEntity> defaultTypefaceList() {
        TypefaceEntity entity = new TypefaceEntity();
        entity.setGoodsDesc(defaultFontName);
        entity.setCount(1);
        entity.setType(0);
        entity.setSortOrder(Integer.MIN_VALUE);
        entity.setPayWay(12);
        return Arrays.asList(new TypefaceEntity[] { entity });
    }

    /**
     * One type 1 entry per font file found recursively under the local font folder by
     * TypefaceFileFilter, with fontDir plus the file name as its notify URL. Returns an empty list
     * when the folder or the files are missing.
     */
    private static List<TypefaceEntity> installedTypefaceList() {
        List<TypefaceEntity> lst = new ArrayList<TypefaceEntity>(0);
        File folder = new File(StoragePaths.findExistingFile(fontDir));
        if (folder.exists()) {
            File[] files = FileUtils.listFilesRecursive(folder, new TypefaceFileFilter(), true);
            if (files != null && files.length > 0) {
            	lst = new ArrayList<TypefaceEntity>(files.length);
				TypefaceEntity entity;
                for (File fz: files) {
                	String name = fz.getName();
                	entity = new TypefaceEntity();
                	// Cuts the name at the last .ttf in any letter case, e.g. Song.TTF gives Song;
                	// the name is lowercased only for the search, so the result keeps its original
                	// case.
                	entity.setGoodsDesc(name.substring(0, name.toLowerCase(Locale.getDefault()).lastIndexOf(".ttf")));
                    entity.setCount(1);
                    entity.setType(1);
                    entity.setSortOrder(Integer.MIN_VALUE);
                    entity.setNotifyUrl(fontDir + name);
                    entity.setPayWay(12);
                    lst.add(entity);
                }
            }
        }
        return lst;
    }

    /**
     * Requests the next page of ten online fonts and turns each one not already installed into a
     * type 2 entry. Returns null when the request yields no data. In that case a typeface screen
     * found on the activity stack is put into loading mode and set up again; with no such screen,
     * a network-error toast is shown.
     */
    private static List<TypefaceEntity> fetchOnlineTypefaces() {
        List<TypefaceEntity> lst = new ArrayList<TypefaceEntity>();
        PlugInBean data = NdDataHelper.getTypefaceList(onlinePageIndex + 1, 10);
        if (data != null) {
        	// The page counter advances only on success, so a failed page is requested again on
        	// the next call.
        	onlinePageIndex ++;
        	// Reaching the last page stops further paging, e.g. pageIndex 3 with pageNum 3.
        	if (data.getPageIndex() == data.getPageNum()) {
        		hasMorePages = false;
        	}
	        ArrayList<PlugInBean.PlugInData> dataList = data.getDataList();
	        for (int i = 0; i < dataList.size(); i++) {
	            PlugInBean.PlugInData recSingle = dataList.get(i);
	            TypefaceEntity entity = new TypefaceEntity();
	            entity.setType(2);
	            entity.setProductId(Long.toString(recSingle.getId()));
	            entity.setGoodsName(recSingle.getItemId());
	            entity.setGoodsDesc(recSingle.getName());
	            // The item's size string is stored as the sample text, and its download URL below
	            // as the pay channel.
	            entity.setSampleText(recSingle.getSize());
	            entity.setUrl(recSingle.getPosterUrl());
	            // Fonts already present locally are skipped because the installed list already has
	            // them, so a page can add fewer than ten entries or none.
	            if (!isTypefaceInstalled(recSingle.getName())) {
	                entity.setPayChannel(recSingle.getDownloadUrl());
	                entity.setCount(1);
	                entity.setPayWay(12);
	                lst.add(entity);
	            }
	        }
        } else {
        	BaseActivity act = ActivityStack.getInstance().find(new TypefaceFilter());
			if (act != null && act instanceof TypefaceActivity) {
				((TypefaceActivity) act).setLoading(true);
				((TypefaceActivity) act).setupWindow();
			} else {
				Toaster.showResource(R.string.network_error);
			}
			return null;
        }
        return lst;
    }
}
