package com.cysario.delta_sales_app.mvvm.Utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.delta_sales_app.lib.utils.NotificationUtil;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.mvvm.models.CollateralFolder;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.models.Remark;
import com.cysario.delta_sales_app.orm.OrderScheme;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.jobs.JobCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;
import com.orm.SugarTransactionHelper;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts JSON server responses into SugarRecord models and writes them to the local database.
 * Most writes run on a new thread, and results are reported through local broadcasts or a
 * callback.
 */
public class ConverterUtils {
    private static final String TAG = "ConverterUtils";


    /**
     * This function returns the list of the type and saves it to the local database
     *
     * @param responseString    The string that is recevied from server
     * @param aClass            The type of class that the saved item is
     * @param saveIfNew         The flag that tells whether to insert the fetched data to local databae or not. marked True in case of pull service where we want data to be saved and last half of the function is excuted
     * @param fetchNotSavedData The flag that tells whether to fetch the data that is not saved to server. marked True if you want to include the not synced data
     */
    public static <T extends SugarRecord> List<T> responseToObject(String responseString, Class<T> aClass, boolean saveIfNew, boolean fetchNotSavedData) {
        JsonArray arrayResponse = new JsonArray();
        JsonParser parser = new JsonParser();
        JsonArray data = (JsonArray) parser.parse(responseString);
        List<T> savedObjectList = new ArrayList<>();
        for (JsonElement aData : data) {
            T object = null;
            JsonObject object1 = aData.getAsJsonObject();
            String uniqueId = MFunction.getStringVal(object1, "unique_id");

            long timestamp = MFunction.getUnixTimestamp(MFunction.getStringVal(object1, "created_at"), "yyyy-MM-dd HH:mm:ss");
            // A record without unique_id gets a freshly generated one, so every row built here
            // carries one.
            if (TextUtils.isEmpty(uniqueId))
                uniqueId = MFunction.getUID();

            object1.addProperty("unique_id", uniqueId);
            object1.addProperty("sync_flag", true);
            object1.addProperty("unix_timestamp", timestamp);
            object1.addProperty("from_api", true);

            // Gson fills only fields marked with @Expose, so the properties added above reach the
            // model only if the model exposes them.
            object = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(object1, aClass);
            savedObjectList.add(object);
            if (saveIfNew)
                arrayResponse.add(object1);
        }
        if (fetchNotSavedData) {
            // Rows whose server id column is null exist only locally. They are added after the
            // parsed items and are not saved again.
            savedObjectList.addAll(Select.from(aClass).where(Condition.prop(NamingUtils.getIdNameForClass(aClass)).isNull()).list());
        }

        // Saving happens on another thread, so this method can return before any row is written.
        // The returned objects are separate instances from the ones saved, and this call gives
        // them no local id.
        if (saveIfNew && arrayResponse.size() > 0) {
            saveInBackground(arrayResponse, aClass);
        }

        return savedObjectList;
    }


    /**
     * saves the object
     * takes the jsonobject and add some properties in the json object and saves the json object to the object
     * returns the object
     *
     * @param object      The jsonobject to be saved
     * @param aClass      The class type of the object to be saved
     * @param context     Context used to read the stored company and employee ids
     * @param dappsStatus The value stored as the sync flag
     */
    public static <T extends SugarRecord> T saveObject(JsonObject object, Class<T> aClass, Context context, boolean dappsStatus) {
        // Any unique_id already in the JSON is overwritten. created_at and updated_at share a
        // single clock reading.
        object.addProperty("unique_id", MFunction.getUID());
        object.addProperty("sync_flag", dappsStatus);
        object.addProperty("company_id", MFunction.getMyPrefVal("company_id", context));
        object.addProperty("employee_id", MFunction.getMyPrefVal("employee_id", context));
        String currentDateTime = MFunction.getCurrentDateTime();
        object.addProperty("created_at", currentDateTime);
        object.addProperty("updated_at", currentDateTime);
        long unixTimestamp = MFunction.getUnixTimestamp(currentDateTime);
        object.addProperty("unix_timestamp", unixTimestamp);

        return save(object, aClass);
    }

    private static <T extends SugarRecord> T save(JsonObject object, Class<T> aClass) {
        T returnObject = null;
        returnObject = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(object, aClass);
        // Returns null when save does not report a positive row id, so callers must check the
        // result.
        if (returnObject.save() > 0) {
            return returnObject;
        }
        return null;
    }

