// Gives the pinyin initial of Chinese characters, used to file park names under sidebar letters.
package com.valvanor.cloud.utils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * GB2312 level-1 characters are stored in pinyin order, so a character's GB2312 area/position code
 * tells its initial letter. Other characters (digits, Latin letters, rarer Hanzi) come back as
 * they are.
 */
public class HanziToPinyin {

    /** First area/position code of each initial letter in LETTERS; the last entry ends level 1. */
    private static final int[] BOUNDARIES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

    private static final HanziToPinyin INSTANCE = new HanziToPinyin();

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    /** One token per character of input; pinyin holds the initial letter for Hanzi. */
    public static class Token {
        public String pinyin;

        Token(String pinyin) {
            this.pinyin = pinyin;
        }
    }

    public List<Token> getTokens(String input) {
        List<Token> tokens = new ArrayList<>();
        for (int i = 0; i < input.length(); i++) {
            tokens.add(new Token(initial(input.substring(i, i + 1))));
        }
        return tokens;
    }

    private String initial(String c) {
        byte[] bytes = c.getBytes(Charset.forName("GB2312"));
        if (bytes.length == 2) {
            int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
            for (int i = 0; i < LETTERS.length(); i++) {
                if (code >= BOUNDARIES[i] && code < BOUNDARIES[i + 1]) {
                    return String.valueOf(LETTERS.charAt(i));
                }
            }
        }
        return c;
    }
}
