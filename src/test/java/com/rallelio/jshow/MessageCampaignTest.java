/*
 * Exercises the message box opened from drawer row 13, the detail page a message opens, and the
 * campaign registration flow that starts from the box's first row. Helpers build each test's
 * starting state: messageBox opens the box and lets it load, and campaignForm walks the campaign
 * page through its apply and agreement steps to the form. fill enters a complete valid form, and
 * submit presses submit, dismisses any dialog and returns its text. The tests then read the page
 * on screen and its views, the stored preferences, the shared DataManager message list and the
 * requests recorded by the stub server.
 */
package com.rallelio.jshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rallelio.jshow.Fragment.CampaignFormFragment;
import com.rallelio.jshow.Fragment.CampaignFragment;
import com.rallelio.jshow.Fragment.CampaignTextFragment;
import com.rallelio.jshow.Fragment.MessageBoxDetailFragment;
import com.rallelio.jshow.Fragment.MessageBoxFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

/** Jobs 28, 29 and 31: the message box, a message's detail and the campaign registration. */
public class MessageCampaignTest extends AppTest {

    /**
     * Opens the box from drawer row 13, then settles so the list holds its rows before a caller
     * reads them.
     */
    private static MainActivity messageBox() {
        MainActivity activity = startMain();
        drawerRow(activity, 13);
        assertTrue(page(activity) instanceof MessageBoxFragment);
        settle();
        return activity;
    }

    /**
     * Looks the list up in whichever page is shown now, so callers fetch it again after each
     * navigation rather than keeping an old reference.
     */
    private static RecyclerView rows(MainActivity activity) {
        return page(activity).requireView().findViewById(R.id.recyclerView);
    }

