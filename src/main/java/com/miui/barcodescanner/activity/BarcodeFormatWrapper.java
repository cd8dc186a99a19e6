package com.miui.barcodescanner.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.zxing.BarcodeFormat;

public class BarcodeFormatWrapper implements Parcelable {
    public static final int QR_CODE = 1;
    public static final int CODE_128 = 2;
    public static final int CODE_39 = 3;
    public static final int CODE_93 = 4;
    public static final int EAN_13 = 5;
    public static final int EAN_8 = 6;
    public static final int UPC_EAN_EXTENSION = 7;
    public static final int UPC_A = 8;
    public static final int ITF = 9;
    private static final int UNKNOWN = 0;

    private int mValue;

    public static int barcodeFormatToInt(BarcodeFormat barcodeFormat) {
        return barcodeFormat.equals(BarcodeFormat.QR_CODE) ? QR_CODE
                :barcodeFormat.equals(BarcodeFormat.CODE_128) ? CODE_128
                :barcodeFormat.equals(BarcodeFormat.CODE_39) ? CODE_39
                :barcodeFormat.equals(BarcodeFormat.CODE_93) ? CODE_93
                :barcodeFormat.equals(BarcodeFormat.EAN_13) ? EAN_13
                :barcodeFormat.equals(BarcodeFormat.EAN_8) ? EAN_8
                :barcodeFormat.equals(BarcodeFormat.UPC_EAN_EXTENSION) ? UPC_EAN_EXTENSION
                :barcodeFormat.equals(BarcodeFormat.UPC_A) ? UPC_A
                :barcodeFormat.equals(BarcodeFormat.ITF) ? ITF
                :UNKNOWN;
    }

    public static BarcodeFormat intToBarcodeFormat(int barcodeFormat) {
        return barcodeFormat == QR_CODE ? BarcodeFormat.QR_CODE
                :barcodeFormat == CODE_128 ? BarcodeFormat.CODE_128
                :barcodeFormat == CODE_39 ? BarcodeFormat.CODE_39
                :barcodeFormat == CODE_93 ? BarcodeFormat.CODE_93
                :barcodeFormat == EAN_13 ? BarcodeFormat.EAN_13
                :barcodeFormat == EAN_8 ? BarcodeFormat.EAN_8
                :barcodeFormat == UPC_EAN_EXTENSION ? BarcodeFormat.UPC_EAN_EXTENSION
                :barcodeFormat == UPC_A ? BarcodeFormat.UPC_A
                :barcodeFormat == ITF ? BarcodeFormat.ITF
                :BarcodeFormat.UPC_E;
    }

    private BarcodeFormatWrapper(int value) {
        this.mValue = value;
    }

    public Boolean isValid() {
        return this.mValue != BarcodeFormatWrapper.UNKNOWN;
    }

    public BarcodeFormatWrapper(BarcodeFormat barcodeFormat) {
        this.mValue = barcodeFormatToInt(barcodeFormat);
    }

    public BarcodeFormat getBarcodeFormat() {
        return BarcodeFormatWrapper.intToBarcodeFormat(this.mValue);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mValue);
    }

    public static final Parcelable.Creator<BarcodeFormatWrapper> CREATOR = new Parcelable.Creator<BarcodeFormatWrapper>() {
        public BarcodeFormatWrapper createFromParcel(Parcel source) {
            return new BarcodeFormatWrapper(source.readInt());
        }

        public BarcodeFormatWrapper[] newArray(int size) {
            return new BarcodeFormatWrapper[size];
        }
    };
}
