/*
 * Builds an order invoice as HTML and sends it to the Android print framework. Callers fill the
 * shared detail objects (company and client details, amounts, dispatch data, labels) and append
 * product and scheme rows, then call doWebViewPrint. That call reads an asset template and
 * replaces each placeholder with HTML built by the private getters at that moment, so every detail
 * must be set beforehand. Which fields appear, and under which captions, comes from
 * invoiceFieldMap, which the constructor fills from the customize-invoice table. The finished page
 * is loaded into an off-screen WebView, and its page-finished callback hands a print adapter to
 * PrintManager.
 */
package com.cysario.delta_sales_app.delta_sales_app.orders

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.pdf.PdfDocument
import android.os.Environment
import android.print.PrintAttributes
import android.print.PrintManager
import android.print.pdf.PrintedPdfDocument
import android.text.TextUtils
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cysario.delta_sales_app.delta_sales_app.MyApp
import com.cysario.delta_sales_app.model.roomdb.entity.CustomizeInvoiceFieldsEntity
import com.cysario.delta_sales_app.utility.FileUtil
import com.cysario.delta_sales_app.utility.MFunction
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.LinkedHashMap

/**
 * Holds the state for one invoice. addProductTax and addSchemeProduct only ever append to their
 * strings, so a reused instance carries earlier rows into the next printout unless a caller clears
 * those strings.
 */
class PrintWebView {
    /**
     * Assigned in init from MyApp.getContext(), so a caller never needs to set it. activity has no
     * such default and must be set before doWebViewPrint, which builds the WebView and looks up
     * the print service through it.
     */
    lateinit var context: Context
    lateinit var activity: Activity
    lateinit var application: Application
    /**
     * Holds the WebView from the start of loading until onPageFinished has created the print job,
     * then is cleared.
     */
    private var mWebView: WebView? = null
    /**
     * Scheme rows built by addSchemeProduct; while this stays empty, schemeBlock emits nothing for
     * {{SCHEME_BLOCK}}.
     */
    var schemeProductHtmlStr: String = ""
    /**
     * Product rows built by addProductTax, inserted unchanged at {{PRODUCT}}.
     */
    var productHtmlStr: String = ""
    var calculationHtmlStr: String = ""
    var hasSchemeProduct = false
    val TAG = "PrintWebView"
    /**
     * cd, oc and lt are private; callers fill them through clientDetail, orderCalculate and
     * producLabelHeader, which return these same instances.
     */
    private val cd = CompanyAndClientDetail()
    private val oc = OrderCalculateAmount()
    private val lt = LabelText()
    /**
     * Read by dispatchDetail for the dispatch paragraphs and by qR for the image source.
     */
    val dd = DispatchDetail()
    /**
     * Inner class, so its helpers can read invoiceFieldMap and cd of this instance.
     */
    val nameConst = NameConst()
    /**
     * Maps field keys to their settings row. Buyer-section rows use keys prefixed with "Buyer
     * Section#"; all other rows are keyed by name alone. A later row with the same key replaces an
     * earlier one.
     */
    val invoiceFieldMap: MutableMap<String, CustomizeInvoiceFieldsEntity> = LinkedHashMap()
    var customfieldsetting: List<CustomizeInvoiceFieldsEntity>
    val clientDetail: CompanyAndClientDetail
        get() = cd
    val orderCalculate: OrderCalculateAmount
        get() = oc
    val producLabelHeader: LabelText
        get() = lt

    /**
     * Loads every invoice-field setting through a synchronous DAO call in the constructor, so the
     * map is complete before any getter reads it.
     */
    init {
        customfieldsetting = MyApp.appDbMainThread.getCustomizeInvoiceDao().getAll()
        context = MyApp.getContext()
        for (customizeInvoiceFieldsEntity in customfieldsetting) {
            // TextUtils.equals also treats two nulls as equal, so a row with a null section falls
            // to the else branch.
            if (TextUtils.equals(
                    customizeInvoiceFieldsEntity.section,
                    nameConst.buyerSection
                )
            ) {
                // For example, a buyer-section row named "Email" is stored under "Buyer
                // Section#Email", so it does not overwrite the seller row stored under "Email".
                invoiceFieldMap[nameConst.buyerSection + "#" + customizeInvoiceFieldsEntity.name] =
                    customizeInvoiceFieldsEntity
            } else {
                // Throws NullPointerException for a row with a null name outside the buyer
                // section.
                invoiceFieldMap[customizeInvoiceFieldsEntity.name!!] = customizeInvoiceFieldsEntity
            }
        }
    }

