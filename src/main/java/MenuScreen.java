/*
 * Drives every non-gameplay screen by switching on the canvas's current screen index: splash,
 * title, high score, setting, instructions, about, pause, character select, stage briefing and the
 * erase-records prompt. The canvas calls onEnter after it sets the screen; onEnter builds the
 * fonts, the items list, the soft-key labels and the scroll mode that update, keyPressed and paint
 * rely on, so it must run before them. Key presses either move the cursor or scroll, or go to
 * onRightSoftKey and onSelect, which change mode, stage, lives or score in the shared Game and
 * call setScreen. paint draws each screen's own background, then either the single selected entry
 * with arrows or a bordered panel of wrapped text lines.
 */
import javax.microedition.lcdui.Canvas;

/**
 *	Game menu display.
 *
 */
public final class MenuScreen implements GameView {

	/**
	 * Canvas that supplies the current screen index and receives setScreen and stop calls.
	 */
	private GameCanvas game;
	/**
	 * Shared game state; mode 2 adds "resume" to the title menu, and mode 3 is set before each
	 * switch to screen 9.
	 */
	private Game saveData;

	/**
	 * Both fonts are rebuilt on every onEnter: the title font draws single-line labels and the
	 * selected entry, and the text font draws wrapped panel text.
	 */
	private Player titleFont;
	private Player textFont;



	//things we need to render
	private int frameCounter = 0;

	/**
	 * On cursor screens, the menu entries, shown one at a time; on other screens, the wrapped
	 * lines that scroll through the panel.
	 */
	private String [] items;

	//selected menu item
	private byte selection;

	/**
	 * Index of the first wrapped line shown in the panel; onSelect adds it to selection on the
	 * title screen, where it stays 0.
	 */
	private byte scroll;

	/**
	 * An empty label has zero width and is skipped by drawSoftKeyLabels.
	 */
	private String leftLabel, rightLabel;

	/**
	 * Rows the panel shows; drawItems and the down-key scroll limit both use it.
	 */
	private byte visibleRows;

	//is selection visible
	private boolean hasCursor;

	//position of panel
	private short panelY = 138;

	/**
	 * Read by onRightSoftKey on screen 3 in mode 2 to choose between returning to the title and
	 * resuming play.
	 */
	boolean fromTitle;


	/**
	 *	Create a menu display to interact with game state
	 *
	 *	@param	game	    game interface to running state
	 *	@param	saveData	game data
	 */
	public MenuScreen(final GameCanvas game, final Game saveData) {

		//setup data structures
		this.game = game;
		this.saveData = saveData;


	}


