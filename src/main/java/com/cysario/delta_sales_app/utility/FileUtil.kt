/*
 * Finds or creates files in the shared Documents, Downloads and DCIM folders for orders, visits,
 * expenses, EOD reports and party data, and hands them to other apps through a content URI from
 * the app's FileProvider. createFileAtDirOrAtTemp is the common path: it checks
 * haveStoragePermission, tries getNewFile in the target folder, and falls back to getTempFile when
 * permission is missing or creation fails. Other helpers request storage, all-files and
 * notification permissions, read asset text, queue DownloadManager downloads to a given file, and
 * compress or scale bitmaps. All of them work through the one Context passed to the constructor.
 */
package com.cysario.delta_sales_app.utility

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

class FileUtil(val context: Context) {
    companion object {
        /**
         * Request code that callers may pass to checkAndRequestFilePermission; nothing in this
         * class reads it.
         */
        const val READ_EXTERNAL_STORAGE_REQUEST = 10010
    }

    val TAG = "FileUtil"

    /**
     * Public Documents folder; order, visit, EOD and party files are created here.
     */
    val documentDir: File = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_DOCUMENTS
    )
    /**
     * Downloads folder, used for expense files.
     */
    val downloadDir: File = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_DOWNLOADS
    )
    /**
     * DCIM folder, used only by getFileForPartyDir.
     */
    private val imageDir: File = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_DCIM
    )

    /**
     * Party files and party custom-field files both point at Documents, so getPartyFile and
     * getPartyCustomFieldFile give the same path for the same name.
     */
    private val partyFileDir = documentDir
    private val partyCustomFieldDir = partyFileDir

    /**
     * mkdir creates only the last folder level, not missing parents. createNewFile leaves an
     * existing file alone, so an earlier file with this name is returned unchanged. Any exception,
     * such as a denied write, is printed and gives null so the caller can fall back.
     */
    private fun getNewFile(dir: File, name: String): File? {
        try {
            if (!dir.exists()) dir.mkdir()
            val file = File(dir, name)
            file.createNewFile()
            return file
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * createTempFile uses the name as a suffix, so "order.xlsx" becomes dsa_ plus a generated part
     * plus order.xlsx in the default temp folder. The file already exists after that call, so
     * createNewFile only returns false.
     */
    private fun getTempFile(name: String): File {
        val file = File.createTempFile("dsa_", name)
        file.createNewFile()
        return file
    }

    /**
     * Returns the file in dir only when permission is held and the file exists after creation; in
     * every other case, including a null from getNewFile, the name goes to getTempFile. An
     * exception from getTempFile is not caught and reaches the caller.
     */
    private fun createFileAtDirOrAtTemp(
        dir: File,
        name: String,
    ): File {
        //check if file permission is given
        if (haveStoragePermission())
        //get new file if it success
            getNewFile(dir, name)?.let {
                if (it.exists())
                    return it
            }

        Log.d(TAG, "ordershare name:$name")
        //get file in temp folder
        return getTempFile(name)
    }

    /**
     * The authority is "<package>.provider", so a FileProvider with that authority must be
     * declared and its paths must cover the file's folder. Otherwise getUriForFile throws
     * IllegalArgumentException.
     */
    fun getUriFromFile(file: File): Uri {
        return FileProvider.getUriForFile(
            context,
            "${context.applicationContext.packageName}.provider",
            file.absoluteFile
        )
    }

    /**
     * Order, visit and EOD files all go to Documents; only the method name tells them apart.
     */
    fun getFileForOrderDir(name: String): File = createFileAtDirOrAtTemp(
        documentDir,
        name
    )

    fun getFileForVisitDir(name: String): File = createFileAtDirOrAtTemp(
        documentDir,
        name
    )

    /**
     * Expense files go to Downloads rather than Documents.
     */
    fun getFileForExpenseDir(name: String): File = createFileAtDirOrAtTemp(
        downloadDir,
        name
    )

    fun getFileForEODDir(name: String): File = createFileAtDirOrAtTemp(
        documentDir,
        name
    )

    /**
     * Party files created here go to DCIM, while createFilePartyFileDir uses Documents.
     */
    fun getFileForPartyDir(name: String): File = createFileAtDirOrAtTemp(
        imageDir,
        name
    )

    fun createFilePartyFileDir(name: String): File = createFileAtDirOrAtTemp(
        partyFileDir,
        name
    )

    /**
     * Unlike the create methods, these three only build a path: they check no permission and
     * create no file.
     */
    fun getPartyCustomFieldFile(name: String): File {
        return File(partyCustomFieldDir, name)
    }

    fun getPartyFile(name: String): File {
        return File(partyFileDir, name)
    }

    fun getExpenseFile(name: String): File {
        return File(downloadDir, name)
    }

    /**
     * Offers the URI to any app that accepts ACTION_SEND with a wildcard type; the read grant lets
     * the receiver open the content URI.
     */
    fun shareFile(localUri: Uri) {
        Log.d(TAG, "Generate uir is  $localUri")
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_STREAM, localUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.type = "*/*"
        context.startActivity(intent)
    }

    fun openFile(localUri: Uri) {
        Log.d(TAG, "Generate uir is  $localUri")
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(localUri, "application/vnd.ms-excel")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
        } catch (e: Exception) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(localUri, "*/*")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
        }
    }

    /**
     * Requests permissions only when haveStoragePermission returns false: media image and audio on
     * Android 13 and newer, otherwise external storage read and write. The result arrives in the
     * activity's onRequestPermissionsResult with reqCode. Exceptions are logged and not rethrown.
     */
    fun checkAndRequestFilePermission(activity: Activity, reqCode: Int) {
        try {
            val haveFilePermission = haveStoragePermission()
            Log.d(TAG, "@checkAndRequestFilePermission has file permission $haveFilePermission")

            // If the permission is not granted, request it.
            if (!haveFilePermission) {
                Log.i(TAG, "@checkAndRequestFilePermission has file permission")
                val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO)
                } else arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                Log.d(TAG, "permissions${permissions[0]}")
                ActivityCompat.requestPermissions(activity, permissions, reqCode)
            }
        } catch (e: Exception) {
            Log.i(TAG, "@checkAndRequestFilePermission has file permission ${e.message}")
        }
    }

    /**
     * Opens the system screen where the user grants all-files access to this package. If that
     * fails, the same settings action is started without package data.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    fun requestFilePermissionForA11() {
        try {
            val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.data = Uri.parse(
                String.format(
                    "package:%s",
                    context.applicationContext.applicationContext.packageName
                )
            )
            context.startActivity(intent)
        } catch (e: Exception) {
            val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
            intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
            context.startActivity(intent)
        }
    }

    /**
     * On Android 13 and newer only READ_MEDIA_IMAGES is checked; on older versions both read and
     * write external storage must be granted. createFileAtDirOrAtTemp uses this result to decide
     * whether to try the public folders.
     */
    fun haveStoragePermission(): Boolean {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED

            Log.d("permissioncheck: ","$permission")
            return permission
        }else
        {
            return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
                    &&
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
        }
            }

    /**
     * Reads the asset with one read call into a buffer sized by available() and decodes it as
     * UTF-8. A missing asset throws, and the exception reaches the caller.
     */
    fun getStringFromAssetsFile(filePath: String): String {
        val `is`: InputStream = context.assets.open(filePath)

        val size: Int = `is`.available()

        val buffer = ByteArray(size)

        `is`.read(buffer)

        `is`.close()

        return String(buffer, StandardCharsets.UTF_8)
    }

    /**
     * Queues the download with the system DownloadManager and returns at once. The destination is
     * a file URI, so the file's folder must be writable. If the service is unavailable, nothing is
     * queued. name is used only in the notification title.
     */
    fun downloadFile(fileUrl: String, name: String, file: File) {
        val uri: Uri = Uri.parse(fileUrl)
        Log.d(
            TAG,
            "@downloadNote url is $uri" +
                    "\n file uri is ${Uri.fromFile(file)}"
        )
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
        if (downloadManager != null) {
            val request = DownloadManager.Request(uri)
                .setTitle("Downloading file $name")
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            request.setDestinationUri(Uri.fromFile(file))
            downloadManager.enqueue(request)
        }
    }

    /**
     * Returns PNG bytes from compress; PNG is lossless, so the quality value has no effect. The
     * input bitmap is recycled afterwards, so callers must not draw or reuse it.
     */
    fun bitMapToBytes(bmp: Bitmap): ByteArray {
        val bytes = bmp.rowBytes * bmp.height
        val byteBuffer = ByteBuffer.allocate(bytes)
        bmp.copyPixelsToBuffer(byteBuffer)
        val imageBytes = ByteArray(bytes)
        try {
            val bos = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bos)
            val compressedImageBytes = bos.toByteArray()
            bmp.recycle()
            return compressedImageBytes
        } catch (e: BufferUnderflowException) {
            throw e
        }
    }

    /**
     * Scales so the shorter side equals min(width, height), keeps the aspect ratio and never
     * enlarges. A 4000x3000 source with 800x600 requested gives minSide 600 and a result of
     * 800x600. A 500x300 source comes back as a copy, since its shorter side is already under 600.
     * An exact size match or a failed copy returns the source object itself.
     */
    fun  resizeBitmap( source: Bitmap, width: Int, height: Int): Bitmap {
        if (source.height == height && source.width == width )  return source ;

        // the shorter side of the bitmap is scaled down to this size
        val minSide = Math.min(width, height)

        val sourceCopy : Bitmap

        try {
            // config!! throws when the bitmap reports no config; that and any copy failure are
            // caught, and the source is returned unscaled.
            sourceCopy = source.copy(source.config!!, true)
        } catch ( e : Exception ) {
            CLog.logException(TAG, e)
            e.printStackTrace()
            return source
        }

        try {
            return if (sourceCopy.height <= sourceCopy.width) {
                if (sourceCopy.height <= minSide) return sourceCopy
                // The long side is scaled by the same ratio and then truncated by toInt: 600 *
                // (1001 / 750) = 800.8 becomes 800.
                val temp = minSide * (sourceCopy.width / sourceCopy.height.toDouble())
                Bitmap.createScaledBitmap(sourceCopy, temp.toInt(), minSide, false)
            } else {
                if (sourceCopy.width <= minSide)  return sourceCopy
                val temp = minSide * (sourceCopy.height / sourceCopy.width.toDouble())
                Bitmap.createScaledBitmap(sourceCopy, minSide, temp.toInt(), false)
            }
        } catch ( e : Exception ) {
            // If scaling fails, the unscaled copy is returned.
            CLog.logException(TAG, e)
            e.printStackTrace()
        }
        return sourceCopy
    }

    /**
     * Both scale factors come from newHeight divided by the current height, so the aspect ratio is
     * kept: 1000x500 with newHeight 250 gives 500x250, scaled with filtering by
     * createScaledBitmap.
     */
    fun getResizedBitmap(bm: Bitmap, newHeight: Int, newWidth: Int): Bitmap {
        val width = bm.width
        val height = bm.height
        val scaleWidth = newHeight.toFloat() / height
        val scaleHeight = newHeight.toFloat() / height

        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)

        // "RECREATE" THE NEW BITMAP

        val c = Canvas()
        val paint = Paint()
        c.drawBitmap(bm, 0f, 0f, paint)
        return Bitmap.createScaledBitmap(bm, (bm.width * scaleWidth).toInt(), (bm.height * scaleHeight).toInt(), true)
    }

    /**
     * Requests POST_NOTIFICATIONS with request code 1 only while it is denied. Exceptions are
     * logged and not rethrown.
     */
    fun checkAndRequestNotificationPermissions(mContext: Activity) {
        try {
            Log.d(TAG, "@checkAndRequestNotification has notification permission ")
            if (ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_DENIED
            ) {
                ActivityCompat.requestPermissions(
                    mContext,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    1
                )
            }
        } catch (e: Exception) {
            Log.i(TAG, "@checkAndRequestFilePermission has file permission ${e.message}")
        }
    }
}
