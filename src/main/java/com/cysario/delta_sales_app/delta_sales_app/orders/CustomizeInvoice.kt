/*
 * Builds an A4 invoice PDF for one order with iText, showing or hiding each section and column
 * according to a list of invoice-field configuration entities. The constructor parses the order's
 * product JSON and the company settings JSON, indexes the field entities by name, looks up the
 * ordering client and the superior client, and splits the order's schemes into amount discounts
 * and free products. generatePdf then adds the header, the seller/buyer/invoice-info sub-header,
 * the product table, the scheme and totals section, the applied schemes and the optional note,
 * status, delivery, additional-settings and footer blocks, always in that fixed order. The
 * builders share the field map, the settings map, the parsed product list and the scheme totals,
 * all of which are filled in before any table is built. Field lookups use !!, so every field name
 * a builder reads must be present in the supplied list, or a NullPointerException is thrown.
 */
package com.cysario.delta_sales_app.delta_sales_app.orders

import android.content.Context
import android.graphics.BitmapFactory
import android.text.Html
import android.text.TextUtils
import android.util.Log
import com.cysario.delta_sales_app.model.roomdb.entity.CustomizeInvoiceFieldsEntity
import com.cysario.delta_sales_app.mvvm.models.OrderNew
import com.cysario.delta_sales_app.mvvm.models.TaxAmount
import com.cysario.delta_sales_app.orm.Client
import com.cysario.delta_sales_app.orm.OrderProduct
import com.cysario.delta_sales_app.orm.OrderScheme
import com.cysario.delta_sales_app.orm.Product
import com.cysario.delta_sales_app.orm.ProductScheme
import com.cysario.delta_sales_app.utility.CLog
import com.cysario.delta_sales_app.utility.FileUtil
import com.cysario.delta_sales_app.utility.GeneralUtil
import com.cysario.delta_sales_app.utility.MFunction
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.itextpdf.text.BaseColor
import com.itextpdf.text.Chunk
import com.itextpdf.text.Document
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.FontFactory
import com.itextpdf.text.Image
import com.itextpdf.text.PageSize
import com.itextpdf.text.Paragraph
import com.itextpdf.text.Phrase
import com.itextpdf.text.pdf.BaseFont
import com.itextpdf.text.pdf.PdfName
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import com.orm.query.Condition
import com.orm.query.Select
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.nio.charset.StandardCharsets

/**
 * Takes the order to print, its field configuration, the output file and a Context; the Context is
 * used for preferences, the logo file location, date formatting and the shared order utility.
 */
