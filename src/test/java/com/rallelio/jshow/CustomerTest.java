/*
 * Drives the customer screens of the app under Robolectric and checks them through the UI, the
 * shared preferences and the stub server's account records. Covered are e-mail login and its field
 * checks, Facebook login, sign-up, forgotten and changed passwords, the coupon tabs and overlays,
 * redeeming from a coupon's detail page, and collecting a coupon by QR scan. Each test starts
 * MainActivity, moves between pages by passing a page key and a menu string resource to go, types
 * into EditTexts, clicks, and then reads the dialog message, the stored CustomerID and
 * CustomerLoginType, or the stub's account. Checks made before any request is sent are asserted
 * right after settle, while answers from the stub are awaited with idleUntil. The stub's failing
 * map forces an HTTP status for one endpoint path.
 */
package com.rallelio.jshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.login.LoginBehavior;
import com.facebook.login.widget.LoginButton;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.rallelio.jshow.Fragment.CouponDetailFragment;
import com.rallelio.jshow.Fragment.CouponListFragment;
import com.rallelio.jshow.Fragment.CustomerChangePasswordFragment;
import com.rallelio.jshow.Fragment.CustomerForgetPasswordFragment;
import com.rallelio.jshow.Fragment.CustomerLoginFragment;
import com.rallelio.jshow.Fragment.CustomerSignUpFragment;
import com.rallelio.jshow.Fragment.HomeFragment;
import com.rallelio.jshow.Fragment.QRCodeScannerFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Jobs 19 to 26: login, Facebook login, sign up, passwords, coupons, redeem, collect by QR. */
public class CustomerTest extends AppTest {

