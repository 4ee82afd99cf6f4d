package com.cysario.delta_sales_app.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

/**
 * The three variants return different empty results: the API19 variant gives "" when no row
 * matches, while the others give null or read from the first row.
 */
public class RealPathUtil {

    /**
     * get real path from Uri for API 19 above or equal(KIKAT)
     * @param context the Context
     * @param uri the Uri to query.
     */
    public static String getRealPathFromURI_API19(Context context, Uri uri){
        String filePath = "";
        String wholeID = DocumentsContract.getDocumentId(uri);

        // Use the part after the colon, or the whole id when there is no colon
        String id = wholeID.substring(wholeID.indexOf(':') + 1);

        String[] column = { MediaStore.Images.Media.DATA };

        // where id is equal to
        String sel = MediaStore.Images.Media._ID + "=?";

        // Only the external images table is queried, so a document that isn't an image finds no
        // row.
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{ id }, null);

        int columnIndex = cursor.getColumnIndex(column[0]);

        // With no matching row, filePath keeps its initial "".
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    /**
     * get real path from Uri for API  11 to 18(HONEYCOMB,ICE_CREAM_SANDWICH, ,JELLY_BEAN,JELLY_BEAN_MR1,JELLY_BEAN_MR2 )
     * @param context the Context
     * @param contentUri the Uri to query.

     *
     */
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        // loadInBackground runs synchronously on the calling thread. A null cursor leaves result
        // null.
        Cursor cursor = cursorLoader.loadInBackground();

        if(cursor != null){
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * get real path from Uri for API below 11
     * @param context the Context
     * @param contentUri the Uri to query.

     *
     */
    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri){
        String[] proj = { MediaStore.Images.Media.DATA };
        String result = null;
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            int column_index
                    = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        return result;
    }
}
