package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import de.pelretia.ringdefense.gui.preparation.PreparationView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Levels that are not free need the full version; the billing stand-in answers unpaid. */
public class LicenceTest extends MenuAppTest {
	private static final String TITLE = "Please support the independent developer";

	/** Billing as the test wants it: the stand-in's answers, or paid once "bought"; records the calls. */
	private static class Billing extends IInAppBillingService.Stub {
		final IInAppBillingService unpaid = IInAppBillingService.Stub.asInterface((IBinder) null);
		/**
		 * The calls are recorded in the order they arrive, so a test can check which call came
		 * last.
		 */
		final List<String> calls = new ArrayList<String>();
		boolean paid;
		PendingIntent buyIntent;

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws android.os.RemoteException {
			calls.add("getBuyIntent " + sku);
			Bundle b = unpaid.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
			// The intent is added only when a test sets buyIntent; without it Buy has nothing to
			// start.
			if (buyIntent != null)
				b.putParcelable("BUY_INTENT", buyIntent);
			return b;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws android.os.RemoteException {
			calls.add("getPurchases");
			Bundle b = unpaid.getPurchases(apiVersion, packageName, type, continuationToken);
			// Once paid, the purchase list names "fullversion", which is what turns on
			// LicenseManager.fullVersion.
			if (paid)
				b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(Arrays.asList("fullversion")));
			return b;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return 8;
		}
	}

	private final Billing billing = new Billing();

	@After
	public void unbindTestBilling() {
		// mService is static, so the swapped-in Billing would otherwise carry over into later
		// tests.
		LicenseManager.mService = null;
	}

	/** The unpaid player on episode 2's map with level 9 (free) won, so level 10 (not free) is open. */
	private void openEpisode2WithLevel10Open() {
		start("Alice");
		assertNotNull("the billing stand-in is bound at start", LicenseManager.mService);
		LicenseManager.fullVersion = false;
		LicenseManager.mService = billing;
		win("episode2", 100, 9);
		openCampaign("Episode 2: Advanced");
		// Winning level 9 is what puts level 10 among the available levels; without it the tap
		// would not reach the license check.
		assertTrue(campaign().availables.contains(10L));
	}

	@Test
	public void aLevelThatIsNotFreeAsksForTheFullVersionAndStaysLockedWithoutAPurchase() {
		openEpisode2WithLevel10Open();
		tapLevel(10);
		assertEquals(TITLE, dialogTitle().toString());
		assertTrue(billing.calls.contains("getPurchases"));

		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// Only the last recorded call is checked, because the earlier entries hold the
		// getPurchases calls made by the check when the level was tapped.
		assertEquals("Buy asks the service for a buy intent", "getBuyIntent fullversion", billing.calls.get(billing.calls.size() - 1));
		assertNull("the stand-in has none: nothing starts", shadowOf(app).getLastIntentSenderRequest());
		assertNull(dialog());
		assertTrue(map().isShown());
		assertFalse(LicenseManager.fullVersion);

		tapLevel(10);
		assertEquals("still locked", TITLE, dialogTitle().toString());
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertNull(dialog());
		assertTrue(map().isShown());
	}

	@Test
	public void aFreeLevelAlwaysPlays() {
		openEpisode2WithLevel10Open();
		tapLevel(9);
		assertNull(dialog());
		assertEquals("episode2_9", ((PreparationView) screen()).level.file);
		assertFalse(LicenseManager.fullVersion);
	}

	@Test
	public void aPurchaseIsCheckedWhenItsResultArrivesAndOpensTheLevel() {
		openEpisode2WithLevel10Open();
		// A real PendingIntent is needed because Buy hands the BUY_INTENT to the activity, which
		// Robolectric records as an intent sender request.
		billing.buyIntent = PendingIntent.getActivity(app, 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE);
		tapLevel(10);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentSenderRequest request = shadowOf(app).getLastIntentSenderRequest();
		assertEquals(1001, request.requestCode);
		assertFalse(LicenseManager.fullVersion);

		billing.paid = true;
		// The result is passed back with the same request code; the license is checked again only
		// now, and it sees paid set to true.
		app.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent());
		assertTrue(LicenseManager.fullVersion);
		tapLevel(10);
		assertNull(dialog());
		assertEquals("episode2_10", ((PreparationView) screen()).level.file);
	}
}
