/*
 * Builds the game's menu screen: a title above a centre area that shows one sub-menu at a time,
 * drawn over a continuously animated background. The get...Menu methods build each sub-menu as a
 * scrollable column of buttons. addCenter shows a sub-menu and pushes it, with its background
 * tint, onto a stack. back pops that stack and re-shows the previous entry, and the back key is
 * routed to it. setCenter swaps only the displayed view, which is how a list is rebuilt after an
 * edit. Campaign and level loading run in AsyncProgressTask background work, and the pause flag
 * throttles drawing while that work runs.
 */
package de.pelretia.ringdefense.menu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.pelretia.ringdefense.FileHelper;
import de.pelretia.ringdefense.OnlineHelper;
import de.pelretia.ringdefense.Options;
import de.pelretia.ringdefense.Player;
import de.pelretia.ringdefense.R;
import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.gui.ArcButton;
import de.pelretia.ringdefense.gui.LinesTextView;
import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.OnlineList;
import de.pelretia.ringdefense.painter.BgPainter;
import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.ringdefense.painter.ZCanvas;
import de.pelretia.util.AsyncProgressTask;
import de.pelretia.util.RegexInputFilter;
import de.pelretia.util.graphics.Colors;
import de.pelretia.util.gui.builder.EditTextBuilder;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;
import de.pelretia.util.gui.builder.LinearLayoutParamsBuilder;
import de.pelretia.util.gui.builder.RelativeLayoutBuilder;
import de.pelretia.util.gui.builder.ScrollViewBuilder;
import de.pelretia.util.gui.builder.TextViewBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

@SuppressLint("ViewConstructor")
public class Menu extends LinearLayout {
	/**
	 * Static, so it is shared by every Menu for the life of the class. It is set only when the
	 * beta dialog's OK is pressed, so Cancel means the warning is shown again on the next click.
	 */
	private static boolean editorShown;
	
	/**
	 * True while campaigns or a level selection are being built in background work; while it is
	 * true, onDraw sleeps 50 ms per frame.
	 */
	private boolean pause;
	private final BgPainter bg = new BgPainter();
	private final ZCanvas zCanvas = new ZCanvas();
	/**
	 * Each entry was pushed by addCenter. The bottom entry is the main menu pushed by the
	 * constructor, and back never pops it.
	 */
	private final Stack<ColoredView> views = new Stack<>();
	/**
	 * Holds exactly one child at a time; setCenter clears it before adding the next view.
	 */
	private final RelativeLayout center;
	
	public final RingDefense activity;
	
