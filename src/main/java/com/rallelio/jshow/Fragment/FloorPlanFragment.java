/*
 * Shows a floor plan web page whose URL is the fixed portal host plus the current language's
 * floor_plan_path string, with optional search and booth query parameters taken from the fragment
 * arguments. newInstance stores both values, and onCreateView reads them back, builds the query
 * and loads the page only when CommonUtil reports the device online. The WebViewClient keeps
 * ordinary links in the same WebView and hands links that carry the external marker to another
 * app. The menu button reaches the host activity through mCallbacks, which onAttach sets and
 * onDetach clears.
 */
package com.rallelio.jshow.Fragment;

import android.content.Context;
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
import android.widget.ImageButton;
import androidx.fragment.app.Fragment;
import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.R;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Shows the floor plan page in a WebView, searched for an exhibitor's name and booth when the
 * exhibitor detail page opened it.
 */
public class FloorPlanFragment extends Fragment {
    private static final String ARG_SEARCH = Constant.FLOOR_PLAN_SEARCH_KEY;
    private static final String ARG_BOOTH = Constant.FLOOR_PLAN_SEARCH_BOOTH;
    /**
     * Null while the fragment is detached, which is why the menu click checks it first.
     */
    private DataManager.FragmentCallbacks mCallbacks;

    public FloorPlanFragment() {
    }

    /**
     * Either value may be null or empty, and then its parameter is left out of the URL, since
     * getString with a default returns that default for a null value.
     */
    public static FloorPlanFragment newInstance(String searchKey, String booth) {
        FloorPlanFragment fragment = new FloorPlanFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SEARCH, searchKey);
        args.putString(ARG_BOOTH, booth);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_floor_plan, container, false);
        Typeface typeface_title = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        CommonUtil.getInstance().setTextFont(view, new Integer[] {R.id.mainTitle}, typeface_title);

        ImageButton menuBtn = view.findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(v -> {
            if (mCallbacks != null) {
                mCallbacks.onOpenDrawerCallback();
            }
        });

        WebView webView = view.findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links marked as external are opened outside the app
                if (url.contains("::target=external")) {
                    // The marker is removed wherever it occurs in the URL before the rest goes to
                    // ACTION_VIEW.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("::target=external", ""))));
                } else {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView not to load the URL itself; the else branch has
                // already loaded it.
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        DataManager dataManager = DataManager.getInstance();
        // floor_plan_path is read after the language update, so it is the current language's.
        dataManager.updateAppLanguage(getResources(), dataManager.getLangCode());
        String url = "https://fair-portal.example" + getResources().getString(R.string.floor_plan_path);
        String search = getArguments() != null ? getArguments().getString(ARG_SEARCH, "") : "";
        String booth = getArguments() != null ? getArguments().getString(ARG_BOOTH, "") : "";
        String query = "";
        // Each part starts with '&', so the substring(1) below drops the first one: search "A B"
        // with booth "3C" gives ?search=A+B&booth=3C, and with no booth just ?search=A+B.
        if (!search.isEmpty()) {
            query += "&search=" + URLEncoder.encode(search, StandardCharsets.UTF_8);
        }
        if (!booth.isEmpty()) {
            query += "&booth=" + URLEncoder.encode(booth, StandardCharsets.UTF_8);
        }
        if (!query.isEmpty()) {
            url += "?" + query.substring(1);
        }

        // When offline, nothing is loaded and the WebView stays empty; this code makes no later
        // attempt.
        if (CommonUtil.getInstance().isOnline(getActivity())) {
            webView.loadUrl(url);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentCallbacks; any other host makes this cast throw.
        mCallbacks = (DataManager.FragmentCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }
}
