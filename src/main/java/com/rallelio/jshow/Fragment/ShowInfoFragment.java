/*
 * Shows one of six general show information pages inside a container view, chosen with a spinner.
 * onCreateView builds the spinner from string resources in the order of the PAGE_ constants and
 * selects the page given to newInstance. The selection listener then calls updateContentWithIndex.
 * That method inflates the page's layout, wires its link buttons or WebView, applies fonts to the
 * listed text views and swaps the page into the container. The spinner positions, the PAGE_
 * constants and the switch cases all share one numbering. The host activity supplies the drawer
 * callback, which is held only between onAttach and onDetach.
 */
package com.rallelio.jshow.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.R;

import java.util.ArrayList;
import java.util.List;

public class ShowInfoFragment extends Fragment {
    private DataManager.FragmentCallbacks mCallbacks;
    public String floorSearchString;
    /**
     * Holds the current detail page. It is set in onCreateView and emptied before each new page is
     * added.
     */
    private ViewGroup mContainer;
    /**
     * Page to select first. It stays PAGE_ABOUT (0) when the fragment has no arguments.
     */
    private int mode = 0;

    /**
     * Spinner positions; the list built in onCreateView must keep this order for the positions to
     * match these constants.
     */
    public static final int PAGE_ABOUT = 0;
    public static final int PAGE_ADMISSION = 1;
    public static final int PAGE_SHOW_REVIEW = 2;
    public static final int PAGE_ORGANIZER = 3;
    public static final int PAGE_SUPPORT = 4;
    public static final int PAGE_CONTACT = 5;


    /**
     * Opens on the about page.
     */
    public static ShowInfoFragment newInstance() {
        return newInstance(PAGE_ABOUT);
    }

