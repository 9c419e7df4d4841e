/*
 * Shows the app's message inbox as a RecyclerView list, built from DataManager's stored messages
 * plus an optional campaign entry, and lets the user open, select or delete entries. onAttach
 * casts the host to DataManager.FragmentCallbacks, registers mBroadcastReceiver and calls
 * ConnectionManager's updateMessageFromServer. onCreateView then wires the toolbar buttons and
 * creates the adapter, handing it those callbacks. The fragment and its inner adapter share
 * mIsEditing and mSelectedMessageIDs: the toolbar buttons change them and call
 * notifyDataSetChanged, and each bind reads them to draw checkboxes and decide what a tap does.
 * When a broadcast with the messages action arrives, the adapter is rebuilt from current data and,
 * half a second later, the detail page of the message saved in prefs is opened.
 */
package com.rallelio.jshow.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.ConnectionManager;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.Models.Message;
import com.rallelio.jshow.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class MessageBoxFragment extends Fragment {

    /**
     * Host activity, cast in onAttach and set to null in onDetach. The adapter receives its own
     * reference when it is created, so clearing this field does not clear the adapter's copy.
     */
    private DataManager.FragmentCallbacks mCallbacks;
    RecyclerView recyclerView;
    FrameLayout mEditView;
    /**
     * IDs of rows ticked in edit mode, matched by messageID. Row taps fill it and the delete
     * button reads it; the edit button clears it on every toggle.
     */
    ArrayList<String> mSelectedMessageIDs = new ArrayList<>();
    /**
     * True while the edit bar is shown. Bind reads it to show checkboxes and to make a row tap
     * toggle selection instead of opening the detail page.
     */
    boolean mIsEditing = false;
    /**
     * Replaced in onCreateView and again by mBroadcastReceiver, so the button handlers read it
     * through this field at click time.
     */
    MessageBoxRecyclerAdapter mMessageBoxRecyclerAdapter;
    public MessageBoxFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; everything the fragment shows comes from DataManager and the host
     * activity.
     */
    public static MessageBoxFragment newInstance() {
        MessageBoxFragment fragment = new MessageBoxFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_message_box, container, false);
        Button editBtn;
        ImageButton btn = view.findViewById(R.id.menuBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer request reaches the host only while attached, since onDetach nulls
                // mCallbacks.
                if (mCallbacks != null)
                    mCallbacks.onOpenDrawerCallback();
            }
        });
        mEditView = view.findViewById(R.id.editView);
        editBtn = view.findViewById(R.id.editBtn);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips edit mode; the edit button and the edit bar always take opposite
                // visibility. Selection is cleared on both entry and exit, and the full rebind
                // lets every row show or hide its checkbox.
                mIsEditing = !mIsEditing;
                editBtn.setVisibility(mIsEditing ? View.GONE : View.VISIBLE);
                mEditView.setVisibility(mIsEditing ? View.VISIBLE : View.GONE);
                mSelectedMessageIDs.clear();
                mMessageBoxRecyclerAdapter.notifyDataSetChanged();
            }
        });
        Button cancelBtn = view.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves edit mode without deleting anything; the rebind hides the checkboxes
                // again.
                mIsEditing = false;
                editBtn.setVisibility(mIsEditing ? View.GONE : View.VISIBLE);
                mEditView.setVisibility(mIsEditing ? View.VISIBLE : View.GONE);
                mMessageBoxRecyclerAdapter.notifyDataSetChanged();
            }
        });
        Button deleteBtn = view.findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsEditing = false;
                editBtn.setVisibility(mIsEditing ? View.GONE : View.VISIBLE);
                mEditView.setVisibility(mIsEditing ? View.VISIBLE : View.GONE);
                // For each selected ID, scans the adapter list from the start, removes the first
                // row whose messageID matches ignoring case, then stops that scan. Restarting the
                // scan for each ID keeps indexes valid although each removal shifts later rows up:
                // with rows A, B, C and selection [A, C], A is found at 0 and removed, then C is
                // found at 1. IDs with no matching row are skipped, and remove also deletes the
                // message from DataManager's store.
                for (String messageID : mSelectedMessageIDs) {
                    for (int i = 0; i < mMessageBoxRecyclerAdapter.getMessageList().size(); i++) {
                        if (mMessageBoxRecyclerAdapter.getMessageList().get(i).messageID.equalsIgnoreCase(messageID)) {
                            mMessageBoxRecyclerAdapter.remove(i);
                            break;
                        }
                    }
                }
                mMessageBoxRecyclerAdapter.notifyDataSetChanged();
            }
        });
        // Only the main title gets the black font here; row fonts are applied during bind.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                Constant.FONT_BLACK);
        Integer[] textIds = {R.id.mainTitle};
        CommonUtil.getInstance().setTextFont(view,textIds,tf);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Created after onAttach has run, so mCallbacks is already set when handed over. The
        // adapter builds its whole row list in its constructor from current DataManager data.
        mMessageBoxRecyclerAdapter = new MessageBoxRecyclerAdapter();
        mMessageBoxRecyclerAdapter.setCallbacks(mCallbacks);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(mMessageBoxRecyclerAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Opening the inbox view resets the stored unread-message count to zero.
        DataManager.getInstance().getPrefs().edit().putInt(Constant.UNREAD_MESSAGE_NUMBER_KEY, 0).apply();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast comes first, so a host without the interface causes neither registration nor a
        // refresh request; the exception is rethrown with a clearer message.
        try {
            mCallbacks = ((DataManager.FragmentCallbacks) context);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Constant.MESSAGES_VERSION_KEY);

            // Registered before the refresh request, so a messages broadcast sent after this point
            // reaches mBroadcastReceiver. Each registration here is matched by the unregister in
            // onDetach.
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);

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
        // Pairs with the registration in onAttach; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Builds its row list once, in the constructor; afterwards the list changes only through
     * remove, or by the fragment replacing the whole adapter. Every row uses the same layout and
     * view type.
     */
    public class MessageBoxRecyclerAdapter extends RecyclerView.Adapter<MessageBoxFragment.MessageViewHolder> {
        private ArrayList<MessageAdapterData> messageList = new ArrayList<>();
        /**
         * Separate from the fragment's field of the same name. Set through setCallbacks and read
         * by the campaign button and the detail-opening tap.
         */
        private DataManager.FragmentCallbacks mCallbacks;

        public MessageBoxRecyclerAdapter() {
            DataManager mDM = DataManager.getInstance(getActivity());
            // Campaign entry is listed ahead of the server messages
            if (mDM.getPrefs().getBoolean(Constant.SHOW_CAMPAIGN_KEY,false)) {
                MessageAdapterData msgCampaign = new MessageAdapterData();
                msgCampaign.title = "Get HK$3,000 Cash Rebate at Sample Jewel Expo*";
                msgCampaign.content = "Sample Jewel Expo is pleased to re-launch the hotel accommodation sponsorship programme for its 3rd run, by offering overseas-based jewelry trade buyers a HK$3,000 cash rebate for onsite purchase as hotel accommodation sponsorship in Hong Kong.\n" +
                        "\n" +
                        "*Only eligible for first-time applicant for this programme.\n" +
                        "*Priority to first-time visitor to Sample Jewel Expo.\n" +
                        "*Subject to terms & conditions.";
                msgCampaign.imageId = R.mipmap.message_gift_pic;
                msgCampaign.hasBtn = true;
                messageList.add(msgCampaign);
            }

            int languageCode = DataManager.getInstance().getLangCode();
            // compareToIgnoreCase compares the date strings character by character, so a date
            // equal to the cutoff is skipped too, and the test follows calendar order only for
            // dates written in the same zero-padded form.
            for (Message msg : DataManager.getInstance().getMessages()) {
                // Only messages dated after 2026-01-01 are listed
                if (msg.getMessageDate().compareToIgnoreCase("2026-01-01") <= 0) continue;

                MessageAdapterData msgItem = new MessageAdapterData();
                msgItem.messageID = msg.getMessageId();
                // Language code 1 selects the CHT getters, 2 the CHS getters and any other value
                // the En getters, so title, notification text and detail HTML always come from one
                // language.
                switch (languageCode) {
                    case 1 -> {
                        msgItem.title = msg.getTitleCHT();
                        msgItem.content = msg.getNotificationCHT();
                        msgItem.html = msg.getDetailCHT();
                    }
                    case 2 -> {
                        msgItem.title = msg.getTitleCHS();
                        msgItem.content = msg.getNotificationCHS();
                        msgItem.html = msg.getDetailCHS();
                    }
                    default -> {
                        msgItem.title = msg.getTitleEn();
                        msgItem.content = msg.getNotificationEn();
                        msgItem.html = msg.getDetailEn();
                    }
                }
                msgItem.imagePath = msg.getImage();
                msgItem.date = msg.getMessageDate();

                messageList.add(msgItem);
            }
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // One layout for every row, consistent with getItemViewType returning a constant.
            int layout = R.layout.message_item_close;
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new MessageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MessageViewHolder holder, final int position) {

            final MessageAdapterData msg = messageList.get(position);
            // In edit mode each bound row has isOpened reset to false.
            if (mIsEditing) {
                msg.isOpened = false;
            }
            // Tags hold the adapter position at bind time and the click handlers read them back,
            // so rows must be rebound after a removal; remove does this through
            // notifyDataSetChanged.
            holder.itemView.setTag(position);
            holder.frontLayout.setTag(position);
            holder.deleteLayout.setTag(position);
            // Tapping the delete area removes that row at once, from both this list and
            // DataManager's store, whether or not edit mode is on.
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final int pos = (Integer) v.getTag();
                    ((MessageBoxRecyclerAdapter) recyclerView.getAdapter()).remove(pos);
                }
            });
            holder.frontLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // In edit mode a tap toggles the row's messageID in mSelectedMessageIDs
                        // and rebinds only that row to update its checkbox. Otherwise the row is
                        // packed into a JSON string and sent to the host with GO_TO_PAGE_KEY set
                        // to the detail page's string resource ID written as decimal text. JSON
                        // errors and other exceptions are caught and logged, so a failed tap does
                        // nothing visible.
                        final int pos = (Integer) v.getTag();
                        MessageAdapterData msg = messageList.get(pos);
                        if (mIsEditing) {
                            if (mSelectedMessageIDs.contains(msg.messageID)) {
                                mSelectedMessageIDs.remove(msg.messageID);
                            } else {
                                mSelectedMessageIDs.add(msg.messageID);
                            }
                            notifyItemChanged(pos);
                        } else {
                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("messageId", msg.messageID);
                            jsonObject.put("title", msg.title);
                            jsonObject.put("date", msg.date);
                            jsonObject.put("description", msg.content);
                            jsonObject.put("html", msg.html);
                            jsonObject.put("imageId", msg.imageId);
                            jsonObject.put("imagePath", msg.imagePath);

                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put(Constant.GO_TO_PAGE_KEY, "" + R.string.menu_name_message_detail);
                            params.put(Constant.MESSAGE_OBJECT_KEY, jsonObject.toString());

                            mCallbacks.onFragmentCallback(params);
                        }
                    } catch (Exception e) {
                        Log.d("Debug", e.toString());
                    }


                }
            });
            // Both typefaces are loaded from assets again on every bind.
            Typeface tfReg = Typeface.createFromAsset(getActivity().getAssets(),
                    Constant.FONT_REGULAR);
            Typeface tfBold = Typeface.createFromAsset(getActivity().getAssets(),
                    Constant.FONT_BOLD);
            if (holder.selectedImageView != null) {
                holder.selectedImageView.setVisibility(mIsEditing ? View.VISIBLE : View.GONE);
                boolean selected = mSelectedMessageIDs.contains(msg.messageID);
                holder.selectedImageView.setImageResource(selected ? R.mipmap.checked : R.mipmap.uncheck);
            }
            DataManager mDM = DataManager.getInstance();
            // The read set lives in prefs under MESSAGE_READ_SET_KEY; when it is missing an empty
            // set is used, so every row then shows the unread marker.
            Set<String> readMsgIds = mDM.getPrefs().getStringSet(Constant.MESSAGE_READ_SET_KEY,new HashSet<>());
            for (String msgId : readMsgIds) {
                Log.d("Debug", "msgId " + msgId);
            }
            Log.d("Debug", "msg.messageID " + msg.messageID);
            // The unread marker shows when the row's ID is absent from the read set; this match is
            // exact, not case-insensitive as elsewhere.
            if (!readMsgIds.contains(msg.messageID)) {
                holder.unreadImageView.setVisibility(View.VISIBLE);
            } else {
                holder.unreadImageView.setVisibility(View.GONE);
            }

            holder.titleView.setText(msg.title);
            holder.titleView.setTypeface(tfBold);
            holder.titleView.setTextSize(18.0f);
            holder.contentView.setText(msg.content);
            holder.contentView.setTypeface(tfReg);
            holder.contentView.setTextSize(18.0f);

            if (holder.imageView != null) {
                holder.imageView.setVisibility(View.VISIBLE);
                if (msg.imageId > 0) {
                    holder.imageView.setImageResource(msg.imageId);
                } else if (msg.imagePath.length() > 0) {
                    String url = CommonUtil.getInstance().encodeURL(msg.imagePath.replace("http://", "https://"));
                    Picasso.with(getActivity()).load(url).into(holder.imageView);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
            }
            if (holder.dateView != null) {
                // An empty date hides the text with INVISIBLE rather than GONE, so the row keeps
                // the space the date would take.
                if (msg.date.length() > 0) {
                    holder.dateView.setText(msg.date);
                    holder.dateView.setTypeface(tfBold);
                    holder.dateView.setVisibility(View.VISIBLE);
                } else {
                    holder.dateView.setVisibility(View.INVISIBLE);
                }
            }
            if (holder.buttonView != null) {
                // The button shows only when hasBtn is set, which the constructor does just for
                // the campaign row. Its tap asks the host to open the campaign page through the
                // adapter's callbacks and does nothing when none were set.
                holder.buttonView.setVisibility(msg.hasBtn ? View.VISIBLE : View.GONE);
                holder.buttonView.setTypeface(tfBold);
                holder.buttonView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (getCallbacks() != null) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put(Constant.GO_TO_PAGE_KEY, "" + R.string.menu_name_campaign);

                            getCallbacks().onFragmentCallback(params);
                        }
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return messageList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Always 0, so RecyclerView treats every row as the same view type.
            return 0;
        }

        public DataManager.FragmentCallbacks getCallbacks() {
            return mCallbacks;
        }

        public void setCallbacks(DataManager.FragmentCallbacks callbacks) {
            mCallbacks = callbacks;
        }

        /**
         * Returns the live list rather than a copy; the delete button searches it and passes the
         * found indexes to remove.
         */
        public ArrayList<MessageAdapterData> getMessageList() {
            return messageList;
        }

        /**
         * Positions outside the list are ignored. A valid position deletes the message from
         * DataManager's store by messageID, then drops it from this list; notifyDataSetChanged
         * after notifyItemRemoved rebinds every remaining row so its position tag is updated, e.g.
         * removing position 1 of three rows leaves two rows tagged 0 and 1.
         */
        public void remove(int position) {
            if (position >= 0 && position < messageList.size()) {
                DataManager.getInstance(getActivity()).getPrefs().edit();
                DataManager.getInstance().removeMessageWithId(messageList.get(position).messageID);

                messageList.remove(position);
                notifyItemRemoved(position);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Looks up every row view once. Bind null-checks the selection, image, date and button views,
     * so a row layout may omit them; the two frame layouts, unread marker, title and content are
     * used without checks.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout frontLayout;
        private FrameLayout deleteLayout;
        public TextView titleView;
        public TextView contentView;
        public TextView dateView;
        public ImageView imageView;
        public Button buttonView;
        public ImageView selectedImageView;
        public ImageView unreadImageView;

        public MessageViewHolder(View itemView) {
            super(itemView);

            frontLayout = itemView.findViewById(R.id.fl_front);
            deleteLayout = itemView.findViewById(R.id.fl_delete);
            selectedImageView = itemView.findViewById(R.id.selectedImageView);
            unreadImageView = itemView.findViewById(R.id.unread);
            titleView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
            dateView = itemView.findViewById(R.id.date);
            imageView = itemView.findViewById(R.id.image);
            buttonView = itemView.findViewById(R.id.button);

        }
    }

    /**
     * Per-row display data shared by the campaign row and server rows. Fields default to empty
     * strings, 0 and false, so bind's length and value checks work for whichever fields a row
     * leaves unset.
     */
    public class MessageAdapterData {
        public String messageID = "";
        public String title = "";
        public String content = "";
        public String html = "";
        public String imagePath = "";
        public Integer imageId = 0;
        public String date = "";
        public boolean isOpened = false;
        public boolean hasBtn = false;
    }

    /**
     * Rebuilds the list when a broadcast with the messages action arrives, then schedules opening
     * one message's detail page.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Any other action is ignored.
            if (!action.equalsIgnoreCase(Constant.MESSAGES_VERSION_KEY)) return;

            Log.d("Debug", "RECEIVE MESSAGE NOTIFICATION");
            // A new adapter reads current DataManager data in its constructor, so swapping it in
            // is how the list shows newly received messages. The selection list lives in the
            // fragment and is not reset here.
            mMessageBoxRecyclerAdapter = new MessageBoxRecyclerAdapter();
            mMessageBoxRecyclerAdapter.setCallbacks(mCallbacks);
            recyclerView.setAdapter(mMessageBoxRecyclerAdapter);

            // Open the detail page of the message stored under MESSAGE_ID_KEY
            final Handler handler = new Handler();
            // Handler() binds to the current thread's looper; a receiver registered without a
            // handler gets onReceive on the main thread, so the runnable runs there after 500
            // milliseconds.
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        int languageCode = DataManager.getInstance().getLangCode();
                        String messageID = DataManager.getInstance().getPrefs().getString(Constant.MESSAGE_ID_KEY, "");
                        // Looks for a stored message whose ID matches the one saved under
                        // MESSAGE_ID_KEY, ignoring case; when none matches, nothing opens. The
                        // JSON carries the same fields as a row tap except imageId, with text
                        // chosen by the same language-code rule.
                        for (Message m : DataManager.getInstance().getMessages()) {
                            if (m.getMessageId().equalsIgnoreCase(messageID)) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("messageId", m.getMessageId());
                                jsonObject.put("date", m.getMessageDate());
                                switch (languageCode) {
                                    case 1 -> {
                                        jsonObject.put("title", m.getTitleCHT());
                                        jsonObject.put("description", m.getNotificationCHT());
                                        jsonObject.put("html", m.getDetailCHT());
                                    }
                                    case 2 -> {
                                        jsonObject.put("title", m.getTitleCHS());
                                        jsonObject.put("description", m.getNotificationCHS());
                                        jsonObject.put("html", m.getDetailCHS());
                                    }
                                    default -> {
                                        jsonObject.put("title", m.getTitleEn());
                                        jsonObject.put("description", m.getNotificationEn());
                                        jsonObject.put("html", m.getDetailEn());
                                    }
                                }
                                jsonObject.put("imagePath", m.getImage());

                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put(Constant.GO_TO_PAGE_KEY, "" + R.string.menu_name_message_detail);
                                params.put(Constant.MESSAGE_OBJECT_KEY, jsonObject.toString());

                                mCallbacks.onFragmentCallback(params);
                                // Stops at the first match, so at most one detail page is
                                // requested per broadcast.
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Log.d("Debug", e.toString());
                    }
                }
            }, 500);
        }
    };

}
