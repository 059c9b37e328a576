/*
 * Decides whether a level may be played and sells the full version through the Google Play in-app
 * billing service. init binds the service and stores the activity and package name that the
 * dialog, purchase and query calls use later, while the service proxy arrives asynchronously in
 * mServiceConn. canPlay lets listed or start-unlocked levels through and otherwise consults
 * checkFullVersion, which caches a positive answer in fullVersion after finding a beta file
 * matching this device's hash or an owned purchase.
 */
package de.pelretia.ringdefense;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import de.pelretia.ringdefense.level.Level;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LicenseManager {
	private static final String FullVersionID = "fullversion";
	public static boolean fullVersion = true;
	
	private static final List<String> freeLevels = Arrays.asList("episode1_1", "episode1_2", "episode1_3", "episode1_4", "episode1_5", "episode1_6", "episode1_7", "episode1_8", "episode2_1", "episode2_2", "episode2_8", "episode2_3", "episode2_16", "episode2_22", "episode2_4", "episode2_7", "episode2_9", "episode2_5", "episode2_6");
	public static boolean isFee(Level level) {
		return freeLevels.contains(level.file) || level.startUnlocked;
	}
	
	public static boolean canPlay(Level level) {
		// The conditions short-circuit, so the possibly blocking checkFullVersion runs only for a
		// paid level while fullVersion is still false.
		if (!isFee(level) && !fullVersion && !checkFullVersion()) {
			new AlertDialog.Builder(activity).setTitle("Please support the independent developer")
			.setMessage("You have to buy the full version to play this level.\nThe full version unlocks every feature of this game.\nThere are no additional cost.")
			.setPositiveButton("Buy", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					buyFullVersion();
				}
			}).setNegativeButton("Cancel", null).show();
			return false;
		} else {
			return true;
		}
	}
	
	public static void buyFullVersion() {
		Bundle buyIntentBundle;
		try {
			// Asks the service for a purchase intent for the fullversion product; the
			// PendingIntent under BUY_INTENT is started through the activity, so the result
			// returns to its onActivityResult with request code 1001. Any failure, including an
			// unbound service, is only printed.
			buyIntentBundle = mService.getBuyIntent(3, packageName, FullVersionID, "inapp", "7777777");
			PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),
					Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void consumeTestToken() {
		try {
			String purchaseToken = "inapp:" + packageName + ":android.test.purchased";
			mService.consumePurchase(3, packageName, purchaseToken);
		} catch (RemoteException e) {}
	}
	
	public static IInAppBillingService mService;
	/**
	 * The service may connect after init returns and may disconnect later, so mService can be null
	 * whenever it is read.
	 */
	public static ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	       
	   @Override
	   public void onServiceConnected(ComponentName name, 
	       IBinder service) {
	       mService = IInAppBillingService.Stub.asInterface(service);
	   }
	};
	
	private static RingDefense activity;
	/**
	 * Must run before canPlay or buyFullVersion, since both rely on the activity and package name
	 * stored here.
	 */
	public static void init(RingDefense activity) {
		LicenseManager.activity = activity;
		activity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), 
				mServiceConn, Context.BIND_AUTO_CREATE);
		packageName = activity.getPackageName();
	}
	
	public static void destroy(RingDefense activity) {
		if (mServiceConn != null) {
	        activity.unbindService(mServiceConn);
	    }
	}
	
	private static String packageName;
	
	public static boolean checkFullVersion() {
		if (fullVersion) {
			return true;
		} else if (checkBetaFile()) {
			fullVersion = true;
			return true;
		} else {
			// Wait up to 5 seconds for the billing service to connect
			int t = 0;
			// Polls every 100 ms for at most 50 completed sleeps, about 5 seconds, on the calling
			// thread; an interrupted sleep does not count.
			while (mService == null && t < 50) {
				try {
					Thread.sleep(100);
					t++;
				} catch (InterruptedException e) {}
			}
			if (mService != null) {
				try {
					// Lists owned in-app products; fullVersion is set only when that list contains
					// fullversion, and a remote failure leaves it unchanged.
					Bundle ownedItems = mService.getPurchases(3, packageName, "inapp", null);
					ArrayList<String> ownedSkus =
					   ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					if (ownedSkus != null && ownedSkus.contains(FullVersionID)) {
						fullVersion = true;
					}
				} catch (RemoteException e) {}
			}
			return fullVersion;
		}
	}
	
	public static void writeBetaFile() {
		try {
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(FileHelper.getFile(FileHelper.Location.ucg, "beta.txt")));
			writer.write(String.valueOf(RingDefense.AndroidIdHash));
			writer.close();
		} catch (Exception e) {e.printStackTrace();}
	}
	
	public static boolean checkBetaFile() {
		boolean val = false;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(FileHelper.getFile(FileHelper.Location.ucg, "beta.txt"))));
			// The first line must hold the device hash as a decimal integer, as writeBetaFile
			// writes it; a missing file or unparsable text lands in the catch and yields false.
			int code = Integer.valueOf(reader.readLine());
			if (code == RingDefense.AndroidIdHash)
				val = true;
			reader.close();
		} catch (Exception e) {e.printStackTrace();}
		return val;
	}
}
