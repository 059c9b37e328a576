/*
 * Checks when Back on the main menu's root ends the app, detected through ShadowProcess's record
 * of a kill of this process, which is cleared after each test. Until the quit view's page reports
 * ready through its JavaScript hook, a second Back ends the app at once. Once the page is ready,
 * Back shows that view instead, and the app ends when the activity pauses or when Back is pressed
 * on the page.
 */
package de.pelretia.ringdefense;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Process;

import de.pelretia.game.PromotionalQuitView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/** Back on the main menu's root leaves the app, through the quit screen when its page is ready. */
public class QuitTest extends MenuAppTest {

	@After
	public void forgetTheKill() {
		ShadowProcess.clearKilledProcesses();
	}

	private static boolean ended() {
		return ShadowProcess.wasKilled(Process.myPid());
	}

	@Test
	public void backOnTheMenuRootEndsTheAppWhileTheQuitPageIsNotReady() {
		start("Alice");
		click(button("Options"));
		back();
		assertTrue(button("Play").isShown());
		assertFalse(ended());
		back();
		assertTrue(ended());
	}

	@Test
	public void aReadyQuitPageIsShownOnBackAndEndsTheAppWhenLeft() {
		ActivityController<RingDefense> controller = Robolectric.buildActivity(RingDefense.class).setup();
		app = controller.get();
		idle();
		type("Alice");
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		controller.pause().resume();
		assertFalse("leaving the menu for a while keeps the app", ended());

		PromotionalQuitView quit = (PromotionalQuitView) get(app, "quitView");
		((PromotionalQuitView.JSHook) shadowOf(quit).getJavascriptInterface("app")).ready();
		back();
		assertSame(quit, screen());
		assertFalse(ended());
		controller.pause();
		assertTrue(ended());

		ShadowProcess.clearKilledProcesses();
		controller.resume();
		back();
		assertTrue("Back on the page ends the app", ended());
	}
}