    @Test
    public void messageBoxListsUnreadMessagesAfterTheCampaignRow() {
        // Language code 1 is stored before the box opens, which is why the first message title
        // reads in Chinese.
        prefs().edit().putInt("LANG_CODE_KEY", 1).apply();
        MainActivity activity = messageBox();
        RecyclerView rv = rows(activity);
        // Three rows: the campaign row at position 0, then the messages; the review message's
        // title is not among them.
        assertEquals(3, rv.getAdapter().getItemCount());
        View campaign = rv.findViewHolderForAdapterPosition(0).itemView;
        // Only the campaign row shows its button; the message rows hide it, as the next checks
        // show.
        assertEquals(View.VISIBLE, campaign.findViewById(R.id.button).getVisibility());
        View first = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("展期公布", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.unread).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.button).getVisibility());
        assertFalse(visibleText(rv).contains("去年展會回顧"));
        // The default of -1 tells an unset count apart from the zero that opening the box stores.
        assertEquals(0, prefs().getInt("UNREAD_MESSAGE_NUMBER_KEY", -1));
    }

    @Test
    public void editModeDeletesTheSelectedMessages() {
        MainActivity activity = messageBox();
        View page = page(activity).requireView();
        // Edit mode shows the edit bar; a tap on a row then selects it instead of opening it, and
        // delete removes the selection and hides the bar again.
        click(page, R.id.editBtn);
        assertEquals(View.VISIBLE, page.findViewById(R.id.editView).getVisibility());
        tapRow(rows(activity), "Pre-registration is open");
        click(page, R.id.deleteBtn);
        assertEquals(View.GONE, page.findViewById(R.id.editView).getVisibility());
        assertFalse(visibleText(rows(activity)).contains("Pre-registration is open"));
        // The count is taken from the shared DataManager list, so the delete is checked in the
        // stored data and not only on screen.
        assertEquals(1, DataManager.getInstance().getMessages().stream().filter(m -> m.getMessageDate().startsWith("2026")).count());

        // a new message version brings every message again; the removed one stays removed
        prefs().edit().remove("MESSAGES_VERSION_KEY").apply();
        // With the version key removed, the refresh fetches the whole list again.
        ConnectionManager.getInstance(activity).updateMessageFromServer();
        // The refresh runs in the background; the version key being written back marks it as done.
        idleUntil(() -> prefs().contains("MESSAGES_VERSION_KEY"));
        // The count matches the one before the refresh, so the deleted message was not restored.
        assertEquals(1, DataManager.getInstance().getMessages().stream().filter(m -> m.getMessageDate().startsWith("2026")).count());
    }

    @Test
    public void aMessageOpensItsDetailWhichMarksItRead() {
        MainActivity activity = messageBox();
        // Tapping a message row leaves edit mode off and opens that message's detail page.
        tapRow(rows(activity), "Show dates announced");
        assertTrue(page(activity) instanceof MessageBoxDetailFragment);
        WebView web = page(activity).requireView().findViewById(R.id.WebView);
        // The body is loaded as HTML through loadDataWithBaseURL; the shadow keeps the last data
        // passed.
        assertEquals("<p>The show runs from <b>16 to 20 September</b>.</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Opening a message adds its id to the stored read set.
        assertTrue(prefs().getStringSet("MESSAGE_READ_SET_KEY", null).contains("m1"));

        click(page(activity).requireView(), R.id.backBtn);
        assertTrue(page(activity) instanceof MessageBoxFragment);
        settle();
        // Position 1 is the first message, after the campaign row; its unread mark is now gone.
        View row = rows(activity).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Show dates announced", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.unread).getVisibility());

        // a rotation on the detail page recreates it with the same message
        tapRow(rows(activity), "Show dates announced");
        // mainController recreates the activity while the detail page is shown, as a configuration
        // change would.
        mainController.recreate();
        settle();
        // After recreation the read set holds only m1.
        assertEquals(java.util.Set.of("m1"), prefs().getStringSet("MESSAGE_READ_SET_KEY", null));
    }

    /** A JPEG the way a camera or the gallery leaves one. */
    private static File jpeg(File file) throws Exception {
        // A 64 by 40 bitmap of one solid colour, compressed at quality 90, gives a small but valid
        // JPEG file.
        Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static MainActivity campaignForm() {
        MainActivity activity = messageBox();
        // The button on the campaign row at position 0 is the way into the campaign flow.
        rows(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button).performClick();
        settle();
        assertTrue(page(activity) instanceof CampaignFragment);
        View campaign = page(activity).requireView();
        // The campaign page shows its steps as views switched in place: firstView at the start,
        // secondView after apply, and thirdView after a registration is sent.
        assertEquals(View.VISIBLE, campaign.findViewById(R.id.firstView).getVisibility());
        click(campaign, R.id.applyBtn);
        assertEquals(View.VISIBLE, campaign.findViewById(R.id.secondView).getVisibility());
        ((CheckBox) campaign.findViewById(R.id.agreeTnC)).setChecked(true);
        ((CheckBox) campaign.findViewById(R.id.agreeOthers)).setChecked(true);
        // With both agreement boxes ticked, register moves on to the form page.
        click(campaign, R.id.regBtn);
        assertTrue(page(activity) instanceof CampaignFormFragment);
        // The form page is tagged with a resource id in decimal text.
        assertEquals("2131689796", page(activity).getTag());
        return activity;
    }

    private static void fill(View form, String passport) {
        // Each pair is a view id name and its value; the names are resolved at run time with
        // getIdentifier in the app package.
        String[][] fields = {{"comName", "Aurora Trading"}, {"comAddress", "1 Harbour Road"}, {"comCity", "Hong Kong"},
                {"comEmail", "buyer@aurora.test"}, {"comTelCC", "852"}, {"comTelAC", "2"}, {"comTel", "20000001"},
                {"givenName", "Mei"}, {"surname", "Chan"}, {"passport", passport}, {"job", "Buyer"},
                {"pEmail", "mei@aurora.test"}, {"pTelCC", "852"}, {"pTel", "90000001"}};
        for (String[] f : fields) {
            ((EditText) form.findViewById(form.getResources().getIdentifier(f[0], "id", "com.rallelio.jshow"))).setText(f[1]);
        }
        ((TextView) form.findViewById(R.id.perbirth)).setText("1990-5-1");
        ((Spinner) form.findViewById(R.id.comCountry)).setSelection(1);
        ((Spinner) form.findViewById(R.id.name)).setSelection(2);
        ((Spinner) form.findViewById(R.id.resident)).setSelection(1);
        ((CheckBox) form.findViewById(R.id.checkBox2)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.checkBox4)).setChecked(true);
    }

    private static String submit(View form) {
        // dialogMessage gives null when no dialog is open; otherwise the dialog is confirmed so
        // the next submit starts without one.
        click(form, R.id.submitBtn);
        String message = dialogMessage();
        if (message != null) dialogButton(DialogInterface.BUTTON_POSITIVE);
        return message;
    }

    @Test
    public void campaignAgreementTextsOpenAndCloseAndBothMustBeAccepted() {
        MainActivity activity = messageBox();
        // GO_TO_PAGE_KEY opens the campaign page directly instead of through the box's row.
        Fragment campaign = go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_campaign);
        View view = campaign.requireView();
        click(view, R.id.applyBtn);
        // Each agreement link opens a text page, and back returns to the same campaign page, so
        // the view held in view stays usable.
        click(view, R.id.agreeText1);
        assertTrue(page(activity) instanceof CampaignTextFragment);
        assertEquals("2131689797", page(activity).getTag());
        View text = page(activity).requireView();
        assertEquals("Terms and Conditions", ((TextView) text.findViewById(R.id.mainTitle)).getText().toString());
        assertTrue(((TextView) text.findViewById(R.id.mainText)).getText().toString().contains("first time"));
        click(text, R.id.backBtn);
        assertTrue(page(activity) instanceof CampaignFragment);
        // The second link shows the other agreement text on the same kind of page.
        click(view, R.id.agreeText2);
        assertTrue(((TextView) page(activity).requireView().findViewById(R.id.mainText)).getText().toString().contains("Visitors must wear"));
        click(page(activity).requireView(), R.id.backBtn);

        ((CheckBox) view.findViewById(R.id.agreeTnC)).setChecked(true);
        // With only the terms box ticked, register shows a dialog and stays on the campaign page.
        click(view, R.id.regBtn);
        assertTrue(dialogMessage().startsWith("Please agree the Terms and Conditions"));
        assertTrue(page(activity) instanceof CampaignFragment);
    }

    @Test
    public void campaignFormChecksEachField() throws Exception {
        MainActivity activity = campaignForm();
        View form = page(activity).requireView();
        // the countries come from the cache
        assertEquals("Hong Kong", ((Spinner) form.findViewById(R.id.comCountry)).getAdapter().getItem(1));
        // An empty form fails the required-field check first.
        assertEquals("Please fill in all required fields.", submit(form));
        // From here each step fixes the last fault and breaks one field, so each message names the
        // check that caught it; with everything else valid, the name card is checked last.
        fill(form, "K1234567");
        ((EditText) form.findViewById(R.id.invitCode)).setText("ZZ99");
        // Invitation code "ZZ99" is rejected while "CA01" passes.
        assertEquals("Please enter the valid Invitation Code.", submit(form));
        ((EditText) form.findViewById(R.id.invitCode)).setText("CA01");
        ((Spinner) form.findViewById(R.id.resident)).setSelection(0);
        assertEquals("Please fill in all required fields.", submit(form));
        ((Spinner) form.findViewById(R.id.resident)).setSelection(1);
        ((EditText) form.findViewById(R.id.pEmail)).setText("mei.aurora.test");
        assertEquals("Please enter valid Email address.", submit(form));
        ((EditText) form.findViewById(R.id.pEmail)).setText("mei@aurora.test");
        ((EditText) form.findViewById(R.id.passport)).setText("K12");
        // "K12" is too short for a passport number, while "K1234567" passes.
        assertEquals("Passport no. invalid.", submit(form));
        ((EditText) form.findViewById(R.id.passport)).setText("K1234567");
        ((CheckBox) form.findViewById(R.id.checkBox2)).setChecked(false);
        ((CheckBox) form.findViewById(R.id.checkBox4)).setChecked(false);
        // With both business-nature boxes cleared, no nature is selected.
        assertEquals("Please select Business Nature.", submit(form));
        ((CheckBox) form.findViewById(R.id.checkBox2)).setChecked(true);
        ((EditText) form.findViewById(R.id.pTel)).setText("90-ab");
        // Letters and a dash in the phone number are rejected.
        assertEquals("Please enter valid Phone/Fax Number.", submit(form));
        ((EditText) form.findViewById(R.id.pTel)).setText("90000001");
        assertEquals("Please upload Name Card Image.", submit(form));
        // No rejected form reached the stub server.
        assertTrue(stub.campaignRegistrations.isEmpty());
    }

    @Test
    public void campaignRegistrationWithAGalleryNameCardIsSentAndThanked() throws Exception {
        MainActivity activity = campaignForm();
        CampaignFormFragment formPage = (CampaignFormFragment) page(activity);
        View form = formPage.requireView();
        fill(form, "K1234567");
        ((EditText) form.findViewById(R.id.givenName)).setText("美玲");
        click(form, R.id.photoView);
        // Tapping the photo view starts a pick intent for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File card = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg"));
        // Request code 1 is the gallery reply, here delivered with the file uri of the JPEG
        // written above.
        formPage.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
        assertNotNull(((ImageView) form.findViewById(R.id.nameCard)).getDrawable());

        click(form, R.id.submitBtn);
        // The submit is sent in the background; the campaign page coming back marks the request as
        // done, with thirdView as the thank-you step.
        idleUntil(() -> page(activity) instanceof CampaignFragment);
        View thanks = page(activity).requireView();
        assertEquals(View.VISIBLE, thanks.findViewById(R.id.thirdView).getVisibility());
        Map<String, String> registration = stub.campaignRegistrations.get(0);
        assertEquals("Aurora Trading", registration.get("comName"));
        assertEquals("美玲", registration.get("perGivenName"));
        assertEquals("Ms.", registration.get("perSex"));
        assertEquals("wholesaler,exporter", registration.get("comNature"));
        // More than 100 name-card bytes shows that the image was sent with the form.
        assertTrue(Integer.parseInt(registration.get("namecardBytes")) > 100);

        // the same passport again: the server refuses and its message shows
        go(activity, "PUSH_TO_PAGE_KEY", R.string.menu_name_campaign);
        CampaignFormFragment again = (CampaignFormFragment) page(activity);
        fill(again.requireView(), "K1234567");
        again.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
        click(again.requireView(), R.id.submitBtn);
        idleUntil(() -> "This passport number has already applied.".equals(dialogMessage()));
        // The stub still holds one registration, so the refused second attempt added nothing.
        assertEquals(1, stub.campaignRegistrations.size());
    }

    @Test
    public void aCameraPhotoBecomesTheNameCard() throws Exception {
        // Camera permission is granted before the form opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = campaignForm();
        CampaignFormFragment formPage = (CampaignFormFragment) page(activity);
        click(formPage.requireView(), R.id.camView);
        // Tapping the camera view starts a capture intent for a result.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri uses the app's FileProvider authority.
        assertEquals("com.rallelio.jshow.fileprovider", output.getAuthority());
        // the camera writes its JPEG into the app's cache file behind that uri
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), output.getLastPathSegment());
        jpeg(photo);
        // Request code 2 is the camera reply; it carries no data because the photo is read from
        // the output file.
        formPage.onActivityResult(2, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) formPage.requireView().findViewById(R.id.nameCard)).getDrawable());
    }
}
