package com.miui.barcodescanner.activity;

import java.util.regex.Pattern;

class MeCard extends Card {
    private static final Pattern PATTERN_NAME = Pattern.compile(":N:.*(\n)");
    private static final Pattern PATTERN_TITLE = Pattern.compile("(\n)TIL.*(\n)");

    protected MeCard(String content) {
        super(PATTERN_NAME, PATTERN_TITLE, content);
    }

    protected int getStartIndex(Pattern p) {
        return (p == PATTERN_NAME ) ? 3 : 1;
    }
}
