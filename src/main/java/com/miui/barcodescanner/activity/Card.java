package com.miui.barcodescanner.activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Card {
    private Pattern mNamePattern;
    private Pattern mTitlePattern;
    private String mContent;

    public static final Pattern PATTERN_NICK_NAME = Pattern.compile("(\n)NICKNAME.*(\n)");
    public static final Pattern PATTERN_PHONE = Pattern.compile("(\n)TEL.*(\n)");
    public static final Pattern PATTERN_COMPANY = Pattern.compile("(\n)ORG.*(\n)");
    public static final Pattern PATTERN_EMAIL = Pattern.compile("(\n)EMAIL.*(\n)");
    public static final Pattern PATTERN_URL = Pattern.compile("(\n)URL.*(\n)");
    public static final Pattern PATTERN_ADDRESS = Pattern.compile("(\n)ADR.*(\n)");
    public static final Pattern PATTERN_BIRTHDAY = Pattern.compile("(\n)BDAY.*(\n)");
    public static final Pattern PATTERN_NOTE = Pattern.compile("(\n)NOTE.*(\n)");

    protected abstract int getStartIndex(Pattern p);

    protected Card(Pattern namePattern, Pattern titlePattern, String content) {
        mNamePattern = namePattern;
        mTitlePattern = titlePattern;
        mContent = content;
    }

    public String getCardField(Pattern fieldPattern) {
        String text = mContent;
        Matcher match = fieldPattern.matcher(text);
        if(match.find()) {
            text = match.group();
            Pattern COLON = Pattern.compile(":.*(\n)");
            match = COLON.matcher(text);
            if(match.find()) {
                return match.group().trim().substring(getStartIndex(fieldPattern));
            } else {
                return "";
            }
        }
        return "";
    }

    public Pattern getNamePattern() {
        return mNamePattern;
    }

    public Pattern getTitlePattern() {
        return mTitlePattern;
    }

    // type 1 is a vCard, type 2 a MECARD whose fields are separated by ';'
    public static Card getCard(String content, int type) {
        Card card = null;
        if(type == 1) {
            card = new VCard(content);
        }else if(type == 2) {
            String resultStr = content.replace(";", "\n");
            card = new MeCard(resultStr);
        }
        return card;
    }
}
