/*
 * Lists the exhibitors that appear in at least one product highlight. The highlights' exhibitor
 * ids go into a set, and the full exhibitor list is filtered by that set and sorted by English
 * name. The list is shown in a FastScrollRecyclerView through ExhibitorListFragment's item
 * adapter, which a swipe manager wraps, with a touch guard and two item decorations. The menu
 * button asks the host activity, held in mCallbacks between onAttach and onDetach, to open the
 * drawer.
 */
package com.rallelio.jshow.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.FastScrollRecyclerView;
import com.rallelio.jshow.FastScrollRecyclerViewItemDecoration;
import com.rallelio.jshow.Models.Exhibitor;
import com.rallelio.jshow.Models.Product;
import com.rallelio.jshow.R;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Lists A–Z, with the letter index, the exhibitors that the product highlights name. Rows open the
 * exhibitor detail and swipe to bookmark as in the exhibitor list.
 */
public class HighlightsFragment extends Fragment {
    private DataManager.FragmentCallbacks mCallbacks;

    public HighlightsFragment() {
    }

    public static HighlightsFragment newInstance() {
        return new HighlightsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_highlights, container, false);
        // The font is loaded from the assets each time the view is created, and it is applied only
        // to the title.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        CommonUtil.getInstance().setTextFont(view, new Integer[] {R.id.mainTitle}, tf);

        ImageButton menuBtn = view.findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(v -> {
            if (mCallbacks != null) {
                mCallbacks.onOpenDrawerCallback();
            }
        });

        // The set merges several highlights of one exhibitor into one id, so each exhibitor entry
        // shows at most once; with no highlights the list is empty.
        Set<String> highlightedIds = DataManager.getInstance().getProductHighlights().stream()
                .map(Product::getExhibitorId).collect(Collectors.toSet());
        // The sort uses String's natural order, so it is case-sensitive: "Zeta" comes before
        // "alpha".
        ArrayList<Exhibitor> exhibitors = DataManager.getInstance().getExhibitors().stream()
                .filter(e -> highlightedIds.contains(e.getExhibitorId()))
                .sorted(Comparator.comparing(Exhibitor::getNameEn))
                .collect(Collectors.toCollection(ArrayList::new));

        FastScrollRecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        RecyclerViewTouchActionGuardManager touchMgr = new RecyclerViewTouchActionGuardManager();
        // Blocks vertical scrolling while a swipe animation is still running.
        touchMgr.setInterceptVerticalScrollingWhileAnimationRunning(true);
        touchMgr.setEnabled(true);
        RecyclerViewSwipeManager swipeMgr = new RecyclerViewSwipeManager();

        // The adapter's list publishes the letter map that setupThings reads.
        ExhibitorListFragment.ExhibitorListItemAdapter itemAdapter =
                new ExhibitorListFragment.ExhibitorListItemAdapter(getActivity(), exhibitors);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The view gets the swipe manager's wrapped adapter, not itemAdapter itself, so that rows
        // can be swiped.
        recyclerView.setAdapter(swipeMgr.createWrappedAdapter(itemAdapter));
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(getResources().getDrawable(R.drawable.list_divider), false));
        recyclerView.addItemDecoration(new FastScrollRecyclerViewItemDecoration(getActivity()));
        touchMgr.attachRecyclerView(recyclerView);
        swipeMgr.attachRecyclerView(recyclerView);
        // The index is laid out from the view's size, so it waits for the first layout.
        recyclerView.post(recyclerView::setupThings);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentCallbacks, or this cast throws.
        mCallbacks = (DataManager.FragmentCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }
}
