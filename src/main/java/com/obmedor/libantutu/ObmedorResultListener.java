package com.obmedor.libantutu;

public interface ObmedorResultListener {

    void onFinish( String result);

}
