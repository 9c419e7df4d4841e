/*
 * Customer sign-up page: it reads the email, password and confirmation fields, checks them on the
 * device, and posts them with the current language code to the sign-up endpoint through the shared
 * ConnectionManager. The host activity must implement DataManager.FragmentCallbacks, and it is
 * told which page to show next by a map holding GO_TO_PAGE_KEY and the login page's string
 * resource id. The back button and a successful sign-up both send that same request. A progress
 * dialog covers the network call, and each reply, success or failure, ends in a non-cancelable
 * dialog. onCreateView wires the listeners and builds the agreement text with its links.
 */
package com.rallelio.jshow.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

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
 * The fragment is its own click listener for both buttons, and onClick tells them apart by view
 * id.
 */
public class CustomerSignUpFragment extends Fragment implements View.OnClickListener {
    private View mRootView;
    /**
     * Host activity, set in onAttach and cleared in onDetach; every page change in this class goes
     * through it.
     */
    private DataManager.FragmentCallbacks mCallbacks;

    private ImageButton mBackButton;
    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private EditText mConfirmPasswordEditText;
    private Button mSignUpButton;
    private TextView mAgreementTextView;

    /**
     * Kept as a field so the Volley callbacks, which run after runSignUpProcess has returned, can
     * dismiss it.
     */
    private ProgressDialog mProgressDialog;

