/*
 * Shows one exhibitor's details, looked up by id in the shared DataManager list, and lets the user
 * bookmark it, jump to its booth on the floor plan or add an appointment to the device calendar.
 * The id goes in through newInstance's arguments and is read in onCreate, so onCreateView can fill
 * every row in the language chosen by DataManager's language code. The hosting activity must
 * implement DataManager.FragmentCallbacks; it receives analytics events and navigation maps
 * through mCallbacks. The appointment form's date and time text views hold the state shared by the
 * picker dialogs and the calendar insert, which parse it back with the same pattern.
 */
package com.rallelio.jshow.Fragment;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.Models.Exhibitor;
import com.rallelio.jshow.PermissionHelper;
import com.rallelio.jshow.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class ExhibitorDetailFragment extends Fragment {
    /**
     * Host set in onAttach and cleared in onDetach; every use checks it for null because listeners
     * and permission results can fire after detach.
     */
    private DataManager.FragmentCallbacks mCallbacks;
    /**
     * Request code tying the calendar permission request to its branch in
     * onRequestPermissionsResult.
     */
    private static final int REQ_CALENDAR = 2301;
    private String exhibitorId;
    /**
     * Container of the appointment form; hidden at start, shown by the calendar button, hidden
     * again by cancel or after an insert.
     */
    private View calendarView;
    /**
     * Holds the date as "yyyy-MM-dd" text; showDatePickerDialog, showTimePickerDialog and
     * addAppointmentToCalendar all parse it together with the time view.
     */
    private TextView calendarDayView;
    private TextView calendarTimeView;
    private TextView calendarTitleView;
    private TextView calendarRemarkView;
    /**
     * Display name picked in onCreateView from the preferred language order; used as the analytics
     * label for the location and calendar events.
     */
    private String nameString;

    /**
     * Stores the id in the fragment arguments so it is restored with the fragment and read back in
     * onCreate.
     */
    public static ExhibitorDetailFragment newInstance(String exhibitorId) {
        ExhibitorDetailFragment fragment = new ExhibitorDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("exhibitorId", exhibitorId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments exhibitorId stays null, no exhibitor matches and the detail rows keep
        // their layout text.
        if (getArguments() != null) {
            exhibitorId = getArguments().getString("exhibitorId");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_exhibitor_detail, container, false);

        // Regular font goes on value fields and the form inputs; the bold font below goes on row
        // titles and the form buttons.
        Typeface fontMain = Typeface.createFromAsset(getActivity().getAssets(),Constant.FONT_REGULAR);
        Integer[] id_array_main = new Integer[]
                { R.id.titleCh, R.id.titleBooth, R.id.nameEn, R.id.nameCh, R.id.booth, R.id.hall, R.id.zone, R.id.country, R.id.tel, R.id.fax, R.id.email, R.id.web, R.id.address, R.id.exhibit, R.id.intro,
                        R.id.calendarTitleText, R.id.calendarRemarkText, R.id.calendarDay, R.id.calendarTime};
        CommonUtil.getInstance().setTextFont(view, id_array_main, fontMain);

        Typeface fontTitle = Typeface.createFromAsset(getActivity().getAssets(),Constant.FONT_BOLD);
        Integer[] id_array_bold = new Integer[]
                { R.id.titleEn, R.id.nameEnTitle, R.id.nameChTitle, R.id.boothTitle, R.id.hallTitle, R.id.zoneTitle, R.id.countryTitle,
                        R.id.telTitle, R.id.faxTitle, R.id.emailTitle, R.id.webTitle, R.id.addressTitle,
                        R.id.exhibitTitle, R.id.introTitle,
                        R.id.calendarTitle, R.id.calendarRemarkTitle, R.id.calendarDayTitle, R.id.calendarTimeTitle,
                        R.id.cancelBtn, R.id.okBtn };
        CommonUtil.getInstance().setTextFont(view, id_array_bold, fontTitle);

        final List<Exhibitor> exhibitors = DataManager.getInstance().getExhibitors();

        // Linear search for the first exhibitor whose id equals exhibitorId; Objects.equals keeps
        // a null id from throwing. Null means no match, and the blocks below skip filling in.
        Exhibitor selectedEx = exhibitors.stream().filter(e -> Objects.equals(e.getExhibitorId(), exhibitorId)).findFirst().orElse(null);
        // The "Show Detail" event is sent only when a host is attached and the exhibitor was
        // found, labelled with its English name.
        if (mCallbacks != null && selectedEx != null)
        {
            String action = "Show Detail";
            String label = selectedEx.getNameEn();
            Log.d("Exhibitor Detail", action + label);
            mCallbacks.onGAEventCallback("Exhibitor Detail", action, label);
        }

        int langCode = DataManager.getInstance().getLangCode();

        if(selectedEx != null) {
                // English is the default; language code 1 switches the localized fields to
                // traditional Chinese and 2 to simplified Chinese. The Chinese name starts as the
                // traditional one, so codes 0 and 1 both show it and only 2 replaces it.
                String zone = selectedEx.getZoneEn().trim();
                String country = selectedEx.getCountryEn().trim();
                String address = selectedEx.getAddressEn().trim();
                String exhibits = selectedEx.getExhibitsEn().trim();
                String intro = selectedEx.getIntroEn().trim();
                String nameCH = selectedEx.getNameCHT().trim();
                switch (langCode) {
                    case 1:
                        zone = selectedEx.getZoneCHT().trim();
                        country = selectedEx.getCountryCHT().trim();
                        address = selectedEx.getAddressCHT().trim();
                        exhibits = selectedEx.getExhibitsCHT().trim();
                        intro = selectedEx.getIntroCHT().trim();
                        break;
                    case 2:
                        zone = selectedEx.getZoneCHS().trim();
                        country = selectedEx.getCountryCHS().trim();
                        address = selectedEx.getAddressCHS().trim();
                        exhibits = selectedEx.getExhibitsCHS().trim();
                        intro = selectedEx.getIntroCHS().trim();
                        nameCH = selectedEx.getNameCHS().trim();
                        break;
                    default:
                        break;
                }

                setTextWithViewId(view, R.id.titleEn, selectedEx.getNameEn());
                setTextWithViewId(view, R.id.titleCh, nameCH);
                setTextWithViewId(view, R.id.nameEn, selectedEx.getNameEn());
                setTextWithViewId(view, R.id.nameCh, nameCH);
                // Builds the booth list with a leading space and a comma after each booth, then
                // drops the last character. With booths 1A01 and 1B02 this gives " 1A01,1B02";
                // with none it gives " " trimmed to an empty string.
                StringBuilder boothStrings = new StringBuilder();
                boothStrings.append(" ");
                for (int i=0; i<selectedEx.getBooths().size(); i++)
                {
                    boothStrings.append(selectedEx.getBooths().get(i));
                    boothStrings.append(",");
                }
                String sBooths = boothStrings.substring(0, boothStrings.length()-1);
                setTextWithViewId(view, R.id.booth, sBooths);
                setTextWithViewId(view, R.id.titleBooth, sBooths);
                String hall = "";
                // The hall comes only from the first booth's leading digit: "1..." gives "1",
                // "3..." gives "3BC", anything else leaves the hall empty.
                if (selectedEx.getBooths().isEmpty() == false ) {
                    String firstBooth = selectedEx.getBooths().get(0);
                    if(firstBooth != null)
                    {
                        if(firstBooth.startsWith("1"))
                            hall = "1";
                        else if(firstBooth.startsWith("3"))
                            hall = "3BC";
                    }
                }
                setTextWithViewId(view, R.id.hall, hall);
                setTextWithViewId(view, R.id.zone, zone);
                setTextWithViewId(view, R.id.country, country);
                // Each optional row is hidden with GONE when its text is empty, so no blank label
                // stays on screen.
                if (country.isEmpty())
                    hideWithViewId(view, R.id.countryView);
                setTextWithViewId(view, R.id.tel, selectedEx.getTel());
                if (selectedEx.getTel().isEmpty())
                    hideWithViewId(view, R.id.telView);
                setTextWithViewId(view, R.id.fax, selectedEx.getFax());
                if (selectedEx.getFax().isEmpty())
                    hideWithViewId(view, R.id.faxView);
                setTextWithViewId(view, R.id.email, selectedEx.getEmail());
                if (selectedEx.getEmail().isEmpty())
                    hideWithViewId(view, R.id.emailView);
                setTextWithViewId(view, R.id.web, selectedEx.getWebsite());
                if (selectedEx.getWebsite().isEmpty())
                    hideWithViewId(view, R.id.webView);
                setTextWithViewId(view, R.id.address, address);
                if (address.isEmpty())
                    hideWithViewId(view, R.id.addressView);
                setTextWithViewId(view, R.id.exhibit, exhibits);
                if (exhibits.isEmpty())
                    hideWithViewId(view, R.id.exhibitView);
                setTextWithViewId(view, R.id.intro, intro);
                if (intro.isEmpty())
                    hideWithViewId(view, R.id.introView);

                // imageIndex counts only URLs that encode to a non-empty string, so a skipped URL
                // does not leave a gap; the first four fill product1 to product4 and any later
                // ones are ignored.
                int imageIndex = 0;
                for (String url : selectedEx.getImages()) {
                    // Every image URL is moved from http to https and then encoded before Picasso
                    // loads it.
                    String newUrl = url.replace("http://", "https://");
                    String encodeUrl = CommonUtil.getInstance().encodeURL(newUrl);
                    if (!encodeUrl.isEmpty()) {
                        if (imageIndex == 0) {
                            ImageView img = view.findViewById(R.id.product1);
                            Picasso.with(getActivity()).load(encodeUrl).into(img);
                            img.setVisibility(View.VISIBLE);
                            img = view.findViewById(R.id.product2);
                            // The partner slot is made INVISIBLE rather than GONE, so a single
                            // image in a pair keeps its space in the layout; the second image of
                            // the pair makes it visible again.
                            img.setVisibility(View.INVISIBLE);
                        } else if (imageIndex == 1) {
                            ImageView img = view.findViewById(R.id.product2);
                            Picasso.with(getActivity()).load(encodeUrl).into(img);
                            img.setVisibility(View.VISIBLE);
                        } else if (imageIndex == 2) {
                            ImageView img = view.findViewById(R.id.product3);
                            Picasso.with(getActivity()).load(encodeUrl).into(img);
                            img.setVisibility(View.VISIBLE);
                            img = view.findViewById(R.id.product4);
                            // Same pairing for the second row: product4 stays invisible unless a
                            // fourth image arrives.
                            img.setVisibility(View.INVISIBLE);
                        } else if (imageIndex == 3) {
                            ImageView img = view.findViewById(R.id.product4);
                            Picasso.with(getActivity()).load(encodeUrl).into(img);
                            img.setVisibility(View.VISIBLE);
                        }
                        imageIndex++;
                    }
                }
        }

        // The appointment form starts hidden; the calendar button reveals it.
        calendarView = view.findViewById(R.id.calendarView);
        calendarView.setVisibility(View.GONE);

        // Tapping the date or time text opens a picker seeded from the current text of both
        // fields.
        calendarDayView = view.findViewById(R.id.calendarDay);
        calendarDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog();
            }
        });
        calendarTimeView = view.findViewById(R.id.calendarTime);
        calendarTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePickerDialog();
            }
        });
        Calendar cal = Calendar.getInstance(Locale.TRADITIONAL_CHINESE);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        // The default appointment date and time are fixed rather than taken from the current time
        String day_string = "2026-12-10";
        calendarDayView.setText(day_string);

        String time_string = String.format("%02d", hour) + ":" + String.format("%02d", minute);
        time_string = "10:00";
        calendarTimeView.setText(time_string);

        calendarTitleView = view.findViewById(R.id.calendarTitleText);
        calendarRemarkView = view.findViewById(R.id.calendarRemarkText);
        StringBuilder boothsBuilder = new StringBuilder();
        // The calendar title is built only for a found exhibitor; otherwise the title view keeps
        // its layout text and nameString stays null.
        if(selectedEx != null) {
            for (String b : selectedEx.getBooths()) {
                boothsBuilder.append(b);
                boothsBuilder.append(",");
            }
            String boothsList = "";
            // The length check avoids cutting an empty builder; for booths 1A01 and 1B02 the
            // builder holds "1A01,1B02," and the last comma is dropped, giving "1A01,1B02".
            if(boothsBuilder.length() > 1)
                boothsList = boothsBuilder.substring(0, boothsBuilder.length()-1);
            String nameEn = selectedEx.getNameEn();
            String nameCHT = selectedEx.getNameCHT();
            String nameCHS = selectedEx.getNameCHS();
            // Name preference: code 1 tries traditional, simplified, then English; code 2 tries
            // simplified, traditional, then English; otherwise English, traditional, then
            // simplified.
            String [] newNameString = {nameEn, nameCHT, nameCHS};
            if (langCode == 1) {
                newNameString = new String[]{nameCHT, nameCHS, nameEn};
            } else if (langCode == 2)
            {
                newNameString = new String[]{nameCHS, nameCHT, nameEn};
            }
            // If every candidate is null or empty, nameString keeps the first candidate as it is.
            nameString = newNameString[0];

            // Use the first non-empty name in the preferred language order
            for (int i =0; i<3; i++)
            {

                if(newNameString[i] != null)
                {
                    if(newNameString[i].length() > 0) {
                        nameString = newNameString[i];
                        break;
                    }
                }
            }

            // For name Acme with booths 1A01 and 1B02 the default title reads
            // "[JMAHK]Acme:1A01,1B02"; the user can still edit it before saving.
            String titleString = "[JMAHK]"+nameString+":"+boothsList;
            calendarTitleView.setText(titleString);
        }

        ImageButton back = view.findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallbacks != null) {
                    HashMap<String, String> data = new HashMap<>();
                    // Tells the host to remove this detail page, tagged with its page id as a
                    // string.
                    data.put(Constant.POP_PAGE_KEY, String.valueOf(R.string.menu_name_exhibitor_detail));
                    mCallbacks.onFragmentCallback(data);
                }
            }
        });
        // An already bookmarked exhibitor gets no bookmark button, so the add path runs at most
        // once per screen.
        ImageButton bookmark = view.findViewById(R.id.bookmarkBtn);
        if(DataManager.getInstance().isBookmarked(exhibitorId))
            bookmark.setVisibility(View.INVISIBLE);
        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bookmark is stored before the button is hidden and the confirmation dialog
                // shown; the dialog only dismisses itself.
                DataManager.getInstance().addBookmark(exhibitorId);
                v.setVisibility(View.INVISIBLE);

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                alertBuilder.setMessage(getActivity().getString(R.string.addedToBookmark));
                alertBuilder.setTitle("");
                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alertBuilder.create().show();
            }
        });
        // Effectively final copy so the click listener below can capture the exhibitor found
        // above.
        Exhibitor finalExhibitor = selectedEx;
        Button btn = view.findViewById(R.id.locationBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a matching exhibitor there is no booth to show.
                if(mCallbacks != null && finalExhibitor != null) {
                    String action = "View booth location";
                    String label = nameString;
                    mCallbacks.onGAEventCallback("ExhibitorDetail", action, label);

                    HashMap<String, String> data = new HashMap<>();
                    // The map tells the host to pop this detail page and open the floor plan, both
                    // identified by their string resource ids written as decimal text.
                    data.put(Constant.POP_PAGE_KEY, String.valueOf(R.string.menu_name_exhibitor_detail));
                    data.put(Constant.GO_TO_PAGE_KEY, String.valueOf(R.string.menu_name_floor));
                    final String lang_key = Constant.FLOOR_PLAN_SEARCH_KEY;
                    // The search text starts as the English name and is swapped for the localized
                    // name only when that name is not empty, so the floor plan always gets some
                    // name.
                    String text = finalExhibitor.getNameEn();
                    switch (DataManager.getInstance().getLangCode()) {
                        case 1:
                            if(!finalExhibitor.getNameCHT().isEmpty())
                                text = finalExhibitor.getNameCHT();
                            break;
                        case 2:
                            if(!finalExhibitor.getNameCHS().isEmpty())
                                text = finalExhibitor.getNameCHS();
                            break;
                        default:
                            break;
                    }
                    data.put(lang_key, text);
                    // With no booth the key is left out, and the host searches with an empty booth.
                    if (!finalExhibitor.getBooths().isEmpty()) {
                        data.put(Constant.FLOOR_PLAN_SEARCH_BOOTH, finalExhibitor.getBooths().get(0));
                    }
                    mCallbacks.onFragmentCallback(data);
                }
            }
        });
        btn = view.findViewById(R.id.calendarBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the form; cancel only hides it and leaves the entered date and time as
                // they are.
                calendarView.setVisibility(View.VISIBLE);
            }
        });
        btn = view.findViewById(R.id.cancelBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.setVisibility(View.GONE);
            }
        });
        btn = view.findViewById(R.id.okBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving goes straight to the insert when both calendar permissions are held;
                // otherwise the request result re-enters through onRequestPermissionsResult.
                if (hasCalendarPermissions()) {
                    addAppointmentToCalendar();
                } else {
                    requestCalendarPermissions();
                }
            }
        });

        Log.d("ExhibitorDetail", "exhibitorId :" + exhibitorId);

        return view;
    }

    /**
     * Both read and write calendar permissions must be granted; either one missing counts as not
     * granted.
     */
    private boolean hasCalendarPermissions() {
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CALENDAR)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If the system says a rationale is due for either permission, the explanation dialog runs
     * first and its callback makes the request; otherwise the request is made directly. Both paths
     * ask for read and write together under REQ_CALENDAR.
     */
    private void requestCalendarPermissions() {
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR)
                || shouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR)) {
            PermissionHelper.showRationaleDialog(requireContext(),
                    getString(R.string.permission_rationale_calendar),
                    () -> requestPermissions(new String[]{
                            Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR
                    }, REQ_CALENDAR));
        } else {
            requestPermissions(new String[]{
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR
            }, REQ_CALENDAR);
        }
    }

    /**
     * Needs an attached activity and host; when either is gone the method returns without an
     * event, insert or dialog.
     */
    private void addAppointmentToCalendar() {
        if (getActivity() == null || mCallbacks == null) {
            return;
        }

        mCallbacks.onGAEventCallback("ExhibitorDetail", "Add to Calendar", nameString);

        // Starts as the current time, so a date or time that fails to parse gives an event at the
        // moment of saving instead of an exception.
        Date lastdate = new Date();
        // Appends ":00" to match the pattern, whose trailing zeros are literal text. Example:
        // "2026-12-10" and "10:00" become "2026-12-10 10:00:00", parsed in the device's default
        // time zone. Unpadded picker dates such as "2026-12-5" also parse.
        String strDate = calendarDayView.getText() + " " + calendarTimeView.getText() + ":00";
        SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.TRADITIONAL_CHINESE);
        try {
            lastdate = format.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            ContentResolver cr = getActivity().getContentResolver();
            ContentValues values = new ContentValues();

            values.put(CalendarContract.Events.TITLE, calendarTitleView.getText().toString());
            values.put(CalendarContract.Events.DESCRIPTION, calendarRemarkView.getText().toString());
            values.put(CalendarContract.Events.DTSTART, lastdate.getTime());
            // The event time zone is the same default zone used when parsing, so the start time
            // shown in the calendar matches the entered clock time.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // The target calendar id comes from the helper and is passed to the provider without a
            // check here.
            long calendarId = PermissionHelper.resolveWritableCalendarId(cr);
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            // The event carries a start and a DURATION with no end time, and has its alarm flag
            // set.
            values.put(CalendarContract.Events.DURATION, "+P1H");
            values.put(CalendarContract.Events.HAS_ALARM, 1);

            // A null result means the provider did not create the row; the message chosen below
            // reports failure in that case, while the form is hidden either way.
            Uri event = cr.insert(CalendarContract.Events.CONTENT_URI, values);

            calendarView.setVisibility(View.GONE);
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            int messageRes = event != null ? R.string.addedToCalendar : R.string.calendar_add_failed;
            alertBuilder.setMessage(getActivity().getString(messageRes));
            alertBuilder.setTitle("");
            alertBuilder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            alertBuilder.create().show();

        } catch (SecurityException securityException) {
            PermissionHelper.showPermissionSettingsDialog(
                    requireContext(),
                    getString(R.string.permission_denied_calendar)
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQ_CALENDAR) {
            if (hasCalendarPermissions()) {
                addAppointmentToCalendar();
            } else {
                // Denial handling is keyed on the write permission only, which the insert needs;
                // the helper decides what to show.
                PermissionHelper.handlePermissionDenial(
                        this,
                        Manifest.permission.WRITE_CALENDAR,
                        getString(R.string.permission_denied_calendar)
                );
            }
            return;
        }

        // Other request codes are passed on unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Assumes the id exists in the inflated layout and is a TextView; a missing view would throw.
     */
    private void setTextWithViewId(View view, Integer id, String text) {
        TextView textView = view.findViewById(id);
        textView.setText(text);
    }

    /**
     * GONE removes the row from layout as well as hiding it.
     */
    private void hideWithViewId(View view, Integer id) {
        View v = view.findViewById(id);
        v.setVisibility(View.GONE);
    }


    /**
     * Seeds the picker from the combined date and time text; if parsing fails, d stays the current
     * date and the picker opens there.
     */
    public void showDatePickerDialog() {

        // Start the picker at the date currently entered
        Date d = new Date();
        String strDate = calendarDayView.getText() + " " + calendarTimeView.getText() + ":00";
        SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.TRADITIONAL_CHINESE);
        try {
            d = format.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance(Locale.TRADITIONAL_CHINESE);
        c.setTimeInMillis(d.getTime());
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, matching what DatePickerDialog expects, so no adjustment
        // is needed going in.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is zero-based, hence the +1; picking 5 December gives month
                // 11 and the text "2026-12-5", without zero padding, which the save parser still
                // accepts.
                String retStrFormatDate=""+year+"-"+(month+1)+"-"+day;
                calendarDayView.setText(retStrFormatDate);
            }
        }, year, month, day);

        datePickerDialog.show();
    }

    /**
     * Works like the date picker but reads only hour and minute; a parse failure opens it at the
     * current time.
     */
    public void showTimePickerDialog() {

        // Start the picker at the time currently entered
        Date d = new Date();
        String strDate = calendarDayView.getText() + " " + calendarTimeView.getText() + ":00";
        SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.TRADITIONAL_CHINESE);
        try {
            d = format.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance(Locale.TRADITIONAL_CHINESE);
        c.setTimeInMillis(d.getTime());
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Pads both parts to two digits, so 9:05 becomes "09:05", matching the HH:mm part
                // of the save pattern. The final true argument opens the picker in 24-hour mode.
                String retStrFormatTime=String.format("%02d", hourOfDay)+":"+String.format("%02d", minute);
                calendarTimeView.setText(retStrFormatTime);
            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement the callbacks; if not, attaching fails at once with
            // a ClassCastException.
            mCallbacks = (DataManager.FragmentCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that listeners and permission results arriving after detach see null and skip
        // their host calls.
        mCallbacks = null;
    }
}
