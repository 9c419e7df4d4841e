/*
 * Builds and runs a slide-out menu that shows three levels in one list: the main menu (mode 0), a
 * show-information submenu (mode 1) and a list of activity names (mode 2). onCreateView turns
 * string resource ids into localized title lists, fills the shared MenuListAdapter and starts in
 * mode 0, and updateList rebuilds the same lists later. Each tap goes through selectItem, which
 * either switches level through updateMenuMode or packs a destination into a map. In the second
 * case it resets to mode 0, closes the drawer and hands the map to the host activity's callbacks.
 * The host must implement the callback interface and call setUp before the open and close helpers
 * do anything.
 */
package com.rallelio.jshow.Fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.Models.Activity;
import com.rallelio.jshow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private DataManager.FragmentCallbacks mCallbacks;

    /**
     * Null until setUp runs; each open, close and query helper checks for null first and does
     * nothing (or reports closed) before then.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    /**
     * The drawer's own container, looked up in the activity by the id given to setUp; DrawerLayout
     * uses it to know which drawer to move.
     */
    private View mFragmentContainerView;

    /**
     * Current list level: 0 main menu, 1 show-information submenu, 2 activity names; written only
     * by updateMenuMode and read by selectItem and the back button.
     */
    private int menuMode;
    private MenuListAdapter mAdapter;
    private View mButtonView;
    private View mBackButton;
    /**
     * Filled from the id arrays below in the same order, so a list position is also an index into
     * the matching id array.
     */
    private ArrayList<String> mainMenuTitleArray;
    private ArrayList<String> subMenuTitleArray;
    /**
     * Index 0 holds a one-space header row, so activity names start at position 1, which matches
     * how selectItem skips position 0 in mode 2.
     */
    private ArrayList<String> activityTitleArray;

    /**
     * Main menu entries in list order; selectItem sends the id at the tapped position, except
     * position 1, which opens the submenu. The empty-string entry, together with the 0 icon at the
     * same index, renders as a divider row and ignores taps.
     */
    Integer[] mainMenuTitleId = new Integer[] {
            R.string.menu_name_home,
            R.string.menu_name_info,
            R.string.menu_name_reg,
            R.string.menu_name_exhibitor,
            R.string.menu_name_highlights,
            R.string.menu_name_floor,
            R.string.menu_name_event,
            R.string.menu_name_news,
            R.string.menu_name_matching,
            R.string.menu_name_coupon,
            R.string.menu_name_bookmark,
            R.string.menu_name_faq,
            R.string.empty_string,
            R.string.menu_name_message,
            R.string.menu_name_setting
    };

    /**
     * Icons match mainMenuTitleId index for index; 0 means no icon.
     */
    Integer[] mainMenuImgId = new Integer[] {
            R.mipmap.home_icon,
            R.mipmap.showinfo_icon,
            R.mipmap.preregistration_icon,
            R.mipmap.exhibitor_list_icon,
            R.mipmap.exhibitor_highlight_icon,
            R.mipmap.floorplan_icon,
            R.mipmap.eventschedule_icon,
            R.mipmap.whatsnew_icon,
            R.mipmap.business_matching_icon,
            R.mipmap.my_coupon_menu_icon,
            R.mipmap.my_bookmark_icon,
            R.mipmap.faq,
            0,
            R.mipmap.message_box_icon,
            R.mipmap.setting_icon
    };

    /**
     * Submenu rows: position 0 is drawn as a header and ignores taps, position 3 opens the
     * activity list, and every other position sends its id.
     */
    Integer[] subMenuTitleId = new Integer[] {
            R.string.menu_name_info,
            R.string.menu_name_about,
            R.string.menu_name_admission,
            R.string.menu_name_activities,
            R.string.menu_name_show_review,
            R.string.menu_name_organizer,
            R.string.menu_name_support,
            R.string.menu_name_contact
    };

    /**
     * Only the header row has an icon; MenuListAdapter treats positions past the end of this array
     * as having none.
     */
    Integer[] subMenuImgId = new Integer[] {
            R.mipmap.showinfo_icon
    };

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("Drawer", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("Drawer", "onCreateView");

        View view = inflater.inflate(R.layout.fragment_drawer, container, false);

        mButtonView = view.findViewById(R.id.ButtonView);
        mBackButton = view.findViewById(R.id.backBtn);
        mBackButton.setVisibility(View.INVISIBLE);

        // Facebook Button
        Button faceBtn = (Button)view.findViewById(R.id.facebookBtn);
        // Each social button opens its page with an ACTION_VIEW intent, so the system picks the
        // app or browser that handles the link.
        faceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.facebook.com/exampleshow");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Youtube Button
        Button youtubeBtn = (Button)view.findViewById(R.id.youtubeBtn);
        youtubeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.youtube.com/user/exampleshow");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Instagram Button
        Button instagramBtn = (Button)view.findViewById(R.id.instagramBtn);
        instagramBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.instagram.com/exampleshow");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Wechat Button
        Button wechatBtn = (Button)view.findViewById(R.id.wechatBtn);
        wechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other social buttons this one stays in the app: like a menu tap it
                // resets to the main menu, closes the drawer and asks the host to go to the page
                // whose resource id is sent as a decimal string.
                HashMap<String, String> data = new HashMap<String, String>();
                // raw resource id of the target page
                data.put(Constant.GO_TO_PAGE_KEY, String.valueOf(R.string.menu_name_wechat));
                updateMenuMode(0);
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }
                if (mCallbacks != null) {
                    mCallbacks.onFragmentCallback(data);
                }
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one level, from 2 to 1 and from 1 to 0; the guard keeps menuMode from
                // dropping below 0.
                if (menuMode > 0) {
                    menuMode--;
                    updateMenuMode(menuMode);
                }
            }
        });

        // Resolves each title id against the current resources, so titles follow the active
        // locale.
        mainMenuTitleArray = new ArrayList<String>();
        for (Integer i : mainMenuTitleId) {
            mainMenuTitleArray.add(getResources().getString(i));
        }

        subMenuTitleArray = new ArrayList<String>();
        for (Integer i : subMenuTitleId) {
            subMenuTitleArray.add(getResources().getString(i));
        }

        activityTitleArray = new ArrayList<String>();
        activityTitleArray.add(" ");
        int langCode = DataManager.getInstance().getLangCode();
        List<Activity> activityTempArray = DataManager.getInstance().getActivities();
        for (Activity ac : activityTempArray) {
            // langCode 1 picks the CHT name, 2 the CHS name, and any other value the English name.
            switch (langCode) {
                case 1:
                    activityTitleArray.add(ac.getNameCHT());
                    break;
                case 2:
                    activityTitleArray.add(ac.getNameCHS());
                    break;
                default:
                    activityTitleArray.add(ac.getNameEn());
                    break;
            }
        }

        // Starts empty; updateMenuMode(0) below fills it with the main menu.
        mAdapter = new MenuListAdapter(getActivity());

        mDrawerListView = (ListView) view.findViewById(R.id.MenuListView);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        mDrawerListView.setAdapter(mAdapter);

        // Must come after the adapter and both button views exist, because updateMenuMode uses all
        // three.
        updateMenuMode(0);
        return view;
    }

    /**
     * Rebuilds all three title lists from resources and DataManager in the same way onCreateView
     * does, picking up a changed language code or activity list, then returns to the main menu. It
     * calls updateMenuMode, so onCreateView must already have run.
     */
    public void updateList() {
        mainMenuTitleArray = new ArrayList<String>();
        for (Integer i : mainMenuTitleId) {
            mainMenuTitleArray.add(getResources().getString(i));
        }

        subMenuTitleArray = new ArrayList<String>();
        for (Integer i : subMenuTitleId) {
            subMenuTitleArray.add(getResources().getString(i));
        }

        activityTitleArray = new ArrayList<String>();
        activityTitleArray.add(" ");
        int langCode = DataManager.getInstance().getLangCode();
        List<Activity> activityTempArray = DataManager.getInstance().getActivities();
        for (Activity ac : activityTempArray) {
            switch (langCode) {
                case 1:
                    activityTitleArray.add(ac.getNameCHT());
                    break;
                case 2:
                    activityTitleArray.add(ac.getNameCHS());
                    break;
                default:
                    activityTitleArray.add(ac.getNameEn());
                    break;
            }
        }

        updateMenuMode(0);
    }

    /**
     * Reports false when setUp has not run yet.
     */
    public boolean isDrawerOpen() {
        if (mDrawerLayout != null) {
            return mDrawerLayout.isDrawerOpen(mFragmentContainerView);
        }
        return false;
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    public void openDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    /**
     * Swaps the adapter contents for the requested level and records the level in menuMode last,
     * so the next tap reads the new level. Modes 1 and 2 hide the social buttons, show Back and
     * draw row 0 as a header. Any other value, not only 0, shows the main menu. Mode 2 passes an
     * empty icon array, so no activity row gets an icon.
     */
    private void updateMenuMode(int mode)
    {
        switch (mode){
            case 1 : {
                mButtonView.setVisibility(View.INVISIBLE);
                mBackButton.setVisibility(View.VISIBLE);
                mAdapter.updateAdapter(subMenuTitleArray, subMenuImgId, true);
                break;
            }
            case 2: {
                mButtonView.setVisibility(View.INVISIBLE);
                mBackButton.setVisibility(View.VISIBLE);
                mAdapter.updateAdapter(activityTitleArray, new Integer[0], true);
                break;
            }
            default: {
                mButtonView.setVisibility(View.VISIBLE);
                mBackButton.setVisibility(View.INVISIBLE);
                mAdapter.updateAdapter(mainMenuTitleArray, mainMenuImgId, false);
                break;
            }
        }
        menuMode = mode;
    }

    /**
     * The host calls this with the id of the drawer container; until then the drawer helpers do
     * nothing. It calls getActivity, so the fragment must already be attached.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        Log.d("Drawer", "setUp");

        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
    }

    /**
     * Turns a tap into either a level change, which returns early without closing the drawer, or a
     * navigation map. For example, in mode 0 a tap at position 3 puts the exhibitor title id, as a
     * decimal string, under GO_TO_PAGE_KEY; the menu then resets to mode 0, the drawer closes and
     * the host receives the map. In mode 2 the map instead carries the tapped activity's displayed
     * name under GO_TO_ACTIVITIES_KEY.
     */
    private void selectItem(int position) {
        HashMap<String, String> data = new HashMap<String, String>();
        switch (menuMode) {
            case 1 : {
                // Submenu row 3 is the activities entry, which opens the third level instead of
                // navigating.
                if (position == 3) {
                    updateMenuMode(2);
                    return;
                }

                // Row 0 is the header and ignores taps.
                if (position <= 0) {
                    return;
                }

                data.put(Constant.GO_TO_PAGE_KEY, "" + subMenuTitleId[position]);
                break;
            }
            case 2 : {
                if (position <= 0) {
                    return;
                }

                data.put(Constant.GO_TO_ACTIVITIES_KEY, activityTitleArray.get(position));
                break;
            }
            default: {
                if (position == 1) {
                    updateMenuMode(1);
                    return;
                }

                // An empty title marks the divider row, which ignores taps.
                if (mainMenuTitleArray.get(position).length() <= 0) {
                    return;
                }

                data.put(Constant.GO_TO_PAGE_KEY, "" + mainMenuTitleId[position]);
                break;
            }
        }

        // Resetting before closing means the drawer opens at the top level next time.
        updateMenuMode(0);
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onFragmentCallback(data);
        }
    }

    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at once with a ClassCastException when the host does not implement the
            // callbacks, since every navigation goes through them.
            mCallbacks = (DataManager.FragmentCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that taps after detach send nothing; the tap handlers check for null.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Draws the current level's titles next to an icon array that matches them by index. One
     * instance serves all three levels and is refilled through updateAdapter.
     */
    public class MenuListAdapter extends ArrayAdapter<String> {

        private final android.app.Activity context;

        private Integer[] imgIds;
        private boolean hasTitle;

        public MenuListAdapter(android.app.Activity context) {
            super(context, R.layout.menu_item, new ArrayList<String>());
            this.context = context;
        }

        /**
         * Turning auto-notify off stops clear and addAll from each triggering a redraw. The single
         * notifyDataSetChanged at the end redraws once, and ArrayAdapter turns auto-notify back on
         * at that point, so it is switched off again on every call.
         */
        public void updateAdapter(ArrayList<String> titleArray, Integer[] imgIds, boolean hasTitle) {
            setNotifyOnChange(false);
            clear();
            addAll(titleArray);
            this.imgIds = imgIds;
            this.hasTitle = hasTitle;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.menu_item, null, true);
            TextView txtTitle = (TextView) view.findViewById(R.id.ItemName);
            ImageView imageView = (ImageView) view.findViewById(R.id.ItemIcon);

            View breakLine = view.findViewById(R.id.BreakLine);

            String title = getItem(position);
            Integer imgId = 0;
            // Handles icon arrays shorter than the title list, such as the one-icon submenu array
            // or mode 2's empty array.
            if (position < imgIds.length) {
                imgId = imgIds[position];
            }

            if (imgId == 0 && title.length() == 0) {
                txtTitle.setVisibility(View.GONE);
                imageView.setVisibility(View.INVISIBLE);
                return view;
            }

            breakLine.setVisibility(View.GONE);

            String fontTypeface;
            // Header rows, at row 0 of levels 1 and 2, get the larger black font.
            if (hasTitle && position == 0) {
                txtTitle.setTextSize(18);
                fontTypeface = Constant.FONT_BLACK;
            } else {
                fontTypeface = Constant.FONT_REGULAR;
            }

            Typeface titlefont = Typeface.createFromAsset(
                    getActivity().getAssets(), fontTypeface);

            txtTitle.setTypeface(titlefont);
            txtTitle.setText(title);

            if (imgId == 0) {
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setImageResource(imgId);
            }
            return view;
        }
    }
}
