/*
 * Drives the exhibitor pages through MainActivity under Robolectric: the lettered list and its
 * index, keyword and advanced search, the detail page with bookmark, calendar and floor-plan
 * buttons, bookmarks, business matching and highlights. Each test starts the activity, moves to a
 * page with go or a drawer row, then acts on real views and checks the visible text, the current
 * page or the DataManager singleton. The tests share fixed exhibitor data, ids e1 to e6, so row
 * positions and names below depend on it. Preferences such as LANG_CODE_KEY or bookmarks must be
 * written before startMain, because the pages read them as they open.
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
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.rallelio.jshow.Fragment.AdvSearchFragment;
import com.rallelio.jshow.Fragment.BookmarkFragment;
import com.rallelio.jshow.Fragment.BusinessMatchingFragment;
import com.rallelio.jshow.Fragment.BussinessResultFragment;
import com.rallelio.jshow.Fragment.ExhibitorDetailFragment;
import com.rallelio.jshow.Fragment.ExhibitorListFragment;
import com.rallelio.jshow.Fragment.FloorPlanFragment;
import com.rallelio.jshow.Fragment.HighlightsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Jobs 5 to 11: the exhibitor list, searches, detail, bookmarks, matching, highlights, floor plan. */
public class ExhibitorTest extends AppTest {

    /**
     * Collects the visible text of whatever page is on top now, so it must be called again after
     * each navigation or search.
     */
    private static String list(MainActivity activity) {
        return visibleText(page(activity).requireView());
    }

    @Test
    public void exhibitorListIsSortedWithLetterHeadersAndIndex() {
        // Set before startMain so the list is built in this language, which is what makes the
        // Chinese name and country checked below appear.
        prefs().edit().putInt("LANG_CODE_KEY", 1).apply();
        MainActivity activity = startMain();
        go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_exhibitor);
        String text = list(activity);
        List<String> names = Arrays.asList("#", "8th Avenue Watches", "A", "Aurora Gems Ltd", "B", "Brilliant Diamonds Co", "C", "Coral Pearl House");
        // Each name must be found after the previous one; starting at -1 also makes a missing name
        // fail, because indexOf then returns -1, which is not greater than -1.
        int at = -1;
        for (String name : names) {
            // The trailing newline keeps a header such as "A" from matching inside a longer name
            // such as "Aurora Gems Ltd".
            int next = text.indexOf(name + "\n", at + 1);
            assertTrue(name + " in order in\n" + text, next > at);
            at = next;
        }
        // no e-mail, not listed
        assertFalse(text.contains("Emerald Line"));
        // the language's names and countries
        assertTrue(text.contains("極光寶石有限公司"));
        assertTrue(text.contains("印度 " + activity.getString(R.string.boothLine) + "3C12,3C14"));
        // The map gives each letter the adapter position of its header: # at 0, its exhibitor at
        // 1, A at 2, Aurora at 3, B at 4, Brilliant at 5, C at 6, Coral at 7, so D lands at 8.
        assertEquals(Integer.valueOf(2), DataManager.getInstance().getExhibitorMap().get("A"));
        assertEquals(Integer.valueOf(8), DataManager.getInstance().getExhibitorMap().get("D"));
        assertEquals(Integer.valueOf(0), DataManager.getInstance().getExhibitorMap().get("#"));

