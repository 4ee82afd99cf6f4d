package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static stubserver.StubServer.*;

/**
 * The path table of the server stand-in: path -> work on a module's records. Generic list/save/delete/sync
 * handlers serve the paths that do the same thing for different modules; login, user data, common data and the
 * computed replies (analytics, targets, outstanding amounts, change feeds) are written out below.
 */
final class Routes {
    static final Set<String> PUBLIC = Set.of("mobilelogin", "demoLoginMail");
    /** Keys a list request may filter on when the record has them too. */
    static final String[] KEYS = {"client_id", "order_id", "status", "beat_id", "custom_module_id", "folder_id", "category_rate_type_id", "date", "check_type"};
    private final StubServer s;
    private final Map<String, Long> cursors = new java.util.HashMap<>();

    private Routes(StubServer s) { this.s = s; }

    static void register(StubServer s) { new Routes(s).table(); }

    private void on(String path, Route r) { s.routes.put(path, r); }

    private void table() {
        // session
        on("mobilelogin", this::login);
        on("demoLoginMail", r -> ok(null));
        on("logoutPreviousDevice", r -> {
            String mine = r.auth == null ? "" : r.auth.replaceFirst("^Bearer\\s+", "").trim();
            s.tokens.entrySet().removeIf(e -> e.getValue() == r.user && !e.getKey().equals(mine));
            return ok(null);
        });
        on("user-data", this::userData);
        on("getPermissions", r -> with(ok(permissions(r.user)), "permissions", permissions(r.user)));
        on("refresh-fb-token", r -> { r.user.addProperty("firebase_token", r.s("firebase_token")); return ok(null); });
        on("changePassword", this::changePassword);
        on("uploadProfilePicture", r -> {
            String path = "/storage/uploads/employees/" + str(r.user.get("id")) + ".png";
            r.user.addProperty("image_path", path);
            return with(new JsonObject(), "status", "true", "message", "Profile picture updated", "path", path);
        });
        on("getSchemeOfId", r -> out(s.find("schemes", r.s("id"))));
        on("get-schemes", r -> with(ok(null), "schemes", out(s.rows("schemes"))));

        // first sync and lists from the seed / stored records
        on("fetchCommonData", this::commonData);
        on("fetchProductSync", r -> ok(with(new JsonObject(), "products", out(s.query("products", r, false)))));
        list("fetchProducts", "products", false);
        on("fetchClients", r -> ok(out(page(clients(r), r))));
        on("fetchClientsNew", r -> ok(out(page(where(clients(r), c -> !r.has("search_term")
                || str(c.get("company_name")).toLowerCase().contains(r.s("search_term").toLowerCase())), r))));
        list("fetchBeats", "beats", false);
        list("fetchBeatplans", "beatplans", true);
        list("fetchCustomFields", "party_custom_fields", false);
        on("fetch-customized-fields", r -> with(ok(null), "partyFields", out(s.rows("party_fields"))));
        on("fetchClientCustomField", r -> out(where(s.rows("client_custom_values"), o -> str(o.get("client_id")).equals(r.s("client_id")))));
        on("get-custom-modules", r -> with(ok(null), "customModules", out(s.rows("custom_modules"))));
        on("create-custom-modules-form", r -> with(ok(null), "custom_fields", out(by("custom_module_forms", "custom_module_id", r.s("id")))));
        on("get-custom-modules-data", r -> with(ok(null), "msg", out(by("custom_module_data", "custom_module_id", r.s("id"))),
                "status_options", out(s.rows("custom_module_status_options"))));
        on("get-single-custom-module-data", r -> with(ok(null), "custom_module_id", r.s("custom_module_id"),
                "custom_module_form", out(where(by("custom_module_data", "custom_module_id", r.s("custom_module_id")), o -> str(o.get("id")).equals(r.s("id"))))));
        on("update-custom-module-status-field", r -> {
            JsonObject d = s.find("custom_module_data", r.s("form_id"));
            if (d == null) return fail("Record not found");
            d.addProperty("status", r.s("status"));
            s.touch(d);
            return ok(out(d));
        });
        on("save-custom-modules-data", r -> {
            JsonObject f = obj(r.body.get("data")).deepCopy();
            f.addProperty("custom_module_id", r.s("module_id"));
            f.addProperty("id", r.s("data_id"));
            for (JsonObject opt : s.rows("custom_module_status_options"))
                for (JsonObject fld : by("custom_module_forms", "custom_module_id", r.s("module_id")))
                    if ("Status".equalsIgnoreCase(str(fld.get("type"))) && str(f.get(str(fld.get("slug")))).equals(str(opt.get("title")))) f.add("colorField", opt.get("color"));
            return with(new JsonObject(), "status", 200, "message", "Saved", "data", out(s.save("custom_module_data", f, "id", r.user)));
        });
        on("delete-custom-modules-data", r -> with(status(s.remove("custom_module_data", r.s("data_id"))),
                "custom_module_form", out(by("custom_module_data", "custom_module_id", r.s("id")))));
        on("fetch-order-invoice-fields", r -> with(ok(null), "invoice", out(s.rows("invoice_fields"))));
        on("fetchCollectionTypes", r -> with(ok(null), "collectionTypes", out(s.rows("collection_types"))));
        on("fetchreturnreasons", r -> ok(out(s.rows("return_reasons"))));
        on("order-return/list", r -> payload(s.query("returns", r, true, KEYS)));
        list("fetchEmployees", "employees", false);
        list("fetchActivityTypes", "activity_types", false);
        list("fetchActivityPriorities", "activity_priorities", false);
        list("fetchModuleAttributes", "module_attributes", false);
        list("announcements", "announcements", false);
        list("fetchdayremarks", "remarks", true);
        list("fetchLocation", "locations", true);
        list("fetchStock", "stocks", true);
        list("fetchCompanyStock", "stocks", false);
        list("fetchCategory", "categories", false);
        on("fetchCategoryRate", r -> with(ok(out(by("category_rates", "category_rate_type_id", r.s("category_rate_type_id")))), "category_rate_id", r.s("category_rate_type_id")));
        list("fetchClientClaims", "claims", false);
        on("fetchAppliedClaims", r -> {
            JsonObject o = s.find("orders", r.s("order_id"));
            return with(ok(null), "claims", out(by("claims", "client_id", o == null ? "" : str(o.get("client_id")))),
                    "orderClaim", o == null ? new JsonArray() : arr(o.get("applied_claims")));
        });
        on("getOrderById", r -> { JsonObject o = s.find("orders", r.s("order_id")); return o == null ? fail("Order not found") : ok(out(o)); });
        on("get-odometer-data", r -> with(ok(null), "reports", out(s.query("odometers", r, true, KEYS))));
        on("fetchCollectionFormDependentData", r -> ok(with(new JsonObject(), "banks", out(s.rows("banks")), "collection_types", out(s.rows("collection_types")))));
        on("fetchCollateralFiles", r -> ok(with(new JsonObject(), "folders", out(s.rows("collateral_folders")), "files", out(s.rows("collateral_files")))));
        on("getFiles", r -> with(ok(out(where(s.rows("folders"), f -> str(f.get("client_id")).equals(r.s("client_id")) && str(f.get("type")).equals(r.s("type"))))),
                "uploaded_items", out(by("folder_items", "client_id", r.s("client_id")))));

        // lists that first store what the app has not synced yet
        syncList("fetchAttendance", "attendances", "unsynced_data");
        syncList("fetchVisitModule", "visits", "nonsynced_expense");
        syncList("fetchLeave", "leaves", "unsynced_data");
        syncList("fetchExpense", "expenses", "nonsynced_expense");
        syncList("fetchCollection", "collections", "nonsynced_collection");
        syncList("fetchMeeting", "meetings", "nonsynced_meeting");
        syncList("fetchTourPlans", "tourplans", "unsynced_data");
        on("fetchActivities", r -> {
            String me = str(r.user.get("id"));
            Set<String> team = s.team(me);
            return ok(out(page(where(s.rows("tasks"), o -> {
                String to = str(o.get("assigned_to")), by = str(o.get("created_by"));
                if ("juniors".equals(r.s("type"))) return !to.equals(me) && team.contains(to);
                return to.equals(me) || by.equals(me) || (to.isEmpty() && by.isEmpty() && str(o.get("employee_id")).equals(me));
            }), r)));
        });
        on("fetchAdminOrders", r -> ok(out(s.query("orders", r, true, KEYS))));
        on("fetchAdminNoOrder", r -> ok(out(s.query("no_orders", r, true, KEYS))));

        // a party's records, page by page
        clientPage("fetchClientCollections", "collections");
        clientPage("fetchClientExpenses", "expenses");
        clientPage("fetchClientNotes", "meetings");
        clientPage("fetchClientOrders", "orders");
        clientPage("fetchClientVisits", "visits");
        clientPage("fetchClientZeroOrders", "no_orders");

        // change feeds since a fetch token
        changes("fetchOrderChanges", "orders");
        changes("fetchNoOrderChanges", "no_orders");
        changes("fetchActivitiesChanges", "tasks");

        // save (add or update)
        save("attendance", "attendances", "id", null);
        save("saveAttendance", "attendances", "id", null);
        save("saveActivity", "tasks", "activity_id", null);
        save("saveBeatplan", "beatplans", "id", null);
        save("saveCollection", "collections", "id", null);
        save("savedayremarks", "remarks", "remark_detail_id", null);
        save("saveExpense", "expenses", "id", null);
        save("saveLeave", "leaves", "leave_id", null);
        save("saveMeeting", "meetings", "id", null);
        save("saveNoOrder", "no_orders", "noOrder_id", null);
        save("saveOrder", "orders", "order_id", null);
        save("updateOrder", "orders", "order_id", null);
        save("savereturns", "returns", "return_id", "returnsdata");
        save("saveStock", "stocks", "stock_id", "stock");
        save("saveTourPlans", "tourplans", "tour_plan_id", "tourplan");
        save("saveVisitModule", "visits", "client_visit_id", null);
        save("updateVisitModule", "visits", "client_visit_id", null);
        save("odometer-store", "odometers", "odometer_id", null);
        save("createUploadFolder", "folders", "folder_id", null);
        save("updateUploadFolder", "folders", "folder_id", null);
        save("uploadFolderItems", "folder_items", "file_id", null);
        save("updateFolderItems", "folder_items", "file_id", null);
        on("order-return/store", r -> {
            JsonObject rec = s.save("returns", fields(r, null), "id", r.user);
            rec.addProperty("return_no", "RET-" + str(rec.get("id")));
            return with(ok(out(rec)), "ReturnID", str(rec.get("id")), "return_no", str(rec.get("return_no")));
        });
        on("order-dispatch/store", r -> dispatch(r));
        on("order-dispatch/update", r -> dispatch(r));
        on("order-dispatch/list", r -> payload(s.query("dispatches", r, false, "client_id", "order_id")));
        on("order-dispatch/create", r -> {
            JsonObject o = s.find("orders", r.s("id"));
            return payload(o == null ? new ArrayList<>() : List.of(o), "warehouses", out(s.rows("warehouses")), "dispatch", new JsonObject());
        });
        on("order-dispatch/edit", r -> {
            JsonObject d = s.find("dispatches", r.s("id"));
            return payload(d == null ? new ArrayList<>() : List.of(d), "warehouses", out(s.rows("warehouses")), "dispatch", d == null ? new JsonObject() : out(d));
        });
        on("order-dispatch/check-stock", r -> payload(where(s.rows("warehouse_stocks"), w -> str(w.get("warehouse_id")).equals(r.s("warehouse_id")))));
        on("order-dispatch/destroy", r -> with(new JsonObject(), "status", s.remove("dispatches", r.s("id")) ? 200 : 404, "message", "Dispatch deleted", "order_status", ""));

        // approvals
        approval("changeExpenseStatus", "expenses", "expense_id");
        approval("changeLeaveStatus", "leaves", "leave_id");
        approval("changeTourPlanStatus", "tourplans", "tourplan_id");
        pending("fetchPendingExpense", "expenses");
        pending("fetchPendingLeave", "leaves");
        pending("fetchPendingTourPlan", "tourplans");

        // delete
        delete("deleteLeave", "leaves", "leave_id");
        delete("deleteNoOrder", "no_orders", "id");
        delete("deleteOrder", "orders", "id");
        delete("deleteTourPlans", "tourplans", "tour_plan_id");
        delete("deleteUploadFolder", "folders", "folder_id");
        delete("deleteVisitModule", "visits", "client_visit_id");
        delete("removeActivity", "tasks", "activity_id");
        delete("removeCollection", "collections", "id");
        delete("removedayremarks", "remarks", "remark_detail_id");
        delete("removeExpense", "expenses", "id");
        delete("removeNote", "meetings", "id");
        delete("deleteFolderItems", "folder_items", "file_id");

        // sync: arrays of records made offline; the reply maps each unique_id to its server id
        sync("syncActivities", "tasks", "nonsynced_activities");
        sync("syncTask", "tasks", "nonsynced_task");
        sync("syncAttendances", "attendances", "unsynced_data");
        sync("syncBeatplan", "beatplans", "nonsynced_beatplan");
        sync("syncCollection", "collections", "nonsynced_collection");
        sync("syncdayremarks", "remarks", "unsynced_data");
        sync("syncExpense", "expenses", "nonsynced_expense");
        sync("syncGPSTrigger", "gps_triggers", "nonsynced_gpstriggers");
        sync("syncLeave", "leaves", "unsynced_data");
        sync("syncLocations", "locations", "unsynced_data");
        sync("syncMeeting", "meetings", "nonsynced_meeting");
        sync("syncNoOrder", "no_orders", "nonsynced_no_orders");
        sync("syncOrders", "orders", "nonsynced_orders");
        sync("syncStock", "stocks", "nonsynced_stocks");
        sync("syncTourPlans", "tourplans", "unsynced_data");
        sync("syncVisitModule", "visits", "non_synced_visits");
        sync("order-return/syncReturn", "returns", "nonsynced_returns");
        on("odometer-sync", r -> with(ok(null), "response", syncRows(r, "odometers", "unsynced_data")));
        on("syncClientsOnly", r -> with(ok(null), "clients", syncRows(r, "clients", "nonsynced_data")));
        on("syncClients", r -> with(ok(syncRows(r, "clients", "nonsynced_data")), "activities", syncRows(r, "tasks", "nonsynced_activities"),
                "collections", syncRows(r, "collections", "nonsynced_collection"), "expenses", syncRows(r, "expenses", "nonsynced_expense"),
                "meetings", syncRows(r, "meetings", "nonsynced_meeting"), "no_orders", syncRows(r, "no_orders", "nonsynced_no_orders"),
                "orders", syncRows(r, "orders", "nonsynced_orders"), "stocks", syncRows(r, "stocks", "nonsynced_stocks"),
                "visits", syncRows(r, "visits", "nonsynced_visits")));

        // computed from the stored records
        on("fetch-client-accounting-details", r -> accounting(r.s("client_id")));
        on("fetch-accounting-details", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : page(s.rows("clients"), r)) a.add(with(accounting(str(c.get("id"))), "client_id", str(c.get("id")), "company_name", str(c.get("company_name"))));
            return ok(a);
        });
        on("order-return/checkOrderGrandTotal", r -> with(ok(null), "total_used_amount",
                sum(by("returns", "order_id", r.s("order_id")), "total_return_value")));
        on("targetReport", this::targetReport);
        for (String p : new String[]{"count-parameters", "count-parties-parameters", "get-no-of-orders", "get-order-value", "get-collection-amount",
                "get-no-of-orders-for-parties", "get-order-value-for-parties", "get-collection-amount-for-parties", "top-parties"})
            on(p, r -> analytics(r));
    }

    /** The parties the caller may see: those whose employee_ids name someone of the caller's team, or name no one. */
    private List<JsonObject> clients(Req r) {
        Set<String> team = s.team(str(r.user.get("id")));
        return where(s.rows("clients"), c -> {
            JsonArray ids;
            try { ids = arr(c.get("employee_ids")); } catch (RuntimeException e) { ids = new JsonArray(); }
            if (ids.size() == 0) return true;
            for (JsonElement id : ids) if (team.contains(str(id))) return true;
            return false;
        });
    }

    // ---- generic handlers ----

    private List<JsonObject> by(String module, String key, String val) {
        return where(s.rows(module), o -> str(o.get(key)).equals(val));
    }

    private void list(String path, String module, boolean mine) { on(path, r -> ok(out(s.query(module, r, mine, KEYS)))); }

    private void syncList(String path, String module, String field) {
        on(path, r -> { syncRows(r, module, field); return ok(out(s.query(module, r, true, KEYS))); });
    }

    private void clientPage(String path, String module) {
        on(path, r -> {
            List<JsonObject> all = by(module, "client_id", r.s("client_id"));
            List<JsonObject> pg = page(all, r);
            int offset = r.has("offset") ? num(r.body.get("offset")).intValue() : 0;
            return with(new JsonObject(), "success", true, "data", out(pg), "next_fetch", offset + pg.size() < all.size());
        });
    }

    /** Records changed since this fetch token last fetched this feed (at first: since the token was issued). */
    private void changes(String path, String module) {
        on(path, r -> {
            String key = r.s("fetch_token") + "|" + path;
            long since = cursors.getOrDefault(key, num(r.body.get("fetch_token")).longValue());
            cursors.put(key, s.seq);
            return ok(out(where(s.rows(module), o -> num(o.get("_v")).longValue() > since)));
        });
    }

    /** The record the app sends: the body less identity fields, or the JSON held in one body field. */
    private JsonObject fields(Req r, String field) {
        JsonObject f = field != null && r.body.has(field) ? obj(r.body.get(field)).deepCopy() : r.body.deepCopy();
        f.remove("api_key");
        return f;
    }

    /** Saves and answers the record both as data and at the top level (callers read either). */
    private void save(String path, String module, String idKey, String field) {
        on(path, r -> {
            JsonObject rec = s.save(module, fields(r, field), idKey, r.user), reply = ok(out(rec));
            for (Map.Entry<String, JsonElement> e : out(rec).entrySet()) if (!reply.has(e.getKey())) reply.add(e.getKey(), e.getValue());
            if (module.equals("orders")) reply.add("schemes", schemes(rec));
            return reply;
        });
    }

    /** The seeded schemes an order earns: per ordered product, each full multiple of the scheme quantity. */
    private JsonArray schemes(JsonObject order) {
        JsonArray out = new JsonArray();
        String day = StubServer.date(order);
        for (JsonElement pe : arr(order.get("orderproducts"))) {
            JsonObject p = pe.getAsJsonObject();
            double qty = num(p.get("quantity")).doubleValue(), rate = num(p.has("rate") ? p.get("rate") : p.get("mrp")).doubleValue();
            for (JsonObject sc : s.rows("schemes")) {
                double need = num(sc.get("qty")).doubleValue();
                if (!str(sc.get("product_id")).equals(str(p.get("product_id"))) || need <= 0 || qty < need || !"Active".equalsIgnoreCase(str(sc.get("status")))
                        || (!day.isEmpty() && (day.compareTo(str(sc.get("start_date"))) < 0 || day.compareTo(str(sc.get("end_date"))) > 0))) continue;
                int times = (int) (qty / need);
                double pct = num(sc.get("percentage_off")).doubleValue(), amt = num(sc.get("discount_amount")).doubleValue() * times;
                if (pct > 0) amt = qty * rate * pct / 100;
                out.add(with(new JsonObject(), "id", String.valueOf(out.size() + 1), "scheme_id", str(sc.get("id")), "order_id", str(order.get("id")),
                        "product_id", str(p.get("product_id")), "variant_id", str(p.get("product_variant_id")), "is_amount", amt > 0 ? "1" : "0",
                        "discount_amount", String.valueOf(amt), "free_item", String.valueOf(amt > 0 ? 0 : (int) (times * num(sc.get("offered_qty")).doubleValue())),
                        "created_at", str(order.get("created_at")), "updated_at", str(order.get("updated_at"))));
            }
        }
        order.add("applied_schemes", out);
        return out;
    }

    private void delete(String path, String module, String idKey) {
        on(path, r -> {
            String id = r.param != null ? r.param : r.s(idKey);
            return with(status(s.remove(module, id)), idKey, id);
        });
    }

    private void sync(String path, String module, String field) { on(path, r -> ok(syncRows(r, module, field))); }

    private JsonArray syncRows(Req r, String module, String field) {
        JsonArray done = new JsonArray();
        for (JsonElement e : arr(r.body.get(field))) {
            JsonObject rec = s.save(module, e.getAsJsonObject(), "server_id", r.user);
            done.add(with(out(rec), "unique_id", str(rec.get("unique_id")), "server_id", str(rec.get("id")), module.replaceAll("s$", "") + "_id", str(rec.get("id"))));
        }
        return done;
    }

    private void approval(String path, String module, String idKey) {
        on(path, r -> {
            JsonObject rec = s.find(module, r.s(idKey));
            if (rec == null) return fail("Record not found");
            rec.addProperty("status", r.s("status"));
            rec.addProperty("remarks", r.s("remark"));
            rec.addProperty("approved_by", str(r.user.get("id")));
            s.touch(rec);
            return with(ok(out(rec)), "message", "Status changed to " + r.s("status"));
        });
    }

    /** Pending records of the caller's juniors. */
    private void pending(String path, String module) {
        on(path, r -> ok(out(where(s.rows(module), o -> "Pending".equalsIgnoreCase(str(o.get("status")))
                && str(s.find("employees", str(o.get("employee_id"))) == null ? null : s.find("employees", str(o.get("employee_id"))).get("superior")).equals(str(r.user.get("id")))))));
    }

    private JsonObject dispatch(Req r) {
        JsonObject rec = s.save("dispatches", fields(r, null), "id", r.user);
        JsonObject order = s.find("orders", r.s("order_id"));
        String st = order == null ? "" : "Dispatched";
        if (order != null) { order.addProperty("delivery_status", st); s.touch(order); }
        return with(new JsonObject(), "status", 200, "message", "Dispatch saved", "order_status", st, "data", out(rec));
    }

    private JsonObject payload(List<JsonObject> rows, Object... more) {
        JsonObject p = with(new JsonObject(), "data", out(rows));
        with(p, more);
        return with(new JsonObject(), "status", 200, "message", "Success", "payload", p);
    }

    private static JsonObject status(boolean done) { return done ? ok(null) : fail("Record not found"); }

    private static double sum(List<JsonObject> rows, String key) {
        double t = 0;
        for (JsonObject o : rows) t += num(o.get(key)).doubleValue();
        return t;
    }

    // ---- session ----

    private JsonObject company() { return seedObj("company"); }

    private JsonObject seedObj(String k) { return s.seed.getAsJsonObject(k); }

    private JsonElement login(Req r) {
        JsonObject c = company();
        String who = r.s("phone");
        JsonObject emp = null;
        if (r.s("company").equalsIgnoreCase(str(c.get("domain"))))
            for (JsonObject e : s.rows("employees"))
                if ((who.equals(str(e.get("phone"))) || who.equalsIgnoreCase(str(e.get("email")))) && r.s("password").equals(str(e.get("password")))) emp = e;
        if (emp == null) return fail("Invalid company, phone/email or password.");
        if (!"Active".equalsIgnoreCase(str(emp.get("status")))) return fail("Your account is inactive.");
        String bound = str(emp.get("imei"));
        if (!bound.isEmpty() && !bound.equals(r.s("imei")) && !"true".equals(r.s("change_device")))
            return with(ok(null), "message", "Logged in on another device.", "device_changed", true);
        emp.addProperty("imei", r.s("imei"));
        emp.addProperty("firebase_token", r.s("firebase_token"));
        return with(ok(null), "message", "Login successful", "token", s.issueToken(emp), "fetch_token", String.valueOf(s.seq), "device_changed", false,
                "employee_name", str(emp.get("name")), "logo_url", str(c.get("logo_url")), "company_name", str(c.get("company_name")));
    }

    private JsonElement userData(Req r) {
        JsonObject c = company(), u = out(r.user), d = new JsonObject();
        d.addProperty("company_id", str(c.get("id")));
        for (String k : new String[]{"domain", "company_name", "country_code", "pendingColorStatus", "icon_config"}) d.add(k, c.get(k));
        for (Map.Entry<String, JsonElement> e : u.entrySet()) if (!e.getKey().equals("role")) d.add(e.getKey(), e.getValue());
        boolean lowest = where(s.rows("employees"), e -> str(e.get("superior")).equals(str(u.get("id")))).isEmpty();
        d.addProperty("isLowestInChain", lowest ? "1" : "0");
        d.addProperty("is_admin", "Admin".equals(str(u.get("role"))) ? "1" : "0");
        d.add("party_types", out(s.rows("party_types")));
        // kept by the app as JSON text in its preferences
        d.addProperty("company_settings", c.getAsJsonObject("settings").toString());
        d.addProperty("tax_types", out(s.rows("tax_types")).toString());
        d.addProperty("banks", out(s.rows("banks")).toString());
        d.addProperty("marketareas", out(s.rows("market_areas")).toString());
        return with(ok(d), "fetch_token", String.valueOf(s.seq), "permissions", permissions(r.user).toString(),
                "businessTypes", out(s.rows("business_types")), "subsMsg", c.get("subsMsg"), "subsAlerts", c.get("subsAlerts"));
    }

    /** The role's grants spelt out as the app stores them: {"<module>-<action>": "1"/"0"}. */
    private JsonObject permissions(JsonObject emp) {
        JsonObject role = seedObj("roles").getAsJsonObject(str(emp.get("role")));
        Map<String, String> out = new TreeMap<>();
        for (JsonElement m : s.seed.getAsJsonArray("permission_modules"))
            for (String a : new String[]{"view", "create", "update", "delete", "status"}) out.put(m.getAsString() + "-" + a, "0");
        for (Map.Entry<String, JsonElement> e : role.entrySet())
            for (String a : str(e.getValue()).split(",")) if (!a.isBlank()) out.put(e.getKey() + "-" + a.trim(), "1");
        JsonObject o = new JsonObject();
        out.forEach(o::addProperty);
        return o;
    }

    private JsonElement changePassword(Req r) {
        JsonObject o = new JsonObject();
        boolean good = r.s("old_password").equals(str(r.user.get("password"))) && r.s("new_password").length() >= 6;
        if (good) r.user.addProperty("password", r.s("new_password"));
        return with(o, "status", good ? "true" : "false", "message", good ? "Password changed" : "Old password is wrong or the new one is too short");
    }

    /** Every common-data key the app reads, as arrays; the tables asked for are filled from the records. */
    private JsonElement commonData(Req r) {
        String[][] map = {{"country", "countries", "countries"}, {"countries", "countries", "countries"}, {"collections", "collections", "collections"},
                {"meetings", "meetings", "meetings"}, {"leaves", "leaves", "leaves"}, {"expenses", "expenses", "expenses"}, {"tasks", "tasks", "tasks"},
                {"holidays", "holidays", "holidays"}, {"tour_plans", "tourplans", "tourplans"}, {"leave_type", "leave_types", "leave_types"},
                {"module_attributes", "module_attributes", "module_attributes"}, {"employees", "employees", "employees"},
                {"expense_type", "expense_types", "expense_types"}, {"activity_types", "activity_types", "activity_types"},
                {"activity_priorities", "activity_priorities", "activity_priorities"}, {"party_rates", "party_rates", "party_rates"},
                {"visit_purposes", "visit_purposes", "visit_purposes"}, {"visits", "visits", "visits"}, {"category", "category", "categories"},
                {"clients", "clients", "clients"}, {"products", "products", "products"}};
        List<String> asked = List.of(r.s("tables").split(","));
        JsonObject d = new JsonObject();
        for (String[] m : map) {
            if (!d.has(m[1])) d.add(m[1], new JsonArray());
            if (!asked.contains(m[0])) continue;
            boolean mine = Set.of("collections", "meetings", "leaves", "expenses", "tourplans", "visits", "tasks").contains(m[2]);
            d.add(m[1], out(m[2].equals("clients") ? clients(r) : where(s.rows(m[2]), o -> !mine || !o.has("employee_id") || str(o.get("employee_id")).equals(str(r.user.get("id"))))));
        }
        if (asked.contains("category")) {
            JsonArray cats = new JsonArray();
            for (JsonObject c : s.rows("categories")) {
                JsonObject cc = out(c);
                JsonArray rates = new JsonArray();
                for (JsonObject rate : by("category_rates", "category_id", str(c.get("id"))))
                    rates.add(with(out(rate), "itemrates", out(by("category_item_rates", "category_rate_type_id", str(rate.get("id"))))));
                cats.add(with(cc, "categoryrates", rates));
            }
            d.add("category", cats);
        }
        d.addProperty("has_target", by("targets", "employee_id", str(r.user.get("id"))).isEmpty() ? "0" : "1");
        return ok(d);
    }

    // ---- computed ----

    private JsonObject accounting(String clientId) {
        JsonObject c = s.find("clients", clientId);
        double orders = sum(by("orders", "client_id", clientId), "grand_total");
        double paid = sum(where(by("collections", "client_id", clientId), o -> !"Bounced".equalsIgnoreCase(str(o.get("payment_status")))), "payment_received");
        double opening = c == null ? 0 : num(c.get("opening_balance")).doubleValue();
        double outstanding = opening + orders - paid;
        return with(ok(null), "credit_limit", c == null ? "0" : str(c.get("credit_limit")), "outstanding_amount", String.valueOf(outstanding),
                "due_amount", String.valueOf(Math.max(0, outstanding)));
    }

    /** Achievement of the employee's targets: rule 1 orders, 2 order value, 3 collections, 4 amount, 5 visits, 6 golden calls, 7 calls. */
    private JsonElement targetReport(Req r) {
        String emp = r.has("id") ? r.s("id") : str(r.user.get("id"));
        Req q = new Req();
        q.body = r.body.deepCopy();
        q.body.remove("offset");
        q.body.addProperty("employee_id", emp);
        List<JsonObject> orders = s.query("orders", q, false, "employee_id"), cols = s.query("collections", q, false, "employee_id"),
                visits = s.query("visits", q, false, "employee_id"), zero = s.query("no_orders", q, false, "employee_id");
        JsonObject res = new JsonObject();
        res.addProperty("1", String.valueOf(orders.size()));
        res.addProperty("2", String.valueOf(sum(orders, "grand_total")));
        res.addProperty("3", String.valueOf(cols.size()));
        res.addProperty("4", String.valueOf(sum(cols, "payment_received")));
        res.addProperty("5", String.valueOf(visits.size()));
        res.addProperty("6", String.valueOf(orders.size()));
        res.addProperty("7", String.valueOf(orders.size() + zero.size()));
        JsonArray rule = new JsonArray(), interval = new JsonArray(), values = new JsonArray();
        JsonObject calc = new JsonObject();
        for (int i = 1; i <= 7; i++) calc.addProperty(String.valueOf(i), "0");
        for (JsonObject t : by("targets", "employee_id", emp)) {
            rule.add(t.get("rule"));
            interval.add(t.get("interval"));
            values.add(t.get("value"));
            calc.addProperty(str(t.get("rule")), str(t.get("value")));
        }
        JsonObject d = with(new JsonObject(), "month", r.s("startdate").length() >= 7 ? r.s("startdate").substring(0, 7) : "", "tg_rule", rule,
                "tg_interval", interval, "tg_values", values, "results_currentmonth", res, "tg_values_calculated_thismonth", calc);
        return ok(new JsonPrimitive(d.toString()));
    }

    /** The performance and party summaries: counts, totals and per-day series over the asked dates. */
    private JsonElement analytics(Req r) {
        Req q = new Req();
        q.body = r.body.deepCopy();
        String emp = r.has("e_id") ? r.s("e_id") : str(r.user.get("id"));
        boolean party = r.path.contains("parties") && !r.path.equals("top-parties");
        if (party) q.body.addProperty("client_id", r.s("id"));
        else q.body.addProperty("employee_id", emp);
        String[] keys = party ? new String[]{"client_id"} : new String[]{"employee_id"};
        List<JsonObject> orders = s.query("orders", q, false, keys), cols = s.query("collections", q, false, keys);
        JsonObject d = new JsonObject();
        switch (r.path) {
            case "count-parameters":
            case "count-parties-parameters": {
                List<JsonObject> cleared = where(cols, o -> "Cleared".equalsIgnoreCase(str(o.get("payment_status"))) || str(o.get("payment_status")).isEmpty());
                double total = sum(orders, "grand_total");
                with(d, "total_orders", orders.size(), "total_order_value", String.valueOf(total),
                        "total_pending_collection_amount", sum(cols, "payment_received") - sum(cleared, "payment_received"),
                        "total_cleared_collection_amount", party ? (Object) sum(cleared, "payment_received") : String.valueOf(sum(cleared, "payment_received")));
                if (party) {
                    double sold = 0;
                    for (JsonObject o : orders) for (JsonElement p : arr(o.get("orderproducts"))) sold += num(p.getAsJsonObject().get("quantity")).doubleValue();
                    List<JsonObject> v = s.query("visits", q, false, keys);
                    with(d, "products_sold", (int) sold, "last_visited", v.isEmpty() ? "" : StubServer.date(v.get(v.size() - 1)));
                } else {
                    List<JsonObject> att = where(s.query("attendances", q, false, keys), o -> "1".equals(str(o.get("check_type"))));
                    java.util.Set<String> days = new java.util.HashSet<>();
                    for (JsonObject a : att) days.add(str(a.get("adate")));
                    with(d, "total_zero_orders", s.query("no_orders", q, false, keys).size(), "total_expense", sum(s.query("expenses", q, false, keys), "amount"),
                            "present_days", days.size(), "leaves", where(s.query("leaves", q, false, keys), o -> "Approved".equalsIgnoreCase(str(o.get("status")))).size(),
                            "scheduled_effective_calls", orders.size(), "unscheduled_effective_calls", 0,
                            "total_target_clients", s.query("beatplans", q, false, keys).size(),
                            "parties_added", where(s.rows("clients"), c -> str(c.get("created_by")).equals(emp) && inRange(c, r)).size(),
                            "average_working_hours", "0", "average_order_value", orders.isEmpty() ? 0.0 : total / orders.size());
                }
                break;
            }
            case "top-parties": {
                with(d, "client_name", new JsonArray(), "order_sum", new JsonArray(), "client_name_for_collection", new JsonArray(), "collection_sum", new JsonArray());
                top(orders, "grand_total", d.getAsJsonArray("client_name"), d.getAsJsonArray("order_sum"));
                top(cols, "payment_received", d.getAsJsonArray("client_name_for_collection"), d.getAsJsonArray("collection_sum"));
                break;
            }
            default: {
                boolean count = r.path.startsWith("get-no-of-orders");
                List<JsonObject> rows = r.path.startsWith("get-collection") ? cols : orders;
                Map<String, Double> perDay = new TreeMap<>();
                for (JsonObject o : rows) perDay.merge(StubServer.date(o), count ? 1.0 : num(o.get(rows == cols ? "payment_received" : "grand_total")).doubleValue(), Double::sum);
                JsonArray dates = new JsonArray(), values = new JsonArray();
                perDay.forEach((k, v) -> { dates.add(k); values.add(v); });
                with(d, "dates", dates, "values", values);
            }
        }
        return with(new JsonObject(), "success", true, "message", "Success", "data", d);
    }

    private static boolean inRange(JsonObject o, Req r) {
        String dt = StubServer.date(o), from = r.s("start_date"), to = r.s("end_date");
        return (from.isEmpty() || dt.compareTo(from) >= 0) && (to.isEmpty() || dt.compareTo(to) <= 0);
    }

    private void top(List<JsonObject> rows, String key, JsonArray names, JsonArray sums) {
        Map<String, Double> by = new TreeMap<>();
        for (JsonObject o : rows) by.merge(str(o.get("client_id")), num(o.get(key)).doubleValue(), Double::sum);
        by.entrySet().stream().sorted((a, b) -> Double.compare(b.getValue(), a.getValue())).limit(5).forEach(e -> {
            JsonObject c = s.find("clients", e.getKey());
            names.add(c == null ? e.getKey() : str(c.get("company_name")));
            sums.add(e.getValue());
        });
    }
}
