/*
 * Scans a QR code with the camera, reads a coupon id and coupon code from its JSON text, and posts
 * them with the stored customer ID to the coupon collect API. The scanner pauses on each decode
 * and stays paused while a request or result dialog is open. The OK buttons after a handled result
 * send the host to the coupons page through FragmentCallbacks, and every Retry button resumes the
 * scanner. onResume and onPause tie the camera to the screen's visibility, and a progress dialog
 * covers each request until one of its two listeners dismisses it.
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
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.ResultPoint;
import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.ConnectionManager;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.R;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QRCodeScannerFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated layout, kept so initUI can find the title view after onCreateView has set it.
     */
    private View mRootView;
    /**
     * Progress dialog for the collect request in progress; replaced on each call to
     * runCollectProcess and dismissed by the response or error listener.
     */
    private ProgressDialog mProgressDialog;
    private ImageButton mBackButton;
    private DataManager.FragmentCallbacks mCallbacks;
    /**
     * Camera scanner view, created in onCreateView; onResume, onPause and onDetach call it
     * directly, so they rely on onCreateView having run first.
     */
    private DecoratedBarcodeView mBarcodeView;

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment QRCodeScannerFragment.
     */
    public static QRCodeScannerFragment newInstance() {
        QRCodeScannerFragment fragment = new QRCodeScannerFragment();
        return fragment;
    }

    public QRCodeScannerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_qrcodescanner, container, false);

        mBackButton = (ImageButton)mRootView.findViewById(R.id.BackButton);
        mBackButton.setOnClickListener(this);

        mBarcodeView = (DecoratedBarcodeView)mRootView.findViewById(R.id.BarcodeView);
        // Hides the library's status text shown under the viewfinder.
        mBarcodeView.getStatusView().setVisibility(View.GONE);

        // decodeContinuous reports every decoded frame. Pausing on the first result means one code
        // sends one request. Scanning restarts through a Retry button that calls resume().
        mBarcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // Prevent duplicate scans
                if (result != null) {
                    mBarcodeView.pause();
                    handleResult(result);
                }
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });
        // Starts the camera preview as soon as the view exists; onResume calls resume again when
        // the screen is shown.
        mBarcodeView.resume();

        initUI();
        updateUI();

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (DataManager.FragmentCallbacks) activity;

            // On a first attach onCreateView has not run yet, so the view is still null and this
            // step is skipped.
            if (mBarcodeView != null) {
                mBarcodeView.resume();
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mBarcodeView.resume();
    }

    @Override
    public void onPause() {
        // The camera is released while the screen is in the background.
        mBarcodeView.pause();
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBarcodeView.pause();
        mCallbacks = null;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Event Handlers
    //
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View view) {
        // Hides any open keyboard before handling the click; the focus check avoids reading a
        // window token from a null view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        // Back asks the host to show the coupons page. The page is named by the coupon menu string
        // resource id, turned into decimal text and sent under GO_TO_PAGE_KEY.
        if (view.getId() == R.id.BackButton) {
            HashMap<String, String> outInfo = new HashMap<>();
            outInfo.put(Constant.GO_TO_PAGE_KEY, "" + R.string.menu_name_coupon);
            mCallbacks.onFragmentCallback(outInfo);
        }
    }

    /**
     * Expects the QR text to be a JSON object with fields coupon_id and coupon_qrcode, e.g.
     * {"coupon_id":"12","coupon_qrcode":"abc"} leads to runCollectProcess("12", "abc"). Text that
     * is not JSON, or lacks either field, throws; the catch then shows a failure dialog whose
     * Retry resumes the paused scanner, and no request is sent.
     */
    public void handleResult(BarcodeResult rawResult) {
        try {
            String result = rawResult.getText();
            Log.d("DEBUG", result);

            JSONObject obj = new JSONObject(result);
            String couponId = obj.getString("coupon_id");
            String qrCode = obj.getString("coupon_qrcode");

            // Call API
            runCollectProcess(couponId, qrCode);
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.Coupon)
                    .setMessage(R.string.ErrorCollectFailure)
                    .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mBarcodeView.resume();
                        }
                    });
            // Not cancelable, so the dialog closes only through Retry, which also restarts
            // scanning.
            builder.setCancelable(false);
            builder.show();
        }
    }

    private void runCollectProcess(String couponId, String qrCode) {

        // Empty title and message, so only the spinner shows while the request runs.
        mProgressDialog = ProgressDialog.show(getActivity(), "", "");
        DataManager dm = DataManager.getInstance(getActivity());
        // Customer ID comes from the shared preferences under CustomerID; an empty string is sent
        // if none is stored.
        String customerID =  dm.getPrefs().getString("CustomerID", "");

        // Request parameters
        Map<String, String> urlParams = new HashMap<>();

        urlParams.put("customer_id", customerID);
        urlParams.put("coupon_id", couponId);
        urlParams.put("coupon_qrcode", qrCode);

        // POSTs the three parameters to the collect endpoint through ConnectionManager; one of the
        // two listeners below runs later with the server's reply or the error.
        ConnectionManager.getInstance().post(
                "/api/coupon.collect.php?",
                urlParams,
                new Response.Listener<String>() {
                    public void onResponse(String response){

                        // Dismissed before the activity check so the progress dialog closes even
                        // when the screen has already been left.
                        mProgressDialog.dismiss();
                        // Nothing more to show once the page has been left.
                        if (getActivity() == null) {
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            Log.d("Debug", "RESPONSE " + jsonObject);
                            // optInt gives 0 when StatusCode is missing or not a number, and 0
                            // falls through to the final else branch with its Retry dialog.
                            int statusCode = jsonObject.optInt("StatusCode");
                            // Status codes 200 (collected), -100 (already collected) and -200 (not
                            // allowed) all return to the coupons page on OK. Only the final else
                            // branch offers a Retry that resumes the scanner.
                            if (statusCode == 200) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                        .setTitle(R.string.Coupon)
                                        .setMessage(R.string.MsgCollectSuccess)
                                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Same navigation as the Back button: the coupon
                                                // menu string resource id as text under
                                                // GO_TO_PAGE_KEY.
                                                HashMap<String, String> outInfo = new HashMap<>();
                                                outInfo.put(Constant.GO_TO_PAGE_KEY, "" + R.string.menu_name_coupon);
                                                mCallbacks.onFragmentCallback(outInfo);
                                            }
                                        });
                                // Not cancelable, so the user must press OK and is then taken to
                                // the coupons page.
                                builder.setCancelable(false);
                                builder.show();
                            } else if (statusCode == -100) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                        .setTitle(R.string.Coupon)
                                        .setMessage(R.string.ErrorAlreadyCollected)
                                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                HashMap<String, String> outInfo = new HashMap<>();
                                                outInfo.put(Constant.GO_TO_PAGE_KEY, "" + R.string.menu_name_coupon);
                                                mCallbacks.onFragmentCallback(outInfo);
                                            }
                                        });
                                builder.setCancelable(false);
                                builder.show();
                            } else if (statusCode == -200) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                        .setTitle(R.string.Coupon)
                                        .setMessage(R.string.ErrorCollectNotAllowed)
                                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                HashMap<String, String> outInfo = new HashMap<>();
                                                outInfo.put(Constant.GO_TO_PAGE_KEY, "" + R.string.menu_name_coupon);
                                                mCallbacks.onFragmentCallback(outInfo);
                                            }
                                        });
                                builder.setCancelable(false);
                                builder.show();
                            } else{
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                        .setTitle(R.string.Coupon)
                                        .setMessage(R.string.ErrorCollectFailure)
                                        .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                mBarcodeView.resume();
                                            }
                                        });
                                // The scanner stays paused until Retry is pressed.
                                builder.setCancelable(false);
                                builder.show();
                            }


                        } catch (Exception e) {
                            // A response that is not valid JSON ends up here. Retry resumes the
                            // scanner.
                            Log.d("Debug", e.toString());
                            mProgressDialog.dismiss();

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.Coupon)
                                    .setMessage(R.string.Error)
                                    .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            mBarcodeView.resume();
                                        }
                                    });
                            builder.setCancelable(false);
                            builder.show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network or HTTP errors come here. Retry likewise resumes the scanner.
                    public void onErrorResponse(VolleyError error) {
                        // Dismissed first, as in the response listener, before the activity check.
                        mProgressDialog.dismiss();
                        // Nothing more to show once the page has been left.
                        if (getActivity() == null) {
                            return;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.Coupon)
                                .setMessage(R.string.Error)
                                .setNegativeButton(R.string.Retry, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        mBarcodeView.resume();
                                    }
                                });
                        // Not cancelable, so Retry is the only way to close it and scan again.
                        builder.setCancelable(false);
                        builder.show();
                    }
                }
        );

    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // UI Handlers
    //
    ///////////////////////////////////////////////////////////////////////////
    private void initUI() {
        // Applies the black asset font to the title; it searches mRootView, so it must run after
        // the layout is inflated.
        Typeface blackFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);

        Integer[] idList = new Integer[] {
                R.id.mainTitle
        };

        // Apply title font
        CommonUtil.getInstance().setTextFont(mRootView, idList, blackFont);
    }

    /**
     * Has no body; onCreateView calls it after initUI.
     */
    private void updateUI() {
    }
}
