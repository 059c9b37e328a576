/*
 * Checks that tapping a help heading starts an activity that views the matching web help page.
 * textHelp and linesHelp find the tapped heading among the shown views, and viewedUrl reads the
 * intent that the tap started. The tests first use win to mark earlier levels as won, so the level
 * they open on the campaign map is available.
 */
package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import de.pelretia.ringdefense.gui.LinesTextView;
import de.pelretia.ringdefense.gui.TextHelpView;
import de.pelretia.ringdefense.gui.gameOver.GameOverView;

import org.junit.Test;

/** The "?" headings open their page of the web help. */
public class HelpTest extends MenuAppTest {

	/** The page the next started activity views. */
	private String viewedUrl() {
		// Robolectric hands out each started activity only once, so each call takes the next
		// intent in order; two clicks need two calls, in the same order.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		return i.getDataString();
	}

	private View textHelp(String text) {
		for (TextHelpView v : all(screen(), TextHelpView.class))
			if (texts(v).contains(text))
				return v;
		throw new AssertionError("no heading " + text);
	}

	private View linesHelp(String text) {
		for (LinesTextView v : all(screen(), LinesTextView.class))
			if (text.equals(get(v, "text")) && v.isShown())
				return v;
		throw new AssertionError("no heading " + text);
	}

	@Test
	public void thePreparationsHeadingsOpenTheModeAndMedalPages() {
		start("Alice");
		win("episode1", 100, 1);
		openCampaign("Episode 1: Basics");
		tapLevel(1);
		click(textHelp("Game Mode"));
		assertEquals("http://help.example/ringdefense/help/modes#help", viewedUrl());
		click(textHelp("Medal Requirements"));
		assertEquals("http://help.example/ringdefense/help/medals#levelMedals", viewedUrl());
	}

	@Test
	public void theGameOverHeadingOpensTheGameMedalsPage() {
		start("Alice");
		win("episode1", 100, 7);
		openCampaign("Episode 1: Basics");
		tapLevel(8); // a level without a tutorial, whose dialogs would come in between
		click(button("Play"));
		back();
		// Back inside a running game asks whether to give up; its positive button ends the game
		// and leads to GameOverView.
		assertEquals("Give Up", dialogTitle().toString());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> screen() instanceof GameOverView);
		click(linesHelp("Game Medals"));
		assertEquals("http://help.example/ringdefense/help/medals#gameMedals", viewedUrl());
	}
}
