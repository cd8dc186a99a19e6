package com.miui.barcodescanner.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CardTest {

	@Test
	public void vCardFieldsAreReadAfterTheirColon() {
		Card card = Card.getCard("BEGIN:VCARD\nN:王五\nNICKNAME:小五\nTEL;TYPE=CELL:13700000000\nORG:小米\n"
				+ "TITLE:工程师\nADR:北京\nBDAY:1990-01-01\nURL:https://www.mi.com\nEND:VCARD", 1);
		assertEquals("王五", card.getCardField(card.getNamePattern()));
		assertEquals("小五", card.getCardField(Card.PATTERN_NICK_NAME));
		assertEquals("13700000000", card.getCardField(Card.PATTERN_PHONE));
		assertEquals("小米", card.getCardField(Card.PATTERN_COMPANY));
		assertEquals("工程师", card.getCardField(card.getTitlePattern()));
		assertEquals("北京", card.getCardField(Card.PATTERN_ADDRESS));
		assertEquals("1990-01-01", card.getCardField(Card.PATTERN_BIRTHDAY));
		assertEquals("https://www.mi.com", card.getCardField(Card.PATTERN_URL));
		assertEquals("", card.getCardField(Card.PATTERN_EMAIL));
	}

	@Test
	public void meCardFieldsAreSplitAtSemicolonsAndItsNameSkipsThePrefix() {
		Card card = Card.getCard("MECARD:N:赵六;TEL:13600000000;EMAIL:zl@example.com;TIL:经理;NOTE:备注;;", 2);
		assertEquals("赵六", card.getCardField(card.getNamePattern()));
		assertEquals("13600000000", card.getCardField(Card.PATTERN_PHONE));
		assertEquals("zl@example.com", card.getCardField(Card.PATTERN_EMAIL));
		assertEquals("经理", card.getCardField(card.getTitlePattern()));
		assertEquals("备注", card.getCardField(Card.PATTERN_NOTE));
	}

	@Test
	public void otherTypesHaveNoCard() {
		assertEquals(null, Card.getCard("https://www.mi.com", 0));
	}
}
