/*
 * Stand-in for Google Play's in-app billing service (version 3), which cannot be had here. It has
 * only the calls LicenseManager makes and always answers unpaid: no purchases, no buy intent.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		/** The service: it owns no purchase and offers nothing to buy. */
		public static IInAppBillingService asInterface(IBinder binder) {
			return new Stub() {
				@Override
				public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
					return new Bundle();
				}

				@Override
				public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
					return bundle;
				}

				@Override
				public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
					return 8; // item not owned
				}
			};
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
