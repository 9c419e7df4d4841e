/*
 * Runs the customer login screen, which takes an email and password or a Facebook profile and
 * posts them to the login endpoint through ConnectionManager. If the server answers with
 * StatusCode 200, the returned customer ID and login type go into shared preferences and the host
 * activity is asked to open the home page. The host activity must implement
 * DataManager.FragmentCallbacks, because onAttach throws otherwise; the drawer button and the page
 * changes all go through that interface. A Facebook login result comes back through
 * onActivityResult, which hands it to the CallbackManager created in onCreateView. An intro
 * overlay with a pager of language-specific images stays visible until its close button stores the
 * IntroIsShown flag.
 */
package com.rallelio.jshow.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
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
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.ConnectionManager;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.R;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One onClick handles all five plain buttons by checking the clicked view's id. The Facebook
 * button reports through its own registered callback instead.
 */
public class CustomerLoginFragment extends Fragment implements View.OnClickListener {

    private ImageButton mMenuButton;

    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private LoginButton mFacebookButton;
    private Button mLoginButton;
    private Button mForgetPasswordButton;
    private Button mSignUpButton;

    private RelativeLayout mIntroView;
    private ViewPager mIntroViewPager;
    private IntroViewPagerAdapter mIntroViewPagerAdapter;
    private ImageButton mIntroCloseButton;

    private ProgressDialog mProgressDialog;
    private View mRootView;

    /**
     * These codes are sent as customer_login_type: 0 for the email form and 1 for a Facebook
     * profile.
     */
    private final int CUSTOMER_LOGIN_TYPE_EMAIL = 0;
    private final int CUSTOMER_LOGIN_TYPE_FACEBOOK = 1;

    public static CustomerLoginFragment newInstance() {
        return new CustomerLoginFragment();
    }

