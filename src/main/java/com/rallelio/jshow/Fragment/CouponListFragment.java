/*
 * Shows a customer's coupons in three tabs (collected, exhibitor offers, redeemed), all filled
 * from one POST, and adds buttons for QR scanning, changing the password and logging out.
 * onCreateView restores the tab that a coupon's details button saved, wires the views, draws once,
 * then calls runLoadDataProcess. That call rebuilds the three lists and calls updateUI, which
 * hands the shared adapter the list for mPageID and shows the empty view when that list has no
 * entries. All navigation goes through the host activity's DataManager.FragmentCallbacks, which is
 * set in onAttach and cleared in onDetach.
 */
package com.rallelio.jshow.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.ConnectionManager;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.PermissionHelper;
import com.rallelio.jshow.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for every header button itself, so one onClick handles them all and
 * tells them apart by view id.
 */
public class CouponListFragment extends Fragment implements View.OnClickListener {
    private CouponRecyclerAdapter mRecyclerViewAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Set to the host activity in onAttach and set back to null in onDetach.
     */
    private DataManager.FragmentCallbacks mCallbacks;
    /**
     * Shown at the start of each load and dismissed by both the success and the error listener of
     * that request.
     */
    private ProgressDialog mProgressDialog;

    private View mRootView;
    private ImageButton mMenuButton;
    private ImageButton mQRCodeButton;
    private Button mCollectedButton;
    private Button mExhibitorOffersButton;
    private Button mRedeemedButton;
    private Button mChangePasswordButton;
    private Button mLogoutButton;
    private RecyclerView mCouponRecyclerView;
    private LinearLayout mNoCouponView;
    private TextView mNoCouponTextView;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int PERMISSIONS_REQUEST_CAMERA = 0;

    /**
     * Tab ids held in mPageID and saved under "CouponPageID". updateUI acts only on these three
     * values.
     */
    private final int PAGEID_COLLECTED = 0;
    private final int PAGEID_EXHIBITOROFFERED = 1;
    private final int PAGEID_REDEEMED = 2;

    private int mPageID = PAGEID_COLLECTED;

    /**
     * Filled by runLoadDataProcess. setItems keeps a reference to one of these lists rather than a
     * copy, so clearing or adding here changes what the adapter counts. notifyDataSetChanged must
     * run before the screen shows the change.
     */
    private ArrayList<JSONObject> mCollectedArray = new ArrayList<JSONObject>();
    private ArrayList<JSONObject> mExhibitorOffersArray = new ArrayList<JSONObject>();
    private ArrayList<JSONObject> mRedeemedArray = new ArrayList<JSONObject>();

    /**
     * Takes no arguments. The starting tab and the customer come from shared preferences instead.
     */
    public static CouponListFragment newInstance() {
        CouponListFragment fragment = new CouponListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences prefs = DataManager.getInstance(getActivity()).getPrefs();
        // Falls back to the collected tab when no tab was saved, for example on the first visit.
        mPageID = prefs.getInt("CouponPageID", PAGEID_COLLECTED);

        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_coupon_list, container, false);

        mMenuButton = (ImageButton)mRootView.findViewById(R.id.MenuButton);
        mQRCodeButton = (ImageButton)mRootView.findViewById(R.id.QRCodeButton);
        mCollectedButton = (Button)mRootView.findViewById(R.id.CollectedButton);
        mExhibitorOffersButton = (Button)mRootView.findViewById(R.id.ExhibitorOffersButton);
        mRedeemedButton = (Button)mRootView.findViewById(R.id.RedeemedButton);
        mChangePasswordButton = (Button)mRootView.findViewById(R.id.ChangePasswordButton);
        mLogoutButton = (Button)mRootView.findViewById(R.id.LogoutButton);
        mCouponRecyclerView = (RecyclerView)mRootView. findViewById(R.id.CouponRecyclerView);
        mNoCouponView = (LinearLayout)mRootView.findViewById(R.id.NoCouponView);
        mNoCouponTextView = (TextView)mRootView.findViewById(R.id.NoCouponTextView);

