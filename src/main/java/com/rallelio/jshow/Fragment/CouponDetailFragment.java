/*
 * Shows one coupon, held as a JSON object, and lets the customer redeem it by typing a code. The
 * host builds it through newInstance, which stores the JSON before any view exists. onCreateView
 * then binds the views, sets the title font, fills the views from the JSON in updateUI and posts a
 * read mark to the server unless the coupon is already read. Pressing Redeem flips mIsRedeeming
 * and redraws, swapping the redeem row for the code entry row; Confirm posts the code and shows
 * the server's answer in a dialog. Every move back to the coupon list goes through the host
 * activity's FragmentCallbacks, set in onAttach and cleared in onDetach.
 */
package com.rallelio.jshow.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.ConnectionManager;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is its own click listener for the back, redeem and confirm buttons, registered in
 * onCreateView; onClick tells them apart by view id.
 */
public class CouponDetailFragment extends Fragment  implements View.OnClickListener {

    private View mRootView;
    private ImageButton mBackButton;
    public ImageView mBannerImageView;
    public TextView mTitleTextView;
    public TextView mDescriptionTextView;
    public TextView mRedeemDateValueTextView;
    public TextView mRedeemLocationValueTextView;
    public TextView mRedeemTermsValueTextView;
    public LinearLayout mRedeemView;
    public Button mRedeemButton;
    public LinearLayout mConfirmView;
    public EditText mRedeemCodeEditText;
    public Button mConfirmButton;

    private DataManager.FragmentCallbacks mCallbacks;

    /**
     * Starts as an empty object, so a fragment built without newInstance makes every getString
     * throw; each reader catches and logs that, leaving the views unfilled and no request sent.
     */
    private JSONObject mCouponObject = new JSONObject();
    /**
     * False shows the redeem button row and true shows the code entry row. Only the Redeem click
     * sets it, and nothing here resets it.
     */
    private Boolean mIsRedeeming = false;
    /**
     * Holds the dialog opened by runRedeemProcess so both network listeners can dismiss it; each
     * confirm replaces it with a new one.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The coupon is kept in a field, not in the arguments bundle, so a copy the system recreates
     * through the empty constructor sees only the empty default object.
     */
    public static CouponDetailFragment newInstance(JSONObject inObject) {
        CouponDetailFragment fragment = new CouponDetailFragment();
        fragment.setCouponObject(inObject);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can create them again.
     */
    public CouponDetailFragment() {    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_coupon_detail, container, false);

        mBackButton = mRootView.findViewById(R.id.BackButton);
        mBannerImageView = mRootView.findViewById(R.id.BannerImageView);
        mTitleTextView = mRootView.findViewById(R.id.TitleTextView);
        mDescriptionTextView = mRootView.findViewById(R.id.DescriptionTextView);
        mRedeemDateValueTextView = mRootView.findViewById(R.id.RedeemDateValueTextView);
        mRedeemLocationValueTextView = mRootView.findViewById(R.id.RedeemLocationValueTextView);
        mRedeemTermsValueTextView = mRootView.findViewById(R.id.RedeemTermsValueTextView);
        mRedeemView = mRootView.findViewById(R.id.RedeemView);
        mRedeemButton = mRootView.findViewById(R.id.RedeemButton);
        mConfirmView = mRootView.findViewById(R.id.ConfirmView);
        mRedeemCodeEditText = mRootView.findViewById(R.id.RedeemCodeEditText);
        mConfirmButton = mRootView.findViewById(R.id.ConfirmButton);

        mBackButton.setOnClickListener(this);
        mRedeemButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);

