/*
 * Shows one page of a tutorial and reports dismissal to the host activity. The layout is chosen
 * from the page number given to newInstance. The cancel image, and the done button when the layout
 * has one, both call the same listener method, so the host cannot tell them apart. The listener is
 * bound in onAttach, which fails unless the host implements the nested interface, and it is
 * cleared in onDetach.
 */
package com.rallelio.jshow.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.R;

public class TutorialFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the page number.
     */
    private static final String ARG_PAGE_NUMBER = "param1";

    /**
     * Stays 0 when no arguments were given, which selects the base layout.
     */
    private int mPageNumber;

    private OnFragmentInteractionListener mListener;

    public static TutorialFragment newInstance(int pageNumber) {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_NUMBER, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPageNumber = getArguments().getInt(ARG_PAGE_NUMBER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layoutId = 0;
        // Pages 1 to 3 have their own layouts. Any other number, such as 0 or 4, uses the base
        // tutorial layout.
        switch (mPageNumber) {
            case 1:
                layoutId = R.layout.fragment_tutorial_1;
                break;
            case 2:
                layoutId = R.layout.fragment_tutorial_2;
                break;
            case 3:
                layoutId = R.layout.fragment_tutorial_3;
                break;
            default:
                layoutId = R.layout.fragment_tutorial;
                break;

        }

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(layoutId, container, false);

        Typeface normal = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_REGULAR);
        Integer[] normalTextIds = new Integer[]{
                R.id.detailText
        };

        CommonUtil.getInstance().setTextFont(rootView, normalTextIds, normal);

        // Every tutorial layout must contain cancelImage, since it is used without a null check.
        // doneBtn and animateView are optional.
        ImageView cancelImage = (ImageView)rootView.findViewById(R.id.cancelImage);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFragmentInteraction();
                }
            }
        });

        Button doneBtn = (Button)rootView.findViewById(R.id.doneBtn);
        if (doneBtn != null) {
            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onFragmentInteraction();
                    }
                }
            });
        }

        View animateView = rootView.findViewById(R.id.animateView);
        if (animateView != null) {
            // The blink animation starts as soon as the view is created.
            Animation blink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
            animateView.startAnimation(blink);
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement OnFragmentInteractionListener; any other host fails here
            // with a ClassCastException that names it.
            mListener = (TutorialFragment.OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that taps after detaching are ignored by the null checks in the click
        // handlers.
        mListener = null;
    }

    /**
     * Called when the cancel image or the done button is tapped.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction();
    }
}
