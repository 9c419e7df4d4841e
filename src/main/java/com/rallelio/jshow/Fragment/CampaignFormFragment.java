/*
 * Runs a campaign registration form that collects company and personal details plus a name card
 * photo, and uploads them to a server. onCreateView builds the form and wires its buttons to the
 * date picker, the gallery pick, the camera flow and submitForm. The gallery pick and camera
 * results come back through onActivityResult, which scales the image and stores it in imageBitMap.
 * submitForm checks the form against that bitmap, builds a key/value map and hands both to
 * ConnectionManager on a background thread. The host activity must implement
 * DataManager.FragmentCallbacks, which the back button uses to ask for the page to be popped.
 */
package com.rallelio.jshow.Fragment;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.ConnectionManager;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.PermissionHelper;
import com.rallelio.jshow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CampaignFormFragment extends Fragment {

    /**
     * Request code for the camera permission request; onRequestPermissionsResult only handles
     * results carrying this code and passes any others to the superclass.
     */
    private static final int REQ_CAMERA = 2101;

    private ImageView nameCardView;


    private Pattern telPattern;
    private Pattern emailPattern;


    /**
     * Host activity cast in onAttach and cleared in onDetach, so the back button checks it for
     * null before use.
     */
    private DataManager.FragmentCallbacks mCallbacks;
    /**
     * Content URI of the temporary file that the camera app writes into; it is kept here because
     * the capture result is read back from this URI, not from the returned Intent.
     */
    private android.net.Uri mImageUri;
    /**
     * Scaled name card image, set only by updateImageViewToFit and reset to null in onCreateView;
     * submitForm refuses to send while it is null and uploads it with the form fields.
     */
    private Bitmap imageBitMap;
    //DatePicker
    private TextView perbirth;
    /**
     * Filled with today's date each time the picker opens; the dialog itself starts from fixed
     * values rather than from these.
     */
    private int mYear, mMonth, mDay;


    private View rootView;
    /**
     * Both patterns are compiled once here so every validation call reuses them.
     */
    public CampaignFormFragment() {

        emailPattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}"); // Not including '&'
        // Allows only digits and '+', so "+852" matches but "852-1234" or "852 1234" do not.
        telPattern = Pattern.compile("[0-9+]+");
    }

    public static CampaignFormFragment newInstance() {
        CampaignFormFragment fragment = new CampaignFormFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_campaign_form, container, false);
        // Three typefaces are loaded from assets and applied by id group: regular for inputs and
        // checkboxes, bold for titles and the submit button, black for the main title.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_REGULAR);
        Integer[] textFields = new Integer[] { R.id.comName, R.id.comAddress, R.id.comCity, R.id.comProvince, R.id.comPostal,
                R.id.comEmail, R.id.comWebsite, R.id.comTelCC, R.id.comTelAC, R.id.comTel,
                R.id.comFaxCC, R.id.comFaxAC, R.id.comFax, R.id.invitCode,
                R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5, R.id.checkBox6, R.id.checkBox7, R.id.checkBox8, R.id.checkBox9,
                R.id.givenName, R.id.surname, R.id.passport, R.id.job, R.id.pEmail, R.id.pTelCC, R.id.pTelAC, R.id.pTel
        };
        CommonUtil.getInstance().setTextFont(rootView, textFields, typeface);

        typeface = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BOLD);
        Integer[] titleFields = new Integer[] { R.id.topLineTitle, R.id.comTitle, R.id.comNameTitle, R.id.comAddTitle,
                R.id.comEmailTitle, R.id.comTelTitle, R.id.comFaxTitle, R.id.comWebsiteTitle, R.id.comNatureTitle,
                R.id.invitCodeTitle,
                R.id.personTitle, R.id.nameTitle, R.id.nameNote, R.id.passportTitle, R.id.jobTitle, R.id.residentTitle,
                R.id.pEmailTitle, R.id.pTelTitle,
                R.id.nameCardTitle, R.id.nameCardSubTitle, R.id.nameCardNote, R.id.photoTitle, R.id.camTitle, R.id.submitBtn, R.id.birthTitle
        };
        CommonUtil.getInstance().setTextFont(rootView, titleFields, typeface);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        Integer[] mainTitleFields = new Integer[] { R.id.mainTitle};
        CommonUtil.getInstance().setTextFont(rootView, mainTitleFields, typeface);


        Spinner spinner = rootView.findViewById(R.id.comCountry);
        // Country names come from DataManager in its order; the placeholder inserted at index 0 is
        // what submitForm treats as "nothing selected".
        List<String> list = DataManager.getInstance().getCountries().stream().map(m->m.getCountryNameEn()).collect(Collectors.toList());
        list.add(0, "Please Select");


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, list);
        spinner.setAdapter(dataAdapter);

        spinner = rootView.findViewById(R.id.name);
        list = new ArrayList<String>();
        list.add(0, "-- Title --");
        list.add("Mr.");
        list.add("Ms.");
        ArrayAdapter<String> titleAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, list);
        spinner.setAdapter(titleAdapter);

        // resident uses the same country list
        spinner = rootView.findViewById(R.id.resident);
        // Reusing dataAdapter means the residence spinner shows exactly the same entries and
        // placeholder as the company country spinner.
        spinner.setAdapter(dataAdapter);

        nameCardView = rootView.findViewById(R.id.nameCard);

        Button sBtn = rootView.findViewById(R.id.submitBtn);
        sBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });


        final View popupView = rootView.findViewById(R.id.photoView);
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picked image returns through onActivityResult under RESULT_LOAD_IMG.
                startActivityForResult (intent , Constant.RESULT_LOAD_IMG);
            }
        });

        final View popupView1 = rootView.findViewById(R.id.camView);
        popupView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the runtime permission check first; the capture itself may start
                // later from onRequestPermissionsResult.
                ensureCameraThenCapture();
            }
        });



        ImageButton backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbacks!= null) {
                    HashMap<String, String> callbackPara = new HashMap<>();
                    // The resource id of the campaign menu name is sent as a decimal string under
                    // POP_PAGE_KEY; the host decides what to pop from it.
                    callbackPara.put(Constant.POP_PAGE_KEY, String.valueOf(R.string.menu_name_campaign));
                    mCallbacks.onFragmentCallback(callbackPara);
                }
            }
        });
        perbirth=(TextView) rootView.findViewById(R.id.perbirth);
        perbirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });
        // Clears any image from an earlier view so a recreated form must get a new name card
        // before it can be submitted.
        imageBitMap = null;
        return rootView;
    }
    /**
     * Opens a date picker for the birth date, limited to 31 December 2001 or earlier, and writes
     * the choice as year-month-day without zero padding.
     */
    public void showDatePickerDialog(){
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
         mMonth = c.get(Calendar.MONTH);
         mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog picker = new DatePickerDialog(getActivity(),

                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Calendar months are zero-based, so monthOfYear is shifted by one;
                        // picking 5 March 1990 gives "1990-3-5".
                        perbirth.setText(year + "-"
                                + (monthOfYear+1) + "-" + dayOfMonth);
                    }
                }, 2001, 11, 31 );
        // The cap copies the current time of day onto 31 December 2001, so any time on that day
        // stays selectable.
        Calendar cld = Calendar.getInstance();
        cld.set(Calendar.YEAR, 2001);
        cld.set(Calendar.MONTH, 11);
        cld.set(Calendar.DAY_OF_MONTH, 31);

        picker.getDatePicker().setMaxDate(cld.getTime().getTime());
        picker.show();
    }
    /**
     * Starts the capture at once if the camera permission is held; otherwise it requests it, first
     * showing a rationale dialog when the system says one is due.
     */
    private void ensureCameraThenCapture() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            launchCameraCapture();
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                PermissionHelper.showRationaleDialog(requireContext(), getString(R.string.permission_rationale_camera), () ->
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQ_CAMERA));
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQ_CAMERA);
            }
        }
    }

    /**
     * Creates an empty file in the cache directory, exposes it through the app's FileProvider and
     * asks a camera app to write the photo into it; the write and read URI grants let the camera
     * app use that content URI.
     */
    private void launchCameraCapture() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File photoFile = createTemporaryFile("picture", ".jpg");
            mImageUri = FileProvider.getUriForFile(requireContext(),
                    requireContext().getPackageName() + ".fileprovider", photoFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The result arrives in onActivityResult under RESULT_IMAGE_CAPTURE, where mImageUri
            // is read back.
            startActivityForResult(cameraIntent, Constant.RESULT_IMAGE_CAPTURE);
        } catch (Exception ignored) {
            // Capture could not be started; ignore.
        }
    }

    /**
     * Temp names use the given prefix and suffix plus a generated middle part, so repeated
     * captures do not overwrite each other.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = requireContext().getCacheDir();
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQ_CAMERA) {
            // An empty grantResults array counts as a denial, which is handed to PermissionHelper
            // with the denial message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCameraCapture();
            } else {
                PermissionHelper.handlePermissionDenial(this, Manifest.permission.CAMERA,
                        getString(R.string.permission_denied_camera));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Checks run in a fixed order and each later group runs only when nothing earlier failed, so
     * the dialog shows the last message set: invitation code, required fields, spinners, emails,
     * passport, business nature, phone numbers, then image.
     */
    private void submitForm(){

        Integer[] inputIds = new Integer[] { R.id.comName, R.id.comAddress, R.id.comEmail,
                R.id.givenName, R.id.surname, R.id.passport, R.id.pEmail,
                R.id.pTel, R.id.pTelCC, R.id.comTelCC, R.id.comTel, R.id.job, R.id.perbirth};

        boolean isError = false;
        String error_msg = "Please fill in all required fields.";

        TextView t = rootView.findViewById(R.id.invitCode);
        // The code is accepted when it is one of five fixed values or empty; the comparison is
        // exact, so lowercase or padded input fails.
        if (getTextFromField(R.id.invitCode).equals("CA01") || getTextFromField(R.id.invitCode).equals("RE02") ||
                getTextFromField(R.id.invitCode).equals("SP03") || getTextFromField(R.id.invitCode).equals("SS04") ||
                getTextFromField(R.id.invitCode).equals("ED05")||
                getTextFromField(R.id.invitCode).equals("")
            ) {
            t.setBackgroundColor(0xffe9e9e9);
        }else{
            t.setBackgroundColor(Color.RED);
            isError = true;
            // Because the required-field and spinner loops below set isError without changing the
            // message, an invalid code keeps this message even when other fields are empty.
            error_msg="Please enter the valid Invitation Code.";
        }
        for (Integer inputId: inputIds)
        {
            TextView tv = rootView.findViewById(inputId);
            // Only empty text counts as missing; a field holding just spaces passes here.
            if (tv.getText().length() == 0) {
                tv.setBackgroundColor(Color.RED);
                isError = true;
            } else {
                tv.setBackgroundColor(0xffe9e9e9);
            }
        }

        Integer[] spinners = new Integer[] {R.id.comCountry, R.id.name, R.id.resident };

        for (Integer spinnerId : spinners) {
            Spinner spinner = rootView.findViewById(spinnerId);
            // ArrayAdapter ids equal positions, so id 0 is the placeholder entry in each spinner.
            if (spinner.getSelectedItemId() == 0) {
                spinner.setBackgroundColor(Color.RED);
                isError = true;
            } else {
                spinner.setBackgroundColor(0xffe9e9e9);
            }
        }

        if (!isError) {
            Integer[] emailFields = new Integer[] { R.id.comEmail, R.id.pEmail };
            for (Integer emailId : emailFields) {
                TextView tv = rootView.findViewById(emailId);
                if (!validateEmail(tv.getText().toString())) {
                    error_msg = "Please enter valid Email address.";
                    tv.setBackgroundColor(Color.RED);
                    isError = true;
                } else
                    tv.setBackgroundColor(0xffe9e9e9);
            }
        }

        if (!isError) {
            TextView tv = rootView.findViewById(R.id.passport);
            // Only length is checked, so any text of four or more characters passes.
            if (tv.getText().toString().length() < 4) {
                error_msg = "Passport no. invalid.";
                tv.setBackgroundColor(Color.RED);
                isError = true;
            } else
                tv.setBackgroundColor(0xffe9e9e9);
        }

        String natures = getNatures();
        Log.d("CampaignFormFragment", "submitForm natures:"+ natures);
        // The business nature check shows no red highlight, only the dialog message.
        if (!isError && natures.length() < 1) {
            error_msg = "Please select Business Nature.";
            isError = true;
        }

        if (!isError) {
            // Every phone and fax part is checked, but validateTel lets empty ones through, so the
            // optional fax and area codes can be left blank.
            Integer[] phoneFields = new Integer[] { R.id.comTel, R.id.comTelAC, R.id.comTelCC,
                R.id.comFax, R.id.comFaxAC, R.id.comFaxCC, R.id.pTel, R.id.pTelCC, R.id.pTelAC };
            for (Integer phoneId : phoneFields) {
                TextView tv = rootView.findViewById(phoneId);
                if (!validateTel(tv.getText().toString())) {
                    error_msg = "Please enter valid Phone/Fax Number.";
                    tv.setBackgroundColor(Color.RED);
                    isError = true;
                } else
                    tv.setBackgroundColor(0xffe9e9e9);
            }
        }

        if (!isError && imageBitMap == null) {
            error_msg = "Please upload Name Card Image.";
            isError = true;
        }

        if (!isError) {
            // Keys are sent exactly as written here; spinner values are the displayed text, so the
            // title is sent as "Mr." or "Ms.".
            final HashMap<String, String> finalParas = new HashMap<String, String> ();
            finalParas.put("comName", getTextFromField(R.id.comName));
            finalParas.put("comAddressLine", getTextFromField(R.id.comAddress));
            finalParas.put("comAddressCity", getTextFromField(R.id.comCity));
            finalParas.put("comAddressProstal", getTextFromField(R.id.comPostal));
            finalParas.put("comAddressProvince", getTextFromField(R.id.comProvince));
            finalParas.put("comCountry", getTextFromSpinner(R.id.comCountry));
            finalParas.put("comEmail", getTextFromField(R.id.comEmail));
            finalParas.put("comTelCC", getTextFromField(R.id.comTelCC));
            finalParas.put("comTelAC", getTextFromField(R.id.comTelAC));
            finalParas.put("comTelNum", getTextFromField(R.id.comTel));
            finalParas.put("comFaxCC", getTextFromField(R.id.comFaxCC));
            finalParas.put("comFaxAC", getTextFromField(R.id.comFaxAC));
            finalParas.put("comFaxNum", getTextFromField(R.id.comFax));
            finalParas.put("perSex", getTextFromSpinner(R.id.name));
            finalParas.put("perGivenName", getTextFromField(R.id.givenName));
            finalParas.put("perSurName", getTextFromField(R.id.surname));
            finalParas.put("perPassport", getTextFromField(R.id.passport));
            finalParas.put("perJobTitle", getTextFromField(R.id.job));
            finalParas.put("perResident", getTextFromSpinner(R.id.resident));
            finalParas.put("perEmail", getTextFromField(R.id.pEmail));
            finalParas.put("perTelCC", getTextFromField(R.id.pTelCC));
            finalParas.put("perTelAC", getTextFromField(R.id.pTelAC));
            finalParas.put("perTelNum", getTextFromField(R.id.pTel));
            finalParas.put("comInvit", getTextFromField(R.id.invitCode));
            finalParas.put("comWebsite", getTextFromField(R.id.comWebsite));
            finalParas.put("comNature", natures);
            finalParas.put("perBirth", getTextFromField(R.id.perbirth));

            Log.d("CampaignFormFragment", "submitForm :"+ finalParas);
            // The upload runs off the main thread, and only when online. Offline, the form stays
            // as it is and the dialog below says why nothing was sent.
            if (CommonUtil.getInstance().isOnline(getActivity())) {
                new Thread(new Runnable() {
                    public void run() {
                        // The thread reads imageBitMap and calls getActivity when it runs, not
                        // when it is created.
                        ConnectionManager.getInstance(getActivity()).updateCampaignToServer(finalParas, imageBitMap);
                    }
                }).start();
                // Returning here skips the dialog, so a sent form shows no confirmation from this
                // method.
                return;
            }
            error_msg = "Please check your network connection.";
        }

        // Reached on any validation failure or when offline, showing the last message set.
        AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
        // set the message to display
        alertBox.setMessage(error_msg);

        alertBox.setTitle("");
        alertBox.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        // display box
        alertBox.create().show();
    }

    /**
     * Joins the text of each checked business nature box, stripped of line breaks and spaces and
     * lowercased, with commas between them; "Retail\nShop" and "Food" give "retailshop,food", and
     * no ticked box gives "".
     */
    private String getNatures() {
        StringBuilder sb = new StringBuilder();
        Integer[] checkBoxIds = new Integer[] {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3,
            R.id.checkBox4, R.id.checkBox5,
            R.id.checkBox6, R.id.checkBox7,
            R.id.checkBox8, R.id.checkBox9 };
        for (Integer checkBoxId: checkBoxIds) {
            CheckBox cb = rootView.findViewById(checkBoxId);
            if (cb.isChecked()) {
                String text = cb.getText().toString();
                // A checked box with empty text adds nothing, so no empty item or double comma
                // appears.
                if (text.length() > 0) {
                    sb.append(text.replaceAll("\n", "").replaceAll("\r", "").replaceAll(" ", "").toLowerCase()).append(",");
                }
            }
        }
        // Drops the trailing comma left after the last appended entry.
        if (sb.length() > 0) sb.deleteCharAt(sb.length()-1);
        return sb.toString();
    }
    private String getTextFromField(Integer fieldId) {
        return ((TextView) rootView.findViewById(fieldId)).getText().toString();
    }
    private String getTextFromSpinner(Integer spinnerId) {
        // The cast works because the spinner adapters here hold only strings.
        return (String)((Spinner) rootView.findViewById(spinnerId)).getSelectedItem();
    }

    /**
     * matches() needs the whole string to fit the pattern, so text around a valid address makes it
     * fail.
     */
    private boolean validateEmail(String email)
    {
        Matcher emailMatcher = emailPattern.matcher(email);
        return emailMatcher.matches();
    }
    private boolean validateTel(String tel)
    {
        // An empty value counts as valid; required phone fields are caught earlier by the
        // empty-field loop.
        if (tel.length() == 0) {
            return true;
        }
        Matcher telMatcher = telPattern.matcher(tel);
        return telMatcher.matches();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement FragmentCallbacks makes attaching fail with a
            // ClassCastException naming the context.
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




    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // camera capture (2) or gallery pick (1)
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == Constant.RESULT_IMAGE_CAPTURE) {
            try {
                // The full-size photo is read from the file behind mImageUri, which the camera app
                // wrote into.
                android.graphics.Bitmap bitmap = android.provider.MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),mImageUri);
                android.graphics.Bitmap scaledBitmap = scaleDown(bitmap, 1024.00f, false);
                updateImageViewToFit(nameCardView, scaledBitmap);
            } catch (Exception e) {
                // Image could not be loaded; keep the current one.
            }
        }  else if (resultCode == android.app.Activity.RESULT_OK && requestCode == Constant.RESULT_LOAD_IMG && data != null && data.getData() != null) {
            android.net.Uri uri = data.getData();
            try {
                java.io.InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    // decodeStream returns null for data it cannot decode, in which case the
                    // current image is kept.
                    android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    if (bitmap != null) {
                        // Both sources are scaled the same way, so the stored bitmap has 1024
                        // pixels on its longer side.
                        android.graphics.Bitmap scaledBitmap = scaleDown(bitmap, 1024.00f, false);
                        updateImageViewToFit(nameCardView, scaledBitmap);
                    }
                }
            } catch (Exception e) {
                // Image could not be loaded; keep the current one.
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Shows the bitmap, makes it the image to upload, and sets the view to the full screen width
     * with a height of 0.8 of that width.
     */
    private void updateImageViewToFit(android.widget.ImageView imageView, android.graphics.Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        imageBitMap = bitmap;
        android.util.Log.d("CampaignFormFragment", "updateImageViewToFit H:" + imageBitMap.getHeight() + " - W:" + imageBitMap.getWidth());
        // Resize the ImageView to the screen width
        android.view.Display display = getActivity().getWindowManager().getDefaultDisplay();
        android.util.DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
        display.getMetrics(displayMetrics);
        float screenWidth = displayMetrics.widthPixels;

        imageView.getLayoutParams().width = (int) (screenWidth);
        // With a 1080-pixel-wide screen the view becomes 1080 by 864 pixels, whatever the bitmap's
        // own shape.
        imageView.getLayoutParams().height = (int) (screenWidth * 0.8F);
    }

    /**
     * Scales by one ratio on both axes so the aspect ratio is kept and the longer side equals
     * maxImageSize.
     */
    public static android.graphics.Bitmap scaleDown(android.graphics.Bitmap realImage, float maxImageSize,
                                                    boolean filter) {
        // For a 3000 by 2000 image with max 1024 the ratio is min(0.3413, 0.512) = 0.3413, giving
        // 1024 by 683; a 512 by 400 image gets ratio 2 and becomes 1024 by 800.
        float ratio = Math.min(
                maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        android.graphics.Bitmap newBitmap = android.graphics.Bitmap.createScaledBitmap(realImage, width,
                height, filter);
        return newBitmap;
    }
}
