package com.obmedor.libantutu;

import android.app.NativeActivity;
import android.os.Bundle;

public class ObmedorLoader extends NativeActivity {
	public String getInternalDataPath( ) {
        return getFilesDir().getAbsolutePath() + "/gload.png";
    }
	
	public class RawData {
        public byte[] data;
        public int    length;
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
    protected void onStop() {
        super.onStop();

        ObmedorLib.getInstance().startRequest();

        finish() ;
    }
}
