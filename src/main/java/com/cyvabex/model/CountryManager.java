/*
 * Builds a cached, locale-sorted country list from a resource array that alternates region codes
 * and dialing codes, and answers lookups between region codes, dialing codes, phone numbers and
 * localized names. getCountryList fills the static list along with alphabetic section letters and
 * their start indexes. getSections and getFstSectPos expose those, so both return null until the
 * list has been built once. The nested Country and Carrier types carry this data through Parcels,
 * and getFormattedDate gives the current clock time for a few dialing codes.
 */
package com.cyvabex.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.cyvabex.core.R;
import com.cyvabex.util.NumberUtils;
import com.cyvabex.util.Utils;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CountryManager {
	
	/**
	 * Loaded once from R.array.country_code and shared by every lookup. Even indexes hold region
	 * codes, and the next odd index holds that region's dialing code without "+".
	 */
	private static String[] sCountryCodeArray;

    private static ArrayList<Country> sCountryList;
    
    /**
     * Language the cached list was built for; if the current language differs, getCountryList
     * rebuilds the list.
     */
    private static String sCountryListLanguage;
    
    private static String sSections[];
    
    /**
     * Parallel to sSections: sFstSectPos[k] is the list index of the first country under
     * sSections[k].
     */
    private static int sFstSectPos[];

    /**
     * Accepts a dialing code with or without a leading "+", and the code must not be null. "44" is
     * answered as "GB" directly, before the scan.
     */
    public static String getCountryIso(Context context, String code){
        if (sCountryCodeArray == null){
            sCountryCodeArray = context.getResources().getStringArray(R.array.country_code);
        }
        if (code.startsWith("+")){
            code = code.substring(1);
        }

        if (TextUtils.equals(code, "44")) {
            return "GB";
        }

        // Walks only the odd indexes, from the end, so when several regions share a dialing code
        // the one listed last wins. No match gives "". Example: "1" matched at index 5 returns the
        // region code at index 4.
        for (int i = sCountryCodeArray.length - 1; i > 0; i-=2) {
            if (code.compareToIgnoreCase(sCountryCodeArray[i]) == 0) {
                return sCountryCodeArray[i - 1];
            }
        }
        return "";
    }

    /**
     * Builds a locale from the current language and the given region code, then names that region
     * in the current locale.
     */
    public static String getCountry(Context context, String code) {
        Locale locale = Utils.getCurrentLocale();
        return new Locale(locale.getLanguage(), code).getDisplayCountry(locale);
    }
    
    /**
     * Reverse of getCountryIso. Compares the key case-insensitively with each region code and
     * returns the dialing code after it, without "+", or "" when absent. The first match wins.
     */
    public static String getCountryCode(Context context, String key){
        if (sCountryCodeArray == null){
            sCountryCodeArray = context.getResources().getStringArray(R.array.country_code);
        }
        int count = sCountryCodeArray.length;
        for (int i = 0; i < count; i++) {
            if (key.compareToIgnoreCase(sCountryCodeArray[i]) == 0) {
                return sCountryCodeArray[i+1];
            }
            // Together with the loop's own increment this steps two entries at a time, so only
            // region codes are compared.
            i++;
        }
        return "";
    }
    
    public static ArrayList<Country> getCountryList(Context context){
        String currentLanguage = Utils.getCurrentLocale().getLanguage();
        // The cache is used only when the list exists and was built for the same language; a
        // locale switch rebuilds the names, their order and the sections.
        if (sCountryList != null && TextUtils.equals(currentLanguage, sCountryListLanguage)) {
            return sCountryList;
        }
    	if (sCountryCodeArray == null){
            sCountryCodeArray = context.getResources().getStringArray(R.array.country_code);
        }
        Locale locale = Utils.getCurrentLocale();
        sCountryListLanguage = locale.getLanguage();
        int count = sCountryCodeArray.length;
        // Capacity is one country per pair of array entries.
        sCountryList = new ArrayList<>((count / 2) + 1);
        for (int i = 0; i < count; i++) {
            String countryKey = sCountryCodeArray[i];
            i++;
            String phoneCode = sCountryCodeArray[i];
            // Region code paired with the current language and displayed in the current locale
            // yields the localized name that the list is sorted and sectioned on.
            String countryName = new Locale(sCountryListLanguage, countryKey).getDisplayCountry(locale);
            Country country = new Country();
            country.mCountryName = countryName;
            country.mCountryIso = countryKey;
            // Stored with "+" so it can be matched directly against dialable numbers in
            // getCountryCodeByNumberUseXml.
            country.mCountryCode = "+" + phoneCode;
            sCountryList.add(country);
        }
        // Sorting must come before the section passes, which rely on names sharing a first letter
        // being adjacent.
        Collections.sort(sCountryList, new CountryComparator());

        // First pass counts the sections, second pass fills in their letters and start positions
        int currentSection = 0;
		int currentPos = 0;
		// Seeded with a space so the first non-empty name opens a section.
		String prevSection = " ";
		String currentName;
		for (int i = 0; i < sCountryList.size(); i++) {
			currentName = sCountryList.get(i).mCountryName;
			if (!TextUtils.isEmpty(currentName)) {
				String prefix = currentName.substring(0, 1);
				// Empty names are skipped, and a name starting with "Å" never opens a section, so
				// it stays under the preceding letter. Example: sorted "Albania", "Algeria",
				// "Belgium" give sections {"A","B"} and start positions {0, 2}.
				if (!prefix.equals(prevSection) && !prefix.equals("Å")) {
					++currentSection;
					prevSection = prefix;
				}

			}
		}

		// Sized from the first pass. The second pass uses the same conditions, so it fills exactly
		// this many slots.
		sSections = new String[currentSection];
		sFstSectPos = new int[currentSection];
		
		int initSection = 0;
		prevSection = " ";
		for (currentPos = 0; currentPos < sCountryList.size(); currentPos++) {
			currentName = sCountryList.get(currentPos).mCountryName;
			String string = currentName;
			if (!TextUtils.isEmpty(string)) {
				String prefix = string.substring(0, 1);
				
				if (!prefix.equals(prevSection) && !prefix.equals("Å")) {
					prevSection = prefix;
					sFstSectPos[initSection] = currentPos;
					sSections[initSection] = prefix;
			        initSection++;
				}
			}
		}
        return sCountryList;

    }
    
    /**
     * Null before the first getCountryList call; otherwise reflects the list as last built.
     */
    public static String[] getSections(){
    	return sSections;
    }
    
    /**
     * Same lifetime as getSections; entry k pairs with getSections()[k].
     */
    public static int[] getFstSectPos(){
    	return sFstSectPos;
    }
 
    /**
     * Compares localized names with a Collator for the default locale, so accents and case follow
     * that locale's collation rules rather than raw char values.
     */
    public static class CountryComparator implements Comparator<Country> {
        Collator collator  = Collator.getInstance();

        CountryComparator() {
        }

        @Override
        public int compare(Country arg0, Country arg1) {
            return collator.compare(arg0.mCountryName, arg1.mCountryName);
        }

    }

    /**
     * Drops only the list, and the next getCountryList call rebuilds it. The loaded code array and
     * the last sections stay as they are.
     */
    public static void clear() {
        if (sCountryList != null) {
            sCountryList = null;
        }
    }

    /**
     * Parses with no default region, so only numbers in international "+" form succeed. Any
     * failure is printed and yields "". Example: a number starting "+44 20" gives "+44".
     */
    public static String getCountryCodeByNumberUseSdk(String number) {
        String number2CountryCode = "";
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            PhoneNumber numberProto = phoneUtil.parse(number, null);
            number2CountryCode = "+" + numberProto.getCountryCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number2CountryCode;
    }

    public static String getCountryCodeByNumberUseXml(Context context, String number) {
        // Longest matching country code wins; "+" alone when nothing matches
        String countryCode = "+";
        // Numbers whose dialable form lacks a leading "+" skip matching entirely.
        String dailableNumber = NumberUtils.getDialable(number);
        if (dailableNumber.startsWith("+")) {
            // Calling this also builds or refreshes the cached list and sections.
            ArrayList<Country> countryList = CountryManager.getCountryList(context);
            for (Country country : countryList) {
                // Because codes no longer than the best so far are skipped, a shorter code met
                // later in the sorted list cannot replace a longer match.
                if (country.mCountryCode.length() <= countryCode.length()) {
                    continue;
                }
                if (dailableNumber.startsWith(country.mCountryCode)) {
                    countryCode = country.mCountryCode;
                }
            }
        }
        return countryCode;
    }

    /**
     * getCountryList fills only name, region code and dialing code; the other fields stay null or
     * 0.
     */
    public static class Country implements Parcelable {
        public String mCountryName;
        public String mCountryIso;
        public String mCountryCode;
        public String mCountryTimeZone;
        public String mCountryLocalName;
        public String mCountryPrice;
        public int mCountryFlagRes;
        public ArrayList<Carrier> mCarrierList;

        public Country() {
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Write order differs from field declaration order. It must stay identical to the read
         * order in Country(Parcel), or values land in the wrong fields.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mCountryName);
            dest.writeString(this.mCountryLocalName);
            dest.writeString(this.mCountryIso);
            dest.writeString(this.mCountryCode);
            dest.writeString(this.mCountryPrice);
            dest.writeString(this.mCountryTimeZone);
            dest.writeInt(this.mCountryFlagRes);
            // Carriers are read back through Carrier.CREATOR.
            dest.writeTypedList(this.mCarrierList);
        }

        protected Country(Parcel in) {
            this.mCountryName = in.readString();
            this.mCountryLocalName = in.readString();
            this.mCountryIso = in.readString();
            this.mCountryCode = in.readString();
            this.mCountryPrice = in.readString();
            this.mCountryTimeZone = in.readString();
            this.mCountryFlagRes = in.readInt();
            this.mCarrierList = in.createTypedArrayList(Carrier.CREATOR);
        }

        public static final Creator<Country> CREATOR = new Creator<Country>() {
            @Override
            public Country createFromParcel(Parcel source) {
                return new Country(source);
            }

            @Override
            public Country[] newArray(int size) {
                return new Country[size];
            }
        };
    }

    public static class Carrier implements Parcelable {
        public String mCarrierName;
        public String mCarrierPrice;
        public List<String> mCarrierCodeList;

        public Carrier() {
        }

        public int describeContents() {
            return 0;
        }

        /**
         * As with Country, these three writes must match the order of the three reads in
         * Carrier(Parcel).
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mCarrierName);
            dest.writeString(this.mCarrierPrice);
            dest.writeStringList(this.mCarrierCodeList);
        }

        protected Carrier(Parcel in) {
            this.mCarrierName = in.readString();
            this.mCarrierPrice = in.readString();
            this.mCarrierCodeList = in.createStringArrayList();
        }

        public static final Creator<Carrier> CREATOR = new Creator<Carrier>() {
            @Override
            public Carrier createFromParcel(Parcel source) {
                return new Carrier(source);
            }

            @Override
            public Carrier[] newArray(int size) {
                return new Carrier[size];
            }
        };
    }

    /**
     * Returns the current clock time in the zone mapped to the dialing code, e.g. "+91" maps to
     * Asia/Kolkata and gives text like "07:05 PM". Null or unmapped codes give "", and only "+1"
     * gets a zone suffix.
     */
    public static String getFormattedDate(String phoneCode) {
        if (phoneCode == null) {
            return "";
        }

        String timeZoneId;
        String appendix = "";
        switch (phoneCode) {
            case "+1":
                timeZoneId = "EST";
                appendix = " (EST)";
                break;
            case "+91":
                timeZoneId = "Asia/Kolkata";
                break;
            case "+20":
                timeZoneId = "Africa/Cairo";
                break;
            case "+966":
                timeZoneId = "Asia/Riyadh";
                break;
            case "+971":
                timeZoneId = "Asia/Dubai";
                break;
            case "+92":
                timeZoneId = "Asia/Karachi";
                break;
            case "+63":
                timeZoneId = "Asia/Manila";
                break;
            case "+880":
                timeZoneId = "Asia/Dhaka";
                break;
            case "+84":
                timeZoneId = "Asia/Ho_Chi_Minh";
                break;
            default:
                return "";
        }

        TimeZone timezone = TimeZone.getTimeZone(timeZoneId);
        // Twelve-hour hours with an AM/PM marker whose text comes from the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        sdf.setTimeZone(timezone);
        String currentTime = sdf.format(new Date());

        return currentTime + appendix;
    }
}