        // Tapping a row pushes the detail page, which is found under the tag checked next; the
        // back test later expects that same tag to be gone.
        tapRow(page(activity).requireView(), "Coral Pearl House");
        assertTrue(page(activity) instanceof ExhibitorDetailFragment);
        assertEquals("2131689810", page(activity).getTag());
    }

    @Test
    public void keywordSearchMatchesNamesInAnyLanguageAndBooths() {
        MainActivity activity = startMain();
        go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_exhibitor);
        // Each search sets the text, fires the IME search action and settles before reading, since
        // the list refreshes only after that action.
        EditText box = page(activity).requireView().findViewById(R.id.searchText);
        // A partial booth matches: Brilliant Diamonds Co has booth 3C12, which contains "3C1".
        box.setText("3C1");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertTrue(list(activity).contains("Brilliant Diamonds Co"));
        assertFalse(list(activity).contains("Aurora Gems Ltd"));
        // Matches Coral Pearl House through its Chinese name 珊瑚珍珠行, which contains 珍珠, though the
        // shown language is the default one.
        box.setText("珍珠");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertTrue(list(activity).contains("Coral Pearl House"));
        assertFalse(list(activity).contains("Brilliant Diamonds Co"));
        // A keyword with no match leaves the notFound message in the list.
        box.setText("nowhere");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertTrue(list(activity).contains(activity.getString(R.string.notFound)));

        click(page(activity).requireView(), R.id.advSearchBtn);
        assertTrue(page(activity) instanceof AdvSearchFragment);
        assertEquals("2131689599", page(activity).getTag());
    }

    @Test
    public void swipedRowShowsTheBookmarkButtonWhichStoresTheBookmark() {
        MainActivity activity = startMain();
        go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_exhibitor);
        RecyclerView rv = page(activity).requireView().findViewById(R.id.recycler_view);
        ExhibitorListFragment.ExhibitorListItemAdapter adapter = adapterOf(page(activity));
        // row 3 is Aurora Gems Ltd; a left swipe pins it a quarter open over its button
        ExhibitorListFragment.ExhibitorItemViewHolder holder =
                (ExhibitorListFragment.ExhibitorItemViewHolder) rv.findViewHolderForAdapterPosition(3);
        // onSwipeItem only returns the action; performAction applies it and settle lets the row's
        // layout catch up.
        adapter.onSwipeItem(holder, 3, RecyclerViewSwipeManager.RESULT_SWIPED_LEFT).performAction();
        settle();
        // Looked up again after settle, so the slide amount read is that of the holder now bound
        // at position 3; -0.25 is a quarter of the width to the left.
        holder = (ExhibitorListFragment.ExhibitorItemViewHolder) rv.findViewHolderForAdapterPosition(3);
        assertEquals(-0.25f, holder.getSwipeItemHorizontalSlideAmount(), 0.001f);
        // headers do not swipe
        assertEquals(RecyclerViewSwipeManager.REACTION_CAN_NOT_SWIPE_ANY,
                adapter.onGetSwipeReactionType((ExhibitorListFragment.ExhibitorItemViewHolder) rv.findViewHolderForAdapterPosition(2), 2, 0, 0));

        // The same button both stores the bookmark for e1 and switches its label to the bookmarked
        // text.
        holder.itemView.findViewById(R.id.bookmarkBtn).performClick();
        assertTrue(DataManager.getInstance().isBookmarked("e1"));
        assertEquals(activity.getString(R.string.bookmarked), ((TextView) holder.itemView.findViewById(R.id.bookmarkBtn)).getText().toString());
        // the holder reused for row 5, Brilliant Diamonds Co, shows its plain button
        adapter.onBindViewHolder(holder, 5);
        assertEquals(activity.getString(R.string.bookmark), ((TextView) holder.itemView.findViewById(R.id.bookmarkBtn)).getText().toString());
    }

    @Test
    public void theLetterIndexTakesTheTouchedLetterAndLetsGoOnCancel() {
        MainActivity activity = startMain();
        go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_exhibitor);
        FastScrollRecyclerView index = page(activity).requireView().findViewById(R.id.recycler_view);
        // setupThings runs after the padding changes, so sy and scaledHeight used below are those
        // for this padding.
        index.setPadding(0, 100, 0, 100);
        index.setupThings();
        // letters A, B, C, D, then #: a touch on the third one takes C
        float x = index.getWidth() - 2, y = index.sy + index.scaledHeight * 2.5f;
        index.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals("C", index.section);
        // a parent takes the gesture over: the letter lets go
        index.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0));
        assertFalse(index.showLetter);
    }

    /**
     * The list fragment keeps its adapter in a private field, so it is read by reflection; a
     * renamed field fails the test with an AssertionError carrying the cause.
     */
    private static ExhibitorListFragment.ExhibitorListItemAdapter adapterOf(Fragment f) {
        try {
            java.lang.reflect.Field field = ExhibitorListFragment.class.getDeclaredField("itemAdapter");
            field.setAccessible(true);
            return (ExhibitorListFragment.ExhibitorListItemAdapter) field.get(f);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void advancedSearchNarrowsByCountryAndZone() {
        MainActivity activity = startMain();
        go(activity, "GO_TO_PAGE_KEY", R.string.adv_search);
        View form = page(activity).requireView();
        Spinner country = form.findViewById(R.id.country);
        // countries of the cached exhibitors, sorted, after the placeholder
        assertEquals(activity.getString(R.string.pleaseSelect), country.getAdapter().getItem(0));
        assertEquals("Colombia", country.getAdapter().getItem(1));
        // zones from the cache, with "&amp;" shown as "&"
        CheckBox diamondZone = (CheckBox) findText(form, "Diamond & Gemstone");
        assertNotNull(diamondZone);
        // A spare box is INVISIBLE rather than GONE, so it still takes its place in the form
        // layout.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.checkBox18).getVisibility());

        // India together with the diamond zone leaves Brilliant Diamonds Co and drops Aurora Gems
        // Ltd.
        country.setSelection(3); // India
        diamondZone.setChecked(true);
        click(form, R.id.searchBtn);
        assertTrue(page(activity) instanceof ExhibitorListFragment);
        assertTrue(list(activity).contains("Brilliant Diamonds Co"));
        assertFalse(list(activity).contains("Aurora Gems Ltd"));

        // a zone with no exhibitor of that country finds none
        go(activity, "GO_TO_PAGE_KEY", R.string.adv_search);
        form = page(activity).requireView();
        ((Spinner) form.findViewById(R.id.country)).setSelection(4); // Japan
        ((CheckBox) findText(form, "Equipment")).setChecked(true);
        ((EditText) form.findViewById(R.id.name)).setText("Delta");
        click(form, R.id.searchBtn);
        assertTrue(list(activity).contains(activity.getString(R.string.notFound)));
    }

    @Test
    public void exhibitorDetailShowsBookmarksLocatesAndAddsAnAppointment() {
        // The fake provider must be installed before the app queries calendars, so it is set up
        // ahead of startMain.
        FakeCalendar calendar = FakeCalendar.install();
        // Of the four calendars only 7 is visible, primary and writable: 3 is not primary, 5 is
        // hidden and 9 has read access only, so the event is expected in 7.
        calendar.addCalendar(3, true, CalendarContract.Calendars.CAL_ACCESS_OWNER, false);
        calendar.addCalendar(5, false, CalendarContract.Calendars.CAL_ACCESS_OWNER, true);
        calendar.addCalendar(7, true, CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR, true);
        calendar.addCalendar(9, true, CalendarContract.Calendars.CAL_ACCESS_READ, true);
        // Both calendar permissions are granted up front, so the add goes straight through without
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);

        MainActivity activity = startMain();
        go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_exhibitor);
        // Pushing with EXHIBITOR_ID_KEY e2 opens the detail of Brilliant Diamonds Co on top of the
        // list.
        Fragment detail = go(activity, "PUSH_TO_PAGE_KEY", R.string.menu_name_exhibitor_detail, "EXHIBITOR_ID_KEY", "e2");
        View view = detail.requireView();
        assertEquals("Brilliant Diamonds Co", ((TextView) view.findViewById(R.id.titleEn)).getText().toString());
        assertEquals("India", ((TextView) view.findViewById(R.id.country)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.booth)).getText().toString().contains("3C12"));
        ImageView product = view.findViewById(R.id.product1);
        // The product image loads asynchronously, so the looper is idled until a drawable is set
        // before checking visibility.
        idleUntil(() -> product.getDrawable() != null);
        assertEquals(View.VISIBLE, product.getVisibility());
        // Slots beyond the exhibitor's product images are GONE.
        assertEquals(View.GONE, view.findViewById(R.id.product3).getVisibility());

        click(view, R.id.bookmarkBtn);
        assertTrue(DataManager.getInstance().isBookmarked("e2"));
        assertEquals(activity.getString(R.string.addedToBookmark), dialogMessage());
        // Confirming the dialog leaves the bookmark button INVISIBLE, since the exhibitor is now
        // bookmarked.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.INVISIBLE, view.findViewById(R.id.bookmarkBtn).getVisibility());

        click(view, R.id.calendarBtn);
        ((EditText) view.findViewById(R.id.calendarTitleText)).setText("Meet Brilliant");
        ((EditText) view.findViewById(R.id.calendarRemarkText)).setText("Booth 3C12");
        ((TextView) view.findViewById(R.id.calendarDay)).setText("2026-09-17");
        ((TextView) view.findViewById(R.id.calendarTime)).setText("10:30");
        click(view, R.id.okBtn);
        assertEquals(activity.getString(R.string.addedToCalendar), dialogMessage());
        // Reads the Events table of the fake provider directly; try-with-resources closes the
        // cursor.
        try (Cursor events = calendar.events()) {
            assertTrue(events.moveToFirst());
            assertEquals("Meet Brilliant", events.getString(events.getColumnIndex("title")));
            assertEquals("Booth 3C12", events.getString(events.getColumnIndex("description")));
            assertEquals(7, events.getLong(events.getColumnIndex("calendar_id")));
            // dtstart is read back in the default time zone, so the day, hour and minute typed
            // above must come back unchanged.
            java.util.Calendar start = java.util.Calendar.getInstance();
            start.setTimeInMillis(events.getLong(events.getColumnIndex("dtstart")));
            assertEquals(17, start.get(java.util.Calendar.DAY_OF_MONTH));
            assertEquals(10, start.get(java.util.Calendar.HOUR_OF_DAY));
            assertEquals(30, start.get(java.util.Calendar.MINUTE));
        }

        // the booth button opens the floor plan searched for this exhibitor and its first booth
        click(view, R.id.locationBtn);
        assertTrue(page(activity) instanceof FloorPlanFragment);
        WebView web = page(activity).requireView().findViewById(R.id.webView);
        // The exhibitor name goes into the search parameter with spaces encoded as plus signs, and
        // only its first booth is sent.
        assertEquals("https://fair-portal.example/en/floor-plan?search=Brilliant+Diamonds+Co&booth=3C12", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void detailWithoutABoothOrWithoutAnExhibitorKeepsItsButtonsWorking() {
        // One visible, primary owner calendar is enough for the appointment added at the end of
        // this test.
        FakeCalendar calendar = FakeCalendar.install();
        calendar.addCalendar(4, true, CalendarContract.Calendars.CAL_ACCESS_OWNER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        MainActivity activity = startMain();
        // Emerald Line has no booth: the floor plan opens with its name alone
        Fragment detail = go(activity, "PUSH_TO_PAGE_KEY", R.string.menu_name_exhibitor_detail, "EXHIBITOR_ID_KEY", "e6");
        click(detail.requireView(), R.id.locationBtn);
        assertTrue(page(activity) instanceof FloorPlanFragment);

        // an id that matches no exhibitor: no booth to locate, and an appointment can still be added
        detail = go(activity, "PUSH_TO_PAGE_KEY", R.string.menu_name_exhibitor_detail, "EXHIBITOR_ID_KEY", "e99");
        click(detail.requireView(), R.id.locationBtn);
        assertTrue(page(activity) instanceof ExhibitorDetailFragment);
        click(detail.requireView(), R.id.calendarBtn);
        click(detail.requireView(), R.id.okBtn);
        assertEquals(activity.getString(R.string.addedToCalendar), dialogMessage());
    }

    @Test
    public void detailBackClosesItOverTheList() {
        // Language 2 makes the detail show the Chinese name in titleCh.
        prefs().edit().putInt("LANG_CODE_KEY", 2).apply();
        MainActivity activity = startMain();
        go(activity, "GO_TO_PAGE_KEY", R.string.menu_name_exhibitor);
        Fragment detail = go(activity, "PUSH_TO_PAGE_KEY", R.string.menu_name_exhibitor_detail, "EXHIBITOR_ID_KEY", "e3");
        assertEquals("珊瑚珍珠行", ((TextView) detail.requireView().findViewById(R.id.titleCh)).getText().toString());
        click(detail.requireView(), R.id.backBtn);
        assertTrue(page(activity) instanceof ExhibitorListFragment);
        // Back pops the detail fragment itself, so nothing is left under its tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("2131689810"));
    }

    @Test
    public void floorPlanFromTheDrawerHasNoSearch() {
        // With language 1 the URL carries a different language segment than the default one in the
        // detail test, and no search or booth parameters.
        prefs().edit().putInt("LANG_CODE_KEY", 1).apply();
        MainActivity activity = startMain();
        drawerRow(activity, 5);
        WebView web = page(activity).requireView().findViewById(R.id.webView);
        assertEquals("https://fair-portal.example/tc/floor-plan", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bookmarksListRemoveByButtonAndDeleteSelected() {
        // Bookmarks are stored as a JSON array of ids, written before start so the page lists e1
        // Aurora, e3 Coral and e4 Delta.
        prefs().edit().putString("bookmarks", "[\"e1\",\"e3\",\"e4\"]").apply();
        MainActivity activity = startMain();
        drawerRow(activity, 10);
        assertTrue(page(activity) instanceof BookmarkFragment);
        View view = page(activity).requireView();
        assertTrue(list(activity).contains("Aurora Gems Ltd") && list(activity).contains("Delta Tools Inc"));

        // a swiped row's button removes its bookmark
        RecyclerView rv = view.findViewById(R.id.recyclerView);
        // Rows are A, Aurora, C, Coral, D, Delta, so position 1 is Aurora Gems Ltd.
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.bookmarkBtn).performClick();
        settle();
        assertFalse(DataManager.getInstance().isBookmarked("e1"));
        assertFalse(list(activity).contains("Aurora Gems Ltd"));
        // the rows below it moved up and still open their own exhibitor
        tapRow(view, "Coral Pearl House");
        // Tapping Coral Pearl House after the removal opens Coral's own detail, which shows that
        // positions were updated after the row was removed.
        assertEquals("Coral Pearl House", ((TextView) page(activity).requireView().findViewById(R.id.titleEn)).getText().toString());
        click(page(activity).requireView(), R.id.backBtn);

        // edit mode: a selection that was cancelled is not deleted later
        click(view, R.id.editText);
        tapRow(view, "Delta Tools Inc");
        click(view, R.id.cancelBtn);
        click(view, R.id.editText);
        click(view, R.id.delBtn);
        assertTrue(DataManager.getInstance().isBookmarked("e4"));

        // select one row and delete it; meanwhile a holder reused for another row shows that row's state
        click(view, R.id.editText);
        assertEquals(View.VISIBLE, view.findViewById(R.id.editBar).getVisibility());
        tapRow(view, "Delta Tools Inc");
        // rows: C, Coral Pearl House, D, Delta Tools Inc
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(3);
        // Binding the holder of the selected Delta row to position 1, the unselected Coral row,
        // must hide its selection mark.
        rv.getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.selectedView).getVisibility());
        // Rebinds every row so the Delta holder shows its selection again before the delete.
        rv.getAdapter().notifyDataSetChanged();
        settle();
        click(view, R.id.delBtn);
        // Only e3 remains: e1 went by its button, e4 by the selected delete.
        assertEquals(List.of("e3"), DataManager.getInstance().getBookmarks());
        assertFalse(list(activity).contains("Delta Tools Inc"));

        tapRow(page(activity).requireView(), "Coral Pearl House");
        assertTrue(page(activity) instanceof ExhibitorDetailFragment);
    }

    @Test
    public void businessMatchingListsMatchesAndNarrowsByPrice() {
        MainActivity activity = startMain();
        drawerRow(activity, 8);
        assertTrue(page(activity) instanceof BusinessMatchingFragment);
        View form = page(activity).requireView();
        ((CheckBox) form.findViewById(R.id.jewelry1)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.jewelry3)).setChecked(true);
        // Next shows the second part of the form; search is then pressed from there.
        click(form, R.id.nextBtn);
        assertEquals(View.VISIBLE, form.findViewById(R.id.form2Scroll).getVisibility());
        click(form, R.id.searchBtn);
        assertTrue(page(activity) instanceof BussinessResultFragment);
        String results = list(activity);
        // The two jewelry boxes match Aurora Gems Ltd and Coral Pearl House but not Delta Tools
        // Inc.
        assertTrue(results.contains("Aurora Gems Ltd") && results.contains("Coral Pearl House"));
        assertFalse(results.contains("Delta Tools Inc"));
        // Back returns to the same matching page, so form and its checkboxes keep their state for
        // the next search.
        click(page(activity).requireView(), R.id.backBtn);
        assertTrue(page(activity) instanceof BusinessMatchingFragment);

        // the price checkboxes narrow the result
        ((CheckBox) form.findViewById(R.id.price3)).setChecked(true);
        click(form, R.id.searchBtn);
        results = list(activity);
        assertTrue(results.contains("Coral Pearl House"));
        assertFalse(results.contains("Aurora Gems Ltd"));
    }

    @Test
    public void businessMatchingRecommendsWhenNothingMatches() {
        MainActivity activity = startMain();
        drawerRow(activity, 8);
        View form = page(activity).requireView();
        ((CheckBox) form.findViewById(R.id.watch1)).setChecked(true);
        // The country spinner has no id of its own; it is the first child of countryGroup.
        Spinner country = (Spinner) ((android.view.ViewGroup) form.findViewById(R.id.countryGroup)).getChildAt(0);
        country.setSelection(5); // Switzerland
        ((RadioButton) form.findViewById(R.id.oemNo)).setChecked(true);
        click(form, R.id.searchBtn);
        // No exhibitor matches, so a dialog says so and the result page shows recommendations
        // under the same message.
        assertEquals(activity.getString(R.string.noResultFound), dialogMessage());
        String results = list(activity);
        assertTrue(results.contains(activity.getString(R.string.noResultFound)));
        // the recommendations follow the last filled criterion: OEM "0"
        assertTrue(results.contains("Delta Tools Inc"));
        assertFalse(results.contains("8th Avenue Watches"));

        // leaving the result page before its half second is up
        click(page(activity).requireView(), R.id.backBtn);
        // performClick plus idle of the main looper runs only what is due now, so the result
        // page's half-second step is still pending when back is pressed.
        form.findViewById(R.id.searchBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity) instanceof BussinessResultFragment);
        page(activity).requireView().findViewById(R.id.backBtn).performClick();
        // settle lets the pending step run after the page was left; the matching page must still
        // be on top.
        settle();
        assertTrue(page(activity) instanceof BusinessMatchingFragment);
    }

    @Test
    public void businessMatchingFindsPearlsAmongTheMaterials() {
        MainActivity activity = startMain();
        drawerRow(activity, 8);
        View form = page(activity).requireView();
        ((CheckBox) form.findViewById(R.id.pearl2)).setChecked(true);
        click(form, R.id.searchBtn);
        String results = list(activity);
        assertTrue(results.contains("Coral Pearl House"));
        assertFalse(results.contains("Aurora Gems Ltd"));
    }

    @Test
    public void highlightsListTheNamedExhibitors() {
        MainActivity activity = startMain();
        // Drawer row 4 opens highlights, which list only the named exhibitors, not the whole
        // exhibitor set.
        drawerRow(activity, 4);
        assertTrue(page(activity) instanceof HighlightsFragment);
        String text = list(activity);
        assertTrue(text.contains("Aurora Gems Ltd") && text.contains("Coral Pearl House"));
        assertFalse(text.contains("Brilliant Diamonds Co"));
        tapRow(page(activity).requireView(), "Aurora Gems Ltd");
        assertTrue(page(activity) instanceof ExhibitorDetailFragment);
    }
}