	/**
	 * Resets the cursor and scroll, creates the fonts, then fills items, labels, rows and cursor
	 * mode for the current index; screen 0 sets nothing here because its paint uses only an image.
	 */
	public final void onEnter() {

		selection = 0;
		scroll = 0;

		titleFont = new Player((short)6,
			Game.titleWidths, (byte)8, Game.titleChars);

		textFont = new Player((short)8,
			Game.textWidths, (byte)11, Game.textChars);

	    switch(game.getScreenIndex()) {

	    	case 1: // title
	    		fromTitle = true;

 				// In mode 2 the list starts with "resume", so the right soft key and "resume" are
 				// both ways back into play.
 				if (saveData.getMode() == 2) {

			    	items = new String [] {
				    	"resume",
				    	"new game",
			    		"continue",
			    		"high score",
			    		"setting",
			    		"instructions",
			    		"about"
			    	};
 				} 
 				else {
 					// When a saved game exists, entering the title switches straight to screen 2
 					// and returns, so the items, sound and labels below are never set for this
 					// screen.
 					if (saveData.hasSavedGame()) {
 						game.setScreen((byte)2);
 						return;
 					}
	 				items = new String [] {
				    	"new game",
			    		"continue",
			    		"high score",
			    		"setting",
			    		"instructions",
			    		"about"
		    		};
		    	}

	    		// Sound 0 starts on entering the title; resume starts it again after a pause.
	    		SoundPlayer.playSound(0, false);

		    	leftLabel = "select";
		    	rightLabel = "exit";

		    	hasCursor = true;

		    	break;

 			case 2: // score
 				// wrap breaks lines at 140 pixels and turns each newline into a space that ends
 				// its line, so the double newline leaves a line holding only a space under the
 				// heading.
 				items = textFont.wrap(("High Score\n\n" + saveData.getHighScoreText()).toCharArray(), 140);

 				leftLabel = "";
 				rightLabel = "back";
 				// With 4 rows, down scrolls until scroll equals items.length - 4; for 10 lines
 				// scroll runs 0 to 6.
 				visibleRows = 4;
 				hasCursor = false;
 			  	break;

 			case 3: // setting

 				fromTitle = true;
				// A single entry that shows the current sound state; onSelect changes this text
				// and the setting together.
				items = new String [] {
					SoundPlayer.isSoundEnabled() ?
						"sound on" : "sound off"
				};

				leftLabel = "select";
				rightLabel = "confirm";
				hasCursor = true;

 				break;

 			case 4: // help
					items = textFont.wrap(("Instructions\n\n" +
					"Story :\nA brutal underground gang becomes a threat to the city government as they have set up " +
					"powerful explosives in a busy shopping mall and demands to be given a huge amount of cash " +
					"and gold in 12 hours' time. The police has identified the base of this gang but it will be " +
					"too dangerous to send a troop of officers there. Hence they will only send you, an elite " +
					"member in the Special Duty Unit [SDU]. You have to break into their base to stop their evil plan " +
					"before they trigger any explosions!\n\nInstruction :\n" +
					"2/up : move up\n" +
					"4/left : move left\n" +
					"6/right : move right\n" +
					"8/down : move down\n" +
					"5/fire : punch\n" +
					"3/9 : kick\n" +
					"left softkey : main menu\n" +
					"right softkey : pause menu").toCharArray(),
					140);

 				leftLabel = "";
 				rightLabel = "back";
 				visibleRows = 4;
 				hasCursor = false;
 			  	break;

 			case 5: // about
			    items = textFont.wrap(("About\n\n" +
					"Acme Games\n" +
					"Burning Fists\n" +
					"V. 1.0.3\n" +
					"Program by Acme Games\n" +
					"[c] Acme Games 2005.\n" +
					"All Rights Reserved.\n" +
					"www.acmegames.example").toCharArray(),
					140);
 				leftLabel = "";
 				rightLabel = "back";
 				visibleRows = 4;
 				hasCursor = false;
 			  	break;

 			case 6: // pause

 				// Two entries; the right soft key resumes play by setting mode 3 and screen 9.
 				items = new String [] {
					SoundPlayer.isSoundEnabled() ?
						"sound on" : "sound off",
					"back to title"
				};

				leftLabel = "select";
				rightLabel = "resume";

 				hasCursor = true;

			break;


			case 7: // character

				fromTitle = false;

				// Moves the panel up from its default y of 138.
				panelY = 124;

				items = textFont.wrap(("Name : Ray\n" +
								"Age   : 23\n" +
								"Speed : ***\n" +
								"Power : ***").toCharArray(), 140);
				leftLabel = "select";
				rightLabel = "";

				visibleRows = 4;
				hasCursor = false;

				// On first visit, creates the completion record holding a single 0 byte, so later
				// reads of record 1 find it; a 1 is written there only when the final stage is
				// finished, which unlocks characters 1 and 2.
				if (!SaveStore.exists("GameComplete")) {

					SaveStore.create("GameComplete");

					SaveStore.addRecord("GameComplete", new byte [] {0});
				}

				break;

			case 8: // stage background

				panelY = 133;

				String [] stagesText = new String [] {
					"STAGE 1 : \nOn your way to the shopping mall " +
					"to defuse the bomb, you encounter members from " +
					"the underground gang. Knock them down quickly as " +
					"you have very limited time!",
					"STAGE 2 : \nWell done! You have found the clue " +
					"for the location of the deadly bomb. Defeat your " +
					"enemies and get to High Street at once.",
					"STAGE 3 : \nThis is High Street. Defeat your " +
					"enemies and find bomb in the mall immediately!",
					"STAGE 4 : \nIt is a great trap! The bomb is " +
					"actually located on the railway! It will be a " +
					"disaster if it explodes! Rush to the train station now!",
					"STAGE 5 : \nGreat! The bomb is on the railway! " +
					"Hurry and defuse the bomb before the train comes!",
					"Congratulations! You have successfully defeated " +
					"the evil underground gang and they are no longer " +
					"a threat to the cit. However, your mission is not over " +
					"as the war between good and evil never ends! Keep it up! " +
					"You are our Hero!"
				};

				// getStage indexes the six texts; stage 5 picks the closing text and the "finish"
				// label.
				items = textFont.wrap(stagesText[saveData.getStage()].toCharArray(), 140);

				if(saveData.getStage()!=5)
					leftLabel = "start";
				else
					leftLabel = "finish";

				rightLabel = "";

				visibleRows = 4;
				hasCursor = false;

				break;

			case 11: // replay

				// Wrapped at 156 pixels to suit the full-width panel drawn at x 0, and shown two
				// rows at a time.
				items = textFont.wrap(
					"All records will be erased, are you sure?".toCharArray(), 156);

 				visibleRows = 2;
 				leftLabel = "confirm";
 				rightLabel = "back";

				break;

		}
	}

