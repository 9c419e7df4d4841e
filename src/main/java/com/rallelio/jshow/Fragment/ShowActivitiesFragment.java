/*
 * Shows one show activity at a time in a WebView, chosen from a spinner whose titles come from
 * DataManager's activity list in the stored language. onCreateView fills the spinner, picks the
 * starting entry from the key given to newInstance and loads that entry's page. Later spinner
 * picks go through updateContentWithIndex. The titles list and the activity list share one order,
 * so a spinner position is also an index into the activity list. The menu button forwards to the
 * host activity's drawer callback, which is held only between onAttach and onDetach.
 */
package com.rallelio.jshow.Fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.Models.Activity;
import com.rallelio.jshow.R;

import java.util.ArrayList;

public class ShowActivitiesFragment extends Fragment {
    /**
     * Key read from the arguments in onCreate; it stays null when the fragment was created without
     * arguments.
     */
    private String activityKey;
    private DataManager.FragmentCallbacks mCallbacks;
    private WebView webView;
    /**
     * Spinner titles, one per activity in DataManager order. The adapter is built over this list,
     * so it is cleared and refilled rather than replaced.
     */
    private ArrayList<String> activityTitleArray = new ArrayList<>();

    /**
     * Stores the key under "key" in the arguments so that onCreate can read it back, also after
     * the fragment is recreated.
     */
    public static ShowActivitiesFragment newInstance(String key) {
        ShowActivitiesFragment fragment = new ShowActivitiesFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activityKey = getArguments().getString("key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_show_activities, container, false);
        Typeface blackFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        Integer[] titleTextIds = new Integer[]{
                R.id.mainTitle
        };

        CommonUtil.getInstance().setTextFont(rootView, titleTextIds, blackFont);

        webView = (WebView)rootView.findViewById(R.id.webView);
        // Keeps navigation inside this WebView except for links that carry the external marker.
        // For example, "page?id=3::target=external" becomes "page?id=3" and is opened by another
        // app through ACTION_VIEW. Every other link is loaded here. Both branches return true
        // because the load is handled by hand.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Links marked as external are opened outside the app
                if(url.contains("::target=external")) {
                    url = url.replace("::target=external", "");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }

            }
        });
        // JavaScript and DOM storage are enabled for the loaded pages. LOAD_DEFAULT uses cached
        // data while it is still valid.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        Spinner showType = (Spinner)rootView.findViewById(R.id.activitiesItem);
        // A pick loads the activity at the same position, because the titles and DataManager's
        // activities are in the same order.
        showType.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        updateContentWithIndex(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
        );

        int langCode = DataManager.getInstance().getLangCode();

        // 1: traditional Chinese, 2: simplified Chinese, otherwise English. The titles of an
        // earlier onCreateView are dropped first.
        activityTitleArray.clear();
        for (Activity activity : DataManager.getInstance().getActivities()) {
            switch (langCode) {
                case 1:
                    activityTitleArray.add(activity.getNameCHT());
                    break;
                case 2:
                    activityTitleArray.add(activity.getNameCHS());
                    break;
                default:
                    activityTitleArray.add(activity.getNameEn());
                    break;
            }
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_info, activityTitleArray);
        showType.setAdapter(spinnerArrayAdapter);

        ImageButton menuBtn = (ImageButton)rootView.findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbacks != null) {
                    mCallbacks.onOpenDrawerCallback();
                }
            }
        });

        // The key is matched against the displayed titles, so it selects an entry only when it
        // equals a title in the current language. When there is no key, or no title matches
        // (indexOf returns -1), the first activity is used.
        int index = 0;

        if (activityKey != null) {
            index = activityTitleArray.indexOf(activityKey);
            if (index < 0) {
                index = 0;
            }
        }

        showType.setSelection(index);
        // Loads the starting page directly instead of relying on the selection listener.
        updateContentWithIndex(index);

        return rootView;
    }

    /**
     * Picks the activity's URL for the current language. An empty URL or no connection leaves the
     * WebView showing what it already had.
     */
    private void updateContentWithIndex(int index) {
        int langCode = DataManager.getInstance().getLangCode();

        Activity activity = DataManager.getInstance().getActivities().get(index);

        String urlPath = "";

        switch (langCode) {
            case 1:
                urlPath = activity.getUrlCHT();
                break;
            case 2:
                urlPath = activity.getUrlCHS();
                break;
            default:
                urlPath = activity.getUrlEn();
                break;
        }

        if (!urlPath.isEmpty() && CommonUtil.getInstance().isOnline(getActivity())) {
            webView.loadUrl(urlPath);
        }
    }

    /**
     * The host activity must implement FragmentCallbacks; any other host fails here with a
     * ClassCastException that names it.
     */
    @Override
    public void onAttach(android.app.Activity context) {
        super.onAttach(context);
        try {
            mCallbacks = (DataManager.FragmentCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }
}