    /**
     * Replaces the field's whole text, so passing "" empties a field that an earlier step filled,
     * which the tests use to bring back an empty-field error.
     */
    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * With no customer stored in the preferences, asking for the coupon menu lands on the login
     * fragment instead of the coupon list; asserting that here keeps later steps from typing into
     * the wrong page.
     */
    private static MainActivity loginPage() {
        MainActivity activity = startMain();
        assertTrue(go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_coupon) instanceof CustomerLoginFragment);
        return activity;
    }

    /**
     * Fills both fields of whatever page is current and clicks Login; settle runs the pending
     * work, so a field error raised without a request is already showing when the caller reads
     * dialogMessage.
     */
    private static void login(MainActivity activity, String email, String password) {
        View page = page(activity).requireView();
        type(page, R.id.EmailEditText, email);
        type(page, R.id.PasswordEditText, password);
        click(page, R.id.LoginButton);
        settle();
    }

    /**
     * Starts already logged in as customer 101 with login type "0", the values a good e-mail login
     * stores, then waits until c1's title is listed because the coupons come from the stub after
     * the page opens.
     */
    private static MainActivity couponsOf101() {
        // The preferences are written before startMain so the new activity finds a logged-in
        // customer and shows the coupon list rather than the login page.
        prefs().edit().putString("CustomerID", "101").putString("CustomerLoginType", "0").apply();
        MainActivity activity = startMain();
        go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_coupon);
        idleUntil(() -> couponTitles(activity).contains("10% off rings"));
        return activity;
    }

    /**
     * Returns the visible text of the current page's coupon list; callers use contains, so any row
     * whose text includes the title matches.
     */
    private static String couponTitles(MainActivity activity) {
        return visibleText(page(activity).requireView().findViewById(R.id.CouponRecyclerView));
    }

    @Test
    public void loginChecksTheFieldsAndTheAccount() {
        // The checks run in a fixed order: empty e-mail, e-mail format, empty password, then the
        // server's answer. Each dialog is dismissed before the next try so the next dialogMessage
        // reads the new one.
        MainActivity activity = loginPage();
        login(activity, "", "x");
        assertEquals(activity.getString(R.string.ErrorEmailCannotEmpty), dialogMessage());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // An address with no @ fails the format check, so the password is never looked at.
        login(activity, "visitor.buyers.example", "x");
        assertEquals(activity.getString(R.string.ErrorEmailFormatWrong), dialogMessage());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        login(activity, "visitor@buyers.example", "");
        assertEquals(activity.getString(R.string.ErrorPasswordCannotEmpty), dialogMessage());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Well-formed fields with a wrong password reach the stub; the refusal must leave
        // CustomerID unset.
        login(activity, "visitor@buyers.example", "wrong");
        assertEquals(activity.getString(R.string.ErrorLoginFailure), dialogMessage());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", prefs().getString("CustomerID", ""));

        // The right password logs in as account 101, stores login type "0" and moves on to the
        // home page.
        login(activity, "visitor@buyers.example", "pearl2026");
        assertEquals("101", prefs().getString("CustomerID", ""));
        assertEquals("0", prefs().getString("CustomerLoginType", ""));
        assertTrue(page(activity) instanceof HomeFragment);
    }

    @Test
    public void couponIntroShowsTheLanguagesImagesUntilClosed() {
        // Language code 1 must make the first intro page show the coupon_intro_1_tc image.
        prefs().edit().putInt("LANG_CODE_KEY", 1).apply();
        MainActivity activity = loginPage();
        View page = page(activity).requireView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.IntroView).getVisibility());
        ViewPager pager = page.findViewById(R.id.IntroViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        ImageView first = pager.getChildAt(0).findViewById(R.id.ImageView);
        assertEquals(R.mipmap.coupon_intro_1_tc, shadowOf(first.getDrawable()).getCreatedFromResId());
        // Closing the intro hides it and stores IntroIsShown, so opening the login menu again
        // keeps the intro hidden.
        click(page, R.id.IntroCloseButton);
        assertEquals(View.GONE, page.findViewById(R.id.IntroView).getVisibility());
        assertTrue(prefs().getBoolean("IntroIsShown", false));
        assertEquals(View.GONE, go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_customer_login).requireView().findViewById(R.id.IntroView).getVisibility());
    }

    @Test
    public void facebookLoginUsesTheSdkAndTheServersFacebookLogin() throws Exception {
        MainActivity activity = loginPage();
        CustomerLoginFragment fragment = (CustomerLoginFragment) page(activity);
        LoginButton button = fragment.requireView().findViewById(R.id.FacebookButton);
        // The button must use native login with fallback, have a callback manager, and ask for
        // exactly e-mail and public_profile in that order, since List equality compares order.
        assertEquals(LoginBehavior.NATIVE_WITH_FALLBACK, button.getLoginBehavior());
        assertNotNull(button.getCallbackManager());
        assertEquals(java.util.Arrays.asList("email", "public_profile"), button.getPermissions());

        // Facebook's sign-in service is not here: what its graph reply leads to is the app's login of type 1
        Method login = CustomerLoginFragment.class.getDeclaredMethod("runLoginProcess", int.class, String.class, String.class, String.class, String.class);
        // runLoginProcess is private, so reflection opens it; the call passes login type 1, an
        // e-mail, an empty string, then the name and Facebook id that the stub account must hold
        // afterwards.
        login.setAccessible(true);
        login.invoke(fragment, 1, "fan@social.example", "", "Pat Lee", "fb-555");
        // The customer id exists only once the stub answers, so the test waits for it, then
        // settles so the move to the home page runs.
        idleUntil(() -> !prefs().getString("CustomerID", "").isEmpty());
        settle();
        assertEquals("1", prefs().getString("CustomerLoginType", ""));
        // The stub keys accounts by customer id, so the stored id finds the account the Facebook
        // login made or matched.
        stubs.StubServer.Account account = stub.accounts.get(prefs().getString("CustomerID", ""));
        assertEquals("fb-555", account.facebookId);
        assertEquals("Pat Lee", account.name);
        assertTrue(page(activity) instanceof HomeFragment);
    }

    @Test
    public void signUpChecksTheFieldsAndCreatesAnAccount() {
        MainActivity activity = loginPage();
        click(page(activity).requireView(), R.id.SignUpButton);
        assertTrue(page(activity) instanceof CustomerSignUpFragment);
        View page = page(activity).requireView();
        // The agreement text must contain the privacy statement and use LinkMovementMethod.
        assertTrue(((TextView) page.findViewById(R.id.AgreementTextView)).getText().toString().contains(activity.getString(R.string.PrivacyPolicyStatement)));
        // its links open when tapped
        assertTrue(((TextView) page.findViewById(R.id.AgreementTextView)).getMovementMethod() instanceof LinkMovementMethod);
        // Passwords that differ are caught on the phone before any request.
        type(page, R.id.EmailEditText, "new@buyers.example");
        type(page, R.id.PasswordEditText, "gold1");
        type(page, R.id.ConfirmPasswordEditText, "gold2");
        click(page, R.id.SignUpButton);
        assertEquals(activity.getString(R.string.ErrorPasswordNotMatched), dialogMessage());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // With the confirm field empty the error is ConfirmPasswordCannotEmpty, not the mismatch,
        // so the empty check runs before the comparison.
        type(page, R.id.ConfirmPasswordEditText, "");
        click(page, R.id.SignUpButton);
        assertEquals(activity.getString(R.string.ErrorConfirmPasswordCannotEmpty), dialogMessage());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);

        // Matching passwords go to the stub; the success dialog comes later, and its positive
        // button returns to the login page.
        type(page, R.id.ConfirmPasswordEditText, "gold1");
        click(page, R.id.SignUpButton);
        idleUntil(() -> activity.getString(R.string.MsgRegistrationSuccess).equals(dialogMessage()));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(page(activity) instanceof CustomerLoginFragment);
        assertEquals("2131689805", page(activity).getTag());
        // The new account can log in with the password it was made with.
        login(activity, "new@buyers.example", "gold1");
        idleUntil(() -> page(activity) instanceof HomeFragment);

        // the same e-mail again
        go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_customer_login);
        // The sign-up page is pushed over the login page; the same address again is refused by the
        // stub as already registered.
        page = go(activity, "PUSH_TO_PAGE_KEY", R.string.menu_name_customer_signup).requireView();
        type(page, R.id.EmailEditText, "new@buyers.example");
        type(page, R.id.PasswordEditText, "x");
        type(page, R.id.ConfirmPasswordEditText, "x");
        click(page, R.id.SignUpButton);
        idleUntil(() -> activity.getString(R.string.ErrorEmailAlreadyRegistered).equals(dialogMessage()));
    }

    @Test
    public void forgotPasswordKnowsRegisteredAddresses() {
        MainActivity activity = loginPage();
        click(page(activity).requireView(), R.id.ForgetPasswordButton);
        assertTrue(page(activity) instanceof CustomerForgetPasswordFragment);
        View page = page(activity).requireView();
        // Submitting with no address is refused at once; an unknown address is refused by the
        // stub; a registered one succeeds and its positive button returns to login.
        click(page, R.id.SubmitButton);
        assertEquals(activity.getString(R.string.ErrorEmailCannotEmpty), dialogMessage());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        type(page, R.id.EmailEditText, "nobody@buyers.example");
        click(page, R.id.SubmitButton);
        idleUntil(() -> activity.getString(R.string.ErrorEmailNotRegistered).equals(dialogMessage()));
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        type(page, R.id.EmailEditText, "visitor@buyers.example");
        click(page, R.id.SubmitButton);
        idleUntil(() -> activity.getString(R.string.MsgForgetPasswordSuccess).equals(dialogMessage()));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(page(activity) instanceof CustomerLoginFragment);
    }

    @Test
    public void changePasswordChecksTheCurrentOne() {
        // Customer 101's coupon list offers Change Password, which opens the change page.
        MainActivity activity = couponsOf101();
        click(page(activity).requireView(), R.id.ChangePasswordButton);
        assertTrue(page(activity) instanceof CustomerChangePasswordFragment);
        assertEquals("2131689803", page(activity).getTag());
        View page = page(activity).requireView();
        // Only the current password is filled, so the empty new password is reported before any
        // request.
        type(page, R.id.CurrentPasswordEditText, "pearl2026");
        click(page, R.id.ChangeButton);
        assertEquals(activity.getString(R.string.ErrorNewPasswordCannotEmpty), dialogMessage());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // A wrong current password with valid new ones reaches the stub, which refuses it.
        type(page, R.id.CurrentPasswordEditText, "wrong");
        type(page, R.id.NewlyPasswordEditText, "jade2027");
        type(page, R.id.ConfirmPasswordEditText, "jade2027");
        click(page, R.id.ChangeButton);
        idleUntil(() -> activity.getString(R.string.ErrorPasswordNotCorrect).equals(dialogMessage()));
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // The right current password makes the stub store the new one, and the positive button
        // goes back to the coupon list.
        type(page, R.id.CurrentPasswordEditText, "pearl2026");
        click(page, R.id.ChangeButton);
        idleUntil(() -> activity.getString(R.string.MsgChangePasswordSuccess).equals(dialogMessage()));
        assertEquals("jade2027", stub.accounts.get("101").password);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(page(activity) instanceof CouponListFragment);
        assertEquals("2131689802", page(activity).getTag());
    }

    @Test
    public void changePasswordIsForEmailAccountsOnly() {
        // The same customer stored with login type "1", the Facebook type, must not see the Change
        // Password button.
        prefs().edit().putString("CustomerID", "101").putString("CustomerLoginType", "1").apply();
        MainActivity activity = startMain();
        View page = go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_coupon).requireView();
        assertEquals(View.GONE, page.findViewById(R.id.ChangePasswordButton).getVisibility());
    }

    @Test
    public void couponTabsOverlaysAndLogout() {
        MainActivity activity = couponsOf101();
        View page = page(activity).requireView();
        RecyclerView list = page.findViewById(R.id.CouponRecyclerView);
        // Customer 101's first tab lists two coupons, c1 then c3.
        assertEquals(2, list.getAdapter().getItemCount());
        // c1: unread, so "new"; c3: ended, so the expired overlay
        View c1 = list.findViewHolderForAdapterPosition(0).itemView;
        View c3 = list.findViewHolderForAdapterPosition(1).itemView;
        // c1 shows its status image and no overlay; c3 hides the status image and its overlay
        // reads Expired.
        assertEquals(View.VISIBLE, c1.findViewById(R.id.StatusImageView).getVisibility());
        assertEquals(View.GONE, c1.findViewById(R.id.OverlayView).getVisibility());
        assertEquals(View.GONE, c3.findViewById(R.id.StatusImageView).getVisibility());
        assertEquals(activity.getString(R.string.Expired), ((TextView) c3.findViewById(R.id.OverlayTextView)).getText().toString());

        // The exhibitor offers tab lists the pearl-cleaning coupon; the redeemed tab is empty and
        // shows the no-coupon view with its message.
        click(page, R.id.ExhibitorOffersButton);
        assertTrue(couponTitles(activity).contains("Free pearl cleaning"));
        click(page, R.id.RedeemedButton);
        assertEquals(View.VISIBLE, page.findViewById(R.id.NoCouponView).getVisibility());
        assertEquals(activity.getString(R.string.NoCouponRedeemed), ((TextView) page.findViewById(R.id.NoCouponTextView)).getText().toString());

        // The account gets a push token first so the logout can be seen clearing it on the stub as
        // well as clearing CustomerID and returning to login.
        stub.accounts.get("101").pushToken = "token-9";
        click(page, R.id.LogoutButton);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> page(activity) instanceof CustomerLoginFragment);
        assertEquals("", prefs().getString("CustomerID", ""));
        assertEquals("", stub.accounts.get("101").pushToken);
    }

    @Test
    public void couponDetailMarksReadAndRedeemsWithItsCode() {
        MainActivity activity = couponsOf101();
        RecyclerView list = page(activity).requireView().findViewById(R.id.CouponRecyclerView);
        // Opening c1's details makes the app mark c1 read on the stub, which happens after the
        // page opens, hence the wait.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.DetailsButton).performClick();
        settle();
        assertTrue(page(activity) instanceof CouponDetailFragment);
        assertEquals("2131689801", page(activity).getTag());
        idleUntil(() -> stub.accounts.get("101").read.contains("c1"));
        View page = page(activity).requireView();
        assertEquals("10% off rings", ((TextView) page.findViewById(R.id.TitleTextView)).getText().toString());

        // Redeem reveals the confirm view; an empty code is refused on the phone, R0000 by the
        // stub, and R1234 succeeds and returns to the list, where the redeemed tab then lists c1.
        click(page, R.id.RedeemButton);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ConfirmView).getVisibility());
        click(page, R.id.ConfirmButton);
        assertEquals(activity.getString(R.string.ErrorRedeemCodeCannotEmpty), dialogMessage());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        type(page, R.id.RedeemCodeEditText, "R0000");
        click(page, R.id.ConfirmButton);
        idleUntil(() -> activity.getString(R.string.ErrorRedeemFailure).equals(dialogMessage()));
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        type(page, R.id.RedeemCodeEditText, "R1234");
        click(page, R.id.ConfirmButton);
        idleUntil(() -> activity.getString(R.string.MsgRedeemSuccess).equals(dialogMessage()));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(page(activity) instanceof CouponListFragment);
        click(page(activity).requireView(), R.id.RedeemedButton);
        idleUntil(() -> couponTitles(activity).contains("10% off rings"));

        // a second redeem of the same coupon
        Fragment again = go(activity, "PUSH_TO_PAGE_KEY", R.string.menu_name_coupon_detail, "COUPON_OBJECT_KEY",
                "{\"coupon_id\":\"c1\",\"coupon_startdate\":\"2026-09-01 00:00:00\",\"coupon_enddate\":\"2099-12-31 23:59:59\","
                        + "\"customer_coupon_status\":0,\"coupon_is_read\":true,\"coupon_title_lang1\":\"10% off rings\","
                        + "\"coupon_description_lang1\":\"\",\"coupon_location_lang1\":\"\",\"coupon_terms_lang1\":\"\",\"coupon_filename_lang1\":\"coupon_en.png\"}");
        // This JSON gives the detail page c1 with customer_coupon_status 0, so it still offers
        // Redeem though the stub has c1 redeemed; the code is typed, Redeem opens the confirm
        // view, and the stub answers that it was already redeemed.
        type(again.requireView(), R.id.RedeemCodeEditText, "R1234");
        click(again.requireView(), R.id.RedeemButton);
        click(again.requireView(), R.id.ConfirmButton);
        idleUntil(() -> activity.getString(R.string.ErrorAlreadyRedeemed).equals(dialogMessage()));
    }

    private static void scan(MainActivity activity, String text) throws Exception {
        // Hands a decoded QR result straight to the barcode view's stored callback, so no camera
        // frame is needed; the result carries only the text and the QR_CODE format.
        DecoratedBarcodeView view = page(activity).requireView().findViewById(R.id.BarcodeView);
        // getDeclaredField searches only the runtime class of the barcode view, not its
        // superclasses, so the callback field must be declared on that class.
        Field callback = view.getBarcodeView().getClass().getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view.getBarcodeView())).barcodeResult(
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        settle();
    }

    /** Sends the page's request and rotates the screen before the answer comes back. */
    private static MainActivity rotateWhileSending(View page, int button) {
        // The click and the recreate sit in one block synchronized on stub. The activity passed in
        // is gone afterwards, so callers must continue with the returned one.
        synchronized (stub) {
            page.findViewById(button).performClick();
            mainController.recreate();
        }
        settle();
        return mainController.get();
    }

    @Test
    public void answersArrivingAfterARotationAreLeftAlone() throws Exception {
        // Each step sends a request and recreates the activity before its answer; the answers must
        // not act on the new activity.
        MainActivity activity = couponsOf101();
        RecyclerView list = page(activity).requireView().findViewById(R.id.CouponRecyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.DetailsButton).performClick();
        settle();
        View page = page(activity).requireView();
        click(page, R.id.RedeemButton);
        type(page, R.id.RedeemCodeEditText, "R1234");
        activity = rotateWhileSending(page, R.id.ConfirmButton);

        // The change-password page is pushed on the new activity with valid fields before the next
        // rotation.
        page = go(activity, "PUSH_TO_PAGE_KEY", R.string.menu_name_customer_changepassword).requireView();
        type(page, R.id.CurrentPasswordEditText, "pearl2026");
        type(page, R.id.NewlyPasswordEditText, "jade2027");
        type(page, R.id.ConfirmPasswordEditText, "jade2027");
        activity = rotateWhileSending(page, R.id.ChangeButton);

        go(activity, "PUSH_TO_PAGE_KEY", R.string.menu_name_qrcodescanner);
        // The scan is done in place of a click, as the scan helper needs the scanner page to be
        // current.
        synchronized (stub) {
            scan(activity, "{\"coupon_id\":\"c2\",\"coupon_qrcode\":\"QR-C2-91BD\"}");
            mainController.recreate();
        }
        settle();
        activity = mainController.get();

        page = go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_customer_login).requireView();
        type(page, R.id.EmailEditText, "visitor@buyers.example");
        type(page, R.id.PasswordEditText, "pearl2026");
        // The first rotated login reaches the stub normally; the login endpoint is then made to
        // answer 500, so the second rotated login has a failed answer arriving late.
        activity = rotateWhileSending(page, R.id.LoginButton);
        stub.failing.put("/api/customer.login.php", 500);
        page = go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_customer_login).requireView();
        type(page, R.id.EmailEditText, "visitor@buyers.example");
        type(page, R.id.PasswordEditText, "pearl2026");
        activity = rotateWhileSending(page, R.id.LoginButton);

        page = go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_customer_login).requireView();
        click(page, R.id.ForgetPasswordButton);
        page = page(activity).requireView();
        type(page, R.id.EmailEditText, "visitor@buyers.example");
        activity = rotateWhileSending(page, R.id.SubmitButton);

        page = go(activity, "PUSH_TO_PAGE_KEY", R.string.menu_name_customer_signup).requireView();
        type(page, R.id.EmailEditText, "new@buyers.example");
        type(page, R.id.PasswordEditText, "gold1");
        type(page, R.id.ConfirmPasswordEditText, "gold1");
        activity = rotateWhileSending(page, R.id.SignUpButton);
        // After the last rotation the app shows the home page, yet the stub holds the new account,
        // so the sign-up request itself went through.
        assertTrue(page(activity) instanceof HomeFragment);
        assertNotNull(stub.accountByEmail("new@buyers.example"));
    }

    @Test
    public void collectingByQrCode() throws Exception {
        // Camera permission and a back-facing camera at index 0 let the scanner page open a camera
        // under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        MainActivity activity = couponsOf101();
        click(page(activity).requireView(), R.id.QRCodeButton);
        assertTrue(page(activity) instanceof QRCodeScannerFragment);
        assertEquals("2131689822", page(activity).getTag());
        // the camera is let go while the app is in the background
        DecoratedBarcodeView scanner = page(activity).requireView().findViewById(R.id.BarcodeView);
        // Pausing must release the camera and resuming must open it again.
        mainController.pause();
        assertNull(scanner.getBarcodeView().getCameraInstance());
        mainController.resume();
        assertNotNull(scanner.getBarcodeView().getCameraInstance());

        // Text that is not coupon JSON is reported as ErrorCollectFailure right after settle, with
        // no wait.
        scan(activity, "not a coupon");
        assertEquals(activity.getString(R.string.ErrorCollectFailure), dialogMessage());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // a collect that fails on the network, or with a reply that is not JSON: Retry scans again
        for (int status : new int[] {500, 200}) {
            // Each forced status leads to the generic Error dialog, and after dismissing it the
            // camera is still open for the next scan.
            stub.failing.put("/api/coupon.collect.php", status);
            scan(activity, "{\"coupon_id\":\"c2\",\"coupon_qrcode\":\"QR-C2-91BD\"}");
            idleUntil(() -> activity.getString(R.string.Error).equals(dialogMessage()));
            dialogButton(DialogInterface.BUTTON_NEGATIVE);
            assertNotNull(scanner.getBarcodeView().getCameraInstance());
        }
        // Clearing the forced statuses lets the next collect reach the stub normally.
        stub.failing.clear();

        // The stub records c2 as collected, the positive button returns to the coupon list, and
        // the pearl-cleaning coupon appears there.
        scan(activity, "{\"coupon_id\":\"c2\",\"coupon_qrcode\":\"QR-C2-91BD\"}");
        idleUntil(() -> activity.getString(R.string.MsgCollectSuccess).equals(dialogMessage()));
        assertTrue(stub.accounts.get("101").collected.contains("c2"));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(page(activity) instanceof CouponListFragment);
        idleUntil(() -> couponTitles(activity).contains("Free pearl cleaning"));

        // Scanning the same code again is refused by the stub as already collected.
        go(activity, "PUSH_TO_PAGE_KEY", R.string.menu_name_qrcodescanner);
        scan(activity, "{\"coupon_id\":\"c2\",\"coupon_qrcode\":\"QR-C2-91BD\"}");
        idleUntil(() -> activity.getString(R.string.ErrorAlreadyCollected).equals(dialogMessage()));
    }
}
