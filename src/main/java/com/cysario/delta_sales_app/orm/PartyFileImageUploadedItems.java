/*
 * Stores the files uploaded into party folders as Sugar ORM rows, keyed by uploaded_item_id and
 * linked to a folder by uploaded_Folder_id. saveOrUpdateFolderName upserts a row from a file id
 * and original name, reusing the database id that findByID finds. The remaining helpers list
 * unsynced rows, count the items in a folder and map an item back to its folder.
 */
package com.cysario.delta_sales_app.orm;

import android.text.TextUtils;

import com.cysario.delta_sales_app.utility.MFunction;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class PartyFileImageUploadedItems extends SugarRecord {

    public String uploaded_item_id;
    public String uploaded_employee_id;
    public String uploaded_employee_name;
    public String uploaded_extension;
    public String uploaded_Folder_id;
    public String uploaded_size_in_bytes;
    public String uploaded_original_file_name;
    public String uploaded_file_name;
    public String uploaded_path;
    public String uploaded_last_modified;
    public Long unix_uploaded_last_modified;

    public boolean sync_flag;

    /**
     * Returns the rows whose sync_flag is stored as 0, that is false.
     */
    public static List<PartyFileImageUploadedItems> getUnsincedData() {
        return Select.from(PartyFileImageUploadedItems.class).where(
                Condition.prop("syncflag").eq(0)).list();
    }

    public PartyFileImageUploadedItems() {
    }

    public PartyFileImageUploadedItems(String uploaded_item_id, String uploaded_original_file_name) {
        this.uploaded_item_id = uploaded_item_id;
        this.uploaded_original_file_name = uploaded_original_file_name;
    }

    /**
     * Reads "file_id" and "original_file_name" from the given text. An existing row with the same
     * id gets its database id copied over, so save() updates it rather than inserting a duplicate.
     */
    public static void saveOrUpdateFolderName(String object) {
        String uploaded_item_id = MFunction.getStringVal(object, "file_id");
        String uploaded_original_file_name = MFunction.getStringVal(object, "original_file_name");

        PartyFileImageUploadedItems partyFileImageUploadedItems = new PartyFileImageUploadedItems(uploaded_item_id, uploaded_original_file_name);
        PartyFileImageUploadedItems uploadedItems = findByID(uploaded_item_id);

        if (uploadedItems != null) {
            partyFileImageUploadedItems.setId(uploadedItems.getId());
        }
        partyFileImageUploadedItems.save();
    }

    public static PartyFileImageUploadedItems findByID(String ID) {
        // A null or empty id short-circuits to null.
        if(TextUtils.isEmpty(ID)){
            return null;
        }
        List<PartyFileImageUploadedItems> temp = new ArrayList<>();
        temp = PartyFileImageUploadedItems.find(PartyFileImageUploadedItems.class, "uploadeditemid = ?", ID);

        if (temp.isEmpty()) {
            return null;
        }

        return temp.get(0);
    }

    /**
     * Loads every matching row and returns the list size, so an unknown folder gives 0.
     */
    public static int getTotalItemCountByFolderId(String folderId) {
        return Select.from(PartyFileImageUploadedItems.class).where(
                Condition.prop("uploadedfolderid").eq(folderId)).list().size();
    }

    /**
     * Uses the first row whose uploaded_item_id matches.
     */
    public static String getFolderIdFromItemId(String itemId) {
        List<PartyFileImageUploadedItems> list = Select.from(PartyFileImageUploadedItems.class).where(
                Condition.prop("uploadeditemid").eq(itemId)).list();
        PartyFileImageUploadedItems uploadedItem = list.get(0);
        return uploadedItem.uploaded_Folder_id;
    }

}
