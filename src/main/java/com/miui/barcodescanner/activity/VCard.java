package com.miui.barcodescanner.activity;

import java.util.regex.Pattern;

class VCard extends Card {
    private static final Pattern PATTERN_NAME = Pattern.compile("[\n]N:.*(\n)");
    private static final Pattern PATTERN_TITLE = Pattern.compile("(\n)TITLE.*(\n)");

    protected VCard(String content) {
        super(PATTERN_NAME, PATTERN_TITLE, content.trim());
    }

    protected int getStartIndex(Pattern p) {
        return 1;
    }
}
