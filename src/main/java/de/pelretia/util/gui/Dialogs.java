package de.pelretia.util.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

public class Dialogs {
	public interface TextResult {
		public void setText(String text);
	}
	
	/**
	 * Shows a text prompt on the UI thread. result is called only on OK. With force set, the
	 * dialog cannot be cancelled and has no Cancel button.
	 */
	public static void getText(final Activity activity, final String title, final String message, final String def, final boolean force, final TextResult result) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final EditText input = new EditText(activity);
				input.setText(def);
				
				final AlertDialog.Builder ad = new AlertDialog.Builder(activity)
					.setMessage(message)
					.setTitle(title)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									result.setText(input.getText().toString());
								}
					});
				
				ad.setCancelable(!force);
				if (!force) ad.setNegativeButton("Cancel", null);
				ad.setView(input);
				ad.show();
			}
		});
	}
}
