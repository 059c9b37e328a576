/*
 * Provides the campaign map tab: a Create Level button above a pannable view that draws every
 * level at its position, with its coloured squares, border, arc and connection lines. Touch input
 * on the view either drags a level to a new square position, pans the map, or, on a tap, opens an
 * action menu for that level. Choosing (Dis)connect stores the level in the outer connect field,
 * and the next tapped level toggles a connection between the two and reloads the campaign.
 */
package de.pelretia.ringdefense.levelEditor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.Level;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.util.RegexInputFilter;
import de.pelretia.util.gui.builder.ButtonBuilder;
import de.pelretia.util.gui.builder.EditTextBuilder;

import java.util.LinkedHashMap;

@SuppressLint("ViewConstructor")
public class CampaignMapEditor extends CampaignEditorTab {
	/**
	 * Static, so one paint serves every instance; its colour is reset per square type while
	 * drawing, and the constructor gives it SRC mode so drawn squares replace what lies beneath
	 * instead of blending.
	 */
	private static final Paint fillPaint = PainterHelper.createPaint(false, Color.WHITE, Paint.Style.FILL);
	private MapView mapView;
	/**
	 * Level chosen through (Dis)connect that is waiting for a second tap; null when no connection
	 * is pending.
	 */
	private Level connect;

	private final class MapView extends View {
		/**
		 * Pixels per map square; drawing multiplies by it and touch conversion divides by it.
		 */
		private int squareSize = 10;
		/**
		 * mx, my hold the dragged level's unrounded position in squares; lx, ly the previous touch
		 * point; downX, downY the press point; slop the distance a touch must travel before it
		 * counts as a drag.
		 */
		private float mx, my, lx, ly, downX, downY, slop;
		private boolean dragging;
		private Level selected;

		public int scrollX, scrollY;

		public MapView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			slop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		public Level getLevel(MotionEvent event) {
			// Touch pixels to square units, as onDraw places them: x=55, scrollX=0, squareSize 10
			// gives 5.5.
			float x = (event.getX() + scrollX) / squareSize;
			float y = (event.getY() + scrollY) / squareSize;
			// Walks the list backwards so the level drawn last, which appears on top, wins where
			// levels overlap.
			for (int i = editor.campaign.levels.size() - 1; i >= 0; i--) {
				Level l = editor.campaign.levels.get(i);
				if (l.x < x && l.x + l.width > x && l.y < y && l.y + l.height > y) {
					float dx = l.x + l.width / 2 - x;
					float dy = l.y + l.height / 2 - y;
					// A hit must also lie within 3 squares of the level's centre, e.g. a 10x10
					// level at (0,0) accepts (5.5,5.5), about 0.7 away, but not (1,1), about 5.7
					// away.
					if (Math.sqrt(dx * dx + dy * dy) < 3) return l;
				}
			}
			return null;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Translating before scaling maps a square coordinate to pixels as square*squareSize
			// minus scroll, the inverse of the conversion in getLevel.
			canvas.translate(-scrollX, -scrollY);
			canvas.scale(squareSize, squareSize);
			// Remembers the last square type so the paint colour changes only when the type does;
			// starting at 0 means the first non-empty square sets it.
			char lastChar = 0;
			LinkedHashMap<Character, Campaign.SqareTypeSum> sqareTypeSums = editor.campaign.sqareTypeSums;
			for (Level l : editor.campaign.levels) {
				for (int x = 0; x < l.width; x++) {
					char[] line = l.field[x];
					for (int y = 0; y < l.height; y++) {
						char f = line[y];
						// A zero character marks an empty square, which is skipped.
						if (f == '\0') continue;
						if (lastChar != f) {
							// The mask keeps the type colour's RGB and ANDs its alpha byte with
							// 0x77, e.g. an opaque 0xFF alpha becomes 0x77, so squares appear
							// translucent.
							fillPaint.setColor(sqareTypeSums.get(f).color & 0x77ffffff);
							lastChar = f;
						}
						canvas.drawRect(l.x + x, l.y + y, l.x + x + 1, (l.y + y + 1), fillPaint);
					}
				}
				canvas.drawRect(l.x, l.y, l.x + l.width, l.y + l.height, PainterHelper.whiteStroke);
				// The arc painter is moved to the level's centre on every frame, so a dragged
				// level's arc and connection lines follow it.
				l.arcPainter.x = l.x + l.width / 2f;
				l.arcPainter.y = l.y + l.height / 2f;
				l.arcPainter.draw(canvas);
			}
			// Connections are drawn in a second pass after all levels, so the lines lie above
			// every level's squares.
			for (Level l : editor.campaign.levels)
				for (Level l2 : l.connectedLevels)
					l.arcPainter.drawConnection(canvas, l2.arcPainter, 0.4f);

			// Requests another frame at once, so the map redraws continuously while shown.
			invalidate();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// A press picks the level under the finger, or none, and resets the drag state.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				selected = getLevel(event);
				downX = event.getX();
				downY = event.getY();
				dragging = false;
			}
			// Once movement from the press point exceeds the touch slop on either axis, the
			// gesture stays a drag until the next press.
			dragging |= Math.abs(downX - event.getX()) > slop || Math.abs(downY - event.getY()) > slop;

