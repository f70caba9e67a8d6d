/*
 * Keeps a per-instance list of detached FormViews for reuse and builds new ones by reflection when
 * none fits. obtain first asks acquire for a pooled view. DETAIL_HERO views are matched through
 * the hero-area matcher, and every other type through the mock-type matcher. It falls back to
 * createView only on the main thread and only with non-null data. recycle puts detached views
 * back, clear flags every pooled view and empties the list, and the static helpers build action
 * strings of the form ndaction:name({params}).
 */
package com.baidu.shucheng91.zone.style;

import android.content.Context;

import com.baidu.netprotocol.NdDataConst.FormStyle;
import com.baidu.netprotocol.NdDataConst.HeroAreaType;
import com.baidu.netprotocol.NdDataConst.MockType;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.style.view.FormView;
import com.baidu.shucheng91.zone.style.view.StyleLinearScrollingFormView;
import com.baidu.shucheng91.zone.style.view.StyleTopTxtFormView;
import com.baidu.shucheng91.zone.style.view.StyleWinAdFormView;
import com.nd.android.pandareaderlib.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 回收池
 */
public class FormViewPool {

    /**
     * Static type-to-class table shared by every pool and filled lazily by getFormClasses; only
     * WIN_AD, TOP_TXT and LINEAR_SCROLLING can be created, so obtain returns null for any other
     * type when nothing is pooled.
     */
    private static HashMap<Enum<?>, Class<? extends FormView>> formClasses;

    private ArrayList<FormView> recycledViews = new ArrayList<FormView>();
    private MockTypeMatcher mockMatcher;
    private HeroAreaTypeMatcher heroAreaMatcher;

    public static String buildReadByteAction(String params) {
        return buildNdAction("readbyte", params);
    }

    public static String buildReadUserDoAction(String params) {
        return buildNdAction("readuserdo", params);
    }

    /**
     * Example: buildNdAction("readbyte", "id=5") gives ndaction:readbyte({id=5}); a null params
     * becomes the text null through String.format.
     */
    public static String buildNdAction(String action, String params) {
        return "ndaction:" + action + String.format("({%s})", params);
    }

    public FormViewPool() {
        mockMatcher = createMockMatcher();
        heroAreaMatcher = createHeroAreaMatcher();
    }

    public <E> FormView obtain(Context c, E data, Enum<?> type) {
        FormView v = type != FormStyle.DETAIL_HERO ? acquire(type, StyleHelper.getMockType(data)) : null;
        // The mock-type lookup would match DETAIL_HERO views by plain type only, so they are
        // looked up by hero area type instead.
        if (v == null && type == FormStyle.DETAIL_HERO) {
            v = acquire(type, StyleHelper.getHeroAreaType(data));
        }
        // A new view is built only when pooling found nothing, data is present and the call is on
        // the main thread; otherwise the caller may get null.
        if (data != null && AppUtils.isMainThread() && v == null) {
            v = createView(c, type);
        }
        return v;
    }

    private FormView createView(Context c, Enum<?> type) {
        FormView v = null;
        if (c != null && AppUtils.isMainThread()) {
            Class<? extends FormView> vc = getFormClasses().get(type);
            if (vc != null) {
                try {
                    // getConstructor finds only a public constructor taking exactly one Context;
                    // any reflection failure is logged and the method returns null.
                    Constructor<? extends FormView> constructor = vc.getConstructor(new Class[]{Context.class});
                    v = constructor != null ? constructor.newInstance(c) : null;
                } catch (SecurityException e) {
                    Logger.e(e);
                } catch (IllegalArgumentException e) {
                    Logger.e(e);
                } catch (NoSuchMethodException e) {
                    Logger.log(e);
                } catch (InstantiationException e) {
                    Logger.e(e);
                } catch (IllegalAccessException e) {
                    Logger.e(e);
                } catch (InvocationTargetException e) {
                    Logger.e(e);
                }
            }
        }
        return v;
    }

    public void recycle(FormView... vs) {
        if (recycledViews == null) return;
        if (vs != null && vs.length > 0) {
            for (FormView v : vs) {
                // Only non-null, detached views enter the pool; views still attached to a parent
                // are ignored without notice.
                if (v != null && v.getParent() == null) {
                    recycledViews.add(v);
                }
            }
        }
    }

    /**
     * 获取一个指定类型的视图
     *
     * @param type 视图类型
     */
    public FormView acquire(Enum<?> type, MockType hidesMockType) {
        FormView v = null;
        if (recycledViews != null && !recycledViews.isEmpty()) {
            for (FormView __v : recycledViews) {
                // Takes the first unflagged view the mock matcher accepts, which means the same
                // FormStyle constant and, for OPT_WIDGET_BUTTON only, also an equal mock type of
                // the view's data.
                if (__v != null && !__v.isRecycled() && mockMatcher != null && mockMatcher.matches(__v, type, hidesMockType)) {
                    v = __v;
                    break;
                }
            }
            // The match leaves the pool before the parent check below; when nothing matched, v is
            // null, and since recycle never adds null the list is left unchanged.
            recycledViews.remove(v);
        }
        return v != null && v.getParent() == null ? v : null;
    }

    public FormView acquire(Enum<?> type, HeroAreaType hidesType) {
        FormView v = null;
        if (recycledViews != null && !recycledViews.isEmpty()) {
            for (FormView __v : recycledViews) {
                if (__v != null && !__v.isRecycled() && heroAreaMatcher != null
                        && heroAreaMatcher.matches(__v, type, hidesType)) {
                    v = __v;
                    break;
                }
            }
            recycledViews.remove(v);
        }
        return v != null && v.getParent() == null ? v : null;
    }

    public void clear() {
        if (recycledViews != null) {
            for (FormView v : recycledViews) {
                if (v != null) {
                    // Both acquire methods skip flagged views, so a view cleared here is passed
                    // over if it is later recycled while still flagged.
                    v.setRecycledFlag();
                }
            }
            recycledViews.clear();
        }
    }

    private MockTypeMatcher createMockMatcher() {
        return new MockTypeFormMatcher(this);
    }

    private HeroAreaTypeMatcher createHeroAreaMatcher() {
        return new HeroAreaFormMatcher(this);
    }

    private HashMap<Enum<?>, Class<? extends FormView>> getFormClasses() {
        if (formClasses == null) {
            formClasses = new HashMap<Enum<?>, Class<? extends FormView>>();
            formClasses.put(FormStyle.WIN_AD, StyleWinAdFormView.class);
            formClasses.put(FormStyle.TOP_TXT, StyleTopTxtFormView.class);
            formClasses.put(FormStyle.LINEAR_SCROLLING, StyleLinearScrollingFormView.class);
        }
        return formClasses;
    }

}
