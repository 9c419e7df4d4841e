/*
 * Shows the user's bookmarked exhibitors as a list grouped under first-letter headers, with
 * tap-to-open, a per-row remove button, an edit mode for deleting several rows at once, and
 * swipe-left pinning. onCreateView finds the exhibitor for each bookmark id in DataManager and
 * hands the matches to BookmarkListItemAdapter. The adapter turns them into one flat list of
 * header and item rows and gives DataManager a map from letter to header position. The edit,
 * cancel and delete buttons switch the adapter's mode, and the RecyclerView holds a swipe-wrapped
 * copy of the adapter. The host activity must implement DataManager.FragmentCallbacks.
 */
package com.rallelio.jshow.Fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

public class BookmarkFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so the menu button checks it for null before
     * calling the activity.
     */
    private DataManager.FragmentCallbacks mCallbacks;
    /**
     * Bar with the cancel and delete buttons. It is visible only in edit mode, and the handlers
     * below keep it and the edit button from showing at the same time.
     */
    private ViewGroup mEditBar;
    private View mEditBtn;
    /**
     * The unwrapped adapter. Mode changes and deletes go to it directly, while the RecyclerView
     * holds the adapter made by the swipe manager around it.
     */
    private BookmarkListItemAdapter mItemAdapter;
    private FastScrollRecyclerView mRecyclerView;

    /**
     * Takes no arguments and puts none in a Bundle.
     */
    public static BookmarkFragment newInstance() {
        BookmarkFragment fragment = new BookmarkFragment();
        return fragment;
    }

    public BookmarkFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_bookmark, container, false);

        mEditBar = (ViewGroup)rootView.findViewById(R.id.editBar);
        // The fragment opens out of edit mode, so the edit bar starts hidden and the edit button
        // shows.
        mEditBar.setVisibility(View.INVISIBLE);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        CommonUtil.getInstance().setTextFont(rootView, new Integer[] {R.id.mainTitle}, typeface);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        CommonUtil.getInstance().setTextFont(rootView, new Integer[] {R.id.editText}, typeface);

        ImageButton menuBtn = rootView.findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallbacks != null) {
                    mCallbacks.onOpenDrawerCallback();
                }
            }
        });

        mEditBtn = rootView.findViewById(R.id.editText);
        mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mItemAdapter is assigned further down in this method, so a click can only find
                // it null if setup stopped before that.
                if (mItemAdapter != null) {
                    view.setVisibility(View.INVISIBLE);
                    mEditBar.setVisibility(View.VISIBLE);
                    // updateEditMode changes isEdit, and that changes the view type of every item
                    // row from 1 to 2. notifyDataSetChanged is needed so the rows are rebuilt with
                    // the edit layout.
                    mItemAdapter.updateEditMode(true);
                    mItemAdapter.notifyDataSetChanged();
                    // Decorations are worked out again for the rebuilt rows so dividers and the
                    // fast-scroll overlay line up with them.
                    mRecyclerView.invalidateItemDecorations();
                    mRecyclerView.invalidate();
                }
            }
        });

        ImageButton cancelBtn = (ImageButton) rootView.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemAdapter != null) {
                    mEditBar.setVisibility(View.INVISIBLE);
                    mEditBtn.setVisibility(View.VISIBLE);
                    // Leaving edit mode also clears every selection flag, so the next edit session
                    // starts with nothing selected.
                    mItemAdapter.updateEditMode(false);
                    mItemAdapter.notifyDataSetChanged();
                    mRecyclerView.invalidateItemDecorations();
                    mRecyclerView.invalidate();
                }
            }
        });

        ImageButton delBtn = (ImageButton)rootView.findViewById(R.id.delBtn);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemAdapter != null) {
                    mEditBar.setVisibility(View.INVISIBLE);
                    mEditBtn.setVisibility(View.VISIBLE);
                    // deleteSelected must run before updateEditMode(false), because updateEditMode
                    // clears the isDeleted flags that deleteSelected reads. In the other order
                    // nothing would be deleted.
                    mItemAdapter.deleteSelected();
                    mItemAdapter.updateEditMode(false);
                    // deleteSelected already notified while isEdit was still true. This second
                    // notify picks up the view type change back to the normal item layout.
                    mItemAdapter.notifyDataSetChanged();
                    mRecyclerView.invalidateItemDecorations();
                    mRecyclerView.invalidate();
                }
            }
        });

        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        // LinearLayoutManager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Blocks vertical scrolling while a swipe animation is running.
        final RecyclerViewTouchActionGuardManager mRecyclerViewTouchActionGuardManager = new RecyclerViewTouchActionGuardManager();
        mRecyclerViewTouchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        mRecyclerViewTouchActionGuardManager.setEnabled(true);

        RecyclerViewSwipeManager mRecyclerViewSwipeManager = new RecyclerViewSwipeManager();

        // Exhibitors
        ArrayList<Exhibitor> inputList = new ArrayList<Exhibitor>();
        // Each bookmark id is matched, ignoring case, to the first exhibitor with that id. Ids
        // with no match are dropped. Rows follow the order of the bookmarks, and a bookmark id
        // that appears twice gives two rows.
        List<Exhibitor> list = DataManager.getInstance().getExhibitors();
        for (String id : DataManager.getInstance().getBookmarks()) {
            Optional<Exhibitor> opt = list.stream().filter(exhibitor -> exhibitor.getExhibitorId().equalsIgnoreCase(id)).findFirst();
            Exhibitor ex = opt.orElse(null);
            if (ex != null) {
                inputList.add(ex);
            }
        }
        // With no bookmarks the edit button is hidden, so edit mode cannot be entered with nothing
        // to select.
        if (inputList.size() == 0) {
            mEditBtn.setVisibility(View.INVISIBLE);
        }

        // The adapter casts the activity to FragmentCallbacks, so it needs the same host as
        // onAttach.
        mItemAdapter = new BookmarkListItemAdapter(getActivity(), inputList);
        // The swipe manager returns a wrapper that passes calls on to mItemAdapter and handles
        // swipe state. Only the wrapper goes to the RecyclerView.
        RecyclerView.Adapter adapter = mRecyclerViewSwipeManager.createWrappedAdapter(mItemAdapter);      // wrap for swiping

        final SwipeDismissItemAnimator animator = new SwipeDismissItemAnimator();
        animator.setChangeDuration(0);


        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter); // requires *wrapped* adapter
        Drawable mDivider = getResources().getDrawable(R.drawable.list_divider);
        mRecyclerView.addItemDecoration(new SimpleListDividerDecorator(mDivider, false));
        mRecyclerView.addItemDecoration(new FastScrollRecyclerViewItemDecoration(getActivity()));

        // Both managers hook into the same RecyclerView. The guard is attached first so its touch
        // handling runs ahead of the swipe manager's.
        mRecyclerViewTouchActionGuardManager.attachRecyclerView(mRecyclerView);
        mRecyclerViewSwipeManager.attachRecyclerView(mRecyclerView);

        // Only lists of more than 10 bookmarked exhibitors schedule fast-scroll setup. Posting it
        // with a 1 ms delay makes it run after onCreateView has returned.
        if (inputList.size() > 10) {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    doSetupFastScroll();
                }
            }, 1);
        }

        return rootView;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            mCallbacks = (DataManager.FragmentCallbacks)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means a menu click after detach does nothing instead of calling a
        // departed activity.
        mCallbacks = null;
    }

    private void doSetupFastScroll()
    {
    }

    /**
     * One holder type serves all three row layouts. Views a layout does not have are looked up as
     * null, which is why binding checks mButton, mNameCHTextView, mLineTextView and mZoneTextView
     * before use.
     */
    public static class BookmarkItemViewHolder extends AbstractSwipeableItemViewHolder {
        public ViewGroup mContainer;
        public TextView mTextView;
        public ImageButton mButton;
        public TextView mNameCHTextView;
        public TextView mLineTextView;
        public TextView mZoneTextView;

        public BookmarkItemViewHolder(View v) {
            super(v);
            mContainer = v.findViewById(R.id.container);
            mTextView = v.findViewById(R.id.textView);
            mButton = (ImageButton) v.findViewById(R.id.bookmarkBtn);
            mNameCHTextView = (TextView) v.findViewById(R.id.textView2);
            mLineTextView = (TextView) v.findViewById(R.id.textView3);
            mZoneTextView = (TextView) v.findViewById(R.id.textView4);

            // The selection icons exist only in the edit layout. A new holder starts in the
            // unselected state, and onBindViewHolder then sets the icons from the row's isDeleted
            // flag.
            ImageView selectedView = (ImageView)v.findViewById(R.id.selectedView);
            ImageView notSelectedView = (ImageView)v.findViewById(R.id.notSelectedVew);
            if (notSelectedView != null) {
                notSelectedView.setVisibility(View.VISIBLE);
            }
            if (selectedView != null) {
                selectedView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public View getSwipeableContainerView() {
            // The swipe manager moves this view when the row is swiped, and hitTest checks touches
            // against it.
            return mContainer;
        }
    }

    /**
     * Holds one flat list where header rows and exhibitor rows sit side by side. Positions in that
     * list are what the click tags, view types, swipe callbacks and the letter map all refer to.
     */
    public static class BookmarkListItemAdapter
            extends RecyclerView.Adapter<BookmarkItemViewHolder> implements SwipeableItemAdapter<BookmarkItemViewHolder> {

        private Activity activity;
        /**
         * Decides the item view type (2 in edit mode, 1 otherwise), what a container tap does, and
         * whether rows can be swiped at all.
         */
        private boolean isEdit = false;

        /**
         * Each entry is either a header with a title or a row with an exhibitor. Rows also carry
         * the isDeleted flag for edit mode and the isPinned flag for swiping.
         */
        private ArrayList<ExhibitorListFragment.ExhibitorAdapterData> dataList = new ArrayList<>();
        private DataManager.FragmentCallbacks mCallbacks;

        public BookmarkListItemAdapter(Activity activity, ArrayList<Exhibitor> inputList) {
            // Must be called before the adapter gets observers, since RecyclerView.Adapter throws
            // on changing stable ids once observed. That makes the constructor the place for it.
            this.setHasStableIds(true);
            this.activity = activity;
            this.mCallbacks = (DataManager.FragmentCallbacks) activity;
            isEdit = false;

            updateList(inputList);
        }

        /**
         * Rebuilds the rows from the given exhibitors. For names "Apple", "Avo", "Banana" the rows
         * are [header A, Apple, Avo, header B, Banana] and the map is {A=0, B=3}.
         */
        public void updateList(ArrayList<Exhibitor> inputList) {
            dataList.clear();
            // A LinkedHashMap keeps the letters in the order their headers were first added.
            HashMap<String, Integer> sortMap = new LinkedHashMap<String, Integer>();
            String titleText = "";

            Iterator<Exhibitor> it = inputList.iterator();
            while(it.hasNext()) {
                Exhibitor item = it.next();

                String c = "";
                // Every non-empty name gets its first letter. An empty one maps to "", which
                // matches the starting titleText, so a run of them at the start gets no header.
                if (item.getNameEn().length() > 0) {
                    c = item.getNameEn().substring(0, 1).toUpperCase();
                }
                // A header is added only when the letter differs from the previous row's. Unsorted
                // input such as "Bee", "Ant", "Bat" gives headers B, A, B, and put then leaves B
                // at its last header's position while its place in the key order stays first. A
                // later empty name adds a header with an empty title.
                if (!titleText.equals(c)) {
                    titleText = c;
                    dataList.add(new ExhibitorListFragment.ExhibitorAdapterData(titleText));
                    int size = dataList.size();
                    if (size > 0) {
                        // The value is the index of the header row just added.
                        sortMap.put(titleText, size - 1);
                    }
                }
                dataList.add(new ExhibitorListFragment.ExhibitorAdapterData(item));
            }
            // The map is handed to DataManager after every rebuild, including the one in
            // deleteSelected.
            DataManager.getInstance().setExhibitorMap(sortMap);
            Log.d("BookmarkAdapter", "getItemCount :" + getItemCount());
        }

        public void updateEditMode(boolean isEdit) {
            this.isEdit = isEdit;
            // Each edit session starts with nothing selected.
            for (ExhibitorListFragment.ExhibitorAdapterData data : dataList) {
                data.isDeleted = false;
            }
            Log.d("BookmarkAdapter", "updateEditMode :" + isEdit );
        }

        /**
         * Collects the flagged rows first and removes them in a second loop, since removing from
         * dataList inside its own for-each would throw ConcurrentModificationException.
         */
        public void deleteSelected() {
            ArrayList<ExhibitorListFragment.ExhibitorAdapterData> deleteList = new ArrayList<>();
            for (ExhibitorListFragment.ExhibitorAdapterData data : dataList) {
                if (data.isDeleted) {
                    deleteList.add(data);
                }
            }
            for (ExhibitorListFragment.ExhibitorAdapterData data : deleteList) {
                dataList.remove(data);
                // Only item rows get a container click listener, so only they can be flagged, and
                // data.exhibitor is set for every row in deleteList.
                String exhibitorId = data.exhibitor.getExhibitorId();
                DataManager.getInstance().removeBookmark(exhibitorId);
            }
            // The rows are rebuilt from the exhibitors left, so a letter with none left loses its
            // header and the letter map follows.
            ArrayList<Exhibitor> remaining = new ArrayList<>();
            for (ExhibitorListFragment.ExhibitorAdapterData data : dataList) {
                if (!data.isHeader) remaining.add(data.exhibitor);
            }
            updateList(remaining);
            // The rebuild can shift, add or drop headers anywhere, so the whole list is refreshed
            // rather than single rows.
            notifyDataSetChanged();
        }

        /**
         * v is a row's container, and its tag holds the position set in the last bind. In edit
         * mode a tap toggles the row's selection. Otherwise it asks the host to open the
         * exhibitor's detail page.
         */
        private void onViewContainerClick(View v) {
            Log.d("BookmarkAdapter", "onSwipeableViewContainerClick detail :" + v.getTag());
            if (isEdit) {
                ImageView selectedView = (ImageView)v.findViewById(R.id.selectedView);
                ImageView notSelectedView = (ImageView)v.findViewById(R.id.notSelectedVew);
                ExhibitorListFragment.ExhibitorAdapterData data = dataList.get((int) v.getTag());
                // The current state is read from the icon's visibility, which onBindViewHolder
                // keeps in step with isDeleted.
                if (notSelectedView.getVisibility() == View.INVISIBLE) {
                    notSelectedView.setVisibility(View.VISIBLE);
                    selectedView.setVisibility(View.INVISIBLE);
                    data.isDeleted = false;
                } else {
                    notSelectedView.setVisibility(View.INVISIBLE);
                    selectedView.setVisibility(View.VISIBLE);
                    data.isDeleted = true;
                }
            } else {
                HashMap<String, String> hashMap = new HashMap<>();
                // The page key is the string resource id written as a decimal number, not the
                // resource's text.
                hashMap.put(Constant.PUSH_TO_PAGE_KEY, String.valueOf(R.string.menu_name_exhibitor_detail));
                hashMap.put(Constant.EXHIBITOR_ID_KEY, dataList.get((int)v.getTag()).exhibitor.getExhibitorId());
                mCallbacks.onFragmentCallback(hashMap);
                // Rebinds the tapped row.
                notifyItemChanged((int) v.getTag());
            }
        }

        /**
         * Removes one bookmark straight away, without going through edit mode. The tag gives the
         * position from the row's last bind.
         */
        private void onViewButtonClick(View v) {
            Log.d("BookmarkAdapter", "onSwipeableViewContainerClick bookmark :" + v.getTag());
            int position = (int)v.getTag();
            String exhibitorId = dataList.get(position).exhibitor.getExhibitorId();
            DataManager.getInstance().removeBookmark(exhibitorId);

            dataList.remove(position);
            // The removal is announced first so the row can animate out before the rows below are
            // rebound.
            notifyItemRemoved(position);
            // The rows below moved up one place, so they are rebound to get their new positions.
            notifyItemRangeChanged(position, dataList.size() - position);
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            ExhibitorListFragment.ExhibitorAdapterData data = dataList.get(position);
            if (data.isHeader) {
                return 0;
            } else {
                if (isEdit) {
                    return 2;
                }
                return 1;
            }
        }

        @Override
        public BookmarkItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.d("BookmarkItemViewHolder", "onCreateViewHolder");

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The default layout is kept for any view type outside the switch.
            Integer resId = R.layout.bookmark_list_item_button;
            switch (viewType) {
                case 0: resId = R.layout.exhibitor_list_header;
                    break;
                case 1: resId = R.layout.bookmark_list_item_button;
                    break;
                case 2: resId = R.layout.bookmark_list_item_edit;
                    break;
            }
            View v = inflater.inflate(resId, parent, false);

            return new BookmarkItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(BookmarkItemViewHolder holder, int position) {
            ExhibitorListFragment.ExhibitorAdapterData data = dataList.get(position);

            // Both typefaces are loaded from assets on every bind, header rows included.
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), Constant.FONT_BLACK);
            Typeface typeface2 = Typeface.createFromAsset(activity.getAssets(), Constant.FONT_REGULAR);
            if (!data.isHeader) {
                int langCode = DataManager.getInstance().getLangCode();

                // The position is stored in the tags for the click handlers, and a row's tag is
                // only current until its rows move without a rebind.
                holder.mContainer.setTag(position);
                holder.mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onViewContainerClick(view);
                    }
                });
                if (holder.mButton != null) {
                    holder.mButton.setTag(position);
                    holder.mButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onViewButtonClick(view);
                        }
                    });
                }

                // The edit row's selection icons follow the row's isDeleted flag, also when the
                // holder showed another row before.
                View selectedView = holder.mContainer.findViewById(R.id.selectedView);
                if (selectedView != null) {
                    selectedView.setVisibility(data.isDeleted ? View.VISIBLE : View.INVISIBLE);
                    holder.mContainer.findViewById(R.id.notSelectedVew).setVisibility(data.isDeleted ? View.INVISIBLE : View.VISIBLE);
                }

                String exhibitorName = data.exhibitor.getNameEn();
                // INVISIBLE keeps the name's space in the layout.
                if (exhibitorName == null) {
                    holder.mTextView.setVisibility(View.INVISIBLE);
                } else {
                    holder.mTextView.setTypeface(typeface);
                    holder.mTextView.setVisibility(View.VISIBLE);
                    holder.mTextView.setText(exhibitorName);
                }

                if (holder.mNameCHTextView != null) {
                    String exhibitorNameCH = null;
                    // Language code 2 prefers the CHS name and falls back to CHT. Code 1 and any
                    // other code prefer CHT and fall back to CHS. With code 2, an empty CHS and a
                    // CHT of "X" show "X".
                    switch (langCode) {
                        case 1:
                            exhibitorNameCH = data.exhibitor.getNameCHT();
                            if (exhibitorNameCH == null || exhibitorNameCH.isEmpty()) {
                                exhibitorNameCH = data.exhibitor.getNameCHS();
                            }
                            break;
                        default:
                            exhibitorNameCH = data.exhibitor.getNameCHT();
                            if (exhibitorNameCH == null || exhibitorNameCH.isEmpty()) {
                                exhibitorNameCH = data.exhibitor.getNameCHS();
                            }
                            break;
                        case 2:
                            exhibitorNameCH = data.exhibitor.getNameCHS();
                            if (exhibitorNameCH == null || exhibitorNameCH.isEmpty()) {
                                exhibitorNameCH = data.exhibitor.getNameCHT();
                            }
                            break;
                    }
                    // GONE collapses the line when neither Chinese name is set.
                    if (exhibitorNameCH == null || exhibitorNameCH.isEmpty()) {
                        holder.mNameCHTextView.setVisibility(View.GONE);
                    } else {
                        holder.mNameCHTextView.setTypeface(typeface2);
                        holder.mNameCHTextView.setVisibility(View.VISIBLE);
                        holder.mNameCHTextView.setText(exhibitorNameCH);
                    }
                }

                if (holder.mLineTextView != null) {
                    StringBuilder buf = new StringBuilder();
                    // The country follows the language code: 1 gives CHT, 2 gives CHS, and any
                    // other code gives English.
                    switch (langCode) {
                        case 1:
                            buf.append(data.exhibitor.getCountryCHT());
                            break;
                        default:
                            buf.append(data.exhibitor.getCountryEn());
                            break;
                        case 2:
                            buf.append(data.exhibitor.getCountryCHS());
                            break;
                    }
                    buf.append(" ").append(activity.getResources().getString(R.string.boothLine));
                    List<String> list = data.exhibitor.getBooths();
                    for (String item : list) {
                        buf.append(item).append(",");
                    }
                    // Every booth is followed by a comma, and the last comma is cut off. For
                    // booths ["1A", "2B"] this gives "<country> <boothLine>1A,2B".
                    String booth = list.isEmpty() ? buf.toString() : buf.substring(0, buf.length()-1);
                    holder.mLineTextView.setTypeface(typeface2);
                    holder.mLineTextView.setText(booth);
                }

                if (holder.mZoneTextView != null) {
                    holder.mZoneTextView.setTypeface(typeface);
                    // The zone starts as English and is replaced for codes 0, 1 and 2, so any
                    // other code keeps English.
                    String zone = data.exhibitor.getZoneEn();
                    switch (langCode) {
                        case 1:
                            zone = data.exhibitor.getZoneCHT();
                            break;
                        case 0:
                            zone = data.exhibitor.getZoneEn();
                            break;
                        case 2:
                            zone = data.exhibitor.getZoneCHS();
                            break;
                    }
                    holder.mZoneTextView.setText(zone);
                }
            } else {
                holder.mTextView.setTypeface(typeface);
                holder.mTextView.setText(data.title);

                // Titles longer than 5 characters get a 10sp text size. Single-letter titles made
                // by updateList keep the layout's size.
                if (data.title.length()>5) {
                    holder.mTextView.setTextSize(10.0f);
                }
            }

            // set swiping properties
            holder.setMaxLeftSwipeAmount(-0.25f);
            holder.setMaxRightSwipeAmount(0);
            // Headers and unpinned rows rest at 0. A pinned row stays slid a quarter of its width
            // to the left, as set by SwipeLeftResultAction.
            holder.setSwipeItemHorizontalSlideAmount(data.isHeader || !data.isPinned ? 0 : -0.25f);
        }

        @Override
        public int onGetSwipeReactionType(BookmarkItemViewHolder holder, int position, int x, int y) {
            ExhibitorListFragment.ExhibitorAdapterData data = dataList.get(position);
            if (!isEdit && !data.isHeader) {
                if (hitTest(holder.getSwipeableContainerView(), x, y)) {
                    return RecyclerViewSwipeManager.REACTION_CAN_SWIPE_BOTH_H;
                } else {
                    return RecyclerViewSwipeManager.REACTION_CAN_NOT_SWIPE_ANY;
                }
            } else {
                return RecyclerViewSwipeManager.REACTION_CAN_NOT_SWIPE_ANY;
            }

        }

        @Override
        public void onSetSwipeBackground(BookmarkItemViewHolder holder, int position, int type) {
        }

        @Override
        public void onSwipeItemStarted(BookmarkItemViewHolder holder, int position) {
        }

        @Override
        public SwipeResultAction onSwipeItem(BookmarkItemViewHolder holder, int position, int result) {
            // A left swipe pins the row. Any other result, including a swipe that is let go,
            // unpins it.
            switch (result) {
                // swipe left --- pin
                case RecyclerViewSwipeManager.RESULT_SWIPED_LEFT:
                    return new SwipeLeftResultAction(this, position);
                // other --- unpin
                default:
                    return new UnpinResultAction(this, position);
            }
        }

        /**
         * Checks a touch point against v's bounds moved by its current translation. Each
         * translation is rounded by adding 0.5 and truncating, so 12.6 becomes 13. All four edges
         * count as inside.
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

        /**
         * Used by the swipe result actions to reach the row's flags.
         */
        public ExhibitorListFragment.ExhibitorAdapterData getData(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's own data object gives the id, so it stays with the row when rows above
            // are removed.
            return System.identityHashCode(dataList.get(position));
        }
    }

    /**
     * Clears isPinned and rebinds the row, so onBindViewHolder brings its resting slide back to 0.
     * The position is the one captured when the swipe ended.
     */
    private static class UnpinResultAction extends SwipeResultActionDefault {
        private BookmarkListItemAdapter mAdapter;
        private final int mPosition;

        UnpinResultAction(BookmarkListItemAdapter adapter, int position) {
            mAdapter = adapter;
            mPosition = position;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();

            ExhibitorListFragment.ExhibitorAdapterData data = mAdapter.getData(mPosition);

            if (data.isPinned) {
                data.isPinned = false;
                mAdapter.notifyItemChanged(mPosition);
            }
        }

        @Override
        protected void onCleanUp() {
            // The adapter reference is dropped once the action is done so the action does not keep
            // the adapter alive.
            super.onCleanUp();
            // clear the references
            mAdapter = null;
        }
    }

    /**
     * Sets isPinned on a left swipe, and the rebind makes the row rest a quarter width to the
     * left. The base class handles moving the row in the swiped direction.
     */
    private static class SwipeLeftResultAction extends SwipeResultActionMoveToSwipedDirection {
        private BookmarkListItemAdapter mAdapter;
        private final int mPosition;

        SwipeLeftResultAction(BookmarkListItemAdapter adapter, int position) {
            mAdapter = adapter;
            mPosition = position;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();

            ExhibitorListFragment.ExhibitorAdapterData data = mAdapter.getData(mPosition);

            if (!data.isPinned) {
                data.isPinned = true;
                mAdapter.notifyItemChanged(mPosition);
            }
        }

        @Override
        protected void onSlideAnimationEnd() {
            super.onSlideAnimationEnd();
        }

        @Override
        protected void onCleanUp() {
            // The adapter reference is dropped here as in UnpinResultAction.
            super.onCleanUp();
            // clear the references
            mAdapter = null;
        }
    }
}
