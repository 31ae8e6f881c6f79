/*
 * Maps a two-letter region code to a currency label, where each stored value is "GP-" followed by
 * a three-letter code, and returns it in lowercase. A static initializer fills one shared table
 * when the class loads, and getCurrency reads from it. Unknown or null codes fall back to the US
 * dollar label, so callers always get a non-null string.
 */
package com.almevia;

import java.util.HashMap;
import java.util.Map;

public class ECountry2Currency {

    /**
     * Shared lookup table, keyed by uppercase two-letter code. It is static, package-private and
     * not final, so any class in this package can read or change it. A later put for an existing
     * key replaces the earlier value.
     */
    static Map<String, String> map = new HashMap<>();

    static {

        // Every entry follows the same pattern: an uppercase key and a value made of the "GP-"
        // prefix plus a three-letter code. Lookups are case-sensitive, so only uppercase keys like
        // "BT" match.
        map.put("BT", "GP-BTN");
        map.put("TL", "GP-USD");
        map.put("CN", "GP-CNY");
        // Several keys share one value. For example, CF, TD, CG, GA and CM all map to GP-XAF. The
        // table is many-to-one, so it cannot be inverted to recover a unique key from a currency.
        map.put("CF", "GP-XAF");
        map.put("DK", "GP-DKK");
        map.put("UA", "GP-UAH");
        map.put("UZ", "GP-UZS");
        map.put("UG", "GP-UGX");
        map.put("UY", "GP-UYU");
        map.put("TD", "GP-XAF");
        map.put("YE", "GP-YER");
        map.put("AM", "GP-AMD");
        map.put("IL", "GP-ILS");
        map.put("IQ", "GP-IQD");
        map.put("IR", "GP-IRR");
        map.put("CV", "GP-CVE");
        map.put("RU", "GP-RUB");
        map.put("BG", "GP-BGN");
        map.put("HR", "GP-HRK");
        map.put("GU", "GP-USD");
        map.put("GM", "GP-GMD");
        map.put("IS", "GP-ISK");
        map.put("GW", "GP-XOF");
        map.put("GN", "GP-GNF");
        map.put("LI", "GP-CHF");
        map.put("CG", "GP-XAF");
        map.put("CD", "GP-CDF");
        map.put("LY", "GP-LYD");
        map.put("LR", "GP-LRD");
        map.put("YU", "GP-YUN");
        map.put("CA", "GP-CAD");
        map.put("GH", "GP-GHS");
        map.put("GA", "GP-XAF");
        map.put("HU", "GP-HUF");
        map.put("KP", "GP-KPW");
        map.put("MP", "GP-USD");
        map.put("TT", "GP-TTD");
        map.put("KR", "GP-KRW");
        map.put("SS", "GP-SSP");
        map.put("ZA", "GP-ZAR");
        map.put("QA", "GP-QAR");
        map.put("RW", "GP-RWF");
        map.put("LU", "GP-EUR");
        map.put("IN", "GP-INR");
        map.put("ID", "GP-IDR");
        map.put("GT", "GP-GTQ");
        map.put("EC", "GP-USD");
        map.put("ER", "GP-ERN");
        map.put("SY", "GP-SYP");
        map.put("CU", "GP-CUC");
        map.put("TW", "GP-TWD");
        map.put("KG", "GP-KGS");
        map.put("DJ", "GP-DJF");
        map.put("KZ", "GP-KZT");
        map.put("CO", "GP-COP");
        map.put("CR", "GP-CRC");
        map.put("CM", "GP-XAF");
        map.put("TV", "GP-AUD");
        map.put("TM", "GP-TMT");
        map.put("TR", "GP-TRY");
        map.put("LC", "GP-XCD");
        map.put("ST", "GP-STN");
        map.put("VC", "GP-XCD");
        map.put("SH", "GP-SHP");
        map.put("PM", "GP-EUR");
        map.put("CX", "GP-AUD");
        map.put("SM", "GP-EUR");
        map.put("GY", "GP-GYD");
        map.put("TZ", "GP-TZS");
        map.put("EG", "GP-EGP");
        map.put("ET", "GP-ETB");
        map.put("KI", "GP-KID");
        map.put("TJ", "GP-TJS");
        map.put("SN", "GP-XOF");
        map.put("RS", "GP-RSD");
        map.put("CY", "GP-EUR");
        map.put("SC", "GP-SCR");
        map.put("MX", "GP-MXN");
        map.put("TG", "GP-XOF");
        map.put("DM", "GP-XCD");
        map.put("DO", "GP-DOP");
        map.put("GB", "GP-GBP");
        map.put("AT", "GP-EUR");
        map.put("VE", "GP-VES");
        map.put("BD", "GP-BDT");
        map.put("AO", "GP-AOA");
        map.put("AI", "GP-XCD");
        map.put("AG", "GP-XCD");
        map.put("AD", "GP-EUR");
        map.put("FM", "GP-USD");
        map.put("NI", "GP-NIO");
        map.put("NG", "GP-NGN");
        map.put("NE", "GP-XOF");
        map.put("NP", "GP-NPR");
        map.put("PS", "GP-ILS");
        map.put("BS", "GP-BSD");
        map.put("PK", "GP-PKR");
        map.put("BB", "GP-BBD");
        map.put("PG", "GP-PGK");
        map.put("PY", "GP-PYG");
        map.put("PA", "GP-PAB");
        map.put("BH", "GP-BHD");
        map.put("BR", "GP-BRL");
        map.put("BF", "GP-XOF");
        map.put("BI", "GP-BIF");
        map.put("GR", "GP-EUR");
        map.put("PW", "GP-USD");
        map.put("KY", "GP-KYD");
        map.put("DE", "GP-EUR");
        map.put("IT", "GP-EUR");
        map.put("SB", "GP-SBD");
        map.put("TK", "GP-NZD");
        map.put("LV", "GP-EUR");
        map.put("NO", "GP-NOK");
        map.put("CZ", "GP-CZK");
        map.put("MD", "GP-MDL");
        map.put("MA", "GP-MAD");
        map.put("MC", "GP-EUR");
        map.put("FJ", "GP-FJD");
        map.put("SZ", "GP-SZL");
        map.put("SK", "GP-EUR");
        map.put("SI", "GP-EUR");
        map.put("SJ", "GP-NOK");
        map.put("LK", "GP-LKR");
        map.put("SG", "GP-SGD");
        map.put("NC", "GP-XPF");
        map.put("JE", "GP-JEP");
        map.put("NZ", "GP-NZD");
        map.put("JP", "GP-JPY");
        map.put("CL", "GP-CLP");
        map.put("KH", "GP-KHR");
        map.put("GG", "GP-GGP");
        map.put("GL", "GP-DKK");
        map.put("GD", "GP-XCD");
        map.put("VA", "GP-EUR");
        // Keys are not limited to single regions. EU is stored too, so passing "EU" returns
        // "gp-eur".
        map.put("EU", "GP-EUR");
        map.put("BE", "GP-EUR");
        map.put("MR", "GP-MRU");
        map.put("MU", "GP-MUR");
        map.put("TO", "GP-TOP");
        map.put("BN", "GP-BND");
        map.put("SA", "GP-SAR");
        map.put("FR", "GP-EUR");
        map.put("GF", "GP-EUR");
        map.put("PF", "GP-XPF");
        map.put("FO", "GP-DKK");
        map.put("PL", "GP-PLN");
        map.put("PR", "GP-USD");
        map.put("BW", "GP-BWP");
        map.put("BA", "GP-BAM");
        map.put("TH", "GP-THB");
        map.put("ZW", "GP-ZWL");
        map.put("HN", "GP-HNL");
        map.put("HT", "GP-HTG");
        map.put("AU", "GP-AUD");
        map.put("MO", "GP-MOP");
        map.put("IE", "GP-EUR");
        map.put("EE", "GP-EUR");
        map.put("JM", "GP-JMD");
        map.put("TC", "GP-USD");
        map.put("SL", "GP-SLL");
        map.put("BO", "GP-BOB");
        map.put("SE", "GP-SEK");
        map.put("CH", "GP-CHF");
        map.put("GP", "GP-EUR");
        map.put("WF", "GP-XPF");
        map.put("VU", "GP-VUV");
        map.put("RE", "GP-EUR");
        map.put("BY", "GP-BYN");
        map.put("BM", "GP-BMD");
        map.put("PN", "GP-NZD");
        map.put("GI", "GP-GIP");
        map.put("CK", "GP-NZD");
        map.put("KW", "GP-KWD");
        map.put("KM", "GP-KMF");
        map.put("CI", "GP-XOF");
        map.put("CC", "GP-AUD");
        map.put("PE", "GP-PEN");
        map.put("TN", "GP-TND");
        map.put("LT", "GP-LTL");
        map.put("NU", "GP-NZD");
        map.put("SO", "GP-SOS");
        map.put("JO", "GP-JOD");
        map.put("NA", "GP-NAD");
        map.put("MM", "GP-MMK");
        map.put("RO", "GP-RON");
        map.put("US", "GP-USD");
        map.put("GE", "GP-GEL");
        map.put("UM", "GP-USD");
        map.put("VI", "GP-USD");
        map.put("AS", "GP-USD");
        map.put("LA", "GP-LAK");
        map.put("KN", "GP-XCD");
        map.put("KE", "GP-KES");
        map.put("FI", "GP-EUR");
        map.put("SD", "GP-SDG");
        map.put("SR", "GP-SRD");
        map.put("IO", "GP-GBP");
        map.put("VG", "GP-USD");
        map.put("NL", "GP-EUR");
        map.put("AN", "GP-ANG");
        map.put("SX", "GP-ANG");
        map.put("MZ", "GP-MZN");
        map.put("LS", "GP-LSL");
        map.put("PH", "GP-PHP");
        map.put("SV", "GP-SVC");
        map.put("PT", "GP-EUR");
        map.put("MN", "GP-MNT");
        map.put("MS", "GP-XCD");
        map.put("EH", "GP-MAD");
        map.put("ES", "GP-EUR");
        map.put("WS", "GP-WST");
        map.put("NF", "GP-AUD");
        map.put("NR", "GP-AUD");
        map.put("BJ", "GP-XOF");
        map.put("BZ", "GP-BZD");
        map.put("ZM", "GP-ZMW");
        map.put("HM", "GP-AUD");
        map.put("VN", "GP-VND");
        map.put("AZ", "GP-AZN");
        map.put("AF", "GP-AFN");
        map.put("DZ", "GP-DZD");
        map.put("AL", "GP-ALL");
        map.put("OM", "GP-OMR");
        map.put("AR", "GP-ARS");
        map.put("AE", "GP-AED");
        map.put("AW", "GP-AWG");
        map.put("HK", "GP-HKD");
        map.put("MK", "GP-MKD");
        map.put("MV", "GP-MVR");
        map.put("IM", "GP-IMP");
        map.put("MW", "GP-MWK");
        map.put("MQ", "GP-EUR");
        map.put("MY", "GP-MYR");
        map.put("YT", "GP-EUR");
        map.put("MH", "GP-USD");
        map.put("MT", "GP-EUR");
        map.put("MG", "GP-MGA");
    }

    /**
     * Looks up the code and lowercases the stored value. For example, "DE" finds "GP-EUR" and
     * returns "gp-eur". "ZZ", lowercase "de" and null all miss and return the default "gp-usd".
     */
    public static String getCurrency(String countryCode)
    {
        // Fallback label, used whenever the lookup yields no usable value.
        String def = "GP-USD";
        // This initial value is always overwritten by the lookup below, so it never reaches the
        // return on its own.
        String value = "GP-USD";
        try {
            // HashMap accepts a null key, so get(null) just returns null here instead of throwing.
            value = map.get(countryCode);
        }catch (Exception e)
        {

        }
        // Every value put in the static block is non-empty, so in practice only a missing key
        // takes the default branch. Both branches lowercase, so callers never see the uppercase
        // form.
        if (value == null || value == "")
            return def.toLowerCase();
        else
            return value.toLowerCase();

    }
}