	public Menu(RingDefense activity) {
		super(activity);
		this.activity = activity;
		// LinearLayout skips onDraw by default, so without this call the background would never be
		// painted.
		setWillNotDraw(false);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		
		// The title size is the smaller of a tenth of the display width and 1.5 times menuSize,
		// e.g. width 800 gives 80 and menuSize 60 gives 90, so 80 is used.
		LinesTextView title = new LinesTextView(activity, "Ring Defense", Color.WHITE, Math.min(
				PainterHelper.dispayWidth/10, PainterHelper.menuSize*3/2));
		title.setBlur(3);
		addView(title);
		
		center = new RelativeLayoutBuilder(activity).getView();
		// Weight 1 gives the centre area all height left below the title.
		addView(center, new LinearLayoutParamsBuilder(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).setWeight(1).getLayoutParams());
		
		// The main menu is pushed with colour 0, which setCenter maps to the untinted background.
		addCenter(getMainMenu(), 0);
		
		// Focus is needed so onKeyUp receives the back key.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	public View getMainMenu() {
		LinearLayout lin = new LinearLayoutBuilder(activity).setOrientation(VERTICAL).setGravity(Gravity.CENTER).getView();
		
		ArcButton play = new ArcButton(activity, "Play", Color.RED);
		ArcButton players = new ArcButton(activity, "Players", Color.YELLOW);
		ArcButton options = new ArcButton(activity, "Options", Color.GREEN);
		ArcButton editor = new ArcButton(activity, "Level Editor", Color.BLUE);
		ArcButton credits = new ArcButton(activity, "Credits", Color.BLUE);
		
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Play does nothing until a player is selected, because campaign progress is
				// loaded for Player.selected.
				if (Player.selected != null) {
					// Campaigns are read in doInBackground off the UI thread; the menu is built
					// and pushed in onPostExecute, which runs on the UI thread.
					new AsyncProgressTask<LinkedHashMap<String, ArrayList<Campaign>>>(getContext(), null, "Loading. Please wait...") {
						@Override
						protected LinkedHashMap<String, ArrayList<Campaign>> doInBackground(Void... params) {
							return getCampaigns();
						}

						@Override
						protected void onPostExecute(LinkedHashMap<String, ArrayList<Campaign>> result) {
							super.onPostExecute(result);
							addCenter(getCampaignMenu(result), Color.RED);
						}
					}.execute();
				}
			}
		});
		
		editor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The beta warning is shown only until it has once been accepted; after that the
				// editor list opens directly.
				if (!editorShown) {
					new AlertDialog.Builder(getContext()).setTitle("Beta")
						.setMessage("The Level Editor is still in development. You can try it, " +
								"but there's currently no support.")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								editorShown = true;
								addCenter(getEditMenu(), Color.CYAN);
							}
						}).setNegativeButton("Cancel", null).show();
				} else {
					addCenter(getEditMenu(), Color.CYAN);
				}
			}
		});
		
		players.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addCenter(getPlayersMenu(), Color.YELLOW);
			}
		});
		
		options.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Options are shown with their title and edited for the currently selected player.
				addCenter(getOptionsMenu(activity, true, Player.selected), Color.GREEN);
			}
		});
		
		credits.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addCenter(getCreditsMenu(), Color.BLUE);
			}
		});
		
		lin.addView(play, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		lin.addView(players, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		lin.addView(options, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		lin.addView(editor, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		lin.addView(credits, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		lin.addView(new TextViewBuilder(activity).setText("V" + activity.getVersionName()).setGravity(Gravity.CENTER).getView());
		
		return new ScrollViewBuilder(activity).add(lin).getView();
	}
	
	/**
	 * Runs on a background thread. The map's insertion order fixes the section order in
	 * getCampaignMenu: built-in campaigns from resources, then downloaded, then user-created ones.
	 */
	public LinkedHashMap<String, ArrayList<Campaign>> getCampaigns() {
		pause = true;
		
		ArrayList<Campaign> basicCampaigns = new ArrayList<>();
		basicCampaigns.add(Campaign.getCampaign(FileHelper.Location.resource, "episode1",
				Player.selected));
		basicCampaigns.add(Campaign.getCampaign(FileHelper.Location.resource, "episode2",
				Player.selected));
		LinkedHashMap<String, ArrayList<Campaign>> campaigns = new LinkedHashMap<>();
		campaigns.put("Campaigns", basicCampaigns);
		campaigns.put("Downloads", getCampaigns(FileHelper.Location.download, Player.selected));
		campaigns.put("My Campaigns", getCampaigns(FileHelper.Location.ucg, Player.selected));
		
		pause = false;
		
		return campaigns;
	}
	
	/**
	 * Empty sections are skipped except "Downloads", which always appears so "Download More" stays
	 * reachable. For example, with no downloads and no own campaigns, the menu shows "Campaigns"
	 * with two buttons, then the "Downloads" header and the download button.
	 */
	public View getCampaignMenu(LinkedHashMap<String, ArrayList<Campaign>> campaigns) {
		LinearLayout lin = new LinearLayoutBuilder(activity).setOrientation(VERTICAL).
				setGravity(Gravity.CENTER).getView();
		
		for (Map.Entry<String, ArrayList<Campaign>> entry : campaigns.entrySet()) {
			if (entry.getValue().isEmpty() && !entry.getKey().equals("Downloads"))
				continue;
			final LinesTextView textView = new LinesTextView(activity, entry.getKey(), Color.WHITE,
					PainterHelper.smallBtnSize);
			textView.setPadding(0, PainterHelper.menuSize/2, 0, PainterHelper.menuSize/2);
			lin.addView(textView);
			
			for (final Campaign c : entry.getValue()) {
				final ArcButton btn = new ArcButton(activity, c.name, c.color);
				lin.addView(btn, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The level selection view is built off the UI thread and pushed with the
						// campaign's own colour as the tint.
						new AsyncProgressTask<View>(getContext(), null, "Loading. Please wait...") {
							@Override
							protected View doInBackground(Void... params) {
								return getLevelSelection(c);
							}
							
							@Override
							protected void onPostExecute(View result) {
								super.onPostExecute(result);
								addCenter(result, c.color);
							}
						}.execute();
					}
				});
			}
			
			// Download button
			if (entry.getKey().equals("Downloads")) {
				// The spacer separates the download button from the campaign buttons, so it is
				// added only when there are any.
				if (!entry.getValue().isEmpty())
					lin.addView(new TextView(activity));
				
				final ArcButton btn = new ArcButton(activity, "Download More", Color.WHITE);
				lin.addView(btn, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).
								setTitle("Download Campaigns");
						builder.setMessage(R.string.downloadable_campaigns);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showDownloadMenu();
							}
						});
						builder.setNegativeButton("Cancel", null);
						builder.show();
					}
				});
			}
		}
		return new ScrollViewBuilder(activity).add(lin).getView();
	}
	
	/**
	 * Fetches the online campaign list in the background. A null result shows an error dialog;
	 * otherwise a list dialog shows the entries, and a pick goes to the list's DownloadListener,
	 * which is given this Menu.
	 */
	private void showDownloadMenu() {
		new AsyncProgressTask<OnlineList>(activity, null, "Loading. Please wait...") {
			@Override
			protected OnlineList doInBackground(Void... params) {
				OnlineHelper helper = new OnlineHelper(activity);
				return helper.getOnlineList(false);
			}
			
			@Override
			protected void onPostExecute(OnlineList result) {
				super.onPostExecute(result);
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				if (result == null) {
					builder.setTitle("Error").setMessage("Could not get campaign list from server.").setPositiveButton("OK", null).show();
				} else {
					builder.setTitle("Downloadable Campaigns").setAdapter(result.new Adapter(getContext()), result.new DownloadListener(getContext(), Menu.this)).
						setNegativeButton("Cancel", null).show();
				}
			}
		}.execute();
	}
	
	/**
	 * Shows one button per player, marking the button whose save file matches the selected
	 * player's, followed by a button that creates a new player.
	 */
	public View getPlayersMenu() {
		LinearLayout lin = new LinearLayoutBuilder(activity).setOrientation(VERTICAL).
				setGravity(Gravity.CENTER).getView();
		LinesTextView t = new LinesTextView(activity, "Players", Color.WHITE, PainterHelper.menuSize);
		lin.addView(t);
		t.setPadding(0, 0, 0, PainterHelper.menuSize/2);
		
		final ArrayList<ArcButton> btns = new ArrayList<>();
		
		for (final Player p : Player.getPlayers()) {
			String name = (String) p.settings.get("name");
			// ORing with 0xff000000 forces the alpha byte to 255, so the name's hash supplies only
			// the RGB bits and every button colour is opaque.
			final ArcButton btn = new ArcButton(activity, name, 0xff000000 | name.hashCode());
			btn.setSelected(p.saveFile.equals(Player.selected.saveFile));
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// btns is shared by every listener in this menu, so a click selects its own
					// button and clears all others, like radio buttons.
					Player.setSelected(p);
					for (ArcButton b : btns) {
						b.setSelected(b == btn);
					}
				}
			});
			btns.add(btn);
			lin.addView(btn);
		}
		lin.addView(new TextView(getContext()));
		
		ArcButton btn = new ArcButton(activity, "Create New", Color.WHITE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is rebuilt whenever the create dialog is dismissed, whether or not a
				// player was created. setCenter replaces the shown view without pushing a new
				// stack entry.
				Player.create(activity, false).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						setCenter(getPlayersMenu(), Color.YELLOW);
					}
				});
			}
		});
		lin.addView(btn);
		
		return new ScrollViewBuilder(activity).add(lin).getView();
	}
	
	/**
	 * Static so it can be built with any Context and player. For each option, a header is followed
	 * by one button per allowed value, with the value equal to the player's current setting marked
	 * selected.
	 */
	public static View getOptionsMenu(Context context, boolean showTitlew, Player player) {
		LinearLayout lin = new LinearLayoutBuilder(context).setOrientation(VERTICAL).
				setGravity(Gravity.CENTER).getView();
		LinesTextView t = new LinesTextView(context, "Options", Color.WHITE, PainterHelper.menuSize);
		if (showTitlew)
			lin.addView(t);
		
		for (final Options o : Options.values()) {
			t = new LinesTextView(context, o.name, o.color, PainterHelper.smallBtnSize);
			t.setPadding(0, PainterHelper.menuSize/2, 0, 0);
			lin.addView(t);
			
			final ArrayList<ArcButton> btns = new ArrayList<>();
			String sel = player.getOption(o);
			for (final String val : o.values) {
				final ArcButton btn = new ArcButton(context, val, o.color);
				btn.setSelected(sel.equals(val));
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each choice is saved at once, so there is no separate confirm step.
						player.setOption(o, val);
						player.save();
						for (ArcButton b : btns) {
							b.setSelected(b == btn);
						}
					}
				});
				btns.add(btn);
				lin.addView(btn);
			}
		}
		
		return new ScrollViewBuilder(context).add(lin).getView();
	}
	
	/**
	 * Lists the user-created campaigns loaded for Player.editor. Each button opens a dialog whose
	 * item index picks the action: 0 edit, 1 rename, 2 delete, 3 upload. Index 4, Cancel, matches
	 * no branch and just closes the dialog.
	 */
	public View getEditMenu() {
		LinearLayout lin = new LinearLayoutBuilder(activity).setOrientation(VERTICAL).
				setGravity(Gravity.CENTER).getView();
		LinesTextView t = new LinesTextView(activity, "Level Editor", Color.WHITE,
				PainterHelper.menuSize);
		t.setPadding(0, 0, 0, PainterHelper.menuSize/2);
		lin.addView(t);
		
		for (final Campaign c : getCampaigns(FileHelper.Location.ucg, Player.editor)) {
			final ArcButton btn = new ArcButton(activity, c.name, c.color);
			lin.addView(btn, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(activity).
					setTitle("Campaign " + c.name).
					setItems(new String[] {"Edit", "Rename", "Delete", "Upload", "Cancel"}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								activity.showCampaignEditor(c);
								// Pops this list off the stack once the campaign editor is opened.
								back();
							}
							
							if (which == 1) {
								final EditText edit = new EditTextBuilder(activity).setText(c.name).getView();
								// The input filter is built from a pattern of letters, digits,
								// underscores and hyphens.
								edit.setFilters(RegexInputFilter.getArray("[a-zA-Z0-9_-]+"));
								edit.setSelectAllOnFocus(true);
								new AlertDialog.Builder(activity).
										setTitle("Rename Campaign").setPositiveButton("Rename", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// rename returns null on success, otherwise an error
										// message that is shown to the user.
										String error = c.rename(edit.getText().toString());
										if (error != null) {
											new AlertDialog.Builder(activity).setTitle("Could not rename campaign.")
												.setMessage(error).setPositiveButton("OK", null).show();
										} else {
											// Rebuilds the list in place so the new name shows.
											setCenter(getEditMenu(), Color.CYAN);
										}
									}
								}).setNegativeButton("Cancel", null).setView(edit).show();
							}
							
							if (which == 2) {
								new AlertDialog.Builder(activity).
									setTitle("Delete campaign " + c.name).
									setMessage("Do you really want to delete campaign \"" + c.name + "\"?").
									setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Removes the campaign's whole directory, then
											// rebuilds the list without it.
											FileHelper.deleteDirectory(c.directory);
											setCenter(getEditMenu(), Color.CYAN);
										}
									}).setNegativeButton("No", null).
									show();
							}
							
							if (which == 3) {
								new AlertDialog.Builder(activity).
									setTitle("Upload campaign " + c.name).
									setMessage("Do you really want to upload this campaign?").
									setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											new OnlineHelper(activity).upload(c);
										}
									}).setNegativeButton("No", null).
									show();
							}
						}
					}).show();
				}
			});
		}
		final ArcButton btn = new ArcButton(activity, "Create New", Color.WHITE);
		lin.addView(btn, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The placeholder "Name" is selected on focus, so typing replaces it.
				final EditText edit = new EditTextBuilder(activity).setText("Name").getView();
				edit.setFilters(RegexInputFilter.getArray("[a-zA-Z0-9_-]+"));
				edit.setSelectAllOnFocus(true);
				new AlertDialog.Builder(activity).
						setTitle("Create Campaign").setPositiveButton("Create", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// createCampaign returns null on success, otherwise a message to display.
						String error = Campaign.createCampaign(edit.getText().toString(), Player.editor);
						if (error != null) {
							new AlertDialog.Builder(activity).setTitle("Could not create campaign")
								.setMessage(error).setPositiveButton("OK", null).show();
						} else {
							setCenter(getEditMenu(), Color.CYAN);
						}
					}
				}).setNegativeButton("Cancel", null).setView(edit).show();
			}
		});
		
		return new ScrollViewBuilder(activity).add(lin).getView();
	}
	
	/**
	 * A static list of credit headings, each followed by a name and an empty TextView as a spacer,
	 * except after the last one.
	 */
	public View getCreditsMenu() {
		LinearLayout lin = new LinearLayoutBuilder(activity).setOrientation(VERTICAL).
				setGravity(Gravity.CENTER).getView();
		LinesTextView t = new LinesTextView(activity, "Credits", Color.WHITE,
				PainterHelper.menuSize);
		t.setPadding(0, 0, 0, PainterHelper.menuSize/2);
		lin.addView(t);
		
		lin.addView(new LinesTextView(activity, "Concept & Design", Color.WHITE, PainterHelper.smallBtnSize));
		lin.addView(new TextViewBuilder(activity).setText("Jordan Sample").setTextMedium().setGravity(Gravity.CENTER).getView());
		lin.addView(new TextView(activity));
		lin.addView(new LinesTextView(activity, "Development & Programming", Color.WHITE, PainterHelper.smallBtnSize));
		lin.addView(new TextViewBuilder(activity).setText("Jordan Sample").setTextMedium().setGravity(Gravity.CENTER).getView());
		lin.addView(new TextView(activity));
		lin.addView(new LinesTextView(activity, "Graphics", Color.WHITE, PainterHelper.smallBtnSize));
		lin.addView(new TextViewBuilder(activity).setText("Jordan Sample").setTextMedium().setGravity(Gravity.CENTER).getView());
		lin.addView(new TextView(activity));
		lin.addView(new LinesTextView(activity, "Sounds", Color.WHITE, PainterHelper.smallBtnSize));
		lin.addView(new TextViewBuilder(activity).setText("Jordan Sample").setTextMedium().setGravity(Gravity.CENTER).getView());
		lin.addView(new TextView(activity));
		lin.addView(new LinesTextView(activity, "Music", Color.WHITE, PainterHelper.smallBtnSize));
		lin.addView(new TextViewBuilder(activity).setText("Jordan Sample").setTextMedium().setGravity(Gravity.CENTER).getView());
		lin.addView(new TextView(activity));
		lin.addView(new LinesTextView(activity, "Additional Ressources", Color.WHITE, PainterHelper.smallBtnSize));
		lin.addView(new TextViewBuilder(activity).setText("Jordan Sample").setTextMedium().setGravity(Gravity.CENTER).getView());
		lin.addView(new TextView(activity));
		lin.addView(new LinesTextView(activity, "Beta Testers", Color.WHITE, PainterHelper.smallBtnSize));
		lin.addView(new TextViewBuilder(activity).setText("Jordan Sample").setTextMedium().setGravity(Gravity.CENTER).getView());
		
		return new ScrollViewBuilder(activity).add(lin).getView();
	}
	
	/**
	 * Scans the "campaigns" folder of the given location. It returns an empty list if the folder
	 * is missing or cannot be listed. Only subdirectories containing campaign.xml are loaded, and
	 * any campaign that loads as null is skipped.
	 */
	public ArrayList<Campaign> getCampaigns(FileHelper.Location location, Player player) {
		ArrayList<Campaign> list = new ArrayList<>();

		File d = FileHelper.getFile(location, "campaigns");
		if (d == null || d.listFiles() == null)
			return list;
		for (File dir : d.listFiles()) {
			if (dir.isDirectory() && new File(dir, "campaign.xml").exists()) {
				Campaign c = Campaign.getCampaign(location, "campaigns" + File.separator
						+ dir.getName(), player);
				if (c != null)
					list.add(c);
			}
		}
		return list;
	}
	
	/**
	 * Runs on a background thread; pause stays set while the view is being built.
	 */
	public View getLevelSelection(Campaign c) {
		pause = true;
		LevelSelectionView levelSelectionView = new LevelSelectionView(activity, c);
		pause = false;
		
		return levelSelectionView;
	}
	
	/**
	 * The view is shown first, then recorded on the stack together with its tint so back can
	 * restore both.
	 */
	public void addCenter(View view, int color) {
		setCenter(view, color);
		views.add(new ColoredView(view, color));
	}
	
	/**
	 * Returns false when only the main menu is left, so the back key is reported as unhandled. A
	 * LevelSelectionView saves its position before it is dropped.
	 */
	public boolean back() {
		if (views.size() <= 1)
			return false;
		
		ColoredView old = views.pop();
		if (old.view instanceof LevelSelectionView) {
			((LevelSelectionView) old.view).savePos();
		}
		// The previous view object stored on the stack is attached again, not rebuilt.
		setCenter(views.peek().view, views.peek().color);
		return true;
	}
	
	public void setCenter(View view, int color) {
		center.removeAllViews();
		// A LevelSelectionView fills the centre area. Every other menu wraps its content and is
		// centred.
		final int mode = view instanceof LevelSelectionView ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mode, mode);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		center.addView(view, params);
		
		// Colour 0, used for the main menu, gets the untinted background; any other colour is
		// reduced to its hue.
		if (color == 0) {
			bg.setColors(0, 1);
		} else {
			bg.setColors(Colors.hue(color), 0.1f);
		} 
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// SRC mode overwrites every pixel, alpha included, so no earlier frame shows through.
		canvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
		zCanvas.c = canvas;
		zCanvas.w = getWidth();
		zCanvas.h = getHeight();
		bg.paint(zCanvas);
		// Invalidating from inside onDraw schedules the next frame at once, so the background
		// animates without stopping.
		invalidate();
		
		// Slow down redrawing while content is being loaded
		if (pause) {
			// Sleeping here blocks the UI thread for 50 ms per frame, which gives the loading
			// thread more time.
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the release of an uncancelled back key is handled here; every other key goes to the
		// default handling.
		return (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) ? back() : super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Takes focus once attached, so the back key reaches onKeyUp without a prior touch.
		requestFocus();
		requestFocusFromTouch();
	}
	
	/**
	 * Pairs a stacked view with the background colour it was shown with.
	 */
	private static final class ColoredView {
		final int color;
		final View view;
		
		public ColoredView(View view, int color) {
			this.color = color;
			this.view = view;
		}
	}
}
