/*
 * Shows a campaign screen made of three stacked panels, only one of them visible at a time, with a
 * menu button and a back button whose visibility follows the panel. The mode argument picks the
 * start panel: 1 shows the third panel, any other value shows the first. Apply moves to the second
 * panel and back returns to the first. The two agreement texts and the register button pass maps
 * of resource ids to the hosting activity, held as mCallbacks between onAttach and onDetach, while
 * an inner span sets one phrase of the second step in bold.
 */
package com.rallelio.jshow.Fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;

import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.R;

import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement
 * {@link DataManager.FragmentCallbacks}.
 */
public class CampaignFragment extends Fragment {
    /**
     * Host activity cast in onAttach and cleared in onDetach, so it is null while the fragment is
     * detached.
     */
    private DataManager.FragmentCallbacks mCallbacks;

    /**
     * Both boxes must be checked before the register button sends anything.
     */
    private CheckBox firstCheck;
    private CheckBox secondCheck;

    /**
     * Three panels; each state change below makes exactly one of them visible.
     */
    private View firstView;
    private View secondView;
    private View thirdView;

    /**
     * The menu button shows with the first and third panels, the back button only with the second.
     */
    private ImageButton menuBtn;
    private ImageButton backBtn;

    public CampaignFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static CampaignFragment newInstance(int mode) {
        // Mode is kept in the arguments bundle rather than a field, so onCreateView can read it
        // again after the fragment is recreated.
        CampaignFragment fragment = new CampaignFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_campaign, container, false);

