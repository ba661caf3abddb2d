package com.qualezo.signature;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class SignatureGuard {

	// Exits the app when the signing certificate's hash does not match the expected one
	public static void verifySignature(Context context){
		Signature[] signatures = null;
		try{
			signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
		}catch(Exception e){}
		
		// A failed package lookup leaves signatures null and skips the check entirely.
		if(signatures != null && signatures[0] != null){
			String plaintext = signatures[0].toCharsString();
			// Only the first certificate is checked, by String.hashCode of its character form.
			if(plaintext != null && plaintext.hashCode() != Integer.valueOf("1064545897").intValue()){
				// Random delay of 2 to 6 seconds before exiting
				Random random = new Random();
				int randomTime = random.nextInt(5) + 2;
				
				// Posting to the main looper lets the caller return and the app keep running until
				// the delay ends.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable(){
					@Override
					public void run() {
						System.exit(0);
					}
				}, randomTime * 1000);
			}
		}
	}
}
