/*
 * Stores a reference list of currencies as Sugar ORM rows and answers lookups over them.
 * saveCurrencies fills the table with one raw multi-row INSERT. After that, getCurrencyCode lists
 * every row's code, and findByCurrencyID and getCurrencyId map between a c_id value and a code.
 * The lookups read whatever is in the table, so they return an empty list or null until rows have
 * been inserted. This class sets only c_id, country, currency, code and symbol; the row's own id
 * is left to SugarRecord.
 */
package com.cysario.delta_sales_app.mvvm.models;

import com.orm.SugarRecord;
import com.orm.query.Select;
import com.orm.util.NamingHelper;

import java.util.ArrayList;
import java.util.List;

public class Currency extends SugarRecord {
    /**
     * External currency id, kept as text and separate from the id SugarRecord manages.
     * saveCurrencies fills it with the numbers 132 to 262, and findByCurrencyID and getCurrencyId
     * match against it.
     */
    private String c_id;
    private String country;
    private String currency;
    private String code;
    private String symbol;

    /**
     * Sugar ORM builds the objects for rows it reads through this no-argument constructor, so it
     * must stay.
     */
    public Currency() { }

    /**
     * Sets all five columns in memory; nothing reaches the table until save() is called on the
     * object.
     */
    public Currency(String mCId, String country, String currency, String code, String symbol) {
        this.c_id = mCId;
        this.country = country;
        this.currency = currency;
        this.code = code;
        this.symbol = symbol;
    }

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Nothing in this method reads the table first, so whether a second call adds the rows again
     * depends on the table's constraints.
     */
    public static void saveCurrencies() {
        // The VALUES list holds 131 rows, with c_id 132 through 262. The backticked column names
        // must match the columns Sugar created for this class, or the statement fails. Several
        // codes repeat across rows, such as EUR for each euro country and GBP for Britain, England
        // and the United Kingdom, which affects getCurrencyId. Symbols are written as their own
        // Unicode characters, so the source must stay in a Unicode encoding.
        String query = "INSERT INTO `currency` (`cid`, `country`, `currency`, `code`, `symbol`) VALUES\n" +
                "(132, 'Albania', 'Leke', 'ALL', 'Lek'),\n" +
                "(133, 'America', 'Dollars', 'USD', '$'),\n" +
                "(134, 'Afghanistan', 'Afghanis', 'AFN', '؋'),\n" +
                "(135, 'Argentina', 'Pesos', 'ARS', '$'),\n" +
                "(136, 'Aruba', 'Guilders', 'AWG', 'ƒ'),\n" +
                "(137, 'Australia', 'Dollars', 'AUD', '$'),\n" +
                "(138, 'Azerbaijan', 'New Manats', 'AZN', 'ман'),\n" +
                "(139, 'Bahamas', 'Dollars', 'BSD', '$'),\n" +
                "(140, 'Barbados', 'Dollars', 'BBD', '$'),\n" +
                "(141, 'Belarus', 'Rubles', 'BYR', 'p.'),\n" +
                "(142, 'Belgium', 'Euro', 'EUR', '€'),\n" +
                "(143, 'Beliz', 'Dollars', 'BZD', 'BZ$'),\n" +
                "(144, 'Bermuda', 'Dollars', 'BMD', '$'),\n" +
                "(145, 'Bolivia', 'Bolivianos', 'BOB', '$b'),\n" +
                "(146, 'Bosnia and Herzegovina', 'Convertible Marka', 'BAM', 'KM'),\n" +
                "(147, 'Botswana', 'Pula', 'BWP', 'P'),\n" +
                "(148, 'Bulgaria', 'Leva', 'BGN', 'лв'),\n" +
                "(149, 'Brazil', 'Reais', 'BRL', 'R$'),\n" +
                "(150, 'Britain (United Kingdom)', 'Pounds', 'GBP', '£'),\n" +
                "(151, 'Brunei Darussalam', 'Dollars', 'BND', '$'),\n" +
                "(152, 'Cambodia', 'Riels', 'KHR', '៛'),\n" +
                "(153, 'Canada', 'Dollars', 'CAD', '$'),\n" +
                "(154, 'Cayman Islands', 'Dollars', 'KYD', '$'),\n" +
                "(155, 'Chile', 'Pesos', 'CLP', '$'),\n" +
                "(156, 'China', 'Yuan Renminbi', 'CNY', '¥'),\n" +
                "(157, 'Colombia', 'Pesos', 'COP', '$'),\n" +
                "(158, 'Costa Rica', 'Colón', 'CRC', '₡'),\n" +
                "(159, 'Croatia', 'Kuna', 'HRK', 'kn'),\n" +
                "(160, 'Cuba', 'Pesos', 'CUP', '₱'),\n" +
                "(161, 'Cyprus', 'Euro', 'EUR', '€'),\n" +
                "(162, 'Czech Republic', 'Koruny', 'CZK', 'Kč'),\n" +
                "(163, 'Denmark', 'Kroner', 'DKK', 'kr'),\n" +
                "(164, 'Dominican Republic', 'Pesos', 'DOP', 'RD$'),\n" +
                "(165, 'East Caribbean', 'Dollars', 'XCD', '$'),\n" +
                "(166, 'Egypt', 'Pounds', 'EGP', '£'),\n" +
                "(167, 'El Salvador', 'Colones', 'SVC', '$'),\n" +
                "(168, 'England (United Kingdom)', 'Pounds', 'GBP', '£'),\n" +
                "(169, 'Euro', 'Euro', 'EUR', '€'),\n" +
                "(170, 'Falkland Islands', 'Pounds', 'FKP', '£'),\n" +
                "(171, 'Fiji', 'Dollars', 'FJD', '$'),\n" +
                "(172, 'France', 'Euro', 'EUR', '€'),\n" +
                "(173, 'Ghana', 'Cedis', 'GHC', '¢'),\n" +
                "(174, 'Gibraltar', 'Pounds', 'GIP', '£'),\n" +
                "(175, 'Greece', 'Euro', 'EUR', '€'),\n" +
                "(176, 'Guatemala', 'Quetzales', 'GTQ', 'Q'),\n" +
                "(177, 'Guernsey', 'Pounds', 'GGP', '£'),\n" +
                "(178, 'Guyana', 'Dollars', 'GYD', '$'),\n" +
                "(179, 'Holland (Netherlands)', 'Euro', 'EUR', '€'),\n" +
                "(180, 'Honduras', 'Lempiras', 'HNL', 'L'),\n" +
                "(181, 'Hong Kong', 'Dollars', 'HKD', '$'),\n" +
                "(182, 'Hungary', 'Forint', 'HUF', 'Ft'),\n" +
                "(183, 'Iceland', 'Kronur', 'ISK', 'kr'),\n" +
                "(184, 'India', 'Rupees', 'INR', 'Rs'),\n" +
                "(185, 'Indonesia', 'Rupiahs', 'IDR', 'Rp'),\n" +
                "(186, 'Iran', 'Rials', 'IRR', '﷼'),\n" +
                "(187, 'Ireland', 'Euro', 'EUR', '€'),\n" +
                "(188, 'Isle of Man', 'Pounds', 'IMP', '£'),\n" +
                "(189, 'Israel', 'New Shekels', 'ILS', '₪'),\n" +
                "(190, 'Italy', 'Euro', 'EUR', '€'),\n" +
                "(191, 'Jamaica', 'Dollars', 'JMD', 'J$'),\n" +
                "(192, 'Japan', 'Yen', 'JPY', '¥'),\n" +
                "(193, 'Jersey', 'Pounds', 'JEP', '£'),\n" +
                "(194, 'Kazakhstan', 'Tenge', 'KZT', 'лв'),\n" +
                "(195, 'Korea (North)', 'Won', 'KPW', '₩'),\n" +
                "(196, 'Korea (South)', 'Won', 'KRW', '₩'),\n" +
                "(197, 'Kyrgyzstan', 'Soms', 'KGS', 'лв'),\n" +
                "(198, 'Laos', 'Kips', 'LAK', '₭'),\n" +
                "(199, 'Latvia', 'Lati', 'LVL', 'Ls'),\n" +
                "(200, 'Lebanon', 'Pounds', 'LBP', '£'),\n" +
                "(201, 'Liberia', 'Dollars', 'LRD', '$'),\n" +
                "(202, 'Liechtenstein', 'Switzerland Francs', 'CHF', 'CHF'),\n" +
                "(203, 'Lithuania', 'Litai', 'LTL', 'Lt'),\n" +
                "(204, 'Luxembourg', 'Euro', 'EUR', '€'),\n" +
                "(205, 'Macedonia', 'Denars', 'MKD', 'ден'),\n" +
                "(206, 'Malaysia', 'Ringgits', 'MYR', 'RM'),\n" +
                "(207, 'Malta', 'Euro', 'EUR', '€'),\n" +
                "(208, 'Mauritius', 'Rupees', 'MUR', '₨'),\n" +
                "(209, 'Mexico', 'Pesos', 'MXN', '$'),\n" +
                "(210, 'Mongolia', 'Tugriks', 'MNT', '₮'),\n" +
                "(211, 'Mozambique', 'Meticais', 'MZN', 'MT'),\n" +
                "(212, 'Namibia', 'Dollars', 'NAD', '$'),\n" +
                "(213, 'Nepal', 'Rupees', 'NPR', '₨'),\n" +
                "(214, 'Netherlands Antilles', 'Guilders', 'ANG', 'ƒ'),\n" +
                "(215, 'Netherlands', 'Euro', 'EUR', '€'),\n" +
                "(216, 'New Zealand', 'Dollars', 'NZD', '$'),\n" +
                "(217, 'Nicaragua', 'Cordobas', 'NIO', 'C$'),\n" +
                "(218, 'Nigeria', 'Nairas', 'NGN', '₦'),\n" +
                "(219, 'North Korea', 'Won', 'KPW', '₩'),\n" +
                "(220, 'Norway', 'Krone', 'NOK', 'kr'),\n" +
                "(221, 'Oman', 'Rials', 'OMR', '﷼'),\n" +
                "(222, 'Pakistan', 'Rupees', 'PKR', '₨'),\n" +
                "(223, 'Panama', 'Balboa', 'PAB', 'B/.'),\n" +
                "(224, 'Paraguay', 'Guarani', 'PYG', 'Gs'),\n" +
                "(225, 'Peru', 'Nuevos Soles', 'PEN', 'S/.'),\n" +
                "(226, 'Philippines', 'Pesos', 'PHP', 'Php'),\n" +
                "(227, 'Poland', 'Zlotych', 'PLN', 'zł'),\n" +
                "(228, 'Qatar', 'Rials', 'QAR', '﷼'),\n" +
                "(229, 'Romania', 'New Lei', 'RON', 'lei'),\n" +
                "(230, 'Russia', 'Rubles', 'RUB', 'руб'),\n" +
                "(231, 'Saint Helena', 'Pounds', 'SHP', '£'),\n" +
                "(232, 'Saudi Arabia', 'Riyals', 'SAR', '﷼'),\n" +
                "(233, 'Serbia', 'Dinars', 'RSD', 'Дин.'),\n" +
                "(234, 'Seychelles', 'Rupees', 'SCR', '₨'),\n" +
                "(235, 'Singapore', 'Dollars', 'SGD', '$'),\n" +
                "(236, 'Slovenia', 'Euro', 'EUR', '€'),\n" +
                "(237, 'Solomon Islands', 'Dollars', 'SBD', '$'),\n" +
                "(238, 'Somalia', 'Shillings', 'SOS', 'S'),\n" +
                "(239, 'South Africa', 'Rand', 'ZAR', 'R'),\n" +
                "(240, 'South Korea', 'Won', 'KRW', '₩'),\n" +
                "(241, 'Spain', 'Euro', 'EUR', '€'),\n" +
                "(242, 'Sri Lanka', 'Rupees', 'LKR', '₨'),\n" +
                "(243, 'Sweden', 'Kronor', 'SEK', 'kr'),\n" +
                "(244, 'Switzerland', 'Francs', 'CHF', 'CHF'),\n" +
                "(245, 'Suriname', 'Dollars', 'SRD', '$'),\n" +
                "(246, 'Syria', 'Pounds', 'SYP', '£'),\n" +
                "(247, 'Taiwan', 'New Dollars', 'TWD', 'NT$'),\n" +
                "(248, 'Thailand', 'Baht', 'THB', '฿'),\n" +
                "(249, 'Trinidad and Tobago', 'Dollars', 'TTD', 'TT$'),\n" +
                "(250, 'Turkey', 'Lira', 'TRY', 'TL'),\n" +
                "(251, 'Turkey', 'Liras', 'TRL', '£'),\n" +
                "(252, 'Tuvalu', 'Dollars', 'TVD', '$'),\n" +
                "(253, 'Ukraine', 'Hryvnia', 'UAH', '₴'),\n" +
                "(254, 'United Kingdom', 'Pounds', 'GBP', '£'),\n" +
                "(255, 'United States of America', 'Dollars', 'USD', '$'),\n" +
                "(256, 'Uruguay', 'Pesos', 'UYU', '$U'),\n" +
                "(257, 'Uzbekistan', 'Sums', 'UZS', 'лв'),\n" +
                "(258, 'Vatican City', 'Euro', 'EUR', '€'),\n" +
                "(259, 'Venezuela', 'Bolivares Fuertes', 'VEF', 'Bs'),\n" +
                "(260, 'Vietnam', 'Dong', 'VND', '₫'),\n" +
                "(261, 'Yemen', 'Rials', 'YER', '﷼'),\n" +
                "(262, 'Zimbabwe', 'Zimbabwe Dollars', 'ZWD', 'Z$');";
        // executeQuery runs the string as raw SQL with no bound parameters, which works here
        // because every value is a literal. The id column is not listed, so the database assigns
        // each row's id.
        executeQuery(query);
    }