	public final void onExit() {

	}

	/**
	 * Advance the menu state by one tick.
	 */
	public final void update() {
		// Counts frames on the splash for its timeout and on character select for the blinking
		// regions painted there.
		switch (game.getScreenIndex()) {

			// SPLASH
			case 0: {

				// The counter starts at 0, so on the 31st tick it reaches 31, passes the check and
				// moves to the title.
				frameCounter++;

				// click through after 30 ticks
				if (frameCounter > 30) {
					game.setScreen((byte)1);
					return;
				}

				break;
			}
			case 7: {
				frameCounter++;
			}
		}
	}



	/**
	 * Handles key released events.
	 *
	 * @param	key	    key code
	 */
	public final void keyReleased(int key) {

	}

	/**
	 * Handles key press events.
	 *
	 * @param	key	    key code
	 */
	public final void keyPressed(final int key) {

		switch (game.getScreenIndex()) {

			case 0:
				//clickthrough splash screen
				game.setScreen((byte)1);
				return;

			case 7:

				// Left and right move between characters 0 to 2, clamped at both ends, and reset
				// scroll to the top of the new text.
				switch (key) {

					//right
					case -4:
					case Canvas.KEY_NUM6:
						if (selection < 2) {
							selection++;
							scroll = 0;
						}

						break;

					//left
					case -3:
					case Canvas.KEY_NUM4:
						if (selection > 0) {
							selection--;
							scroll = 0;
						}

						break;
				}


				// Rebuilds the character text after every key on this screen; characters 1 and 2
				// show the locked message until the completion record's byte is 1.
				switch (selection) {
					case 0:
						this.items = textFont.wrap(("Name : Ray\n" +
									"Age   : 23\n" +
									"Speed : ***\n" +
									"Power : ***").toCharArray(), 140);


						break;
					case 1:
						if (SaveStore.readRecord("GameComplete", 1)[0] != 1) {
							this.items = textFont.wrap(
								("This character is locked and can be " +
								 "released after all the stages are completed.").toCharArray(), 140);
							break;
						}

						this.items = textFont.wrap(("Name : Sandy\n" +
										"Age   : 22\n" +
										"Speed : ****\n" +
										"Power : **").toCharArray(), 140);

						break;
					case 2:

						if (SaveStore.readRecord("GameComplete", 1)[0] != 1) {
							this.items = textFont.wrap(
								("This character is locked and can be " +
								 "released after all the stages are completed.").toCharArray(), 140);
							break;
						}

						this.items = textFont.wrap(("Name : Ivor\n" +
									"Age   : 29\n" +
									"Speed : ***\n" +
									"Power : ****").toCharArray(), 140);

						break;
				}
				break;
		}


		//special handling for softkeys and navigation
		switch (key) {

			// This code goes to onRightSoftKey; -6, -5 and KEY_NUM5 go to onSelect below unless
			// the current screen blocks them.
			case -7:
				onRightSoftKey();
				break;
			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				// The text screens 2, 4 and 5 ignore select keys; on screen 8 only -6 reaches
				// onSelect to start the stage.
				switch (game.getScreenIndex()) {
		 			case 2:
		 			case 4:
		 			case 5:
		 				return;
		 			case 8:
						switch (key) {
							case -5:
							case Canvas.KEY_NUM5:
								return;
						}
				}

				onSelect();
				return;

			//down
			case -2:
			case Canvas.KEY_NUM8:
				// With a cursor, down moves the selection up to the last entry; without one it
				// scrolls, stopping once the last line is in the bottom row.
				if (hasCursor) {
	                if (selection < (items.length - 1)) {
	                    selection++;
	                }
				} else {
	                if (scroll < (items.length - visibleRows)) {
	                    scroll++;
	                }
				}
				break;

			//up
			case -1:
			case Canvas.KEY_NUM2:
				if (hasCursor) {
	                if (selection > 0) {
	                	selection--;
	                }
				} else {
	                if (scroll > 0) {
	                	scroll--;
	                }
				}
				break;
		}

	}

