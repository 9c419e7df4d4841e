/*
 * Lets a customer request a password reset by email. The submit handler checks only that the email
 * field is not empty, then posts the email and the app's language code to the forget-password
 * endpoint while a progress dialog covers the screen. A status code of 200 shows a success alert
 * whose OK button returns to the customer login page. Other codes show an email-not-registered
 * alert, and a reply that cannot be parsed or a network failure shows a generic error. Both the
 * back button and the success path navigate through the host's FragmentCallbacks, held only
 * between onAttach and onDetach.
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

public class CustomerForgetPasswordFragment extends Fragment implements View.OnClickListener {

    private View                        mRootView;
    /**
     * Set in onAttach and null after onDetach; it carries navigation requests keyed by
     * Constant.GO_TO_PAGE_KEY.
     */
    private DataManager.FragmentCallbacks mCallbacks;

    private ImageButton                 mBackButton;
    private EditText                    mEmailEditText;
    private Button                      mSubmitButton;

    /**
     * Replaced on each submission and dismissed by whichever Volley listener fires for that
     * request.
     */
    private ProgressDialog              mProgressDialog;

    public static CustomerForgetPasswordFragment newInstance() {

        CustomerForgetPasswordFragment fragment;
        fragment = new CustomerForgetPasswordFragment();
        return fragment;
    }

    public CustomerForgetPasswordFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        mRootView = inflater.inflate(R.layout.fragment_customer_forgetpassword, container, false);
        mBackButton = mRootView.findViewById(R.id.BackButton);
        mEmailEditText = mRootView.findViewById(R.id.EmailEditText);
        mSubmitButton = mRootView.findViewById(R.id.SubmitButton);

        // events
        mBackButton.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);

        initUI();

        updateUI();

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        try {

            // Fails as soon as the fragment is added if the host does not implement the callbacks
            // interface.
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

        // Hides the keyboard before any alert or page change, but only when some view holds focus
        // and so has a window token.
        InputMethodManager Ims = (InputMethodManager) LocalActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(LocalActivity.getCurrentFocus() != null)
            Ims.hideSoftInputFromWindow(LocalActivity.getCurrentFocus().getWindowToken(), 0);

        if(v.getId() == R.id.BackButton) {
            HashMap<String, String> hash = new HashMap<>();
            // The target page is the string-resource ID as a decimal string, the same value the
            // success path sends.
            hash.put(Constant.GO_TO_PAGE_KEY, String.valueOf(R.string.menu_name_customer_login));
            mCallbacks.onFragmentCallback(hash);
        }
        else if(v.getId() == R.id.SubmitButton) {
            String email = mEmailEditText.getText().toString();
            // Only emptiness is checked, with no trimming or format check, so " " or "abc" reaches
            // the server.
            if(email.isEmpty())
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.ForgetPassword).setMessage(R.string.ErrorEmailCannotEmpty).setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // The alert can only be closed with Retry, which keeps the typed email for
                // editing.
                builder.setCancelable(false);
                builder.show();
                return;
            }
            runForgetPasswordProcess(email);
        }
    }

    /**
     * Returns once the request is queued; results arrive in the listeners below.
     */
    private void runForgetPasswordProcess(String email)
    {
        // show progress dialog
        mProgressDialog = ProgressDialog.show(getActivity(), "", "");

        Map<String, String> params = new HashMap<String, String>();
        params.put("customer_email", email );
        // String.valueOf turns the language code into its text form for the form body.
        params.put("lang_code", String.valueOf(DataManager.getInstance().getLangCode()));

        ConnectionManager.getInstance().post("/api/customer.forgetpassword.php?", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed before the activity check so the dialog closes even after the page has
                // been left.
                mProgressDialog.dismiss();
                // Nothing more to show once the page has been left.
                if (getActivity() == null) {
                    return;
                }

                try {

                    // convert string to json object
                    JSONObject respObj = new JSONObject(response);

                    Log.d("Debug", "RESPONSE " + respObj);

                    // optInt yields 0 for a missing or non-numeric StatusCode, so such a reply is
                    // treated as an unregistered email.
                    int StatusCode = respObj.optInt("StatusCode");
                    if(StatusCode == 200) {
                        // The return to login waits until the user presses OK.
                        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerForgetPasswordFragment.this.getActivity()).setTitle(R.string.ForgetPassword).setMessage(R.string.MsgForgetPasswordSuccess).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                HashMap<String, String> hash = new HashMap<>();
                                hash.put(Constant.GO_TO_PAGE_KEY, String.valueOf(R.string.menu_name_customer_login));
                                mCallbacks.onFragmentCallback(hash);
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                    else {

                        // Every status other than 200 is reported as an unregistered email.
                        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerForgetPasswordFragment.this.getActivity()).setTitle(R.string.ForgetPassword).setMessage(R.string.ErrorEmailNotRegistered).setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                }
                catch (Exception ex) {

                    // A reply that is not JSON ends here and shows the generic error alert.
                    Log.d("Debug", ex.toString());

                    mProgressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(CustomerForgetPasswordFragment.this.getActivity()).setTitle(R.string.ForgetPassword).setMessage(R.string.Error).setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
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
                // Reached on connection failures, timeouts and HTTP error statuses.
                mProgressDialog.dismiss();
                // Nothing more to show once the page has been left.
                if (getActivity() == null) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(CustomerForgetPasswordFragment.this.getActivity()).setTitle(R.string.ForgetPassword).setMessage(R.string.Error).setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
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

        // Loads the font from assets each time the view is created; the path comes from
        // Constant.FONT_BLACK.
        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        // Only the title view receives the bold font.
        Integer[] ids ={R.id.mainTitle };
        CommonUtil.getInstance().setTextFont(mRootView, ids, fontBold);

    }

    private void updateUI() {


    }

}
