/*
 * Opens the main window's study garden tab and checks, for each of the six subject tabs, that its
 * page shows the expected class cards or the empty state. TITLES and CLASSES are parallel arrays
 * indexed by tab position, so tab i must show TITLES[i] and the class names in CLASSES[i], in
 * order. The first test binds every card through the page's recycler adapter; the second recreates
 * the activity and finds each page again by the fragment tag the pager adapter gives it.
 */
package com.example.hyairclass.xuexiyuandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.hyairclass.AppTest;
import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The study garden tab: six subject tabs with the class cards from extraClass/classList. */
public class StudyGardenTest extends AppTest {
    static final String[] TITLES = {"国学", "AI编程", "美术", "音乐", "舞蹈", "公益"};
    /**
     * Row i holds tab i's class names in display order; the empty last row means 公益 must show the
     * empty state with no adapter at all.
     */
    static final String[][] CLASSES = {{"三字经诵读", "论语选读"}, {"少儿编程入门", "机器人搭建"}, {"素描基础", "儿童水彩"},
            {"钢琴启蒙", "合唱团"}, {"民族舞", "街舞入门"}, {}};

    /** Each subject tab shows its classes (name, time, source); 公益 has none and shows the empty state. */
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void subjectTabsShowTheirClasses() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.frg_studyyuandi);
        ViewPager vp = main.findViewById(R.id.syd_vp);
        TabLayout tabs = main.findViewById(R.id.tablayout);
        waitFor("the subject tabs", () -> vp.getAdapter() != null && tabs.getTabCount() == 6);
        for (int i = 0; i < 6; i++) {
            assertEquals(TITLES[i], tabs.getTabAt(i).getText().toString());
            // Selecting and then idling the main looper lets the pager create and fill page i
            // before its view is read.
            tabs.getTabAt(i).select();
            idle();
            View page = ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
            RecyclerView rv = page.findViewById(R.id.son_guo_recy);
            // The empty-state views are visible only when the subject has no classes: for i = 5
            // this is VISIBLE, for the other five GONE.
            int empty = CLASSES[i].length == 0 ? View.VISIBLE : View.GONE;
            assertEquals(TITLES[i], empty, page.findViewById(R.id.study_tv_no).getVisibility());
            assertEquals(empty, page.findViewById(R.id.study_iv_no).getVisibility());
            if (CLASSES[i].length == 0) {
                assertNull(rv.getAdapter());
                continue;
            }
            RecyclerView.Adapter a = rv.getAdapter();
            assertEquals(TITLES[i], CLASSES[i].length, a.getItemCount());
            for (int j = 0; j < CLASSES[i].length; j++) {
                // Each row gets its own holder, created with view type 0 and bound at position j,
                // so its texts can be read without a layout pass.
                RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
                a.bindViewHolder(h, j);
                assertEquals(CLASSES[i][j], ((TextView) h.itemView.findViewById(R.id.guoxue_subname)).getText().toString());
                assertEquals(false, ((TextView) h.itemView.findViewById(R.id.guoxue_subtime)).getText().toString().isEmpty());
                assertEquals(false, ((TextView) h.itemView.findViewById(R.id.guoxue_subsource)).getText().toString().isEmpty());
            }
        }
    }

    /** Made again by the system (rotation, restore), the main window's study garden still shows each subject's classes. */
    @Test
    public void subjectsSurviveRecreation() {
        // The controller is kept because recreate() replaces the activity, and c.get() then
        // returns the new one.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.frg_studyyuandi);
        waitFor("the subject tabs", () -> ((TabLayout) c.get().findViewById(R.id.tablayout)).getTabCount() == 6);
        // Selecting every tab first means each page exists before the recreation.
        for (int i = 0; i < 6; i++) {
            ((TabLayout) c.get().findViewById(R.id.tablayout)).getTabAt(i).select();
            idle();
        }
        c.recreate();
        MainActivity main = c.get();
        ViewPager vp = main.findViewById(R.id.syd_vp);
        TabLayout tabs = main.findViewById(R.id.tablayout);
        waitFor("the subject tabs again", () -> tabs.getTabCount() == 6);
        for (int i = 0; i < 6; i++) {
            tabs.getTabAt(i).select();
            idle();
            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
            // this finds page i after the recreation; the parent check asserts that its view sits
            // in the new pager.
            View page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":" + i).getView();
            assertEquals(vp, page.getParent());
            int empty = CLASSES[i].length == 0 ? View.VISIBLE : View.GONE;
            assertEquals(TITLES[i], empty, page.findViewById(R.id.study_tv_no).getVisibility());
            RecyclerView.Adapter<?> a = ((RecyclerView) page.findViewById(R.id.son_guo_recy)).getAdapter();
            // A null adapter counts as zero classes, which is what 公益 expects.
            assertEquals(TITLES[i], CLASSES[i].length, a == null ? 0 : a.getItemCount());
        }
    }
}
