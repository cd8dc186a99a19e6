package com.miui.barcodescanner.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.xiaomi.antifake3.R;
import com.zxing.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ResultDisplayActivity extends Activity
{

    private Card mCard;
    private CardField[] mCardFields = new CardField[10];

    class CardField{
        public String mFieldValue;
        public String mFieldLable;
        public String mContactKey;
        public Pattern mFieldType;

        CardField(String lable,String insertItem,Pattern type){
            mFieldLable = lable;
            mContactKey = insertItem;
            mFieldType = type;
        }
    }

    private void copy(String resultText){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("msg", resultText);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(ResultDisplayActivity.this, getResources().getString(R.string.copy_succeed), Toast.LENGTH_SHORT).show();
    }

    private void insertContact(){
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(mCardFields[0].mFieldValue)){
            // the last two fields (title, birthday) have no contact key
            for (int i = 0; i < mCardFields.length - 2; i++){
                if (!TextUtils.isEmpty(mCardFields[i].mFieldValue)){
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(mCardFields[i].mFieldValue);
                    bundle.putStringArrayList(mCardFields[i].mContactKey,list);
                }
            }
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            intent.putExtras(bundle);

            Display display  = getWindowManager().getDefaultDisplay();
            Point tempPoint = new Point();
            display.getSize(tempPoint);
            intent.setSourceBounds(new Rect(0,0,tempPoint.x,tempPoint.y));
            startActivity(intent);
        }else {
            Toast.makeText(ResultDisplayActivity.this, getResources().getString(R.string.vcard_prompt), Toast.LENGTH_SHORT).show();
        }
    }

    private void initCardFields(int barcodeType){
        Resources resource = getResources();
        mCardFields[0] = new CardField(resource.getString(R.string.name),"vnd.android.cursor.item/name",mCard.getNamePattern());
        mCardFields[1] = new CardField(resource.getString(R.string.nickname),"vnd.android.cursor.item/nickname",Card.PATTERN_NICK_NAME);
        mCardFields[2] = new CardField(resource.getString(R.string.phone),"vnd.android.cursor.item/phone_v2",Card.PATTERN_PHONE);
        mCardFields[3] = new CardField(resource.getString(R.string.company),"vnd.android.cursor.item/organization",Card.PATTERN_COMPANY);
        mCardFields[4] = new CardField(resource.getString(R.string.email),"vnd.android.cursor.item/email_v2",Card.PATTERN_EMAIL);
        mCardFields[5] = new CardField(resource.getString(R.string.address),"vnd.android.cursor.item/postal-address_v2",Card.PATTERN_ADDRESS);
        mCardFields[6] = new CardField(resource.getString(R.string.note),"vnd.android.cursor.item/note",Card.PATTERN_NOTE);
        mCardFields[7] = new CardField(resource.getString(R.string.web),"vnd.android.cursor.item/website",Card.PATTERN_URL);
        mCardFields[8] = new CardField(resource.getString(R.string.title),"",mCard.getTitlePattern());
        mCardFields[9] = new CardField(resource.getString(R.string.birthday),"",Card.PATTERN_BIRTHDAY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_display);

        Intent intent = getIntent();
        String resultStr = intent.getStringExtra("result");
        Bundle bundle = intent.getExtras();
        int barcodeType = bundle.getInt(CaptureActivity.KEY_TYPE);
        int barcodeValue = bundle.getInt("barcode");
        BarcodeFormatWrapper barcodeFormatWrapper = new BarcodeFormatWrapper(BarcodeFormatWrapper.intToBarcodeFormat(barcodeValue));

        View barcodeBackground = findViewById(R.id.barcode_background);
        LinearLayout cardItemsLayout = (LinearLayout)findViewById(R.id.cardItems);
        TextView urlText = (TextView) findViewById(R.id.url);
        TextView msgText = (TextView) findViewById(R.id.msg);
        RelativeLayout bottomButton = (RelativeLayout)findViewById(R.id.bottom_button);
        TextView bottomButtonText = (TextView)findViewById(R.id.bottom_button_text);
        if (barcodeType == 1 || barcodeType == 2){
            barcodeBackground.setBackgroundResource(R.drawable.barcode_background_blue);
            mCard = Card.getCard(resultStr,barcodeType);
            initCardFields(barcodeType);
            for (int i = 0; i < mCardFields.length; i++){
                mCardFields[i].mFieldValue = mCard.getCardField(mCardFields[i].mFieldType);
            }
            for (int i = 0; i < mCardFields.length; i++){
                if (!TextUtils.isEmpty(mCardFields[i].mFieldValue)){
                    View contactItemView = getLayoutInflater().inflate(R.layout.contact_item_view, null);
                    cardItemsLayout.addView(contactItemView);
                    TextView lable = (TextView) contactItemView.findViewById(R.id.lable);
                    TextView text = (TextView) contactItemView.findViewById(R.id.text);
                    lable.setText(mCardFields[i].mFieldLable);
                    text.setText(mCardFields[i].mFieldValue);
                }
            }
            urlText.setVisibility(View.GONE);
            msgText.setVisibility(View.GONE);

            bottomButton.setBackground(getResources().getDrawable(R.drawable.add));
            bottomButtonText.setText(R.string.add_to_contacts);
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    insertContact();
                }
            });
        }else if (barcodeType == 0){
            barcodeBackground.setBackgroundResource(R.drawable.barcode_background_green);
            urlText.setText(resultStr);
            cardItemsLayout.setVisibility(View.GONE);
            msgText.setVisibility(View.GONE);
            bottomButton.setBackground(getResources().getDrawable(R.drawable.copy));
            bottomButtonText.setText(R.string.copy);
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copy(resultStr);
                }
            });
        }else {
            barcodeBackground.setBackgroundResource(R.drawable.barcode_background_gray);
            String text = resultStr.replace("TEXT:","");
            msgText.setText(text);
            cardItemsLayout.setVisibility(View.GONE);
            urlText.setVisibility(View.GONE);
            bottomButton.setBackground(getResources().getDrawable(R.drawable.copy));
            bottomButtonText.setText(R.string.copy);
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copy(text);
                }
            });
        }

        ImageView titleButton = (ImageView) findViewById(R.id.title_back);
        titleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView barcodeImage = (ImageView) findViewById(R.id.barcode);
        TextView barcodeComment = (TextView) findViewById(R.id.barcode_comment);
        if (barcodeFormatWrapper.isValid()) {
            try {
                barcodeImage.setImageBitmap(EncodingHandler.createQRCode(resultStr, (int)getResources().getDimension(R.dimen.qr_size), barcodeFormatWrapper.getBarcodeFormat()));
                barcodeComment.setVisibility(View.INVISIBLE);
            } catch (WriterException e) {
                barcodeImage.setVisibility(View.INVISIBLE);
            }
        } else {
            barcodeImage.setVisibility(View.INVISIBLE);
        }
    }
}
