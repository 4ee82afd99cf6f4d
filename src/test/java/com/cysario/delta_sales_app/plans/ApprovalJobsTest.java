/*
 * Robolectric tests drive the approvals screen against a stub server while logged in as the
 * manager session. pending seeds rows into the server's "leaves", "tourplans" and "expenses"
 * tables and returns the same objects, and the tests later read status and remarks back from them
 * once the screen's request has landed. A decision is a click on an approve or reject button
 * followed by remark, which fills and confirms whatever dialog is newest, so the button must
 * already have opened it. tab moves the pager before a later tab's list can be read, and
 * assertOwnColours samples icon bitmaps.
 */
package com.cysario.delta_sales_app.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.ActivityApprovalLeaveDetail;
import com.cysario.delta_sales_app.delta_sales_app.activities.ActivityApprovals;
import com.cysario.delta_sales_app.delta_sales_app.beatplans.ActivityBeatplan;
import com.cysario.delta_sales_app.delta_sales_app.expenses.ActivityApprovalExpenseDetail;
import com.cysario.delta_sales_app.delta_sales_app.tour_plans.ActivityApprovalTourplanDetail;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** A superior approves or rejects juniors' pending leaves and tour plans, inline or from their detail; the server keeps the new status. The row's approve and reject, like the beat plan's buttons, show shapes told apart by colour. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {

    /**
     * A new stub server for each test; its rows(module) lists are what the app fetches and what
     * its decisions change.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Builds one pending row, adds it to the module's table and returns it, so a caller can add
     * fields such as amount and later poll its status; id "50" gives unique_id "u50". Every module
     * gets the same leave and tour fields, and tables read only the keys they need.
     */
    private JsonObject pending(String module, String id, String employee) {
        JsonObject o = new JsonObject();
        // Read once so start_date and end_date are the same day even if the clock crosses midnight
        // between them.
        String day = MFunction.getCurrentDate();
        for (String[] kv : new String[][]{{"id", id}, {"unique_id", "u" + id}, {"company_id", "1"}, {"employee_id", employee},
                {"leavetype", "1"}, {"leave_desc", "Fever"}, {"visit_place", "Dharan"}, {"start_date", day}, {"end_date", day}, {"status", "Pending"}})
            o.addProperty(kv[0], kv[1]);
        // Seeded before the screen starts, so the first fetch already lists it.
        server.server().rows(module).add(o);
        return o;
    }

    /**
     * Acts on position 0, so the list must hold at least one row; the button is expected to open
     * the remark dialog that remark then fills.
     */
    private static void decide(RecyclerView rv, int button, String remark) {
        Session.row(rv, 0).itemView.findViewById(button).performClick();
        remark(remark);
    }

    private static void remark(String remark) {
        // The newest dialog is taken to be the remark prompt; if another dialog opened after it,
        // the cast or findViewById would fail.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tvRemarks)).setText(remark);
        // The remark is set first because confirming is what sends the decision with its text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the approvals tab's name and waits for its one pending row. */
    private RecyclerView tab(ActivityApprovals approvals, int index, int listId) throws InterruptedException {
        // The tapped tab's page is only positioned once the pager has scrolled, so rows can't be
        // read right after the tap.
        Session.tap(((TabLayout) approvals.findViewById(R.id.tlClient)).getTabAt(index).view);
        // the pager slides to the tab as frames are drawn, and Robolectric draws none: each step here stands for a frame
        ViewPager pager = approvals.findViewById(R.id.container);
        // The target is index times the pager width, e.g. index 2 needs scrollX at twice the
        // width; at most 100 steps of 16 ms (1.6 s of looper time), then it moves on to the wait
        // below regardless.
        for (int frame = 0; frame < 100 && pager.getScrollX() != index * pager.getWidth(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        // findViewById returns null until the page holding the list is created, hence the null
        // checks before counting for exactly one row.
        server.idleUntil(() -> approvals.findViewById(listId) != null && ((RecyclerView) approvals.findViewById(listId)).getAdapter() != null
                && ((RecyclerView) approvals.findViewById(listId)).getAdapter().getItemCount() == 1, 10000);
        // Looked up again because the lambda's lookups can't hand the view back.
        return approvals.findViewById(listId);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void superiorDecidesLeavesExpensesAndTourPlansInline() throws Exception {
        // The seeded rows belong to employees "2" and "3", the manager's juniors in this session.
        Session.login(server, Session.MANAGER);
        JsonObject leave = pending("leaves", "50", "2");
        JsonObject plan = pending("tourplans", "60", "3");
        JsonObject expense = pending("expenses", "40", "3");
        // The expense row needs an amount and an expense_date; the date is copied from the leave
        // so it is today as well.
        expense.addProperty("amount", "1200");
        expense.addProperty("expense_date", leave.get("start_date").getAsString());

        ActivityApprovals approvals = Session.start(ActivityApprovals.class, Session.tapTile(R.string.menu_approvals));
        RecyclerView leaves = approvals.findViewById(R.id.apRvLeave);
        // The leaves tab is the one shown first, so its list fills without a tab change.
        server.idleUntil(() -> leaves.getAdapter() != null && leaves.getAdapter().getItemCount() == 1, 10000);
        // the title on top, then the tab names, then the list
        Toolbar bar = approvals.findViewById(R.id.toolbar);
        TabLayout tabs = approvals.findViewById(R.id.tlClient);
        Session.reach(bar);
        assertEquals(approvals.getString(R.string.approvals), bar.getTitle().toString());
        // Vertical order is checked by edges: toolbar bottom at or above the tabs' top, tabs'
        // bottom at or above the pager's top.
        assertTrue(bar.getBottom() <= tabs.getTop() && tabs.getBottom() <= approvals.findViewById(R.id.container).getTop());
        // btnSubmit approves the row; btnReject, used below, rejects it.
        decide(leaves, R.id.btnSubmit, "Get well");
        // Both must hold: the server's row says "Approved" and the decided row has left the list.
        server.idleUntil(() -> "Approved".equals(leave.get("status").getAsString()) && leaves.getAdapter().getItemCount() == 0, 10000);
        assertEquals("Get well", leave.get("remarks").getAsString());

        // Tab 1 is expenses and tab 2 tour plans, matching the list ids passed to tab.
        decide(tab(approvals, 1, R.id.apRvExpense), R.id.btnSubmit, "Receipts fine");
        server.idleUntil(() -> "Approved".equals(expense.get("status").getAsString()), 10000);

        decide(tab(approvals, 2, R.id.apRvTourPlan), R.id.btnReject, "Not now");
        server.idleUntil(() -> "Rejected".equals(plan.get("status").getAsString()), 10000);

        // pulled down, each tab asks the server again and lists what came in since
        for (Object[] t : new Object[][]{{0, "leaves", R.id.apRvLeave, R.id.swipeApLeave}, {1, "expenses", R.id.apRvExpense, R.id.swipeApExpense},
                {2, "tourplans", R.id.apRvTourPlan, R.id.swipeApTourPlan}}) {
            ((ViewPager) approvals.findViewById(R.id.container)).setCurrentItem((int) t[0], false);
            // Ids "70", "71" and "72" come from "7" plus the tab index; each tab was emptied
            // above, so one row after the pull proves a fresh request rather than a stale list.
            pending((String) t[1], "7" + t[0], "2").addProperty("amount", "500");
            RecyclerView rv = approvals.findViewById((int) t[2]);
            // A 300 drag on the swipe layout triggers its refresh.
            Session.drag(approvals.findViewById((int) t[3]), 300);
            // isShown also proves the list on the page just selected is the visible one.
            server.idleUntil(() -> rv.isShown() && rv.getAdapter().getItemCount() == 1, 10000);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void superiorDecidesFromTheDetailScreens() throws Exception {
        Session.login(server, Session.MANAGER);
        // Employees are swapped against the inline test, so either junior can own either kind of
        // request.
        JsonObject leave = pending("leaves", "51", "3");
        JsonObject plan = pending("tourplans", "61", "2");
        JsonObject expense = pending("expenses", "41", "2");
        expense.addProperty("amount", "800");
        ActivityApprovals approvals = Session.start(ActivityApprovals.class, Session.tapTile(R.string.menu_approvals));
        RecyclerView leaves = approvals.findViewById(R.id.apRvLeave);
        server.idleUntil(() -> leaves.getAdapter() != null && leaves.getAdapter().getItemCount() == 1, 10000);

        // Tapping the employee name on a row opens that request's detail screen.
        Session.tap(Session.shown(leaves, 0).itemView.findViewById(R.id.tvEmpName));
        ActivityApprovalLeaveDetail detail = Session.next(approvals, ActivityApprovalLeaveDetail.class);
        // The description is shown after a colon and two spaces.
        assertEquals(":  Fever", ((TextView) detail.findViewById(R.id.tvDescVal)).getText().toString());
        Session.tap(detail.findViewById(R.id.btnApproved));
        remark("Rest well");
        // the list asks the server again and, with nothing left pending, hides itself
        server.idleUntil(() -> "Approved".equals(leave.get("status").getAsString()) && leaves.getVisibility() == View.GONE, 10000);
        // The detail screen updates its own status text after the decision.
        assertEquals("Approved", ((TextView) detail.findViewById(R.id.tvStatusVal)).getText().toString());
        // decided: approve and reject are gone, so it can't be sent twice
        assertFalse(detail.findViewById(R.id.btnApproved).isShown() || detail.findViewById(R.id.btnRejected).isShown());

        // Tour plans sit on tab 2; the first row there is the only pending plan.
        Session.tap(Session.shown(tab(approvals, 2, R.id.apRvTourPlan), 0).itemView.findViewById(R.id.tvEmpName));
        ActivityApprovalTourplanDetail planDetail = Session.next(approvals, ActivityApprovalTourplanDetail.class);
        planDetail.findViewById(R.id.btnRejected).performClick();
        remark("Budget");
        server.idleUntil(() -> "Rejected".equals(plan.get("status").getAsString()), 10000);
        // The remark typed in the dialog is stored on the server's row with the rejection.
        assertEquals("Budget", plan.get("remarks").getAsString());

        Session.tap(Session.shown(tab(approvals, 1, R.id.apRvExpense), 0).itemView.findViewById(R.id.tvEmpName));
        ActivityApprovalExpenseDetail expenseDetail = Session.next(approvals, ActivityApprovalExpenseDetail.class);
        // The amount "800" is shown with two decimals after "Rs ".
        assertEquals("Rs 800.00", ((TextView) expenseDetail.findViewById(R.id.tvAmountVal)).getText().toString());
        expenseDetail.findViewById(R.id.btnRejected).performClick();
        remark("No bill");
        server.idleUntil(() -> "Rejected".equals(expense.get("status").getAsString()), 10000);
    }

    /** Each view shows a solid shape whose colour no other of them has. */
    private static void assertOwnColours(View in, int... ids) {
        // add returns false for a colour already seen, which fails the assertion for a duplicate.
        Set<Integer> colours = new HashSet<>();
        for (int id : ids) {
            // Each id must be an ImageView holding a BitmapDrawable, otherwise the casts throw.
            Bitmap shape = ((BitmapDrawable) ((ImageView) in.findViewById(id)).getDrawable()).getBitmap();
            // Only the centre pixel is sampled, e.g. (24, 24) on a 48×48 bitmap, so a shape must
            // cover its middle.
            int centre = shape.getPixel(shape.getWidth() / 2, shape.getHeight() / 2);
            // The resource entry name is the failure message, so a failure names the view; alpha
            // 255 demands an opaque centre.
            assertTrue(in.getResources().getResourceEntryName(id), Color.alpha(centre) == 255 && colours.add(centre));
        }
    }

    @Test
    public void rowDecisionsAndBeatPlanButtonsShowShapesOfTheirOwn() throws Exception {
        Session.login(server, Session.MANAGER);
        pending("leaves", "52", "2");
        ActivityApprovals approvals = Session.start(ActivityApprovals.class, Session.tapTile(R.string.menu_approvals));
        RecyclerView leaves = approvals.findViewById(R.id.apRvLeave);
        server.idleUntil(() -> leaves.getAdapter() != null && leaves.getAdapter().getItemCount() == 1, 10000);
        // The approve and reject icons on one row must differ from each other.
        assertOwnColours(Session.row(leaves, 0).itemView, R.id.btnSubmit, R.id.btnReject);

        ActivityBeatplan plan = Session.start(ActivityBeatplan.class, Session.tapTile(R.string.menu_beat_plans));
        // Five buttons compared pairwise: no two may share a centre colour.
        assertOwnColours(plan.getWindow().getDecorView(), R.id.btnAdd, R.id.fab_plan, R.id.fab_showDesc, R.id.fab_unplan_noorder, R.id.fab_unplan_order);
    }
}