	/**
	 * Display UI.
	 *
	 * @param	g	current Graphics
	 */
	public final void paint(final ImageCanvas g) {

		// Draws on a fixed 176 by 208 area; centred images use (176 - width) / 2, so a 100-pixel
		// image starts at x 38.
		switch (game.getScreenIndex()) {

			// SPLASH
			case 0: {

				g.setColor(255, 255, 255);
				g.fillRect(0, 0, 176, 208);

				g.drawImage(
			      	0,
					(176 -
					g.getImageWidth(0)) / 2,

					(208 -
					 g.getImageHeight(0)) / 2);

				break;
			}


			case 1:
            case 2:
            case 3:
			case 4:
			case 5: {

				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 176, 208);

				// tiled background
				g.drawImage(
			      	43,
			      	0, 0);
			      	g.drawImage(
			      		43,
			      		g.getImageWidth(43), 0);
			      	g.drawImage(
			      		43,
			      		g.getImageWidth(43) * 2, 0);

				g.drawImage(
			      	1,
			      	(176 -
			      	g.getImageWidth(1)) / 2,
			      	4);

				g.drawImage(
					5,
					(176 -
			      	g.getImageWidth(5)) / 2,
			      	100);

				//draw softkey labels
				drawSoftKeyLabels(g);


				break;
			}

			// Clears only the strip from y 150 down; the rest of the frame is left as it was.
			case 6: {
				g.setColor(0, 0, 0);
				g.fillRect(0, 150, 176, 58);

				titleFont.draw(g, 88, 104, "paused", (byte)1);

			    drawSoftKeyLabels(g);

			    break;
			}

			case 7: {

				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 176, 208);


				g.drawImage(
			      	43,
			      	0, 0);
			      	g.drawImage(
			      		43,
			      		g.getImageWidth(43), 0);
			      	g.drawImage(
			      		43,
			      		g.getImageWidth(43) * 2, 0);

				switch (selection) {

					case 0:
						g.drawImage(
					      	1,
					      	(176 -
					      	g.getImageWidth(1)) / 2,
					      	4);

						// With frameCounter advanced by update, these regions show for 6 ticks out
						// of every 12.
						if (frameCounter % 12 < 6) {
							g.drawRegion(7, 159, 45, 12, 24, -12, 0);
						}

						break;
					case 1:

						g.drawImage(
					      	2,
					      	(176 -
					      	g.getImageWidth(2)) / 2,
					      	4);

						if (frameCounter % 12 < 6) {
							g.drawRegion(7, 5, 45, 12, 24, 0, 0);
							g.drawRegion(7, 159, 45, 12, 24, -12, 0);
						}

						break;
					case 2:

						g.drawImage(
					      	3,
					      	(176 -
					      	g.getImageWidth(3)) / 2,
					      	4);

						if (frameCounter % 12 < 6) {
							g.drawRegion(7, 5, 45, 12, 24, 0, 0);
						}

						break;
				}

			    drawSoftKeyLabels(g);


				break;
			}

			case 8: {

				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 176, 208);


				// Stage 5 shows a centred image; other stages draw a full image at the origin,
				// plus a region placed by stage 0 to 4.
				if (saveData.getStage() == 5) {

					g.drawImage(
				      	26,
				      	(176 -
				      	g.getImageWidth(26)) / 2,
				      	5);

				} else {
					g.drawImage(
				      	9,
				      	0, 0);
				}

				// stage marker
				switch (saveData.getStage()) {
					case 0:
						g.drawRegion(7, 58, 45, 12, 24, 0, 0);
						break;
					case 1:
						g.drawRegion(7, 108, 24, 12, 24, 0, 0);
						break;
					case 2:
						g.drawRegion(7, 152, 41, 12, 24, 0, 0);
						break;
					case 3:
						g.drawRegion(7, 132, 79, 12, 24, 0, 0);
						break;
					case 4:
						g.drawRegion(7, 79, 80, 12, 24, 0, 0);
						break;
				}

