/*
 * Runs the online jobs (downloading and uploading campaigns, and crash reports) against a
 * CampaignServer started in the test on a loopback port. Before each test the JVM's http.proxyHost
 * and http.proxyPort point at that server, and they are cleared after it, so plain URL connections
 * and HttpPost reach it while the app's own addresses stay unchanged. Campaigns are written to
 * disk by the campaign helper and zipped the way an upload is. They are then posted as another
 * player, or placed in the editor's folder. The test then drives the menus, polls background work
 * with waitFor, and checks both the dialogs shown and the files written under the download and
 * editor folders.
 */
package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import de.pelretia.ringdefense.gui.GameView;
import de.pelretia.ringdefense.gui.preparation.PreparationView;
import de.pelretia.ringdefense.menu.LevelSelectionView;
import de.pelretia.ringdefense.menu.Menu;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.stub.CampaignServer;
import de.pelretia.util.http.HttpPost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Download, upload and crash reports against the stand-in server (stubs/), started on a free
 * loopback port and reached as the JVM's HTTP proxy, so the app's own URLs go to it unchanged.
 */
public class OnlineTest extends AppTest {
	/**
	 * Created fresh for each test; its reports list collects the crash reports it receives.
	 */
	private CampaignServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 is passed, and the port actually used is read back from port().
		server = new CampaignServer(0);
		proxy(server.port());
	}

	@After
	public void stopServer() throws Exception {
		// Clearing the proxy properties stops later tests in the same JVM from trying the stopped
		// server.
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void downloadListsTheServersCampaignsAndTheTappedOneCanBePlayed() throws Exception {
		// The server holds exactly this one campaign before the app starts, so the list has one
		// row.
		postUpload("Rings", "Ann", "V1.0", zip(campaign(new File(FileHelper.sdCardPath, "upload"), "Rings", true)));
		start("Alice");
		openDownloadList();
		ListAdapter list = ((AlertDialog) dialog()).getListView().getAdapter();
		assertEquals(1, list.getCount());
		// Each row carries id 1 for the name and id 2 for the author and version line.
		View row = list.getView(0, null, ((AlertDialog) dialog()).getListView());
		assertEquals("Rings", ((TextView) row.findViewById(1)).getText().toString());
		assertEquals("By: Ann Version: V1.0", ((TextView) row.findViewById(2)).getText().toString());
		// The name is drawn in another colour than the dialog's list beside it.
		View decor = dialog().getWindow().getDecorView();
		// The whole dialog is drawn into a bitmap. One pixel, two pixels in from the name's right
		// edge and at half its height, is then compared with the name's text colour.
		Bitmap drawn = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(drawn));
		TextView name = (TextView) ((AlertDialog) dialog()).getListView().getChildAt(0).findViewById(1);
		int[] xy = new int[2];
		name.getLocationInWindow(xy);
		assertNotEquals(drawn.getPixel(xy[0] + name.getWidth() - 2, xy[1] + name.getHeight() / 2), name.getCurrentTextColor());

		// Tapping the row downloads it into a folder named by its number, 1 for the first upload,
		// and the campaign's button appears once that is done.
		shadowOf((AlertDialog) dialog()).clickOnItem(0);
		waitFor(() -> button("Rings") != null);
		assertTrue(new File(FileHelper.downloadPath, "campaigns/1/first.xml").exists());
		playCampaign("Rings");
	}

	@Test
	public void uploadSendsTheCampaignsFilesAndTellsTheServersAnswer() throws Exception {
		// Written straight into the editor's folder, so the editor lists it without any download.
		campaign(mine("Rings"), "Rings", true);
		start("Alice");
		click(button("Level Editor"));
		dialogButton(DialogInterface.BUTTON_POSITIVE); // the Beta notice
		uploadInEditor("Rings");
		// The server's reply is what the result dialog shows.
		assertEquals("Campaign uploaded.", dialogMessage());

		// Another player gets the same files from the server.
		Map<String, byte[]> files = unzip(new URL("http://campaigns.example/get.php?id=1").openStream());
		// unzip keeps entry order in a LinkedHashMap, so campaign.xml must come before first.xml.
		assertEquals(List.of("campaign.xml", "first.xml"), new ArrayList<>(files.keySet()));
		assertEquals(new String(read(new File(FileHelper.ugcPath, "campaigns/Rings/first.xml"))),
				new String(files.get("first.xml")));
		String listed = new String(read(new URL("http://campaigns.example/list.php").openStream()));
		// The list holds name and author Base64-encoded, the same way postUpload sends them.
		assertTrue(listed, listed.contains("name=\"" + b64("Rings") + "\" author=\"" + b64("Ann") + "\""));
	}

	@Test
	public void aCrashInTheCalcThreadIsReported() throws Exception {
		campaign(mine("Rings"), "Rings", true);
		start("Alice");
		click(button("Play"));
		waitFor(() -> button("Rings") != null);
		playCampaign("Rings");
		// A fault in the game: calc() reads dialogs on every tick.
		((RingDefenseGame) get(screen(), "game")).dialogs = null;
		// The report is sent from the failing game thread, so the test polls until the server has
		// one.
		waitFor(() -> !server.reports.isEmpty());
		Map<String, String> report = server.reports.get(0);
		assertEquals("Ring Defense", report.get("app"));
		assertEquals("Calc RingDefenseGame", report.get("thread"));
		assertEquals("1.0", report.get("version"));
		assertTrue(report.get("device"), report.get("device").contains("(Android "));
		assertTrue(report.get("trace"), report.get("trace").startsWith("java.lang.NullPointerException"));
		assertTrue(report.get("trace"), report.get("trace").contains("RingDefenseGame.calc"));
	}

	@Test
	public void brokenEscapingAndNestedZipsAndNoServer() throws Exception {
		// This valid zip is only the source for the cut-off upload.
		byte[] zip = zip(campaign(new File(FileHelper.sdCardPath, "upload"), "Rings", true));
		postUpload("Broken", "Ann", "V1.0", java.util.Arrays.copyOf(zip, 60)); // cut inside its first file
		// The extra entries come before the campaign files: one whose path climbs two folders up,
		// a folder entry, and a file inside it. As the second upload, this one unpacks into folder
		// 2.
		postUpload("Escaping", "Ann", "V1.0", zip(campaign(new File(FileHelper.sdCardPath, "escaping"), "Escaping", true), "../../escaped.xml", "more/", "more/second.xml"));
		start("Alice");
		openDownloadList();
		// Row 0 is the cut-off upload, posted first.
		shadowOf((AlertDialog) dialog()).clickOnItem(0);
		waitFor(() -> "Error".equals(title()));
		assertEquals("Error downloading campaign.", dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);

		// An entry that would land outside the campaign's folder is skipped; the rest, subfolders too, is unpacked.
		click(button("Download More"));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "Downloadable Campaigns".equals(title()));
		// Row 1 is the escaping upload.
		shadowOf((AlertDialog) dialog()).clickOnItem(1);
		waitFor(() -> button("Escaping") != null);
		// The path campaigns/2/../../escaped.xml would resolve to the download folder itself, so
		// that is where a wrongly unpacked entry would show.
		assertFalse(new File(FileHelper.downloadPath, "escaped.xml").exists());
		assertTrue(new File(FileHelper.downloadPath, "campaigns/2/more/second.xml").exists());

		// No server.
		server.stop();
		// A port with no listener, so asking for the list fails to connect.
		proxy(freePort());
		click(button("Download More"));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "Error".equals(title()));
		assertEquals("Could not get campaign list from server.", dialogMessage());
	}

	@Test
	public void anUploadWithoutAStartingMapIsRefusedBeforeAnythingIsSent() throws Exception {
		campaign(mine("NoStart"), "NoStart", false);
		start("Alice");
		click(button("Level Editor"));
		dialogButton(DialogInterface.BUTTON_POSITIVE); // the Beta notice
		uploadInEditor("NoStart");
		assertEquals("At least one level must be a starting map.", dialogMessage());
		// No campaign element in the server's list, so the refusal came before any upload.
		assertFalse(new String(read(new URL("http://campaigns.example/list.php").openStream())).contains("<campaign "));
	}

	// ---------------------------------------------------------------------------------------

	private void openDownloadList() {
		// Opens Play, waits until the campaign list is built, confirms the Download Campaigns
		// question, then waits for the server's list to open as its own dialog.
		click(button("Play"));
		waitFor(() -> button("Download More") != null);
		click(button("Download More"));
		assertEquals("Download Campaigns", dialogTitle());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "Downloadable Campaigns".equals(title()));
	}

	/** In the Level Editor: the campaign, Upload, Yes; returns when the answer is shown. */
	private void uploadInEditor(String campaign) {
		click(button(campaign));
		dialogItem("Upload");
		assertEquals("Do you really want to upload this campaign?", dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// Both the title and an OK positive button must match before the answer is taken as shown.
		waitFor(() -> ("Upload campaign " + campaign).equals(title())
				&& "OK".equals(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()));
	}

	/** Opens the campaign's map, taps its only level (centred) and plays it. */
	private void playCampaign(String name) {
		click(button(name));
		waitFor(() -> screen() instanceof Menu && !all(screen(), LevelSelectionView.class).isEmpty());
		View map = all(screen(), LevelSelectionView.class).get(0);
		// The map is laid out on its first frame, which the host draws before any touch.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		// The single level sits at 0,0 in campaign.xml, which the map draws at its centre.
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f);
		assertTrue(screen() instanceof PreparationView);
		click(button("Play"));
		assertTrue(screen() instanceof GameView);
	}

	/** The title of the shown alert dialog, or null. */
	private static CharSequence title() {
		return dialog() instanceof AlertDialog ? dialogTitle() : null;
	}

	/** The folder of one of my campaigns (Level Editor). */
	private static File mine(String name) {
		return new File(FileHelper.ugcPath, "campaigns/" + name);
	}

	/** Writes a campaign by Ann with one level, a starting map or not, into the folder. */
	private static File campaign(File dir, String name, boolean starting) throws Exception {
		dir.mkdirs();
		// One level with id 1 whose file is first, maxId 2, parent baseCampaign and a hex colour,
		// so the campaign is readable and listed.
		write(new File(dir, "campaign.xml"), "<campaign parent=\"baseCampaign\" name=\"" + name + "\" author=\"Ann\""
				+ " version=\"V1.0\" color=\"#FF0000\" maxId=\"2\">\n  <level file=\"first\" x=\"0\" y=\"0\" levelId=\"1\"/>\n</campaign>\n");
		// The level body is the app's raw newgame resource; a starting map adds
		// startUnlocked="true" to its level element, which the upload check requires.
		String level = new String(read(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.newgame)), StandardCharsets.UTF_8);
		write(new File(dir, "first.xml"), starting ? level.replace("<level ", "<level startUnlocked=\"true\" ") : level);
		return dir;
	}

	/** Another player's upload, as the app posts it. */
	private static void postUpload(String name, String author, String version, byte[] zip) throws Exception {
		HttpPost post = new HttpPost("http://campaigns.example/upload.php");
		post.addParam("name", b64(name));
		post.addParam("author", b64(author));
		post.addParam("version", b64(version));
		// Name, author and version are Base64 of their UTF-8 bytes, and the zip itself is Base64
		// too, all sent as form parameters.
		post.addParam("campaign", Base64.getEncoder().encodeToString(zip));
		assertEquals("Campaign uploaded.", post.postAndGetFirstLine());
	}

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/** The campaign's files zipped as Campaign.zip does, and an entry for each extra name (a folder if it ends in /). */
	private static byte[] zip(File dir, String... extra) throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try (ZipOutputStream zout = new ZipOutputStream(bout)) {
			// Extra entries go first. A file entry holds just its own name as content; a name
			// ending in / is a folder entry with no data.
			for (String name : extra) {
				zout.putNextEntry(new ZipEntry(name));
				if (!name.endsWith("/"))
					zout.write(name.getBytes(StandardCharsets.UTF_8));
			}
			// Then the two files that campaign() writes.
			for (String name : new String[] { "campaign.xml", "first.xml" }) {
				zout.putNextEntry(new ZipEntry(name));
				zout.write(read(new File(dir, name)));
			}
		}
		return bout.toByteArray();
	}

	private static Map<String, byte[]> unzip(InputStream in) throws Exception {
		Map<String, byte[]> files = new java.util.LinkedHashMap<>();
		try (ZipInputStream zin = new ZipInputStream(in)) {
			// Each getNextEntry moves the stream to the next entry, and readAllBytes stops at that
			// entry's end.
			for (ZipEntry e; (e = zin.getNextEntry()) != null;)
				files.put(e.getName(), zin.readAllBytes());
		}
		return files;
	}

	private static byte[] read(File f) throws Exception {
		return java.nio.file.Files.readAllBytes(f.toPath());
	}

	private static byte[] read(InputStream in) throws Exception {
		// The stream passed in is closed here after reading.
		try (in) {
			return in.readAllBytes();
		}
	}

	private static void write(File f, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** A loopback port nothing listens on. */
	private static int freePort() throws Exception {
		// Binds a port the system picks and closes it at once, so nothing listens there
		// afterwards.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
