/*
 * Shows a scrollable list of events from DataManager, split into per-day groups with a header row
 * before each day, plus a menu button and four tappable section tabs with indicator images. The
 * inner adapter builds a flat list of header and event rows once, recording the list position of
 * each header in sectionPositions. Tapping tab n shows its indicator and scrolls the list to the
 * nth header. Scrolling works the other way, mapping a visible row back to its group and lighting
 * that tab. Tapping an event row sends its id and a target page through the host activity's
 * callbacks, which are set in onAttach and cleared in onDetach.
 */
package com.rallelio.jshow.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.Models.Event;
import com.rallelio.jshow.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass listing events grouped by date.
 * Activities that contain this fragment must implement
 * {@link DataManager.FragmentCallbacks}.
 */
public class EventFragment extends Fragment {

    /**
     * Host activity cast in onAttach and null once detached, so the menu button does nothing then.
     */
    private DataManager.FragmentCallbacks mCallbacks;

    private LinearLayoutManager layoutManager;
    private EventRecyclerAdapter recyclerViewAdapter;
    /**
     * Indicator images in tab order, so a section index is also an index into this list.
     */
    private ArrayList<View> sectionIndicators = new ArrayList<>();

    public EventFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; the adapter reads all of its data from DataManager.
     */
    public static EventFragment newInstance() {
        EventFragment fragment = new EventFragment();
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
        View view = inflater.inflate(R.layout.fragment_event, container, false);

        // The drawer is opened by the host through the callbacks, not by this fragment.
        ImageButton menuBtn = (ImageButton) view.findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallbacks != null) {
                    mCallbacks.onOpenDrawerCallback();
                }
            }
        });

        Typeface blackFont = Typeface.createFromAsset(getActivity().getAssets(),
                Constant.FONT_BLACK);

        Integer[] textIDs = new Integer[]{
                R.id.mainTitle,
                R.id.title1,
                R.id.title2,
                R.id.title3,
                R.id.title4
        } ;
        CommonUtil.getInstance().setTextFont(view, textIDs, blackFont);

        // Indicator order matches sections 1 to 4, which map to indices 0 to 3. The views of an
        // earlier onCreateView are dropped first.
        sectionIndicators.clear();
        sectionIndicators.add(view.findViewById(R.id.image1));
        sectionIndicators.add(view.findViewById(R.id.image2));
        sectionIndicators.add(view.findViewById(R.id.image3));
        sectionIndicators.add(view.findViewById(R.id.image4));

        view.findViewById(R.id.section1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSectionIndex(0);
            }
        });

        view.findViewById(R.id.section2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSectionIndex(1);
            }
        });

        view.findViewById(R.id.section3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSectionIndex(2);
            }
        });

        view.findViewById(R.id.section4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSectionIndex(3);
            }
        });

        // Kept in a field because the scroll listener and selectSectionIndex both query and move
        // it.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Built anew on each view creation, so the rows reflect DataManager's events at that
        // moment. The adapter gets its own reference to the callbacks, taken after onAttach has
        // set them.
        recyclerViewAdapter = new EventRecyclerAdapter();
        recyclerViewAdapter.setCallbacks(mCallbacks);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(layoutManager);
        // Only vertical movement matters. Scrolling down reads the last visible row, scrolling up
        // reads the first, and the group owning that row gets the indicator. A zero dy leaves the
        // indicator unchanged.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    Integer topPos = layoutManager.findLastVisibleItemPosition();
                    Integer selectedIndex = recyclerViewAdapter.getSectionIndexByItemPosition(topPos);
                    setSelectedIndex(selectedIndex);
                }
                if (dy < 0) {
                    Integer topPos = layoutManager.findFirstVisibleItemPosition();
                    Integer selectedIndex = recyclerViewAdapter.getSectionIndexByItemPosition(topPos);
                    setSelectedIndex(selectedIndex);
                }
            }
        });

        // Starts on the first day's group, showing the first indicator and scrolling to its header
        // if there is one.
        selectSectionIndex(0);

        return view;
    }

    /**
     * Indices 0 to 3 have an indicator image each. A later section, from a fifth day on, shows
     * none.
     */
    private void setSelectedIndex(Integer selectedIndex) {
        // Hiding all of them first keeps at most one indicator visible.
        for (View item : sectionIndicators) {
            item.setVisibility(View.INVISIBLE);
        }
        if (selectedIndex < sectionIndicators.size()) {
            sectionIndicators.get(selectedIndex).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: with events on only two days, sectionPositions has two entries, so tapping the
     * third tab (index 2) shows its indicator but gets -1 and does not scroll.
     */
    private void selectSectionIndex(Integer index) {
        setSelectedIndex(index);
        Integer pos = recyclerViewAdapter.getSectionPositionByIndex(index);
        if (pos >= 0) {
            // An offset of 0 puts the header row at the top edge of the list.
            layoutManager.scrollToPositionWithOffset(pos, 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callbacks fails here at attach time rather than on a
        // later tap.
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


    /**
     * One row of the flat list. Type 0 is a day header that uses only title; any other type is an
     * event that also uses the remaining fields. As an inner class, each instance is tied to an
     * EventFragment.
     */
    public class EventAdapterData {
        public String title = "";
        public String date = "";
        public String venue = "";
        public String eventId = "";
        public Integer type = 1;
    }

    public static class EventViewHolder extends RecyclerView.ViewHolder {

        /**
         * The venue and date views are null when the inflated layout has no view with those ids,
         * which onBindViewHolder checks.
         */
        public TextView titleView = null, dateView = null, venueView = null;

        public EventViewHolder(View view) {

            super(view);
            titleView = (TextView)view.findViewById(R.id.title);
            dateView = (TextView)view.findViewById(R.id.date);
            venueView = (TextView)view.findViewById(R.id.venue);
        }
    }

    /**
     * Builds its rows once in the constructor and never changes them, so getItemCount and the
     * section lookups stay fixed for the adapter's life.
     */
    public class EventRecyclerAdapter extends RecyclerView.Adapter<EventViewHolder> {

        private DataManager.FragmentCallbacks mCallbacks;
        private ArrayList<EventAdapterData> eventList = new ArrayList<>();
        /**
         * List positions of the header rows, in the order their days first appear.
         */
        private ArrayList<Integer> sectionPositions = new ArrayList<>();

        public EventRecyclerAdapter() {
            // The language code picks both the locale for day names and which title and venue
            // fields are shown: 1 is traditional Chinese, 2 is simplified Chinese, and any other
            // value is English.
            Integer langCode = DataManager.getInstance().getLangCode();
            Locale locale = Locale.ENGLISH ;
            switch (langCode) {
                case 1:
                    locale = Locale.TRADITIONAL_CHINESE;
                    break;
                case 2:
                    locale = Locale.SIMPLIFIED_CHINESE;
                    break;
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd" , locale);
            SimpleDateFormat sectionFormatter = new SimpleDateFormat("dd-MM-yyyy (EEEE)" , locale);
            // Position the next added row will have in eventList, so it can be stored in
            // sectionPositions when that row is a header.
            Integer index = 0;
            String preSection = "";
            for (Event item: DataManager.getInstance().getEvents()) {
                // only events after this date are listed
                if (item.getEventDate().compareToIgnoreCase("2026-01-01") <= 0) {
                    continue;
                }

                Date date = null ;
                try {
                    date = formatter.parse(item.getEventDate());
                } catch (Exception e) {
                    // unparseable dates are skipped below
                }
                // An event whose date fails to parse gets no row and cannot start a header.
                if (date == null) {
                    continue;
                }

                String sectionDate = sectionFormatter.format(date);
                // Only the previous kept event's day is compared, so events of one day that are
                // not adjacent in DataManager's list get separate headers.
                if (preSection.equalsIgnoreCase(sectionDate) == false) {
                    preSection = sectionDate;

                    EventAdapterData sec = new EventAdapterData();
                    sec.type = 0;
                    sec.title = sectionDate.toUpperCase();
                    eventList.add(sec);
                    // Example: two events on day A then one on day B give rows header A (0), A1
                    // (1), A2 (2), header B (3), B1 (4), and sectionPositions [0, 3].
                    sectionPositions.add(index);
                    index += 1;
                }

                EventAdapterData newItem = new EventAdapterData();
                switch (langCode) {
                    case 1:
                        newItem.title = item.getTitleCHT();
                        newItem.venue = item.getVenueCHT();
                        break;
                    case 2:
                        newItem.title = item.getTitleCHS();
                        newItem.venue = item.getVenueCHS();
                        break;
                    default:
                        newItem.title = item.getTitleEn();
                        newItem.venue = item.getVenueEn();
                        break;
                }
                // Joins the day's heading text and the event time with a bar. The day name is in
                // the chosen locale but is not upper-cased here, unlike the header.
                newItem.date = sectionDate + "|" + item.getEventTime();
                newItem.eventId = item.getEventId();
                eventList.add(newItem);
                index += 1;
            }
        }

        public int getSectionPositionByIndex(int index) {

            Integer size = sectionPositions.size();
            // Any index outside the recorded headers, negatives included, yields -1, which
            // selectSectionIndex treats as nothing to scroll to.
            if (index > -1 && index < size) {
                return sectionPositions.get(index);
            }

            return -1;
        }

        /**
         * Returns the last header whose position is strictly less than pos. With sectionPositions
         * [0, 3], pos 4 gives 1, but pos 3, the second day's own header, gives 0. Pos 0 gives 0,
         * and an empty list also gives 0.
         */
        public int getSectionIndexByItemPosition(int pos) {

            Integer index = 0;
            Integer size = sectionPositions.size();
            for (int i = 0; i < size; i++) {
                Integer itemPos = sectionPositions.get(i);
                if (itemPos < pos) {
                    index = i;
                }
            }
            return index;
        }

        @Override
        public int getItemViewType(int position) {
            // The row type becomes RecyclerView's view type, so onCreateViewHolder picks the
            // header layout for 0 and holders are never shared between headers and events.
            return eventList.get(position).type;
        }

        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Integer layoutId = R.layout.event_item;
            if (viewType == 0) {
                layoutId = R.layout.event_item_header;
            }
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
            return new EventViewHolder(view);
        }

        @Override
        public void onBindViewHolder(EventViewHolder holder, int position) {
            EventAdapterData item = eventList.get(position);

            Typeface boldFont = Typeface.createFromAsset(getActivity().getAssets(),
                    Constant.FONT_BOLD);

            Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(),
                    Constant.FONT_REGULAR);

            holder.titleView.setText(item.title);
            holder.titleView.setTypeface(boldFont);

            // Header rows only get their title; they get no click listener, venue or date.
            if (item.type != 0) {
                // The position is stored as a tag and read back on click to find the row's event
                // id.
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (mCallbacks != null) {
                            Integer pos = (Integer)view.getTag();
                            EventAdapterData adapterData = eventList.get(pos);

                            HashMap<String, String> callbackData = new HashMap<String,String>();
                            // The event page id is passed as its decimal string.
                            callbackData.put(Constant.PUSH_TO_PAGE_KEY, "" + R.string.menu_name_event_content);
                            callbackData.put(Constant.EVENT_ID_KEY, adapterData.eventId);
                            // The host receives a map holding the page key and the event id; what
                            // happens next is up to its onFragmentCallback.
                            mCallbacks.onFragmentCallback(callbackData);
                        }

                    }
                });

                if (holder.venueView != null) {
                    holder.venueView.setText(item.venue);
                    holder.venueView.setTypeface(regularFont);
                }

                if (holder.dateView != null) {
                    holder.dateView.setText(item.date);
                    holder.dateView.setTypeface(regularFont);
                }
            }
        }

        @Override
        public int getItemCount() {
            return eventList.size();
        }

        public DataManager.FragmentCallbacks getCallbacks() {
            return mCallbacks;
        }

        /**
         * Called from onCreateView. A null value makes event taps do nothing.
         */
        public void setCallbacks(DataManager.FragmentCallbacks mCallbacks) {
            this.mCallbacks = mCallbacks;
        }
    }
}
