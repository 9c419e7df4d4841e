/*
 * Shows a pre-registration web page inside a WebView, with a title font, a menu button that asks
 * the host activity to open its drawer, native dialogs for the page's JavaScript confirm() calls,
 * and routing of chosen links to an outside app. onAttach stores the host as
 * DataManager.FragmentCallbacks and onDetach clears it, which is why the menu button checks for
 * null before use. The page loads only when CommonUtil reports the device online; otherwise the
 * WebView stays blank. The stored language is reapplied to the resources just before the load
 * because the page path comes from a localized string resource.
 */
package com.rallelio.jshow.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.R;

public class PreRegFragment extends Fragment {

    /**
     * Host activity, set in onAttach and set back to null in onDetach; null whenever the fragment
     * is detached.
     */
    private DataManager.FragmentCallbacks mCallbacks;

    public static PreRegFragment newInstance() {
        PreRegFragment fragment = new PreRegFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_pre_reg, container, false);

        // Font read from the app's assets at the path in Constant.FONT_BLACK, applied only to the
        // views whose ids are listed next.
        Typeface blackFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);

        Integer[] idList = new Integer[]{
                R.id.mainTitle
        };

        // Apply title font
        CommonUtil.getInstance().setTextFont(rootView, idList, blackFont);

        ImageButton btn = (ImageButton)rootView.findViewById(R.id.menuBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallbacks != null) {
                    mCallbacks.onOpenDrawerCallback();
                }
            }
        });

        WebView webView = (WebView)rootView.findViewById(R.id.webView);
        // Returning true from onJsConfirm makes the page's confirm() wait for this native dialog.
        // Each button settles the JsResult once; dismissing the dialog with Back or an outside tap
        // counts as Cancel.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result){
                new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();

                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        })
                        .create()
                        .show();
                return true;
            };
        });

        // Decides for each navigation whether the WebView loads the URL itself (return false) or
        // hands it to another app with ACTION_VIEW (return true). The checks run in order and the
        // first match wins.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("Debug", "URL " + url);

                // A link carrying the marker text is opened outside after the marker is removed,
                // e.g. a page address followed by ::target=external opens that same address
                // without the suffix.
                if (url.contains("::target=external")) {
                    String urlSrc = url.replace("::target=external", "");
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlSrc));
                    startActivity(i);
                    return true;
                }

                // Only an exact, case-insensitive match of the portal's home address goes out
                // here; deeper pages of that site stay in the WebView unless a later rule matches
                // them.
                if (url.equalsIgnoreCase("http://www.expo-portal.example/")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                // These substring checks send the policy, visitor rules, activities and
                // registration pages to an outside app with the URL unchanged.
                if (url.contains("privacy_policy.php")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.contains("visitors_rules.php")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.contains("show_activities.php")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.contains("www.reg-vendor.example/ASSOC/reg/type.php")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.contains("assoc.reg-vendor.example/reg/")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                // Any URL no rule matched loads inside the WebView.
                return false;
            }
        });
        // DOM storage and JavaScript are enabled so the page's scripts, including its confirm()
        // calls, can run.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // When offline nothing is loaded and no message is shown.
        if (CommonUtil.getInstance().isOnline(getActivity())) {
            DataManager dm = DataManager.getInstance();
            // Reapplies the stored language so getString below returns the path for that language;
            // the path is appended to the https portal origin.
            dm.updateAppLanguage(getResources(), dm.getLangCode());
            webView.loadUrl("https://expo-portal.example" + getResources().getString(R.string.pre_reg_path));
        }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the callbacks interface fails at attach time with a
        // ClassCastException that includes the activity's toString text.
        try {
            mCallbacks = (DataManager.FragmentCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a menu click that arrives after detach is ignored by the null check.
        mCallbacks = null;
    }

}