    /**
     * Stores the page under "mode" so that onCreate can read it back, also after the fragment is
     * recreated.
     */
    public static ShowInfoFragment newInstance(int mode) {
        ShowInfoFragment fragment = new ShowInfoFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mode = getArguments().getInt("mode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("info", "onCreateView ");
        View rootView = inflater.inflate(R.layout.fragment_show_info, container, false);
        Typeface blackFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        Integer[] titleTextIds = new Integer[]{
                R.id.mainTitle
        };

        CommonUtil.getInstance().setTextFont(rootView, titleTextIds, blackFont);

        mContainer = (ViewGroup)rootView.findViewById(R.id.container);
        Spinner showType = (Spinner)rootView.findViewById(R.id.infoItem);
        // Entries are added in PAGE_ constant order, so a spinner position equals the page
        // constant passed to updateContentWithIndex.
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.menu_name_about));
        list.add(getResources().getString(R.string.menu_name_admission));
        list.add(getResources().getString(R.string.menu_name_show_review));
        list.add(getResources().getString(R.string.menu_name_organizer));
        list.add(getResources().getString(R.string.menu_name_support));
        list.add(getResources().getString(R.string.menu_name_contact));

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_info, list);
        showType.setAdapter(spinnerArrayAdapter);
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

        // Page content is built only through the selection listener; onCreateView never calls
        // updateContentWithIndex itself.
        showType.setSelection(mode);

        ImageButton menuBtn = (ImageButton)rootView.findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbacks != null) {
                    mCallbacks.onOpenDrawerCallback();
                }
            }
        });

        return rootView;
    }

    /**
     * An index that matches no PAGE_ constant falls through to the default case and shows the
     * about page.
     */
    private void updateContentWithIndex(int index) {
        Log.d("info", "updateContentWithIndex :" + index);

        // Reads the language straight from the preferences and defaults to 0 when no code is
        // stored. Here it only decides the link of the ninth support button.
        int langCode = DataManager.getInstance().getPrefs().getInt(Constant.LANG_CODE_KEY, 0);

        // These arrays are empty by default, so a page that sets no ids for a font weight passes
        // an empty array to setTextFont.
        Integer[] normalTextIds = new Integer[] {};
        Integer[] boldTextIds = new Integer[] {};
        Integer[] blackTextIds = new Integer[] {};
        View detailView = null;

        switch (index) {
            case PAGE_ADMISSION:
                detailView = getActivity().getLayoutInflater().inflate(R.layout.info_admission, mContainer, false);
                normalTextIds = new Integer[]{
                        R.id.dateTitle,
                        R.id.editionTitle,
                        R.id.venueTitle,
                        R.id.showDateTitle1,
                        R.id.showDateTitle2,
                        R.id.showDateTitle3,
                        R.id.showDateTitle4,
                        R.id.showDateTitle5,
                        R.id.openhrTitle1,
                        R.id.openhrTitle2,
                        R.id.openhrTitle3,
                        R.id.openhrTitle4,
                        R.id.openhrTitle5,
                        R.id.reghrTitle1,
                        R.id.reghrTitle2,
                        R.id.reghrTitle3,
                        R.id.reghrTitle4,
                        R.id.reghrTitle5,
                        R.id.note
                };

                boldTextIds = new Integer[]{
                        R.id.date,
                        R.id.day,
                        R.id.edition,
                        R.id.venue,
                        R.id.openhrMainTitle,
                        R.id.showDate1,
                        R.id.showDate2,
                        R.id.showDate3,
                        R.id.showDate4,
                        R.id.showDate5,
                        R.id.openhr1,
                        R.id.openhr2,
                        R.id.openhr3,
                        R.id.openhr4,
                        R.id.openhr5,
                        R.id.reghr1,
                        R.id.reghr2,
                        R.id.reghr3,
                        R.id.reghr4,
                        R.id.reghr5,
                        R.id.subTitle,
                        R.id.subText1,
                        R.id.subText2
                };

                // Each admission button opens the site's base address joined with a path string
                // from resources, so the link follows the resource language.
                String admissionBtnUrl1 = String.format("%s%s", "https://exhibition.example", getResources().getString(R.string.visitors_rules_path));
                addUrlLinkToNormalBtn(detailView, R.id.admissionBtn1, admissionBtnUrl1);

                String admissionBtnUrl2 = String.format("%s%s", "https://exhibition.example", getResources().getString(R.string.show_activities_path));
                addUrlLinkToNormalBtn(detailView, R.id.admissionBtn2, admissionBtnUrl2);

                String admissionBtnUrl3 = String.format("%s%s", "https://exhibition.example", getResources().getString(R.string.privacy_policy_path));
                addUrlLinkToNormalBtn(detailView, R.id.admissionBtn3, admissionBtnUrl3);
                break;
            case PAGE_SHOW_REVIEW:
            {
                detailView = getActivity().getLayoutInflater().inflate(R.layout.info_show_review, mContainer, false);
                WebView webView = (WebView)detailView.findViewById(R.id.webView);
                // Uses the same routing as the activities page. Links with the external marker
                // have it removed and are opened outside the app; all other links load in this
                // WebView.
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

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        Log.d("show_review", "onPageStarted :" + url );
                    }
                });
                // JavaScript and DOM storage are enabled for the review page, and LOAD_DEFAULT
                // lets valid cached data be used.
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.getSettings().setJavaScriptEnabled(true);

                // updateAppLanguage is called with the stored code before the path string is read
                // from the same resources.
                DataManager.getInstance().updateAppLanguage(getResources(), DataManager.getInstance().getLangCode());
                String urlPath = String.format("%s%s","https://exhibition.example",getResources().getString(R.string.show_review_path));

                // When offline, the WebView is still added to the container but loads nothing.
                if (CommonUtil.getInstance().isOnline(getActivity())) {
                    webView.loadUrl(urlPath);
                }
            }
            break;
            case PAGE_ORGANIZER:
            {
                detailView = getActivity().getLayoutInflater().inflate(R.layout.info_the_organizer, mContainer, false);
                WebView webView = (WebView)detailView.findViewById(R.id.webView);
                // Set up the same way as the review page; only the layout and the path string
                // differ.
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

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        Log.d("show_review", "onPageStarted :" + url );
                    }
                });
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.getSettings().setJavaScriptEnabled(true);

                DataManager.getInstance().updateAppLanguage(getResources(), DataManager.getInstance().getLangCode());
                String urlPath = String.format("%s%s", "https://exhibition.example", getResources().getString(R.string.the_organizer_path));

                if (CommonUtil.getInstance().isOnline(getActivity())) {
                    webView.loadUrl(urlPath);
                }
            }
            break;
            case PAGE_SUPPORT:
                detailView = getActivity().getLayoutInflater().inflate(R.layout.info_support, mContainer, false);
                // An empty address makes addUrlLinkToBtn return early, so the first logo button
                // gets no click listener.
                addUrlLinkToBtn(detailView, R.id.imageButton1, "");
                addUrlLinkToBtn(detailView, R.id.imageButton2, "http://www.hkgma.org");
                addUrlLinkToBtn(detailView, R.id.imageButton3, "http://www.hkgsgu.org");
                addUrlLinkToBtn(detailView, R.id.imageButton4, "http://www.ijda.org.hk");
                addUrlLinkToBtn(detailView, R.id.imageButton5, "http://www.hkja.com.hk");
                addUrlLinkToBtn(detailView, R.id.imageButton6, "http://www.hkjwra.com");
                addUrlLinkToBtn(detailView, R.id.imageButton7, "http://www.hkja.hk/aboutus.php");
                addUrlLinkToBtn(detailView, R.id.imageButton8, "http://www.hkjda.hk");

                // Chinese page for language codes 1 and 2
                if (langCode == 1 ||
                        langCode == 2) {
                    addUrlLinkToBtn(detailView, R.id.imageButton9, "http://www.hkpearlassn.org/chkpa.html");

                } else {
                    addUrlLinkToBtn(detailView, R.id.imageButton9, "http://www.hkpearlassn.org/hkpa.html");
                }

                addUrlLinkToBtn(detailView, R.id.imageButton10, "http://www.hkwatchworld.com");
                addUrlLinkToBtn(detailView, R.id.imageButton11, "http://www.gemstone.org");
                addUrlLinkToBtn(detailView, R.id.imageButton12, "http://www.tahitianpahk.com");
                addUrlLinkToBtn(detailView, R.id.imageButton13, "http://www.hkwatch.org");
                addUrlLinkToBtn(detailView, R.id.imageButton14, "http://www.gahk.org");
                addUrlLinkToBtn(detailView, R.id.imageButton15, "http://www.hkida.net");
                break;

            case PAGE_CONTACT:
                detailView = getActivity().getLayoutInflater().inflate(R.layout.info_contact, mContainer, false);
                // The contact details come from the layout itself; this case only sets the font
                // weight of each field.
                normalTextIds = new Integer[]{
                        R.id.address,
                        R.id.tel,
                        R.id.fax,
                        R.id.email,
                };
                boldTextIds = new Integer[]{
                        R.id.addressTitle,
                        R.id.name,
                        R.id.telTitle,
                        R.id.faxTitle,
                        R.id.emailTitle,
                };
                break;
            case PAGE_ABOUT:
            default:
                detailView = getActivity().getLayoutInflater().inflate(R.layout.info_about, mContainer, false);
                normalTextIds = new Integer[]{
                        R.id.text,
                        R.id.note,
                        R.id.subText,
                };
                boldTextIds = new Integer[]{
                        R.id.title,
                        R.id.subTitle,
                };

                // The about sub text is parsed as HTML from the string resource, so its markup is
                // shown as styling rather than as tags.
                TextView subText = (TextView) detailView.findViewById(R.id.subText);
                subText.setText(Html.fromHtml(getResources().getString(R.string.aboutSubText)));
                break;
        }

        if (detailView != null) {
            // Fonts are loaded from assets on every page change and applied in the order regular,
            // bold, black.
            Typeface normal = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_REGULAR);
            CommonUtil.getInstance().setTextFont(detailView, normalTextIds, normal);

            Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BOLD);
            CommonUtil.getInstance().setTextFont(detailView, boldTextIds, bold);

            Typeface black = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
            CommonUtil.getInstance().setTextFont(detailView, blackTextIds, black);

            // Clearing first keeps exactly one page in the container. Without it, pages would
            // stack up each time the spinner changes.
            mContainer.removeAllViews();
            mContainer.addView(detailView);
        }
    }

    /**
     * Attaches a click handler that opens the address with ACTION_VIEW. A null or empty address
     * leaves the button without a listener. The view found by resId must be an ImageButton, or the
     * cast fails.
     */
    private void addUrlLinkToBtn(View rootView,Integer resId, final String urlString) {
        if (urlString != null && urlString.length() > 0) {
            ImageButton imageButton = (ImageButton)rootView.findViewById(resId);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Works like addUrlLinkToBtn but for a plain Button; the admission page uses it.
     */
    private void addUrlLinkToNormalBtn(View rootView,Integer resId, final String urlString) {
        if (urlString != null && urlString.length() > 0) {
            Button button = (Button) rootView.findViewById(resId);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onAttach(Activity context) {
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
        // Clearing the callback keeps menu clicks from reaching a detached host; the click handler
        // checks for null.
        super.onDetach();
        mCallbacks = null;
    }
}
