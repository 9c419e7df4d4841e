/*
 * Builds a two-page business matching form and turns its selections into lists of exhibitor ids
 * handed to the host activity. onCreateView inflates both pages into their scroll views, wires the
 * page-switching, search, add-country and menu buttons, sets fonts and adds the first country
 * spinner. On search, doSearch runs the ticked categories, unit price, business nature, chosen
 * countries and OEM/ODM/OBM radio choices as successive narrowing stages over the exhibitors from
 * DataManager. The private doSearch overload does the per-group tag and Other-text matching. If
 * the stages yield no ids, each stage is rerun alone against every exhibitor to build
 * recommendation ids, and the callbacks set in onAttach receive both lists.
 */
package com.rallelio.jshow.Fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.Models.Exhibitor;
import com.rallelio.jshow.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class BusinessMatchingFragment extends Fragment {

    /**
     * Host activity cast in onAttach and set to null in onDetach; every use checks for null, so
     * clicks after detaching do nothing.
     */
    private DataManager.FragmentCallbacks mCallbacks;

    /**
     * Each tap adds another country spinner; addCountrySpinner hides it once the country group
     * holds more than four children.
     */
    private ImageButton countryBtn;
    /**
     * One adapter shared by every country spinner; position 0 holds the please-select prompt, so a
     * spinner left there adds no country to the search.
     */
    private ArrayAdapter<String> countryAdapter;
    /**
     * Parent of the country spinners; doSearch casts each of its children to Spinner, so it must
     * hold nothing else.
     */
    private ViewGroup countryGroup;

    /**
     * Only one of the two pages is visible at a time, but doSearch reads checkboxes and radio
     * buttons from both, whichever is showing.
     */
    private ScrollView form1Scroll;
    private ScrollView form2Scroll;

    public BusinessMatchingFragment() {
    }

    /**
     * Takes no arguments; the fragment reads all its data from DataManager when its view is built.
     */
    public static BusinessMatchingFragment newInstance() {
        BusinessMatchingFragment fragment = new BusinessMatchingFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_business_matching, container, false);

        // Both pages are built now and stay in the hierarchy; next and back only swap visibility,
        // so the choices on either page are still there at search time.
        form1Scroll = (ScrollView)rootView.findViewById(R.id.form1Scroll);
        form2Scroll = (ScrollView)rootView.findViewById(R.id.form2Scroll);

        ViewGroup form1 = (ViewGroup)inflater.inflate(R.layout.business_form_1, container, false);
        ViewGroup form2 = (ViewGroup)inflater.inflate(R.layout.business_form_2, container, false);

        form1Scroll.addView(form1);
        form2Scroll.addView(form2);

        form1Scroll.setVisibility(View.VISIBLE);
        form2Scroll.setVisibility(View.INVISIBLE);

        // Lookups are scoped to the scroll view holding each page, since each page layout has its
        // own buttons.
        Button nextBtn = (Button)form1Scroll.findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("nextButton", "nextButton");

                form1Scroll.setVisibility(View.INVISIBLE);
                form2Scroll.setVisibility(View.VISIBLE);
            }
        });

        Button backBtn = (Button)form2Scroll.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                form1Scroll.setVisibility(View.VISIBLE);
                form2Scroll.setVisibility(View.INVISIBLE);
            }
        });

        Button searchBtn = (Button)form2Scroll.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doSearch();
            }
        });

        countryBtn = (ImageButton)rootView.findViewById(R.id.countryBtn);
        countryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCountrySpinner();
            }
        });

        // Opens the navigation drawer through the host; ignored while the fragment is not
        // attached.
        ImageButton menuBtn = (ImageButton) rootView.findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mCallbacks != null){
                    mCallbacks.onOpenDrawerCallback();
                }
            }
        });

        // The title gets the black weight. The remaining text views and buttons are set by
        // updateFonts, which walks the title too, so the title font is applied after it.
        Typeface boldFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        Integer[] textIds = {R.id.mainTitle};

        Typeface mediumFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BOLD);
        Typeface normalFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_REGULAR);
        updateFonts(rootView, mediumFont, normalFont);
        CommonUtil.getInstance().setTextFont(rootView, textIds, boldFont);

        // The prompt goes in at index 0 of the list from DataManager, which is what makes position
        // 0 the nothing-chosen entry skipped in doSearch.
        ArrayList<String> countries = DataManager.getInstance().getExhibitorCountries();
        countries.add(0, getActivity().getString(R.string.pleaseSelect));

        countryAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, countries);

        countryGroup = (ViewGroup)rootView.findViewById(R.id.countryGroup);

        // The form starts with one country spinner; further ones come from countryBtn.
        addCountrySpinner();


        return rootView;
    }

    /**
     * Inflates with countryGroup as parent only for layout params (attach is false), then adds the
     * spinner explicitly. The count check runs after the add; starting from an empty group, the
     * fifth spinner pushes the count above four and hides countryBtn, so no more can be added.
     */
    private void addCountrySpinner(){
        Spinner spinner = (Spinner)getActivity().getLayoutInflater().inflate(R.layout.business_form_country_spinner, countryGroup, false);
        spinner.setAdapter(countryAdapter);

        countryGroup.addView(spinner);

        if(countryGroup.getChildCount() > 4){
            countryBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Walks the view tree depth-first and styles only leaves; a ViewGroup itself gets no typeface.
     * A Button is also a TextView, so it first gets medium and then normal, leaving buttons in the
     * regular font and other text views in the bold one.
     */
    private void updateFonts(View view, Typeface medium, Typeface normal){
        if (view instanceof ViewGroup) {
            for (int idx = 0; idx < ((ViewGroup) view).getChildCount(); idx++) {
                View innerView = ((ViewGroup) view).getChildAt(idx);
                updateFonts(innerView, medium, normal);
            }
        }
        else{
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(medium);
            }
            if (view instanceof Button) {
                ((Button) view).setTypeface(normal);
            }
        }
    }

    /**
     * Reports through onMatchCallback an exhibitorIds list and, when that is empty, a recommendIds
     * list. The first part narrows one working list stage by stage; a category stage replaces it
     * only when it returns something, so a stage with no tick or no hit keeps the previous result.
     * While the working list is empty, getSearchedExhibitors supplies the full exhibitor list, so
     * the next stage starts from everyone again.
     */
    private void doSearch(){

        // Each array lists one form group's checkboxes; their tags hold the values matched against
        // exhibitor fields, and an Others id, where present, also enables that group's free text.
        Integer[] jewelryIds = {R.id.jewelry1, R.id.jewelry2, R.id.jewelry3, R.id.jewelry4, R.id.jewelry5, R.id.jewelry6, R.id.jewelry7, R.id.jewelry8, R.id.jewelry9, R.id.jewelry10, R.id.jewelry11, R.id.jewelry12, R.id.jewelryOthers};
        Integer[] gemIds = {R.id.gem1, R.id.gem2, R.id.gem3, R.id.gem4,
            R.id.gem5, R.id.gem6, R.id.gem7, R.id.gem8,
            R.id.gem9, R.id.gem10, R.id.gem11, R.id.gem12,
            R.id.gem13, R.id.gem14, R.id.gem15, R.id.gem16,
            R.id.gem17, R.id.gem18, R.id.gem19, R.id.gemOthers};

        Integer[] pearlIds = {R.id.pearl1, R.id.pearl2, R.id.pearl3, R.id.pearl4, R.id.pearl5, R.id.pearlOthers};
        Integer[] diamondIds = {R.id.diamond1, R.id.diamond2, R.id.diamond3, R.id.diamond4, R.id.diamond5};
        Integer[] watchIds = {R.id.watch1, R.id.watch2, R.id.watch3, R.id.watchOthers};
        Integer[] eqIds = {R.id.eq1, R.id.eq2, R.id.eq3, R.id.eq4, R.id.eq5, R.id.eqOthers};
        Integer[] unitPriceIds = {R.id.price1, R.id.price2, R.id.price3, R.id.price4, R.id.price5};
        Integer[] businessNatureIds= {R.id.nature1, R.id.nature2, R.id.nature3, R.id.nature4, R.id.nature5, R.id.natureOthers};

        RadioButton oemYesBtn = (RadioButton)form2Scroll.findViewById(R.id.oemYes);
        RadioButton oemNoBtn = (RadioButton)form2Scroll.findViewById(R.id.oemNo);

        RadioButton odmYesBtn = (RadioButton)form2Scroll.findViewById(R.id.odmYes);
        RadioButton odmNoBtn = (RadioButton)form2Scroll.findViewById(R.id.odmNo);

        RadioButton obmYesBtn = (RadioButton)form2Scroll.findViewById(R.id.obmYes);
        RadioButton obmNoBtn = (RadioButton)form2Scroll.findViewById(R.id.obmNo);


        // True when any product category box on the first page is ticked; the unit price boxes are
        // not part of it, so the price stage runs either way.
        boolean searchForm1 = isCheckedAnyItem(form1Scroll, jewelryIds) || isCheckedAnyItem(form1Scroll, gemIds)
                || isCheckedAnyItem(form1Scroll, pearlIds) || isCheckedAnyItem(form1Scroll, diamondIds)
                || isCheckedAnyItem(form1Scroll, watchIds) || isCheckedAnyItem(form1Scroll, eqIds);

        // Read once here and used by both the main pass and the recommendation pass.
        int countryCount = countryGroup.getChildCount();


        List<Exhibitor> searchedExhibitors = new ArrayList<>();
        List<Exhibitor> recommendExhibitors = new ArrayList<>();
        List<Exhibitor> exhibitors;

        if(searchForm1){

            // Example: jewelry yields exhibitors A and B, then materials finds only B among them,
            // so the list becomes [B]; if watches then finds nothing within [B], [B] is kept.
            exhibitors = doSearch(getSearchedExhibitors(searchedExhibitors), form1Scroll,"fineJewelry", jewelryIds, "fineJewelryOther", R.id.jewelryOthers, R.id.jewelryOthersText);
            if(!exhibitors.isEmpty()){
                searchedExhibitors = exhibitors;
            }

            // Gems, pearls and diamonds are all materials, matched as one group. The form's one
            // materials Other text sits with the pearls.
            Integer[] materialIds = Stream.of(gemIds, pearlIds, diamondIds).flatMap(Arrays::stream).toArray(Integer[]::new);
            // The gemOthers box is matched by its tag like the other material boxes, since only
            // pearlOthers is passed as the Other box.
            exhibitors = doSearch(getSearchedExhibitors(searchedExhibitors), form1Scroll,"materials", materialIds, "materialsOther", R.id.pearlOthers, R.id.pearlOthersText);
            if(!exhibitors.isEmpty()){
                searchedExhibitors = exhibitors;
            }

            exhibitors = doSearch(getSearchedExhibitors(searchedExhibitors), form1Scroll,"watchClock", watchIds, "watchClockOther", R.id.watchOthers, R.id.watchOthersText);
            if(!exhibitors.isEmpty()){
                searchedExhibitors = exhibitors;
            }

            exhibitors = doSearch(getSearchedExhibitors(searchedExhibitors), form1Scroll, "eqPackSer", eqIds, "eqPackSerOther", R.id.eqOthers, R.id.eqOthersText);
            if(!exhibitors.isEmpty()){
                searchedExhibitors = exhibitors;
            }
        }


        // Passing 0 as the Other checkbox id makes the helper skip the Other-text lookup, so only
        // the price tags are matched.
        exhibitors = doSearch(getSearchedExhibitors(searchedExhibitors), form1Scroll,"unitPrice", unitPriceIds, "", 0, 0);
        if(!exhibitors.isEmpty()){
            searchedExhibitors = exhibitors;
        }

        // Business nature boxes sit on the second page, hence form2Scroll.
        exhibitors = doSearch(getSearchedExhibitors(searchedExhibitors), form2Scroll, "businessNature", businessNatureIds, "businessNatureOther", R.id.natureOthers, R.id.natureOthersText);
        if(!exhibitors.isEmpty()){
            searchedExhibitors = exhibitors;
        }


        // Only spinners moved off the prompt count. Exhibitors are kept whose getCountryEn,
        // getCountryCHT or getCountryCHS value equals a chosen country, ignoring case; an
        // exhibitor appears once per chosen country it matches, and the result replaces the
        // working list even when empty.
        if(countryCount > 0){
            Spinner spinner;

            ArrayList<String> searchedCountries = new ArrayList<>();

            for(int i=0; i<countryCount; i++){
                spinner = (Spinner)countryGroup.getChildAt(i);
                if(spinner.getSelectedItemPosition() > 0){

                    String selectedCountry = (String)spinner.getSelectedItem();
                    searchedCountries.add(selectedCountry);
                }
            }

            if(!searchedCountries.isEmpty()){

                exhibitors = new ArrayList<>();
                for(String country : searchedCountries){

                    exhibitors.addAll(getSearchedExhibitors(searchedExhibitors).stream().filter((s) -> s.getCountryEn().equalsIgnoreCase(country)
                            || s.getCountryCHT().equalsIgnoreCase(country)
                            || s.getCountryCHS().equalsIgnoreCase(country)).collect(Collectors.toList()));
                }
                searchedExhibitors = exhibitors;
            }
        }


        // Each ticked radio button keeps exhibitors whose flag is the string 1 or 0. Unlike the
        // category stages, these replace the working list even when nothing matches, and a later
        // stage then restarts from the full list through getSearchedExhibitors.
        if(oemYesBtn.isChecked()){
            exhibitors = getSearchedExhibitors(searchedExhibitors).stream().filter((s) -> s.getOEM().equalsIgnoreCase("1")).collect(Collectors.toList());
            searchedExhibitors = exhibitors;
        }
        if(oemNoBtn.isChecked()){
            exhibitors = getSearchedExhibitors(searchedExhibitors).stream().filter((s) -> s.getOEM().equalsIgnoreCase("0")).collect(Collectors.toList());
            searchedExhibitors = exhibitors;
        }

        if(odmYesBtn.isChecked()){
            exhibitors = getSearchedExhibitors(searchedExhibitors).stream().filter((s) -> s.getODM().equalsIgnoreCase("1")).collect(Collectors.toList());
            searchedExhibitors = exhibitors;
        }
        if(odmNoBtn.isChecked()){
            exhibitors = getSearchedExhibitors(searchedExhibitors).stream().filter((s) -> s.getODM().equalsIgnoreCase("0")).collect(Collectors.toList());
            searchedExhibitors = exhibitors;
        }

        if(obmYesBtn.isChecked()){
            exhibitors = getSearchedExhibitors(searchedExhibitors).stream().filter((s) -> s.getOBM().equalsIgnoreCase("1")).collect(Collectors.toList());
            searchedExhibitors = exhibitors;
        }
        if(obmNoBtn.isChecked()){
            exhibitors = getSearchedExhibitors(searchedExhibitors).stream().filter((s) -> s.getOBM().equalsIgnoreCase("0")).collect(Collectors.toList());
            searchedExhibitors = exhibitors;
        }


        // Sorted by English name so the ids below go out in that order.
        searchedExhibitors.sort(Comparator.comparing(Exhibitor::getNameEn));

        Log.d("Business", "searchedExhibitors :" + searchedExhibitors);

        if(mCallbacks != null){

            ArrayList<String> exhibitorIds = new ArrayList<>();

            for(Exhibitor exhibitor : searchedExhibitors){
                exhibitorIds.add(exhibitor.getExhibitorId());
            }

            Bundle args = new Bundle();
            args.putStringArrayList("exhibitorIds", exhibitorIds);

            Log.d("Business", "exhibitorIds :" + exhibitorIds.size());

            // Reached when nothing matched, including when no option was chosen at all: then no
            // stage assigned the working list, it stays the empty list created above, and the
            // recommendations below come out as every exhibitor.
            if(exhibitorIds.isEmpty()){

                // Each recommendation stage runs on this full list on its own, not chained; a
                // later category stage with a result overwrites the earlier one, so the last
                // non-empty category stage wins.
                List<Exhibitor> allExhibitors = DataManager.getInstance().getExhibitors();

                if(searchForm1){

                    exhibitors = doSearch(allExhibitors, form1Scroll,"fineJewelry", jewelryIds, "fineJewelryOther", R.id.jewelryOthers, R.id.jewelryOthersText);
                    if(!exhibitors.isEmpty()){
                        recommendExhibitors = exhibitors;
                    }

                    exhibitors = doSearch(allExhibitors, form1Scroll,"materials", gemIds, "materialsOther", R.id.pearlOthers, R.id.pearlOthersText);
                    if(!exhibitors.isEmpty()){
                        recommendExhibitors = exhibitors;
                    }

                    exhibitors = doSearch(allExhibitors, form1Scroll,"watchClock", watchIds, "watchClockOther", R.id.watchOthers, R.id.watchOthersText);
                    if(!exhibitors.isEmpty()){
                        recommendExhibitors = exhibitors;
                    }

                    exhibitors = doSearch(allExhibitors, form1Scroll, "eqPackSer", eqIds, "eqPackSerOther", R.id.eqOthers, R.id.eqOthersText);
                    if(!exhibitors.isEmpty()){
                        recommendExhibitors = exhibitors;
                    }

                }

                exhibitors = doSearch(allExhibitors, form1Scroll,"unitPrice", unitPriceIds, "", 0, 0);
                if(!exhibitors.isEmpty()){
                    recommendExhibitors = exhibitors;
                }

                exhibitors = doSearch(allExhibitors, form2Scroll, "businessNature", businessNatureIds, "businessNatureOther", R.id.natureOthers, R.id.natureOthersText);
                if(!exhibitors.isEmpty()){
                    recommendExhibitors = exhibitors;
                }

                // Unlike the category stages, the country and flag stages below assign
                // recommendExhibitors even when their match is empty, clearing what earlier stages
                // found.
                if(countryCount > 0){
                    Spinner spinner;

                    ArrayList<String> searchedCountries = new ArrayList<>();

                    for(int i=0; i<countryCount; i++){
                        spinner = (Spinner)countryGroup.getChildAt(i);
                        if(spinner.getSelectedItemPosition() > 0){

                            String selectedCountry = (String)spinner.getSelectedItem();
                            searchedCountries.add(selectedCountry);
                        }
                    }

                    if(!searchedCountries.isEmpty()){

                        exhibitors = new ArrayList<>();
                        for(String country : searchedCountries){

                            exhibitors.addAll(allExhibitors.stream().filter((s) -> s.getCountryEn().equalsIgnoreCase(country)
                                    || s.getCountryCHT().equalsIgnoreCase(country)
                                    || s.getCountryCHS().equalsIgnoreCase(country)).collect(Collectors.toList()));
                        }
                        recommendExhibitors = exhibitors;
                    }
                }


                if(oemYesBtn.isChecked()){
                    exhibitors = allExhibitors.stream().filter((s) -> s.getOEM().equalsIgnoreCase("1")).collect(Collectors.toList());
                    recommendExhibitors = exhibitors;
                }
                if(oemNoBtn.isChecked()){
                    exhibitors = allExhibitors.stream().filter((s) -> s.getOEM().equalsIgnoreCase("0")).collect(Collectors.toList());
                    recommendExhibitors = exhibitors;
                }

                if(odmYesBtn.isChecked()){
                    exhibitors = allExhibitors.stream().filter((s) -> s.getODM().equalsIgnoreCase("1")).collect(Collectors.toList());
                    recommendExhibitors = exhibitors;
                }
                if(odmNoBtn.isChecked()){
                    exhibitors = allExhibitors.stream().filter((s) -> s.getODM().equalsIgnoreCase("0")).collect(Collectors.toList());
                    recommendExhibitors = exhibitors;
                }

                if(obmYesBtn.isChecked()){
                    exhibitors = allExhibitors.stream().filter((s) -> s.getOBM().equalsIgnoreCase("1")).collect(Collectors.toList());
                    recommendExhibitors = exhibitors;
                }
                if(obmNoBtn.isChecked()){
                    exhibitors = allExhibitors.stream().filter((s) -> s.getOBM().equalsIgnoreCase("0")).collect(Collectors.toList());
                    recommendExhibitors = exhibitors;
                }

                // With no recommendation, allExhibitors is still the full list, so every exhibitor
                // is recommended.
                if(!recommendExhibitors.isEmpty()){
                    allExhibitors = recommendExhibitors;
                }

                // Empty only when DataManager holds no exhibitors, in which case no recommendIds
                // key is put.
                if(!allExhibitors.isEmpty()){

                    ArrayList<String> recommendIds = new ArrayList<>();

                    for(Exhibitor exhibitor : allExhibitors){
                        recommendIds.add(exhibitor.getExhibitorId());
                    }

                    args.putStringArrayList("recommendIds", recommendIds);
                }
            }

            // Called even when both id lists are empty.
            mCallbacks.onMatchCallback(args);
        }


    }

    /**
     * An empty list stands for no restriction yet, so the full exhibitor list from DataManager is
     * searched instead.
     */
    private List<Exhibitor> getSearchedExhibitors(List<Exhibitor> searchedExhibitors){

        return searchedExhibitors.isEmpty() ? DataManager.getInstance().getExhibitors() : searchedExhibitors;
    }


    /**
     * Stops at the first ticked box; an empty array gives false. Each id must resolve to a
     * CheckBox under rootView.
     */
    private boolean isCheckedAnyItem(View rootView, Integer[] ids){

        CheckBox checkBox;
        boolean isChecked = false;

        for(int id : ids){

            checkBox = (CheckBox)rootView.findViewById(id);
            if(checkBox.isChecked()){
                isChecked = true;
                break;
            }
        }

        return isChecked;
    }

    /**
     * Returns exhibitors from the given list whose field for key contains a ticked box's tag, plus
     * those whose field for otherKey contains the Other text. The Other text is read only when
     * otherCheckId is positive and that box is ticked. Matching is a case-sensitive substring
     * test, and results are appended per tag without merging, so an exhibitor matching two ticked
     * tags appears twice. An unknown key adds nothing; no ticks and no Other text give an empty
     * list.
     */
    private List<Exhibitor> doSearch(List<Exhibitor> exhibitors, View rootView, String key, Integer[] ids, String otherKey, Integer otherCheckId, Integer otherTextId){

        List<Exhibitor> searchedExhibitors = new ArrayList<>();

        String otherText = "";
        if(otherCheckId > 0){
            CheckBox otherCheckBox = (CheckBox)rootView.findViewById(otherCheckId);
            if(otherCheckBox.isChecked()){
                EditText otherEdittext = (EditText)rootView.findViewById(otherTextId);
                otherText = otherEdittext.getText().toString();
            }
        }

        boolean otherIsEmpty = otherText.isEmpty();

        ArrayList<Integer> checkedIds = new ArrayList<>();

        // With Other text present, the Other box is dropped from the tag list so its tag is not
        // matched; ticked with blank text, it stays in and its tag is matched like any other.
        for(int id : ids){

            if(!otherIsEmpty && id == otherCheckId)
                continue;


            checkedIds.add(id);
        }

        ArrayList<String> checkedItems = getSelectedTag(rootView, checkedIds);

        if(!checkedItems.isEmpty() || !otherIsEmpty){

            for(String tag : checkedItems){

                if(key.equalsIgnoreCase("fineJewelry")){
                    searchedExhibitors.addAll(exhibitors.stream().filter((s) -> s.getFineJewelry().contains(tag)).collect(Collectors.toList()));
                }
                else if(key.equalsIgnoreCase("materials")){
                    searchedExhibitors.addAll(exhibitors.stream().filter((s) -> s.getMaterials().contains(tag)).collect(Collectors.toList()));
                }
                else if(key.equalsIgnoreCase("watchClock")){
                    searchedExhibitors.addAll(exhibitors.stream().filter((s) -> s.getWatchClock().contains(tag)).collect(Collectors.toList()));
                }
                else if(key.equalsIgnoreCase("eqPackSer")){
                    searchedExhibitors.addAll(exhibitors.stream().filter((s) -> s.getEqPackSer().contains(tag)).collect(Collectors.toList()));
                }
                else if(key.equalsIgnoreCase("unitPrice")){
                    searchedExhibitors.addAll(exhibitors.stream().filter((s) -> s.getUnitPrice().contains(tag)).collect(Collectors.toList()));
                }
                else if(key.equalsIgnoreCase("businessNature")){
                    searchedExhibitors.addAll(exhibitors.stream().filter((s) -> s.getBusinessNature().contains(tag)).collect(Collectors.toList()));
                }
            }

            // The unit price call never gets here, as its zero Other id leaves the text empty.
            if(!otherIsEmpty){

                // Copied into a local that is never reassigned so the lambdas below can capture
                // it; otherText itself is reassigned above.
                String searchText = otherText;

                if(otherKey.equalsIgnoreCase("fineJewelryOther")){
                    searchedExhibitors.addAll(exhibitors.stream().filter((s) -> s.getFineJewelryOther().contains(searchText)).collect(Collectors.toList()));
                }
                else if(otherKey.equalsIgnoreCase("materialsOther")){
                    searchedExhibitors.addAll(exhibitors.stream().filter((s) -> s.getMaterialsOther().contains(searchText)).collect(Collectors.toList()));
                }
                else if(otherKey.equalsIgnoreCase("watchClockOther")){
                    searchedExhibitors.addAll(exhibitors.stream().filter((s) -> s.getWatchClockOther().contains(searchText)).collect(Collectors.toList()));
                }
                else if(otherKey.equalsIgnoreCase("eqPackSerOther")){
                    searchedExhibitors.addAll(exhibitors.stream().filter((s) -> s.getEqPackSerOther().contains(searchText)).collect(Collectors.toList()));
                }
                else if(otherKey.equalsIgnoreCase("businessNatureOther")){
                    searchedExhibitors.addAll(exhibitors.stream().filter((s) -> s.getBusinessNatureOther().contains(searchText)).collect(Collectors.toList()));
                }
            }
        }

        return searchedExhibitors;
    }


    /**
     * Collects the tags of ticked boxes in the order of ids; each tag must be a String, as it is
     * cast without a check.
     */
    private ArrayList<String> getSelectedTag(View rootView, ArrayList<Integer> ids){

        CheckBox checkBox;
        ArrayList<String> tags = new ArrayList<>();

        int idsCount = ids.size();
        for(int i=0; i<idsCount; i++){

            checkBox = (CheckBox)rootView.findViewById(ids.get(i));
            if(checkBox.isChecked()){
                tags.add((String)checkBox.getTag());
            }
        }

        return tags;
    }


    /**
     * The host activity must implement DataManager.FragmentCallbacks; otherwise attaching throws a
     * ClassCastException naming that activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (DataManager.FragmentCallbacks)activity;
        }
        catch(ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Drops the host reference so the fragment keeps no activity after detaching; the null checks
     * then turn menu and search callbacks into no-ops.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }
}
