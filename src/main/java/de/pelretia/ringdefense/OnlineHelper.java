package de.pelretia.ringdefense;

import android.app.AlertDialog;
import android.util.Base64;

import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.OnlineList;
import de.pelretia.util.AsyncProgressTask;
import de.pelretia.util.http.HttpPost;
import de.pelretia.util.xml.ConfigurationFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Talks to the campaign server: the list of downloadable campaigns and uploads. A single
 * campaign is downloaded by OnlineList.DownloadListener.
 */
public class OnlineHelper {
	private static final String server = "http://campaigns.example/";
	private final RingDefense activity;

	public OnlineHelper(RingDefense activity) {
		this.activity = activity;
	}

	/**
	 * Reads the server's campaign list; null if it could not be had. Runs on the calling thread.
	 * The flag's meaning is unknown: every call reads the list anew.
	 */
	public OnlineList getOnlineList(boolean flag) {
		try {
			InputStream in = new URL(server + "list.php").openStream();
			try {
				return (OnlineList) ConfigurationFactory.parseXml(in, OnlineList.class).getBase();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Uploads the campaign's files in the background and tells the user the server's answer. */
	public void upload(final Campaign c) {
		new AsyncProgressTask<String>(activity, null, "Uploading. Please wait...") {
			@Override
			protected String doInBackground(Void... params) {
				try {
					c.load();
					String error = c.canUpload();
					if (error != null)
						return error;
					HttpPost post = new HttpPost(server + "upload.php");
					post.addParam("name", encode(c.name.getBytes("UTF-8")));
					post.addParam("author", encode(c.author.getBytes("UTF-8")));
					post.addParam("version", encode(c.version.getBytes("UTF-8")));
					post.addParam("campaign", encode(c.zip()));
					return post.postAndGetFirstLine();
				} catch (Exception e) {
					e.printStackTrace();
					return "Could not upload the campaign.";
				}
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				new AlertDialog.Builder(activity).setTitle("Upload campaign " + c.name).setMessage(result)
						.setPositiveButton("OK", null).show();
			}
		}.execute();
	}

	private static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
