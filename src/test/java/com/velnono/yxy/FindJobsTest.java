/*
 * Covers the Find tab: banners, the category grid, recommended and nearby schools, the city picker
 * with its side index and search, school search with its history, category lists filtered by age
 * and sorted, and the all-categories pager. findTab starts the backend, launches the app without
 * logging in and waits for the nearby list. texts, find and tap walk the view tree by visible text
 * so the tests act on what a user sees. forResult starts the screen a tap asked for, and deliver
 * hands that screen's result back to the caller.
 */
package com.velnono.yxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velnono.yxy.activity.ChanYeYuanlActivity;
import com.velnono.yxy.activity.LoginActivity;
import com.velnono.yxy.activity.SchoolDetailActivity;
import com.velnono.yxy.activity.SearchActivity;
import com.velnono.yxy.activity.SelectLocationActivity;
import com.velnono.yxy.activity.WebViewDetailActivity;
import com.velnono.yxy.bean.City;
import com.velnono.yxy.bean.HomeNearbyListBean;
import com.velnono.yxy.db.DBHelper;
import com.velnono.yxy.fragment.SchoolCategoryMoreListFragment;
import com.velnono.yxy.widget.sort.SideBar;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {

    /** Launches the app and opens the Find tab once its nearby list has arrived. */
    static MainActivity findTab() {
        AppHost.backend();
        MainActivity main = AppHost.launch();
        AppHost.click(main, R.id.tab_find);
        RecyclerView list = main.findViewById(R.id.rv_home);
        // The nearby list is filled after the tab opens, so tests start only once it has items.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return main;
    }

    /** The Find tab's pull-to-refresh layout (the Community tab has one with the same id). */
    static SmartRefreshLayout refresher(MainActivity main) {
        View v = main.findViewById(R.id.rv_home);
        // Walks up from rv_home to its nearest SmartRefreshLayout ancestor, since looking the
        // layout up by id could find the Community tab's one instead.
        while (!(v instanceof SmartRefreshLayout)) {
            v = (View) v.getParent();
        }
        return (SmartRefreshLayout) v;
    }

    /** Texts shown under a view, top to bottom. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so nothing beneath it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty TextViews are skipped; texts are gathered in pre-order, each view before its
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Clicks what the user taps to hit a text: the nearest clickable view holding it. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            // The error lists the texts that are visible, which shows what the screen held when
            // the lookup failed.
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        // Climbs from the text view to the first ancestor with a click listener, the way a user's
        // tap reaches the row that handles it.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        AppHost.click(v);
    }

    static View find(View view, String text) {
        // Only an exact match of the whole text counts, and non-visible subtrees are never
        // entered; the first match in pre-order wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Starts the activity that {@code from} started for a result. */
    static Activity forResult(Activity from) {
        // The intent the caller queued for a result is used to build and start the screen it asked
        // for.
        return AppHost.start(shadowOf(from).getNextStartedActivityForResult().intent);
    }

    /** Hands the result the finished {@code picker} set back to {@code from}. */
    static void deliver(Activity from, Activity picker) {
        // The picker's own start intent stands in as the request, with the result code and data
        // the picker set before finishing.
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHost.settle();
    }

    // J32
    @Test
    public void findTabShowsBannersCategoriesRecommendedAndNearbySchools() {
        MainActivity main = findTab();
        List<String> texts = AppHost.visibleTexts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("艺术", "早教托育", "更多", "国庆节放假通知", "家长开放日安排")));
        View row = main.findViewById(R.id.ll_recommend_container);
        // The recommended row lists three schools, each followed by its rating text.
        assertEquals("[星辰艺术培训学校, 4.5, 启航英语学校, 4.0, 小天鹅舞蹈工作室, 3.9]", texts(row).toString());
        AppHost.click(main, R.id.ll_refresh_change);
        // The change button loads another batch; the wait ends when three schools with ratings
        // show again.
        AppHost.waitFor(() -> texts(row).size() == 6);
        RecyclerView list = main.findViewById(R.id.rv_home);
        assertEquals(4, list.getAdapter().getItemCount());
        SmartRefreshLayout refresh = refresher(main);
        // A load-more leaves the list at four items, and the following pull refresh brings back
        // four.
        refresh.autoLoadMore();
        AppHost.settle();
        assertEquals(4, list.getAdapter().getItemCount());
        refresh.autoRefresh();
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 4);
        AppHost.click(main, R.id.ll_my_point);
        assertEquals("暂未开放此功能", AppHost.toast());
        // The Banner's first child is its ViewPager, which holds two pages here.
        ViewPager pager = (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // Tapping the first banner page opens the web view with the banner's file URL as its url
        // extra.
        AppHost.click(pager.getChildAt(0));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewDetailActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/files/seed/banner_summer_page.png"));
    }

    // J33
    @Test
    public void hotCityReloadsTheListsForThatCity() {
        MainActivity main = findTab();
        AppHost.click(main, R.id.ll_select_city);
        Activity picker = forResult(main);
        // The hot cities load after the picker starts, so the tap waits for the entry to appear.
        AppHost.waitFor(() -> find(picker.getWindow().getDecorView(), "北京市") != null);
        tap(picker, "北京市");
        assertTrue(picker.isFinishing());
        deliver(main, picker);
        assertEquals("北京市", ((TextView) main.findViewById(R.id.tv_city_name)).getText().toString());
        RecyclerView list = main.findViewById(R.id.rv_home);
        // Choosing another city reloads the nearby list, which then holds two schools of that city
        // and none of the first.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2);
        List<String> texts = AppHost.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("智慧数学思维中心") && texts.contains("北京青少年编程学院"));
        assertTrue(!texts.contains("启航英语学校"));
    }

    // J33: the side index, the search over the city file, its history and the clear button
    @Test
    public void cityPickerSideIndexSearchAndClear() {
        findTab();
        SelectLocationActivity picker = (SelectLocationActivity) AppHost.start(
                new Intent(RuntimeEnvironment.getApplication(), SelectLocationActivity.class));
        SideBar bar = picker.findViewById(R.id.sidebar);
        // The touch's y is the middle of the twelfth of 27 equal bands of the bar's height (11.5 /
        // 27), which selects the list section the test expects to start with 兰州.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 11.5f / 27, 0));
        ListView cities = picker.findViewById(R.id.country_lvcountry);
        assertEquals("兰州", ((City) cities.getSelectedItem()).getName());
        cities.performItemClick(null, 0, 0); // the header with the located and hot cities, tapped beside them
        assertFalse(picker.isFinishing());
        // A pinyin prefix finds one city; clearing restores the full city list, and typing again
        // shows the result list.
        AppHost.type(picker, R.id.et_search, "beij");
        RecyclerView result = picker.findViewById(R.id.rv_result);
        AppHost.waitFor(() -> result.getChildCount() == 1);
        AppHost.click(picker, R.id.iv_clear);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.ll_city_list).getVisibility());
        AppHost.type(picker, R.id.et_search, "beij");
        AppHost.waitFor(() -> result.getChildCount() == 1 && result.isShown());
        tap(result, "北京");
        assertTrue(picker.isFinishing());
        Intent data = shadowOf(picker).getResultIntent();
        assertEquals("北京", data.getStringExtra("cityName"));
        assertEquals("110100", data.getStringExtra("adCode"));
        // The history table stores the query as typed, not the city that was chosen.
        Cursor c = new DBHelper(picker).getReadableDatabase().rawQuery("select name from history", null);
        assertTrue(c.moveToFirst());
        assertEquals("beij", c.getString(0));
    }

    // J34
    @Test
    public void searchSchoolsOpensResultsAndKeepsHistory() {
        MainActivity main = findTab();
        AppHost.click(main, R.id.rl_search);
        Activity search = AppHost.follow(main);
        // Hot entries load after the search screen starts, so typing waits for them.
        AppHost.waitFor(() -> find(search.findViewById(R.id.fl_hot), "北京市") != null);
        RecyclerView result = search.findViewById(R.id.rv_result);
        AppHost.type(search, R.id.et_search, "学校");
        AppHost.waitFor(() -> result.getChildCount() == 2);
        // While results show, the search panel with hot words and history is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.ll_search).getVisibility());
        tap(result, "启航英语学校");
        // A school result starts SchoolDetailActivity, while the park result below starts
        // ChanYeYuanlActivity.
        assertEquals(SchoolDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        AppHost.type(search, R.id.et_search, "产业园");
        AppHost.waitFor(() -> result.getChildCount() == 1 && find(result, "兰州教育产业园") != null);
        tap(result, "兰州教育产业园");
        assertEquals(ChanYeYuanlActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        AppHost.type(search, R.id.et_search, "");
        // Clearing the query shows the history again, newest first: the park search above the
        // school search.
        assertEquals("[兰州教育产业园, 启航英语学校]", texts(search.findViewById(R.id.fl_history)).toString());
        AppHost.click(search, R.id.tv_finish);
        assertTrue(search.isFinishing());
        Activity again = AppHost.start(new Intent(main, SearchActivity.class));
        // A new search screen still shows both entries, so the history outlives the screen; the
        // delete button then removes them all.
        assertEquals(2, texts(again.findViewById(R.id.fl_history)).size());
        AppHost.click(again, R.id.iv_delete_history);
        assertEquals(0, texts(again.findViewById(R.id.fl_history)).size());
    }

    /** Picks a row of the age-group popup the screen has just shown. */
    static void pickAge(int row) {
        // The age popup is the latest PopupWindow the application's shadow recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.listview);
        // A row view built from the adapter is passed as the clicked view, together with the row
        // as position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AppHost.settle();
    }

    // J35
    @Test
    public void categorySchoolsFilteredByAgeAndSorted() {
        MainActivity main = findTab();
        GridView grid = main.findViewById(R.id.gv_class);
        // The grid's first cell opens that category's school list, which shows two schools.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity category = AppHost.follow(main);
        RecyclerView list = category.findViewById(R.id.rv_category_list);
        AppHost.waitFor(() -> list.getChildCount() == 2);
        assertEquals("星辰艺术培训学校", texts(list.getChildAt(0)).get(0));
        AppHost.click(category, R.id.tv_year);
        // Age row 2 is 13-18岁, for which the category has no schools, so the empty view shows.
        pickAge(2);
        AppHost.waitFor(() -> category.findViewById(R.id.iv_empty).isShown());
        assertEquals("13-18岁", ((TextView) category.findViewById(R.id.tv_year)).getText().toString());
        AppHost.click(category, R.id.tv_year);
        // Row 0 brings back both schools, and tv_star then reorders them, putting the dance studio
        // second.
        pickAge(0);
        AppHost.waitFor(() -> list.isShown() && list.getChildCount() == 2);
        AppHost.click(category, R.id.tv_star);
        AppHost.waitFor(() -> list.getChildCount() == 2);
        assertEquals("小天鹅舞蹈工作室", texts(list.getChildAt(1)).get(0));
        AppHost.click(list.getChildAt(1));
        Intent detail = shadowOf(category).getNextStartedActivity();
        // The detail intent carries the tapped school's bean under "data".
        assertEquals("小天鹅舞蹈工作室", ((HomeNearbyListBean) detail.getSerializableExtra("data")).getName());
    }

    /** Find → 更多: the screen of all categories, with its seven tabs. */
    static AppCompatActivity allCategories() {
        MainActivity main = findTab();
        GridView grid = main.findViewById(R.id.gv_class);
        // The grid holds seven cells, and the last, at index 6, is 更多.
        AppHost.waitFor(() -> grid.getChildCount() == 7);
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        AppCompatActivity more = AppHost.follow(main);
        TabLayout tabs = more.findViewById(R.id.tab_layout);
        AppHost.waitFor(() -> tabs.getTabCount() == 7);
        return more;
    }

    // J36: pulling a category without schools ends its refresh, so that the next pull starts
    @Test
    public void emptyCategoryEndsItsPull() {
        AppCompatActivity more = allCategories();
        ((TabLayout) more.findViewById(R.id.tab_layout)).getTabAt(6).select();
        AppHost.settle();
        View chess = AppHost.shownPage(more, SchoolCategoryMoreListFragment.class);
        AppHost.waitFor(() -> chess.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        SmartRefreshLayout refresh = chess.findViewById(R.id.smartRefreshLayout);
        // autoRefresh answers whether a refresh started; the second pull starting shows the first
        // pull was ended even though nothing came back.
        assertTrue(refresh.autoRefresh());
        AppHost.settle();
        assertTrue(refresh.autoRefresh());
    }

    // J36: a load-more that fails keeps the schools already shown
    @Test
    public void failedLoadMoreKeepsTheSchools() {
        AppCompatActivity more = allCategories();
        AppHost.waitFor(() -> find(more.findViewById(R.id.view_pager), "小天鹅舞蹈工作室") != null);
        View art = AppHost.shownPage(more, SchoolCategoryMoreListFragment.class);
        // The backend is stopped before the load-more, so that request fails.
        AppHost.backend().stop();
        ((SmartRefreshLayout) art.findViewById(R.id.smartRefreshLayout)).autoLoadMore();
        AppHost.settle();
        assertEquals(View.VISIBLE, art.findViewById(R.id.rv_category_list).getVisibility());
    }

    // J36: a category page that the pager builds again, once the user has been two tabs away, lists its schools again
    @Test
    public void categoryPageBuiltAgainListsItsSchools() {
        AppCompatActivity more = allCategories();
        ViewPager pager = more.findViewById(R.id.view_pager);
        AppHost.waitFor(() -> find(pager, "小天鹅舞蹈工作室") != null);
        // where a tab tap's scroll ends (Robolectric draws no frames to end it)
        pager.setCurrentItem(6, false);
        AppHost.settle();
        pager.setCurrentItem(0, false);
        AppHost.waitFor(() -> find(pager, "小天鹅舞蹈工作室") != null);
    }

    // J36
    @Test
    public void allCategoriesListEachCategorysSchools() {
        Activity more = allCategories();
        TabLayout tabs = more.findViewById(R.id.tab_layout);
        assertEquals("棋类", tabs.getTabAt(6).getText().toString());
        AppHost.waitFor(() -> find(more.findViewById(R.id.view_pager), "小天鹅舞蹈工作室") != null);
        tabs.getTabAt(1).select();
        AppHost.waitFor(() -> find(more.findViewById(R.id.view_pager), "启航英语学校") != null);
        View row = find(more.findViewById(R.id.view_pager), "启航英语学校");
        // Climbs from the school's name to the row that is a direct child of the RecyclerView,
        // where the follow icon lives.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        AppHost.click(row.findViewById(R.id.iv_follow));
        // The app was launched without logging in, so following a school sends the user to
        // LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }
}
