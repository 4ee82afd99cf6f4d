/*
 * Holds one row of the activities list: its display fields, the ids that tie it to a stored
 * Activities record, and list state flags. comparatorDate orders rows by completion time, then by
 * start time. getActivityFromModel turns a row back into an Activities record and prefers the
 * stored one.
 */
package com.cysario.delta_sales_app.adapter;

import com.cysario.delta_sales_app.orm.Activities;

import java.util.Comparator;

/**
 * One row of the activities list: an Activities record plus its list state (header label, done, selected).
 */
public class Activities_Model {
    /**
     * Row state only; getActivityFromModel copies neither this nor done into an Activities record.
     */
    private boolean selected;
    private boolean done;
    /**
     * Compared in ActivitiesDiffCallback.areContentsTheSame, so changing it rebinds the row.
     */
    private boolean relDateVisibility;
    private String party;
    /**
     * Key for the stored-record lookup and for matching rows in ActivitiesDiffCallback; null skips
     * the lookup.
     */
    private String parentUniqueId;
    /**
     * Copied to Activities.actvity_id when a new record is built.
     */
    private String parentMainId;
    private String title;
    /**
     * Display text only; ordering uses the long timestamps, and getActivityFromModel does not copy
     * this value.
     */
    private String dateTime;
    private String duration;
    /**
     * Not copied into Activities, unlike activity_type and activity_type_id.
     */
    private String type;
    private String priority;
    private String priority_id;
    /**
     * assignee and assinger are copied to assignee_id and assigner_id.
     */
    private String assignee;
    private String assinger;
    private String note;
    private String client_id;
    private String activity_type;
    private String activity_type_id;
    /**
     * Both times are copied unchanged to and from Activities and compared numerically by
     * comparatorDate and ActivitiesDiffCallback.
     */
    private long startDateTime;
    private long completionDateTime;

    /**
     * Same order as Activities.comparatorDate: by completion time, then by start time.
     */
    public static Comparator<Activities_Model> comparatorDate = new Comparator<Activities_Model>() {
        @Override
        public int compare(Activities_Model o1, Activities_Model o2) {
            // Example: with completion times 0 and 0 and start times 500 and 300, the 300 row
            // sorts first. With completion times 100 and 200, the completion time alone decides.
            if (o1.completionDateTime == o2.completionDateTime) {
                // Long.compare is used instead of subtracting, which could overflow when cast to
                // int.
                return Long.compare(o1.startDateTime, o2.startDateTime);
            }
            return Long.compare(o1.completionDateTime, o2.completionDateTime);
        }
    };

    /**
     * The stored record of this row (by unique id), or a new one built from the row when none is stored.
     */
    public static Activities getActivityFromModel(Activities_Model m) {
        // A null unique id skips the database lookup, so a new record is always built, and this
        // method does not save it.
        Activities a = m.parentUniqueId == null ? null : Activities.findByUniqueID(m.parentUniqueId);
        // A stored record is returned as it is, so edits made on the row are not applied to it.
        if (a != null) return a;
        // Fields not set below keep the defaults of a new Activities.
        a = new Activities();
        a.unique_id = m.parentUniqueId;
        a.actvity_id = m.parentMainId;
        a.title = m.title;
        a.note = m.note;
        a.startDateTime = m.startDateTime;
        a.duration = m.duration;
        a.priority_id = m.priority_id;
        a.priority = m.priority;
        a.assignee_id = m.assignee;
        a.assigner_id = m.assinger;
        a.client_id = m.client_id;
        a.client_name = m.party;
        a.activity_type = m.activity_type;
        a.activity_type_id = m.activity_type_id;
        a.completionDateTime = m.completionDateTime;
        return a;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isRelDateVisibility() {
        return relDateVisibility;
    }

    public void setRelDateVisibility(boolean relDateVisibility) {
        this.relDateVisibility = relDateVisibility;
    }

    public String getParty() {
        return party;
    }

    public void setParty(String party) {
        this.party = party;
    }

    public String getParentUniqueId() {
        return parentUniqueId;
    }

    public void setParentUniqueId(String parentUniqueId) {
        this.parentUniqueId = parentUniqueId;
    }

    public String getParentMainId() {
        return parentMainId;
    }

    public void setParentMainId(String parentMainId) {
        this.parentMainId = parentMainId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getPriority_id() {
        return priority_id;
    }

    public void setPriority_id(String priority_id) {
        this.priority_id = priority_id;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getAssinger() {
        return assinger;
    }

    public void setAssinger(String assinger) {
        this.assinger = assinger;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public String getActivity_type_id() {
        return activity_type_id;
    }

    public void setActivity_type_id(String activity_type_id) {
        this.activity_type_id = activity_type_id;
    }

    public long getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(long startDateTime) {
        this.startDateTime = startDateTime;
    }

    public long getCompletionDateTime() {
        return completionDateTime;
    }

    public void setCompletionDateTime(long completionDateTime) {
        this.completionDateTime = completionDateTime;
    }
}