    /**
     * saves the jsonarray in the background in a new thread
     *
     * @param toBeSavedArray The jsonarray to be saved in the local database in background
     * @param aClass         The class type of the jsonarray so as to be casted to that object
     */
    private static <T extends SugarRecord> void saveInBackground(final JsonArray toBeSavedArray, final Class<T> aClass) {
        // The whole array is written in one transaction on a new thread. The caller is not told
        // when the write finishes or whether it failed.
        Thread thread = new Thread(() -> SugarTransactionHelper.doInTransaction(() -> {
            for (JsonElement model : toBeSavedArray) {
                JsonObject object = model.getAsJsonObject();
                T returned = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(object, aClass);
                List<T> objects;
                // The server key used for the lookup depends on the class: folderId for
                // CollateralFolder, remark_detail_id for Remark, and id for every other class. If
                // that key is absent from the JSON, getAsString throws on the worker thread.
                if (aClass == CollateralFolder.class) {
                    objects = Select.from(aClass).where(Condition.prop(NamingUtils.getIdNameForClass(aClass)).eq(object.get("folderId").getAsString())).list();
                } else if (aClass == Remark.class) {
                    objects = Select.from(aClass).where(Condition.prop(NamingUtils.getIdNameForClass(aClass)).eq(object.get("remark_detail_id").getAsString())).list();
                } else {
                    objects = Select.from(aClass).where(Condition.prop(NamingUtils.getIdNameForClass(aClass)).eq(object.get("id").getAsString())).list();
                }

                T sBean = null;

                if (objects.size() > 0) {
                    sBean = objects.get(0);
                }
                // Copying the local id of the first matching row makes save update that row
                // instead of inserting a second copy.
                if (sBean != null) {
                    returned.setId(sBean.getId());
                }
                returned.save();

            }

        }));
        thread.start();
    }

    /**
     * The response must be an object holding created_records, updated_records and deleted_records
     * arrays. Parsing happens on the calling thread, and all database work runs on a new thread.
     */
    public static <T extends SugarRecord> void updateChangesInLocalDb(final Context context, String response, Class<T> aClass) {
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(response).getAsJsonObject();

        JsonArray modified_records = jsonObject.getAsJsonArray("created_records");
        JsonArray updated_records = jsonObject.getAsJsonArray("updated_records");
        JsonArray deleted_records = jsonObject.getAsJsonArray("deleted_records");

        //combine create and update records to one
        modified_records.addAll(updated_records);

        Thread thread = new Thread(() -> {
            List<Long> ids = new ArrayList<>();
            List<Long> deleteList = new ArrayList<>();
            for (JsonElement model : modified_records) {
                JsonObject object = model.getAsJsonObject();
                object.addProperty("sync_flag", true);
                // Every created or updated record must carry a numeric id.
                Long serverId = object.get("id").getAsLong();
                String uniqueid = MFunction.getStringVal(object, "unique_id");
                T newBean = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(object, aClass);
                List<T> objects = Select.from(aClass).where(Condition.prop(NamingUtils.getIdNameForClass(aClass)).eq(serverId)).list();
                T curBean = (objects.size() > 0) ? objects.get(0) : null;
                //fall back to the unique id when no local record has the server id
                if (curBean == null && !TextUtils.isEmpty(uniqueid)) {
                    List<T> objects1 = Select.from(aClass).where(Condition.prop("uniqueid").eq(uniqueid)).list();
                    curBean = (objects1.size() > 0) ? objects1.get(0) : null;
                }


                if (curBean != null) {
                    newBean.setId(curBean.getId());
                    setNotificationAndBroadcast(aClass, "update", serverId + "");
                } else {
                    setNotificationAndBroadcast(aClass, "add", serverId + "");
                }

                // Only records whose save returned a positive id are included in the update
                // broadcast.
                if (newBean.save() > 0) {
                    ids.add(serverId);
                }
                // For OrderNew, an empty schemes array removes the order's stored schemes. A
                // non-empty array is passed on to be updated or added.
                if (aClass == OrderNew.class) {
                    JsonArray schemeArray = object.getAsJsonArray("schemes");
                    if (schemeArray.size() == 0)
                        OrderScheme.deleteOrderScheme(serverId + "");
                    else
                        OrderScheme.updateOrAddScheme(schemeArray);
                }
            }
            // The update broadcast is sent before deletions run, so listeners receive two separate
            // broadcasts.
            sendUpdateBroadCast(context, ids, aClass);

                /*delete the objects from ids tobe deleted*/
            for (JsonElement element : deleted_records) {
                Long serverId = element.getAsLong();
                List<T> objects = Select.from(aClass).where(Condition.prop(NamingUtils.getIdNameForClass(aClass)).eq(serverId)).list();
                T curBean = (objects.size() > 0) ? objects.get(0) : null;
                // An id is reported only if a row with that id existed and its delete succeeded.
                if (curBean != null && curBean.delete()) {
                    deleteList.add(serverId);
                }
            }
            sendDeleteBroadCast(context, deleteList, aClass);

        });
        thread.start();

    }