        // Creates the vertical layout manager for the coupon list.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerViewAdapter = new CouponRecyclerAdapter();
        // Fragment lifecycle calls onAttach before onCreateView, so the host callbacks are already
        // set when the adapter copies them.
        mRecyclerViewAdapter.setCallbacks(mCallbacks);
        mCouponRecyclerView.setAdapter(mRecyclerViewAdapter);
        mCouponRecyclerView.setLayoutManager(layoutManager);

        mMenuButton.setOnClickListener(this);
        mQRCodeButton.setOnClickListener(this);
        mCollectedButton.setOnClickListener(this);
        mExhibitorOffersButton.setOnClickListener(this);
        mRedeemedButton.setOnClickListener(this);
        mChangePasswordButton.setOnClickListener(this);
        mLogoutButton.setOnClickListener(this);

        // updateUI runs here so the tabs and the empty view are correct before any data arrives. A
        // new instance starts with three empty lists, so the empty view shows at first.
        initUI();
        updateUI();

        // Removes the saved tab right after reading it, so a later fresh visit opens on the
        // collected tab. The details button writes the key again before leaving this screen.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("CouponPageID");
        editor.apply();

        // Fetches the coupons every time the view is created, including when the user returns from
        // the details page.
        runLoadDataProcess();

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the callbacks fails here with a ClassCastException
            // that names the activity.
            mCallbacks = (DataManager.FragmentCallbacks)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera request code is handled. Any other code does nothing.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CAMERA: {
                // An empty grantResults array, which Android gives when the request is
                // interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    HashMap<String, String> params = new HashMap<>();
                    // The page is named by its string resource id written as a decimal string.
                    // Every navigation in this fragment uses this form.
                    params.put(Constant.PUSH_TO_PAGE_KEY, String.valueOf(R.string.menu_name_qrcodescanner));
                    mCallbacks.onFragmentCallback(params);
                } else {
                    PermissionHelper.handlePermissionDenial(this,
                            Manifest.permission.CAMERA,
                            getString(R.string.permission_denied_camera));
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before any button action. When no view has focus, there is no
        // window token and the call is skipped.
        InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

        if (v.getId() == R.id.MenuButton) {
            mCallbacks.onOpenDrawerCallback();
        } else if (v.getId() == R.id.QRCodeButton) {
            // There are three paths. If permission is already granted, the scanner opens at once.
            // If a rationale is needed, a dialog explains first and then asks. Otherwise the
            // request goes out directly. Both request paths finish in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                HashMap<String, String> params = new HashMap<>();
                params.put(Constant.PUSH_TO_PAGE_KEY, String.valueOf(R.string.menu_name_qrcodescanner));
                mCallbacks.onFragmentCallback(params);
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                PermissionHelper.showRationaleDialog(requireContext(),
                        getString(R.string.permission_rationale_camera),
                        () -> requestPermissions(new String[]{Manifest.permission.CAMERA},
                                PERMISSIONS_REQUEST_CAMERA));
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        PERMISSIONS_REQUEST_CAMERA);
            }
        } else if (v.getId() == R.id.CollectedButton) {
            mPageID = PAGEID_COLLECTED;
            // Scrolls back to the top so the new tab does not open at the old tab's scroll
            // position.
            mCouponRecyclerView.scrollToPosition(0);
            updateUI();
        } else if (v.getId() == R.id.ExhibitorOffersButton) {
            mPageID = PAGEID_EXHIBITOROFFERED;
            mCouponRecyclerView.scrollToPosition(0);
            updateUI();
        } else if (v.getId() == R.id.RedeemedButton) {
            mPageID = PAGEID_REDEEMED;
            mCouponRecyclerView.scrollToPosition(0);
            updateUI();
        } else if (v.getId() == R.id.ChangePasswordButton) {
            HashMap<String, String> params = new HashMap<>();
            params.put(Constant.PUSH_TO_PAGE_KEY, String.valueOf(R.string.menu_name_customer_changepassword));
            mCallbacks.onFragmentCallback(params);
        } else if (v.getId() == R.id.LogoutButton) {
            // The dialog cannot be dismissed from outside, so the user must pick Yes or No. Only
            // Yes runs runLogoutProcess.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.Logout)
                    .setMessage(R.string.AlertLogout)
                    .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            runLogoutProcess();
                        }
                    })
                    .setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Sends the stored customer id (an empty string if none is stored) and the language code. Only
     * a response with StatusCode 200 replaces the lists. Other responses dismiss the dialog and
     * leave the lists as they were.
     */
    private void runLoadDataProcess() {
        SharedPreferences prefs = DataManager.getInstance(getActivity()).getPrefs();
        // The dialog has an empty title and message and shows that a load is in progress until
        // either listener dismisses it.
        mProgressDialog = ProgressDialog.show(getActivity(), "", "");

        String customerID = prefs.getString("CustomerID", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("customer_id", customerID);
        params.put("lang_code", String.valueOf(DataManager.getInstance().getLangCode()));

        ConnectionManager.getInstance().post("/api/coupon.list.v2.php?", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mProgressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("Debug", "RESPONSE " + jsonObject);

                    // optInt returns 0 when StatusCode is missing, so a missing status is handled
                    // like any other status except 200.
                    if (jsonObject.optInt("StatusCode") == 200) {
                        // All three arrays are read before any list is cleared. If any key is
                        // missing, getJSONArray throws and the old lists stay whole.
                        JSONArray collectedArray = jsonObject.getJSONArray("CollectedCoupons");
                        JSONArray exhibitorOffersArray = jsonObject.getJSONArray("ExhibitorOffersCoupons");
                        JSONArray redeemedArray = jsonObject.getJSONArray("RedeemedCoupons");

                        mCollectedArray.clear();
                        for (int i = 0; i < collectedArray.length() ; i ++) {
                            JSONObject object = collectedArray.getJSONObject(i);
                            // Takes the yyyy-MM-dd prefix of the start date. A shorter value
                            // throws, and the catch below only logs it, so updateUI is skipped and
                            // the lists stay as far as they were rebuilt.
                            String startDate = object.getString("coupon_startdate").substring(0, 10);
                            // The string comparison works as a date comparison because zero-padded
                            // yyyy-MM-dd text sorts in date order. The test is strict, so a coupon
                            // that starts the day after the cutoff compares positive and is kept,
                            // while one that starts on the cutoff day compares 0 and is dropped.
                            if (startDate.compareToIgnoreCase("2026-01-01") > 0) {
                                mCollectedArray.add(object);
                            }
                        }

                        // Applies the same start-date filter to the exhibitor offers list.
                        mExhibitorOffersArray.clear();
                        for (int i = 0; i < exhibitorOffersArray.length() ; i ++) {
                            JSONObject object = exhibitorOffersArray.getJSONObject(i);
                            String startDate = object.getString("coupon_startdate").substring(0, 10);
                            if (startDate.compareToIgnoreCase("2026-01-01") > 0) {
                                mExhibitorOffersArray.add(object);
                            }
                        }

                        // Applies the same start-date filter to the redeemed list.
                        mRedeemedArray.clear();
                        for (int i = 0; i < redeemedArray.length() ; i ++) {
                            JSONObject object = redeemedArray.getJSONObject(i);
                            String startDate = object.getString("coupon_startdate").substring(0, 10);
                            if (startDate.compareToIgnoreCase("2026-01-01") > 0) {
                                mRedeemedArray.add(object);
                            }
                        }

                        // Refreshes once, after all three lists are rebuilt, so the current tab
                        // shows its new list.
                        updateUI();
                    }
                } catch (Exception ex) {
                    // A parse failure is only logged. The dialog was already dismissed at the top
                    // of the listener.
                    Log.d("Debug", ex.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                // After a network error this redraws whatever the lists already hold, which shows
                // the empty view if they are empty.
                updateUI();
            }
        });
    }

    /**
     * Logs out of LoginManager before the server call, so that logout happens even if the request
     * fails. CustomerID is removed only in the success listener.
     */
    private void runLogoutProcess() {
        LoginManager.getInstance().logOut();

        SharedPreferences prefs = DataManager.getInstance(getActivity()).getPrefs();
        String customerID = prefs.getString("CustomerID", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("customer_id", customerID);
        params.put("customer_push_type", "1");

        ConnectionManager.getInstance().post("/api/customer.logout.php?", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("Debug", "RESPONSE " + jsonObject);

                    // The local logout goes ahead whatever status the server returns
                    jsonObject.optInt("StatusCode");
                    // Removes only CustomerID. Other preferences such as the login type stay.
                    SharedPreferences prefs = DataManager.getInstance(getActivity()).getPrefs();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove("CustomerID");
                    editor.apply();

                    HashMap<String, String> params = new HashMap<>();
                    // Uses GO_TO_PAGE_KEY, while every other navigation in this fragment uses
                    // PUSH_TO_PAGE_KEY.
                    params.put(Constant.GO_TO_PAGE_KEY, String.valueOf(R.string.menu_name_customer_login));
                    mCallbacks.onFragmentCallback(params);
                } catch (Exception ex) {
                    // A body that is not JSON throws before the preferences are touched, so
                    // CustomerID stays stored and the screen does not change.
                    Log.d("Debug", ex.toString());
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored. The user stays on this screen and is still logged out of
            // LoginManager.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private void initUI() {
        // Loads the font from assets on each call and applies it only to the view with id
        // mainTitle.
        Typeface blackFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);

        Integer[] blackViewArray = {R.id.mainTitle};
        CommonUtil.getInstance().setTextFont(mRootView, blackViewArray, blackFont);
    }

    private void updateUI() {
        SharedPreferences prefs = DataManager.getInstance(getActivity()).getPrefs();
        // A missing login type reads as an empty string, which hides the change password button.
        String customerLoginType = prefs.getString("CustomerLoginType", "");

        mChangePasswordButton.setVisibility(customerLoginType.equalsIgnoreCase("0") ? View.VISIBLE : View.GONE);
        // The selected tab gets the highlight color and the other two get 0x00000000, which is
        // fully transparent.
        mCollectedButton.setBackgroundColor(mPageID == PAGEID_COLLECTED ? 0xFF174986 : 0x00000000);
        mExhibitorOffersButton.setBackgroundColor(mPageID == PAGEID_EXHIBITOROFFERED ? 0xFF174986 : 0x00000000);
        mRedeemedButton.setBackgroundColor(mPageID == PAGEID_REDEEMED ? 0xFF174986 : 0x00000000);

        // Exactly one branch matches each defined page id. An id outside them changes nothing, and
        // the adapter keeps its previous list.
        if (mPageID == PAGEID_COLLECTED) {
            mNoCouponTextView.setText(R.string.NoCouponCollected);
            mNoCouponView.setVisibility(mCollectedArray.size() > 0 ? View.GONE : View.VISIBLE);
            mRecyclerViewAdapter.setItems(mCollectedArray);
        } else if (mPageID == PAGEID_EXHIBITOROFFERED) {
            mNoCouponTextView.setText(R.string.NoCouponCollected);
            mNoCouponView.setVisibility(mExhibitorOffersArray.size() > 0 ? View.GONE : View.VISIBLE);
            mRecyclerViewAdapter.setItems(mExhibitorOffersArray);
        } else if (mPageID == PAGEID_REDEEMED) {
            mNoCouponTextView.setText(R.string.NoCouponRedeemed);
            mNoCouponView.setVisibility(mRedeemedArray.size() > 0 ? View.GONE : View.VISIBLE);
            mRecyclerViewAdapter.setItems(mRedeemedArray);
        }

        // Uses a full refresh because the adapter may now point at a different list object.
        mRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Binds one coupon per row from the list given to setItems. It keeps its own copy of the
     * callbacks, which setCallbacks sets once.
     */
    public class CouponRecyclerAdapter extends RecyclerView.Adapter<CouponViewHolder> {
        private ArrayList<JSONObject> mCouponArray = new ArrayList<JSONObject>();
        private DataManager.FragmentCallbacks mCallbacks;

        @Override
        public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_item, parent, false);
            return new CouponViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CouponViewHolder holder, int position) {
            try {
                // Formats today with the same pattern as the end-date prefix so the two strings
                // compare in date order. Locale.ENGLISH keeps the digits ASCII.
                String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
                JSONObject object = mCouponArray.get(position);
                String endDate = object.getString("coupon_enddate").substring(0,10);
                boolean isRedeemed = object.getInt("customer_coupon_status") == 1;
                // A coupon counts as expired only when its end date is before today. One that ends
                // today compares 0 and stays active.
                boolean isExpired = endDate.compareTo(todayDate) < 0;
                boolean isRead = object.getBoolean("coupon_is_read");
                String title, description, banner;

                // Reads the language through DataManager.getInstance() with no context. It
                // defaults to 0 when the key is missing.
                SharedPreferences prefs = DataManager.getInstance().getPrefs();
                int selectedLangCode = prefs.getInt(Constant.LANG_CODE_KEY, 0);
                // Codes 0, 1 and 2 choose the lang1, lang2 and lang3 fields and the matching
                // unread badge. Any other code uses the lang1 fields and badge, the same as 0.
                if (selectedLangCode == 0) {
                    title = object.getString("coupon_title_lang1");
                    description = object.getString("coupon_description_lang1");
                    banner = String.format("%s/uploaded_files/coupon/%s/%s",
                            "https://coupon-host.example",
                            object.getString("coupon_id"),
                            object.getString("coupon_filename_lang1"));
                    holder.statusImageView.setImageResource(R.mipmap.icon_new_en);
                } else if (selectedLangCode == 1) {
                    title = object.getString("coupon_title_lang2");
                    description = object.getString("coupon_description_lang2");
                    banner = String.format("%s/uploaded_files/coupon/%s/%s",
                            "https://coupon-host.example",
                            object.getString("coupon_id"),
                            object.getString("coupon_filename_lang2"));
                    holder.statusImageView.setImageResource(R.mipmap.icon_new_tc);
                } else if (selectedLangCode == 2) {
                    title = object.getString("coupon_title_lang3");
                    description = object.getString("coupon_description_lang3");
                    banner = String.format("%s/uploaded_files/coupon/%s/%s",
                            "https://coupon-host.example",
                            object.getString("coupon_id"),
                            object.getString("coupon_filename_lang3"));
                    holder.statusImageView.setImageResource(R.mipmap.icon_new_sc);
                } else {
                    title = object.getString("coupon_title_lang1");
                    description = object.getString("coupon_description_lang1");
                    banner = String.format("%s/uploaded_files/coupon/%s/%s",
                            "https://coupon-host.example",
                            object.getString("coupon_id"),
                            object.getString("coupon_filename_lang1"));
                    holder.statusImageView.setImageResource(R.mipmap.icon_new_en);
                }

                // Changes any http scheme to https, then encodes the whole address with CommonUtil
                // before Picasso loads it.
                banner = CommonUtil.getInstance().encodeURL(banner.replace("http://", "https://"));
                Log.d("Debug", "BANNER " + banner);

                holder.itemView.setTag(position);
                holder.titleTextView.setText(title);
                holder.descriptionTextView.setText(description);
                holder.endDateTextView.setText(String.format("%s: %s", CouponListFragment.this.getResources().getString(R.string.ExpiryDate), endDate));
                // Clears the banner because holders are reused. Otherwise the previous row's image
                // would show until the new one loads.
                holder.bannerImageView.setImageBitmap(null);
                // Checks redeemed first, so a coupon that is both redeemed and expired shows the
                // redeemed overlay. Both states dim the row to 0.2 alpha.
                if (isRedeemed) {
                    holder.containerView.setAlpha(0.2f);
                    holder.overlayImageView.setImageResource(R.mipmap.redeemed);
                    holder.overlayTextView.setText(R.string.Redeemed);
                    holder.overlayView.setVisibility(View.VISIBLE);
                } else if (isExpired) {
                    holder.containerView.setAlpha(0.2f);
                    holder.overlayImageView.setImageResource(R.mipmap.attention);
                    holder.overlayTextView.setText(R.string.Expired);
                    holder.overlayView.setVisibility(View.VISIBLE);
                } else {
                    // Resets every overlay field because a reused holder may still show a redeemed
                    // or expired state from an earlier row.
                    holder.containerView.setAlpha(1.0f);
                    holder.overlayImageView.setImageBitmap(null);
                    holder.overlayTextView.setText("");
                    holder.overlayView.setVisibility(View.GONE);
                }
                // Shows the language badge only on unread coupons.
                holder.statusImageView.setVisibility(isRead ? View.GONE : View.VISIBLE);

                // A new listener is set on each bind so that it refers to this row's JSON object,
                // not to one from an earlier bind.
                holder.detailsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences prefs = DataManager.getInstance(getActivity()).getPrefs();
                        SharedPreferences.Editor editor = prefs.edit();
                        // Saves the current tab so that onCreateView reopens the same tab when the
                        // user comes back from the details page.
                        editor.putInt("CouponPageID", mPageID);
                        editor.apply();

                        HashMap<String, String> params = new HashMap<>();
                        params.put(Constant.PUSH_TO_PAGE_KEY, String.valueOf(R.string.menu_name_coupon_detail));
                        // Sends the whole coupon as JSON text, so the details page gets every
                        // field.
                        params.put(Constant.COUPON_OBJECT_KEY, object.toString());
                        // Uses the adapter's own mCallbacks field, which hides the fragment field
                        // of the same name.
                        mCallbacks.onFragmentCallback(params);
                    }
                });

                // Picasso loads the banner in the background and puts it into the row when it is
                // ready.
                Picasso.with(getActivity()).load(banner).into(holder.bannerImageView);
            } catch (Exception ex) {
                // A missing or wrongly typed field stops binding at that point. The error is only
                // logged, and the row keeps whatever was already set.
                Log.d("Debug", ex.toString());
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Every row has the same layout, so one fixed view type is enough.
            return 1;
        }

        @Override
        public int getItemCount() {
            return mCouponArray.size();
        }

        /**
         * Keeps the given list itself and does not refresh. The caller must call
         * notifyDataSetChanged, as updateUI does.
         */
        public void setItems(ArrayList<JSONObject> couponArray) {
            mCouponArray = couponArray;
        }

        public DataManager.FragmentCallbacks getCallbacks() {
            return mCallbacks;
        }

        public void setCallbacks(DataManager.FragmentCallbacks mCallbacks) {
            this.mCallbacks = mCallbacks;
        }
    }

    /**
     * Static, so it holds no reference to the fragment. Each view is looked up once per inflated
     * row rather than on every bind.
     */
    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout containerView;
        public TextView titleTextView;
        public TextView descriptionTextView;
        public TextView endDateTextView;
        public ImageView bannerImageView;
        public Button detailsButton;
        public RelativeLayout overlayView;
        public ImageView overlayImageView;
        public TextView overlayTextView;
        public ImageView statusImageView;

        public CouponViewHolder(View itemView) {
            super(itemView);
            containerView = (LinearLayout)itemView.findViewById(R.id.ContainerView);
            titleTextView = (TextView)itemView.findViewById(R.id.TitleTextView);
            descriptionTextView = (TextView)itemView.findViewById(R.id.DescriptionTextView);
            endDateTextView = (TextView)itemView.findViewById(R.id.EndDateTextView);
            bannerImageView = (ImageView)itemView.findViewById(R.id.BannerImageView);
            detailsButton = (Button)itemView.findViewById(R.id.DetailsButton);
            overlayView = (RelativeLayout)itemView.findViewById(R.id.OverlayView);
            overlayImageView = (ImageView)itemView.findViewById(R.id.OverlayImageView);
            overlayTextView = (TextView)itemView.findViewById(R.id.OverlayTextView);
            statusImageView = (ImageView)itemView.findViewById(R.id.StatusImageView);
        }
    }
}