        // Each call passes a list of view ids and one typeface loaded from the app assets.
        Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_REGULAR);
        CommonUtil.getInstance().setTextFont(view, new Integer[]{R.id.detailText, R.id.noteTitle, R.id.noteText, R.id.stepText1, R.id.stepText2, R.id.applyTitle, R.id.tncText, R.id.thankText }, fontRegular);

        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BOLD);
        CommonUtil.getInstance().setTextFont(view, new Integer[]{R.id.mainTitle, R.id.detailTitle, R.id.deadlineTitle, R.id.deadlineText, R.id.applyTitle, R.id.stepTitle1, R.id.stepTitle2, R.id.tncTitle, R.id.regBtn, R.id.agreeTnC, R.id.agreeText1, R.id.agreeText2 }, fontBold);

        Typeface fontBlack = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        CommonUtil.getInstance().setTextFont(view, new Integer[]{R.id.mainTitle, R.id.thankTitle}, fontBlack);

        // Bolds one phrase inside the second step text by wrapping it in a TypefaceSpan. The
        // phrase must occur in the text, because indexOf returns -1 otherwise, giving a negative
        // start that setSpan rejects. Example: with the phrase at index 10 and 8 characters long,
        // the span covers 10 to 18.
        TextView stepText2View = view.findViewById(R.id.stepText2);
        String stepText2 = stepText2View.getText().toString();
        String stepText2ToFind = getActivity().getString(R.string.campaign_step2_text_bold);
        int startIndexToFind = stepText2.indexOf(stepText2ToFind);
        int endIndexToFind = startIndexToFind + stepText2ToFind.length();
        SpannableStringBuilder stepText2SpannableBuilder = new SpannableStringBuilder( stepText2 );
        // Exclusive-exclusive means text inserted at either edge of the phrase is not bolded.
        stepText2SpannableBuilder.setSpan(new TypefaceSpan("boldFont", fontBold), startIndexToFind, endIndexToFind, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stepText2View.setText(stepText2SpannableBuilder);

        firstView = view.findViewById(R.id.firstView);
        secondView = view.findViewById(R.id.secondView);
        thirdView = view.findViewById(R.id.thirdView);
        menuBtn = view.findViewById(R.id.menuBtn);
        backBtn = view.findViewById(R.id.backBtn);
        // Missing arguments and a missing key both fall back to mode 0, the first panel.
        int mode = getArguments() != null ? getArguments().getInt("mode", 0) : 0;
        if(mode == 1) {
            firstView.setVisibility(View.INVISIBLE);
            secondView.setVisibility(View.INVISIBLE);
            thirdView.setVisibility(View.VISIBLE);

            menuBtn.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.INVISIBLE);
        }
        else {
            firstView.setVisibility(View.VISIBLE);
            secondView.setVisibility(View.INVISIBLE);
            thirdView.setVisibility(View.INVISIBLE);

            menuBtn.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.INVISIBLE);
        }

        firstCheck = view.findViewById(R.id.agreeTnC);
        secondCheck = view.findViewById(R.id.agreeOthers);

        TextView textView1 =  view.findViewById(R.id.agreeText1);
        // Opens the terms page; every id is turned into a string because the callback map holds
        // only strings.
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("CampaignFragment", "onClick textView1");
                // Values are resource ids of the target page, its title and its raw text
                HashMap<String, String> dataMap = new HashMap<String,String>();
                dataMap.put(Constant.PUSH_TO_PAGE_KEY, String.valueOf(R.string.menu_name_campaign_text));
                dataMap.put(Constant.CAMPAIGN_TEXT_TITLE_ID_KEY, String.valueOf(R.string.campaign_tnc_title));
                dataMap.put(Constant.CAMPAIGN_TEXT_TEXT_ID_KEY, String.valueOf(R.raw.campaign_tnc));
                mCallbacks.onFragmentCallback(dataMap);
            }
        });

        // Same request as the first agreement text, but with the privacy title and raw text ids.
        TextView textView2 =  view.findViewById(R.id.agreeText2);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("CampaignFragment", "onClick textView2");
                HashMap<String, String> dataMap = new HashMap<String,String>();
                dataMap.put(Constant.PUSH_TO_PAGE_KEY, String.valueOf(R.string.menu_name_campaign_text));
                dataMap.put(Constant.CAMPAIGN_TEXT_TITLE_ID_KEY, String.valueOf(R.string.campaign_privacy_title));
                dataMap.put(Constant.CAMPAIGN_TEXT_TEXT_ID_KEY, String.valueOf(R.raw.campaign_privacy));
                mCallbacks.onFragmentCallback(dataMap);
            }
        });

        // Moves from the first panel to the second and swaps the menu button for the back button.
        Button applyBtn = view.findViewById(R.id.applyBtn);
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstView.setVisibility(View.INVISIBLE);
                secondView.setVisibility(View.VISIBLE);
                thirdView.setVisibility(View.INVISIBLE);

                menuBtn.setVisibility(View.INVISIBLE);
                backBtn.setVisibility(View.VISIBLE);
            }
        });

        Button regBtn = view.findViewById(R.id.regBtn);
        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when both boxes are checked is the page request sent; otherwise a dialog
                // asks for agreement and nothing is sent.
                boolean isChecked1 = firstCheck.isChecked();
                boolean isChecked2 = secondCheck.isChecked();
                if(isChecked1 && isChecked2) {
                    HashMap<String, String> dataMap = new HashMap<String,String>();
                    // Only the target page id is sent; no checkbox state goes with it.
                    dataMap.put(Constant.PUSH_TO_PAGE_KEY, String.valueOf(R.string.menu_name_campaign));
                    mCallbacks.onFragmentCallback(dataMap);
                }
                else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                    // set dialog message
                    alertDialogBuilder
                            .setMessage("Please agree the Terms and Conditions, Privacy Policy Statement and Visitors' Rules and Regulations")
                            .setTitle("")
                            .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    // close the dialog
                                    dialog.dismiss();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }
            }
        });

        // The null check makes a click after detach do nothing instead of failing.
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbacks != null) {
                    mCallbacks.onOpenDrawerCallback();
                }
            }
        });

        // Undoes applyBtn, restoring the first panel and the menu button.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstView.setVisibility(View.VISIBLE);
                secondView.setVisibility(View.INVISIBLE);
                thirdView.setVisibility(View.INVISIBLE);

                menuBtn.setVisibility(View.VISIBLE);
                backBtn.setVisibility(View.INVISIBLE);
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time when the host does not implement the callbacks.
            mCallbacks = (DataManager.FragmentCallbacks)activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        mCallbacks = null;
    }


    /**
     * Applies one fixed typeface to the spanned text for both measuring and drawing, so the
     * measured widths match the drawn glyphs.
     */
    public class TypefaceSpan extends MetricAffectingSpan {
        /** An <code>LruCache</code> for previously used typefaces. */
        private LruCache<String, Typeface> sTypefaceCache =
                new LruCache<String, Typeface>(12);

        private Typeface mTypeface;

        /**
         * Apply the given {@link Typeface}, cached under the given name.
         */
        public TypefaceSpan(String typefaceName, Typeface typeface) {
            // Looks the name up in this span's cache; on a miss the given typeface is used and
            // stored under that name.
            mTypeface = sTypefaceCache.get(typefaceName);

            if (mTypeface == null) {
                mTypeface = typeface;

                // Cache the Typeface
                sTypefaceCache.put(typefaceName, mTypeface);
            }
        }

        @Override
        public void updateMeasureState(TextPaint p) {
            p.setTypeface(mTypeface);
            // Subpixel positioning is added with OR, so flags already on the paint are kept.
            p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // Same settings as in measurement; otherwise the drawn text could differ from the
            // width it was measured at.
            tp.setTypeface(mTypeface);
            tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }
}
