package com.miui.barcodescanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.miui.barcodescanner.receiver.BarCodescannerReceiver;
import com.xiaomi.antifake.AppRun;
import com.xiaomi.antifake3.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultDisplayTest {
	private static final String VCARD = "BEGIN:VCARD\nVERSION:3.0\nN:张三\nTEL:13800000000\nEMAIL:zs@example.com\nEND:VCARD";
	private final Application mApp = RuntimeEnvironment.getApplication();

	/** The scanner's result broadcast to the app, and the screen its receiver opens. */
	private Activity receive(String result, int type, int format) {
		new BarCodescannerReceiver().onReceive(mApp, new Intent("com.miui.barcodescanner.RESULT")
				.putExtra("result", result).putExtra(CaptureActivity.KEY_TYPE, type).putExtra("barcode", format));
		Intent display = shadowOf(mApp).getNextStartedActivity();
		return Robolectric.buildActivity(ResultDisplayActivity.class, display).setup().get();
	}

	@Test
	public void aReceivedVCardShowsItsFieldsAddsAContactAndIsDrawnAgain() throws Exception {
		Activity display = receive(VCARD, 1, BarcodeFormatWrapper.QR_CODE);
		LinearLayout items = (LinearLayout) display.findViewById(R.id.cardItems);
		assertEquals(3, items.getChildCount());
		assertEquals("姓名", ((TextView) items.getChildAt(0).findViewById(R.id.lable)).getText().toString());
		assertEquals("张三", ((TextView) items.getChildAt(0).findViewById(R.id.text)).getText().toString());
		assertEquals("13800000000", ((TextView) items.getChildAt(1).findViewById(R.id.text)).getText().toString());
		assertEquals(VCARD, AppRun.decode((ImageView) display.findViewById(R.id.barcode)).getText());

		display.findViewById(R.id.bottom_button).performClick();
		Intent contact = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, contact.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, contact.getData());
		assertEquals("zs@example.com", contact.getStringArrayListExtra("vnd.android.cursor.item/email_v2").get(0));
	}

	@Test
	public void aCardWithoutNameIsNotAddedToContacts() {
		Activity display = receive("MECARD:TEL:13900000000;;", 2, BarcodeFormatWrapper.QR_CODE);
		display.findViewById(R.id.bottom_button).performClick();
		assertEquals("名片没有姓名，无法添加到联系人", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void urlsAndTextsAreShownAndCopied() throws Exception {
		Activity url = receive("https://www.mi.com", 0, BarcodeFormatWrapper.QR_CODE);
		assertEquals("https://www.mi.com", ((TextView) url.findViewById(R.id.url)).getText().toString());
		url.findViewById(R.id.bottom_button).performClick();
		ClipboardManager clipboard = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("https://www.mi.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());

		Activity text = receive("TEXT:XIAOMI2026", 3, BarcodeFormatWrapper.CODE_128);
		assertEquals("XIAOMI2026", ((TextView) text.findViewById(R.id.msg)).getText().toString());
		assertEquals(BarcodeFormat.CODE_128, AppRun.decode((ImageView) text.findViewById(R.id.barcode)).getBarcodeFormat());
	}

	@Test
	public void aPictureIsShown() throws Exception {
		File file = new File(mApp.getCacheDir(), "picture.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Activity picture = Robolectric.buildActivity(PictureDisplayActivity.class,
				new Intent().putExtra("img_uri", Uri.fromFile(file))).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) picture.findViewById(R.id.selected_img)).getDrawable()).getBitmap();
		assertEquals(1080, shown.getWidth());
		assertTrue(shown.getHeight() == 1080);
	}
}
