/*
 * Wraps background work in a modal, indeterminate progress dialog that is shown in onPreExecute
 * and dismissed in onPostExecute.
 */
package de.pelretia.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/** An AsyncTask that shows a progress dialog while it runs in the background. */
public abstract class AsyncProgressTask<R> extends AsyncTask<Void, Void, R> {
	private final ProgressDialog dialog;

	public AsyncProgressTask(Context context, String title, String message) {
		dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		// The user cannot dismiss the dialog while the work runs.
		dialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		dialog.show();
	}

	@Override
	protected void onPostExecute(R result) {
		// A subclass overriding this must call super to close the dialog, as OnlineHelper.upload
		// does.
		if (dialog.isShowing())
			dialog.dismiss();
	}
}