    /**
     * Only OrderNew raises a notification; every other class does nothing here.
     */
    private static <T extends SugarRecord> void setNotificationAndBroadcast(Class<T> aClass, String action, String data) {
        if (aClass == OrderNew.class) {
            NotificationUtil.sentNotification("order", action, data);
        }
    }

    /**
     * this function saves the data in the table in background thread
     *
     * @param response String that we receive as API response.
     * @param aClass   The of class type
     * @param callback notified with the number of saved records
     */
    public static <T extends SugarRecord> void saveChunks(final Context context, final String response, final Class<T> aClass, final JobCallback callback) {


        JsonParser parser = new JsonParser();
        JsonArray response_data = parser.parse(response).getAsJsonArray();


        // All elements are saved in one transaction. The callback and the broadcast then run on
        // this worker thread, so any UI work must be moved to the main thread by the receiver. The
        // count passed to the callback is the number of records whose save returned a positive id.
        Thread thread = new Thread(() -> {
            final List<Long> mofifiedlist = new ArrayList<>();
            SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
                @Override
                public void manipulateInTransaction() {
                    for (JsonElement ele : response_data) {
                        JsonObject object = ele.getAsJsonObject();
                        boolean isOrder = aClass.getSimpleName().equals("OrderNew");

                        String uniqueId = MFunction.getStringVal(object, "unique_id");
                        long timestamp = MFunction.getUnixTimestamp(MFunction.getStringVal(object, "created_at"), "yyyy-MM-dd HH:mm:ss");
                        if (TextUtils.isEmpty(uniqueId))
                            uniqueId = MFunction.getUID();

                        object.addProperty("unique_id", uniqueId);
                        object.addProperty("sync_flag", true);
                        object.addProperty("unix_timestamp", timestamp);
                        object.addProperty("from_api", true);

                        // Every element must carry a numeric id, which is used to find an existing
                        // row to overwrite.
                        Long serverId = object.get("id").getAsLong();
                        T newBean = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(object, aClass);
                        List<T> objects = Select.from(aClass).where(Condition.prop(NamingUtils.getIdNameForClass(aClass)).eq(serverId)).list();
                        T curBean = (objects.size() > 0) ? objects.get(0) : null;

                        if (curBean != null) newBean.setId(curBean.getId());
                        if (newBean.save() > 0) {
                            mofifiedlist.add(serverId);
                        }
                    }

                }
            });
            callback.onSuccess(aClass, mofifiedlist.size());
            sendUpdateBroadCast(context, mofifiedlist, aClass);
        });
        thread.start();
    }


    private static <T extends SugarRecord> void sendDeleteBroadCast(Context context, List<Long> ids, Class<T> aClass) {
        // An empty list sends nothing. Only OrderNew, NoOrderNew and ActivityNew set an action on
        // the intent.
        if (ids.size() == 0) return;
        Intent intent = new Intent();
        if (aClass == OrderNew.class)
            intent.setAction("order_multiple_deleted");
        if (aClass == NoOrderNew.class)
            intent.setAction("noorder_multiple_deleted");
        if (aClass == ActivityNew.class)
            intent.setAction("activity_multiple_deleted");
        // Ids are sent as a JSON array string under the extra "id", for example [12,15].
        intent.putExtra("id", new Gson().toJson(ids, new TypeToken<List<Long>>() {
        }.getType()));

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static <T extends SugarRecord> void sendUpdateBroadCast(Context context, List<Long> ids, Class<T> aClass) {
        // An empty list sends nothing. Only OrderNew and ActivityNew set an action on the intent.
        if (ids.size() == 0) return;
        Intent intent = new Intent();
        if (aClass == OrderNew.class)
            intent.setAction("order_multiple_save_update");
        if (aClass == ActivityNew.class)
            intent.setAction("activity_multiple_save_update");
        intent.putExtra("id", new Gson().toJson(ids, new TypeToken<List<Long>>() {
        }.getType()));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
