/*
 * Turns phone numbers into international "+" form for the logged-in user. getCountryCodeByISOName
 * maps the SIM's ISO country name to a dialing code through a fixed table. A caller first stores a
 * country code, prefix, number length and number-segment table with setAddNumberPrefixParam, and
 * turns the feature on with setAddNumberPrefixSwitch. addmNumberPrefixToNumber then rewrites
 * numbers only while that switch and the DM VoLTE parameter both allow it. addCountryCodeToNumber
 * takes a separate path, using the DM URI-format parameter and the country code from the current
 * login info, and all configuration lives in static fields shared by every caller.
 */
package com.huawei.rcs.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLoginUserInfo;

import java.util.HashMap;
import java.util.Locale;

public class CountryCodeUtil {
    /**
     * Fetched from the first Context passed in and then reused for every later call, whatever
     * Context those calls pass.
     */
    private static TelephonyManager telephonyManager = null;

    public static String getCountryCodeByISOName(Context ctx) {
        if (null == telephonyManager) {
            telephonyManager = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
        // The ISO name is upper-cased with Locale.ROOT so that the lookup does not depend on the
        // device language. For example, "cn" becomes "CN" and yields "+86", while a name absent
        // from the table gives null from the map, which is returned as an empty string.
        String simCountryIso = telephonyManager.getSimCountryIso();
        String code = hNameAndCode.get(simCountryIso.toUpperCase(Locale.ROOT));
        LogApi.d("CountryCodeUtil","simCountryIso = " + simCountryIso + " code = " + code);
        if(TextUtils.isEmpty(code)){
            code = "";
        }
        return code;
    }

    protected static String getIntUriFormat() {
        String DM_PATH = "./3GPP_IMS/RCS/IntUrlFmt";
        // Read from the DM tree on each call; addCountryCodeToNumber rewrites numbers only when
        // this value is exactly "0".
        String intUrlFmt = SciCfg.getDmParam(DM_PATH);
        return intUrlFmt;
    }

    public static String getSupportVoLTE() {
        String DM_PATH = "./HuaweiExt/Common/SupportVoLTE";
        // Read on each call; addNumberPrefixOp requires it to be exactly "1", so null or any other
        // value turns prefixing off.
        String supportVoLTE = SciCfg.getDmParam(DM_PATH);
        return supportVoLTE;
    }

    /**
     * Set only through setAddNumberPrefixSwitch and false by default, so no prefix rewriting
     * happens until a caller turns it on.
     */
    private static boolean mobilePhonePrefixAdjustSwitch = false;// To adjust
                                                                 // whether to
                                                                 // add a prefix
                                                                 // number

    private static String ctyCode = null;// The country code
    /**
     * ctyCode and this field are assigned together by a successful setAddNumberPrefixParam and
     * stay null until then. So addmNumberPrefixToNumber returns numbers unchanged before
     * configuration, and can rely on this field being non-null once ctyCode is set.
     */
    private static String mNumPrefix = null;// A new prefix to add
    /**
     * These are the dialing forms recognised in addmNumberPrefixToNumber: this international code
     * and the domestic code below are stripped from the front of a number before the country code
     * is added.
     */
    private static String iDDtelAcCode = "00";// international telephone
                                              // line subscription
                                              // code
    private static String dDDtelAcCode = "0";// domestic telephone line
                                             // subscription code
    private static String[] aNumSegTable = null;// official mobile
                                                // telephone number
                                                // table
    private static int mMumLen = 11;// valid phone number length
    /**
     * Number of valid leading entries in aNumSegTable; entries past this count may be null and are
     * never read.
     */
    private static int mMumSegTableCnt = 0;// valid phone number segment

    /**
     * setAddNumberPrefixParam keeps at most this many segments and drops the rest.
     */
    public static final int MAX_MOBILE_NUMBER_SEGMENT_TABLE = 8;// The
                                                                // maximum
                                                                // number
                                                                // of
                                                                // table

    private static HashMap<String, String> hNameAndCode = new HashMap<String, String>();
    static {
        // Keys are upper-case ISO country names and values are dialing codes with a leading "+".
        // Some codes are shared, such as "+1" for both CA and US, which causes no clash because
        // lookups go only from name to code.
        hNameAndCode.put("CN", "+86");
        hNameAndCode.put("AO", "+244");
        hNameAndCode.put("AF", "+93");
        hNameAndCode.put("AL", "+355");
        hNameAndCode.put("DZ", "+213");
        hNameAndCode.put("AD", "+376");
        hNameAndCode.put("AI", "+1264");
        hNameAndCode.put("AG", "+1268");
        hNameAndCode.put("AR", "+54");
        hNameAndCode.put("AM", "+374");
        hNameAndCode.put("AU", "+61");
        hNameAndCode.put("AT", "+43");
        hNameAndCode.put("AZ", "+994");
        hNameAndCode.put("BS", "+1242");
        hNameAndCode.put("BH", "+973");
        hNameAndCode.put("BD", "+880");
        hNameAndCode.put("BB", "+1246");
        hNameAndCode.put("BY", "+375");
        hNameAndCode.put("BE", "+32");
        hNameAndCode.put("BZ", "+501");
        hNameAndCode.put("BJ", "+229");
        hNameAndCode.put("BM", "+1441");
        hNameAndCode.put("BO", "+591");
        hNameAndCode.put("BW", "+267");
        hNameAndCode.put("BR", "+55");
        hNameAndCode.put("BN", "+673");
        hNameAndCode.put("BG", "+359");
        hNameAndCode.put("BF", "+226");
        hNameAndCode.put("MM", "+95");
        hNameAndCode.put("BI", "+257");
        hNameAndCode.put("CM", "+237");
        hNameAndCode.put("CA", "+1");
        hNameAndCode.put("CF", "+236");
        hNameAndCode.put("TD", "+235");
        hNameAndCode.put("CL", "+56");
        hNameAndCode.put("CO", "+57");
        hNameAndCode.put("CG", "+242");
        hNameAndCode.put("CK", "+682");
        hNameAndCode.put("CR", "+506");
        hNameAndCode.put("CU", "+53");
        hNameAndCode.put("CY", "+357");
        hNameAndCode.put("CZ", "+420");
        hNameAndCode.put("DK", "+45");
        hNameAndCode.put("DJ", "+253");
        hNameAndCode.put("DO", "+1809");
        hNameAndCode.put("EC", "+593");
        hNameAndCode.put("EG", "+20");
        hNameAndCode.put("SV", "+503");
        hNameAndCode.put("EE", "+372");
        hNameAndCode.put("ET", "+251");
        hNameAndCode.put("FJ", "+679");
        hNameAndCode.put("FI", "+358");
        hNameAndCode.put("FR", "+33");
        hNameAndCode.put("GF", "+594");
        hNameAndCode.put("GA", "+241");
        hNameAndCode.put("GM", "+220");
        hNameAndCode.put("GE", "+995");
        hNameAndCode.put("DE", "+49");
        hNameAndCode.put("GH", "+233");
        hNameAndCode.put("GI", "+350");
        hNameAndCode.put("GR", "+30");
        hNameAndCode.put("GD", "+1473");
        hNameAndCode.put("GU", "+1671");
        hNameAndCode.put("GT", "+502");
        hNameAndCode.put("GN", "+224");
        hNameAndCode.put("GY", "+592");
        hNameAndCode.put("HT", "+509");
        hNameAndCode.put("HN", "+504");
        hNameAndCode.put("HK", "+852");
        hNameAndCode.put("HU", "+36");
        hNameAndCode.put("IS", "+354");
        hNameAndCode.put("IN", "+91");
        hNameAndCode.put("ID", "+62");
        hNameAndCode.put("IR", "+98");
        hNameAndCode.put("IQ", "+964");
        hNameAndCode.put("IE", "+353");
        hNameAndCode.put("IL", "+972");
        hNameAndCode.put("TL", "+670");
        hNameAndCode.put("IT", "+39");
        hNameAndCode.put("JM", "+1876");
        hNameAndCode.put("JP", "+81");
        hNameAndCode.put("JO", "+962");
        hNameAndCode.put("KH", "+855");
        hNameAndCode.put("KZ", "+7");
        hNameAndCode.put("KE", "+254");
        hNameAndCode.put("KR", "+82");
        hNameAndCode.put("KW", "+965");
        hNameAndCode.put("KG", "+996");
        hNameAndCode.put("LA", "+856");
        hNameAndCode.put("LV", "+371");
        hNameAndCode.put("LB", "+961");
        hNameAndCode.put("LS", "+266");
        hNameAndCode.put("LR", "+231");
        hNameAndCode.put("LY", "+218");
        hNameAndCode.put("LI", "+423");
        hNameAndCode.put("LT", "+370");
        hNameAndCode.put("LU", "+352");
        hNameAndCode.put("MO", "+853");
        hNameAndCode.put("MG", "+261");
        hNameAndCode.put("MW", "+265");
        hNameAndCode.put("MY", "+60");
        hNameAndCode.put("MV", "+960");
        hNameAndCode.put("ML", "+223");
        hNameAndCode.put("MT", "+356");
        hNameAndCode.put("MU", "+230");
        hNameAndCode.put("MX", "+52");
        hNameAndCode.put("MD", "+373");
        hNameAndCode.put("MC", "+377");
        hNameAndCode.put("MN", "+976");
        hNameAndCode.put("MS", "+1664");
        hNameAndCode.put("MA", "+212");
        hNameAndCode.put("MZ", "+258");
        hNameAndCode.put("NA", "+264");
        hNameAndCode.put("NR", "+674");
        hNameAndCode.put("NP", "+977");
        hNameAndCode.put("NL", "+31");
        hNameAndCode.put("NZ", "+64");
        hNameAndCode.put("NI", "+505");
        hNameAndCode.put("NE", "+227");
        hNameAndCode.put("NG", "+234");
        hNameAndCode.put("KP", "+850");
        hNameAndCode.put("NO", "+47");
        hNameAndCode.put("OM", "+968");
        hNameAndCode.put("PK", "+92");
        hNameAndCode.put("PA", "+507");
        hNameAndCode.put("PG", "+675");
        hNameAndCode.put("PY", "+595");
        hNameAndCode.put("PE", "+51");
        hNameAndCode.put("PH", "+63");
        hNameAndCode.put("PL", "+48");
        hNameAndCode.put("PF", "+689");
        hNameAndCode.put("PT", "+351");
        hNameAndCode.put("PR", "+1787");
        hNameAndCode.put("QA", "+974");
        hNameAndCode.put("RO", "+40");
        hNameAndCode.put("RU", "+7");
        hNameAndCode.put("LC", "+1758");
        hNameAndCode.put("VC", "+1784");
        hNameAndCode.put("SM", "+378");
        hNameAndCode.put("ST", "+239");
        hNameAndCode.put("SA", "+966");
        hNameAndCode.put("SN", "+221");
        hNameAndCode.put("SC", "+248");
        hNameAndCode.put("SL", "+232");
        hNameAndCode.put("SG", "+65");
        hNameAndCode.put("SK", "+421");
        hNameAndCode.put("SI", "+386");
        hNameAndCode.put("SB", "+677");
        hNameAndCode.put("SO", "+252");
        hNameAndCode.put("ZA", "+27");
        hNameAndCode.put("ES", "+34");
        hNameAndCode.put("LK", "+94");
        hNameAndCode.put("LC", "+1758");
        hNameAndCode.put("SD", "+249");
        hNameAndCode.put("SR", "+597");
        hNameAndCode.put("SZ", "+268");
        hNameAndCode.put("SE", "+46");
        hNameAndCode.put("CH", "+41");
        hNameAndCode.put("SY", "+963");
        hNameAndCode.put("TW", "+886");
        hNameAndCode.put("TJ", "+992");
        hNameAndCode.put("TZ", "+255");
        hNameAndCode.put("TH", "+66");
        hNameAndCode.put("TG", "+228");
        hNameAndCode.put("TO", "+676");
        hNameAndCode.put("TN", "+216");
        hNameAndCode.put("TR", "+90");
        hNameAndCode.put("TM", "+993");
        hNameAndCode.put("UG", "+256");
        hNameAndCode.put("UA", "+380");
        hNameAndCode.put("AE", "+971");
        hNameAndCode.put("GB", "+44");
        hNameAndCode.put("US", "+1");
        hNameAndCode.put("UY", "+598");
        hNameAndCode.put("VE", "+58");
        hNameAndCode.put("VN", "+84");
        hNameAndCode.put("YE", "+967");
        hNameAndCode.put("YU", "+381");
        hNameAndCode.put("ZW", "+263");
        hNameAndCode.put("ZR", "+243");
        hNameAndCode.put("ZM", "+260");
    }

    /**
     * Whether to increase the prefix switch
     * @param bSwitch : whether to increase the prefix switch , true is on
     * @return 1 is successful, 0 for failure
     */
    public static int setAddNumberPrefixSwitch(boolean bSwitch) {
        // Always stores the flag and always returns 1; setAddNumberPrefixParam uses the opposite
        // convention and returns 0 on success.
        LogApi.d("setAddNumberPrefixSwitch", "bSwitch = " + bSwitch);
        mobilePhonePrefixAdjustSwitch = bSwitch;
        return 1;
    }

    /**
     * Parameter configuration interface
     * @param CountryCode : The Country Code
     * @param mMumberPrefix : A valid added mobile phone number prefix
     * @param mMumberLen : A valid mobile phone number length
     * @param amNumberSeg : Valid phone number segment table , The maximum
     *            value of the 8 array , For example : {"13","15"}
     * @return 0 : configuration success 
     * 1 : config failure
     */
    public static int setAddNumberPrefixParam(String CountryCode,
            String mMumberPrefix, int mMumberLen, String[] amNumberSeg) {
        LogApi.d("setAddNumberPrefixParam", ":CountryCode = " + CountryCode
                + ", mMumberPrefix = " + mMumberPrefix + ", mMumberLen = "
                + mMumberLen);
        int mNumSegCntTmp = 0;// valid phone number segment
        // Any missing value rejects the whole call with 1 and leaves the earlier configuration in
        // place. Only a length of exactly 0 is refused here.
        if (CountryCode == null || CountryCode.equals("")
                || mMumberPrefix == null || mMumberPrefix.equals("")
                || mMumberLen == 0 || amNumberSeg == null) {
            return 1;
        }
        // The copy is capped at MAX_MOBILE_NUMBER_SEGMENT_TABLE. For example, ten input segments
        // keep only the first eight, and three keep all three.
        int mNumberSegCnt = MAX_MOBILE_NUMBER_SEGMENT_TABLE;
        if (amNumberSeg.length < MAX_MOBILE_NUMBER_SEGMENT_TABLE) {
            mNumberSegCnt = amNumberSeg.length;
        }
        // The table is sized to the capped count, and null or empty entries are then skipped. For
        // example, {"13", "", "15"} yields ["13", "15", null] with a count of 2.
        aNumSegTable = new String[mNumberSegCnt];
        for (int iLoop = 0; iLoop < mNumberSegCnt; iLoop++) {
            if (amNumberSeg[iLoop] == null || amNumberSeg[iLoop].equals("")) {
                continue;
            }
            // valid segments are stored contiguously so the first mMumSegTableCnt entries are set
            aNumSegTable[mNumSegCntTmp] = amNumberSeg[iLoop];
            mNumSegCntTmp++;
            LogApi.d("setAddNumberPrefixParam", "aNumSegTable " + iLoop
                    + " = " + amNumberSeg[iLoop]);
        }
        // The scalar settings are assigned only after the table loop, and mMumSegTableCnt records
        // how many leading table entries were filled.
        ctyCode = CountryCode;
        mNumPrefix = mMumberPrefix;
        mMumLen = mMumberLen;
        mMumSegTableCnt = mNumSegCntTmp;
        return 0;
    }

    /**
     * Based on user configuration , Operation to add a prefix validity
     * @return true the adding operation is valid, false invalid
     */
    public static boolean addNumberPrefixOp() {
        // Both the DM VoLTE parameter and the local switch must be on. The DM value is re-read
        // each time, so a change there takes effect on the next call.
        if ("1".equals(CountryCodeUtil.getSupportVoLTE())
                && mobilePhonePrefixAdjustSwitch) {
            return true;
        }
        return false;
    }

    /**
     * To mobile phone number add prefix
     * @param orgNum the original phone number, Note that , it must be mobile phone number
     * @return The new phone number with country code and prefix
     */
    public static String addmNumberPrefixToNumber(String orgNum) {

        // Returns the input unchanged when no country code is configured, the number is null or
        // empty, or prefixing is disabled. A number in international form for another country
        // comes back in "+" form. Otherwise one leading dialing form is stripped and "+" plus the
        // country code is put back.
        String number = orgNum;
        
        // ctyCodeTmp is the country code without a leading "+", so numbers written with or without
        // "+" can both be matched, and the rebuilt result adds a single "+".
        String ctyCodeTmp = ctyCode;
        String numberTmp = number;
        if (ctyCode != null && number != null && !number.equals("")
                && addNumberPrefixOp()) {

            if (ctyCode.startsWith("+")) {
                ctyCodeTmp = ctyCode.substring("+".length());
            }

            // The order of these tests matters: "00" plus the code is tested before bare "00", and
            // "0" plus the code before bare "0". If reversed, "0086..." would return early without
            // the prefix handling below, and "086..." would end up with the country digits twice.
            // A number starting with the bare code digits, such as "86..." when the code is "+86",
            // also loses them.
            if (number.startsWith(ctyCode)) {
                // The original number is local area code
                numberTmp = number.substring(ctyCode.length());

            } else if (number.startsWith(ctyCodeTmp)) {
                numberTmp = number.substring(ctyCodeTmp.length());

            } else if (number.startsWith(iDDtelAcCode + ctyCodeTmp)) {
                // The original number is international direct dialing
                numberTmp = number.substring((iDDtelAcCode + ctyCodeTmp)
                        .length());

            } else if (number.startsWith(iDDtelAcCode)) {
                // The original number is international telephone line
                // subscription code of another country, which keeps its own code
                return "+" + number.substring(iDDtelAcCode.length());

            } else if (number.startsWith(dDDtelAcCode + ctyCodeTmp)) {
                // The original number is domestic direct dialing
                numberTmp = number.substring((dDDtelAcCode + ctyCodeTmp)
                        .length());

            } else if (number.startsWith(dDDtelAcCode)) {
                // The original number is domestic telephone line
                // subscription code
                numberTmp = number.substring(dDDtelAcCode.length());

            } else if (number.startsWith("+")) {
                // another country's code
                return number;
            }

            // Worked example with code "+86", prefix "9", length 11 and segments {"13"}:
            // "008613812345678" loses "0086" above, giving "13812345678". It does not start with
            // "9", has 11 digits and starts with "13", so the result is "+86913812345678". A
            // number already carrying the prefix, "913812345678", has it stripped here and
            // re-added in the same place.
            String numberRet = numberTmp;
            if (numberTmp.startsWith(mNumPrefix)) {
                numberRet = numberTmp.substring(mNumPrefix.length());
            }

            if (numberRet.length() == mMumLen) {
                for (int iIoop = 0; iIoop < mMumSegTableCnt; iIoop++) {
                    if (numberRet.startsWith(aNumSegTable[iIoop])) {
                        return "+" + ctyCodeTmp + mNumPrefix + numberRet;
                    }
                }
            }

            // Reached when the stripped number has the wrong length or matches no segment.
            // numberTmp is used, so any prefix it already had is kept and none is added; for
            // example, "0755123456" becomes "+86755123456".
            return "+" + ctyCodeTmp + numberTmp;
        } else {
            // Input that is unconfigured, disabled, empty or null is passed back as given.
            return number;
        }
    }

    /**
     * add the counntry code to number when default region rule
     * @param orgNum the original phone number
     * @return the new number with country code
     */
    public static String addCountryCodeToNumber(String orgNum) {
        if (null == orgNum) {
            return "";
        }
        String number = orgNum;
        // Rewriting happens only when the DM URI-format parameter is exactly "0"; any other value,
        // including null, returns the number unchanged, while a null number has already become an
        // empty string.
        if (!"0".equals(getIntUriFormat())) {
            return number;
        }
        SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
        // The login country code is used as stored and concatenated without adding a "+", so the
        // form of the result depends on that value. Numbers already starting with "+" are left as
        // they are, and so are all numbers when the code is empty or the literal text "null".
        if (null != scUserInfo && !orgNum.startsWith("+")
                && !TextUtils.equals(scUserInfo.countryCode, "null")
                && !TextUtils.isEmpty(scUserInfo.countryCode)) {
            // "00" is tested before "0", so an international number keeps its own code. With a
            // stored code "+86", "0044123" becomes "+44123", "0755123" becomes "+86755123" and
            // "755123" becomes "+86755123".
            if (orgNum.startsWith("00")) {
                return ("+" + orgNum.substring("00".length()));
            } else if (orgNum.startsWith("0")) {
                return (scUserInfo.countryCode + orgNum.substring(1,
                        orgNum.length()));
            } else {
                return (scUserInfo.countryCode + orgNum);
            }
        }
        return number;
    }
}
