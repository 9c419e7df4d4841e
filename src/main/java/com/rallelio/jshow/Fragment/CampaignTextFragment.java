/*
 * Shows a titled text page whose title comes from a string resource and whose body is read from a
 * raw resource, both given as ids in the arguments. onCreate copies the ids into fields, and
 * onCreateView applies fonts, sets the title and loads the text line by line. The back button asks
 * the hosting activity, held as mCallbacks while attached, to pop this page.
 */
package com.rallelio.jshow.Fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement
 * {@link DataManager.FragmentCallbacks}.
 */
public class CampaignTextFragment extends Fragment {
    private DataManager.FragmentCallbacks mCallbacks;

    /**
     * Zero means no resource, since onCreateView skips any id that is not positive.
     */
    private Integer titleId = 0;
    private Integer textId = 0;

    public CampaignTextFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param titleId String resource id of the title.
     * @param textId Raw resource id of the text.
     * @return A new instance of fragment CampaignTextFragment.
     */
    public static CampaignTextFragment newInstance(Integer titleId, Integer textId) {
        CampaignTextFragment fragment = new CampaignTextFragment();
        Bundle args = new Bundle();
        // The Integer arguments are unboxed here, so a null id throws NullPointerException.
        args.putInt("titleId", titleId);
        args.putInt("textId", textId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt without a default yields 0 when a key is missing, which turns off loading for
            // that resource.
            titleId = getArguments().getInt("titleId");
            textId = getArguments().getInt("textId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_campaign_text, container, false);

        ImageButton backBtn = view.findViewById(R.id.backBtn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id of the page to pop is sent, and nothing is sent while detached.
                if (mCallbacks != null) {
                    HashMap<String, String> dataMap = new HashMap<String,String>();
                    dataMap.put(Constant.POP_PAGE_KEY, String.valueOf(R.string.menu_name_campaign_text));
                    mCallbacks.onFragmentCallback(dataMap);
                }
            }
        });

        Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_REGULAR);
        Typeface blackFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);

        TextView mainTitleView = view.findViewById(R.id.mainTitle);
        mainTitleView.setTypeface(blackFont);
        TextView mainTextView = view.findViewById(R.id.mainText);
        mainTextView.setTypeface(regularFont);

        // Any exception, such as a resource id that does not exist, is swallowed and leaves the
        // views as inflated.
        try {
            if(titleId > 0) {
                String titleStr = getActivity().getString(titleId);
                // An empty title string keeps the title text from the layout.
                if(titleStr.length() > 0) {
                    mainTitleView.setText(titleStr);
                }
            }

            if(textId > 0) {
                InputStream is = getResources().openRawResource(textId);
                InputStreamReader ir = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(ir);
                String line = null;
                StringBuilder resultStrBuilder = new StringBuilder();
                try {
                    // Each line gets a newline appended, so the result always ends with one; a
                    // file with lines a and b becomes a, newline, b, newline.
                    while ( ( line = br.readLine()) != null )
                        resultStrBuilder.append(line).append('\n');
                    br.close();
                } catch (IOException e) {
                }
                // If reading fails partway, the lines read so far are still shown.
                mainTextView.setText(resultStrBuilder.toString());
            }
        }
        catch (Exception e) {

        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Throws at attach time when the host does not implement the callbacks.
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
        // Cleared so back clicks after detach send nothing.
        mCallbacks = null;
    }

}
