/*
 * Joins the imei, cpuid, wlanmac and miid extras with commas, encodes them as a square QR code
 * with ZXing, and draws it pixel by pixel into an ImageView. The side comes from the erweima_width
 * dimension, and the button only closes the screen. generateContent AES-encrypts a string,
 * RSA-encrypts the AES key, and Base64-encodes both wrapped in JSON.
 */
package com.xiaomi.antifake;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xiaomi.antifake.utils.AESUtil;
import com.xiaomi.antifake.utils.LogUtils;
import com.xiaomi.antifake.utils.RSAUtils;
import com.xiaomi.antifake3.R;

import java.util.Hashtable;

import org.json.JSONObject;

public class GenerateErweima extends BaseActivity {

	private static final String TAG = GenerateErweima.class.getSimpleName();

	private ImageView qr_image;
	private String imei;
	private String cpuid;
	private String wlanmac;
	private String miid;
	/**
	 * The default 800 is replaced by the dimension resource in onCreate.
	 */
	private int QR_WIDTH  = 800;
	private int QR_HEIGHT = 800;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent mIntent = getIntent();
		if (mIntent != null) {

			imei = mIntent.getExtras().getString("imei");
			cpuid = mIntent.getExtras().getString("cpuid");
			wlanmac = mIntent.getExtras().getString("wlanmac");
			miid = mIntent.getExtras().getString("miid");
		}
		setContentView(R.layout.generate_erweima);
		
		qr_image = (ImageView) findViewById(R.id.iv);

		findViewById(R.id.bt_start_check).setOnClickListener(

				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						finish();
					}
				});
		
		QR_WIDTH = getResources().getDimensionPixelSize(R.dimen.erweima_width);
		// Height copies width because the pixel loop uses QR_WIDTH as both row length and stride.
		QR_HEIGHT = QR_WIDTH;
		
		LogUtils.i(TAG, "width:" + QR_WIDTH);
		createImage();
	}

	private void createImage() {

		try {
			QRCodeWriter writer = new QRCodeWriter();

			StringBuilder sb = new StringBuilder();
			// StringBuilder writes a null extra as "null"; imei "1", cpuid null, wlanmac "m" and
			// miid "" give "1,null,m,".
			sb.append(imei).append(',').append(cpuid).append(',')
					.append(wlanmac).append(',').append(miid);
			// 把输入的文本转为二维码
			String text = sb.toString();
			LogUtils.i(TAG, "text:" + text);
			if (null != text && !"".equals(text) && text.length() >= 1) {

				BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE,
						QR_WIDTH, QR_HEIGHT);

				LogUtils.i(TAG, "w:" + martix.getWidth() + "h:"
						+ martix.getHeight());

				Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				// This second encode, with the UTF-8 hint, is the matrix drawn into the bitmap.
				BitMatrix bitMatrix = new QRCodeWriter().encode(text,
						BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,
						hints);
				// Row-major layout: pixel (x, y) sits at y * QR_WIDTH + x, so with width 800, (5,
				// 2) is index 1605. Set modules are opaque black; the rest are opaque near-white.
				int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
				for (int y = 0; y < QR_HEIGHT; y++) {
					for (int x = 0; x < QR_WIDTH; x++) {
						if (bitMatrix.get(x, y)) {
							pixels[y * QR_WIDTH + x] = 0xff000000;
						} else {
							pixels[y * QR_WIDTH + x] = 0xfff8f8f8;
						}
					}
				}

				Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH,
						QR_HEIGHT, Bitmap.Config.ARGB_8888);

				// Stride QR_WIDTH matches the row-major layout of the array filled above.
				bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0,
						QR_WIDTH, QR_HEIGHT);

				qr_image.setImageBitmap(bitmap);
			}

		} catch (WriterException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Encrypts str with the AES key from AESUtil, encrypts that key with the public key RSAUtils
	 * loads by the name "mvrsapubkey", and puts both in JSON as msgtxt and msgkey before Base64.
	 * If any step throws, it returns the empty string.
	 */
	private String generateContent(String str) {
		String plaintext = "";
		String content = "";
		String key = AESUtil.getAESKeyPlaintext();
		try {
			plaintext = AESUtil.encrypt(str, key);
			String pubkey = "mvrsapubkey";
			String ciphertext = RSAUtils.encryByPublicKeyFile(
					getApplicationContext(), key, pubkey);
			JSONObject result = new JSONObject();
			result.put("msgtxt", plaintext);
			result.put("msgkey", ciphertext);
			content = Base64.encodeToString(result.toString().getBytes(),
					Base64.DEFAULT);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return content;
	}

}
