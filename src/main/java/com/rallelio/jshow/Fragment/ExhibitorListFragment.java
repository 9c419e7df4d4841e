/*
 * Shows a searchable list of exhibitors from DataManager, grouped under letter headers, with a
 * bookmark button on each row and swipe-left pinning. The fragment keeps its search criteria in a
 * Bundle taken from its arguments. The keyboard search action writes a keyword into that Bundle
 * and calls doSearch, which sorts and filters the exhibitors and hands the result to the adapter.
 * The adapter turns the exhibitors into a flat list of header and item rows, publishes each
 * letter's header position to DataManager, and routes row clicks and bookmark taps to the hosting
 * activity's callbacks. The swipe manager wraps the adapter, asks it which rows may swipe, and
 * runs the returned actions, which set a row's pinned flag that onBindViewHolder turns into a
 * slide offset.
 */
package com.rallelio.jshow.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.FastScrollRecyclerView;
import com.rallelio.jshow.FastScrollRecyclerViewItemDecoration;
import com.rallelio.jshow.Models.Exhibitor;
import com.rallelio.jshow.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ExhibitorListFragment extends Fragment {
    /**
     * Holds the search criteria and is never null after onCreate, because missing arguments are
     * replaced by an empty Bundle. The keyboard search writes its keyword into it, and doSearch
     * reads every criterion from it.
     */
    private Bundle mParamSearch;
    private FastScrollRecyclerView mRecyclerView;
    /**
     * Wraps itemAdapter, and the RecyclerView holds the wrapper rather than itemAdapter itself, so
     * swipes reach the adapter's SwipeableItemAdapter methods.
     */
    private RecyclerViewSwipeManager mRecyclerViewSwipeManager;

    /**
     * The unwrapped adapter that doSearch refills and notifies directly.
     */
    private ExhibitorListItemAdapter itemAdapter;

    /**
     * Set in onAttach and cleared in onDetach, so the click handlers check it for null before
     * calling the host.
     */
    private DataManager.FragmentCallbacks mCallbacks;

    public ExhibitorListFragment() {
    }

    /**
     * Arguments are attached only when given. onCreate turns missing arguments into an empty
     * Bundle, so both factories give a usable fragment.
     */
    public static ExhibitorListFragment newInstance(Bundle param){
        ExhibitorListFragment fragment = new ExhibitorListFragment();
        if(param != null) {
            fragment.setArguments(param);
        }
        return fragment;
    }

    public static ExhibitorListFragment newInstance(){
        ExhibitorListFragment fragment = new ExhibitorListFragment();
        return fragment;
    }

    @Override
    public  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments returns the Bundle passed to setArguments, so later putString calls on
        // mParamSearch change the fragment's own arguments.
        this.mParamSearch = getArguments();
        if(this.mParamSearch == null){
            this.mParamSearch = new Bundle();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exhibitor_list, container, false);
        // Three typefaces are loaded from assets and applied through CommonUtil: regular to the
        // search field, bold to the advanced-search button and black to the title.
        Typeface typeface = Typeface.createFromAsset(this.getActivity().getAssets(), Constant.FONT_REGULAR);
        Integer[] ids = {
                R.id.searchText,
        };
        CommonUtil.getInstance().setTextFont(view,ids,typeface);

        Typeface typeface_btn = Typeface.createFromAsset(this.getActivity().getAssets(), Constant.FONT_BOLD);

        Integer[] ids_btn = {
                R.id.advSearchBtn,
        };
        CommonUtil.getInstance().setTextFont(view,ids_btn,typeface_btn);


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

        Button btn = view.findViewById(R.id.advSearchBtn);
        btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(mCallbacks != null){
                    HashMap<String,String> dic = new HashMap<>();
                    // The target page is identified by the string resource id written as decimal
                    // text, not by the string's content; the host reads it under GO_TO_PAGE_KEY.
                    dic.put(Constant.GO_TO_PAGE_KEY, String.valueOf(R.string.adv_search));
                    mCallbacks.onFragmentCallback(dic);
                }
            }
        });

        EditText searchText = view.findViewById(R.id.searchText);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search action from the soft keyboard
                if (actionId== EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = v.getText().toString();
                    // Only a non-empty keyword is stored. An empty one leaves the Bundle as it was
                    // before the search runs.
                    if (keyword.length() > 0){
                        mParamSearch.putString("nameAndBooth", keyword);
                    }
                    doSearch();
                    ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // Returning true consumes the search action, so its default handling does not
                    // run; other actions return false and keep their default handling.
                    return true;
                }
                return false;
            }
        });


        // Puts a keyword passed in the arguments into the search box, so the box shows the same
        // text that the first doSearch filters by.
        if(this.mParamSearch.containsKey("nameAndBooth")){
            searchText.setText(this.mParamSearch.getString("nameAndBooth"));
        }

        mRecyclerView = (FastScrollRecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        RecyclerViewTouchActionGuardManager mRecyclerViewTouchActionGuardManager;
        mRecyclerViewTouchActionGuardManager = new RecyclerViewTouchActionGuardManager();
        // While a swipe animation runs, vertical scrolling is intercepted so the list does not
        // scroll under a sliding row.
        mRecyclerViewTouchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        mRecyclerViewTouchActionGuardManager.setEnabled(true);
        mRecyclerViewSwipeManager = new RecyclerViewSwipeManager();
        

        // The adapter starts with no exhibitors, and the delayed doSearch fills it. Its
        // constructor casts the activity to FragmentCallbacks, so the host must implement that
        // interface.
        itemAdapter = new ExhibitorListItemAdapter(getActivity(), new ArrayList<Exhibitor>());
        RecyclerView.Adapter mAdapter = mRecyclerViewSwipeManager.createWrappedAdapter(itemAdapter);

        SwipeDismissItemAnimator animator = new SwipeDismissItemAnimator();
        animator.setChangeDuration(0);

        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(mAdapter);


        mRecyclerView.addItemDecoration(new SimpleListDividerDecorator(getResources().getDrawable(R.drawable.list_divider), false));
        mRecyclerView.addItemDecoration(new FastScrollRecyclerViewItemDecoration(getActivity()));
        mRecyclerViewTouchActionGuardManager.attachRecyclerView(mRecyclerView);
        mRecyclerViewSwipeManager.attachRecyclerView(mRecyclerView);

        Log.d("ExhibitorListFragment", "getArguments :" + this.getArguments());

        // The first search runs 200 ms after the view is created, on the thread that created it.
        // Until then the list has no rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doSearch();
            }
        }, 200);


        return view;
    }

    /**
     * Rebuilds the rows from the exhibitors in DataManager that match the search: the keyword
     * "nameAndBooth" matches a name in any language or a booth, and each filled advanced-search
     * field ("name", "booth", "country", "zones") narrows the list further. An empty search lists
     * them all. Each exhibitor needs a non-null English name and e-mail, or the comparator or
     * isEmpty throws.
     */
    private void doSearch(){
        List<Exhibitor> exhibitors = DataManager.getInstance().getExhibitors();
        ArrayList<Exhibitor> viewableList = new ArrayList<Exhibitor>();
        // The keyword, name and booth are lowercased because nameContains and boothContains
        // lowercase only the exhibitor side. Country is left as it is because it is compared with
        // equalsIgnoreCase.
        String keyword = mParamSearch.getString("nameAndBooth", "").toLowerCase();
        String name = mParamSearch.getString("name", "").toLowerCase();
        String booth = mParamSearch.getString("booth", "").toLowerCase();
        String country = mParamSearch.getString("country", "");
        // Null when no zones were chosen; the zone test below treats null the same as an empty
        // list.
        ArrayList<String> zones = mParamSearch.getStringArrayList("zones");

        // Sorting must come before updateList, which opens a header whenever the initial letter
        // changes. Unsorted input would give the same letter several headers, so case is ignored
        // and the names that go under "#" come first, together.
        exhibitors.sort(Comparator.comparing((Exhibitor e) -> e.getNameEn().toUpperCase().matches("[A-Z].*"))
                .thenComparing(Exhibitor::getNameEn, String.CASE_INSENSITIVE_ORDER));
        // Logs the count of all exhibitors, not the count of matches.
        Log.d("ExhibitorListFragment", "doSearch findResult size :" + exhibitors.size());

        // Only exhibitors with an e-mail address are listed
        for(Exhibitor e : exhibitors){

            if(e.getEmail().isEmpty()){
                continue;
            }
            // The keyword passes when it appears in any of the three names or in any booth. For
            // example, the keyword "1a" keeps an exhibitor with booth "1A01" even if no name
            // contains it.
            if(!keyword.isEmpty() && !nameContains(e, keyword) && !boothContains(e, keyword)){
                continue;
            }
            // Unlike the keyword, the advanced name and booth fields must each match on their own
            // when both are filled.
            if((!name.isEmpty() && !nameContains(e, name)) || (!booth.isEmpty() && !boothContains(e, booth))){
                continue;
            }
            // Country and zones come as the names shown in the current language.
            if(!country.isEmpty() && !country.equalsIgnoreCase(e.getCountryEn())
                    && !country.equalsIgnoreCase(e.getCountryCHT()) && !country.equalsIgnoreCase(e.getCountryCHS())){
                continue;
            }
            // An exhibitor passes when any of its three zone names, with "&amp;" turned into "&",
            // is among the selected zones. For example, the stored zone "Tools &amp; Parts"
            // matches a selected "Tools & Parts". A null or empty selection accepts every zone.
            if(zones != null && !zones.isEmpty() && !zones.contains(decoded(e.getZoneEn()))
                    && !zones.contains(decoded(e.getZoneCHT())) && !zones.contains(decoded(e.getZoneCHS()))){
                continue;
            }
            viewableList.add(e);
        }
        // Rebuilds the rows and the section map in DataManager. notifyDataSetChanged below then
        // redraws the list from the new rows.
        itemAdapter.updateList(viewableList);

        mRecyclerView.setupThings();
        itemAdapter.notifyDataSetChanged();

        // Decorations are invalidated so they are drawn again for the new rows.
        mRecyclerView.invalidateItemDecorations();
        mRecyclerView.invalidate();

    }

    /**
     * Null names are skipped. The text must already be lowercase, as doSearch passes it.
     */
    private static boolean nameContains(Exhibitor e, String text){
        for(String n : new String[]{e.getNameEn(), e.getNameCHT(), e.getNameCHS()}){
            if(n != null && n.toLowerCase().contains(text)) return true;
        }
        return false;
    }

    /**
     * A null booth list matches nothing, but each booth in a non-null list must itself be
     * non-null.
     */
    private static boolean boothContains(Exhibitor e, String text){
        return e.getBooths() != null && e.getBooths().stream().anyMatch(b -> b.toLowerCase().contains(text));
    }

    /**
     * Turns the "&amp;" entity back into "&" so stored zone names compare equal to the plain names
     * in the search. A null zone becomes an empty string.
     */
    private static String decoded(String zone){
        return zone == null ? "" : zone.replace("&amp;", "&");
    }

    /**
     * Adapter over a flat list of header and exhibitor rows. The stable id of a row is its
     * position, so ids follow positions whenever the list is rebuilt.
     */
    public static class ExhibitorListItemAdapter
            extends RecyclerView.Adapter<ExhibitorItemViewHolder>
            implements SwipeableItemAdapter<ExhibitorItemViewHolder>{

        /**
         * Rows in display order, with headers and exhibitors interleaved. The view tags and the
         * swipe actions hold indexes into this list.
         */
        private ArrayList<ExhibitorAdapterData> dataList;
        private Activity activity;
        private DataManager.FragmentCallbacks mCallbacks;



        public ExhibitorListItemAdapter(Activity activity, ArrayList<Exhibitor> eList) {
            // setHasStableIds must be called before any observer registers, so it is called here,
            // before the adapter is set on the RecyclerView.
            setHasStableIds(true);
            this.dataList = new ArrayList<ExhibitorAdapterData>();
            this.activity = activity;
            // The cast throws ClassCastException when the activity does not implement
            // FragmentCallbacks. This reference, not the fragment's, receives row clicks.
            this.mCallbacks =(DataManager.FragmentCallbacks) activity;
            this.updateList(eList);
        }

        /**
         * Expects exhibitors sorted by English name. For "Acme", "Apex" and "Bolt" it builds the
         * rows [A, Acme, Apex, B, Bolt] and the section map {A=0, B=3}, where each value is the
         * index of that letter's header row.
         */
        public void updateList(ArrayList<Exhibitor> eList){

            this.dataList.clear();
            // A linked map keeps the letters in the order they first appear, which is list order.
            LinkedHashMap<String, Integer> sectionMap = new LinkedHashMap<>();
            String lastLetter = "";

            for(Exhibitor e : eList){

                // Examples: "acme" gives "A"; "3M" and "Émaux" give "#". An empty name gives "",
                // which contains() accepts, so its header title is empty. Because lastLetter also
                // starts as "", such a name at the front gets no header row at all.
                String headLetter = e.getNameEn().length() > 0 ? e.getNameEn().substring(0,1).toUpperCase() : "";
                headLetter= "QWERTYUIOPASDFGHJKLZXCVBNM".contains(headLetter) ? headLetter : "#";



                // A header row starts each new initial letter; its position is kept for fast scrolling
                if(!lastLetter.equals(headLetter)){
                    this.dataList.add(new ExhibitorAdapterData(headLetter));
                    if(this.dataList.size() > 0){
                        sectionMap.put(headLetter, this.dataList.size() -1);
                    }
                    lastLetter = headLetter;
                }
                this.dataList.add(new ExhibitorAdapterData(e));
            }
            // The map is published before the not-found row is added, so a search with no matches
            // leaves an empty map in DataManager.
            DataManager.getInstance().setExhibitorMap(sectionMap);

            Log.d("ExhibitorAdapter", "getItemCount :" + getItemCount());

            // With no matches, a single header row carries the not-found text. As a header, it
            // gets no click listeners and cannot be swiped.
            if(this.dataList.isEmpty()){

                this.dataList.add(new ExhibitorAdapterData(this.activity.getString(R.string.notFound)));
                Log.d("ExhibitorAdapter", "dataList.isEmpty ");
            }
        }

        /**
         * Builds one header row with the given title, followed by every exhibitor with no letter
         * headers, and publishes an empty section map.
         */
        public void updateListWithTitle(String title, ArrayList<Exhibitor> eList){

            this.dataList.clear();
            this.dataList.add(new ExhibitorAdapterData(title));
            for(Exhibitor e : eList){
               this.dataList.add(new ExhibitorAdapterData(e));
            }
            DataManager.getInstance().setExhibitorMap(new LinkedHashMap<>());
        }

        /**
         * The tag is the position stored by onBindViewHolder, and it must index an exhibitor row.
         * The host is asked to push the detail page for that exhibitor's id.
         */
        private void onViewContainerClick(View v){
            Log.d("ExhibitorAdapter", "onSwipeableViewContainerClick detail :" + v.getTag());

            HashMap<String,String> dic = new HashMap<>();
            dic.put(Constant.PUSH_TO_PAGE_KEY, String.valueOf(R.string.menu_name_exhibitor_detail));
            dic.put(Constant.EXHIBITOR_ID_KEY, this.dataList.get(((Integer) v.getTag())).exhibitor.getExhibitorId());
            this.mCallbacks.onFragmentCallback(dic);
            // Rebinds the clicked row so it is drawn again from the current data.
            notifyItemChanged((Integer) v.getTag());
        }

        /**
         * Records the bookmark and changes the button at once without a rebind. A later bind draws
         * the same look because isBookmarked now returns true.
         */
        private void onViewButtonClick(View v){
            Log.d("ExhibitorAdapter", "onSwipeableViewContainerClick bookmark :" + v.getTag());

            DataManager.getInstance().addBookmark(this.dataList.get(((Integer) v.getTag())).exhibitor.getExhibitorId());

            v.setBackgroundColor(Color.GRAY);
            ((Button)v).setText(R.string.bookmarked);
        }


        @Override
        public int getItemViewType(int position) {
            // Header rows are type 0 and exhibitor rows type 1. onCreateViewHolder picks its
            // layout from this type.
            return this.dataList.get(position).isHeader == false ? 1 : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return this.dataList.size();
        }
        
        @Override
        public ExhibitorItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Any type other than 0 gets the exhibitor layout with a bookmark button, and 0 gets
            // the header layout.
            int layoutId = (viewType != 0? R.layout.exhibitor_list_item_button : R.layout.exhibitor_list_header);
            final View v = inflater.inflate(layoutId, parent, false);

            return new ExhibitorItemViewHolder(v);
        }
    
        @Override
        public void onBindViewHolder(ExhibitorItemViewHolder holder, final int position) {
            ExhibitorAdapterData data = this.dataList.get(position);

            Typeface font_black = Typeface.createFromAsset(this.activity.getAssets(), Constant.FONT_BLACK);
            Typeface font_regular = Typeface.createFromAsset(this.activity.getAssets(), Constant.FONT_REGULAR);

            if (!data.isHeader){

                // langCode 1 selects the CHT fields, 2 the CHS fields, and any other value the
                // English ones, as the switches below show.
                int langCode = DataManager.getInstance().getLangCode();

                // The container and the button carry the bound position as a tag, which their
                // click handlers read back to find the row.
                holder.mContainer.setTag(position);
                holder.mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onViewContainerClick(v);
                    }
                });
    
                holder.mButton.setTag(position);
                holder.mButton.setTypeface(font_black);
                holder.mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onViewButtonClick(v);
                    }
                });
    
                if (DataManager.getInstance().isBookmarked(data.exhibitor.getExhibitorId())){
                    holder.mButton.setBackgroundColor(Color.GRAY);
                    holder.mButton.setText(R.string.bookmarked);
                } else {
                    // A reused holder may still show another exhibitor's bookmarked look.
                    holder.mButton.setBackgroundResource(R.drawable.btn_bg);
                    holder.mButton.setText(R.string.bookmark);
                }

                String nameEn = data.exhibitor.getNameEn();
                if(nameEn == null){
                    holder.mTextView.setVisibility(View.INVISIBLE);
                }
                else{
                    holder.mTextView.setTypeface(font_black);
                    holder.mTextView.setVisibility(View.VISIBLE);
                    holder.mTextView.setText(nameEn);
                }

                if(holder.mNameCHTextView != null){

                    // For langCode other than 2, CHT is preferred and CHS fills in when CHT is
                    // null or empty; for 2 the order is reversed. For example, CHT "" and CHS "X"
                    // show "X" in every language.
                    String nameCHT = langCode != 2 ? (data.exhibitor.getNameCHT()==null || data.exhibitor.getNameCHT().isEmpty() ? data.exhibitor.getNameCHS() : data.exhibitor.getNameCHT()) : (data.exhibitor.getNameCHS()==null || data.exhibitor.getNameCHS().isEmpty() ? data.exhibitor.getNameCHT() : data.exhibitor.getNameCHS());

                    if(nameCHT==null || (nameCHT.isEmpty()) ){
                        // GONE rather than INVISIBLE, so the missing second name takes no space in
                        // the row.
                        holder.mNameCHTextView.setVisibility(View.GONE);
                    }
                    else{

                        holder.mNameCHTextView.setTypeface(font_regular);
                        holder.mNameCHTextView.setVisibility(View.VISIBLE);
                        holder.mNameCHTextView.setText(nameCHT);
                    }


                }
                if(holder.mLineTextView != null){
                    StringBuilder lineSb = new StringBuilder();
                    switch (langCode){
                        case 1:
                            lineSb.append(data.exhibitor.getCountryCHT());
                            break;
                        case 2:
                            lineSb.append(data.exhibitor.getCountryCHS());
                            break;
                        default:
                            lineSb.append(data.exhibitor.getCountryEn());
                            break;
                    }

                    lineSb.append(" ");
                    lineSb.append(this.activity.getString(R.string.boothLine));

                    // The booth list must be non-null here, because the loop reads its size
                    // directly.
                    List<String> boothArr = data.exhibitor.getBooths();
                    for(int i =0; i< boothArr.size();i++){
                        String booth = boothArr.get(i);
                        lineSb.append(booth);
                        lineSb.append(",");
                    }
                    // For booths 1A01 and 1B02 the text ends in "1A01,1B02,", and the substring
                    // drops the final comma. With no booths there is no comma to drop.
                    String html = boothArr.isEmpty() ? lineSb.toString() : lineSb.substring(0,lineSb.length()-1);

                    holder.mLineTextView.setTypeface(font_regular);
                    holder.mLineTextView.setText(html);
                }

                if(holder.mZoneTextView != null) {
                    holder.mZoneTextView.setTypeface(font_black);
                    // Starts from the English zone and replaces it only for langCode 1 or 2.
                    String zone = data.exhibitor.getZoneEn();
                    switch (langCode){
                        case 1:
                            zone = data.exhibitor.getZoneCHT();
                            break;
                        case 2:
                            zone = data.exhibitor.getZoneCHS();
                            break;
                        default:
                            break;
                    }

                    holder.mZoneTextView.setText(zone);
                }
            }
            else{
                holder.mTextView.setTypeface(font_black);
                holder.mTextView.setText(data.title);
                // Header titles longer than five characters, such as the not-found text, are drawn
                // at 10 sp, and letter headers at 18 sp.
                if(data.title.length() > 5){
                    Log.d("ExhibitorAdapter", "data.title.length > 5 :" + data.title);
                    holder.mTextView.setTextSize(10);
                }
                else{
                    holder.mTextView.setTextSize(18);
                }
            }

            // Every row may slide a quarter of its width to the left and not at all to the right.
            // A pinned exhibitor row is drawn slid to that quarter, and every other row at rest.
            holder.setMaxLeftSwipeAmount(-0.25f);
            holder.setMaxRightSwipeAmount(0);
            holder.setSwipeItemHorizontalSlideAmount((data.isHeader || !data.isPinned)? 0 : -0.25f);
        }
    
        @Override
        public int onGetSwipeReactionType(ExhibitorItemViewHolder holder,
                                          int position,
                                          int x,
                                          int y) {
            // Headers never swipe. An exhibitor row swipes only when the touch falls inside its
            // container.
            if (this.dataList.get(position).isHeader){
                // Swipe disabled on Header Items!
                return RecyclerViewSwipeManager.REACTION_CAN_NOT_SWIPE_ANY;
            }
            else{
                if (hitTest(holder.getSwipeableContainerView(), x, y)) {
                    return RecyclerViewSwipeManager.REACTION_CAN_SWIPE_BOTH_H;
                } else {
                    return RecyclerViewSwipeManager.REACTION_CAN_NOT_SWIPE_ANY;
                }
            }
        }
    
        @Override
        public void onSetSwipeBackground(ExhibitorItemViewHolder holder, final int position, final int type) {
        }

        @Override
        public void onSwipeItemStarted(ExhibitorItemViewHolder holder, int position) {
        }
    
        /**
         * The bounds are the view's layout box moved by its translation, truncated after adding
         * 0.5. For example, left 0, right 400 and translationX -99.7 give (int)(-99.2) = -99, so x
         * from -99 to 301 counts as inside.
         */
        private boolean hitTest(View v, int x, int y) {
            final int tx = (int) (ViewCompat.getTranslationX(v) + 0.5f);
            final int ty = (int) (ViewCompat.getTranslationY(v) + 0.5f);
            final int left = v.getLeft() + tx;
            final int right = v.getRight() + tx;
            final int top = v.getTop() + ty;
            final int bottom = v.getBottom() + ty;
    
            return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
        }
    
        @Override
        public SwipeResultAction onSwipeItem(ExhibitorItemViewHolder holder,
                                             int position,
                                             int result) {
            // A left swipe pins the row and leaves it slid. A right swipe or any other result
            // unpins it and lets it return.
            switch (result) {
                // swipe left --- pin
                case RecyclerViewSwipeManager.RESULT_SWIPED_LEFT:
                    return new SwipeLeftResultAction(this, position);

                case RecyclerViewSwipeManager.RESULT_SWIPED_RIGHT:
                default:
                    return new UnpinResultAction(this, position);
            }
        }

        /**
         * Used by the swipe actions to reach the row at the position captured when the swipe
         * ended.
         */
        public ExhibitorAdapterData getData(int position) {
            return this.dataList.get(position);
        }
    }
    
    /**
     * Looks up all six views in whichever layout was inflated. A view missing from that layout
     * stays null, which is why the bind null-checks the optional text views.
     */
    public static class ExhibitorItemViewHolder extends AbstractSwipeableItemViewHolder {
        public FrameLayout mContainer;
        public TextView mTextView;
        public Button mButton;
        public TextView mNameCHTextView;
        public TextView mLineTextView;
        public TextView mZoneTextView;

    
        public ExhibitorItemViewHolder(View itemView) {
            super(itemView);
            mContainer = (FrameLayout) itemView.findViewById(R.id.container);
            mTextView = (TextView) itemView.findViewById(R.id.textView);
            mButton = (Button) itemView.findViewById(R.id.bookmarkBtn);
            mNameCHTextView = (TextView) itemView.findViewById(R.id.textView2);
            mLineTextView = (TextView) itemView.findViewById(R.id.textView3);
            mZoneTextView = (TextView) itemView.findViewById(R.id.textView4);

        }
    
        @Override
        public View getSwipeableContainerView() {
            return mContainer;
        }
    }


    /**
     * Lets the row return to rest. If the row was pinned, it clears the flag and rebinds the row
     * so its slide amount goes back to 0.
     */
    private static class UnpinResultAction extends SwipeResultActionDefault {
        private ExhibitorListItemAdapter mAdapter;
        private final int mPosition;
    
        UnpinResultAction(ExhibitorListItemAdapter adapter, int position) {
            mAdapter = adapter;
            mPosition = position;
        }
    
        @Override
        protected void onPerformAction() {
            super.onPerformAction();
            // mPosition is the adapter position captured when the swipe ended.
            ExhibitorAdapterData item = this.mAdapter.getData(mPosition);
            if (item.isPinned) {
                item.isPinned = false;
                mAdapter.notifyItemChanged(mPosition);
            }
        }
    
        @Override
        protected void onCleanUp() {
            super.onCleanUp();
            // clear the references
            mAdapter = null;
        }
    }
    
    /**
     * Keeps the row at the swiped side and marks it pinned, so any later bind keeps it slid left.
     */
    private static class SwipeLeftResultAction extends SwipeResultActionMoveToSwipedDirection {
        private ExhibitorListItemAdapter mAdapter;
        private final int mPosition;

        SwipeLeftResultAction(ExhibitorListItemAdapter adapter, int position) {
            mAdapter = adapter;
            mPosition = position;
        }
    
        @Override
        protected void onPerformAction() {
            super.onPerformAction();
    
            ExhibitorAdapterData item = this.mAdapter.getData(mPosition);
            if (!item.isPinned) {
                item.isPinned = true;
                mAdapter.notifyItemChanged(mPosition);
            }
        }
    
        @Override
        protected void onSlideAnimationEnd() {
            super.onSlideAnimationEnd();
        }
    
        @Override
        protected void onCleanUp() {
            super.onCleanUp();
            // clear the references
            mAdapter = null;
        }
    }
    
    /**
     * One display row. It is a header when built from a title, and an exhibitor row otherwise.
     * isPinned is set and cleared only by the swipe actions.
     */
    public static class ExhibitorAdapterData{
        
        public boolean isDeleted;
        public boolean isHeader;
        public boolean isPinned;
        public Exhibitor exhibitor;
        public String title;
        
        /**
         * Gives a non-header row with a null exhibitor.
         */
        public ExhibitorAdapterData(){
            this.exhibitor = null;
            this.isHeader = false;
            this.isPinned = false;
            this.isDeleted = false;
            this.title = "";
        }
        
        public ExhibitorAdapterData(Exhibitor exhibitor) {
            this.exhibitor = exhibitor;
            this.isHeader = false;
            this.isPinned = false;
            this.isDeleted = false;
            this.title = "";
        }
        
        public ExhibitorAdapterData(String title) {
            this.exhibitor = null;
            this.isHeader = true;
            this.isPinned = false;
            this.isDeleted = false;
            this.title = title;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rethrows with a message when the host lacks the interface. The adapter makes the
            // same cast on its own.
            this.mCallbacks = (DataManager.FragmentCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks handled after detach skip the host callbacks.
        this.mCallbacks = null;
    }
}
