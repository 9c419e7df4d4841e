/*
 * Shows one message, held as a JSONObject, by rendering its html field in a WebView. When the view
 * is created it also marks the message as read: the unread count is reset to 0, the redirect and
 * message id keys are removed, and its messageId is added to the read set in preferences. Links
 * tapped in the page open in an external browsable activity instead of the WebView. From onAttach
 * to onDetach it holds the host's FragmentCallbacks and a receiver registered for
 * MESSAGES_VERSION_KEY broadcasts; onAttach also asks ConnectionManager to refresh messages from
 * the server.
 */
package com.rallelio.jshow.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.ConnectionManager;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MessageBoxDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MessageBoxDetailFragment extends Fragment {

    private DataManager.FragmentCallbacks mCallbacks;

    private WebView mWebView;
    private ImageButton mBackImageButton;
    /**
     * Set by newInstance, then set again in onCreate from the arguments, so onCreateView renders
     * the copy rebuilt from the stored string.
     */
    private JSONObject mMessageObject = new JSONObject();

    public MessageBoxDetailFragment() {}

    /**
     * Sets the message on the instance and keeps it in the arguments, so a fragment that the
     * system recreates gets it back in onCreate. Without a message, mMessageObject stays an empty
     * JSONObject, so optString lookups return their defaults.
     */
    public static MessageBoxDetailFragment newInstance(JSONObject jsonObject) {
        MessageBoxDetailFragment fragment = new MessageBoxDetailFragment();
        fragment.setMessageObject(jsonObject);
        Bundle args = new Bundle();
        args.putString(Constant.MESSAGE_OBJECT_KEY, jsonObject.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilds the message from the stored string. If the string is malformed, the error is
        // logged and the earlier object is kept.
        if (getArguments() != null) {
            try {
                setMessageObject(new JSONObject(getArguments().getString(Constant.MESSAGE_OBJECT_KEY)));
            } catch (JSONException e) {
                Log.d("Debug", e.toString());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_box_detail, container, false);

        mWebView = (WebView) view.findViewById(R.id.WebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse(url));
                startActivity(i);
                return true;
            }
        });

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Renders the message's "html" field as the page content. With a base URL the HTML is
        // taken as it is, so "#" and "%" in it are not read as URL escapes.
        mWebView.loadDataWithBaseURL(null, mMessageObject.optString("html"), "text/html", "UTF-8", null);

        mBackImageButton = view.findViewById(R.id.backBtn);
        mBackImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back returns to the message list by sending the message menu string id under
                // GO_TO_PAGE_KEY.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put(Constant.GO_TO_PAGE_KEY, R.string.menu_name_message + "");
                mCallbacks.onFragmentCallback(hashMap);
            }
        });
        
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        Integer[] textIds = new Integer[]{R.id.mainTitle};
        CommonUtil.getInstance().setTextFont(view, textIds, typeface);
        
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        // Opening any message resets the stored unread count to 0 and removes the redirect and
        // message id keys.
        DataManager.getInstance().getPrefs().edit().putInt(Constant.UNREAD_MESSAGE_NUMBER_KEY, 0).apply();

        DataManager.getInstance().getPrefs().edit().remove(Constant.REDIRECT_KEY).apply();
        DataManager.getInstance().getPrefs().edit().remove(Constant.MESSAGE_ID_KEY).apply();

        // The set returned by getStringSet is copied into a new HashSet before the id is added,
        // and the copy is what gets stored. A message without messageId adds the optString default
        // instead.
        Set<String> existingHashSet = DataManager.getInstance().getPrefs().getStringSet(Constant.MESSAGE_READ_SET_KEY, new HashSet<String>());
        HashSet<String> hashSet = new HashSet<>();
        hashSet.addAll(existingHashSet);
        hashSet.add(mMessageObject.optString("messageId"));
        DataManager.getInstance().getPrefs().edit().putStringSet(Constant.MESSAGE_READ_SET_KEY, hashSet).apply();
        
        // Reapplies the saved language through DataManager.updateAppLanguage, passing -1 when no
        // language is stored.
        int appLangCode = DataManager.getInstance().getPrefs().getInt(Constant.LANG_CODE_KEY, -1);
        DataManager.getInstance().updateAppLanguage(getResources(), appLangCode);
        
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallbacks = (DataManager.FragmentCallbacks) context;

            // Registered here and unregistered in onDetach, so the two calls must stay paired.
            // RECEIVER_EXPORTED allows broadcasts from other apps to reach this receiver.
            IntentFilter intentFilter1 = new IntentFilter();
            intentFilter1.addAction(Constant.MESSAGES_VERSION_KEY);
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter1, Context.RECEIVER_EXPORTED);

            ConnectionManager.getInstance(getActivity()).updateMessageFromServer();

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;

        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    public void setMessageObject(JSONObject messageObject) {
        mMessageObject = messageObject;
    }

    /**
     * Only logs MESSAGES_VERSION_KEY broadcasts and changes no state.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(Constant.MESSAGES_VERSION_KEY)) {
                Log.d("Debug", "RECEIVE MESSAGE NOTIFICATION");
            }
        }
    };
}
