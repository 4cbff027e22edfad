/*
 * Static helpers for toasts, alert dialogs, email and number checks, and string or boolean values
 * in the private preferences file named by PreferenceKeys. Each preference call reopens that file
 * and stores it in prefs. Writes use commit, which saves synchronously before returning.
 */
package com.solsano.solsano.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

public class Utils {

	/**
	 * Reassigned on every preference call, so it only keeps the most recently opened reference.
	 */
	static SharedPreferences prefs;
	public static void showToast(Context ctx,String Message) {
		Toast.makeText(ctx, Message, Toast.LENGTH_LONG).show();
	}
	
	public static boolean isValidEmail(String Email) {
		if (Email.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}")) {
			return true;
		}else{
			return false;
		}
	}
	
	public static void setPreference(Context ctx,String key,String Value) {
		prefs=ctx.getSharedPreferences(PreferenceKeys.PREFERNCE_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
	   	edit.putString(key, Value);
	   	edit.commit();
   }
	
	public static String getPreference(Context ctx,String key,String DefValue) {
		prefs=ctx.getSharedPreferences(PreferenceKeys.PREFERNCE_NAME, Context.MODE_PRIVATE);
		return prefs.getString(key, DefValue);
   }
	
	public static void setPreferenceBoolean(Context ctx,String key,Boolean Value) {
		prefs=ctx.getSharedPreferences(PreferenceKeys.PREFERNCE_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
	   	edit.putBoolean(key, Value);
	   	edit.commit();
   }
	
	public static Boolean getPreferenceBoolean(Context ctx,String key,Boolean DefValue) {
		prefs=ctx.getSharedPreferences(PreferenceKeys.PREFERNCE_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(key, DefValue);
   }
	
	public static boolean isNumeric(String str)
	{
	    try
	    {
	       // Anything parseDouble accepts counts as numeric, including "1e3", "NaN" and text with
	       // surrounding spaces.
	       double d = Double.parseDouble(str);
	    }
	    catch(NumberFormatException nfe)
	    {
	      return false;
	    }
	    return true;
	}
	
	 public static void showAlert(final Context ctx,String Title,String Message,boolean isCancleable,boolean isTitleFree) {
		 AlertDialog.Builder alert=new AlertDialog.Builder(ctx);
		 alert.setCancelable(isCancleable);
		 // With isTitleFree true, no title is set. The OK listener does nothing, so pressing OK
		 // only dismisses the dialog.
		 if (isTitleFree) {
			 
		 }else {
			 alert.setTitle(Title);
		 }
		 
		 alert.setMessage(Message);
		 alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				
			}
		});
		 
	
		 Dialog d=alert.create();
		 d.show();
	}

}
