/*
 * Shows one event, chosen by an id passed in the arguments, in the current app language, and lets
 * the user add it to the device calendar. onCreate finds the event in DataManager's list.
 * onCreateView fills the views, picks text and a locale by language code, and parses the date and
 * time range into startDate and endDate. The add button stores the title and venue in pending
 * fields, then either inserts at once or goes through the runtime permission request, whose result
 * handler resumes the same insert. The close button and an analytics call both go through the
 * host's FragmentCallbacks.
 */
package com.rallelio.jshow.Fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.Models.Event;
import com.rallelio.jshow.PermissionHelper;
import com.rallelio.jshow.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * A simple {@link Fragment} subclass.
 * Activities that create an instance of this fragment must implement
 * the {@link DataManager.FragmentCallbacks}
 * interface to handle interaction events.
 * Use the {@link EventContentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EventContentFragment extends Fragment {
    // the fragment initialization parameter
    private static final String ARG_EVENT_ID = "param1";

    /**
     * Filled in onCreateView from the event's date and time range; addEventToCalendar does nothing
     * while either one is null.
     */
    private Date startDate = null;
    private Date endDate = null;

    private Event mEvent;
    private DataManager.FragmentCallbacks mCallbacks;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to pick
     * out the calendar request.
     */
    private static final int REQ_CALENDAR = 2201;
    /**
     * Set on each add-button tap, so the insert that follows a permission prompt uses the same
     * title and venue as that tap.
     */
    private String pendingCalendarTitle;
    private String pendingCalendarDescription;

    public static EventContentFragment newInstance(String eventId) {
        EventContentFragment fragment = new EventContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    public EventContentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String eventId = getArguments().getString(ARG_EVENT_ID);

            // The first event whose id equals the argument is used; no match leaves mEvent null,
            // and Objects.equals lets a null id match an event whose id is null.
            mEvent = DataManager.getInstance().getEvents().stream()
                    .filter(e -> Objects.equals(e.getEventId(), eventId))
                    .findFirst()
                    .orElse(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_content, container, false);

        ImageButton closeBtn = view.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callbacks are null after onDetach, and a tap is then ignored.
                if (mCallbacks != null) {
                    HashMap<String, String> dic = new HashMap<>();
                    // POP_PAGE_KEY with the event page's string resource id asks the host to
                    // remove this page.
                    dic.put(Constant.POP_PAGE_KEY, String.valueOf(R.string.menu_name_event_content));
                    mCallbacks.onFragmentCallback(dic);
                }
            }
        });

        Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_REGULAR);
        Typeface blackFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        CommonUtil.getInstance().setTextFont(view, new Integer[] {
                R.id.mainTitle,
                R.id.dateTitle,
                R.id.timeTitle,
                R.id.venueTitle,
                R.id.introTitle,
                R.id.addBtn
        }, blackFont);
        CommonUtil.getInstance().setTextFont(view, new Integer[] {
                R.id.dateText,
                R.id.timeText,
                R.id.venueText,
                R.id.introText
        }, regularFont);

        // With no event, the views keep their layout text and the add button gets no listener.
        if (mEvent != null) {
            int langCode = DataManager.getInstance().getLangCode();

            String mainTitle = mEvent.getTitleEn();
            String venueDescription = mEvent.getVenueEn();
            String introText = mEvent.getDetailEn();
            Locale locale = Locale.ENGLISH;
            // Code 1 picks the traditional Chinese fields and locale, 2 the simplified ones, and
            // any other value keeps the English defaults set above.
            switch (langCode) {
                case 1:
                    mainTitle = mEvent.getTitleCHT();
                    venueDescription = mEvent.getVenueCHT();
                    introText = mEvent.getDetailCHT();
                    locale = Locale.TRADITIONAL_CHINESE;
                    break;
                case 2:
                    mainTitle = mEvent.getTitleCHS();
                    venueDescription = mEvent.getVenueCHS();
                    introText = mEvent.getDetailCHS();
                    locale = Locale.SIMPLIFIED_CHINESE;
                    break;
            }

            SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd", locale);
            // The locale sets the weekday name, e.g. an English locale shows a display date ending
            // in "(Monday)".
            SimpleDateFormat simpleDateformat2 = new SimpleDateFormat("dd-MM-yyyy (EEEE)", locale);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss", locale);

            String eventDate = mEvent.getEventDate();
            // If the date does not match yyyy-MM-dd, the parse throws and the raw string is shown
            // unchanged.
            try {
                Date date = simpleDateformat.parse(mEvent.getEventDate());
                eventDate = simpleDateformat2.format(date);
            } catch (Exception e) {
                // do nothing
            }

            String eventTime = mEvent.getEventTime();
            // The time is expected as a start-end range: for "14:00 - 16:00" the trimmed segments
            // give "<date>:14:00:00" and "<date>:16:00:00" for the yyyy-MM-dd:HH:mm:ss pattern. A
            // value with no "-" has no second segment, so the index throws, endDate stays null,
            // and the calendar insert is disabled.
            String[] timeSegments = eventTime.split("-");
            try {
                startDate = format.parse(mEvent.getEventDate().trim() + ":" + timeSegments[0].trim() + ":00");
                endDate = format.parse(mEvent.getEventDate().trim() + ":" + timeSegments[1].trim() + ":00");
            } catch (Exception e) {
                // do nothing
            }

            TextView mainTitleTextView = view.findViewById(R.id.mainTitle);
            mainTitleTextView.setText(mainTitle);

            TextView dateTextView = view.findViewById(R.id.dateText);
            dateTextView.setText(eventDate);

            TextView timeTextView = view.findViewById(R.id.timeText);
            timeTextView.setText(eventTime);

            TextView venueTextView = view.findViewById(R.id.venueText);
            venueTextView.setText(venueDescription);

            TextView introTextView = view.findViewById(R.id.introText);
            introTextView.setText(introText);

            // Copied into final locals because the click listener captures them.
            final String finalMainTitle = mainTitle;
            final String finalVenue = venueDescription;
            View addBtn = view.findViewById(R.id.addBtn);
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingCalendarTitle = finalMainTitle;
                    pendingCalendarDescription = finalVenue;
                    // Both permissions are required; without them the request path resumes the
                    // insert later through onRequestPermissionsResult.
                    if (hasCalendarPermissions()) {
                        addEventToCalendar();
                    } else {
                        requestCalendarPermissions();
                    }
                }
            });
        }

        return view;
    }

    private boolean hasCalendarPermissions() {
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CALENDAR)
                == android.content.pm.PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_CALENDAR)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    private void requestCalendarPermissions() {
        // When the system says a rationale is due for either permission, the explanation is shown
        // first and the request goes out only from its confirm action.
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR)
                || shouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR)) {
            PermissionHelper.showRationaleDialog(
                    requireContext(),
                    getString(R.string.permission_rationale_calendar),
                    () -> requestPermissions(
                            new String[] {
                                    Manifest.permission.READ_CALENDAR,
                                    Manifest.permission.WRITE_CALENDAR
                            },
                            REQ_CALENDAR));
            return;
        }
        requestPermissions(
                new String[] {
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR
                },
                REQ_CALENDAR);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (requestCode == REQ_CALENDAR) {
            // Permissions are checked again rather than read from grantResults, so the insert runs
            // only when both are now granted.
            if (hasCalendarPermissions()) {
                addEventToCalendar();
            } else {
                PermissionHelper.handlePermissionDenial(
                        this,
                        Manifest.permission.WRITE_CALENDAR,
                        getString(R.string.permission_denied_calendar));
            }
            return;
        }
        // Other request codes are left to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void addEventToCalendar()
    {
        // Each guard returns with no message: no host, dates not parsed, or fragment not attached.
        if (mCallbacks == null) return;
        if ((startDate == null) || (endDate == null)) return;
        if (getActivity() == null) return;

        // The analytics event is logged before the insert, so it is sent even when the insert
        // fails.
        mCallbacks.onGAEventCallback("Event", "Add to Calendar", pendingCalendarTitle);

        try {
            ContentResolver cr = getActivity().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.TITLE, pendingCalendarTitle);
            values.put(CalendarContract.Events.DESCRIPTION, pendingCalendarDescription);
            // DTSTART and DTEND are epoch milliseconds; the dates were parsed in the default time
            // zone, the same one written to EVENT_TIMEZONE below.
            values.put(CalendarContract.Events.DTSTART, startDate.getTime());
            values.put(CalendarContract.Events.DTEND, endDate.getTime());
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            values.put(CalendarContract.Events.CALENDAR_ID, PermissionHelper.resolveWritableCalendarId(cr));
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            // insert returns null when the provider does not add the row, and null selects the
            // failure message below.
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage(getActivity().getString(uri != null ? R.string.addedToCalendar : R.string.calendar_add_failed));
            dialog.setTitle(getActivity().getString(R.string.app_name));
            dialog.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        } catch (SecurityException e) {
            PermissionHelper.showPermissionSettingsDialog(
                    requireContext(),
                    getString(R.string.permission_denied_calendar));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is rethrown at attach time with the host's name in the message.
            mCallbacks = (DataManager.FragmentCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }
}