class CustomizeInvoice(
    private val order: OrderNew,
    invoiceFieldList: List<CustomizeInvoiceFieldsEntity>,
    private val pdfFile: File, private val context: Context
) {
    val TAG = "CustomizeInvoice"
    /**
     * FreeSans font path used by the symbol chunk and currency-symbol font helpers.
     */
    private val FONT_PATH = "assets/fonts/FreeSans.ttf"

    /**
     * Page margin in points, used on the left, right and top of the page.
     */
    private val margin = 5f
    /**
     * Usable line width: A4 is 595 points wide in iText, so 595 - 5 * 2 = 585 points. Full-width
     * rules and note tables use this width, and the footer uses 90% of it.
     */
    val width: Float = (PageSize.A4.width - margin * 2)

    /**
     * Shared Font instance. getHeader sets its size to 100 before assigning it to the title
     * phrase, and because the instance is a field, that size stays on it afterwards.
     */
    private val boldFont = FontFactory.getFont("assets/fonts/Roboto-Bold.ttf")
    private val boldFontPath = "assets/fonts/Roboto-Bold.ttf"
    /**
     * Noto Naskh Arabic bold, used for labels that may hold Arabic text; it is always loaded with
     * IDENTITY_H and embedding so non-Latin glyphs are written into the PDF.
     */
    private val boldFontPathArabic = "assets/fonts/NotoNaskhArabic-Bold.ttf"

    /**
     * Point sizes: the title is 14; body text is 6, and the "middle" and bold sub-header helpers
     * add 2 to get 8.
     */
    private val mainHeaderFontSize = 14f
    private val normalBoldSize = 6f
    private val normalFontSize = 6f

    /**
     * Keyed by field name. Buyer-section entries use the key "Buyer Section#<name>", so a buyer
     * and a seller field with the same name do not collide. A later entity with the same key
     * replaces the earlier one.
     */
    private val invoiceFieldMap = LinkedHashMap<String, CustomizeInvoiceFieldsEntity>()
    /**
     * Inner class, so its lookup helpers read this instance's invoiceFieldMap directly.
     */
    private val nameConst = NameConst()
    /**
     * Parsed once in init from the order's orderproducts JSON. Row i of the product table is
     * element i of this list.
     */
    private val orderProductList: List<OrderProduct>

    /**
     * Sum of the discount amounts of amount-type schemes; it is shown as "Scheme Amount Off" only
     * when it is greater than zero.
     */
    private var schemeAmtOff = 0.0
    /**
     * Schemes that are not amount-type, listed as free products with their quantities.
     */
    private var schemePrdList = mutableListOf<OrderScheme>()
    /**
     * Names of each scheme whose ProductScheme record is found, in the order returned by
     * OrderScheme.getByOrderId.
     */
    private val appliedSchemeNames = mutableListOf<String>()

    /**
     * Light grey fill for alternating product and scheme rows; the alpha of 255 makes it opaque.
     */
    private val backgroundColor = BaseColor(246, 246, 246, 255)

    private val commonOrderUtil = CommonOrderUtil(context)

    /**
     * True when the company setting "order_with_amt" is reported as not allowed. Rate, discount,
     * applied-rate, tax and amount columns and the whole totals block appear only when this is
     * true.
     */
    private val isOrderWithAmount: Boolean
    /**
     * Company settings parsed from the "company_settings" preference; seller details, the currency
     * symbol and the title come from here.
     */
    private val settingMap: Map<String, String>
    /**
     * Both flags are set in init from the order. The per-row discount column and the per-row tax
     * column each also require isOrderWithAmount.
     */
    private var isProdductLevelDisocunt = true
    private var isProductLevelTax = true
    private val defaultFont =
        FontFactory.getFont("assets/fonts/Roboto-Regular.ttf", BaseFont.IDENTITY_H, true)
    /**
     * Prefixed with a space to every money value; it stays empty when the setting is missing.
     */
    private var currencySymbol: String = ""
    /**
     * Client named in order.order_to. When it is found, it replaces the company settings in the
     * seller block and the logo is left out.
     */
    private var superiorClient: Client? = null
    /**
     * Client record for order.client_id. When it is null, the buyer block shows only the order's
     * company name.
     */
    var client: Client? = null

    init {
        // Negated, so a setting that is allowed hides the amount columns.
        isOrderWithAmount = !MFunction.checkIfCompanySettingAllowed("order_with_amt")
        // Must be assigned before any CommonOrderUtil call, because the tax text, totals and tax
        // aggregation helpers all run against this order.
        commonOrderUtil.orderNew = order
        // Only the exact string "1" enables product-level discount or tax; null, empty or any
        // other value disables it.
        isProdductLevelDisocunt = TextUtils.equals(order.product_level_discount_flag, "1")
        isProductLevelTax = TextUtils.equals(order.product_level_tax_flag, "1")
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the generic List<OrderProduct> type at runtime so
        // Gson builds OrderProduct objects rather than maps.
        orderProductList = gson.fromJson<List<OrderProduct>>(
            order.orderproducts,
            object : TypeToken<List<OrderProduct>>() {

            }.type
        )
        // Buyer-section fields are stored under "Buyer Section#" + name; all other sections are
        // stored by name alone. The name !! throws when a non-buyer entity has no name.
        invoiceFieldList.forEach {
            if (TextUtils.equals(it.section, nameConst.buyerSection))
                invoiceFieldMap[nameConst.buyerSection + "#" + it.name] = it
            else
                invoiceFieldMap[it.name!!] = it
        }

        // The same TypeToken pattern yields a Map<String, String>, so every setting is read back
        // as a string.
        settingMap = gson.fromJson(
            MFunction.getMyPrefVal("company_settings", context),
            object : TypeToken<Map<String, String>>() {

            }.type
        )
        currencySymbol =
            settingMap["currency_symbol"] ?: ""
        Log.d(
            TAG, "setting map is \n" + settingMap + " \n" + currencySymbol
        )
        // The lookup may return null, for example when no active client has this ID; the buyer
        // block handles that case.
        client = Client.findActiveByClientID(order.client_id)
        // Both calls must finish before generatePdf, because the header, seller block and totals
        // read the scheme data and superiorClient.
        setUpSchemeData()
        setSuperiorClientOfOrder()
    }

    private fun setUpSchemeData() {
        val orderSchemList = OrderScheme.getByOrderId(order.order_id.toString())
        orderSchemList.forEach { orderScheme ->
            val schemePrd = ProductScheme.findByID(orderScheme.scheme_id)
            if (schemePrd != null)
                appliedSchemeNames.add(schemePrd.name)
            if (orderScheme.discount_amount != "" && !orderScheme.is_amount.equals(
                    "0",
                    true
                ) && orderScheme.is_amount.isNotEmpty()
            )
                schemeAmtOff += orderScheme.discount_amount.toDouble()
            else
                schemePrdList.add(orderScheme)
        }
        Log.d(TAG, "@setUpSchemeData schemeAmtOff=" + schemeAmtOff + " \n" + schemePrdList)
    }

    /**
     * Writes the invoice to pdfFile. The document.add calls below set the vertical order of
     * sections on the page, and the finally block closes the file stream even when building a
     * section throws.
     */
    fun generatePdf() {
        val stream: OutputStream = FileOutputStream(pdfFile)
        try {
        val document = Document(PageSize.A4)
        // The writer must be attached before open; it is also needed later to draw the footer at
        // an absolute position.
        val pdfWriter = PdfWriter.getInstance(document, stream)

        document.open()
        // In iText, margins changed after open take effect from the next page, so the first page
        // keeps the margins it was opened with.
        document.setMargins(margin, margin, margin, 2f)
        document.add(getHeader())
        document.add(getCompleteLine(1f))
        document.add(getSubHeader())
        document.add(getCompleteLine(2f))
        document.add(getVerticalMargin(2f))
        document.add(getProductTable())
        document.add(getVerticalMargin(2f))
        document.add(getSchemeAndCalculationSection()) // scheme table + calulation info section
        document.add(getAppliedSchemTable())

        // Each optional block is added only when its field entity has is_default == 1; a missing
        // entity throws from the !!.
        if (invoiceFieldMap[nameConst.orderNote]!!.is_default == 1)
            document.add(getOrderNoteSection())
        if (invoiceFieldMap[nameConst.orderStatus]!!.is_default == 1)
            document.add(getOrderStatus())
        // Delivery details also require the "dispatch" setting to be not allowed and the
        // "order_approval" setting to be allowed.
        if (invoiceFieldMap[nameConst.deliveryDetails]!!.is_default == 1 &&
            !MFunction.checkIfCompanySettingAllowed("dispatch")
            && MFunction.checkIfCompanySettingAllowed("order_approval")
        )
            document.add(getOrderDeliveryStatus())
        if (invoiceFieldMap[nameConst.additionalSettings]!!.is_default == 1)
            document.add(getAddtionalSetttingTable())
        // The footer is drawn directly on the writer's content at fixed coordinates, not added to
        // the flow, so it appears only on the page that is current when this call runs.
        if (nameConst.isDefault(nameConst.footerContent)) addFooted(pdfWriter)
        document.close()
        } finally {
            stream.close()
        }
    }

    /**
     * Two-column table in a 2:1 ratio: the title on the left and the logo on the right. Every
     * branch adds exactly one cell per column, including the empty fallbacks and the exception
     * path, so the single row is always complete.
     */
    private fun getHeader(): PdfPTable {
        val columnWidth = floatArrayOf(2f, 1f)
        val headerTable = PdfPTable(columnWidth)
        headerTable.totalWidth = PageSize.A4.width
        headerTable.widthPercentage = 100f
        //Column title

        if (invoiceFieldMap[nameConst.title]!!.is_default == 1) {
            // The title chunk carries its own 14pt Noto Naskh bold font with IDENTITY_H embedding,
            // so it keeps that font even though the phrase's font is changed next.
            val mainHeaderTitle = Chunk(
                invoiceFieldMap[nameConst.title]!!.display_name,
                FontFactory.getFont(
                    boldFontPathArabic,
                    BaseFont.IDENTITY_H,
                    true,
                    mainHeaderFontSize
                )
            )
            val phase = Phrase(mainHeaderTitle)
            // Changes the shared boldFont field itself, not a copy.
            boldFont.size = 100f
            phase.font = boldFont
            val c1 = PdfPCell(phase)
            c1.border = 0
            c1.runDirection = PdfWriter.RUN_DIRECTION_LTR
            headerTable.addCell(c1)
        } else
            headerTable.addCell(getNoBoarderCell())
        //        image part
        try {
            // The logo is shown only when its field is enabled and there is no superior client;
            // with a superior client the seller block shows another party, so the company logo is
            // left out.
            if (invoiceFieldMap[nameConst.logo]!!.is_default == 1 && superiorClient == null) {
                val imgPath = MFunction.getCompanySetting(
                    "invoice_logo_path",
                    context
                )
                val fileUtil = FileUtil(context)
                // The "invoice_logo_path" setting is resolved relative to FileUtil's documentDir;
                // a missing file yields an empty cell.
                val imgFile = File(fileUtil.documentDir, imgPath)
                Log.d(TAG, "img file exists " + imgFile.exists())
                if (imgFile.exists()) {
                    val tbl = floatArrayOf(1f)
                    val imgTable = PdfPTable(tbl)
                    imgTable.totalWidth = 100f
                    imgTable.widthPercentage = 30f
                    imgTable.horizontalAlignment = Element.ALIGN_RIGHT
                    val imgCell = PdfPCell()
                    imgCell.horizontalAlignment = Element.ALIGN_RIGHT
                    imgCell.border = 0
                    // The file is decoded into a Bitmap and converted to bytes through FileUtil
                    // before iText builds the Image, which is then scaled to 50% and
                    // right-aligned.
                    val bmOptions = BitmapFactory.Options()
                    bmOptions.inMutable = true
                    val logoBm = BitmapFactory.decodeFile(
                        imgFile.absolutePath, bmOptions
                    )
                    val img = Image.getInstance(fileUtil.bitMapToBytes(logoBm))
                    img.alignment = Image.RIGHT
                    img.scalePercent(50f)
                    imgCell.addElement(img)
                    headerTable.addCell(imgCell)
                } else headerTable.addCell(getNoBoarderCell())
            } else headerTable.addCell(getNoBoarderCell())
        } catch (e: Exception) {
            headerTable.addCell(getNoBoarderCell())
            CLog.logException(TAG, e)
        }
        return headerTable
    }

    /**
     * Three-column sub-header with widths 1.5:1:1, about 43%, 29% and 29% of the page: the seller
     * block, the buyer block and the invoice number, date, due date and creator.
     */
    private fun getSubHeader(): PdfPTable {
        val columeWidth = floatArrayOf(1.5f, 1f, 1f)
        val subHeaderTable = PdfPTable(columeWidth)
        subHeaderTable.widthPercentage = 100f
        subHeaderTable.spacingAfter = 0f
        subHeaderTable.spacingBefore = 0f
        subHeaderTable.setPaddingTop(0f)

        val c1 = getNoBoarderCell()
        c1.addElement(getSubHeaderC1())
        subHeaderTable.addCell(c1)

        val c2 = getNoBoarderCell()
        c2.addElement(getSubHeaderC2())
        subHeaderTable.addCell(c2)

        val c3 = getNoBoarderCell()
        c3.setPadding(0f)
        c3.addElement(getSubHeaderC3())
        subHeaderTable.addCell(c3)

        return subHeaderTable
    }

    /**
     * Seller block. When a superior client exists, the whole block comes from that client instead.
     * Otherwise each line comes from the company settings and is added only when its field is
     * enabled and the setting is non-empty.
     */
    private fun getSubHeaderC1(): PdfPTable {
        if (superiorClient != null) return getSubHeaderC1ForMultilevelParty(superiorClient!!)
        val tbl = floatArrayOf(1f)
        val c1Table = PdfPTable(tbl)
        c1Table.widthPercentage = 100f
        getNoBoarderCellrtl()
        val c1 = getNoBoarderCell()
        // The "Billed From" heading uses the entity's display_name, so the label text is
        // configurable.
        if (nameConst.isDefault(nameConst.billedFrom))
            c1.addElement(
                Phrase(
                    nameConst.getInvoiceEntity(nameConst.billedFrom).display_name,
                    getSubHeaderFontlabelBold()
                )
            )
        if (invoiceFieldMap[nameConst.companyName]!!.is_default == 1) {
            var branchName: String? = null
            if (MFunction.checkIfCompanySettingAllowInventory()) {
                val wrhouse = commonOrderUtil.getSelectedWarehous(order.warehouse_id)
                if (wrhouse != null) branchName = wrhouse.name
            }
            // The company name line is the "title" company setting.
            c1.addElement(Phrase(Chunk(settingMap["title"], getSubHeaderFontlabelBold())))
        }

        if (invoiceFieldMap[nameConst.address1]!!.is_default == 1)
            if (!TextUtils.isEmpty(settingMap["address_1"]))
                c1.addElement(
                    Phrase(
                        settingMap["address_1"],
                        getMiddleFontWithArabic()
                    )
                )

        if (invoiceFieldMap[nameConst.address2]!!.is_default == 1)
            if (!TextUtils.isEmpty(settingMap["address_2"]))
                c1.addElement(
                    Phrase(
                        settingMap["address_2"],
                        getMiddleFontWithArabic()
                    )
                )

        // Each of city, state and country becomes empty when its field is disabled or its setting
        // is missing; GeneralUtil then joins the three parts.
        val Addcity =
            if (invoiceFieldMap[nameConst.city]!!.is_default == 1) settingMap["city_name"] ?: "" else ""
        val Addstate =
            if (invoiceFieldMap[nameConst.states]!!.is_default == 1) settingMap["state_name"] ?: "" else ""
        val Addcountry =
            if (invoiceFieldMap[nameConst.countrys]!!.is_default == 1) settingMap["country_name"] ?: "" else ""
        val clientAddress =
            GeneralUtil.getCityStateCountryInAddressFormat(Addcity, Addstate, Addcountry)
        CLog.d(TAG, "@getSubHeaderC1 address is " + clientAddress)
        // Unlike the other lines, the joined address line is added even when it is empty.
        c1.addElement(Phrase(clientAddress, getMiddleFontWithArabic()))

        if (invoiceFieldMap[nameConst.pinCode]!!.is_default == 1)
            if (!TextUtils.isEmpty(settingMap["zip"]))
                c1.addElement(
                    Phrase(
                        settingMap["zip"],
                        getMiddleFontWithArabic()
                    )
                )

        if (invoiceFieldMap[nameConst.phone]!!.is_default == 1)
            if (!TextUtils.isEmpty(settingMap["mobile"]))
                c1.addElement(
                    Phrase(
                        settingMap["mobile"],
                        getMiddleFontWithArabic()
                    )
                )

        if (invoiceFieldMap[nameConst.email]!!.is_default == 1) {
            if (!TextUtils.isEmpty(settingMap["email"]))
                c1.addElement(
                    Phrase(
                        settingMap["email"],
                        getMiddleFontWithArabic()
                    )
                )
        }


        if (invoiceFieldMap[nameConst.panVat]!!.is_default == 1) {
            if (!TextUtils.isEmpty(settingMap["pan"]))
                c1.addElement(
                    Phrase(
                        settingMap["pan"],
                        getMiddleFontWithArabic()
                    )
                )
        }
        c1Table.addCell(c1)
        return c1Table
    }

    /**
     * Reads the "email" company setting; the !! throws when the key is absent.
     */
    fun getEmail(): String {
        val email: String
        email = settingMap["email"]!!
        return email
    }

    /**
     * Seller block for an order placed to a superior client. It follows the same field toggles as
     * getSubHeaderC1, but the values come from that client record. The two address lines use the
     * Roboto middle font, while the other lines use the Noto Naskh Arabic middle font.
     */
    private fun getSubHeaderC1ForMultilevelParty(superiorClient: Client): PdfPTable {
        val tbl = floatArrayOf(1f)
        val c1Table = PdfPTable(tbl)
        c1Table.widthPercentage = 100f
        val c1 = getNoBoarderCell()
        if (nameConst.isDefault(nameConst.billedFrom))
            c1.addElement(
                Phrase(
                    nameConst.getInvoiceEntity(nameConst.billedFrom).display_name,
                    getSubHeaderFontlabelBold()
                )
            )
        if (invoiceFieldMap[nameConst.companyName]!!.is_default == 1) {
            c1.addElement(
                Phrase(
                    Chunk(
                        superiorClient.company_name.toString(),
                        getSubHeaderFontlabelBold()
                    )
                )
            )
        }

        if (invoiceFieldMap[nameConst.address1]!!.is_default == 1)
            if (!TextUtils.isEmpty(superiorClient.address_1))
                c1.addElement(
                    Phrase(
                        superiorClient.address_1,
                        getMiddleFont()
                    )
                )

        if (invoiceFieldMap[nameConst.address2]!!.is_default == 1)
            if (!TextUtils.isEmpty(superiorClient.address_2))
                c1.addElement(
                    Phrase(
                        superiorClient.address_2,
                        getMiddleFont()
                    )
                )

        // City, state and country become empty when disabled or null before GeneralUtil joins
        // them; the joined line is always added.
        val Addcity =
            if (invoiceFieldMap[nameConst.city]!!.is_default == 1) superiorClient.city_name ?: "" else ""
        val Addstate =
            if (invoiceFieldMap[nameConst.states]!!.is_default == 1) superiorClient.state_name ?: "" else ""
        val Addcountry =
            if (invoiceFieldMap[nameConst.countrys]!!.is_default == 1) superiorClient.country_name ?: "" else ""
        val clientAddress =
            GeneralUtil.getCityStateCountryInAddressFormat(Addcity, Addstate, Addcountry)
        CLog.d(TAG, "@getSubHeaderC1 address is " + clientAddress)
        c1.addElement(Phrase(clientAddress, getMiddleFontWithArabic()))


        if (invoiceFieldMap[nameConst.pinCode]!!.is_default == 1)
            if (!TextUtils.isEmpty(superiorClient.pin))
                c1.addElement(
                    Phrase(
                        superiorClient.pin,
                        getMiddleFontWithArabic()
                    )
                )

        if (invoiceFieldMap[nameConst.phone]!!.is_default == 1)
            if (!TextUtils.isEmpty(superiorClient.mobile))
                c1.addElement(
                    Phrase(
                        superiorClient.mobile,
                        getMiddleFontWithArabic()
                    )
                )

        if (invoiceFieldMap[nameConst.email]!!.is_default == 1)
            if (!TextUtils.isEmpty(superiorClient.email))
                c1.addElement(
                    Phrase(
                        superiorClient.email,
                        getMiddleFontWithArabic()
                    )
                )
        if (invoiceFieldMap[nameConst.panVat]!!.is_default == 1)
            if (!TextUtils.isEmpty(superiorClient.pan))
                c1.addElement(
                    Phrase(
                        superiorClient.pan,
                        getMiddleFontWithArabic()
                    )
                )
        c1Table.addCell(c1)
        return c1Table
    }

    /**
     * Buyer block. Its toggles are read with isBuyerSectionDefault, that is, from the "Buyer
     * Section#" keys, so they are set apart from the seller fields of the same name. The heading
     * appears only when it is enabled and its display name is non-empty.
     */
    private fun getSubHeaderC2(): PdfPTable {
        val tbl = floatArrayOf(1f)
        val c2Table = PdfPTable(tbl)
        c2Table.widthPercentage = 100f

        val c2 = getNoBoarderCellrtl()
        if (nameConst.isBuyerSectionDefault(nameConst.billedTo) && !TextUtils.isEmpty(
                nameConst.getInvoiceEntityForBuyerSection(nameConst.billedTo).display_name
            )
        ) c2.addElement(
            Phrase(
                nameConst.getInvoiceEntityForBuyerSection(nameConst.billedTo).display_name,
                getSubHeaderFontlabelBold()
            )
        )

        // With no client record, the order's stored company name is printed alone; if that field
        // is null, the string template renders the text "null".
        if (nameConst.isBuyerSectionDefault(nameConst.companyName)) {
            if (client == null) {
                val name = "${order.client_company_name}"
                c2.addElement(Phrase(name, getBoldSubHeaderFont()))
            } else {
                // The contact person is put in brackets after the company name only when that
                // buyer field is enabled, so the result has the form "<company> ( <name> )".
                val contactPerson: String =
                    if (nameConst.isBuyerSectionDefault(nameConst.contactPerson))
                        "( " + client!!.name + " )"
                    else ""
                //Without a client name only the company name is shown
                val candidate = if (TextUtils.isEmpty(client!!.name))
                    // An empty client name falls back to the company name alone. With a name
                    // present but the contact field disabled, the company name is followed by a
                    // single space.
                    order.client_company_name
                else order.client_company_name + " " + contactPerson

                c2.addElement(Phrase(candidate, getSubHeaderFontlabelBold()))
            }
        }
        // Prints the contact person on its own line only when the company-name line is disabled,
        // so the name is not shown twice.
        if (nameConst.isBuyerSectionDefault(nameConst.contactPerson) &&
            !nameConst.isBuyerSectionDefault(nameConst.companyName)
        ) {
            if (client != null) {
                // With no superior client, the name is padded with spaces, so the emptiness check
                // below never skips it. Otherwise the name's toString() is used as it is.
                val contactPerson = if (superiorClient == null) " " + client!!.name + " "
                else client!!.name.toString()

                if (!TextUtils.isEmpty(contactPerson))
                    c2.addElement(
                        Phrase(
                            " $contactPerson",
                            getSubHeaderFontlabelBold()
                        )
                    )
            }
        }

        // Address, phone, email and PAN lines need a client record; without one, the buyer block
        // shows only the heading and the name.
        if (client != null) {
            if (nameConst.isBuyerSectionDefault(nameConst.address1)) if (!TextUtils.isEmpty(client!!.address_1)) c2.addElement(
                Phrase(
                    client!!.address_1,
                    getMiddleFont()
                )
            )

            if (nameConst.isBuyerSectionDefault(nameConst.address2)) if (!TextUtils.isEmpty(client!!.address_2)) c2.addElement(
                Phrase(
                    client!!.address_2,
                    getMiddleFont()
                )
            )
            val city =
                if (nameConst.isBuyerSectionDefault(nameConst.city)) {
                    Log.d(TAG, "countrystate: ")
                    client!!.city_name
                } else ""
            val state =
                if (nameConst.isBuyerSectionDefault(nameConst.states)) client!!.state_name
                else ""
            val country =
                if (nameConst.isBuyerSectionDefault(nameConst.countrys)) client!!.country_name
                else ""
            val clientAddress =
                GeneralUtil.getCityStateCountryInAddressFormat(city, state, country)
            Log.d(
                TAG,
                "countrystate: $clientAddress city:$city state:$state country: $country"
            )
            // Here the joined city/state/country line is skipped when it is empty, unlike in the
            // seller block.
            if (!TextUtils.isEmpty(clientAddress)) c2.addElement(
                Phrase(
                    clientAddress,
                    getMiddleFontWithArabic()
                )
            )

            if (nameConst.isBuyerSectionDefault(nameConst.pinCode)) if (!TextUtils.isEmpty(client!!.pin)) c2.addElement(
                Phrase(
                    client!!.pin,
                    getMiddleFontWithArabic()
                )
            )

            if (nameConst.isBuyerSectionDefault(nameConst.phone)) if (!TextUtils.isEmpty(client!!.mobile)) c2.addElement(
                Phrase(
                    client!!.mobile,
                    getMiddleFontWithArabic()
                )
            )

            if (nameConst.isBuyerSectionDefault(nameConst.email)) if (!TextUtils.isEmpty(client!!.email)) c2.addElement(
                Phrase(
                    client!!.email,
                    getMiddleFont()
                )
            )

            if (nameConst.isBuyerSectionDefault(nameConst.panVat))
                // PAN is shown whenever it is non-null, even if it is an empty string.
                if (client!!.pan != null) c2.addElement(
                    Phrase(
                        client!!.pan,
                        getMiddleFontWithArabic()
                    )
                )
        }

        c2Table.addCell(c2)
        return c2Table
    }

    /**
     * Invoice-info column: one label:value row each for invoice number, invoice date, due date and
     * creator, each only when its field is enabled. The labels come from the entities' display
     * names.
     */
    private fun getSubHeaderC3(): PdfPTable {
        val tbl = floatArrayOf(1f)
        val c3Table = PdfPTable(tbl)
        c3Table.spacingAfter = 0f
        c3Table.spacingBefore = 0f
        c3Table.setPaddingTop(0f)
        //Order no
        if (invoiceFieldMap[nameConst.invoiceNo]!!.is_default == 1)
            c3Table.addCell(
                getBoldValueAndNormalValuelCellWithArabic(
                    invoiceFieldMap[nameConst.invoiceNo]!!.display_name,
                    "${order.order_no}"
                )
            )

        //Date
        val orderDate = order.order_date
        // The order date is formatted through the app's date setting and reused as the due-date
        // fallback.
        val date =
            GeneralUtil.getDateStrAccordingToSetting(orderDate, context)

        if (invoiceFieldMap[nameConst.invoiceDate]!!.is_default == 1)
            c3Table.addCell(
                getBoldValueAndNormalValuelCellWithArabic(
                    invoiceFieldMap[nameConst.invoiceDate]!!.display_name,
                    date
                )
            )

        val dueDateStr = order.due_date
        //Due Date
        if (invoiceFieldMap[nameConst.dueDate]!!.is_default == 1) {
            // When the formatted due date is empty, the invoice date is shown in its place; for
            // example, an order with no due date shows its order date under "Due Date".
            val formatdueDate =
                GeneralUtil.getDateStrAccordingToSetting(dueDateStr, context)

            c3Table.addCell(
                getBoldValueAndNormalValuelCellWithArabic(
                    invoiceFieldMap[nameConst.dueDate]!!.display_name,
                    if (!TextUtils.isEmpty(formatdueDate)) formatdueDate else date
                )
            )
        }

        // CreatedBy
        if (invoiceFieldMap[nameConst.createdBy]!!.is_default == 1)
            c3Table.addCell(
                getBoldValueAndNormalValuelCellWithArabic(
                    invoiceFieldMap[nameConst.createdBy]!!.display_name,
                    order.employee_name
                )
            )
        return c3Table
    }

    /**
     * Outer one-column table. The first cell is the header row; the second is a single cell
     * holding an inner table with one zero-padding cell per product, so the row tables sit flush
     * under the header.
     */
    private fun getProductTable(): PdfPTable {
        val widths = floatArrayOf(1f)
        val productTable = PdfPTable(widths)
        productTable.spacingAfter = 0f
        productTable.spacingBefore = 0f
        productTable.setPaddingTop(0f)
        productTable.widthPercentage = 100f

        //Header
        productTable.addCell(getProductTableHeader())

        // Product Rows
        val tblWidth = floatArrayOf(1f)
        val innerTable = PdfPTable(tblWidth)
        innerTable.spacingAfter = 0f
        innerTable.spacingBefore = 0f
        innerTable.setPaddingTop(0f)
        innerTable.widthPercentage = 100f

        // Each row is its own PdfPTable built with the same column widths as the header, so the
        // columns line up only if the row and header builders add cells under identical
        // conditions.
        for (i in orderProductList.indices) {
            val productCell = PdfPCell()
            productCell.setPadding(0f)
            productCell.addElement(getProductTableRow(i))
            innerTable.addCell(productCell)
        }
        val productCell = PdfPCell()
        productCell.setPadding(0f)
        productCell.addElement(innerTable)
        productTable.addCell(productCell)
        return productTable
    }

    /**
     * Header row. The column widths come from getProductTableColumeArray, and cells must be added
     * under the same conditions and in the same order as those widths, or the labels shift into
     * the wrong columns.
     */
    private fun getProductTableHeader(): PdfPTable {
        val headerCell = PdfPTable(getProductTableColumeArray())
        headerCell.widthPercentage = 100f
        //for sn
        if (invoiceFieldMap[nameConst.sn]!!.is_default == 1)
            headerCell.addCell(
                getNoBoarderPhasertl(
                    invoiceFieldMap[nameConst.sn]!!.display_name,
                    getSubHeaderFontlabelBold()
                )
            )
        // The product-details column is always present; when its display_name is null, the label
        // falls back to "Product Details".
        val productDetails = if (invoiceFieldMap[nameConst.productDetails]!!
                .display_name != null
        ) {
            invoiceFieldMap[nameConst.productDetails]!!
                .display_name
        } else {
            "Product Details"
        }

        headerCell.addCell(getNoBoarderPhasertl(productDetails, getSubHeaderFontlabelBold()))
        if (invoiceFieldMap[nameConst.productCode]!!.is_default == 1)
            headerCell.addCell(
                getNoBoarderPhasertl(
                    invoiceFieldMap[nameConst.productCode]!!.display_name,
                    getSubHeaderFontlabelBold()
                )
            )
        // Rate, applied rate and amount need isOrderWithAmount; discount and tax also need their
        // product-level flags.
        if (isOrderWithAmount) {
            if (invoiceFieldMap[nameConst.rate]!!.is_default == 1)
                headerCell.addCell(
                    getNoBoarderPhasertl(
                        invoiceFieldMap[nameConst.rate]!!.display_name,
                        getSubHeaderFontlabelBold()
                    )
                )
        }
        if (invoiceFieldMap[nameConst.qty]!!.is_default == 1)
            headerCell.addCell(
                getNoBoarderPhasertl(
                    invoiceFieldMap[nameConst.qty]!!.display_name,
                    getSubHeaderFontlabelBold()
                )
            )

        if (isOrderWithAmount && isProdductLevelDisocunt) {
            if (invoiceFieldMap[nameConst.discount]!!.is_default == 1)
                headerCell.addCell(
                    getNoBoarderPhasertl(
                        invoiceFieldMap[nameConst.discount]!!.display_name,
                        getSubHeaderFontlabelBold()
                    )
                )
        }

        if (isOrderWithAmount) {
            if (invoiceFieldMap[nameConst.appliedRate]!!.is_default == 1)
                headerCell.addCell(
                    getNoBoarderPhasertl(
                        invoiceFieldMap[nameConst.appliedRate]!!.display_name,
                        getSubHeaderFontlabelBold()
                    )
                )
        }
        // Tax and amount labels use the centred cell without run-direction setting, while the
        // earlier labels use the cell helper that sets left-to-right.
        if (isOrderWithAmount && isProductLevelTax) {
            if (invoiceFieldMap[nameConst.tax]!!.is_default == 1)
                headerCell.addCell(
                    getNoBoarderPhase(
                        invoiceFieldMap[nameConst.tax]!!.display_name,
                        getSubHeaderFontlabelBold()
                    )
                )
        }
        if (isOrderWithAmount) {
            if (invoiceFieldMap[nameConst.amount]!!.is_default == 1)
                headerCell.addCell(
                    getNoBoarderPhase(
                        invoiceFieldMap[nameConst.amount]!!.display_name,
                        getSubHeaderFontlabelBold()
                    )
                )
        }
        return headerCell
    }

    /**
     * Builds the row for orderProductList[pos] with the same conditional columns as the header.
     * oddProduct is true for even indices, so the 1st, 3rd, 5th and later printed rows are shaded;
     * pos 0 gives SN "1" with a grey fill.
     */
    private fun getProductTableRow(pos: Int): PdfPTable {
        val rowCell = PdfPTable(getProductTableColumeArray())
        rowCell.widthPercentage = 100f
        val orderPrd = orderProductList[pos]
        val oddProduct = pos % 2 == 0

        if (invoiceFieldMap[nameConst.sn]!!.is_default == 1)
            rowCell.addCell(getProductCell("${pos + 1}", oddProduct, false))
        rowCell.addCell(getCellForProductName(orderPrd, oddProduct))

        if (invoiceFieldMap[nameConst.productCode]!!.is_default == 1) {
            // Queries the Product table by productid once per row when the product-code column is
            // on; it shows the first match's product_code, or an empty string when there is no
            // match or the code is null.
            val product = Select.from(Product::class.java)
                .where(Condition.prop("productid").eq(orderPrd.product_id))
                .list()
            var productCode = ""
            if (product.isNotEmpty())
                productCode = product[0].product_code ?: ""
            rowCell.addCell(getProductCellWithNoto(productCode, oddProduct, false))

        }

        if (isOrderWithAmount) {
            // The rate reads "<symbol> <formatted mrp> per <unit>", for example "$ 120 per kg" for
            // mrp 120 with the unit symbol kg.
            if (invoiceFieldMap[nameConst.rate]!!.is_default == 1) rowCell.addCell(
                getProductCell(
                    currencySymbol + " " + GeneralUtil.textInInternationFormat(orderPrd.mrp) + " per " + "${orderPrd.unit_symbol}",
                    oddProduct,
                    false
                )
            )
        }
        if (invoiceFieldMap[nameConst.qty]!!.is_default == 1)
            rowCell.addCell(
                getProductCell(
                    GeneralUtil.textInInternationFormat(orderPrd.quantity) + " ${orderPrd.unit_symbol}",
                    oddProduct,
                    false
                )
            )

        if (isOrderWithAmount && isProdductLevelDisocunt) {
            if (invoiceFieldMap[nameConst.discount]!!.is_default == 1) {
                // A discount type of "Amt" is shown as money, or "<symbol> 0" when empty; any
                // other type is treated as a percentage, "0 %" when empty, else the value
                // formatted by getBeatifulStrFromDoubleStr followed by " %".
                val discount =
                    if (TextUtils.equals(
                            "Amt",
                            orderPrd.pdiscount_type
                        )
                    ) {
                        if (TextUtils.isEmpty(orderPrd.pdiscount)) {
                            currencySymbol + " 0"
                        } else {
                            currencySymbol + " " + GeneralUtil.textInInternationFormat(
                                orderPrd.pdiscount
                            )
                        }
                    } else {// %
                        if (TextUtils.isEmpty(orderPrd.pdiscount)) {
                            "0 %"
                        } else {
                            MFunction.getBeatifulStrFromDoubleStr(orderPrd.pdiscount) + " %"
                        }
                    }
                rowCell.addCell(getProductCell(discount, oddProduct, true))
            }
        }

        if (isOrderWithAmount) {
            if (invoiceFieldMap[nameConst.appliedRate]!!.is_default == 1)
                rowCell.addCell(
                    getProductCell(
                        currencySymbol + " " + GeneralUtil.textInInternationFormat(orderPrd.applied_rate) + " per " + "${orderPrd.unit_symbol}",
                        oddProduct,
                        true
                    )
                )
        }
        if (isOrderWithAmount && isProductLevelTax) {
            if (invoiceFieldMap[nameConst.tax]!!.is_default == 1) {
                val taxInformation = commonOrderUtil.getProductLevelTaxText(orderPrd)
                // An empty tax text still adds a one-space cell, so the row keeps as many cells as
                // there are widths.
                if (!TextUtils.isEmpty(taxInformation)) rowCell.addCell(
                    getProductCell(
                        GeneralUtil.textInInternationFormat(taxInformation!!),
                        oddProduct,
                        false
                    )
                )
                else rowCell.addCell(getProductCell(" ", oddProduct, false))
            }
        }
        if (isOrderWithAmount) {
            if (invoiceFieldMap[nameConst.amount]!!.is_default == 1)
                // The line total comes from CommonOrderUtil.calculateTotal for this product, not
                // from a field of the row.
                rowCell.addCell(
                    getProductCell(
                        currencySymbol + " " + GeneralUtil.textInInternationFormat(
                            commonOrderUtil.calculateTotal(orderPrd)
                        ), oddProduct, true
                    )
                )
        }
        return rowCell
    }

    /**
     * Product-name cell. It uses a right-to-left cell with bold Noto Naskh text, then adds
     * optional paragraphs below the name: the variant name, a profile line and the short
     * description. hashBack applies the same alternate-row shading as the other cells.
     */
    private fun getCellForProductName(
        orderPrd: OrderProduct,
        hashBack: Boolean
    ): PdfPCell {
        val cell = getLeftRightBoarderCellWithArabic()
        val paragraph = Phrase()
        // Products without variants are looked up by product ID, and others by variant ID; the
        // result supplies the brand and category names and may be null.
        val variant = if (TextUtils.isEmpty(orderPrd.product_variants))
            commonOrderUtil.findProductByProductId(orderPrd.product_id)
        else
            commonOrderUtil.findProductByVariantId(orderPrd.product_variant_id)
        paragraph.add(
            Chunk(
                orderPrd.name,
                FontFactory.getFont(boldFontPathArabic, BaseFont.IDENTITY_H, true, normalFontSize)
            )
        )

        val product = Paragraph(paragraph)
        // A leading of 6 matches the 6pt body size, keeping the name lines tight.
        product.setLeading(6f)
        product.setPaddingTop(5f)
        product.alignment = Element.ALIGN_RIGHT
        cell.addElement(product)

        if (hashBack) cell.backgroundColor = backgroundColor

        if (!TextUtils.isEmpty(orderPrd.product_variant_name)) {
            Log.d(TAG, "product varient " + orderPrd.product_variant_name);
            val productName = Paragraph(
                Phrase(
                    orderPrd.product_variant_name,
                    getNormalFontNoTo()
                )
            )
            productName.alignment = Element.ALIGN_RIGHT
            cell.addElement(productName)
        }
        // Builds the profile line as the variant colours followed by "(brand)" and "(category)"
        // when each is enabled and present; for example colours "Red", brand "B1" and category
        // "C1" give "Red(B1)(C1)".
        var profile = if (nameConst.isDefault(nameConst.attribute) &&
            !TextUtils.isEmpty(orderPrd.variant_colors)
        )
            orderPrd.variant_colors
        else ""

        if (nameConst.isDefault(nameConst.brand) && !TextUtils.isEmpty(variant?.brand_name))
            profile = "$profile(${variant?.brand_name})"
        if (nameConst.isDefault(nameConst.category) && !TextUtils.isEmpty(variant?.category_name))
            profile = "$profile(${variant?.category_name})"

        Log.d(TAG, "${variant?.brand_name}  ${variant?.category_name}")

        // The profile line is added only when at least one of its parts produced text.
        if (!TextUtils.isEmpty(profile)) {
            val productName = Paragraph(Phrase(profile, getNormalFontNoTo()))
            productName.alignment = Element.ALIGN_RIGHT
            cell.addElement(productName)
        }
        if (nameConst.isDefault(nameConst.desc) && !TextUtils.isEmpty(orderPrd.short_desc)) {
            Log.d(TAG, "product varient desc" + orderPrd.short_desc);
            val productName = Paragraph(
                Phrase(
                    orderPrd.short_desc,
                    getNormalFontNoTo()
                )
            )
            productName.alignment = Element.ALIGN_RIGHT
            cell.addElement(productName)
        }
        return cell
    }


    /**
     * Sets superiorClient only when order_to is non-empty; a failed lookup leaves it null, and the
     * invoice falls back to the company's own seller details and logo.
     */
    private fun setSuperiorClientOfOrder() {
        if (!TextUtils.isEmpty(order.order_to)) superiorClient = Client.findActiveByClientID(order.order_to)
    }

    /**
     * Three equal columns: free-scheme products, a blank spacer, and the totals. The totals cell
     * is always added, but it is filled only when isOrderWithAmount is true, which keeps the row
     * at three cells.
     */
    private fun getSchemeAndCalculationSection(): PdfPTable {
        val tbl = floatArrayOf(2f, 2f, 2f)
        val table = PdfPTable(tbl)
        table.widthPercentage = 100f
        val c1 = getNoBoarderCell()
        c1.addElement(getProductSchemeTable()) // scheme section
        table.addCell(c1)

        val c2 = getNoBoarderCell()
        c2.addElement(Phrase("  ")) // Blank
        table.addCell(c2)

        val c3 = getNoBoarderCell()
        c3.horizontalAlignment = Image.RIGHT
        if (isOrderWithAmount) c3.addElement(getCalculationSection())
        table.addCell(c3)
        return table
    }

    /**
     * Free-product scheme table in a 2:1 ratio of product name to quantity. With no free-product
     * schemes, only a blank placeholder cell is added.
     */
    private fun getProductSchemeTable(): PdfPTable {
        val widths = floatArrayOf(2f, 1f)
        val table = PdfPTable(widths)
        table.widthPercentage = 100f
        if (schemePrdList.isEmpty()) {
            val cellp = getNoBoarderCell()
            cellp.addElement(Phrase("  "))
            table.addCell(cellp)
        } else {
            addSchemeHeaderCell(table, "Free Scheme Products ", 1) // Product section
            addSchemeHeaderCell(table, "Qty", 1) // Qty section
            for (i in schemePrdList.indices) {
                val schemeProduct = schemePrdList[i]
                // The variant ID counts only when it is non-null, non-empty and not the text
                // "null" (case-insensitive); otherwise the product is found by product ID.
                val prd = if (schemeProduct.variant_id != null && "" != schemeProduct
                        .variant_id && !"".equals(schemeProduct.variant_id, ignoreCase = true)
                    && !"null".equals(schemeProduct.variant_id, ignoreCase = true)
                ) {
                    commonOrderUtil.findProductByVariantId(schemeProduct.variant_id)
                } else {
                    commonOrderUtil.findProductByProductId(schemeProduct.product_id)
                }

                // When neither lookup finds a product, the template prints "null" for the name and
                // the unit.
                val productTopay = getSchemeProductCell("${prd?.name}", 0)
                // Even-index rows get the grey fill, matching the product table's shading pattern.
                if (i % 2 == 0)
                    productTopay.backgroundColor = backgroundColor
                val quantityPhaser = getSchemeProductCell(
                    "${schemeProduct.free_item} ${prd?.unit_symbol}",
                    1
                )
                if (i % 2 == 0)
                    quantityPhaser.backgroundColor = backgroundColor

                // The scheme cells have no top or bottom borders, so the last row gets a 1pt
                // bottom border to close the table.
                if (i == schemePrdList.size - 1) {
                    productTopay.borderWidthBottom = 1f
                    quantityPhaser.borderWidthBottom = 1f
                }
                table.addCell(productTopay)
                table.addCell(quantityPhaser)
            }
        }
        return table
    }

    /**
     * The alignment argument is an iText Element alignment value: 1 is ALIGN_CENTER and 0 is
     * ALIGN_LEFT.
     */
    private fun addSchemeHeaderCell(table: PdfPTable, str: String, alignment: Int) {
        val cell = PdfPCell()
        val p = Paragraph(str)
        p.font = getBoldSubHeaderFont()
        p.alignment = alignment
        cell.addElement(p)
        table.addCell(cell)
    }

    /**
     * Totals block, one cell per row. The rows are: scheme amount off when it is above zero, sub
     * total, discount, total after discount, the tax rows, total tax (product-level tax only),
     * delivery charge when it is non-zero, grand total, and credits with balance due when
     * credit_amount is above zero.
     */
    private fun getCalculationSection(): PdfPTable {
        val widths = floatArrayOf(1f)
        val calTable = PdfPTable(widths)
        calTable.spacingAfter = 0f
        calTable.spacingBefore = 0f
        calTable.setPaddingTop(0f)
        calTable.widthPercentage = 100f
        //taxand discount
        val totalAmount = order.tot_amount.toDouble()
        val discount =
            MFunction.parseDouble(order.discount, 0.0)
        // With tot_amount 1000 and discount 10, a "%" discount_type gives 1000 - 10 / 100 * 1000 =
        // 900; any other type subtracts the value directly, giving 990.
        val discountedAmount =
            totalAmount - if (TextUtils.equals(
                    order.discount_type, "%"
                )
            ) discount / 100f * totalAmount else discount

        // Total tax is derived rather than summed: for a grand total of 1060, a discounted amount
        // of 900 and a delivery charge of 50, it is 1060 - 900 - 50 = 110.
        val totalTax = order.grand_total.toDouble() - discountedAmount -
                MFunction.parseDouble(order.delivery_charge, 0.0)

        // scheme discount given as an amount
        if (schemeAmtOff > 0) {
            calTable.addCell(
                getCalculationCell(
                    "Scheme Amount Off",
                    currencySymbol + " " + GeneralUtil.textInInternationFormat(
                        schemeAmtOff
                    )
                )
            )
        }
        CLog.d(
            TAG,
            "SUB TOTAL IS  " + currencySymbol + " " + GeneralUtil.textInInternationFormat(order.tot_amount)
        )

        calTable.addCell(
            getCalculationCell(
                if (invoiceFieldMap[nameConst.subTotal]!!.display_name != null) {
                    invoiceFieldMap[nameConst.subTotal]!!.display_name
                } else {
                    ""
                },
                currencySymbol + " " + GeneralUtil.textInInternationFormat(order.tot_amount)
            )
        )

        // Shows the discount value as stored, with the currency symbol, parsed with a default of
        // 0.0.
        val dis = MFunction.parseDouble(order.discount, 0.0)
        calTable.addCell(
            getCalculationCell(
                if (invoiceFieldMap[nameConst.discount]!!.display_name != null)
                    invoiceFieldMap[nameConst.discount]!!.display_name
                else
                    ""
                ,
                currencySymbol + " " + GeneralUtil.textInInternationFormat(dis)
            )
        )
        //total after discount
        calTable.addCell(
            getCalculationCell(
                if (invoiceFieldMap[nameConst.totals]!!.display_name != null) {
                    invoiceFieldMap[nameConst.totals]!!.display_name
                } else {
                    ""
                },
                currencySymbol + " " +
                        GeneralUtil.textInInternationFormat(
                            discountedAmount
                        )
            )
        )

        //Tax Amount
        setTax(calTable)
        // The "Total Tax" row appears only for product-level tax, after the individual tax rows
        // that setTax adds.
        if (order.product_level_tax_flag == "1") calTable.addCell(
            getCalculationCell(
                if (invoiceFieldMap[nameConst.totalTaxs]!!.display_name != null) {
                    invoiceFieldMap[nameConst.totalTaxs]!!.display_name
                } else {
                    ""
                },
                currencySymbol + " " +
                        GeneralUtil.textInInternationFormat(
                            totalTax
                        )
            )
        )

        if (MFunction.parseDouble(order.delivery_charge, 0.0) != 0.0)
            calTable.addCell(
                getCalculationTableValueBoldWithAra(
                    "Delivery charge",
                    currencySymbol + " " + GeneralUtil.textInInternationFormat(order.delivery_charge)
                )
            )

        // GRAND TOTAL
        Log.d(
            TAG,
            "grandTotal:" + invoiceFieldMap[nameConst.grandTotals]!!.display_name
        )
        // The grand total is printed from order.grand_total as stored, not recomputed from the
        // rows above it.
        calTable.addCell(
            getCalculationTableValueBoldWithAra(
                if (invoiceFieldMap[nameConst.grandTotals]!!.display_name != null) invoiceFieldMap[nameConst.grandTotals]!!.display_name else "",
                currencySymbol + " " + GeneralUtil.textInInternationFormat(
                    order.grand_total
                )
            )
        )

        // When credit has been applied, the applied credit and the order's due_amount follow the
        // grand total.
        if (order.credit_amount > 0) {
            calTable.addCell(
                getCalculationCell(
                    "Credits Applied",
                    currencySymbol + " " + GeneralUtil.textInInternationFormat(order.credit_amount)
                )
            )
            calTable.addCell(
                getCalculationTableValueBoldWithAra(
                    "Balance Due",
                    currencySymbol + " " + GeneralUtil.textInInternationFormat(order.due_amount)
                )
            )
        }
        return calTable
    }

    /**
     * Adds one row per tax. With product-level tax, the amounts come aggregated from
     * CommonOrderUtil over the product list; otherwise the order's taxes JSON array is parsed and
     * each rate is applied to the discounted total. A null or empty list or string adds no rows,
     * and a taxes string that is not a JSON array throws.
     */
    private fun setTax(table: PdfPTable) {
        if (order.product_level_tax_flag == "1") {
            val taxAmounts = commonOrderUtil.getTaxAmount(orderProductList)
            if (taxAmounts != null && taxAmounts.isNotEmpty())
                setTaxDetailPDF(taxAmounts, table)
        } else {
            val strTaxes = order.taxes
            if (!TextUtils.isEmpty(strTaxes)) {
                val jsonArray = JsonParser().parse(strTaxes).asJsonArray
                setTaxDetailPDF(jsonArray, table)
            }
        }
    }

    /**
     * Numbered list of applied scheme names, such as "1 <name>", "2 <name>", under an "Applied
     * Schemes" heading. With no names, the table has no cells.
     */
    private fun getAppliedSchemTable(): PdfPTable {
        val widths = floatArrayOf(1f)
        val table = PdfPTable(widths)
        table.widthPercentage = 100f
        if (appliedSchemeNames.isNotEmpty()) {
            val cell = getNoBoarderCell()
            cell.addElement(Phrase("Applied Schemes", getBoldSubHeaderFont()))
            var i = 1
            for (schemeName in appliedSchemeNames) {
                cell.addElement(Phrase("$i $schemeName"))
                i++
            }
            table.addCell(cell)
        }
        return table
    }

    /**
     * One row per aggregated tax, labelled with its name and showing its amount formatted with the
     * currency symbol.
     */
    private fun setTaxDetailPDF(taxes: List<TaxAmount>, taxesAndVAT: PdfPTable) {
        for (taxAmounts in taxes) {
            taxesAndVAT.addCell(
                getCalculationCell(
                    "${taxAmounts.name}",
                    currencySymbol + " " + GeneralUtil.textInInternationFormat(
                        taxAmounts.amount
                    )
                )
            )
        }
    }

    private fun setTaxDetailPDF(taxArray: JsonArray, taxesAndVAT: PdfPTable) {

        // each tax is calculated on the discounted amount
        val discount =
            MFunction.parseDouble(order.discount, 0.0)
        val totalAmount =
            MFunction.parseDouble(order.tot_amount, 0.0)
        val discountedAmount =
            totalAmount - if (TextUtils.equals(
                    order.discount_type,
                    "%"
                )
            ) discount / 100f * totalAmount else discount

        for (jsonElement in taxArray) {
            val taxJson = jsonElement.asJsonObject
            val title = MFunction.getStringVal(taxJson, "name")
            val str_rate = MFunction.getStringVal(taxJson, "percent")
            val titleAndRate = "$title($str_rate%)"
            val rateInPer = str_rate.toDouble()
            val rate = rateInPer * discountedAmount / 100

            taxesAndVAT.addCell(
                getCalculationCell(
                    titleAndRate,
                    currencySymbol + " " +
                            GeneralUtil.textInInternationFormat(
                                rate
                            )
                )
            )
        }
    }

    /**
     * Top and bottom borders are removed so consecutive scheme rows form one block with only
     * vertical lines; getProductSchemeTable adds the closing bottom border.
     */
    private fun getSchemeProductCell(str: String, alignment: Int): PdfPCell {
        val cell = PdfPCell()
        cell.borderWidthBottom = 0f
        cell.borderWidthTop = 0f
        val p = Paragraph(str)
        p.font = getMiddleFont()
        p.alignment = alignment
        cell.addElement(p)
        return cell
    }

    /**
     * Single paragraph "label: value" with an 8pt Roboto bold label and an 8pt regular value at a
     * leading of 10; the delivery-details rows use it.
     */
    private fun getBoldValueAndNormalValuelCell(label: String, value: String?): PdfPCell {
        val cell = getNoBoarderCell()
        cell.setPadding(0f)
        cell.horizontalAlignment = Image.RIGHT
        val labelComp = Chunk("$label: ", FontFactory.getFont(boldFontPath, normalFontSize + 2))

        val valueComp = Chunk(value, getMiddleFont())

        val p = Phrase()
        p.add(labelComp)
        p.add(valueComp)
        val paragraph = Paragraph(p)
        paragraph.setPaddingTop(0f)
        paragraph.setLeading(10f)
        cell.addElement(paragraph)
        return cell
    }

    /**
     * Same layout as getBoldValueAndNormalValuelCell, but the label uses embedded Noto Naskh bold.
     * An empty label yields only two spaces before the value; otherwise the result has the form
     * "Invoice No.:  <number>".
     */
    private fun getBoldValueAndNormalValuelCellWithArabic(label: String, value: String?): PdfPCell {
        val cell = getNoBoarderCellrtl()
        cell.setPadding(0f)
        cell.horizontalAlignment = Image.RIGHT

        val labelComp = Chunk(
            (if (label.isEmpty()) "" else "$label:") + "  ",
            FontFactory.getFont(
                boldFontPathArabic,
                BaseFont.IDENTITY_H,
                true,
                normalFontSize + 2
            )
        )
        val valueComp = Chunk(value, getMiddleFont())
        val p = Phrase()
        p.add(labelComp)
        p.add(valueComp)
        val paragraph = Paragraph(p)
        paragraph.setPaddingTop(0f)
        paragraph.setLeading(10f)

        cell.addElement(paragraph)
        return cell
    }

    /**
     * Totals-block row with a right-aligned value; the UTF-8 round trip is used only in the log
     * message.
     */
    private fun getCalculationCell(label: String, value: String?): PdfPCell {
        Log.d(TAG, "valueof amt:" + toUTF8String(label))
        return getCellWithBoldLabelArabic(
            label,
            value,
            Image.RIGHT
        )
    }

    private fun getCellForDeliveryCharge(label: String, value: String?): PdfPCell {
        return getCellWithBoldLabel(
            label,
            value,
            Element.ALIGN_LEFT
        )
    }

    /**
     * Returns a zero-padding borderless cell holding a nested two-equal-column table, label left
     * and value right, so each totals row fits into the one-column totals table. valueAlignment is
     * applied both to the value paragraph and to its cell.
     */
    private fun getCellWithBoldLabel(label: String, value: String?, valueAlignment: Int): PdfPCell {
        val table = PdfPTable(floatArrayOf(2f, 2f))
        table.widthPercentage = 100f
        table.setPaddingTop(0f)
        table.spacingAfter = 0f
        table.spacingBefore = 0f

        val cell = getNoBoarderCell()
        cell.setPadding(0f)
        Log.d(TAG, "labelandValue:" + label + " val: " + value)
        val labelComp = Chunk(
            (if (label.isEmpty()) "" else "$label:") + "  ",
            FontFactory.getFont(
                boldFontPathArabic,
                BaseFont.IDENTITY_H,
                true,
                normalFontSize + 2
            )
        )
        val valueComp = Chunk(value, getMiddleFont())

        //Value
        val valueCell = Paragraph(valueComp)
        valueCell.alignment = valueAlignment;

        val c1 = getNoBoarderCell()
        c1.addElement(labelComp)
        c1.setPadding(0f)
        val c2 = getNoBoarderCell()
        c2.addElement(valueCell)
        c2.horizontalAlignment = valueAlignment
        c2.setPadding(0f)

        table.addCell(c1)
        table.addCell(c2)
        cell.addElement(table)
        return cell
    }

    /**
     * Same as getCellWithBoldLabel, but both inner cells come from getNoBoarderCellrtl.
     */
    private fun getCellWithBoldLabelArabic(
        label: String,
        value: String?,
        valueAlignment: Int
    ): PdfPCell {
        val table = PdfPTable(floatArrayOf(2f, 2f))
        table.widthPercentage = 100f
        table.setPaddingTop(0f)
        table.spacingAfter = 0f
        table.spacingBefore = 0f

        val cell = getNoBoarderCell()
        cell.setPadding(0f)
        Log.d(TAG, "labelandValue:" + label + " val: " + value)
        val labelComp = Chunk(
            (if (label.isEmpty()) "" else "$label:") + "  ",
            FontFactory.getFont(
                boldFontPathArabic,
                BaseFont.IDENTITY_H,
                true,
                normalFontSize + 2
            )
        )
        val valueComp = Chunk(value, getMiddleFont())

        //Value
        val valueCell = Paragraph(valueComp)
        valueCell.alignment = valueAlignment;

        val c1 = getNoBoarderCellrtl()
        c1.addElement(labelComp)
        c1.setPadding(0f)
        val c2 = getNoBoarderCellrtl()
        c2.addElement(valueCell)
        c2.horizontalAlignment = valueAlignment
        c2.setPadding(0f)

        table.addCell(c1)
        table.addCell(c2)
        cell.addElement(table)
        return cell
    }

    /**
     * Label in Noto Naskh bold and value in 8pt Roboto bold, both right-aligned in the value
     * column.
     */
    private fun getCalculationTableValueBold(label: String, value: String?): PdfPCell {
        val table = PdfPTable(floatArrayOf(2f, 2f))
        table.widthPercentage = 100f
        table.setPaddingTop(0f)
        table.spacingAfter = 0f
        table.spacingBefore = 0f

        val cell = getNoBoarderCell()
        cell.setPadding(0f)
        val labelComp = Chunk(
            (if (label.isEmpty()) "" else "$label:") + "  ",
            FontFactory.getFont(
                boldFontPathArabic,
                BaseFont.IDENTITY_H,
                true,
                normalFontSize + 2
            )
        )
        val valueComp = Chunk(value, FontFactory.getFont(boldFontPath, normalFontSize + 2))
        //Value
        val valueCell = Paragraph(valueComp)
        valueCell.alignment = Image.RIGHT;

        val c1 = getNoBoarderCell()
        c1.addElement(labelComp)
        c1.setPadding(0f)
        val c2 = getNoBoarderCell()
        c2.addElement(valueCell)
        c2.horizontalAlignment = Image.RIGHT
        c2.setPadding(0f)

        table.addCell(c1)
        table.addCell(c2)
        cell.addElement(table)
        return cell
    }

    /**
     * Both label and value are 8pt embedded Noto Naskh bold; it is used for emphasised totals:
     * delivery charge, grand total and balance due.
     */
    private fun getCalculationTableValueBoldWithAra(label: String, value: String?): PdfPCell {
        val table = PdfPTable(floatArrayOf(2f, 2f))
        table.widthPercentage = 100f
        table.setPaddingTop(0f)
        table.spacingAfter = 0f
        table.spacingBefore = 0f

        val cell = getNoBoarderCell()
        cell.setPadding(0f)
        val labelComp = Chunk(
            (if (label.isEmpty()) "" else "$label:") + "  ",
            FontFactory.getFont(
                boldFontPathArabic,
                BaseFont.IDENTITY_H,
                true,
                normalFontSize + 2
            )
        )
        val valueComp = Chunk(
            value, FontFactory.getFont(
                boldFontPathArabic,
                BaseFont.IDENTITY_H,
                true,
                normalFontSize + 2
            )
        )
        //Value
        val valueCell = Paragraph(valueComp)
        valueCell.alignment = Image.RIGHT;

        val c1 = getNoBoarderCellrtl()
        c1.addElement(labelComp)
        c1.setPadding(0f)
        val c2 = getNoBoarderCellrtl()
        c2.addElement(valueCell)
        c2.horizontalAlignment = Image.RIGHT
        c2.setPadding(0f)

        table.addCell(c1)
        table.addCell(c2)
        cell.addElement(table)
        return cell
    }

    /**
     * Heading from the order-note entity's display name, followed by the note text.
     */
    private fun getOrderNoteSection(): PdfPTable {
        val columnWidth = floatArrayOf(1f)
        val orderNoteTable = PdfPTable(columnWidth)
        orderNoteTable.widthPercentage = 100f
        orderNoteTable.totalWidth = width

        val c1 = getNoBoarderCellrtl()
        c1.addElement(
            Phrase(
                Chunk(
                    invoiceFieldMap[nameConst.orderNote]!!.display_name,
                    getSubHeaderFontlabelBold()
                )
            )
        )
        var noteText = ""
        if (order.order_note != null) {
            // The note is treated as HTML: it is converted to plain text, newlines become spaces,
            // and trim removes leading and trailing spaces and control characters. A null note
            // leaves an empty line.
            val fromHtml =
                Html.fromHtml(order.order_note).toString().replace("\n".toRegex(), " ")
            noteText = fromHtml.trim { it <= ' ' }

        }
        c1.addElement(Phrase(noteText, getNormalFontNoTo()))
        orderNoteTable.addCell(c1)

        return orderNoteTable
    }

    /**
     * Fixed "Order status: " label followed by the order's delivery_status.
     */
    private fun getOrderStatus(): PdfPTable {
        val orderNoteTable = PdfPTable(floatArrayOf(1f))
        orderNoteTable.widthPercentage = 100f
        orderNoteTable.totalWidth = width
        val c1 = getNoBoarderCell()
        val phrase = Phrase(Chunk("Order status: ", getBoldSubHeaderFont()))
        phrase.add(Chunk(order.delivery_status, getMiddleFont()))
        c1.addElement(phrase)
        orderNoteTable.addCell(c1)
        return orderNoteTable
    }

    /**
     * Draws a 5pt rule and the footer text as a table at absolute page coordinates.
     * writeSelectedRows needs totalWidth, set here to 585 * 0.9 = 526.5 points. Rows 0 to -1 means
     * all rows, placed with the top-left at x 34, y 50, measured from the bottom-left origin of
     * the PDF page.
     */
    private fun addFooted(writer: PdfWriter) {
        val widths = floatArrayOf(1f)
        val docFooter = PdfPTable(widths)
        docFooter.widthPercentage = 100f
        docFooter.totalWidth = width * .9f

        docFooter.addCell(getCompleteLine(5f))

        val c1 = getNoBoarderCellrtl()
        val name = Chunk(
            invoiceFieldMap[nameConst.footerContent]!!.display_name,
            getNormalFontNoTo()
        )

        val p = Paragraph(name)
        p.alignment = Element.ALIGN_CENTER
        c1.addElement(p)
        docFooter.addCell(c1)
        val cb = writer.directContent
        // Marking the content as an ARTIFACT tags the footer as page decoration, kept apart from
        // the document's content.
        cb.beginMarkedContentSequence(PdfName.ARTIFACT)
        // write the rows out
        docFooter.writeSelectedRows(
            0,
            -1,
            34f,
            50f,
            cb
        )
        cb.endMarkedContentSequence()
    }

    /**
     * Delivery rows in fixed order; each value shows "N/A" when it is null or empty. The labels
     * start with a space.
     */
    private fun getOrderDeliveryStatus(): PdfPTable {
        val dispDate = if (TextUtils.isEmpty(order.delivery_date)) "N/A"
        else "" + order.delivery_date
        val dispPlace = if (TextUtils.isEmpty(order.delivery_place)) "N/A"
        else "" + order.delivery_place
        val dispNote = if (TextUtils.isEmpty(order.delivery_note)) "N/A"
        else "" + order.delivery_note
        val transportName = if (TextUtils.isEmpty(order.transport_name)) "N/A"
        else "" + order.transport_name
        val transportNum = if (TextUtils.isEmpty(order.transport_number)) "N/A"
        else "" + order.transport_number
        val biltynum = if (TextUtils.isEmpty(order.billty_number)) "N/A"
        else "" + order.billty_number

        val orderNoteTable = PdfPTable(floatArrayOf(1f))
        orderNoteTable.widthPercentage = 100f
        orderNoteTable.totalWidth = width

        orderNoteTable.addCell(getBoldValueAndNormalValuelCell(" Dispatch Date", dispDate))
        orderNoteTable.addCell(getBoldValueAndNormalValuelCell(" Dispatch Place", dispPlace))
        orderNoteTable.addCell(getBoldValueAndNormalValuelCell(" Dispatch Note", dispNote))
        orderNoteTable.addCell(getBoldValueAndNormalValuelCell(" Transport No", transportNum))
        orderNoteTable.addCell(getBoldValueAndNormalValuelCell(" Transport Name", transportName))
        orderNoteTable.addCell(getBoldValueAndNormalValuelCell(" Bilty No", biltynum))
        return orderNoteTable
    }

    /**
     * Prints the additional-settings entity's display name itself as the block's text.
     */
    private fun getAddtionalSetttingTable(): PdfPTable {
        val orderNoteTable = PdfPTable(floatArrayOf(1f))
        orderNoteTable.widthPercentage = 100f

        val c1 = getNoBoarderCellrtl()
        c1.addElement(
            Paragraph(
                invoiceFieldMap[nameConst.additionalSettings]!!.display_name,
                getMiddleFontWithArabic()
            )
        )

        orderNoteTable.addCell(c1)

        return orderNoteTable
    }

    /**
     * Full-width line from left to right;
     * thick is the border width of the line
     */
    private fun getCompleteLine(thick: Float): PdfPTable {
        // A single empty cell whose four borders, drawn at the given thickness, form the
        // full-width line.
        val table = PdfPTable(floatArrayOf(1f))
        table.totalWidth = width
        table.widthPercentage = 100f

        val cell = PdfPCell()
        cell.borderWidth = thick
        table.addCell(cell)

        return table
    }

    private fun getNoBoarderCell(): PdfPCell {
        val cell = PdfPCell()
        cell.border = 0
        return cell
    }

    /**
     * Borderless cell with the run direction set to left-to-right.
     */
    private fun getNoBoarderCellrtl(): PdfPCell {
        val cell = PdfPCell()
        cell.border = 0
        cell.runDirection = PdfWriter.RUN_DIRECTION_LTR
        return cell
    }

    /**
     * Keeps only the left and right borders, so product columns are separated by vertical lines
     * while the rows run together.
     */
    private fun getLeftRightBoarderCell(): PdfPCell {
        val cell = PdfPCell()
        cell.borderWidthTop = 0f
        cell.borderWidthBottom = 0f
        return cell
    }

    /**
     * Right-to-left run direction, which iText needs to lay out and join Arabic text in a cell.
     */
    private fun getLeftRightBoarderCellWithArabic(): PdfPCell {
        val cell = PdfPCell()
        cell.borderWidthTop = 0f
        cell.borderWidthBottom = 0f
        cell.runDirection = PdfWriter.RUN_DIRECTION_RTL
        return cell
    }

    /**
     * Spacer: one borderless cell holding spaces, with the given bottom padding added beneath.
     */
    private fun getVerticalMargin(margin: Float): PdfPTable {
        val table = PdfPTable(floatArrayOf(1f))
        val cell = getNoBoarderCell()
        cell.setPaddingBottom(margin)
        cell.addElement(Phrase("          "))
        table.addCell(cell)
        return table
    }

    /**
     * Encodes to UTF-8 and decodes back, which yields the same text for well-formed strings; in
     * this class it feeds only log messages.
     */
    fun toUTF8String(str: String): String {
        val allData = str.toByteArray(StandardCharsets.UTF_8)
        return allData.decodeToString()
    }

    /**
     * Centred, borderless header label; the tax and amount header cells use it.
     */
    private fun getNoBoarderPhase(str: String, font: Font?): PdfPCell {
        Log.d(TAG, "labels :" + str + " arabc: " + toUTF8String(str) + font.toString())
        val cell = getNoBoarderCell()
        val p = Phrase(str)
        p.font = font
        val pf = Paragraph(p)
        pf.alignment = Element.ALIGN_CENTER
        cell.addElement(pf)
        return cell
    }

    /**
     * Same as getNoBoarderPhase, but built on the cell that sets a left-to-right run direction;
     * most product-table header labels use it.
     */
    private fun getNoBoarderPhasertl(str: String, font: Font?): PdfPCell {
        Log.d(TAG, "labels :" + str + " arabc: " + toUTF8String(str) + font.toString())
        val cell = getNoBoarderCellrtl()
        val p = Phrase(str)
        p.font = font
        val pf = Paragraph(p)
        pf.alignment = Element.ALIGN_CENTER
        cell.addElement(pf)
        return cell
    }

    /**
     * Body cell for product rows: padding 5, centred, 6pt Roboto, leading 4, with the grey fill
     * when hasBackgroundColor is true.
     */
    private fun getProductCell(
        str: String,
        hasBackgroundColor: Boolean,
        hashSymbol: Boolean
    ): PdfPCell {
        val cell = getLeftRightBoarderCell()
        val paragraph = Phrase()
        cell.setPadding(5f)
        cell.horizontalAlignment = Element.ALIGN_CENTER
        cell.verticalAlignment = Element.ALIGN_CENTER
        Log.d(
            TAG,
            "@getProductCell padding top is " + cell.paddingTop + " " + cell.effectivePaddingTop
        )

        paragraph.add(Chunk(str, getNormalFont()))

        val product = Paragraph(paragraph)
        product.setLeading(4f)
        product.setPaddingTop(5f)
        product.alignment = Element.ALIGN_CENTER
        cell.addElement(product)

        if (hasBackgroundColor) cell.backgroundColor = backgroundColor
        return cell
    }

    /**
     * Same layout as getProductCell, but with a right-to-left cell and 6pt embedded Noto Naskh, so
     * Arabic product codes render.
     */
    private fun getProductCellWithNoto(
        str: String,
        hasBackgroundColor: Boolean,
        hashSymbol: Boolean
    ): PdfPCell {
        val cell = getLeftRightBoarderCellWithArabic()
        val paragraph = Phrase()
        cell.setPadding(5f)
        Log.d(TAG, "Productcell data : " + str)
        cell.horizontalAlignment = Element.ALIGN_CENTER
        cell.verticalAlignment = Element.ALIGN_CENTER
        Log.d(
            TAG,
            "@getProductCell padding top is " + cell.paddingTop + " " + cell.effectivePaddingTop
        )
        paragraph.add(Chunk(str, getNormalFontNoTo()))

        val product = Paragraph(paragraph)
        product.setLeading(4f)
        product.setPaddingTop(5f)
        product.alignment = Element.ALIGN_CENTER
        cell.addElement(product)

        if (hasBackgroundColor) cell.backgroundColor = backgroundColor
        return cell
    }

    /**
     * 6pt Roboto regular, loaded without the IDENTITY_H and embedding arguments used for the Noto
     * fonts.
     */
    private fun getNormalFont(): Font {
        val font =
            FontFactory.getFont("assets/fonts/Roboto-Regular.ttf", normalFontSize)
        return font
    }

    /**
     * 6pt Noto Naskh Arabic regular, Unicode-encoded and embedded.
     */
    private fun getNormalFontNoTo(): Font {
        val font =
            FontFactory.getFont(
                "assets/fonts/NotoNaskhArabic-Regular.ttf",
                BaseFont.IDENTITY_H,
                true,
                normalFontSize
            )
        return font
    }

    /**
     * 8pt Roboto regular, used for values next to bold labels.
     */
    private fun getMiddleFont(): Font {
        val font =
            FontFactory.getFont(
                "assets/fonts/Roboto-Regular.ttf",
                normalFontSize + 2
            )
        return font
    }

    /**
     * 8pt Noto Naskh Arabic regular, Unicode-encoded and embedded.
     */
    private fun getMiddleFontWithArabic(): Font {
        val font =
            FontFactory.getFont(
                "assets/fonts/NotoNaskhArabic-Regular.ttf",
                BaseFont.IDENTITY_H,
                true,
                normalFontSize + 2
            )
        return font
    }

    /**
     * Chunk in FreeSans with IDENTITY_H and embedding at the default size.
     */
    private fun getSymbolCell(str: String): Chunk {
        val font =
            FontFactory.getFont(FONT_PATH, BaseFont.IDENTITY_H, true)
        val cell = Chunk(str, font)
        return cell
    }

    /**
     * 8pt Noto Naskh bold, loaded without the IDENTITY_H argument; it is used for scheme headings
     * and the order-status label.
     */
    private fun getBoldSubHeaderFont(): Font {
        val font =
            FontFactory.getFont(
                boldFontPathArabic,
                normalBoldSize + 2
            )
        return font
    }

    /**
     * 8pt Noto Naskh bold, Unicode-encoded and embedded; it is the standard label font for
     * headings and table headers.
     */
    private fun getSubHeaderFontlabelBold(): Font {
        val font =
            FontFactory.getFont(
                "assets/fonts/NotoNaskhArabic-Bold.ttf",
                BaseFont.IDENTITY_H,
                true,
                normalBoldSize + 2
            )
        return font
    }

    /**
     * Noto Naskh regular, Unicode-encoded and embedded, at FontFactory's default size.
     */
    private fun getSubHeaderFontlabel(): Font {
        val font =
            FontFactory.getFont(
                "assets/fonts/NotoNaskhArabic-Regular.ttf",
                BaseFont.IDENTITY_H,
                true
            )
        return font
    }

    private fun getFontForCurrencySymbol(size: Float): Font {
        //IDENTITY_H => unicode encoding
        val font =
            FontFactory.getFont(FONT_PATH, BaseFont.IDENTITY_H, true)
        return font
    }

    /**
     * Relative widths for the product header and rows. Product details (3) always comes first
     * among the appended columns; SN (0.8) is inserted at index 0 so it leads. The other columns
     * are appended in the same order and under the same conditions as the cells. For example, with
     * amounts shown and only SN, qty and amount enabled, the result is [0.8, 3, 1, 2].
     */
    private fun getProductTableColumeArray(): FloatArray {
        val width = mutableListOf<Float>()

        width.add(3f)
        if (invoiceFieldMap[nameConst.sn]!!.is_default == 1) width.add(0, .8f)
        if (invoiceFieldMap[nameConst.productCode]!!.is_default == 1) width.add(2f)

        if (isOrderWithAmount) {
            if (invoiceFieldMap[nameConst.rate]!!.is_default == 1) width.add(2f)
        }

        if (invoiceFieldMap[nameConst.qty]!!.is_default == 1) width.add(1f)

        if (isOrderWithAmount && isProdductLevelDisocunt) {
            if (invoiceFieldMap[nameConst.discount]!!.is_default == 1) width.add(2f)
        }

        if (isOrderWithAmount) {
            if (invoiceFieldMap[nameConst.appliedRate]!!.is_default == 1) width.add(2f)
        }

        if (isOrderWithAmount && isProductLevelTax) {
            if (invoiceFieldMap[nameConst.tax]!!.is_default == 1) width.add(2f)
        }

        if (isOrderWithAmount) {
            if (invoiceFieldMap[nameConst.amount]!!.is_default == 1) width.add(2f)
        }
        return width.toFloatArray()
    }

    /**
     * Field names used as keys into invoiceFieldMap; they must match the name values of the
     * configuration entities exactly.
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
        val city = "City"
        val countrys = "Country"
        val states = "State"
        val panVat = "Pan"
        val pinCode = "Pincode"
        val contactPerson = "Contact Person"

        /**
         * True when the field's is_default is 1; the !! throws when no entity with that name was
         * supplied.
         */
        fun isDefault(name: String): Boolean {
            return invoiceFieldMap[name]!!.is_default == 1
        }

        /**
         * Looks up the buyer-section copy of a field under "Buyer Section#" + name; it throws when
         * that buyer entity is missing.
         */
        fun isBuyerSectionDefault(name: String): Boolean {
            Log.d(TAG, "nameForsection:" + name)
            Log.d(TAG, "nameForsection: " + invoiceFieldMap.values)
            Log.d(TAG, "nameForsection: " + invoiceFieldMap.entries)
            return invoiceFieldMap[buyerSection + "#" + name]!!.is_default == 1
        }

        fun getInvoiceEntityForBuyerSection(name: String): CustomizeInvoiceFieldsEntity {
            return invoiceFieldMap[buyerSection + "#" + name]!!
        }

        /**
         * Returns the non-buyer entity for name, whose display_name is used as a label; it throws
         * when the entity is absent.
         */
        fun getInvoiceEntity(name: String): CustomizeInvoiceFieldsEntity {
            return invoiceFieldMap[name]!!
        }
    }
}
