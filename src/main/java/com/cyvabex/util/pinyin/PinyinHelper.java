package com.cyvabex.util.pinyin;

import android.text.TextUtils;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;

/**
 * Sort keys for names: Chinese characters become their pinyin (without tones), upper-cased like
 * ContactsUtils.calculateSortKey.
 */
public class PinyinHelper {

    private static final PinyinHelper sInstance = new PinyinHelper();

    public static PinyinHelper getInstance() {
        return sInstance;
    }

    /**
     * Returns null for an empty name.
     */
    public String getPinyin(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return com.github.stuxuhai.jpinyin.PinyinHelper
                    .convertToPinyinString(name, "", PinyinFormat.WITHOUT_TONE).toUpperCase();
        } catch (PinyinException e) {
            e.printStackTrace();
            return name.toUpperCase();
        }
    }
}