			// A release on a level without dragging counts as a tap.
			if (event.getAction() == MotionEvent.ACTION_UP && !dragging && selected != null) {
				if (CampaignMapEditor.this.connect == null) {
					final Level sel = selected;
					final RingDefenseGame game = selected.getGame(false, true, null);
					int waveCount = game.getWaveCount();
					String title = game.name + ": " + waveCount + " waves";
					new AlertDialog.Builder(editor.activity)
							.setTitle(title)
							.setItems(new String[]{"Edit", "Rename", "(Dis)connect", "Delete", "Cancel"}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Items are matched by index; index 4, Cancel, does nothing.
									if (which == 0)
										editor.activity.showLevelEditor(sel);
									if (which == 1) {
										final EditText edit = new EditTextBuilder(activity).setText(sel.getGame(false, true, null).name).getView();
										edit.setFilters(RegexInputFilter.getArray("[a-zA-Z0-9_-]+"));
										edit.setSelectAllOnFocus(true);
										new AlertDialog.Builder(activity)
												.setTitle("Rename Level")
												.setPositiveButton("Rename and Save", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														// A non-null result is shown in an error dialog; a
														// null result shows nothing.
														String error = editor.campaign.renameLevel(sel, edit.getText().toString());
														if (error != null) new AlertDialog.Builder(activity).setTitle("Could not rename level").setMessage(error).setPositiveButton("OK", null).show();
													}
												}).setNegativeButton("Cancel", null).setView(edit).show();
									}
									if (which == 2) {
										Toast.makeText(activity, "Click on another level to (dis)connect.", Toast.LENGTH_LONG).show();
										// With connect set, the next tap on a level goes to the
										// else branch below instead of opening this menu.
										connect = sel;
									}
									if (which == 3) {
										new AlertDialog.Builder(editor.activity)
												.setNegativeButton("No", null)
												.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														editor.campaign.deleteLevel(sel);
													}
												})
												.setMessage("Do you really want to delete this level?\nThis will also save the campaing!").show();
									}
								}
							}).show();
				}
				else {
					// Orders the pair so connect holds the lower levelId, so the connection is
					// stored on that level, e.g. tapping level 5 and then level 2 stores it on
					// level 2.
					if (connect.levelId > selected.levelId) {
						Level tmp = selected;
						selected = connect;
						connect = tmp;
					}
					// The check reads connectedLevels but the change goes to connections: an
					// existing entry with the other level's id is removed, otherwise a new one is
					// added, and the campaign is reloaded after every toggle.
					if (connect.connectedLevels.contains(selected)) {
						for (int i = 0; i < connect.connections.size(); i++) {
							if (connect.connections.get(i).levelId == selected.levelId) {
								connect.connections.remove(i);
								break;
							}
						}
					}
					else {
						Level.Connection connection = new Level.Connection();
						connection.levelId = selected.levelId;
						connect.connections.add(connection);
					}
					editor.campaign.load();
					connect = null;
				}
			}

			// Seeds the unrounded drag position from the pressed level's square position.
			if (event.getAction() == MotionEvent.ACTION_DOWN && selected != null) {
				mx = selected.x;
				my = selected.y;
			}

			// Pixel movement since the last event is turned into squares and added to mx, my, and
			// the level snaps to the rounded value, e.g. a level at x 3 moved 25 pixels at
			// squareSize 10 gives mx 5.5 and x 6.
			if (dragging && selected != null) {
				mx += (event.getX() - lx) / squareSize;
				my += (event.getY() - ly) / squareSize;
				selected.x = Math.round(mx);
				selected.y = Math.round(my);
			}

			// With no level held, a drag pans the map opposite to the finger's movement.
			if (dragging && selected == null && event.getAction() != MotionEvent.ACTION_DOWN) {
				scrollX = (int) (scrollX - (event.getX() - lx));
				scrollY = (int) (scrollY - (event.getY() - ly));

				// The scroll is then clamped to the levels' bounding box widened by 50 squares on
				// each side; with no levels the minimums stay at MAX_VALUE and no clamp is
				// applied.
				int minX = Integer.MAX_VALUE;
				int maxX = Integer.MIN_VALUE;
				int minY = Integer.MAX_VALUE;
				int maxY = Integer.MIN_VALUE;

				for (Level l : editor.campaign.levels) {
					minX = Math.min(l.x, minX);
					minY = Math.min(l.y, minY);
					maxX = Math.max(l.x + l.width, maxX);
					maxY = Math.max(l.y + l.height, maxY);
				}
				if (minX != Integer.MAX_VALUE && minY != Integer.MAX_VALUE) {
					// E.g. levels spanning x 0 to 20 with squareSize 10 and a 300-pixel-wide view
					// keep scrollX between -500 and 400.
					scrollX = Math.max(((minX - 50) * squareSize), Math.min(squareSize * (maxX + 50) - getWidth(), scrollX));
					scrollY = Math.max(((minY - 50) * squareSize), Math.min(squareSize * (maxY + 50) - getHeight(), scrollY));
				}
			}
			// Release or cancel drops the held level, so later move events cannot drag it.
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				selected = null;
			}
			// Stored after every event so the next event's movement is measured from here.
			lx = event.getX();
			ly = event.getY();
			// Consuming every event keeps the rest of the gesture coming to this view.
			return true;
		}
	}

	public CampaignMapEditor(final CampaignEditor editor, final RingDefense activity) {
		super(editor, activity);
		setOrientation(LinearLayout.VERTICAL);

		Button b = new ButtonBuilder(activity).setText("Create Level").getView();
		addView(b, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name filter admits only letters, digits, underscores and hyphens.
				final EditText edit = new EditTextBuilder(activity).setText("Name").getView();
				edit.setFilters(RegexInputFilter.getArray("[a-zA-Z0-9_-]+"));
				edit.setSelectAllOnFocus(true);
				new AlertDialog.Builder(activity)
						.setTitle("Create Level").setView(edit)
						.setNegativeButton("Cancel", null)
						.setPositiveButton("Create and Save", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A non-null result from createLevel is shown in an error dialog;
								// a null result shows nothing.
								String error = editor.campaign.createLevel(edit.getText().toString());
								if (error != null) {
									new AlertDialog.Builder(activity).setTitle("Could not create level").setMessage(error).setPositiveButton("OK", null).show();
								}
							}
						})
						.show();
			}
		});

		mapView = new MapView(activity);
		addView(mapView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// The mode is set on the shared static paint, so it applies to every map view that draws
		// with it.
		fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	}
}
