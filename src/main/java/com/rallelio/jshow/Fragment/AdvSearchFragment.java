/*
 * Builds an advanced exhibitor search form and hands the user's criteria to the hosting activity.
 * onCreateView inflates the layout, applies three asset fonts, fills the country spinner behind a
 * placeholder entry and names as many of the fixed zone checkboxes as there are zones. The search
 * button gathers the name, booth, selected country and ticked zones into a Bundle through the
 * private readers and passes it to the activity callback, while the back button passes an empty
 * Bundle. The callback is set in onAttach and cleared in onDetach, so both buttons do nothing
 * while the fragment is detached.
 */
package com.rallelio.jshow.Fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.R;

import java.util.ArrayList;

public class AdvSearchFragment extends Fragment {
    private View rootView;
    /**
     * Host activity, cast in onAttach and set to null in onDetach; both click handlers check it
     * for null before calling it.
     */
    private DataManager.FragmentCallbacks mCallbacks;
    /**
     * Eighteen checkbox ids in display order; index i pairs with the i-th name from getZones, so
     * any zone past the eighteenth gets no box.
     */
    Integer[] zoneIds = { R.id.checkBox, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5, R.id.checkBox6,
            R.id.checkBox7, R.id.checkBox8, R.id.checkBox9, R.id.checkBox10, R.id.checkBox11, R.id.checkBox12,
            R.id.checkBox13, R.id.checkBox14, R.id.checkBox15, R.id.checkBox16, R.id.checkBox17, R.id.checkBox18 };

    public static AdvSearchFragment newInstance() {
        AdvSearchFragment fragment = new AdvSearchFragment();
        return fragment;
    }

    public AdvSearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_adv_search, container, false);
        Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_REGULAR);
        Integer[] editFieldList = { R.id.name, R.id.booth };
        CommonUtil.getInstance().setTextFont(rootView, editFieldList, regularFont);
        Typeface boldFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BOLD);
        Integer[] titleList = { R.id.advTitle, R.id.nameTitle, R.id.countryTitle, R.id.boothTitle, R.id.zoneTitle, R.id.zoneNote };
        CommonUtil.getInstance().setTextFont(rootView, titleList, boldFont);
        CommonUtil.getInstance().setTextFont(rootView, zoneIds, boldFont);

        Typeface blackFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        Integer[] bigTitleIds = { R.id.mainTitle };
        CommonUtil.getInstance().setTextFont(rootView, bigTitleIds, blackFont);

        Spinner spinner = (Spinner)rootView.findViewById(R.id.country);

        ArrayList<String> arraySpinner = DataManager.getInstance().getExhibitorCountries();
        String defaultValue = getActivity().getString(R.string.pleaseSelect);
        // The placeholder goes in at position 0, so every real country sits at index 1 or above;
        // getStringFromSpinnerByViewId relies on this to treat index 0 as no choice.
        arraySpinner.add(0, defaultValue);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, arraySpinner);
        spinner.setAdapter(adapter);

        ArrayList<String> zoneNames = DataManager.getInstance().getZones();
        // Example: with 5 zones, boxes 0 to 4 get names and boxes 5 to 17 are hidden; INVISIBLE
        // rather than GONE keeps their space in the layout.
        int numOfRealZone = zoneNames.size();
        int numOfView = zoneIds.length;
        for (int i = 0; i < numOfView; i++) {
            CheckBox cb = (CheckBox)rootView.findViewById(zoneIds[i]);
            if (i < numOfRealZone) {
                // A zone name may contain the "&amp;" entity, so "Food &amp; Drink" shows as "Food
                // & Drink"; this shown text is also what the search later sends as the zone.
                cb.setText(zoneNames.get(i).replace("&amp;", "&"));
            } else {
                cb.setVisibility(View.INVISIBLE);
            }
        }

        Button searchBtn = (Button)rootView.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbacks != null) {
                    Bundle args = new Bundle();
                    // Blank fields give empty strings rather than null, so the receiver always
                    // finds all four keys.
                    args.putString("name", getStringFromTextViewByViewId(R.id.name));
                    args.putString("booth", getStringFromTextViewByViewId(R.id.booth));
                    args.putString("country", getStringFromSpinnerByViewId(R.id.country));
                    args.putStringArrayList("zones", getArrayListOfZones());
                    mCallbacks.onSearchCallback(args);
                }
            }
        });

        ImageButton backBtn = (ImageButton)rootView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbacks != null) {
                    // An empty bundle signals going back without a search
                    Bundle args = new Bundle();
                    mCallbacks.onSearchCallback(args);
                }
            }
        });

        return rootView;
    }

    /**
     * Returns the view's current text, or "" when the id is not found under rootView.
     */
    private String getStringFromTextViewByViewId(Integer viewId) {
        String nameStr = "";
        TextView nameTV = (TextView)rootView.findViewById(viewId);
        if (nameTV != null) {
            nameStr = nameTV.getText().toString();
        }
        return nameStr;
    }

    /**
     * ArrayAdapter item ids equal positions, so idx > 0 skips the placeholder at 0; the
     * placeholder and a missing spinner both yield "".
     */
    private String getStringFromSpinnerByViewId(Integer viewId) {
        String selectedCountry = "";

        Spinner spinCountry = (Spinner)rootView.findViewById(viewId);
        if (spinCountry != null) {
            long idx = spinCountry.getSelectedItemId();
            if (idx > 0) {
                selectedCountry = (String)spinCountry.getSelectedItem();
            }
        }

        return selectedCountry;
    }

    /**
     * Collects the text of each ticked box in zoneIds order, giving an empty list when none is
     * ticked; hidden boxes cannot be ticked by the user.
     */
    private ArrayList<String> getArrayListOfZones() {
        ArrayList<String> selectedZones = new ArrayList<>();

        int numOfCheckBox = zoneIds.length;
        for (int i = 0; i < numOfCheckBox; i++) {
            CheckBox cb = (CheckBox)rootView.findViewById(zoneIds[i]);
            if (cb.isChecked()) {
                String zoneName = cb.getText().toString();
                selectedZones.add(zoneName);
            }
        }

        return selectedZones;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (DataManager.FragmentCallbacks)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the click handlers stop calling into an activity the fragment has left.
        mCallbacks = null;
    }

}