    /**
     * Returns one code per row in the order the query yields them, duplicates included, so EUR
     * appears once for each euro row. An empty table gives an empty list.
     */
    public static ArrayList<String> getCurrencyCode() {
        ArrayList<String> currencyCode = new ArrayList<>();
        List<Currency> currencies = Select.from(Currency.class).list();
        for (int i = 0; i < currencies.size(); i++) {
            currencyCode.add(currencies.get(i).getCode());
        }
        return currencyCode;
    }

    public static Currency findByCurrencyID(String c_id) {
        // The column name comes from Sugar's default naming rule applied to the field name, so it
        // follows whatever name Sugar gave the c_id column.
        String columnNameCId = NamingHelper.toSQLNameDefault("c_id");
        // c_id is bound as a parameter. If several rows share it, only the first one returned is
        // used; no match gives null.
        List<Currency> currencies = find(Currency.class, columnNameCId + " = ?", c_id);
        if(currencies.isEmpty()) {
            return null;
        } else {
            return currencies.get(0);
        }
    }

    /**
     * Maps a code to a c_id. Codes repeat, for example USD on both the America and United States
     * of America rows, so the result is the c_id of whichever matching row the query returns
     * first. An unknown code gives null.
     */
    public static String getCurrencyId(String mCode) {
        String columnNameCode = NamingHelper.toSQLNameDefault("code");
        List<Currency> currencies = find(Currency.class, columnNameCode + " = ?", mCode);
        if(currencies.isEmpty()) {
            return null;
        } else {
            return currencies.get(0).getC_id();
        }
    }
}
