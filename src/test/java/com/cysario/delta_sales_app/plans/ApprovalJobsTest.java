package com.cysario.delta_sales_app.plans;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.activities.ActivityApprovals;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A superior approves a junior's pending leave and rejects a pending tour plan inline; the server keeps the new status. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private JsonObject pending(String module, String id, String employee) {
        JsonObject o = new JsonObject();
        String day = MFunction.getCurrentDate();
        for (String[] kv : new String[][]{{"id", id}, {"unique_id", "u" + id}, {"company_id", "1"}, {"employee_id", employee},
                {"leavetype", "1"}, {"leave_desc", "Fever"}, {"visit_place", "Dharan"}, {"start_date", day}, {"end_date", day}, {"status", "Pending"}})
            o.addProperty(kv[0], kv[1]);
        server.server().rows(module).add(o);
        return o;
    }

    private void decide(RecyclerView rv, int button, String remark) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tvRemarks)).setText(remark);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void superiorApprovesALeaveAndRejectsATourPlan() throws Exception {
        PlansSession.login(server, PlansSession.MANAGER);
        JsonObject leave = pending("leaves", "50", "2");
        JsonObject plan = pending("tourplans", "60", "3");

        ActivityApprovals approvals = Robolectric.buildActivity(ActivityApprovals.class).setup().get();
        RecyclerView leaves = approvals.findViewById(R.id.apRvLeave);
        server.idleUntil(() -> leaves.getAdapter() != null && leaves.getAdapter().getItemCount() == 1, 10000);
        decide(leaves, R.id.btnSubmit, "Get well");
        server.idleUntil(() -> "Approved".equals(leave.get("status").getAsString()) && leaves.getAdapter().getItemCount() == 0, 10000);
        assertEquals("Get well", leave.get("remarks").getAsString());

        ((ViewPager) approvals.findViewById(R.id.container)).setCurrentItem(2);
        server.idleUntil(() -> approvals.findViewById(R.id.apRvTourPlan) != null
                && ((RecyclerView) approvals.findViewById(R.id.apRvTourPlan)).getAdapter() != null
                && ((RecyclerView) approvals.findViewById(R.id.apRvTourPlan)).getAdapter().getItemCount() == 1, 10000);
        decide(approvals.findViewById(R.id.apRvTourPlan), R.id.btnReject, "Not now");
        server.idleUntil(() -> "Rejected".equals(plan.get("status").getAsString()), 10000);
    }
}