    /**
     * Renders htmlStr in a new WebView built on activity. Printing happens later, from the
     * page-finished callback, not within this call.
     */
    fun doWebViewPrint() {
        val webView = WebView(activity)
        webView.webViewClient = object : WebViewClient() {
            // By the time this callback runs the page is laid out, so the print adapter sees the
            // full invoice; the reference is dropped only after the job is handed off.
            override fun onPageFinished(view: WebView, url: String) {
                Log.i(TAG, "page finished loading $url")
                createWebPrintJob(view)
                mWebView = null
            }

            // Returning false lets the WebView load any navigated URL itself instead of passing it
            // to another app.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                return false
            }
        }
        // All getters run here, so later changes to cd, oc, dd or the row strings do not affect
        // this printout.
        val htmlStr = this.htmlStr
        // With a null base URL the HTML is loaded directly from the string, with no origin to
        // resolve relative links against.
        webView.loadDataWithBaseURL(null, htmlStr, "text/HTML", "UTF-8", null)
        // Stored after the load call; onPageFinished clears it once printing has started.
        mWebView = webView
    }

    /**
     * Opens the system print dialog for the page, preselecting PRC_2 paper size. If the print
     * service cannot be obtained as a PrintManager, the safe cast yields null and nothing is
     * printed.
     */
    private fun createWebPrintJob(webView: WebView) {
        val printManager =
            activity.getSystemService(Context.PRINT_SERVICE) as? PrintManager
        val jobName = "Document"
        if (printManager != null) {
            // The adapter is created from the same WebView that finished loading, so it prints the
            // rendered invoice.
            val printAdapter = webView.createPrintDocumentAdapter(jobName)
            val pdfPrintAttribute = PrintAttributes.Builder()
            pdfPrintAttribute.setMediaSize(PrintAttributes.MediaSize.PRC_2)
            printManager.print(
                jobName,
                printAdapter,
                pdfPrintAttribute.build()
            )
        }
    }

    /**
     * Draws the WebView's root view onto one A4 page of a PrintedPdfDocument and writes it to
     * test.pdf in the public Documents directory, creating the file if it is absent. Any
     * IOException from creating or writing the file propagates to the caller.
     */
    @Throws(IOException::class)
    private fun createWebPrintJobToPdf(webview: WebView) {
        val printAttributes = PrintAttributes.Builder()
            .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            .build()
        val directorypath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)

        val document = PrintedPdfDocument(context, printAttributes)
        // Page index 0, so the whole drawing goes onto one page; anything beyond its size is cut
        // off.
        val page: PdfDocument.Page = document.startPage(0)
        val view = webview.rootView
        view.draw(page.canvas)
        document.finishPage(page)
        val file = File(directorypath, "test.pdf")
        file.createNewFile()
        val output: OutputStream = FileOutputStream(file)
        val content = byteArrayOf(0x2, 0x2, 0x3, 0x3, 0x4, 0x2b, 0x17, 0x17)
        // use closes the stream even if a write throws; the document itself is closed only after
        // the stream block returns normally.
        output.use {
            output.write(content)
            document.writeTo(output)
        }
        document.close()
        Log.d(TAG, "@createWebPrintJobToPdf ")
    }

    /**
     * Builds the totals rows. Exactly one row above the sub-total carries the top and bottom
     * border. When schemeAmtOff is set, the scheme row carries it and the sub-total row gets no
     * style. When schemeAmtOff is empty, the sub-total row receives the style attribute instead.
     */
    private val calculation: String
        get() {
            var s = ""
            val style: String
            if (!TextUtils.isEmpty(oc.schemeAmtOff)) {
                val schemeCal: String = """<tr style=" border-top: 2px solid #dee2e6;
    border-bottom: 2px solid #dee2e6;">
                    <td  class="left">
                      <strong>Scheme Amount Off </strong>
                    </td>
                    <td class="right"> ${oc.schemeAmtOff}</td>
                  </tr>
"""
                s = schemeCal
                style = ""
            } else {
                style = """style=" border-top: 2px solid #dee2e6;
    border-bottom: 2px solid #dee2e6;""""
            }
            // The Sub Total, Discount, Total and Grand Total settings rows must exist, or the !!
            // throws while the HTML is being built.
            val subTotal = invoiceFieldMap[nameConst.subTotal]
            val subTotalName = subTotal!!.display_name
            val subTotalAmount = oc.subTotal
            val discount = invoiceFieldMap[nameConst.discount]
            val discountName = discount!!.display_name
            val discountAmount = oc.discount
            val total = invoiceFieldMap[nameConst.totals]
            val totalName = total!!.display_name
            val totalAmount = oc.total
            // taxHtml is inserted raw between the Total and Grand Total rows, so it must already
            // be complete table-row markup, or empty.
            val taxSection: String = oc.taxHtml
            val grandTotal = invoiceFieldMap[nameConst.grandTotals]
            val grandTotalName = grandTotal!!.display_name
            s += """<tr $style>
                    <td  class="left">
                      <strong>$subTotalName</strong>
                    </td>
                    <td class="right"> $subTotalAmount</td>
                  </tr>
                  <tr>
                    <td class="left">
                      <strong>$discountName</strong>
                    </td>
                    <td class="right">$discountAmount</td>
                  </tr>
                  <tr>
                    <td class="left">
                      <strong>$totalName</strong>
                    </td>
                    <td class="right">$totalAmount</td>
                  </tr>$taxSection                  <tr style=" border-top: 2px solid #dee2e6;
    border-bottom: 2px solid #dee2e6;">
                    <td class="left">
                      <strong>$grandTotalName</strong>
                    </td>
                    <td class="right">${oc.grandTotal}</td>
                  </tr>"""
            return s
        }
    /**
     * With old dispatch info shown and order_approval allowed, it emits the six dispatch lines,
     * followed by the order note when the note caption is non-empty. Otherwise it emits only the
     * note paragraph, or an empty string when the caption is null or empty.
     */
    private val dispatchDetail: String
        get() {
            return if (CommonOrderUtil.shouldShowOldDispatchInfo() && MFunction.checkIfCompanySettingAllowed(
                    "order_approval"
                )
            ) {
                // The Order Note settings row is required on both branches; its display name
                // serves as the caption in front of dd.note.
                val orderNote = invoiceFieldMap[nameConst.orderNote]
                if (orderNote!!.display_name != null) {
                    if (orderNote.display_name != "") {
                        val orderStatus = dd.orderStatus
                        val deliveryDate = dd.deliveryDate
                        val deliveryPlace = dd.deliveryPlace
                        val deliveryNote = dd.deliveryNote
                        val transportNo = dd.transportNum
                        val bitlyNo = dd.billtyNum
                        return """<p class="mb-0"><strong>Order Status:</strong> $orderStatus</p>
                <p class="mb-0"><strong>Dispatch Date:</strong> $deliveryDate</p>
                <p class="mb-0"><strong>Dispatch Place:</strong> $deliveryPlace</p>
                <p class="mb-0"><strong>Dispatch Note:</strong> $deliveryNote</p>
                <p class="mb-0"><strong>Transport No.:</strong> $transportNo</p>
                <p class="mb-0"><strong>Bilty No.:</strong> $bitlyNo</p>                <p dir="auto" class="mb-0">${orderNote.display_name}:<br> ${dd.note}</p>"""
                    }
                }
                return """<p class="mb-0"><strong>Order Status:</strong> ${dd.orderStatus}</p>
                <p class="mb-0"><strong>Dispatch Date:</strong> ${dd.deliveryDate}</p>
                <p class="mb-0"><strong>Dispatch Place:</strong> ${dd.deliveryPlace}</p>
                <p class="mb-0"><strong>Dispatch Note:</strong> ${dd.deliveryNote}</p>
                <p class="mb-0"><strong>Transport No.:</strong> ${dd.transportNum}</p>
                <p class="mb-0"><strong>Bilty No.:</strong> ${dd.billtyNum}</p>"""
            } else {
                // When the caption is null or empty the if falls through, and the empty string
                // becomes the block's value.
                val orderNote = invoiceFieldMap[nameConst.orderNote]
                if (orderNote!!.display_name != null) {
                    if (orderNote.display_name != "") {
                        return """                <p dir="auto" class="mb-0">${orderNote.display_name}:<br> ${dd.note}</p>"""
                    }
                }
                ""
            }
        }

    /**
     * Builds the seller block. Each optional line appears unless its settings row has is_default
     * equal to 0, so null counts as shown. For example, is_default null or 1 keeps the phone line,
     * while 0 drops it. Each fragment closes the previous paragraph and opens the next one, which
     * is why the concatenation order matters.
     */
    private val companyHeader: String
        get() {
            var phone9 = ""
            var panVat6 = ""
            var email7 = ""
            var pincode7 = ""
            var companyName = ""
            val companyName1 = invoiceFieldMap[nameConst.companyName]
            // Prints cd.cName as the company name, not cd.comName, which clientHeader uses.
            if (companyName1!!.is_default == null || companyName1.is_default != 0) {
                companyName = """<p class="font-weight-bold mb-0">${cd.cName} </p>
              <p class="mb-0">
"""
            }
            var companyAddress1Html = ""
            val address1 = invoiceFieldMap[nameConst.address1]
            if (address1!!.is_default == null || address1.is_default != 0) {
                companyAddress1Html = """                ${cd.add1}</p>
              <p class="mb-0">
"""
            }
            var companyAddress2Html = ""
            val address2 = invoiceFieldMap[nameConst.address2]
            if (address2!!.is_default == null || address2.is_default != 0) {
                companyAddress2Html = """                ${cd.add2}</p>
              <p class="mb-0">
"""
            }
            var companyCityStateCountryHtml = ""
            // companyCityStateCountry is a getter that joins city, state and country with commas;
            // nothing is added when all three are hidden or empty.
            if (nameConst.companyCityStateCountry != "") {
                companyCityStateCountryHtml =
                    "                " + nameConst.companyCityStateCountry + "<br>"
            }
            val email = invoiceFieldMap[nameConst.email]
            if (email!!.is_default == null || email.is_default != 0) {
                email7 = """                ${cd.cEmail}</p>
              <p class="mb-0">
"""
            }
            val phone = invoiceFieldMap[nameConst.phone]
            if (phone!!.is_default == null || phone.is_default != 0) {
                phone9 = """                ${cd.cMobile}</p>
              <p class="mb-0">
"""
            }
            val pincode = invoiceFieldMap[nameConst.pinCode]
            if (pincode!!.is_default == null || pincode.is_default != 0) {
                pincode7 = """                ${cd.pin}</p>
              <p class="mb-0">
"""
            }
            // Unlike the other fields, the Pan row is optional here; with no such row the PAN line
            // is simply left out.
            if (invoiceFieldMap[nameConst.pan_vat] != null) {
                val panVat = invoiceFieldMap[nameConst.pan_vat]
                if (panVat!!.is_default == null || panVat.is_default != 0) {
                    panVat6 = """                ${cd.cPan}</p>
              <p class="mb-0">
"""
                }
            }
            val invoiceNo = invoiceFieldMap[nameConst.invoiceNo]
            var invoiceInfoHtml = ""
            var invoiceLabel = ""
            // The caption appears only when the Invoice No. row is not hidden and its display name
            // is non-empty, for example " Invoice No.:".
            if (invoiceNo!!.is_default == null || invoiceNo.is_default != 0) {
                if (invoiceNo.display_name != null) {
                    if (!TextUtils.isEmpty(invoiceNo.display_name)) {
                        invoiceLabel = " " + invoiceNo.display_name + ":"
                    }
                }
            }
            // The invoice number and date are always emitted, even when the caption is left empty.
            invoiceInfoHtml =
                """              <div class="info-group">
                <span class="mb-0">$invoiceLabel</span>
                <span class="text-muted mb-0">${cd.invoiceNo}</span>
              </div>
              <div class="info-group">
                <span class="text-muted">${cd.date}</span>
              </div>"""
            // Lines appear in this fixed order: name, addresses, city/state/country, pincode,
            // phone, email, PAN, then invoice info.
            return companyName +
                    companyAddress1Html +
                    companyAddress2Html +
                    companyCityStateCountryHtml +
                    pincode7 +
                    phone9 +
                    email7 +
                    panVat6 +
                    invoiceInfoHtml
        }
    /**
     * Builds the buyer address block. Unlike companyHeader, a field shows only when its "Buyer
     * Section#" row has is_default exactly 1, so null hides it. Each such row must exist, or the
     * lookup throws.
     */
    private val clientHeader: String
        get() {
            var clientName = ""
            var returnstr = ""
            var clientVAT = ""
            var clientEmail4 = ""
            var clientAddress1 = ""
            var clientAddress2 = ""
            var pin6 = ""
            var cityStateCountry9 = ""
            var contactPersonLabel11 = ""
            // Reads cd.comName and cd.comEmail, while the address, pin, phone, contact and tax
            // lines use the c-prefixed fields.
            if (nameConst.isBuyerSectionDefault(nameConst.companyName)) {
                clientName = "                 <strong>${cd.comName}</strong><br />\n"
            }
            if (nameConst.isBuyerSectionDefault(nameConst.email)) {
                if (cd.comEmail != "") {
                    clientEmail4 = """                ${cd.comEmail}<br/>
"""
                }
            }
            if (nameConst.isBuyerSectionDefault(nameConst.address1)) {
                if (cd.cAdd1 != "") {
                    clientAddress1 = """   ${cd.cAdd1}
"""
                }
            }
            if (nameConst.isBuyerSectionDefault(nameConst.address2)) {
                if (cd.cAdd2 != "") {
                    clientAddress2 = """ ${cd.cAdd2}
"""
                }
            }
            if (nameConst.isBuyerSectionDefault(nameConst.pinCode)) {
                if (cd.cPin != "") {
                    pin6 = """ ${cd.cPin}
"""
                }
            }
            if (nameConst.clienCityStateCountry != "") {
                cityStateCountry9 =
                    """                ${nameConst.clienCityStateCountry}<br>"""
            }
            if (nameConst.isBuyerSectionDefault(nameConst.contactPerson)) {
                if (cd.cContactPerson != "") {
                    // A non-empty buyer caption is prefixed. For example, caption "Attn" with
                    // contact "Sales desk" gives "Attn: Sales desk"; an empty caption leaves only
                    // the name.
                    contactPersonLabel11 =
                        if (nameConst.getInvoiceDisplayNameForBuyerSection(nameConst.contactPerson) == "") {
                            """ ${cd.cContactPerson}
"""
                        } else {
                            """             ${
                                nameConst.getInvoiceDisplayNameForBuyerSection(
                                    nameConst.contactPerson
                                )
                            }: ${cd.cContactPerson}
"""
                        }
                }
            }
            if (nameConst.isBuyerSectionDefault(nameConst.pan_vat)) {
                if (cd.cGst != "") {
                    // Same captioning rule as the contact person; TextUtils.isEmpty also treats a
                    // null caption as empty.
                    clientVAT =
                        if (TextUtils.isEmpty(nameConst.getInvoiceDisplayNameForBuyerSection(nameConst.pan_vat))) {
                            """${cd.cGst}
"""
                        } else {
                            """               ${
                                nameConst.getInvoiceDisplayNameForBuyerSection(
                                    nameConst.pan_vat
                                )
                            }: ${cd.cGst}
"""
                        }
                }
            }
            // The phone line always uses the fixed "Mobile:" caption rather than a configured
            // display name.
            if (!TextUtils.isEmpty(cd.cPhone)) {
                if (nameConst.isBuyerSectionDefault(nameConst.phone)) {
                    if (cd.cPhone != "") {
                        returnstr =
                            """             Mobile: ${cd.cPhone}<br/>
"""
                    }
                }
            }
            // Order: name, contact person, addresses, city/state/country, pincode, mobile, email,
            // tax number.
            return "<address class=\"mb-0\">\n" +
                    clientName +
                    contactPersonLabel11 +
                    clientAddress1 +
                    clientAddress2 +
                    cityStateCountry9 +
                    pin6 +
                    returnstr +
                    clientEmail4 + clientVAT +
                    "              </address>"
        }

    /**
     * Appends one product row to productHtmlStr. Tax and discount are shown beneath the amount
     * unless their text is exactly "0". The test compares strings, so "0.00" still shows as "+
     * 0.00".
     */
    fun addProductTax(productDetail: ProductDetail) {
        var product_tax = ""
        var product_discount = ""
        // For example, product_tax "13" adds " + 13" and a line break under the amount.
        if (productDetail.product_tax != "0") {
            product_tax = " + " + productDetail.product_tax + "</br><br>"
        }
        // This fragment also closes the amount cell when a discount is present.
        if (productDetail.product_discount != "0") {
            product_discount = "- " + productDetail.product_discount + "</br></td>\n"

        }
        productHtmlStr += """<tr>
                  <td class="left">
                    ${productDetail.product_details}
                  </td>

                  <td class="center">${productDetail.product_rate}</td>
                  <td class="center">${productDetail.product_Qty}</td>
                  <td class="right">${productDetail.product_amount}<br>$product_tax$product_discount                </tr>
                <tr>"""
    }

    /**
     * Appends one scheme row showing only details and quantity; the first call makes schemeBlock
     * produce a table.
     */
    fun addSchemeProduct(schemeProduct: SchemeProduct) {
        schemeProductHtmlStr += """<tr>
                  <td >
                    ${schemeProduct.product_details}
                  </td>
                  <td class="center">${schemeProduct.product_Qty}</td>
                </tr>
                <tr>"""
    }
    /**
     * Wraps the accumulated scheme rows in a table with fixed headers; with no scheme rows it
     * returns an empty string, so the placeholder disappears.
     */
    private val schemeBlock: String
        get() {
            if (TextUtils.isEmpty(schemeProductHtmlStr)) return ""
            return """<div class="table-responsive">
            <table class="table">
              <thead class="thead-light">
              <tr>
                <th>Product Details</th>
                <th >Qty</th>
              </tr>
              </thead>
              <tbody>
              $schemeProductHtmlStr
              </tbody>
            </table>
          </div>"""
        }

    /**
     * Builds the product table header. Each caption comes from its settings row when that row's
     * display name is non-empty, and otherwise from the matching field of lt. The four rows must
     * exist, or the lookup throws.
     */
    private val productLabel: String
        get() {
            val productDetailsLabel: String?
            val productRateLabel: String?
            val productQtyLabel: String?
            val productAmountLabel: String?
            val productDetails = invoiceFieldMap[nameConst.productDetails]
            productDetailsLabel =
                if (productDetails!!.display_name != null && !TextUtils.isEmpty(productDetails.display_name)) {
                    productDetails.display_name
                } else {
                    lt.productDetailsLabel
                }
            val rateDetails = invoiceFieldMap[nameConst.rate]
            productRateLabel =
                if (rateDetails!!.display_name != null && !TextUtils.isEmpty(rateDetails.display_name)) {
                    rateDetails.display_name
                } else {
                    lt.productRateLabel
                }
            val qtyDetails = invoiceFieldMap[nameConst.qty]
            productQtyLabel =
                if (qtyDetails!!.display_name != null && !TextUtils.isEmpty(qtyDetails.display_name)) {
                    qtyDetails.display_name
                } else {
                    lt.productQtyLabel
                }
            val amountDetails = invoiceFieldMap[nameConst.amount]
            productAmountLabel =
                if (amountDetails!!.display_name != null && !TextUtils.isEmpty(amountDetails.display_name)) {
                    amountDetails.display_name
                } else {
                    lt.productAmountLabel
                }
            return """<tr>
                  <th>$productDetailsLabel</th>
                  <th class="center">$productRateLabel</th>
                  <th class="center">$productQtyLabel</th>
                  <th class="right">$productAmountLabel</th>
                </tr>"""
        }

    /**
     * Emits a 170×170 image whose source is dd.qrFile, only when the qr_code company setting
     * allows it.
     */
    private val qR: String
        get() {
            return if (isPrintingInvoiceQRAllowed) {
                "<img  src=" + dd.qrFile + " width=\"170\" height=\"170\" >"
            } else {
                ""
            }
        }

    /**
     * Leaves the footer out when footerContent is the empty string.
     */
    private fun footer(): String {
        return if (footerContent == "") {
            ""
        } else """<footer>                <hr />                <p dir="auto" class="text-muted mb-0">                    $footerContent                </p>            </footer>"""
    }

    /**
     * A display name equal to the literal "Footer Content", the field's own name, is treated as
     * unset and mapped to empty; any other text becomes the footer body.
     */
    private val footerContent: String?
        get() {
            Log.d(
                TAG,
                "footersection: " + invoiceFieldMap[nameConst.footerContent]!!.display_name
            )
            Log.d(TAG, "footersection: " + invoiceFieldMap[nameConst.footerContent])
            Log.d(
                TAG,
                "footersection: " + ("Footer Content" == invoiceFieldMap[nameConst.footerContent]!!.display_name)
            )
            // The Footer Content row must exist, or this lookup and the logging above throw.
            return if ("Footer Content" == invoiceFieldMap[nameConst.footerContent]!!.display_name
            ) {
                ""
            } else invoiceFieldMap[nameConst.footerContent]!!.display_name
        }

    /**
     * Checks whether the company setting allows printing the invoice QR code.
     */
    private val isPrintingInvoiceQRAllowed: Boolean
        private get() {
            // The setting must equal the string "1"; any other value, including null, disables the
            // QR image.
            val isPrintQR = MFunction.getCompanySetting("qr_code", context)
            Log.d(TAG, "isPrintQR is $isPrintQR")
            return TextUtils.equals("1", isPrintQR)
        }
    /**
     * Reads the template from assets and substitutes the ten placeholders in turn. Each replace
     * swaps every occurrence of its placeholder; a placeholder absent from the template is simply
     * skipped.
     */
    private val htmlStr: String
        get() {
            Log.d(TAG, "Calculate amount is $oc")
            return FileUtil(context)
                .getStringFromAssetsFile("invoice/inv1/" + "mobile-invoice.html")
                .replace("{{COMPANY_HEADER}}", companyHeader)
                .replace("{{CLIENT_HEADER}}", clientHeader)
                .replace("{{PRODUCT_LABEL}}", productLabel)
                .replace("{{PRODUCT}}", productHtmlStr)
                .replace("{{CALCULATION}}", calculation)
                .replace("{{DISPATCH}}", dispatchDetail)
                .replace("{{SCHEME_BLOCK}}", schemeBlock)
                .replace("{{QR_BLOCK}}", qR)
                .replace("{{FOOTER}}", footer())
        }

    /**
     * One free-product row added through addSchemeProduct; sl_no is not read in this file.
     */
    data class SchemeProduct(
        var sl_no: Int = 0,
        var product_details: String = "",
        var product_Qty: String = ""

    )

    /**
     * Dispatch values shown by dispatchDetail, plus the QR image source read by qR.
     */
    data class DispatchDetail(
        var orderStatus: String = "",
        var deliveryDate: String = "",
        var deliveryPlace: String = "",
        var deliveryNote: String = "",
        var transportName: String = "",
        var transportNum: String = "",
        var billtyNum: String = "",
        var note: String = "",
        var qrFile: String = ""
    )

    /**
     * One ordered product. addProductTax reads details, rate, quantity, amount, tax and discount,
     * all as preformatted text.
     */
    data class ProductDetail(
        var sl_no: String = "",
        var product_details: String = "",
        var product_MRP: String = "",
        var product_Qty: String = "",
        var product_discount: String = "",
        var product_rate: String = "",
        var product_tax: String = "",
        var product_amount: String = ""
    )

    /**
     * Shared company and client values. companyHeader reads cName, add1, add2, pin, cMobile,
     * cEmail, cPan, invoiceNo and date. clientHeader reads comName, comEmail, cAdd1, cAdd2, cPin,
     * cPhone, cGst, cContactPerson and cCity, cState and cCountry.
     */
    data class CompanyAndClientDetail constructor(
        var logPath: String = "",
        var invoiceNo: String = "",
        var date: String = "",
        var comName: String = "",
        var add1: String = "",
        var add2: String = "",
        var add3: String = "",
        var comCity: String = "",
        var compState: String = "",
        var compCountry: String = "",
        var pin: String = "",
        var cName: String? = "",
        var cContactPerson: String = "",
        var cAdd1: String = "",
        var cAdd2: String = "",
        var cAdd3: String = "",
        var cPhone: String = "",
        var cEmail: String? = "",
        var cMobile: String? = "",
        var cPan: String? = "",
        var cGst: String = "",
        var cPin: String = "",
        var comEmail: String? = "",
        var cCountry: String? = "",
        var cState: String? = "",
        var cCity: String? = ""
    )

    /**
     * Preformatted totals for calculation. A non-empty schemeAmtOff adds the scheme row and moves
     * the border onto it.
     */
    data class OrderCalculateAmount(
        var schemeAmtOff: String = "",
        var subTotal: String = "",
        var discount: String = "",
        var total: String = "",
        var taxHtml: String = "",
        var grandTotal: String = ""
    )

    /**
     * Fallback captions for productLabel, used when a settings row has no display name.
     */
    data class LabelText(
        var productDetailsLabel: String = "",
        var productQtyLabel: String = "",
        var productRateLabel: String = "",
        var productAmountLabel: String = "",
        var subTotalLabel: String = "",
        var totalLabel: String = "",
        var grandTotalLabel: String = "",
        var discountLabel: String = "",
        var noteLabel: String = ""
    )


    companion object {}

    /**
     * Field names that serve as invoiceFieldMap keys, plus helpers that read that map and cd.
     * These names must match the name column of the settings rows.
     */
    inner class NameConst {
        val buyerSection = "Buyer Section"
        val sellerSection = "Seller Section"
        val billedTo = "Billed To"
        val billedFrom = "Billed From"
        val companyName = "Company Name"
        val address1 = "Address 1"
        val address2 = "Address 2"
        val phone = "Phone"
        val email = "Email"
        val gstVAtTax = "GST/Vat/Tax"
        val clientVatLabel = "PAN/VAT/GST no"
        val footerContent = "Footer Content"
        val title = "Title"
        val invoiceNo = "Invoice No."
        val invoiceDate = "Invoice Date"
        val dueDate = "Due Date"
        val createdBy = "Created By"
        val category = "Category"
        val brand = "Brand"
        val attribute = "Attribute"
        val desc = "Desc"
        val rate = "Rate"
        val qty = "Qty"
        val discount = "Discount"
        val appliedRate = "Applied Rate"
        val tax = "Tax"
        val amount = "Amount"
        val productCode = "Product Code"
        val productDetails = "Product Details"
        val orderNote = "Order Note"
        val sn = "SN"
        val logo = "Logo"
        val orderStatus = "Order Status"
        val deliveryDetails = "Delivery Details"
        val additionalSettings = "Additional Settings"
        val subTotal = "Sub Total"
        val grandTotals = "Grand Total"
        val totals = "Total"
        val totalTaxs = "Total Tax"
        val pan_vat = "Pan"
        val citys = "City"
        val countrys = "Country"
        val states = "State"
        val pinCode = "Pincode"
        val contactPerson = "Contact Person"
        /**
         * True only when the row's is_default is exactly 1. The row must exist, or the lookup
         * throws.
         */
        fun isDefault(name: String): Boolean {
            if (invoiceFieldMap[name]!!.is_default != null) if (invoiceFieldMap[name]!!
                    .is_default == 1
            ) return true
            return false
        }

        /**
         * Same rule as isDefault, applied to the key prefixed with "Buyer Section#".
         */
        fun isBuyerSectionDefault(name: String): Boolean {
            if (invoiceFieldMap[this.buyerSection + "#" + name]!!.is_default != null) if (invoiceFieldMap[this.buyerSection + "#" + name]!!
                    .is_default == 1
            ) return true
            return false
        }

        /**
         * These three helpers throw when no row exists for the requested key.
         */
        fun getInvoiceEntityForBuyerSection(name: String): CustomizeInvoiceFieldsEntity {
            return invoiceFieldMap[this.buyerSection + "#" + name]!!
        }

        fun getInvoiceDisplayNameForBuyerSection(name: String): String? {
            return invoiceFieldMap[this.buyerSection + "#" + name]!!.display_name
        }

        fun getInvoiceEntity(name: String): CustomizeInvoiceFieldsEntity {
            return invoiceFieldMap[name]!!
        }

        /**
         * Joins the buyer's city, state and country with commas, skipping hidden or empty parts.
         * For example, a shown city "Pune", an empty state and a shown country "India" give
         * "Pune,India". When nothing is shown it returns an empty string, and clientHeader then
         * omits the line.
         */
        val clienCityStateCountry: String
            get() {
                var clienCityStateCountry = ""
                Log.d(TAG, "countrystate data: " + cd.cCity)
                Log.d(TAG, "countrystate data: " + cd.cState)
                Log.d(TAG, "countrystate data: " + cd.cCountry)
                if (isBuyerSectionDefault(citys) && !TextUtils.isEmpty(cd.cCity)) {
                    clienCityStateCountry = clienCityStateCountry + cd.cCity
                }
                if (isBuyerSectionDefault(states) && !TextUtils.isEmpty(cd.cState)) {
                    if (TextUtils.isEmpty(clienCityStateCountry)) {
                        clienCityStateCountry = clienCityStateCountry + cd.cState
                    } else {
                        clienCityStateCountry = clienCityStateCountry + "," + cd.cState
                    }
                }
                if (isBuyerSectionDefault(countrys) && !TextUtils.isEmpty(cd.cCountry)) {
                    if (TextUtils.isEmpty(clienCityStateCountry)) {
                        clienCityStateCountry = clienCityStateCountry + cd.cCountry
                    } else {
                        clienCityStateCountry = clienCityStateCountry + "," + cd.cCountry
                    }
                }
                Log.d(TAG, "countrystate data: $clienCityStateCountry")
                if (!TextUtils.isEmpty(clienCityStateCountry)) {
                }
                return clienCityStateCountry
            }

        /**
         * Seller counterpart of clienCityStateCountry. It reads the non-buyer City, State and
         * Country rows, which must all exist, and shows a part only when its is_default is exactly
         * 1, unlike the seller-header fields, where null also counts as shown.
         */
        val companyCityStateCountry: String
            get() {
                var companyCityStateCountry = ""
                Log.d(TAG, "countrystate data: " + cd.comCity)
                Log.d(TAG, "countrystate data: " + cd.compState)
                Log.d(TAG, "countrystate data: " + cd.compCountry)
                val cityNameConstCompany = invoiceFieldMap[citys]
                if ((cityNameConstCompany!!.is_default != null) && cityNameConstCompany.is_default == 1) {
                    if (!TextUtils.isEmpty(cd.comCity)) {
                        companyCityStateCountry = companyCityStateCountry + cd.comCity
                    }
                }
                val stateNameConstCompany = invoiceFieldMap[states]
                if ((stateNameConstCompany!!.is_default != null)
                    && stateNameConstCompany.is_default == 1
                ) {
                    if (!TextUtils.isEmpty(cd.compState)) {
                        if (TextUtils.isEmpty(companyCityStateCountry)) {
                            companyCityStateCountry = companyCityStateCountry + cd.compState
                        } else {
                            companyCityStateCountry = companyCityStateCountry + "," + cd.compState
                        }
                    }
                }
                val countryNameConstCompany = invoiceFieldMap[countrys]
                if ((countryNameConstCompany!!.is_default != null)
                    && countryNameConstCompany.is_default == 1
                ) {
                    if (!TextUtils.isEmpty(cd.compCountry)) {
                        if (TextUtils.isEmpty(companyCityStateCountry)) {
                            companyCityStateCountry = companyCityStateCountry + cd.compCountry
                        } else {
                            companyCityStateCountry = companyCityStateCountry + "," + cd.compCountry
                        }
                    }
                }
                Log.d(TAG, "countrystate data: $companyCityStateCountry")
                if (!TextUtils.isEmpty(companyCityStateCountry)) {
                }
                return companyCityStateCountry
            }
    }
}
