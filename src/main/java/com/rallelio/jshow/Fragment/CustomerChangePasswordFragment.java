/*
 * Lets a customer change their password. The change button's handler checks that the current, new
 * and confirmation fields are filled and that the new and confirmation values match. It then posts
 * the stored customer ID and both passwords to the change-password endpoint while a progress
 * dialog covers the screen. The response handler reads a numeric status code: 200 shows a success
 * alert whose OK button asks the host activity to open the coupon list, and any other code shows
 * an incorrect-password alert. Navigation goes through the host's FragmentCallbacks, which is
 * captured in onAttach and cleared in onDetach.
 */
package com.rallelio.jshow.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.ConnectionManager;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Both buttons share one click handler, which tells them apart by view ID.
 */
public class CustomerChangePasswordFragment extends Fragment implements View.OnClickListener {

    private View                        mRootView;
    /**
     * Holds the host activity, cast in onAttach and null again after onDetach. Navigation requests
     * go through it as a map keyed by Constant.GO_TO_PAGE_KEY.
     */
    private DataManager.FragmentCallbacks mCallbacks;

    private ImageButton                 mBackButton;
    private EditText                    mCurrentPasswordEditText;
    private EditText                    mNewlyPasswordEditText;
    private EditText                    mConfirmPasswordEditText;
    private Button                      mChangeButton;

    /**
     * Replaced on each submission and dismissed by whichever Volley listener fires for that
     * request.
     */
    private ProgressDialog              mProgressDialog;

    /**
     * Passes no arguments, so no Bundle is set; the public no-argument constructor lets the system
     * recreate the fragment.
     */
    public static CustomerChangePasswordFragment newInstance() {

        CustomerChangePasswordFragment fragment;
        fragment = new CustomerChangePasswordFragment();
        return fragment;
    }

    public CustomerChangePasswordFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The fragment manager attaches the view itself, so attachToRoot is false; passing the
        // container still lets layout parameters resolve.
        mRootView = inflater.inflate(R.layout.fragment_customer_changepassword, container, false);
        mBackButton = mRootView.findViewById(R.id.BackButton);
        mCurrentPasswordEditText = mRootView.findViewById(R.id.CurrentPasswordEditText);
        mNewlyPasswordEditText = mRootView.findViewById(R.id.NewlyPasswordEditText);
        mConfirmPasswordEditText = mRootView.findViewById(R.id.ConfirmPasswordEditText);
        mChangeButton = mRootView.findViewById(R.id.ChangeButton);

        // events
        mBackButton.setOnClickListener(this);
        mChangeButton.setOnClickListener(this);

        // Runs after inflation because it looks up the title inside mRootView.
        initUI();

        updateUI();

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        try {

            // Fails as soon as the fragment is added if the host does not implement the callbacks
            // interface, rather than later at the first navigation.
            mCallbacks = (DataManager.FragmentCallbacks) activity;
        }
        catch (ClassCastException e) {

            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {

        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onClick(View v) {

        Activity LocalActivity = getActivity();

        // Hides the keyboard before any alert or page change, for either button.
        InputMethodManager Ims = (InputMethodManager) LocalActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // There may be no focused view, and then there is no window token to pass.
        if(LocalActivity.getCurrentFocus() != null)
            Ims.hideSoftInputFromWindow(LocalActivity.getCurrentFocus().getWindowToken(), 0);

        if(v.getId() == R.id.BackButton) {
            HashMap<String, String> hash = new HashMap<>();
            // Sends the string-resource ID as a decimal string, not the resolved menu text.
            hash.put(Constant.GO_TO_PAGE_KEY, String.valueOf(R.string.menu_name_coupon_list));
            mCallbacks.onFragmentCallback(hash);
        }
        else if(v.getId() == R.id.ChangeButton) {
            String currentPassword = mCurrentPasswordEditText.getText().toString();
            String newPassword = mNewlyPasswordEditText.getText().toString();
            String confirmPassword = mConfirmPasswordEditText.getText().toString();

            // The checks run in order and stop at the first failure, so only one alert appears.
            // For example, an empty current password together with mismatched new values reports
            // only the empty field. Text is not trimmed, so a single space counts as filled.
            if(currentPassword.isEmpty())
            {
                // The Retry handler does nothing; pressing the button closes the dialog and leaves
                // the typed values in place.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.ChangePassword).setMessage(R.string.ErrorCurrentPasswordCannotEmpty).setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // Without this, back or an outside tap could close the alert; the user must press
                // Retry.
                builder.setCancelable(false);
                builder.show();
                return;
            }

            if(newPassword.isEmpty())
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.ChangePassword).setMessage(R.string.ErrorNewPasswordCannotEmpty).setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setCancelable(false);
                builder.show();
                return;
            }

            if(confirmPassword.isEmpty())
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.ChangePassword).setMessage(R.string.ErrorConfirmPasswordCannotEmpty).setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setCancelable(false);
                builder.show();
                return;
            }

