package com.miui.barcodescanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeFormatWrapperTest {

	@Test
	public void eachSupportedFormatMapsBothWaysAndOthersAreInvalid() {
		BarcodeFormat[] supported = { BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
				BarcodeFormat.CODE_93, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_EAN_EXTENSION,
				BarcodeFormat.UPC_A, BarcodeFormat.ITF };
		for (int i = 0; i < supported.length; i++) {
			assertEquals(i + 1, BarcodeFormatWrapper.barcodeFormatToInt(supported[i]));
			assertEquals(supported[i], new BarcodeFormatWrapper(supported[i]).getBarcodeFormat());
			assertTrue(new BarcodeFormatWrapper(supported[i]).isValid());
		}
		assertFalse(new BarcodeFormatWrapper(BarcodeFormat.PDF_417).isValid());
		assertEquals(BarcodeFormat.UPC_E, BarcodeFormatWrapper.intToBarcodeFormat(0));
	}

	@Test
	public void aWrapperSurvivesAParcel() {
		Parcel parcel = Parcel.obtain();
		new BarcodeFormatWrapper(BarcodeFormat.EAN_13).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertEquals(BarcodeFormat.EAN_13, BarcodeFormatWrapper.CREATOR.createFromParcel(parcel).getBarcodeFormat());
	}
}