    public CustomerSignUpFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, so the fragment gets no Bundle; this is the same as calling the
     * constructor.
     */
    public static CustomerSignUpFragment newInstance() {
        CustomerSignUpFragment fragment = new CustomerSignUpFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        mRootView = inflater.inflate(R.layout.fragment_customer_signup, container, false);

        mBackButton = mRootView.findViewById(R.id.BackButton);
        mEmailEditText = mRootView.findViewById(R.id.EmailEditText);
        mPasswordEditText = mRootView.findViewById(R.id.PasswordEditText);
        mConfirmPasswordEditText = mRootView.findViewById(R.id.ConfirmPasswordEditText);
        mSignUpButton = mRootView.findViewById(R.id.SignUpButton);
        mAgreementTextView = mRootView.findViewById(R.id.AgreementTextView);

        // The agreement view gets no click listener here; its links are handled by the movement
        // method set in initUI.
        mBackButton.setOnClickListener(this);
        mSignUpButton.setOnClickListener(this);

        // initUI reads mRootView and mAgreementTextView, so it must run after the lookups above.
        initUI();
        updateUI();

        return mRootView;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // A host that does not implement the callbacks fails here at attach time with the
            // rethrown message, not later on the first click.
            mCallbacks = (DataManager.FragmentCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity it has left.
        mCallbacks = null;
    }

    public void onClick(View view)
    {
        // The keyboard is hidden on every click before any dialog opens; with no focused view
        // there is no window token, so the hide is skipped.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        if (view.getId() == R.id.BackButton)
        {
            HashMap<String, String> dic = new HashMap<>();
            // The target page is named by the decimal string of the login page's string resource
            // id, which the host maps back to a page.
            dic.put(Constant.GO_TO_PAGE_KEY, String.valueOf(R.string.menu_name_customer_login));
            mCallbacks.onFragmentCallback(dic);
        }
        else if (view.getId() == R.id.SignUpButton)
        {
            String email = mEmailEditText.getText().toString();
            String password = mPasswordEditText.getText().toString();
            String confirmPassword = mConfirmPasswordEditText.getText().toString();

            // The checks run in a fixed order, and the first failure shows its own dialog and
            // returns, so one tap shows one error; e.g. email "a.b" with both passwords empty
            // stops at the "@" check and never reaches the password checks.
            if (email.isEmpty())
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.SignUp)
                        .setMessage(R.string.ErrorEmailCannotEmpty)
                        .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                dialog.setCancelable(false);
                dialog.show();
                return;
            }

            // Only the presence of "@" is checked, so "x@" passes here and is left to the server.
            if (email.contains("@") == false)
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.SignUp)
                        .setMessage(R.string.ErrorEmailFormatWrong)
                        .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                dialog.setCancelable(false);
                dialog.show();
                return;
            }

            if (password.isEmpty())
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.SignUp)
                        .setMessage(R.string.ErrorPasswordCannotEmpty)
                        .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                dialog.setCancelable(false);
                dialog.show();
                return;
            }

            if (confirmPassword.isEmpty())
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                                                .setTitle(R.string.SignUp)
                                                .setMessage(R.string.ErrorConfirmPasswordCannotEmpty)
                                                .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                    }
                                                });
                dialog.setCancelable(false);
                dialog.show();
                return;
            }

            // The comparison is exact, so a trailing space or a change of case counts as a
            // mismatch.
            if (password.equals(confirmPassword) == false)
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.SignUp)
                        .setMessage(R.string.ErrorPasswordNotMatched)
                        .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                dialog.setCancelable(false);
                dialog.show();
                return;
            }

            // Reached only when all five checks pass.
            runSignUpProcess(email, password);
        }
    }

    private void runSignUpProcess(String email, String password)
    {
        // Shown with an empty title and message; each of the two Volley callbacks below dismisses
        // it.
        mProgressDialog = ProgressDialog.show(getActivity(), "", "");

        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("customer_email", email);
        bodyParams.put("customer_password", password);
        // The language code is sent as a plain decimal string, so 1 becomes "1", whatever the
        // device's locale.
        bodyParams.put("lang_code", String.valueOf(DataManager.getInstance().getLangCode()));

        // Volley calls the first listener with the body of a successful response and the error
        // listener on a network or HTTP failure.
        ConnectionManager.getInstance().post("/api/customer.signup.php?", bodyParams, new Response.Listener<String>() {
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
                    final JSONObject json = new JSONObject(response);
                    Log.d("Debug", "RESPONSE " + json);
                    // optInt returns 0 when StatusCode is missing or not a number, and 0 falls to
                    // the else branch below.
                    int statusCode = json.optInt("StatusCode");
                    if (statusCode == 200)
                    {
                        // optJSONObject returns null when Customer is absent; the optString call
                        // then throws, and the catch below shows the generic error.
                        JSONObject customerObj = json.optJSONObject("Customer");
                        String customerId = customerObj.optString("customer_id");

                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.SignUp)
                                .setMessage(R.string.MsgRegistrationSuccess)
                                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        HashMap<String, String> dic = new HashMap<>();
                                        dic.put(Constant.GO_TO_PAGE_KEY, String.valueOf(R.string.menu_name_customer_login));
                                        // On OK the host is sent to the login page, the same
                                        // request the back button sends.
                                        mCallbacks.onFragmentCallback(dic);
                                    }
                                });
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                    else
                    {
                        // Every status other than 200 is shown as the already-registered message,
                        // whatever the server's reason was.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.SignUp)
                                .setMessage(R.string.ErrorEmailAlreadyRegistered)
                                .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                } catch (Exception e) {
                    // Reached when the reply is not valid JSON or a lookup above throws; the
                    // generic error is shown instead of a result.
                    Log.d("Debug", e.toString());
                    mProgressDialog.dismiss();
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.SignUp)
                            .setMessage(R.string.Error)
                            .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                    dialog.setCancelable(false);
                    dialog.show();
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
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.SignUp)
                        .setMessage(R.string.Error)
                        .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    private void initUI()
    {
        // Only the main title gets the black font, which CommonUtil applies to each listed view
        // id.
        Typeface mainTitleTypeFace = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        CommonUtil.getInstance().setTextFont(mRootView, new Integer[]{
                R.id.mainTitle
        }, mainTitleTypeFace);

        // The agreement text is expected to contain the privacy-policy and rules statements word
        // for word; each is swapped for an anchor whose href is a fixed host followed by a path
        // from resources.
        String strAgreement = getResources().getString(R.string.Agreement);

        String strPrivacyPolicyStatement = getResources().getString(R.string.PrivacyPolicyStatement);
        String strPrivacyPolicyURLFormat = String.format("https://portal.example%s", getResources().getString(R.string.privacy_policy_path));
        String strPrivacyPolicyHTML = String.format("<a href='%s' target='_blank'>%s</a>", strPrivacyPolicyURLFormat, strPrivacyPolicyStatement);
        // String.replace swaps every occurrence; if the statement does not appear in the
        // agreement, the text is unchanged and that link is not shown.
        strAgreement = strAgreement.replace(strPrivacyPolicyStatement, strPrivacyPolicyHTML);

        String strVisitorsRulesRegulationsStatement = getResources().getString(R.string.VisitorsRulesRegulations);
        String strVisitorsRulesRegulationsURLFormat = String.format("https://portal.example%s", getResources().getString(R.string.visitors_rules_path));
        String strVisitorsRulesRegulationsHTML = String.format("<a href='%s' target='_blank'>%s</a>", strVisitorsRulesRegulationsURLFormat, strVisitorsRulesRegulationsStatement);
        strAgreement = strAgreement.replace(strVisitorsRulesRegulationsStatement, strVisitorsRulesRegulationsHTML);

        // The anchors added above are rendered from HTML here, and the movement method makes
        // them open when tapped.
        mAgreementTextView.setText(Html.fromHtml(strAgreement));
        mAgreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateUI()
    {
    }
}