    public CustomerLoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_customer_login, container, false);

        mMenuButton = mRootView.findViewById(R.id.MenuButton);

        mEmailEditText = mRootView.findViewById(R.id.EmailEditText);
        mPasswordEditText = mRootView.findViewById(R.id.PasswordEditText);
        mFacebookButton = mRootView.findViewById(R.id.FacebookButton);

        mLoginButton = mRootView.findViewById(R.id.LoginButton);
        mForgetPasswordButton = mRootView.findViewById(R.id.ForgetPasswordButton);
        mSignUpButton = mRootView.findViewById(R.id.SignUpButton);

        mIntroView = mRootView.findViewById(R.id.IntroView);
        mIntroViewPager = mRootView.findViewById(R.id.IntroViewPager);
        mIntroCloseButton = mRootView.findViewById(R.id.IntroCloseButton);

        mMenuButton.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mForgetPasswordButton.setOnClickListener(this);
        mSignUpButton.setOnClickListener(this);
        mIntroCloseButton.setOnClickListener(this);

        // The manager has to exist before registerCallback below, and onActivityResult forwards
        // login results to it. Without that forwarding, onSuccess, onCancel and onError never
        // fire.
        mCallbackManager = CallbackManager.Factory.create();
        // If the user declines the email permission, the profile has no email field and optString
        // later yields an empty string.
        mFacebookButton.setPermissions(Arrays.asList("email", "public_profile"));
        mFacebookButton.setFragment(this);
        // Uses the installed Facebook app when one is present and falls back to the web login
        // dialog otherwise.
        mFacebookButton.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        mFacebookButton.registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // Asks the Graph API for the logged-in user's own profile, using the token
                        // from the login. The callback runs once that asynchronous request
                        // completes.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {

                                        // A failed profile request gives no object, and there is
                                        // nothing to log in with.
                                        if (object == null) {
                                            return;
                                        }
                                        Log.d("DEBUG", "FB " + object.toString());

                                        // Get JSON objects
                                        String facebookUserID = object.optString("id");
                                        String email = object.optString("email");
                                        String username = object.optString("name");

                                        // A Facebook login sends an empty password and fills in
                                        // the name and Facebook ID, which the email path leaves
                                        // empty.
                                        runLoginProcess(CUSTOMER_LOGIN_TYPE_FACEBOOK, email, "", username, facebookUserID);
                                    }
                                });

                        Bundle parameters = new Bundle();
                        // Limits the response to these fields. locale is requested but never read
                        // in the callback.
                        parameters.putString("fields", "id,name,email,locale");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Log.w("CustomerLogin", "Facebook login cancelled");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e("CustomerLogin", "Facebook login error", exception);

                        // The login result can arrive after the fragment has left its activity,
                        // and the dialog builder needs a live activity.
                        if (getActivity() == null) {
                            return;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.Login)
                                .setMessage(R.string.Error)
                                .setNegativeButton(R.string.Retry, null);

                        builder.setCancelable(true);
                        builder.show();
                    }
                });

        // The adapter keeps the activity only to get a LayoutInflater for its pages.
        mIntroViewPagerAdapter = new IntroViewPagerAdapter(getActivity());
        mIntroViewPager.setAdapter(mIntroViewPagerAdapter);

        initUI();
        // Shows or hides the intro overlay from the stored flag, so a user who closed it before
        // does not see it again.
        updateUI();

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the callbacks fails here at attach time rather than
            // at the first click.
            mCallbacks = (DataManager.FragmentCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    CallbackManager mCallbackManager;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // setFragment(this) sends the Facebook login activity result to this fragment, and this
        // call passes it on to the SDK.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private DataManager.FragmentCallbacks mCallbacks;
    @Override
    public void onClick(View v) {

        // Hides the soft keyboard before handling any click. getCurrentFocus is null when no view
        // has focus, so the token is only read when it exists.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        if (v.getId() == R.id.MenuButton) {
            mCallbacks.onOpenDrawerCallback();
        }
        else if (v.getId() == R.id.LoginButton) {
            String email =  mEmailEditText.getText().toString();
            String password = mPasswordEditText.getText().toString();

            // Checks run in this order: empty email, email without '@', then empty password, and
            // the first failure shows its dialog and returns. For example, "abc" with a password
            // fails the '@' check and never reaches the password check.
            if (email.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.Login)
                        .setMessage(R.string.ErrorEmailCannotEmpty)
                        .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                            // The empty listener means Retry only closes the dialog.
                            // setCancelable(false) makes Retry the only way to dismiss it.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                builder.setCancelable(false);
                builder.show();
                return;
            }

            if (!email.contains("@")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.Login)
                        .setMessage(R.string.ErrorEmailFormatWrong)
                        .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                builder.setCancelable(false);
                builder.show();
                return;
            }

            if (password.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.Login)
                        .setMessage(R.string.ErrorPasswordCannotEmpty)
                        .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                builder.setCancelable(false);
                builder.show();
                return;
            }

            runLoginProcess(CUSTOMER_LOGIN_TYPE_EMAIL, email, password);
        }
        else if (v.getId() == R.id.ForgetPasswordButton) {

            HashMap<String, String> data = new HashMap<>();
            // The page is identified by its string resource id, sent as a decimal string because
            // the map holds only strings.
            data.put(Constant.PUSH_TO_PAGE_KEY, "" + R.string.menu_name_customer_forgetpassword);
            mCallbacks.onFragmentCallback(data);
        }
        else if (v.getId() == R.id.SignUpButton) {

            HashMap<String, String> data = new HashMap<>();
            data.put(Constant.PUSH_TO_PAGE_KEY, "" + R.string.menu_name_customer_signup);
            mCallbacks.onFragmentCallback(data);
        }
        else if (v.getId() == R.id.IntroCloseButton) {
            // Persisting the flag keeps the overlay hidden here and in every later onCreateView.
            // updateUI then hides it right away.
            SharedPreferences.Editor editor = DataManager.getInstance(getActivity()).getPrefs().edit();
            editor.putBoolean("IntroIsShown", true);
            editor.apply();

            updateUI();
        }
    }

    /**
     * Email logins have no name or Facebook ID, so this overload passes empty strings for both.
     */
    private void runLoginProcess(int iCustomerLoginType, String sEmail, String sPassword) {
        runLoginProcess(iCustomerLoginType, sEmail, sPassword, "", "");
    }

    private void runLoginProcess(int iCustomerLoginType, String sEmail, String sPassword, String sCustomerName, String sCustomerFacebookID) {
        // The dialog has an empty title and message. It is dismissed in both the response listener
        // and the error listener.
        mProgressDialog = ProgressDialog.show(getActivity(), "", "");

        SharedPreferences prefs = DataManager.getInstance(getActivity()).getPrefs();
        // The language defaults to 0 and the push token to an empty string when they have not been
        // stored yet.
        int iLangCode = prefs.getInt(Constant.LANG_CODE_KEY, 0);
        String sPushToken = prefs.getString(Constant.PUSH_TOKEN_KEY, "");

        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("customer_login_type", String.valueOf(iCustomerLoginType));
            params.put("customer_facebook_id", sCustomerFacebookID);
            // Only the name is URL-encoded, so "Jo Lee" is sent as "Jo+Lee". URLEncoder.encode
            // declares a checked exception, which is why this block is wrapped in a try.
            params.put("customer_name", URLEncoder.encode(sCustomerName, "UTF-8"));
            params.put("customer_lang", String.valueOf(iLangCode));
            params.put("customer_email", sEmail);
            params.put("customer_password", sPassword);
            // Push type is always sent as "1".
            params.put("customer_push_type", "1");
            params.put("customer_push_token", sPushToken);

            ConnectionManager.getInstance().post("/api/customer.login.php?", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String responseString) {
                    // The dialog is dismissed before the activity check, so it does not stay on
                    // screen even when the page has been left.
                    mProgressDialog.dismiss();
                    // Nothing more to show once the page has been left.
                    if (getActivity() == null) {
                        return;
                    }

                    try {
                        JSONObject response = new JSONObject(responseString);
                        Log.d("Debug", "RESPONSE " + response);

                        // optInt returns 0 when StatusCode is absent or not numeric, so such a
                        // response takes the failure branch.
                        if (response.optInt("StatusCode") == 200) {
                            JSONObject jsonCustomerObj = response.optJSONObject("Customer");
                            // If the response has no Customer object, jsonCustomerObj is null. The
                            // call then throws, and the catch below shows the generic error.
                            String sCustomerID = jsonCustomerObj.optString("customer_id");
                            String sCustomerLoginType = jsonCustomerObj.optString("customer_login_type");

                            // The ID and login type are stored exactly as the server returned
                            // them, read with optString.
                            SharedPreferences.Editor editor = DataManager.getInstance(getActivity()).getPrefs().edit();
                            editor.putString("CustomerID", sCustomerID);
                            editor.putString("CustomerLoginType", sCustomerLoginType);
                            editor.apply();

                            HashMap<String, String> data = new HashMap<>();
                            // A successful login uses GO_TO_PAGE_KEY, while the forget password
                            // and sign up buttons use PUSH_TO_PAGE_KEY.
                            data.put(Constant.GO_TO_PAGE_KEY, "" + R.string.menu_name_home);
                            mCallbacks.onFragmentCallback(data);
                        }
                        else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.Login)
                                    .setMessage(R.string.ErrorLoginFailure)
                                    .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });

                            builder.setCancelable(false);
                            builder.show();
                        }
                    } catch (Exception e) {
                        // This catch covers a body that is not valid JSON and any failure while
                        // reading it, and it shows the generic error instead of the login failure
                        // message.
                        Log.d("Debug", e.toString());

                        mProgressDialog.dismiss();

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.Login)
                                .setMessage(R.string.Error)
                                .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });

                        builder.setCancelable(false);
                        builder.show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mProgressDialog.dismiss();
                    // Nothing more to show once the page has been left.
                    if (getActivity() == null) {
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.Login)
                            .setMessage(R.string.Error)
                            .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    builder.setCancelable(false);
                    builder.show();
                }
            });

        } catch (final Exception ex){

        }
    }

    private void initUI() {
        // The font comes from the app assets and is applied only to the view with id mainTitle.
        Typeface blackFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        Integer[] ids={R.id.mainTitle};
        CommonUtil.getInstance().setTextFont(mRootView, ids, blackFont);

        // To paint underline for the forget password and sign up buttons
        mForgetPasswordButton.setPaintFlags(mForgetPasswordButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mSignUpButton.setPaintFlags(mSignUpButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void updateUI() {
        SharedPreferences prefs = DataManager.getInstance(getActivity()).getPrefs();
        // The flag defaults to false, so the intro overlay appears on first run until the close
        // button sets it.
        boolean bIntroIsShown = prefs.getBoolean("IntroIsShown", false);

        mIntroView.setVisibility(bIntroIsShown ? View.GONE : View.VISIBLE);
    }

    private class IntroViewPagerAdapter extends PagerAdapter {
        /**
         * The three arrays run in parallel and are indexed by pager position. Each holds three
         * images, so positions 0 to 2 are valid.
         */
        private final int[] INTRO_EN = {
                R.mipmap.coupon_intro_1_en,
                R.mipmap.coupon_intro_2_en,
                R.mipmap.coupon_intro_3_en
        };

        private final int[] INTRO_TC = {
                R.mipmap.coupon_intro_1_tc,
                R.mipmap.coupon_intro_2_tc,
                R.mipmap.coupon_intro_3_tc
        };

        private final int[] INTRO_SC = {
                R.mipmap.coupon_intro_1_sc,
                R.mipmap.coupon_intro_2_sc,
                R.mipmap.coupon_intro_3_sc
        };

        Context mContext;
        LayoutInflater mLayoutInflater;

        public IntroViewPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The language is read again on each call: 0 means EN, 1 TC, 2 SC, and any other code
            // falls back to EN. Every array has three entries, so the count is 3 whichever branch
            // runs.
            int iLangCode = DataManager.getInstance().getPrefs().getInt(Constant.LANG_CODE_KEY, 0);
            if (iLangCode == 0) {
                return INTRO_EN.length;
            }
            else if (iLangCode == 1) {
                return INTRO_TC.length;
            }
            else if (iLangCode == 2) {
                return INTRO_SC.length;
            }

            return INTRO_EN.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough. The cast requires the root of image_item to be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.image_item, container, false);

            // The same language choice as getCount picks the image array. position stays within 0
            // to 2 because getCount reports 3.
            int iLangCode = DataManager.getInstance().getPrefs().getInt(Constant.LANG_CODE_KEY, 0);
            if (iLangCode == 0) {
                ((ImageView) itemView.findViewById(R.id.ImageView)).setImageResource(INTRO_EN[position]);
            }
            else if (iLangCode == 1) {
                ((ImageView) itemView.findViewById(R.id.ImageView)).setImageResource(INTRO_TC[position]);
            }
            else if (iLangCode == 2) {
                ((ImageView) itemView.findViewById(R.id.ImageView)).setImageResource(INTRO_SC[position]);
            }
            else {
                ((ImageView) itemView.findViewById(R.id.ImageView)).setImageResource(INTRO_EN[position]);
            }

            // PagerAdapter expects instantiateItem to add the page to the container itself.
            // destroyItem removes that same view when the pager drops the page.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }
}
