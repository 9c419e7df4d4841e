/*
 * Shows one news item chosen by its id. onCreate looks the item up once in DataManager's news
 * list, and onCreateView fills in the title and date and loads the item's page in a WebView. The
 * language code picks the fields: 1 picks the CHT ones, 2 the CHS ones, and any other value the
 * English ones. The close button asks the host, through mCallbacks, to pop this page.
 */
package com.rallelio.jshow.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.Models.News;
import com.rallelio.jshow.R;
import java.util.HashMap;
import java.util.Objects;

/**
 * A pushed page with one news item: its title, date and page in the current language.
 */
public class NewsContentFragment extends Fragment {
    /**
     * The key under which newInstance stores the news id that onCreate reads.
     */
    private static final String ARG_NEWS_ID = "param1";

    private News mNews;
    private DataManager.FragmentCallbacks mCallbacks;

    public NewsContentFragment() {
    }

    public static NewsContentFragment newInstance(String newsId) {
        NewsContentFragment fragment = new NewsContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NEWS_ID, newsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String newsId = getArguments().getString(ARG_NEWS_ID);
            // Objects.equals also matches a null id with a null id. With duplicate ids the first
            // item wins, and with no match mNews stays null, so the view keeps its layout's
            // defaults.
            mNews = DataManager.getInstance().getNews().stream()
                    .filter(n -> Objects.equals(n.getNewsId(), newsId))
                    .findFirst()
                    .orElse(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_content, container, false);

        ImageButton closeBtn = view.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(v -> {
            if (mCallbacks != null) {
                HashMap<String, String> dic = new HashMap<>();
                // The page to pop is named by the decimal text of its title resource id.
                dic.put(Constant.POP_PAGE_KEY, String.valueOf(R.string.menu_name_news_content));
                mCallbacks.onFragmentCallback(dic);
            }
        });

        if (mNews != null) {
            String title;
            String url;
            switch (DataManager.getInstance().getLangCode()) {
                case 1:
                    title = mNews.getTitleCHT();
                    url = mNews.getUrlCHT();
                    break;
                case 2:
                    title = mNews.getTitleCHS();
                    url = mNews.getUrlCHS();
                    break;
                default:
                    title = mNews.getTitleEn();
                    url = mNews.getUrlEn();
                    break;
            }
            ((TextView) view.findViewById(R.id.title)).setText(title);
            ((TextView) view.findViewById(R.id.date)).setText(mNews.getNewsDate());

            WebView webView = view.findViewById(R.id.webView);
            // A plain WebViewClient makes links open inside this WebView rather than in another
            // app.
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            // A missing or empty URL, or no connection, leaves the WebView blank.
            if (url != null && !url.isEmpty() && CommonUtil.getInstance().isOnline(getActivity())) {
                webView.loadUrl(url);
            }
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement FragmentCallbacks.
        mCallbacks = (DataManager.FragmentCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }
}
