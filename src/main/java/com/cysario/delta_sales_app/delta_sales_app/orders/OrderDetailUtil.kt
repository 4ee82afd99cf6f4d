/*
 * Builds a PDF invoice for an order from the stored invoice customizations and shares it, and
 * downloads the configured invoice logo into the document directory. Both methods wrap their work
 * in runBlocking, so the caller's thread waits until the launched child coroutine has finished.
 */
package com.cysario.delta_sales_app.delta_sales_app.orders

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.cysario.delta_sales_app.delta_sales_app.MyApp
import com.cysario.delta_sales_app.mvvm.models.OrderNew
import com.cysario.delta_sales_app.utility.FileUtil
import com.cysario.delta_sales_app.utility.MFunction
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class OrderDetailUtil(private val context: Context) : CommonOrderUtil(context) {
    val TAG = "CommonOrderUtil"

    fun createAndShareOrderInvoice(order: OrderNew) {
        Log.d(TAG, "ordershare: ${order.order_no}")
        runBlocking {
            val invoiceDao = MyApp.appDbMainThread.getCustomizeInvoiceDao()
            launch {

                val list = invoiceDao.getAll()
                Log.d(TAG, "@createAndShareOrderInvoice size ${list.size}")

                // Any slash becomes an underscore, from the order number or the timestamp, so it
                // is not read as a directory; order_no "A/12" gives "Order_A_12_<time>.pdf".
                var fileName = "Order_" + order.order_no + "_" + MFunction.getCurrentDateTime(false) + ".pdf"
                if (fileName.contains("/")) {
                    Log.d(TAG, "ordershare: filename: $fileName")
                    fileName = fileName.replace("/", "_")
                }

                val fileUtil = FileUtil(context)
                val f: File = fileUtil.getFileForOrderDir(fileName)
                Log.d(TAG, "check share file exist $f")

                val invoice = CustomizeInvoice(order, list, f, context)
                // The PDF is written before sharing so the shared URI points to a finished file.
                invoice.generatePdf()

                fileUtil.shareFile(fileUtil.getUriFromFile(f))
            }


        }

    }

    fun downloadCompanyLogoImage() {
        runBlocking {
            var companyImagePath: String? = MFunction.getCompanySetting("invoice_logo_path", context)
            // Skips an empty setting and the literal text "null".
            if (!TextUtils.isEmpty(companyImagePath) && !TextUtils.equals(companyImagePath, "null")) {
                val url = "" + companyImagePath
                launch {
                    val fileUtil = FileUtil(context)
                    try {
                        val dir = fileUtil.documentDir
                        // The stored path doubles as the local file name, and an existing file
                        // skips the download.
                        val outputFile = File(dir, companyImagePath)
                        if (!outputFile.exists())
                            fileUtil.downloadFile(url, "com_logo.png", outputFile)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

}
