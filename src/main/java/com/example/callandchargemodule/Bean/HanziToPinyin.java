/*
 * Splits text into tokens. Every character pinyin4j can read becomes its own pinyin token, while
 * runs of other characters are kept whole and split by whether they are ASCII. One shared instance
 * holds the output format: lowercase, no tone marks, and v for ü. For example, "ab中c" gives "ab",
 * "zhong", "c".
 */
package com.example.callandchargemodule.Bean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * 汉字转拼音, 查询交给 pinyin4j
 */
public class HanziToPinyin {

    /**
     * Created on the first getInstance call; the synchronized method keeps concurrent first calls
     * from building two instances.
     */
    private static HanziToPinyin sInstance;

    private final HanyuPinyinOutputFormat mFormat;

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private HanziToPinyin() {
        mFormat = new HanyuPinyinOutputFormat();
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    /**
     * 每个汉字一个拼音 token(type 2), 其余连续字符原样成一个 token
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        // Starts as LATIN with an empty run. A first non-ASCII character switches the type without
        // emitting anything, because addRun skips empty runs.
        int runType = Token.LATIN;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String pinyin = toPinyin(c);
            if (pinyin != null) {
                // Flushes the pending run first so tokens stay in input order.
                addRun(tokens, run, runType);
                tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin));
            } else {
                // ASCII below 128 never gets a pinyin lookup, so it is always LATIN. Other
                // characters with no reading become UNKNOWN.
                int type = c < 128 ? Token.LATIN : Token.UNKNOWN;
                if (type != runType) {
                    addRun(tokens, run, runType);
                    runType = type;
                }
                run.append(c);
            }
        }
        // Emits whatever run is left at the end of the input.
        addRun(tokens, run, runType);
        return tokens;
    }

    private String toPinyin(char c) {
        if (c < 128) {
            return null;
        }
        try {
            // A character with several readings returns them all, and only the first is kept. A
            // format error is swallowed and treated as no reading.
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            if (pinyins != null && pinyins.length > 0) {
                return pinyins[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
        }
        return null;
    }

    private void addRun(ArrayList<Token> tokens, StringBuilder run, int type) {
        if (run.length() > 0) {
            String text = run.toString();
            tokens.add(new Token(type, text, text));
            // Clears the shared builder so the next run starts empty.
            run.setLength(0);
        }
    }
}
