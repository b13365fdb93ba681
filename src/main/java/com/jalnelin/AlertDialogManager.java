package com.jalnelin;

import android.app.AlertDialog;
import android.content.Context;

import com.unity3d.player.UnityPlayerActivity;

public class AlertDialogManager {
	
		 /***
	  * Function to display simple Alert Dialog
	  * @param context - activity showing the dialog
	  * @param title - alert dialog title
	  * @param message - alert message
	  * @param status - success/failure (used to set icon)
	  * 				 - pass null if you don't want icon
	  * */
	 public void showAlertDialog(UnityPlayerActivity context, String title, String message, Boolean status) {
	         AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
	 
	        // Setting Dialog Title
	        alertDialog.setTitle(title);
	 
	        // Setting Dialog Message
	        alertDialog.setMessage(message);
	         
	        // A null status leaves the dialog without an icon. True shows the "success" drawable
	        // and false the "fail" drawable, both looked up by name at runtime.
	        if(status != null)
	        	alertDialog.setIcon((status) ? getResourceId("success","drawable",context) : getResourceId("fail","drawable",context.getApplicationContext()));
	 
	        // Setting OK Button
	        alertDialog.setPositiveButton("OK", null);
	 
	        // Showing Alert Message
	        alertDialog.create().show();
	    }

		// Looks up a resource id by name and type in the app's package
		public static int getResourceId(String name,String type,Context context)
		{
			String pkgName = context.getPackageName();
			// getIdentifier returns 0 when no resource of that name and type exists, and callers
			// receive that 0 unchanged.
			return context.getResources().getIdentifier(name, type, pkgName);
		}
}
