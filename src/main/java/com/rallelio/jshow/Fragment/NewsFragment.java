/*
 * Shows a scrolling list of news items taken from DataManager, with a menu button that asks the
 * host to open the drawer. NewsRecyclerAdapter copies the news into NewsAdapterData rows once,
 * when onCreateView builds it. It picks each title's language from the language code and drops
 * items not dated after a fixed cut-off. The adapter gets the fragment's callbacks, which onAttach
 * sets before onCreateView runs, and a row tap sends the host a map naming the news-content page
 * and the item's id.
 */
package com.rallelio.jshow.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.Models.News;
import com.rallelio.jshow.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NewsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NewsFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach; while null, the menu button does nothing.
     */
    private DataManager.FragmentCallbacks mCallbacks;

    public NewsFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments and stores none, so the result matches a plain constructor call.
     */
    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        ImageButton btnOpen = (ImageButton)rootView.findViewById(R.id.menuBtn);
        btnOpen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mCallbacks != null)
                    mCallbacks.onOpenDrawerCallback();
            }
        });

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        Integer[] textViewArray = {R.id.mainTitle};
        CommonUtil.getInstance().setTextFont(rootView, textViewArray, font);

        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(RecyclerView.VERTICAL);

        NewsRecyclerAdapter myAdapter = new NewsRecyclerAdapter();
        // mCallbacks is already set here because onAttach runs before onCreateView; the adapter
        // keeps its own copy of the reference.
        myAdapter.setCallbacks(mCallbacks);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        recyclerView.setAdapter(myAdapter);
        recyclerView.setLayoutManager(lm);

        return rootView;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // Fails at once with a ClassCastException when the host does not implement the
            // callbacks that the menu button and row taps use.
            mCallbacks = (DataManager.FragmentCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * Finds the row's views once per created row; onBindViewHolder checks the image and date views
     * for null before using them.
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView dateView;
        public ImageView imageView;
        public NewsViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            dateView = (TextView) itemView.findViewById(R.id.date);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    /**
     * Row data already resolved for display; empty strings mean no image or no date to
     * onBindViewHolder.
     */
    public class NewsAdapterData {
        public String title = "";
        public String date = "";
        public String imagePath = "";
        public String newsId = "";
    }

    public class NewsRecyclerAdapter extends RecyclerView.Adapter<NewsViewHolder> {
        private ArrayList<NewsAdapterData> newsList = new ArrayList<>();
        private DataManager.FragmentCallbacks mCallbacks;

        /**
         * Reads DataManager once, so the list is a snapshot that stays fixed for this adapter's
         * life.
         */
        public NewsRecyclerAdapter() {
            int lang = DataManager.getInstance().getLangCode();
            List<News> news = DataManager.getInstance().getNews();

            for (News n : news) {
                // only news dated after this day are listed
                String showdate = "2026-01-01";
                // Compares the strings themselves, which matches date order for zero-padded
                // year-month-day text; a date equal to the cut-off is skipped, and only later ones
                // are kept.
                if (n.getNewsDate().compareToIgnoreCase(showdate) <= 0) {
                    continue;
                }

                NewsAdapterData ni = new NewsAdapterData();
                // Language code 1 picks the CHT title, 2 the CHS title, and any other value the
                // English title.
                switch (lang) {
                    case 1:
                        ni.title = n.getTitleCHT();
                        break;
                    case 2:
                        ni.title = n.getTitleCHS();
                        break;
                    default:
                        ni.title = n.getTitleEn();
                        break;
                }

                ni.imagePath = n.getImage();
                ni.date = n.getNewsDate();
                ni.newsId = n.getNewsId();
                newsList.add(ni);
            }
        }

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false);
            NewsViewHolder vh = new NewsViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(NewsViewHolder holder, int position) {
            // Stores the position in the tag, and the listener reads it back at tap time to find
            // the row's data.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the news-content page's resource id under PUSH_TO_PAGE_KEY and the
                    // item's newsId under NEWS_ID_KEY; taps do nothing while no callbacks are set.
                    if (mCallbacks != null) {
                        Integer tag = (Integer)v.getTag();
                        NewsAdapterData data = newsList.get(tag);
                        HashMap<String, String> data_map = new HashMap<String, String>();
                        // raw resource id of the news detail page
                        data_map.put(Constant.PUSH_TO_PAGE_KEY, String.valueOf(R.string.menu_name_news_content));
                        data_map.put(Constant.NEWS_ID_KEY, data.newsId);
                        mCallbacks.onFragmentCallback(data_map);
                    }
                }
            });

            Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_REGULAR);
            Typeface titlefont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BOLD);

            NewsAdapterData data = newsList.get(position);
            holder.titleView.setText(data.title);
            holder.titleView.setTypeface(titlefont);

            if (holder.imageView != null) {
                // Visibility is reset first because holders are recycled; a row hidden for a
                // missing image would otherwise stay GONE when it is reused.
                holder.imageView.setVisibility(View.VISIBLE);
                if (!data.imagePath.isEmpty()) {
                    String imagePath = CommonUtil.getInstance().encodeURL(data.imagePath.replace("http://", "https://"));
                    Picasso.with(getActivity())
                            .load(imagePath)
                            .into(holder.imageView);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
            }
            if (holder.dateView != null) {
                if (!data.date.isEmpty()) {
                    holder.dateView.setText(data.date);
                    holder.dateView.setTypeface(titlefont);
                    holder.dateView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the date's space in the layout, unlike the GONE used for a
                    // missing image.
                    holder.dateView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return newsList.size();
        }

        public DataManager.FragmentCallbacks getCallbacks() {
            return mCallbacks;
        }

        /**
         * Row taps do nothing until this has been given non-null callbacks.
         */
        public void setCallbacks(DataManager.FragmentCallbacks callbacks) {
            mCallbacks = callbacks;
        }
    }
}
