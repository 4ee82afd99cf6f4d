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
    /** Stored fields a module's replies also carry under the names the app's models read: {name read, field stored}. */
    static final Map<String, String[][]> READ_AS = Map.of(
            "expenses", new String[][]{{"expense_amount", "amount"}, {"remark", "remarks"}},
            "collections", new String[][]{{"payment_received_amount", "payment_received"}},
            "meetings", new String[][]{{"date", "meetingdate"}, {"time", "checkintime"}},
            "leaves", new String[][]{{"status_reason", "remarks"}}, "tourplans", new String[][]{{"remark", "remarks"}},
            "tasks", new String[][]{{"activity_type_id", "type"}, {"activity_priority_id", "priority"}},
            "orders", new String[][]{{"sub_total", "tot_amount"}, {"tax_amount", "tax"}, {"company_name", "client_company_name"}, {"delivery_status_color", "color"},
                    {"inventorydeliverystatus", "inventory_delivery_status"}, {"order_datetime", "created_at"}});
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
        on("getPermissions", r -> ok(with(new JsonObject(), "permissions", permissions(r.user).toString())));
        on("refresh-fb-token", r -> { r.user.addProperty("firebase_token", r.s("firebase_token")); return ok(null); });
        on("changePassword", this::changePassword);
        on("uploadProfilePicture", r -> {
            String path = "/storage/uploads/employees/" + str(r.user.get("id")) + ".png";
            boolean sent = r.has("profile_img");
            if (sent) r.user.addProperty("image_path", path);
            return with(new JsonObject(), "status", sent ? "200" : "422", "response", sent ? "Profile picture updated" : "No image sent", "path", path);
        });
        on("getSchemeOfId", r -> with(new JsonObject(), "scheme", out(by("schemes", "id", r.s("id")))));
        on("get-schemes", r -> with(ok(null), "schemes", out(s.rows("schemes"))));

        // first sync and lists from the seed / stored records
        on("fetchCommonData", this::commonData);
        on("fetchProductSync", r -> ok(with(new JsonObject(), "products", out(s.query("products", r, false)))));
        list("fetchProducts", "products", false);
        on("fetchClients", r -> ok(out(page(clients(r), r))));
        on("fetchClientsNew", r -> ok(out(page(where(clients(r), c -> !r.has("search_term")
                || str(c.get("company_name")).toLowerCase().contains(r.s("search_term").toLowerCase())), r))));
        // each beat with its parties' ids, a JSON array in a string, as Beats.client_id is read
        on("fetchBeats", r -> {
            JsonArray beats = out(s.query("beats", r, false, KEYS));
            for (JsonElement b : beats) {
                JsonArray ids = new JsonArray();
                for (JsonObject c : by("clients", "beat_id", str(b.getAsJsonObject().get("id")))) ids.add(str(c.get("id")));
                b.getAsJsonObject().addProperty("client_id", ids.toString());
            }
            return ok(beats);
        });
        list("fetchBeatplans", "beatplans", true);
        list("fetchCustomFields", "party_custom_fields", false);
        on("fetch-customized-fields", r -> with(ok(null), "partyFields", out(s.rows("party_fields"))));
        on("fetchClientCustomField", r -> out(where(s.rows("client_custom_values"), o -> str(o.get("client_id")).equals(r.s("client_id")))));
        on("get-custom-modules", r -> with(ok(null), "customModules", out(s.rows("custom_modules"))));
        on("create-custom-modules-form", r -> {
            JsonArray fields = out(by("custom_module_forms", "custom_module_id", r.s("id")));
            for (JsonElement e : fields)
                if ("Status".equalsIgnoreCase(str(e.getAsJsonObject().get("type"))) && str(e.getAsJsonObject().get("options")).isEmpty())
                    e.getAsJsonObject().addProperty("options", out(s.rows("custom_module_status_options")).toString());
            return with(ok(null), "custom_fields", fields);
        });
        on("get-custom-modules-data", r -> {
            JsonArray rows = out(by("custom_module_data", "custom_module_id", r.s("id")));
            return with(ok(rows), "msg", rows, "status_options", out(s.rows("custom_module_status_options")));
        });
        on("get-single-custom-module-data", r -> with(ok(null), "custom_module_id", r.s("custom_module_id"),
                "custom_module_form", out(where(by("custom_module_data", "custom_module_id", r.s("custom_module_id")), o -> str(o.get("id")).equals(r.s("id"))))));
        on("update-custom-module-status-field", r -> {
            JsonObject d = s.find("custom_module_data", r.s("form_id"));
            if (d == null) return with(fail("Record not found"), "status", 404);
            for (JsonObject fld : by("custom_module_forms", "custom_module_id", str(d.get("custom_module_id"))))
                if ("Status".equalsIgnoreCase(str(fld.get("type")))) d.addProperty(str(fld.get("slug")), r.s("status"));
            d.addProperty("colorField", statusColor(r.s("status")));
            s.touch(d);
            return with(ok(out(d)), "status", 200);
        });
        on("save-custom-modules-data", r -> {
            JsonObject f = obj(r.body.get("data")).deepCopy();
            f.addProperty("custom_module_id", r.s("module_id"));
            f.addProperty("id", r.s("data_id"));
            List<JsonObject> form = by("custom_module_forms", "custom_module_id", r.s("module_id"));
            for (JsonObject fld : form)
                if ("Status".equalsIgnoreCase(str(fld.get("type")))) f.addProperty("colorField", statusColor(str(f.get(str(fld.get("slug"))))));
            JsonObject rec = s.save("custom_module_data", f, "id", r.user);
            for (JsonObject fld : form)
                if (str(fld.get("type")).matches("(?i).*(image|file).*")) rec.addProperty(str(fld.get("slug")), files(rec, str(fld.get("slug"))));
            return with(new JsonObject(), "status", 200, "message", "Saved", "data", out(rec));
        });
        on("delete-custom-modules-data", r -> s.remove("custom_module_data", r.s("data_id"))
                ? with(filed("Data deleted", null), "custom_module_form", r.s("data_id")) : fail("Record not found"));
        on("fetch-order-invoice-fields", r -> with(ok(null), "invoice", out(s.rows("invoice_fields"))));
        on("fetch-warehouses", r -> ok(out(s.rows("warehouses"))));
        on("fetch-custom-rates", r -> with(ok(null), "custom_rates", out(r.has("id") ? by("custom_rates", "id", r.s("id")) : s.rows("custom_rates")),
                "custom_rate_items", out(r.has("id") ? by("custom_rate_items", "rate_id", r.s("id")) : s.rows("custom_rate_items"))));
        on("fetch-single-party", r -> { JsonObject c = s.find("clients", r.s("client_id")); return c == null ? fail("Party not found") : ok(out(c)); });
        on("fetch-product-stock", r -> {
            JsonObject d = obj(r.body.get("data"));
            String except = "1".equals(str(d.get("is_edit"))) ? str(d.get("order_id")) : "";
            JsonArray a = new JsonArray();
            for (JsonElement e : arr(d.get("products"))) {
                JsonObject p = e.getAsJsonObject();
                a.add(with(new JsonObject(), "product_id", str(p.get("product_id")), "variant_id", str(p.get("variant_id")), "unit_id", str(p.get("unit_id")),
                        "stock", stock(str(d.get("warehouse_id")), str(p.get("product_id")), str(p.get("variant_id")), except)));
            }
            return ok(a);
        });
        on("fetchCollectionTypes", r -> with(ok(null), "collectionTypes", out(s.rows("collection_types"))));
        on("fetchreturnreasons", r -> ok(out(s.rows("return_reasons"))));
        on("order-return/list", r -> payload(out(s.query("returns", r, true, KEYS))));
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
        on("getOrderById", r -> { JsonObject o = s.find("orders", r.s("order_id")); return o == null ? fail("Order not found") : ok(readable("orders", o)); });
        on("get-odometer-data", r -> with(ok(null), "reports", out(s.query("odometers", r, true, KEYS))));
        on("fetchCollectionFormDependentData", r -> ok(with(new JsonObject(), "banks", out(s.rows("banks")), "collection_types", out(s.rows("collection_types")))));
        on("fetchCollateralFiles", r -> ok(with(new JsonObject(), "folders", out(s.rows("collateral_folders")), "files", out(s.rows("collateral_files")))));

        // lists that first store what the app has not synced yet
        syncList("fetchAttendance", "attendances", "unsynced_data");
        syncList("fetchVisitModule", "visits", "nonsynced_expense");
        syncList("fetchLeave", "leaves", "unsynced_data");
        syncList("fetchExpense", "expenses", "nonsynced_expense");
        syncList("fetchCollection", "collections", "nonsynced_collection");
        syncList("fetchMeeting", "meetings", "nonsynced_meeting");
        syncList("fetchTourPlans", "tourplans", "unsynced_data");
        on("fetchActivities", r -> ok(readable("tasks", page(where(s.rows("tasks"), visible(r, "tasks")), r))));
        on("fetchAdminOrders", r -> { // read into OrderNew with Gson, whose orderproducts is a String
            JsonArray a = readable("orders", s.query("orders", r, true, KEYS));
            for (JsonElement e : a)
                if (e.getAsJsonObject().has("orderproducts") && e.getAsJsonObject().get("orderproducts").isJsonArray())
                    e.getAsJsonObject().addProperty("orderproducts", e.getAsJsonObject().get("orderproducts").toString());
            return ok(a);
        });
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
        save("savedayremarks", "remarks", "remark_detail_id", "remark");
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
        on("order-return/store", r -> {
            // returnDetails holds the app's record in its toString form ({key='value', ...}), which a lenient parse reads
            JsonObject f = fields(r, null), details;
            try { details = obj(com.google.gson.JsonParser.parseString(r.s("returnDetails"))); } catch (RuntimeException e) { details = new JsonObject(); }
            for (Map.Entry<String, JsonElement> e : details.entrySet()) if (!f.has(e.getKey())) f.add(e.getKey(), e.getValue());
            f.remove("returnDetails");
            if (!f.has("return_date")) f.addProperty("return_date", StubServer.date(f).isEmpty() ? StubServer.now().substring(0, 10) : StubServer.date(f));
            JsonObject rec = s.save("returns", f, "id", r.user);
            return with(ok(out(rec)), "status", 200, "ReturnID", str(rec.get("id")), "return_no", str(rec.get("return_no")));
        });
        on("order-dispatch/store", this::dispatch);
        on("order-dispatch/update", this::dispatch);
        on("order-dispatch/list", r -> payload(out(s.query("dispatches", r, false, "client_id", "order_id"))));
        on("order-dispatch/create", r -> payload(dispatchProducts(s.find("orders", r.s("id")), null, ""),
                "warehouses", out(s.rows("warehouses")), "dispatch", new JsonObject()));
        on("order-dispatch/edit", r -> {
            JsonObject d = s.find("dispatches", r.s("id"));
            return payload(d == null ? new JsonArray() : dispatchProducts(s.find("orders", str(d.get("order_id"))), d, ""),
                    "warehouses", out(s.rows("warehouses")), "dispatch", d == null ? new JsonObject() : out(d));
        });
        on("order-dispatch/check-stock", r -> payload(dispatchProducts(s.find("orders", r.s("order_id")), null, r.s("warehouse_id"))));
        on("order-dispatch/destroy", r -> {
            JsonObject d = s.find("dispatches", r.s("id"));
            boolean gone = d != null && s.remove("dispatches", r.s("id"));
            return with(new JsonObject(), "status", gone ? 200 : 404, "message", gone ? "Dispatch deleted" : "Record not found",
                    "order_status", d == null ? "" : dispatchStatus(s.find("orders", str(d.get("order_id")))));
        });

        // a party's folders and their files (these replies carry status "200")
        on("getFiles", r -> filed("Success", folders(where(s.rows("folders"), f -> str(f.get("client_id")).equals(r.s("client_id"))
                && (!r.has("type") || str(f.get("type")).equals(r.s("type")))))));
        on("createUploadFolder", r -> filed("Folder created", folders(List.of(s.save("folders", fields(r, null), "folder_id", r.user))).get(0)));
        on("updateUploadFolder", r -> filed("Folder renamed", out(s.save("folders", fields(r, null), "folder_id", r.user))));
        on("deleteUploadFolder", r -> {
            s.rows("folder_items").removeIf(i -> str(i.get("folder_id")).equals(r.s("folder_id")));
            return s.remove("folders", r.s("folder_id")) ? filed("Folder deleted", null) : with(fail("Record not found"), "status", "404");
        });
        on("uploadFolderItems", r -> {
            JsonArray names = arr(r.body.get("originalName")), files = arr(r.body.get("chosenUpload")), made = new JsonArray();
            for (int i = 0; i < files.size(); i++) {
                String b64 = str(files.get(i)).replace("\"", "").replaceAll("\\s", "");
                String ext = b64.startsWith("iVBOR") ? "png" : b64.startsWith("JVBER") ? "pdf" : b64.startsWith("UEsDB") ? "docx" : b64.startsWith("/9j/") || "images".equals(r.s("type")) ? "jpg" : "txt";
                JsonObject item = s.add("folder_items", with(new JsonObject(), "folder_id", r.s("folder_id"), "client_id", r.s("client_id"), "type", r.s("type"),
                        "original_file_name", i < names.size() ? str(names.get(i)) : "file" + i, "extension", ext, "size_in_bytes", String.valueOf(b64.length() * 3 / 4)), r.user);
                String name = str(item.get("id")) + "." + ext;
                with(item, "file_id", str(item.get("id")), "file_name", name, "path", "/storage/uploads/folders/" + r.s("folder_id") + "/" + name, "last_modified", str(item.get("created_at")));
                made.add(out(item));
            }
            return filed(made.size() + " file(s) uploaded", made);
        });
        on("updateFolderItems", r -> {
            JsonObject item = s.find("folder_items", r.s("file_id"));
            if (item == null) return with(fail("Record not found"), "status", "404");
            item.addProperty("original_file_name", r.s("file_name"));
            s.touch(item);
            return filed("File renamed", out(item));
        });
        on("deleteFolderItems", r -> s.remove("folder_items", r.s("file_id")) ? filed("File deleted", null) : with(fail("Record not found"), "status", "404"));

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
        delete("deleteVisitModule", "visits", "client_visit_id");
        delete("removeActivity", "tasks", "activity_id");
        delete("removeCollection", "collections", "id");
        delete("removedayremarks", "remarks", "remark_detail_id");
        delete("removeExpense", "expenses", "id");
        delete("removeNote", "meetings", "id");

        // sync: arrays of records made offline; the reply maps each unique_id to its server id
        sync("syncActivities", "tasks", "nonsynced_activities");
        sync("syncTask", "tasks", "nonsynced_task");
        sync("syncAttendances", "attendances", "unsynced_data");
        on("syncBeatplan", r -> {
            JsonObject d = new JsonObject();
            for (JsonElement e : syncRows(r, "beatplans", "nonsynced_beatplan"))
                d.add(str(e.getAsJsonObject().get("unique_id")), with(new JsonObject(), str(e.getAsJsonObject().get("id")), 1, "saved", true));
            return ok(d);
        });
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
        on("fetch-client-accounting-details", r -> {
            JsonObject o = ok(null);
            accounting(r.s("client_id")).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            return o;
        });
        on("fetch-accounting-details", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject c : clients(r)) all.add(accounting(str(c.get("id"))));
            String key = r.has("order_field") ? r.s("order_field") : "outstanding";
            all.sort((a, b) -> Double.compare(num(b.get(key)).doubleValue(), num(a.get(key)).doubleValue()));
            return ok(out(page(all, r)));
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
        List<JsonObject> seen = new ArrayList<>();
        for (JsonObject c : where(s.rows("clients"), c -> {
            JsonArray ids;
            try { ids = arr(c.get("employee_ids")); } catch (RuntimeException e) { ids = new JsonArray(); }
            if (ids.size() == 0) return true;
            for (JsonElement id : ids) if (team.contains(str(id))) return true;
            return false;
        })) seen.add(with(c.deepCopy(), "can_handle", names(c, "employee_ids", r), "can_access", names(c, "employee_access_ids", r)));
        return seen;
    }

    /** "1" when the party's id list (a JSON array) names the caller, as the app's can_handle/can_access read it. */
    private static String names(JsonObject c, String key, Req r) {
        try { for (JsonElement id : arr(c.get(key))) if (str(id).equals(str(r.user.get("id")))) return "1"; } catch (RuntimeException e) { }
        return "0";
    }

    // ---- generic handlers ----

    /** A module's records as its replies carry them (READ_AS). */
    private static JsonArray readable(String module, List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(readable(module, o));
        return a;
    }

    private static JsonObject readable(String module, JsonObject rec) {
        JsonObject o = out(rec);
        for (String[] n : READ_AS.getOrDefault(module, new String[0][])) if (!o.has(n[0]) && o.has(n[1])) o.add(n[0], o.get(n[1]));
        return o;
    }

    private List<JsonObject> by(String module, String key, String val) {
        return where(s.rows(module), o -> str(o.get(key)).equals(val));
    }

    private void list(String path, String module, boolean mine) { on(path, r -> ok(readable(module, s.query(module, r, mine, KEYS)))); }

    private void syncList(String path, String module, String field) {
        on(path, r -> { syncRows(r, module, field); return ok(readable(module, s.query(module, r, true, KEYS))); });
    }

    private void clientPage(String path, String module) {
        on(path, r -> {
            List<JsonObject> all = by(module, "client_id", r.s("client_id"));
            List<JsonObject> pg = page(all, r);
            int offset = r.has("offset") ? num(r.body.get("offset")).intValue() : 0;
            return with(new JsonObject(), "success", true, "data", readable(module, pg), "next_fetch", offset + pg.size() < all.size());
        });
    }

    /** Records the caller sees in a feed: tasks assigned to or made by them (type juniors: also assigned to their team), else their team's. */
    private java.util.function.Predicate<JsonObject> visible(Req r, String module) {
        String me = str(r.user.get("id"));
        Set<String> team = s.team(me);
        if (!module.equals("tasks")) return o -> !o.has("employee_id") || team.contains(str(o.get("employee_id")));
        return o -> {
            String to = str(o.get("assigned_to")), by = str(o.get("created_by"));
            if ("juniors".equals(r.s("type"))) return by.equals(me) || team.contains(to);
            return to.equals(me) || by.equals(me) || (to.isEmpty() && by.isEmpty() && str(o.get("employee_id")).equals(me));
        };
    }

    /** Records created, updated and deleted since this fetch token last fetched this feed (at first: since the token was issued). */
    private void changes(String path, String module) {
        on(path, r -> {
            String key = r.s("fetch_token") + "|" + path;
            long since = cursors.getOrDefault(key, num(r.body.get("fetch_token")).longValue());
            cursors.put(key, s.seq);
            JsonArray made = new JsonArray(), changed = new JsonArray(), gone = new JsonArray();
            for (JsonObject o : where(s.rows(module), visible(r, module)))
                if (num(o.get("_v")).longValue() > since) {
                    JsonObject c = readable(module, o);
                    if (module.equals("orders")) c.add("schemes", schemes(o));
                    // the change feed's reader fills OrderNew.orderproducts, a String, with Gson
                    if (c.has("orderproducts") && c.get("orderproducts").isJsonArray()) c.addProperty("orderproducts", c.get("orderproducts").toString());
                    (num(o.get("_c")).longValue() > since ? made : changed).add(c);
                }
            for (String[] d : s.deleted) if (d[0].equals(module) && Long.parseLong(d[2]) > since) gone.add(Long.parseLong(d[1]));
            return ok(with(new JsonObject(), "created_records", made, "updated_records", changed, "deleted_records", gone));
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
            JsonObject rec = s.save(module, fields(r, field), idKey, r.user), reply = ok(readable(module, rec));
            for (Map.Entry<String, JsonElement> e : readable(module, rec).entrySet()) if (!reply.has(e.getKey())) reply.add(e.getKey(), e.getValue());
            if (module.equals("orders")) reply.add("schemes", schemes(rec));
            return reply;
        });
    }

    /** The seeded schemes an order earns: per ordered product, each full multiple of the scheme quantity, for the parties a scheme lists. */
    private JsonArray schemes(JsonObject order) {
        JsonArray out = new JsonArray();
        String day = StubServer.date(order);
        for (JsonElement pe : arr(order.get("orderproducts"))) {
            JsonObject p = pe.getAsJsonObject();
            double qty = num(p.get("quantity")).doubleValue(), rate = num(p.has("rate") ? p.get("rate") : p.get("mrp")).doubleValue();
            for (JsonObject sc : s.rows("schemes")) {
                double need = num(sc.get("qty")).doubleValue();
                if (!str(sc.get("product_id")).equals(str(p.get("product_id"))) || need <= 0 || qty < need || !"Active".equalsIgnoreCase(str(sc.get("status")))
                        || !arr(sc.get("parties")).contains(new JsonPrimitive(str(order.get("client_id"))))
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
            JsonObject in = e.getAsJsonObject();
            for (String k : new String[]{"detail_unique_id", "uniqueID"}) if (!in.has("unique_id") && in.has(k)) in.add("unique_id", in.get(k));
            JsonObject rec = s.save(module, in, "server_id", r.user);
            String id = str(rec.get("id")), u = str(rec.get("unique_id"));
            // the id and unique-id names each sync job reads back
            JsonObject o = with(readable(module, rec), "unique_id", u, "uniqueID", u, "server_id", id, module.replaceAll("s$", "") + "_id", id);
            if (module.equals("remarks")) with(o, "detail_unique_id", u, "remark_detail_id", id);
            if (module.equals("returns")) with(o, "ReturnID", id);
            if (module.equals("stocks")) with(o, "stockID", id, "clientID", str(rec.get("client_id")));
            if (module.equals("orders")) o.add("schemes", schemes(rec));
            done.add(o);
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
            s.names(module, rec);
            s.touch(rec);
            return with(ok(readable(module, rec)), "message", "Status changed to " + r.s("status"));
        });
    }

    /** Pending records of the caller's juniors. */
    private void pending(String path, String module) {
        on(path, r -> ok(readable(module, where(s.rows(module), o -> "Pending".equalsIgnoreCase(str(o.get("status")))
                && str(s.find("employees", str(o.get("employee_id"))) == null ? null : s.find("employees", str(o.get("employee_id"))).get("superior")).equals(str(r.user.get("id")))))));
    }

    /** Saves a dispatch (products: [{product_id, product_variant_id, quantity}]) and answers the order's dispatch status. */
    private JsonObject dispatch(Req r) {
        JsonObject f = fields(r, null), order = s.find("orders", r.s("order_id")), c = s.find("clients", r.s("client_id"));
        JsonObject rec = s.save("dispatches", with(f, "dispatch_to", c == null ? "" : str(c.get("company_name")), "client_name", c == null ? "" : str(c.get("company_name")),
                "dispatched_by", str(r.user.get("name")), "is_dispatch", 1, "allow_edit", 1, "allow_delete", 1), "dispatch_id", r.user);
        rec.addProperty("dispatch_code", "DSP-" + str(rec.get("id")));
        return with(new JsonObject(), "status", 200, "message", "Dispatch saved", "order_status", dispatchStatus(order), "data", out(rec));
    }

    /** The order's products with what is dispatched so far (by other dispatches; for a dispatch opened for edit, by it), what remains, this dispatch's quantity and the stock. */
    private JsonArray dispatchProducts(JsonObject order, JsonObject dispatch, String warehouse) {
        JsonArray a = new JsonArray();
        if (order == null) return a;
        JsonArray ops = arr(order.get("orderproducts"));
        for (int i = 0; i < ops.size(); i++) {
            JsonObject p = ops.get(i).getAsJsonObject();
            String pid = str(p.get("product_id")), vid = str(p.get("product_variant_id"));
            double done = 0, mine = 0, ordered = num(p.get("quantity")).doubleValue();
            for (JsonObject d : by("dispatches", "order_id", str(order.get("id"))))
                for (JsonElement e : arr(d.get("products"))) {
                    JsonObject q = e.getAsJsonObject();
                    if (!str(q.get("product_id")).equals(pid) || !str(q.get("product_variant_id")).equals(vid)) continue;
                    if (d == dispatch) mine += num(q.get("quantity")).doubleValue();
                    else done += num(q.get("quantity")).doubleValue();
                }
            a.add(with(new JsonObject(), "id", String.valueOf(i + 1), "orderdetail_id", i + 1, "order_id", str(order.get("id")), "product_id", pid,
                    "product_name", str(p.get("product_name")), "product_variant_id", vid, "product_variant_name", str(p.get("product_variant_name")),
                    "unit_id", str(p.get("unit")), "unit_name", str(p.get("unit_name")), "mrp", str(p.get("mrp")), "ordered_quantity", fmt(ordered),
                    "dispatched_quantity", fmt(dispatch == null ? done : mine), "remaining_qty", fmt(ordered - done), "quantity", fmt(mine),
                    "available_stock", warehouse.isEmpty() ? "" : fmt(stock(warehouse, pid, vid, str(order.get("id"))))));
        }
        return a;
    }

    /** Dispatched when nothing of the order remains, partly when something went, else pending; kept on the order. */
    private String dispatchStatus(JsonObject order) {
        if (order == null) return "";
        double left = 0, sent = 0;
        for (JsonElement e : dispatchProducts(order, null, "")) {
            left += num(e.getAsJsonObject().get("remaining_qty")).doubleValue();
            sent += num(e.getAsJsonObject().get("dispatched_quantity")).doubleValue();
        }
        String st = left <= 0 ? "Dispatched" : sent > 0 ? "Partially Dispatched" : "Pending";
        order.addProperty("inventory_delivery_status", st);
        s.touch(order);
        return st;
    }

    private static String fmt(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d); }

    private JsonObject payload(JsonArray rows, Object... more) {
        JsonObject p = with(new JsonObject(), "data", rows);
        with(p, more);
        return with(new JsonObject(), "status", 200, "message", "Success", "payload", p);
    }

    private static JsonObject filed(String msg, JsonElement data) { return with(ok(data), "status", "200", "message", msg); }

    /** Folders with their files. */
    private JsonArray folders(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject f : rows) a.add(with(out(f), "uploaded_items", out(by("folder_items", "folder_id", str(f.get("id"))))));
        return a;
    }

    private static JsonObject status(boolean done) { return done ? ok(null) : fail("Record not found"); }

    /** A warehouse's stock of a product: the stored quantity less what orders from that warehouse take (all but exceptOrder)
     *  and what was dispatched from it for orders of other warehouses. */
    private double stock(String warehouse, String product, String variant, String exceptOrder) {
        double q = 0;
        for (JsonObject w : s.rows("warehouse_stocks"))
            if (str(w.get("warehouse_id")).equals(warehouse) && str(w.get("product_id")).equals(product) && str(w.get("variant_id")).equals(variant))
                q += num(w.get("quantity")).doubleValue();
        for (JsonObject o : s.rows("orders"))
            if (str(o.get("warehouse_id")).equals(warehouse) && !str(o.get("id")).equals(exceptOrder))
                for (JsonElement pe : arr(o.get("orderproducts"))) {
                    JsonObject p = pe.getAsJsonObject();
                    if (str(p.get("product_id")).equals(product) && str(p.get("product_variant_id")).equals(variant)) q -= num(p.get("quantity")).doubleValue();
                }
        for (JsonObject d : s.rows("dispatches")) {
            JsonObject o = s.find("orders", str(d.get("order_id")));
            if (str(d.get("warehouse_id")).equals(warehouse) && (o == null || !str(o.get("warehouse_id")).equals(warehouse)))
                for (JsonElement e : arr(d.get("products")))
                    if (str(e.getAsJsonObject().get("product_id")).equals(product) && str(e.getAsJsonObject().get("product_variant_id")).equals(variant))
                        q -= num(e.getAsJsonObject().get("quantity")).doubleValue();
        }
        return q;
    }

    /** The colour of a custom-module status option, by its name. */
    private String statusColor(String name) {
        JsonObject o = where(s.rows("custom_module_status_options"), x -> str(x.get("name")).equals(name)).stream().findFirst().orElse(null);
        return o == null ? "" : str(o.get("color"));
    }

    /** Files of a custom-module entry's field ([{name, image: base64}]) kept as stored paths; stored ones stay. */
    private static String files(JsonObject rec, String slug) {
        JsonArray a;
        try { a = arr(rec.get(slug)); } catch (RuntimeException e) { a = new JsonArray(); }
        if (a.size() == 0) return str(rec.get(slug));
        for (int i = 0; i < a.size(); i++) {
            JsonObject f = a.get(i).getAsJsonObject();
            if (!str(f.get("image")).startsWith("/storage/"))
                f.addProperty("image", "/storage/uploads/custom_module_data/" + str(rec.get("id")) + "_" + slug + "_" + i + "_" + str(f.get("name")));
        }
        return a.toString();
    }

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

    /** The role's grants spelt out as the app stores them: {"<module>-<action>": "1"/"0"}; party types and custom modules
     *  as "pt-<type>-<action>" and "pt-<module>-<company id>-<action>" with the role's party and Custom-Module grants. */
    private JsonObject permissions(JsonObject emp) {
        JsonObject role = seedObj("roles").getAsJsonObject(str(emp.get("role")));
        Map<String, String> out = new TreeMap<>();
        for (JsonElement m : s.seed.getAsJsonArray("permission_modules"))
            for (String a : new String[]{"view", "create", "update", "delete", "status"}) out.put(m.getAsString() + "-" + a, "0");
        for (Map.Entry<String, JsonElement> e : role.entrySet())
            for (String a : str(e.getValue()).split(",")) if (!a.isBlank()) out.put(e.getKey() + "-" + a.trim(), "1");
        String[][] named = {{"party_types", "party", ""}, {"custom_modules", "Custom-Module", "-" + str(company().get("id"))}};
        for (String[] n : named)
            for (JsonObject t : s.rows(n[0]))
                for (String a : new String[]{"view", "create", "update", "delete", "status"})
                    out.put("pt-" + str(t.get("name")).replace(" ", "-") + n[2] + "-" + a, out.get(n[1] + "-" + a));
        JsonObject o = new JsonObject();
        out.forEach(o::addProperty);
        return o;
    }

    private JsonElement changePassword(Req r) {
        JsonObject o = new JsonObject();
        boolean good = r.s("old_password").equals(str(r.user.get("password"))) && r.s("new_password").length() >= 6;
        if (good) r.user.addProperty("password", r.s("new_password"));
        return with(o, "status", good ? "200" : "401", "response", good ? "Password changed" : "Old password is wrong or the new one is too short");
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
            d.add(m[1], readable(m[2], m[2].equals("clients") ? clients(r) : where(s.rows(m[2]), o -> !mine || !o.has("employee_id") || str(o.get("employee_id")).equals(str(r.user.get("id"))))));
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

    /** A party's account: opening balance + orders - collections (bounced ones aside); overdue: what orders older than 30 days leave unpaid. */
    private JsonObject accounting(String clientId) {
        JsonObject c = s.find("clients", clientId);
        List<JsonObject> orders = by("orders", "client_id", clientId);
        String monthAgo = java.time.LocalDate.now().minusDays(30).toString();
        double paid = sum(where(by("collections", "client_id", clientId), o -> !"Bounced".equalsIgnoreCase(str(o.get("payment_status")))), "payment_received");
        double opening = c == null ? 0 : num(c.get("opening_balance")).doubleValue(), limit = c == null ? 0 : num(c.get("credit_limit")).doubleValue();
        double ordered = sum(orders, "grand_total"), old = sum(where(orders, o -> StubServer.date(o).compareTo(monthAgo) < 0), "grand_total");
        double outstanding = opening + ordered - paid;
        return with(new JsonObject(), "client_id", clientId, "company_id", clientId, "company_name", c == null ? "" : str(c.get("company_name")),
                "credit_limit", fmt(limit), "opening_balance", fmt(opening), "order_amount", fmt(ordered), "collection_amount", fmt(paid),
                "outstanding", fmt(outstanding), "outstanding_amount", fmt(outstanding), "due_amount", fmt(Math.max(0, outstanding)),
                "unused_credit", fmt(Math.max(0, limit - outstanding)), "overdue_amount", fmt(Math.max(0, opening + old - paid)));
    }

    /** Achievement of the employee's targets: rule 1 orders, 2 order value, 3 collections, 4 amount, 5 visits, 6 golden calls, 7 calls. */
    private JsonElement targetReport(Req r) {
        String emp = r.has("id") ? r.s("id") : str(r.user.get("id"));
        Req q = new Req();
        q.body = r.body.deepCopy();
        q.body.remove("offset");
        q.body.addProperty("employee_id", emp);
        int back = r.has("offset") ? num(r.body.get("offset")).intValue() : 0;
        if (back > 0) { // the target filter's earlier periods: the whole month that many months back
            java.time.LocalDate m = java.time.LocalDate.parse(r.s("startdate")).withDayOfMonth(1).minusMonths(back);
            q.body.addProperty("startdate", m.toString());
            q.body.addProperty("enddate", m.plusMonths(1).minusDays(1).toString());
        }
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
        JsonObject d = with(new JsonObject(), "month", q.s("startdate").length() >= 7 ? q.s("startdate").substring(0, 7) : "", "tg_rule", rule,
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
                    // working time per day: first check-in (check_type 1) to last check-out (2)
                    Map<String, int[]> days = new TreeMap<>();
                    for (JsonObject a : s.query("attendances", q, false, keys)) {
                        String[] t = (str(a.get("atime")) + ":0:0").split(":");
                        int min = num(new JsonPrimitive(t[0])).intValue() * 60 + num(new JsonPrimitive(t[1])).intValue();
                        int[] d0 = days.computeIfAbsent(str(a.get("adate")), k -> new int[]{Integer.MAX_VALUE, -1});
                        if ("1".equals(str(a.get("check_type")))) d0[0] = Math.min(d0[0], min); else d0[1] = Math.max(d0[1], min);
                    }
                    int worked = 0, full = 0;
                    for (int[] d0 : days.values()) if (d0[0] != Integer.MAX_VALUE && d0[1] > d0[0]) { worked += d0[1] - d0[0]; full++; }
                    int avg = full == 0 ? 0 : worked / full;
                    // effective calls: orders at parties planned for that day (scheduled) or not
                    List<JsonObject> plans = s.query("beatplans", q, false, keys);
                    long scheduled = orders.stream().filter(o -> plans.stream().anyMatch(p -> str(p.get("plandate")).equals(StubServer.date(o))
                            && List.of(str(p.get("client_id")).split(",")).contains(str(o.get("client_id"))))).count();
                    with(d, "total_zero_orders", s.query("no_orders", q, false, keys).size(), "total_expense", sum(s.query("expenses", q, false, keys), "amount"),
                            "present_days", days.values().stream().filter(x -> x[0] != Integer.MAX_VALUE).count(), "leaves", where(s.query("leaves", q, false, keys), o -> "Approved".equalsIgnoreCase(str(o.get("status")))).size(),
                            "scheduled_effective_calls", scheduled, "unscheduled_effective_calls", orders.size() - scheduled,
                            "total_target_clients", plans.stream().mapToInt(p -> str(p.get("client_id")).isEmpty() ? 0 : str(p.get("client_id")).split(",").length).sum(),
                            "parties_added", where(s.rows("clients"), c -> str(c.get("created_by")).equals(emp) && inRange(c, r)).size(),
                            "average_working_hours", String.format("%d:%02d", avg / 60, avg % 60), "average_order_value", orders.isEmpty() ? 0.0 : total / orders.size());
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