			    drawSoftKeyLabels(g);


				break;
			}

            case 11: {

				g.setColor(0, 0, 0);
				g.fillRect(0, 150, 176, 58);

                drawPanel(g, 0, 138, 176, 40);
                g.resetClip();
                drawItems(g, 0, 138, 176, 40);

			    drawSoftKeyLabels(g);

               	break;
            }

		}


		// Cursor screens 1, 3 and 6 draw arrows and the centred selected entry at y 164 and
		// return; text screens add the panel at panelY; screen 11 already drew its panel above.
		switch (game.getScreenIndex()) {
		    case 1:
            case 3:
            case 6:
				//draw arrows
				if (selection > 0) {
					g.drawRegion(
						27,
						(176 -
						g.getImageWidth(27)) / 2,
						150,
						14,
						8,
						0,
						0);
				}

				// The lower arrow shows only while entries remain below; with 7 entries it
				// disappears at selection 6.
				if (selection < items.length - 1) {
					g.drawRegion(
						27,
						(176 -
						g.getImageWidth(27)) / 2,
						178,
						14,
						8,
						0,
						-8);
				}

				titleFont.draw(g,
					(176 -
					titleFont.textWidth(
				    	items[selection])) / 2, 164, items[selection]);

				return;

			case 2:
			case 4:
			case 5:
			case 7:
			case 8:
		        // The panel is 150 wide at x 13, centred on the 176-pixel screen.
		        drawPanel(g, 13, panelY, 150, 55);
		        drawItems(g, 13, panelY, 150, 55);
				break;
		}

	}


	private final void drawItems(ImageCanvas g, int x, int y, int w, int h) {

		// Draws visibleRows lines starting at scroll, skipping indexes past the end; rows are
		// spaced font height plus one, 12 pixels for the 11-pixel text font.
		for (int i = scroll; i < scroll + visibleRows; ++i) {

			if (i < items.length)
				textFont.draw(g, x + 4, y + 4 + (i - scroll) * (textFont.getHeight() + 1), items[i]);

		}

		// "^" at the bottom right means more lines below, and "`" at the top means lines above.
		if (scroll + visibleRows < items.length) {
			textFont.draw(g, x + w - 10, y + h - 10, "^");
		}

		if (scroll > 0) {
			textFont.draw(g, x + w - 10, y, "`");
		}

	}

	/**
	 * Three nested filled rectangles, each one pixel smaller on every side, leave a two-pixel
	 * border around a white interior.
	 */
	private final void drawPanel(ImageCanvas g, int x, int y, int w, int h) {

		g.setColor(141, 196, 216);
		g.fillRect(x, y, w, h);
		g.setColor(187, 242, 213);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
		g.setColor(255, 255, 255);
		g.fillRect(x + 2, y + 2, w - 4, h - 4);
	}

	private final void drawSoftKeyLabels(ImageCanvas g) {

		// The left label starts at x 3 and the right label ends at x 173; a 30-pixel right label
		// starts at x 143.
		int leftOffset = titleFont.textWidth(leftLabel);
		int rightOffset = titleFont.textWidth(rightLabel);

		if (leftOffset != 0)
		titleFont.draw(g,
			3,
			198,
			leftLabel);

		if (rightOffset != 0)
		titleFont.draw(g,
			173 - rightOffset,
			198,
			rightLabel);

	}


	/**
	 * Plays sound 2 except on screens 0, 7 and 8, then routes by screen: 1 stops the game, 2, 4, 5
	 * and 11 return to the title, and 6 resumes play.
	 */
	public final void onRightSoftKey() {

		switch (game.getScreenIndex()) {

			case 0:
			case 7:
			case 8:
				break;
			default:
				SoundPlayer.playSound(2, false);
		}

		switch (game.getScreenIndex()) {

			case 1:
				game.stop();
				break;
            case 2:
            case 11:
			case 4:
			case 5:
				game.setScreen((byte)1);
				break;

            case 6:
				saveData.setMode((byte)3);
				game.setScreen((byte)9);
                break;
			case 3:
 				// In mode 2, fromTitle decides between the title and resuming play; in other modes
 				// it always goes to the title.
 				if (saveData.getMode() == 2) {

 					if (fromTitle) {
 						game.setScreen((byte)1);
 					} else {
 						saveData.setMode((byte)3);
						game.setScreen((byte)9);
 					}

 				} else {
 					game.setScreen((byte)1);
 				}
				break;

		}
	}

	/**
	 * Plays sound 2 except on the splash, then acts on the chosen entry or the current screen.
	 */
	public final void onSelect() {

		switch (game.getScreenIndex()) {

			case 0:
				break;
			default:
				SoundPlayer.playSound(2, false);
		}

		switch (game.getScreenIndex()) {

			case 1:
				// Entries are matched by their text, so a renamed menu string must be renamed here
				// too.
				String item = items[selection + scroll];
				if (item.equals("resume")) {
					saveData.setMode((byte)3);
					game.setScreen((byte)9);
				} else

				if (item.equals("new game")) {
					// Goes to the confirm screen 11, whose select resets stage, lives and score
					// before character select.
					game.setScreen((byte)11);
				} else
				if (item.equals("continue")) {
					// Keeps the current stage but resets lives to 3 and score to 0, then opens
					// character select.
					saveData.setMode((byte)0);
					saveData.setLives((byte)3);
					Game.setScore(0);
					game.setScreen((byte)7);
	    		} else
		    	if (item.equals("high score")) {
		    		game.setScreen((byte)2);
		    	} else
		    	if (item.equals("setting")) {
		    		game.setScreen((byte)3);
	    		} else
		    	if (item.equals("instructions")) {
		    		game.setScreen((byte)4);
			    } else
		    	if (item.equals("about")) {
		    		game.setScreen((byte)5);
				}
				break;


            case 6:
                if (items[selection].equals("back to title")) {
	                game.setScreen((byte)1);
                } else
                if (items[selection].equals("sound on")) {
	                items[0] = "sound off";
	                SoundPlayer.setSoundEnabled(false);
                } else
                if (items[selection].equals("sound off")) {
	                items[0] = "sound on";
	                SoundPlayer.setSoundEnabled(true);
                } else
				if (items[selection].equals("vibration on")) {
	                items[1] = "vibration off";
	                SoundPlayer.setVibrationEnabled(false);
				} else
				if (items[selection].equals("vibration off")) {
	                items[1] = "vibration on";
					SoundPlayer.setVibrationEnabled(true);

				    SoundPlayer.vibrate();
				}
				break;
			case 3:
				// Only entry 0 exists here; its text is rewritten to match the new sound setting.
				switch (selection) {
					case 0:
						if (SoundPlayer.isSoundEnabled()) {
			                items[0] = "sound off";
			                SoundPlayer.setSoundEnabled(false);
						} else {
			                items[0] = "sound on";
			                SoundPlayer.setSoundEnabled(true);
						}
						break;
				}
				break;


			case 11:
				saveData.setMode((byte)0);
				saveData.setStage((byte)0);
				saveData.setLives((byte)3);
				Game.setScore(0);
				game.setScreen((byte)7);
				break;

			case 7: {

				// other characters stay locked until the game is completed
				if (selection != 0
					&& SaveStore.readRecord("GameComplete", 1)[0] != 1) {
					break;
				}

				saveData.setCharacter(selection);
				game.setScreen((byte)8);
				break;
			}

			case 8:

				// Stages 0 to 4 start play on screen 9; stage 5 marks completion, resets the stage
				// to 0, saves, and returns to the title.
				if (saveData.getStage() != 5) {
					game.setScreen((byte)9);

					return;
				}

				saveData.setMode((byte)0);

				SaveStore.writeRecord("GameComplete", 1, new byte [] {1});

				saveData.setStage((byte)0);
				saveData.save();
				game.setScreen((byte)1);

				break;



		}
	}

	/**
	 * Called when screen transition requested occurs.
	 */
	public final void pause() {

		// Stops all sounds when the screen is interrupted.
		SoundPlayer.stopAll();
	}

	/**
	 * Called when screen transition requested completes.
  	 */
	public final void resume() {

		// Stops everything first, so on the title only sound 0 plays after resuming.
		SoundPlayer.stopAll();

		switch (game.getScreenIndex()) {
			case 1:
	    		SoundPlayer.playSound(0, false);

				break;
		}
	}

}
