/*
 * Lists campaigns that can be downloaded and installs the chosen one. The campaigns list is filled
 * from configuration and displayed by Adapter. DownloadListener uses the clicked index into that
 * same list to fetch the campaign's id as a zip archive in a background task. The archive is
 * unpacked into a subfolder named by the id under the download location's campaigns directory.
 * Afterwards the campaign menu is rebuilt, or an error dialog is shown. Both inner classes are
 * non-static and read the outer campaigns list, so a clicked index matches only while that list is
 * unchanged.
 */
package de.pelretia.ringdefense.level;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.pelretia.ringdefense.FileHelper;
import de.pelretia.ringdefense.menu.Menu;
import de.pelretia.util.AsyncProgressTask;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;
import de.pelretia.util.gui.builder.TextViewBuilder;
import de.pelretia.util.xml.Configable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class OnlineList {
	@Configable(name = "campaign", clazz = Campaign.class)
	public List<Campaign>	campaigns	= new ArrayList<OnlineList.Campaign>();

	/**
	 * The fields hold Base64 text; Adapter decodes name, author and version for display, while cid
	 * is used as is for the request and the folder name.
	 */
	public static class Campaign {
		@Configable
		public String	cid;
		@Configable
		public String	name;
		@Configable
		public String	author;
		@Configable
		public String	version;
	}

	public class DownloadListener implements DialogInterface.OnClickListener {
		private Context	context;
		private Menu	menu;

		public DownloadListener(Context context, Menu menu) {
			this.context = context;
			this.menu = menu;
		}

		@Override
		public void onClick(DialogInterface dialog, final int which) {
			new AsyncProgressTask<String>(context, null, "Downloading. Please wait...") {

				@Override
				protected String doInBackground(Void... params) {
					try {
						String cid = campaigns.get(which).cid;
						URL url = new URL("http://campaigns.example/get.php?id=" + URLEncoder.encode(cid, "UTF-8"));
						// getContent may return something other than a stream, and that case is
						// treated as a failed download.
						Object result = url.getContent();
						if (result instanceof InputStream) {
							InputStream in = (InputStream) result;
							File campaignsDir = FileHelper.getFile(FileHelper.Location.download, "campaigns");
							File dir = new File(campaignsDir, cid);
							// refuse an id that would put the campaign outside the campaigns directory
							if (!dir.getCanonicalPath().startsWith(campaignsDir.getCanonicalPath() + File.separator)) {
								in.close();
								return "Error downloading campaign.";
							}
							dir.mkdirs();
							dir.mkdir();

							// Each entry is copied through this 2 KB buffer. zin.read returns data
							// only for the current entry, so the inner loop stops at the end of
							// that entry.
							byte[] buffer = new byte[2 * 1024];
							ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in));
							try {
								ZipEntry ze = null;
								while ((ze = zin.getNextEntry()) != null) {
									File outFile = new File(dir, ze.getName());
									// skip entries that would end up outside the campaign directory
									if (!outFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) continue;
									// Directory entries only create folders and write nothing.
									if (ze.isDirectory()) {
										outFile.mkdirs();
										continue;
									}
									// A file entry may come without a separate entry for its
									// folder, so parent folders are created first.
									outFile.getParentFile().mkdirs();
									// Each output file is closed in finally even if a write fails;
									// the outer finally closes the zip stream and the network
									// stream it wraps.
									FileOutputStream out = new FileOutputStream(outFile);
									try {
										int count;
										while ((count = zin.read(buffer)) > 0) {
											out.write(buffer, 0, count);
										}
									} finally {
										out.close();
									}
								}
							} finally {
								zin.close();
							}
						} else
							return "Error downloading campaign.";
					} catch (Exception e) {
						e.printStackTrace();
						return "Error downloading campaign.";
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);

					// A null result means success, and the campaign menu is rebuilt from the
					// campaign list so the new campaign appears.
					if (result != null)
						new AlertDialog.Builder(context).setTitle("Error").setMessage(result).setPositiveButton("OK", null).show();
					else
						menu.setCenter(menu.getCampaignMenu(menu.getCampaigns()), Color.RED);
				}

			}.execute();
		}
	}

	public class Adapter extends BaseAdapter {
		private Context	context;

		public Adapter(Context context) {
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Android passes back rows for reuse. Only new rows get the two text views, which are
			// found again by ids 1 and 2.
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayoutBuilder(context).setOrientation(LinearLayout.VERTICAL).getView();
				row.addView(new TextViewBuilder(context).setTextLarge().setId(1).getView());
				row.addView(new TextViewBuilder(context).setId(2).getView());
			}
			Campaign campaign = campaigns.get(position);
			((TextView) row.findViewById(1)).setText(new String(Base64.decode(campaign.name, Base64.DEFAULT)));
			((TextView) row.findViewById(2)).setText("By: " + new String(Base64.decode(campaign.author, Base64.DEFAULT)) + " Version: "
					+ new String(Base64.decode(campaign.version, Base64.DEFAULT)));
			return row;
		}

		@Override
		public long getItemId(int position) {
			// The list position serves as the id, since campaigns have no numeric key here.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return campaigns.get(position);
		}

		@Override
		public int getCount() {
			return campaigns.size();
		}

	}
}
