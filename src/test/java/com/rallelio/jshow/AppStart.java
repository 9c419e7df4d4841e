package com.rallelio.jshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.rallelio.jshow.Fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start as the launcher starts it (README: mvn -q test -Dtest=AppStart): LandingActivity
 * refreshes the cache from the stub server, the tutorial shows on a first run and is tapped through,
 * then MainActivity shows the home page and the drawer. Each screen's visible text is printed.
 */
public class AppStart extends AppTest {
    @Test
    public void startsFromTheLauncher() {
        Intent next = launch();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, DataManager.getInstance().getExhibitors().size());
        assertEquals(5, DataManager.getInstance().getCountries().size());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
        settle();
        androidx.viewpager.widget.ViewPager pager = tutorial.findViewById(R.id.pager);
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page, false);
            settle();
            Fragment shown = tutorial.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getView() != null && f.getView().getLeft() == pager.getScrollX()).findFirst().get();
            System.out.println("== Tutorial page " + (page + 1) + "\n" + visibleText(shown.requireView()));
        }
        click(tutorial.getWindow().getDecorView(), R.id.doneBtn);
        Intent main = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = startMain(main);
        Fragment home = page(activity);
        assertTrue(home instanceof HomeFragment);
        System.out.println("== Home\n" + visibleText(home.requireView()));
        android.widget.ListView menu = activity.findViewById(R.id.MenuListView);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) rows.append(menu.getAdapter().getItem(i)).append('\n');
        assertEquals(activity.getString(R.string.menu_name_home), menu.getAdapter().getItem(0));
        System.out.println("== Drawer\n" + rows);
    }
}
