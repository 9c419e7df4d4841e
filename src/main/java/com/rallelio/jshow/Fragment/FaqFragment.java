/*
 * Shows the FAQ web page in a WebView under a title bar, whose menu button asks the hosting
 * activity to open the drawer. Before building the URL it applies the app language to the
 * resources, so the FAQ path comes from that language's strings. The page loads only when the
 * device is online; otherwise the view stays empty. Links open in the same view unless they carry
 * an external marker, in which case they are handed to another app.
 */
package com.rallelio.jshow.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

public class FaqFragment extends Fragment {
    private DataManager.FragmentCallbacks mCallbacks;

    public FaqFragment() {
    }

    public static FaqFragment newInstance(){
        FaqFragment fragment = new FaqFragment();


        return fragment;
    }

    @Override
    public  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);

        Typeface typeface_title = Typeface.createFromAsset(this.getActivity().getAssets(), Constant.FONT_BLACK);
        Integer[] ids_title = {
                R.id.mainTitle,
        };
        CommonUtil.getInstance().setTextFont(view,ids_title,typeface_title);


        ImageButton menuBtn = view.findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if (mCallbacks != null){
                    mCallbacks.onOpenDrawerCallback();
                }
            }
        });



        WebView webView = view.findViewById(R.id.webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){

                // Links marked as external are opened outside the app
                if(url.contains("::target=external")){
                    url = url.replace("::target=external","");

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                else{
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("info_floor", "onPageStarted :"+url);
            }

        });


        WebSettings webSettings = webView.getSettings();
        // DOM storage and JavaScript are enabled so the page's scripts can run.
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);


        DataManager dataManager = DataManager.getInstance();

        // Must come before getString below, so that faq_path is read in the chosen language.
        dataManager.updateAppLanguage(this.getResources(),dataManager.getLangCode());


        String url = String.format("%s%s", "https://fair-portal.example", this.getResources().getString(R.string.faq_path));
        Log.d("Debug", "LANGUAGE " + this.getResources().getConfiguration().locale);
        Log.d("Debug", url );

        // When offline, no load is attempted.
        if(CommonUtil.getInstance().isOnline(getActivity())){
            webView.loadUrl(url);
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement FragmentCallbacks, or attaching fails with a RuntimeException.
        if (context instanceof DataManager.FragmentCallbacks) {
            this.mCallbacks = (DataManager.FragmentCallbacks) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a tap after detach does not reach the host.
        this.mCallbacks = null;
    }
}
