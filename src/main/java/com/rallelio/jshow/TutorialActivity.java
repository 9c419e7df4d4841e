/*
 * Shows the intro tutorial as swipeable pages and moves on to MainActivity once a page reports
 * completion. A ViewPager gets one TutorialFragment per position, INTRO_PAGE_NUM pages in all, and
 * a page-change listener keeps four indicator images in step with the current page. When a page
 * calls onFragmentInteraction, the activity records in preferences that the intro is done, starts
 * MainActivity and finishes itself.
 */
package com.rallelio.jshow;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rallelio.jshow.Fragment.TutorialFragment;

import java.util.ArrayList;

public class TutorialActivity extends FragmentActivity implements TutorialFragment.OnFragmentInteractionListener {
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Four dots in page order; the dot at index i marks page i.
     */
    private ArrayList<ImageView> indicatorViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        mPager = (ViewPager)findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // The listener fires only when the page changes, so the first page's dot is set by hand at
        // the end of onCreate.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelectedIndicator(position);
            }
        });

        indicatorViews.add((ImageView)findViewById(R.id.indicate0));
        indicatorViews.add((ImageView)findViewById(R.id.indicate1));
        indicatorViews.add((ImageView)findViewById(R.id.indicate2));
        indicatorViews.add((ImageView)findViewById(R.id.indicate3));
        // Must run after the list is filled; called earlier, it would find no dots to mark.
        updateSelectedIndicator(0);
    }

    @Override
    public void onFragmentInteraction() {
        //Now we are going to Home Page.
        Log.d("TutorialActivity", "onFragmentInteraction");

        DataManager dm = DataManager.getInstance(this);
        // Completion is recorded under INTRO_PAGE_COMPLETE_KEY before MainActivity starts.
        dm.getPrefs().edit().putBoolean(Constant.INTRO_PAGE_COMPLETE_KEY, true).apply();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish() removes the tutorial, so Back from MainActivity does not return to it.
        finish();
    }

    /**
     * FragmentStatePagerAdapter may destroy off-screen pages and keep only their saved state, so
     * getItem builds a fresh TutorialFragment for a position whenever one is needed.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return TutorialFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return Constant.INTRO_PAGE_NUM;
        }
    }

    /**
     * icon_01 marks the selected dot and icon_00 the rest; an index outside 0 to 3 leaves every
     * dot unselected.
     */
    private void updateSelectedIndicator(int selectedIndex) {
        int count = indicatorViews.size();
        for (int i = 0; i < count; i++) {
            ImageView view = indicatorViews.get(i);
            if (i == selectedIndex) {
                view.setImageResource(R.mipmap.icon_01);
            } else {
                view.setImageResource(R.mipmap.icon_00);
            }
        }
    }
}