        // Runs after every findViewById, because initUI and updateUI write into those views;
        // runReadProcess needs no views and could come at any point.
        this.initUI();
        this.updateUI();
        this.runReadProcess();
        return mRootView;
    }

    @Override
    public void onAttach(Activity inActivity) {
        super.onAttach(inActivity);
        try {
            // The host activity must implement DataManager.FragmentCallbacks. Otherwise the cast
            // fails and is rethrown with a message naming the host.
            mCallbacks = (DataManager.FragmentCallbacks) inActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(inActivity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    public void onClick(View v) {
        // Hides the soft keyboard before any click is handled, so it does not stay open over a
        // dialog or the next page.
        InputMethodManager LInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            LInputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        if (v.getId() == R.id.BackButton) {
            HashMap<String, String> args = new HashMap<String, String>();
            // The target page is passed as its string resource id, in decimal.
            args.put(Constant.GO_TO_PAGE_KEY, String.valueOf(R.string.menu_name_coupon));
            mCallbacks.onFragmentCallback(args);
        } else if (v.getId() == R.id.RedeemButton) {
            // Redeem only switches the visible row; no request is sent until Confirm.
            mIsRedeeming = true;
            this.updateUI();
        } else if (v.getId() == R.id.ConfirmButton) {
            try {
                // A missing coupon_id throws here and lands in the catch below, which only logs,
                // so the user sees no dialog.
                String LCouponID = mCouponObject.getString("coupon_id");
                String LRedeemCode = mRedeemCodeEditText.getText().toString();
                // Only a zero-length code is refused; a code of spaces counts as non-empty and is
                // sent.
                if (LRedeemCode.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.Redeem)
                            .setMessage(R.string.ErrorRedeemCodeCannotEmpty)
                            .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                                // The Retry listener is empty, so the button just closes the
                                // dialog and the typed text stays in the field.
                                public void onClick(DialogInterface dialog, int whichButton) { }
                            });
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    this.runRedeemProcess(LCouponID, LRedeemCode);
                }
            } catch (Exception e) {
                Log.d("Debug", e.toString());
            }
        }
    }

    public void setCouponObject(JSONObject inData) {
        mCouponObject = inData;
    }

    /**
     * Tells the server once that this customer has opened the coupon. Both listeners are empty, so
     * the reply is ignored and coupon_is_read in the local JSON is not changed. A missing
     * coupon_is_read key throws before the post, so nothing is sent. The customer id falls back to
     * an empty string when no CustomerID preference is stored.
     */
    private void runReadProcess() {
        try {
            String LCustomerID = DataManager.getInstance(getActivity()).getPrefs().getString("CustomerID", "");
            String LCouponID = mCouponObject.getString("coupon_id");

            Boolean LIsRead = mCouponObject.getBoolean("coupon_is_read");
            if (LIsRead == true) {
                return;
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("customer_id", LCustomerID);
            params.put("coupon_id", LCouponID);

            ConnectionManager.getInstance().post("/api/coupon.read.php?", params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                        }
                    }
                    , new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            );
        } catch (Exception e) {
            Log.e("Debug", "Exception", e);
        }
    }

    /**
     * Sends the customer id, coupon id and typed code, then reports the result in a non-cancelable
     * dialog from whichever listener runs.
     */
    private void runRedeemProcess(String inCouponID, String inRedeemCode) {
        // Empty title and message. The dialog covers the page until one of the two listeners
        // dismisses it.
        mProgressDialog = ProgressDialog.show(getActivity(),"" , "");
        String LCustomerID = DataManager.getInstance(getActivity()).getPrefs().getString("CustomerID", "");

        Map<String, String> params = new HashMap<String, String>();
        params.put("customer_id", LCustomerID);
        params.put("coupon_id", inCouponID);
        params.put("coupon_redeem_code", inRedeemCode);

        ConnectionManager.getInstance().post("/api/coupon.redeem.php?", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        // Dismissed before the activity check, so the spinner is closed even when
                        // the page was left while the request was running.
                        mProgressDialog.dismiss();
                        // Nothing more to show once the page has been left.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Log.d("Debug", "RESPONSE " + jsonObject);

                            // optInt gives 0 when StatusCode is missing or not numeric, and 0
                            // falls through to the failure branch.
                            int LStatusCode = jsonObject.optInt("StatusCode");
                            // Status 200 means success and -100 means already redeemed; both send
                            // the user back to the coupon list when OK is pressed. Any other
                            // status shows a failure with Retry and stays on this page.
                            if (LStatusCode == 200) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                        .setTitle(R.string.Redeem)
                                        .setMessage(R.string.MsgRedeemSuccess)
                                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                HashMap<String, String> args = new HashMap<String, String>();
                                                args.put(Constant.GO_TO_PAGE_KEY, String.valueOf(R.string.menu_name_coupon));
                                                mCallbacks.onFragmentCallback(args);
                                            }
                                        });
                                builder.setCancelable(false);
                                builder.show();
                            }
                            else if (LStatusCode == -100) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                        .setTitle(R.string.Redeem)
                                        .setMessage(R.string.ErrorAlreadyRedeemed)
                                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                HashMap<String, String> args = new HashMap<String, String>();
                                                args.put(Constant.GO_TO_PAGE_KEY, String.valueOf(R.string.menu_name_coupon));
                                                mCallbacks.onFragmentCallback(args);
                                            }
                                        });
                                builder.setCancelable(false);
                                builder.show();
                            }
                            else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                        .setTitle(R.string.Redeem)
                                        .setMessage(R.string.ErrorRedeemFailure)
                                        .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) { }
                                        });
                                builder.setCancelable(false);
                                builder.show();
                            }

                        } catch (Exception e) {
                            // Reached when the body is not valid JSON, or when building a dialog
                            // throws; the user gets the generic error with Retry.
                            Log.d("Debug", e.toString());

                            mProgressDialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.Redeem)
                                    .setMessage(R.string.Error)
                                    .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) { }
                                    });
                            builder.setCancelable(false);
                            builder.show();
                        }
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error gets the same generic error as an unreadable
                        // body.
                        mProgressDialog.dismiss();
                        // Nothing more to show once the page has been left.
                        if (getActivity() == null) {
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.Redeem)
                                .setMessage(R.string.Error)
                                .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) { }
                                });
                        builder.setCancelable(false);
                        builder.show();
                    }
                }
        );
    }
    /**
     * Applies the font asset to each view listed by id under mRootView; only the main title is
     * listed.
     */
    private void initUI() {
        Typeface LFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        Integer[] ids = new Integer[] { R.id.mainTitle };

        CommonUtil.getInstance().setTextFont(mRootView, ids, LFont);
    }
    /**
     * Fills every view from the coupon JSON and picks which action row to show. It runs on view
     * creation and again after each Redeem click.
     */
    private void updateUI() {
        try {
            // Today is formatted as yyyy-MM-dd so it can be compared as a string with the coupon
            // dates. Because every part is fixed-width and zero-padded, string order matches
            // calendar order.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String LToday = df.format(new Date());

            // Keeps the first ten characters, the date part of a longer timestamp. A shorter value
            // throws StringIndexOutOfBoundsException and stops the whole update.
            String LStartDate = mCouponObject.getString("coupon_startdate").substring(0,10);
            String LEndDate = mCouponObject.getString("coupon_enddate").substring(0,10);
            // A status of 1 counts as already used and hides both action rows.
            Boolean LAlready = (mCouponObject.getInt("customer_coupon_status") == 1);
            // Equal strings compare to 0, so the coupon is usable on both its start day and its
            // end day.
            Boolean LNotStart = (LStartDate.compareTo(LToday) > 0);
            Boolean LExpired = (LEndDate.compareTo(LToday) < 0);

            String LTitle = "";
            String LDesc = "";
            String LLocation = "";
            String LTerms = "";
            String LImageUrl = "";
            // Language code 0 reads the lang1 fields, 1 reads lang2 and 2 reads lang3; any other
            // value falls back to lang1.
            int LCurrLanguage = DataManager.getInstance().getPrefs().getInt(Constant.LANG_CODE_KEY, 0);

            if (LCurrLanguage == 0) {
                LTitle = mCouponObject.getString("coupon_title_lang1");
                LDesc = mCouponObject.getString("coupon_description_lang1");
                LLocation = mCouponObject.getString("coupon_location_lang1");
                LTerms = mCouponObject.getString("coupon_terms_lang1");
                // The banner path joins the base address, the coupon id and the filename for the
                // current language.
                LImageUrl = String.format("%s/uploaded_files/coupon/%s/%s", "https://app.example", mCouponObject.getString("coupon_id"), mCouponObject.getString("coupon_filename_lang1"));
            }
            else if (LCurrLanguage == 1) {
                LTitle = mCouponObject.getString("coupon_title_lang2");
                LDesc = mCouponObject.getString("coupon_description_lang2");
                LLocation = mCouponObject.getString("coupon_location_lang2");
                LTerms = mCouponObject.getString("coupon_terms_lang2");
                LImageUrl = String.format("%s/uploaded_files/coupon/%s/%s", "https://app.example", mCouponObject.getString("coupon_id"), mCouponObject.getString("coupon_filename_lang2"));
            }
            else if (LCurrLanguage == 2) {
                LTitle = mCouponObject.getString("coupon_title_lang3");
                LDesc = mCouponObject.getString("coupon_description_lang3");
                LLocation = mCouponObject.getString("coupon_location_lang3");
                LTerms = mCouponObject.getString("coupon_terms_lang3");
                LImageUrl = String.format("%s/uploaded_files/coupon/%s/%s", "https://app.example", mCouponObject.getString("coupon_id"), mCouponObject.getString("coupon_filename_lang3"));
            }
            else {
                LTitle = mCouponObject.getString("coupon_title_lang1");
                LDesc = mCouponObject.getString("coupon_description_lang1");
                LLocation = mCouponObject.getString("coupon_location_lang1");
                LTerms = mCouponObject.getString("coupon_terms_lang1");
                LImageUrl = String.format("%s/uploaded_files/coupon/%s/%s", "https://app.example", mCouponObject.getString("coupon_id"), mCouponObject.getString("coupon_filename_lang1"));
            }

            LImageUrl = CommonUtil.getInstance().encodeURL(LImageUrl
                .replace("http://","https://"));

            mTitleTextView.setText(LTitle);
            mDescriptionTextView.setText(LDesc);
            mRedeemLocationValueTextView.setText(LLocation);
            mRedeemTermsValueTextView.setText(LTerms);
            mRedeemDateValueTextView.setText(String.format("%s %s %s", LStartDate, getResources().getString(R.string.To), LEndDate));
            // Clears the old bitmap so a previous banner is not shown while Picasso loads the new
            // one.
            mBannerImageView.setImageBitmap(null);
            // If the coupon is used, not started or expired, both rows are hidden. Otherwise
            // exactly one row shows: this one while mIsRedeeming is false, the confirm row while
            // it is true.
            mRedeemView.setVisibility((LAlready || LNotStart || LExpired || mIsRedeeming) ? View.GONE : View.VISIBLE);
            mConfirmView.setVisibility((LAlready || LNotStart || LExpired || !mIsRedeeming) ? View.GONE : View.VISIBLE);

            Picasso.with(getActivity())
                    .load(LImageUrl)
                    .into(mBannerImageView);

            // Waits 100 ms so the image view has been measured; before layout getMeasuredWidth
            // returns 0 and the banner would get a height of 0. This runs outside the try, and the
            // cast needs the banner's parent to be a LinearLayout.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Keep the banner at a 16:9 aspect ratio
                    LinearLayout.LayoutParams LParams = (LinearLayout.LayoutParams) mBannerImageView.getLayoutParams();
                    // Dividing by 16/9 sets the height from the width: a measured width of 1080
                    // gives 1080 / 1.777… = 607.5, truncated to 607.
                    LParams.height = (int) (mBannerImageView.getMeasuredWidth() / (16.0 / 9.0));
                    mBannerImageView.setLayoutParams(LParams);
                    mBannerImageView.requestLayout();
                }
            }, 100);

        } catch (Exception e) {
            // Any missing key or bad date stops the update at that point. Views already set keep
            // their new text, and later ones keep whatever they showed before.
            Log.d("Debug", e.toString());
        }
    }
}
