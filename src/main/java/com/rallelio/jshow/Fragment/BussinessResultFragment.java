/*
 * Shows a list of exhibitors for a search whose ids arrive in the fragment arguments. onCreateView
 * sets up a swipe-enabled RecyclerView over an empty list titled as loading. Half a second later,
 * a posted task looks the ids up in DataManager's exhibitor list and fills that same list. When
 * the search ids are empty but recommended ids exist, it shows a no-result dialog and lists up to
 * five recommended exhibitors instead. The back button reaches the host through callbacks that are
 * set in onAttach and cleared in onDetach.
 */
package com.rallelio.jshow.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.FastScrollRecyclerView;
import com.rallelio.jshow.FastScrollRecyclerViewItemDecoration;
import com.rallelio.jshow.Models.Exhibitor;
import com.rallelio.jshow.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class BussinessResultFragment extends Fragment {

    /**
     * The host activity, cast in onAttach and set to null in onDetach, so the back button checks
     * for null before using it.
     */
    private DataManager.FragmentCallbacks mCallbacks;

    private FastScrollRecyclerView mRecyclerView;
    /**
     * Never null once onCreate has run; may hold string lists under "exhibitorIds" and
     * "recommendIds".
     */
    private Bundle mParamSearch;

    private static final String LOG_TAG = "BussinessResult";

    /**
     * The bundle becomes the fragment arguments as given; a null bundle leaves no arguments, and
     * onCreate then substitutes an empty bundle.
     */
    public static BussinessResultFragment newInstance(Bundle param) {
        BussinessResultFragment fragment = new BussinessResultFragment();
        if (param != null) {
            fragment.setArguments(param);
        }

        return fragment;
    }

    public BussinessResultFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParamSearch = getArguments();
        }else{
            mParamSearch = new Bundle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bussiness_result, container, false);
        // The font loaded from the assets is applied only to the main title label.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),Constant.FONT_BLACK);

        Integer[] lblIds = new Integer[] {
                R.id.mainTitle
        };
        CommonUtil.getInstance().setTextFont(view, lblIds, tf);

        ImageButton backBtn = view.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbacks != null) {
                    HashMap<String,String> pageActionKey = new HashMap<>();
                    // The value is the resource id of this page's menu name, written as a decimal
                    // string, not the translated text.
                    pageActionKey.put(Constant.POP_PAGE_KEY,String.valueOf(R.string.menu_name_business_result));
                    mCallbacks.onFragmentCallback(pageActionKey);
                }
            }

        });

        mRecyclerView = view.findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager layoutMgr = new LinearLayoutManager(getActivity());

        // Blocks vertical scrolling while a swipe animation is running.
        final RecyclerViewTouchActionGuardManager touchMgr = new RecyclerViewTouchActionGuardManager();
        touchMgr.setInterceptVerticalScrollingWhileAnimationRunning(true);
        touchMgr.setEnabled(true);

        final RecyclerViewSwipeManager swipeMgr = new RecyclerViewSwipeManager();

        // The one list shared by the adapter and the delayed task: it starts empty, and the task
        // appends matches to it and hands it back to the adapter.
        final ArrayList<Exhibitor> exhibitorArrayList = new ArrayList<Exhibitor>();


        final ExhibitorListFragment.ExhibitorListItemAdapter itemAdapter = new ExhibitorListFragment.ExhibitorListItemAdapter(getActivity(), exhibitorArrayList);

        RecyclerView.Adapter wrappedAdapter = swipeMgr.createWrappedAdapter(itemAdapter);      // wrap for swiping

        SwipeDismissItemAnimator animator = new SwipeDismissItemAnimator();

        animator.setChangeDuration(0);

        mRecyclerView.setLayoutManager(layoutMgr);
        mRecyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter
        mRecyclerView.addItemDecoration(new SimpleListDividerDecorator(getResources().getDrawable(R.drawable.list_divider), false));
        mRecyclerView.addItemDecoration(new FastScrollRecyclerViewItemDecoration(getActivity()));

        // Both managers are attached only after the layout manager and the wrapped adapter are
        // already on the view.
        touchMgr.attachRecyclerView(mRecyclerView);
        swipeMgr.attachRecyclerView(mRecyclerView);

        // Until the delayed task runs, the page shows the loading title over an empty list.
        itemAdapter.updateListWithTitle(getActivity().getString(R.string.Loading),exhibitorArrayList);
        itemAdapter.notifyDataSetChanged();

        Handler myHandler = new Handler();
        // The Handler is created on the thread running onCreateView, so this task and the nested
        // fast-scroll task also run there, 500 ms later.
        myHandler.postDelayed(new Runnable() {
            public void run() {
                // The page may have been left within the half second; then there is nothing to
                // show the result on.
                if (getActivity() == null) {
                    return;
                }
                boolean hasResult = true;
                if (mParamSearch.containsKey("exhibitorIds")) {

                    ArrayList<String> exhibitorIdsFromSearchText = mParamSearch.getStringArrayList("exhibitorIds");
                    // A null id list is replaced by an empty one, so the recommended ids can be
                    // added to it below.
                    int ct = 0;
                    if (exhibitorIdsFromSearchText!=null){
                        ct = exhibitorIdsFromSearchText.size();
                    }else{
                        exhibitorIdsFromSearchText = new ArrayList<String>();
                    }

                    Log.d(LOG_TAG,"exhibitorIds from exhibitorIds size :"+exhibitorIdsFromSearchText.size());

                    // The recommended ids are used only when the search produced no ids at all.
                    if (ct==0){

                        // Nothing matched the search, fall back to recommended exhibitors
                        ArrayList<String> exhibitorIdsFromRecommendIDs = mParamSearch.getStringArrayList("recommendIds");
                        if (exhibitorIdsFromRecommendIDs!=null){
                            ct = exhibitorIdsFromRecommendIDs.size();
                            if (ct > 0){
                                // Marks the fallback case, so the list is retitled with the
                                // no-result text instead of getting fast scroll.
                                hasResult = false;
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(getActivity().getString(R.string.noResultFound));
                                builder.setTitle("");
                                builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Do nothing, but close the dialog
                                        dialog.dismiss();
                                    }
                                });

                                AlertDialog dialog = builder.create();
                                dialog.show();
                                // With 7 recommended ids, the five draws pick from 7, 6, 5, 4 and
                                // 3 remaining ids; with 3 recommended ids, all three are added in
                                // their stored order.
                                if (ct > 4) {

                                    Date d = new Date();
                                    // Seeded from the current time in milliseconds, so the picks
                                    // differ between visits.
                                    Random rand = new Random(d.getTime());
                                    ArrayList<String> recommendIdsLeft = new ArrayList<>(exhibitorIdsFromRecommendIDs);

                                    for (int i = 0; i < 5; i++) {

                                        // Each pick is taken out of the ids left, so the five
                                        // picks are five different recommended ids.
                                        int randNum = rand.nextInt(ct - i);
                                        // remove(int) returns the element it takes out, so each
                                        // pick is added and can't be picked again.
                                        exhibitorIdsFromSearchText.add(recommendIdsLeft.remove(randNum));
                                        Log.d(LOG_TAG,"randNum :"+randNum);
                                    }
                                } else {
                                    exhibitorIdsFromSearchText.addAll(exhibitorIdsFromRecommendIDs);
                                }

                                Log.d(LOG_TAG,"exhibitorIds from recommendIds size :"+exhibitorIdsFromSearchText.size());
                            }
                        }

                    }
                    // Each id is compared case-insensitively against the exhibitors, and the first
                    // match wins. Ids with no match are skipped, rows follow the order of the ids,
                    // and a repeated id yields a repeated row. The cost is ids times exhibitors.
                    if(!exhibitorIdsFromSearchText.isEmpty()){
                        List<Exhibitor> exhibitors = DataManager.getInstance().getExhibitors();
                        for(String exid : exhibitorIdsFromSearchText) {
                            for (Exhibitor exf : exhibitors) {
                                if (exf.getExhibitorId().equalsIgnoreCase(exid)) {
                                    exhibitorArrayList.add(exf);
                                    break;
                                }
                            }
                        }
                    }

                }

                Log.d(LOG_TAG,"exhibitorArrayList size :"+exhibitorArrayList.size());
                // The list is refreshed first, and only the fallback case then swaps in the
                // no-result title.
                itemAdapter.updateList(exhibitorArrayList);
                itemAdapter.notifyDataSetChanged();
                if (!hasResult){
                    itemAdapter.updateListWithTitle(getActivity().getString(R.string.noResultFound),exhibitorArrayList);
                    itemAdapter.notifyDataSetChanged();
                }else {
                    // Fast scroll is set up only on the result path, 100 ms after the list has
                    // been refreshed; fallback lists never get it.
                    Handler myHandlerfs = new Handler();
                    myHandlerfs.postDelayed(new Runnable() {
                        public void run() {
                            doSetupFastScroll();
                        }
                    }, 100);
                }
            }
        }, 500);
        return view;
    }

    /**
     * Delegates to the recycler view's own setup, which runs only from the delayed task above.
     */
    private void doSetupFastScroll() {
        mRecyclerView.setupThings();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement FragmentCallbacks; any other host makes attaching fail with a
        // ClassCastException whose message includes the host's description.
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

        // Cleared so that a back click after detaching does nothing, instead of calling into an
        // activity that is gone.
        mCallbacks = null;

    }
}