            // An exact, case-sensitive comparison, so "abc" and "ABC" do not match.
            if(!newPassword.equals(confirmPassword)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.ChangePassword).setMessage(R.string.ErrorPasswordNotMatched).setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setCancelable(false);
                builder.show();
                return;
            }
            runChangePasswordProcess(currentPassword, newPassword);
        }
    }

    /**
     * Returns as soon as the request is queued; the outcome is handled only in the two listeners
     * below.
     */
    private void runChangePasswordProcess(String currentPassword, String newPassword)
    {
        // show progress dialog
        mProgressDialog = ProgressDialog.show(getActivity(), "", "");

        // get login id
        String LoginID = DataManager.getInstance(getActivity()).getPrefs().getString("CustomerID", "");
        // If no "CustomerID" is stored, the lookup above falls back to an empty string and that is
        // what gets sent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("customer_id", LoginID );
        params.put("customer_password", currentPassword );
        params.put("customer_new_password", newPassword );

        ConnectionManager.getInstance().post("/api/customer.changepassword.php?", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed before the activity check, so the dialog is closed even when the page
                // has been left.
                mProgressDialog.dismiss();
                // Nothing more to show once the page has been left.
                if (getActivity() == null) {
                    return;
                }

                try {

                    // convert string to json object
                    JSONObject respObj = new JSONObject(response);

                    Log.d("Debug", "RESPONSE " + respObj);

                    // optInt yields 0 when the key is missing or not numeric. A reply of {}
                    // therefore takes the incorrect-password branch.
                    int StatusCode = respObj.optInt("StatusCode");
                    if(StatusCode == 200) {
                        // Navigation waits until the user presses OK; cancelling is disabled, so
                        // that press is the only way out.
                        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerChangePasswordFragment.this.getActivity()).setTitle(R.string.ChangePassword).setMessage(R.string.MsgChangePasswordSuccess).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                HashMap<String, String> hash = new HashMap<>();
                                hash.put(Constant.GO_TO_PAGE_KEY, String.valueOf(R.string.menu_name_coupon_list));
                                mCallbacks.onFragmentCallback(hash);
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                    else {

                        // Every status other than 200 is reported as a wrong current password.
                        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerChangePasswordFragment.this.getActivity()).setTitle(R.string.ChangePassword).setMessage(R.string.ErrorPasswordNotCorrect).setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                }
                catch (Exception ex) {

                    // A reply that is not JSON, such as an HTML error page, ends here and shows
                    // the generic error alert.
                    Log.d("Debug", ex.toString());

                    mProgressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(CustomerChangePasswordFragment.this.getActivity()).setTitle(R.string.ChangePassword).setMessage(R.string.Error).setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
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
            public void onErrorResponse(VolleyError error)
            {
                // Reached on connection failures, timeouts and HTTP error statuses; the user sees
                // the same generic error as for a reply that could not be parsed.
                mProgressDialog.dismiss();
                // Nothing more to show once the page has been left.
                if (getActivity() == null) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(CustomerChangePasswordFragment.this.getActivity()).setTitle(R.string.ChangePassword).setMessage(R.string.Error).setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setCancelable(false);
                builder.show();
            }

        });
    }

    private void initUI() {

        // Loads the font from assets on each call; the path comes from Constant.FONT_BLACK.
        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        // Only the title view gets the bold font.
        Integer[] ids ={R.id.mainTitle };
        CommonUtil.getInstance().setTextFont(mRootView, ids, fontBold);

    }

    private void updateUI() {


    }

}
