/*
 * Builds the home screen: it inflates the layout, wires each tile, button and the search field to
 * the host activity through DataManager.FragmentCallbacks, and reads SharedPreferences to decide
 * which overlays start visible (the unread badge, the coupon instruction and the campaign panel).
 * onAttach stores the host as the callbacks object and registers with EventBus, and onDetach
 * clears it and unregisters, so the click handlers test mCallbacks before using it. The unread
 * count is read from preferences when the view is created and is updated later through onEvent. An
 * advertisement request is made from onCreateView only when thirty minutes have passed since the
 * last one by any instance. The advertisement overlay is shown once its image loads and is hidden
 * again after ten seconds.
 */
package com.rallelio.jshow.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.ConnectionManager;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.MessageEvent;
import com.rallelio.jshow.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Host activity, cast in onAttach and cleared in onDetach. It is null while the fragment is
     * detached, which is why the click handlers check it before calling.
     */
    private DataManager.FragmentCallbacks mCallbacks;

    /**
     * Unread-message badge: msgFrame is visible only for a positive count, and msgText holds that
     * count as text.
     */
    private ViewGroup msgFrame;
    private TextView msgText;
    private ImageButton msgBtn;

    private ImageButton mCouponButton;

    /**
     * Overlay that explains the coupon feature. It stays visible until its close button stores
     * COUPON_NEWFUNCTION_SHOWN_KEY as true.
     */
    private RelativeLayout mCouponNewFunctionView;
    private ImageView mCouponNewFunctionInstructionImageView;
    private Button mCouponNewFunctionCloseButton;

    /**
     * Advertisement overlay. It starts hidden and is shown only after runLoadAdvertisementsProcess
     * has loaded its image.
     */
    private RelativeLayout mAdvertisementView;
    private ImageView mAdvertisementImageView;
    private Button mAdvertisementCloseButton;

    public HomeFragment() {
    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * EventBus delivers MessageEvent here because onAttach registered this fragment. Only the
     * unread-count message is handled, and its value goes through Integer.parseInt, so a value
     * that is not numeric throws NumberFormatException.
     */
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent.getMessage().equals(Constant.UPDATE_UNREAD_MESSAGE_NUMBER_NOTIFY)) {
            int unreadMsgNumber = Integer.parseInt(messageEvent.getValue());
            updateUnreadMsg(unreadMsgNumber);
        }
    }

    /**
     * A positive count shows the badge with that number. Zero or a negative count resets the text
     * to "0" and hides the badge with INVISIBLE rather than GONE, so it still takes up its layout
     * space.
     */
    private void updateUnreadMsg(int unreadMsgNumber) {
        if (unreadMsgNumber > 0) {
            msgFrame.setVisibility(View.VISIBLE);
            msgText.setText(unreadMsgNumber + "");
        } else {
            msgText.setText("0");
            msgFrame.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        msgFrame = view.findViewById(R.id.msgFrame);
        msgText = view.findViewById(R.id.msgText);
        msgBtn = view.findViewById(R.id.msgBtn);

        mCouponButton = view.findViewById(R.id.CouponButton);

        mCouponNewFunctionView = view.findViewById(R.id.CouponNewFunctionView);
        mCouponNewFunctionInstructionImageView = view.findViewById(R.id.CouponNewFunctionInstructionImageView);
        mCouponNewFunctionCloseButton = view.findViewById(R.id.CouponNewFunctionCloseButton);

        mAdvertisementView = view.findViewById(R.id.AdvertisementView);
        mAdvertisementImageView = view.findViewById(R.id.AdvertisementImageView);
        mAdvertisementCloseButton = view.findViewById(R.id.AdvertisementCloseButton);

        // Sets the starting state of the overlays below from three values: the language code, the
        // stored unread count (default 0) and whether the coupon instruction was dismissed
        // (default false).
        int langCode = DataManager.getInstance().getLangCode();
        int unreadMessageNumber = DataManager.getInstance().getPrefs().getInt(Constant.UNREAD_MESSAGE_NUMBER_KEY, 0);
        boolean couponNewFunctionShown = DataManager.getInstance().getPrefs().getBoolean(Constant.COUPON_NEWFUNCTION_SHOWN_KEY, false);

        updateUnreadMsg(unreadMessageNumber);

        // The coupon instruction shows until it has been dismissed once. The advertisement always
        // starts hidden.
        mCouponNewFunctionView.setVisibility(couponNewFunctionShown == false ? View.VISIBLE : View.GONE);
        mAdvertisementView.setVisibility(View.GONE);

        // Code 1 selects the tc image and 2 the sc image. Any other value, including 0, selects
        // the en image.
        if (langCode == 1) {
            mCouponNewFunctionInstructionImageView.setImageResource(R.mipmap.coupon_newfunction_tc);
        } else if (langCode == 2) {
            mCouponNewFunctionInstructionImageView.setImageResource(R.mipmap.coupon_newfunction_sc);
        } else {
            mCouponNewFunctionInstructionImageView.setImageResource(R.mipmap.coupon_newfunction_en);
        }

        ImageButton menuBtn = view.findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallbacks != null) {
                    mCallbacks.onOpenDrawerCallback();
                }
            }
        });

        // Sends the coupon menu string resource id, converted to text, under GO_TO_PAGE_KEY. This
        // is the same key and format that setClickListener uses for the other tiles.
        mCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallbacks != null) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put(Constant.GO_TO_PAGE_KEY, R.string.menu_name_coupon + "");
                    mCallbacks.onFragmentCallback(hashMap);
                }
            }
        });

        mCouponNewFunctionCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismissal is written to preferences before the overlay is hidden, so later
                // views of this fragment start with it gone.
                DataManager.getInstance().getPrefs().edit().putBoolean(Constant.COUPON_NEWFUNCTION_SHOWN_KEY, true).apply();
                mCouponNewFunctionView.setVisibility(View.GONE);
            }
        });

        mAdvertisementCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdvertisementView.setVisibility(View.GONE);
            }
        });

        // Three font groups: regular for the labels, bold for the search button and black for the
        // campaign button. CommonUtil.setTextFont applies each typeface to its own id array.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_REGULAR);
        Integer[] textIds = new Integer[]{
                R.id.infoText, R.id.exhibitorText, R.id.highlightsText, R.id.floorplanText,
                R.id.eventText, R.id.newsText, R.id.regText, R.id.matchingText, R.id.couponText, R.id.advSearchText,
                R.id.campaginText, R.id.campaginNote, R.id.skipBtn, R.id.noShowCheckBox
        };
        CommonUtil.getInstance().setTextFont(view, textIds, typeface);

        typeface = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BOLD);
        textIds = new Integer[]{R.id.advSearchBtn};
        CommonUtil.getInstance().setTextFont(view, textIds, typeface);

        typeface = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        textIds = new Integer[]{R.id.campaginBtn};
        CommonUtil.getInstance().setTextFont(view, textIds, typeface);


        // viewIds and keyIds are parallel arrays. The view at index i opens the page in keyIds[i];
        // for example, index 5 (couponView) sends menu_name_coupon. The two arrays must stay the
        // same length and in the same order.
        Integer[] viewIds = new Integer[]{R.id.infoView, R.id.exhibitorView, R.id.highlightsView,
                R.id.regView, R.id.matchingView, R.id.couponView,
                R.id.floorView, R.id.eventView, R.id.newsView, R.id.campaginBtn, R.id.advSearchBtn, R.id.msgBtn};
        Integer[] keyIds = new Integer[]{
                R.string.menu_name_info, R.string.menu_name_exhibitor, R.string.menu_name_highlights,
                R.string.menu_name_reg, R.string.menu_name_matching, R.string.menu_name_coupon,
                R.string.menu_name_floor, R.string.menu_name_event, R.string.menu_name_news,
                R.string.menu_name_campaign, R.string.adv_search, R.string.menu_name_message
        };
        setClickListener(view, viewIds, keyIds);


        EditText editText = view.findViewById(R.id.advSearchText);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed. It searches when the text is not
                // empty, then hides the keyboard and clears focus even when the text is empty.
                // Returning false for any other action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mCallbacks != null) {
                        if (v.getText().length() > 0) {
                            Bundle bundle = new Bundle();
                            // The query is passed in a Bundle under nameAndBooth to the host's
                            // search callback.
                            bundle.putString("nameAndBooth", v.getText().toString());
                            mCallbacks.onSearchCallback(bundle);
                        }
                    }
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                    return true;
                }
                return false;
            }
        });

        campaignView = view.findViewById(R.id.campaignView);
        Button skipBtn = view.findViewById(R.id.skipBtn);
        // Skip hides the campaign panel. If the campaign is already marked complete, it also runs
        // the message button's click handler, which opens the message page.
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCampaignView();
                if (DataManager.getInstance(getActivity()).getPrefs().getBoolean(Constant.CAMPAIGN_COMPLETE_KEY, false)) {
                    msgBtn.callOnClick();
                }
            }
        });

        CheckBox noShowCheckBox = view.findViewById(R.id.noShowCheckBox);
        // The no-show box writes CAMPAIGN_COMPLETE_KEY directly, so unticking it clears the flag
        // again.
        noShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                DataManager.getInstance(getActivity()).getPrefs().edit().putBoolean(Constant.CAMPAIGN_COMPLETE_KEY, b).apply();
            }
        });

        // A completed campaign hides the panel. Otherwise the panel is hidden when
        // SHOW_CAMPAIGN_KEY is false, or when today is after the fixed cutoff date. If that date
        // fails to parse, the SHOW_CAMPAIGN_KEY result stands.
        SharedPreferences prefs = DataManager.getInstance(getActivity()).getPrefs();
        boolean shouldHideCampaignView = prefs.getBoolean(Constant.CAMPAIGN_COMPLETE_KEY, false);
        if (shouldHideCampaignView == false) {
            boolean show = prefs.getBoolean(Constant.SHOW_CAMPAIGN_KEY, false);
            shouldHideCampaignView = !show;

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.TRADITIONAL_CHINESE);
            try {
                Date showCampaignDate = sdf.parse("2018/10/09");
                Date today = new Date();
                if (today.after(showCampaignDate)) {
                    shouldHideCampaignView = true;
                }
            } catch (ParseException e) {
            }
        }
        if (shouldHideCampaignView) {
            hideCampaignView();
        }

        // Limits advertisement requests to one per 30*60*1000 = 1,800,000 ms. The timestamp is
        // static, so it carries over to new fragment instances, and its start value of 0 makes the
        // first onCreateView load. The time is recorded when the request is made, not when it
        // succeeds.
        if (System.currentTimeMillis()-lastAdsLoadedTime > 30*60*1000) {
            runLoadAdvertisementsProcess();
            lastAdsLoadedTime = System.currentTimeMillis();
        }

        return view;
    }

    /**
     * Attaches one listener for each view id. Each listener captures its own keyIds entry as a
     * final local and sends it as a decimal string under GO_TO_PAGE_KEY. keyIds needs an entry for
     * every index of viewIds.
     */
    private void setClickListener(View view, Integer[] viewIds, Integer[] keyIds) {
        for (int i = 0, size = viewIds.length; i < size; i++) {
            final Integer id = keyIds[i];
            view.findViewById(viewIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCallbacks != null) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put(Constant.GO_TO_PAGE_KEY, String.valueOf(id));
                        mCallbacks.onFragmentCallback(hashMap);
                    }
                }
            });
        }
    }

    /**
     * Campaign panel, looked up in onCreateView. It stays null until then, and hideCampaignView
     * checks for that.
     */
    private View campaignView;

    private void hideCampaignView() {
        if (campaignView != null) {
            campaignView.setVisibility(View.GONE);
        }
    }

    /**
     * Casts the host to FragmentCallbacks and rethrows ClassCastException with the host's
     * description if the host does not implement it. It then registers with EventBus, so onEvent
     * receives unread-count updates until onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallbacks = (DataManager.FragmentCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts an empty parameter map to the advertisement list endpoint. When StatusCode is 200, it
     * builds the image URL from the host, the advertisement id and the image file for the app
     * language, makes an image click record the advertisement and open its link, then loads the
     * image with Picasso. Any exception in the response handler is only logged, and network errors
     * are ignored.
     */
    private void runLoadAdvertisementsProcess() {

        HashMap<String, String> getMap = new HashMap<>();

        String endPoint = "/api/advertisement.list.php?";
        ConnectionManager.getInstance().post(endPoint, getMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    Log.d("Debug", "RESPONSE " + responseObj);
                    if (responseObj.optInt("StatusCode") == HttpURLConnection.HTTP_OK) {
                        JSONObject advertisementObj = responseObj.getJSONObject("Advertisement");
                        final String advertisementID = advertisementObj.getString("advertisement_id");
                        // LANG_CODE_KEY 0 selects the lang1 fields, 1 the lang2 fields and 2 the
                        // lang3 fields; any other value falls back to lang1. For example, id 7
                        // with image file a.png gives <host>/uploaded_files/advertisement/7/a.png.
                        int appLangCode = DataManager.getInstance().getPrefs().getInt(Constant.LANG_CODE_KEY, 0);
                        String imgurlStr = "";
                        String linkurlStr = "";
                        if (appLangCode == 0) {
                            imgurlStr = String.format("%s/uploaded_files/advertisement/%s/%s", "https://expo-host.example", advertisementID, advertisementObj.getString("advertisement_img_lang1"));
                            linkurlStr = advertisementObj.getString("advertisement_link_lang1");
                        } else if (appLangCode == 1) {
                            imgurlStr = String.format("%s/uploaded_files/advertisement/%s/%s", "https://expo-host.example", advertisementID, advertisementObj.getString("advertisement_img_lang2"));
                            linkurlStr = advertisementObj.getString("advertisement_link_lang2");
                        } else if (appLangCode == 2) {
                            imgurlStr = String.format("%s/uploaded_files/advertisement/%s/%s", "https://expo-host.example", advertisementID, advertisementObj.getString("advertisement_img_lang3"));
                            linkurlStr = advertisementObj.getString("advertisement_link_lang3");
                        } else {
                            imgurlStr = String.format("%s/uploaded_files/advertisement/%s/%s", "https://expo-host.example", advertisementID, advertisementObj.getString("advertisement_img_lang1"));
                            linkurlStr = advertisementObj.getString("advertisement_link_lang1");
                        }

                        imgurlStr = CommonUtil.getInstance().encodeURL(imgurlStr.replace("http://","https://"));
                        Log.d("Debug", " ADV " + imgurlStr);
                        final String finalLinkURL = linkurlStr;
                        // A click first reports the advertisement id to the click endpoint, then
                        // opens the link for the chosen language in a browsable activity.
                        mAdvertisementImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                runClickAdvertisementProcess(advertisementID);
                                Intent browserIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(finalLinkURL));
                                browserIntent1.addCategory(Intent.CATEGORY_BROWSABLE);
                                startActivity(browserIntent1);
                            }
                        });

                        // show the advertisement once loaded and hide it after 10 sec
                        Picasso.with(getActivity())
                                .load(imgurlStr)
                                .into(mAdvertisementImageView, new Callback() {

                                    // The Handler is bound to the thread that runs onSuccess. The
                                    // delayed hide runs whether or not the user has already closed
                                    // the overlay; if it is already closed, the hide changes
                                    // nothing.
                                    @Override
                                    public void onSuccess() {
                                        mAdvertisementView.setVisibility(View.VISIBLE);
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                mAdvertisementView.setVisibility(View.GONE);
                                            }
                                        }, 10000);
                                    }

                                    @Override
                                    public void onError() {
                                    }
                                });

                    }
                }
                catch (Exception e) {
                    Log.d("Debug", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Reports a click by posting advertisement_id to the click endpoint. The response and any
     * error are ignored, so the link opens whatever the outcome of the report.
     */
    private void runClickAdvertisementProcess(String advertisementID) {

        Map<String, String> getMap = new HashMap<>();
        getMap.put("advertisement_id", advertisementID);

        String endPoint = "/api/advertisement.click.php?";
        ConnectionManager.getInstance().post(endPoint, getMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Time in epoch milliseconds of the last advertisement request, shared by all HomeFragment
     * instances. A value of 0 means no request has been made yet in this process.
     */
    private static long lastAdsLoadedTime = 0;
}
