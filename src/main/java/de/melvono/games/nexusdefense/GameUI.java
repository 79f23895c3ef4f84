/*
 * Draws the in-game HUD and times its short-lived overlays. Callers set state through message,
 * splash, splashEndWave, setDrawTutMessage and setDrawMainTutMessage. update(elapsedTime) counts
 * those timers down in milliseconds and clears their flags. draw() renders every overlay whose
 * flag is set, plus the fixed money, wave and lives rows and an optional FPS string. Several draw
 * helpers share one scratch StringBuilder, so its content only lasts until the next helper runs. A
 * LowFpsEvent reuses the main tutorial box as a warning that update hides again after more than
 * 6000 ms.
 */
package de.melvono.games.nexusdefense;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;

import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.events.EventReceiver;
import de.melvono.games.nexusdefense.events.LowFpsEvent;
import de.melvono.games.nexusdefense.gameobject.enemies.EnemiesInfo;
import de.melvono.games.nexusdefense.gl.GLCanvas;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.GLFont;
import de.melvono.games.nexusdefense.gl.GLSprite;
import de.melvono.games.nexusdefense.util.StringHelper;

/**
 * Game class for UI
 */
public class GameUI implements EventReceiver {

	private boolean isDrawingSplashText = false;
	public static final int STANDARD_SPLASH_TIME = 4000;
	/**
	 * Remaining splash time in ms; updateSplash subtracts from it and hides the splash once it is
	 * zero or below.
	 */
	private int splashTextTime;
	private StringBuilder currentSplashText;
	private StringBuilder currentSubSplashText;
	/**
	 * Optional third splash line. It is drawn from this field rather than passed as a parameter,
	 * and every splash call overwrites it, with null when the call has no third line.
	 */
	private StringBuilder subText2;
	public static final int STANDARD_MESSAGE_TIME = 4000;
	private StringBuilder currentMessage;
	private int messageTime;
	
	private String DOLLAR = "$";
	/**
	 * Localized money label plus ": ", built once in the constructor.
	 */
	private String MONEY_STRING;
	
	private String emptyString = "";
	private String NEXTENEMIES_STRING = "Next enemies:";
	public static final String LOWFPS_WARNING_CAPTION = "LOW PERFORMANCE WARNING";
	public static final String LOWFPS_WARNING = "To experience smooth gameplay, try lowering graphics settings and/or turn off sound in options menu.";
	/**
	 * Cached money row. It is rebuilt only when the amount differs from oldMoney, so an unchanged
	 * balance costs no string work per frame.
	 */
	private StringBuilder sMoney = new StringBuilder(255);
	private GLFont font;
	
	private boolean lowFpsWarning = false;
	private int lowFpsWarningTime = 0;
	
	private boolean drawTutMessage = false;
	private boolean drawMainTutMessage = false;
	private String drawTutText;
	private String drawMainTutText;
	private String drawMainTutCaption;
	
	private boolean drawTutMessageHighlighted = false;
	private boolean isBlinking;
	/**
	 * Milliseconds left in the current blink phase; each phase lasts 200 ms.
	 */
	private int tutMessageTime; 
	private static final float MAINTUTMESSAGE_TOP = 40;
	private static final float MAINTUTMESSAGE_WIDTH = 300;
	
	/**
	 * Reused every frame and returned by reference from getMainTutMessageRect, so holders of it
	 * see the values from the latest drawMainTutMessage call.
	 */
	private android.graphics.Rect mainTutRect = new android.graphics.Rect();
	
	private EnemiesInfo enemiesInfo = null;
	/**
	 * Starting at -1 makes the first drawStrings build sMoney, unless the balance is exactly -1.
	 */
	private int oldMoney = -1;
	/**
	 * Vertical splash offset in unscaled units, multiplied by scaleF when drawn. splash resets it
	 * to 0, and splashEndWave sets -100 to lift the text above the enemy grid.
	 */
	private int splashDeltaY = 0;
	private boolean isDrawingMessage = false;
	private float healthFactor;
	private static final float HEALTHBAR_HEIGHT = 20;
	public static final int MESSAGE_POS = 240;
	public static final int UPPER_OFFSET = 2;
	public static final int MONEY_AND_ENERGY_OFFSETX = 70;
  /**
   * Holds a copy of the text passed to message(String, int), so the next such call overwrites the
   * previous message.
   */
  private StringBuilder stringBuilderBuffer = new StringBuilder(255); 
  /**
   * Scratch buffer shared by drawStage, drawLives and drawEnemiesInfo; each one clears and refills
   * it before printing.
   */
  private StringBuilder text = new StringBuilder(255);
  
  public static final String TUTORIAL_CLICKMESSAGE = "Click on the message to continue";
  private float scaleF;
	/**
	 * Game.getGameRoot() must already have gameResources and eventSystem, because the font and the
	 * LowFpsEvent registration are taken from them here.
	 */
	public GameUI(Context context) {
		healthFactor = GameParams.getInstance().getStartingLifes() / 100.0f;
		currentMessage = new StringBuilder(255);
		scaleF = GLConfig.getInstance().getScaleFactor();
		MONEY_STRING = new StringBuilder().append(context.getResources().getString(R.string.game_ui_money)).append(": ").toString();
		font = Game.getGameRoot().gameResources.getDefaultFont();	
		Game.getGameRoot().eventSystem.addEventReceiver(this, LowFpsEvent.class);
	}
	

	
	/**
	 * The splash and timed message are painted first, then the HUD rows and tutorial boxes, and
	 * the enemy preview last.
	 */
	public void draw() {


		if(isDrawingSplashText) {
			drawSplashText(currentSplashText, currentSubSplashText);
		}
		
		if(isDrawingMessage) {
			drawMessage(currentMessage);
		}

		drawStage();
		drawStrings();
		drawLives();
		drawTutMessage();
		drawMainTutMessage();
		drawFPS();
		
		// enemiesInfo is only non-null from splashEndWave until that splash times out or another
		// splash replaces it.
		if(enemiesInfo != null) {
			drawEnemiesInfo();
		}
	}
	
	private void drawStrings() {
		Player player = Game.getGameRoot().player;
		
		if(oldMoney != player.getMoney()) {
			// StringBuilder.replace clamps an end past the length, so passing the capacity clears
			// the whole content.
			sMoney.replace(0, sMoney.capacity(), emptyString);
			sMoney.append(MONEY_STRING);
			sMoney.append(DOLLAR);
			StringHelper.appendInteger(sMoney, player.getMoney());		
			oldMoney = player.getMoney();
		}

		// The money, wave and lives rows stack at y = 0, one font height and two font heights.
		final int moneyX = 1;
		final int moneyY = 0;
		
		
		font.print(sMoney, moneyX, moneyY, Color.WHITE);

	
	
	}

	private StringBuilder fpsMessage = null;
	/**
	 * fpsMessage is held by reference, so the caller can change its contents each frame without
	 * calling setDrawFPS again. It is anchored to the bottom-right corner.
	 */
	private void drawFPS() {
		if(fpsMessage != null) {
			int x = GLConfig.getInstance().getDisplayWidth()-font.measureText(fpsMessage);
			int y = GLConfig.getInstance().getDisplayHeight()-font.getFullHeight();
			font.print(fpsMessage, x, y, Color.WHITE);
		}
	}
	
	public void setDrawFPS(StringBuilder fpsMessage) {
		this.fpsMessage = fpsMessage;
	}

	private void drawStage() {
		// The result reads, for example, "Wave: 3/10" in normal mode or "Wave: 3 (Surv)" in
		// survival mode.
		text.replace(0, text.capacity(), "Wave: ");
		StringHelper.appendInteger(text, Game.getGameRoot().level.getWaveNumber());	

		if(!GameParams.getInstance().isSurvivalMode()) {
			text.append("/"); 
			StringHelper.appendInteger(text, Game.getGameRoot().level.getMaxWaveCount()); 
		} else {
			text.append(" (Surv)");
		}
		
		int x = 1;
		int y = font.getFullHeight();
		font.print(text, x, y, Color.WHITE);
		
	}
	
	private void drawLives() {
		
		text.replace(0, text.capacity(), "Lives: ");
		StringHelper.appendInteger(text, Game.getGameRoot().player.getLifes());
		int x = 1;
		int y = font.getFullHeight()*2;
		font.print(text, x, y, Color.WHITE);

	
	}
	
	
	/**
	 * elapsedTime is in milliseconds and is applied to every running timer.
	 */
	public void update(long elapsedTime) {
		updateSplash(elapsedTime);
		updateMessage(elapsedTime);
		updateTutMessage(elapsedTime);
		if(lowFpsWarning) {
			lowFpsWarningTime += elapsedTime;
			// This clears drawMainTutMessage whatever text the box currently holds, not only the
			// warning text.
			if(lowFpsWarningTime > 6000) {
				drawMainTutMessage = false;
				lowFpsWarning = false;
			}
		}
	}
	
	private void updateSplash(long elapsedTime) {
		if(isDrawingSplashText) {
			// The time is checked before it is subtracted, so the splash hides one update after
			// reaching zero. For example, 4000 ms at 16 ms per frame reaches 0 after 250 updates
			// and hides on the 251st.
			if(splashTextTime > 0) {
				splashTextTime -= elapsedTime;
			} else {
				isDrawingSplashText = false;
				// The enemy preview belongs to the splash, so it disappears with it.
				enemiesInfo = null;			
			}
		}
	}	
	
	private void updateMessage(long elapsedTime) {
		if(isDrawingMessage) {
			if(messageTime > 0) {
				messageTime -= elapsedTime;
			} else {
				isDrawingMessage = false;
				
			}
		}
	}	

	private void updateTutMessage(long elapsedTime) {
		if(drawTutMessage) {
			// Blinking only runs for highlighted messages. isBlinking flips every 200 ms, and
			// drawTutMessage skips drawing while it is true, giving 200 ms shown and 200 ms
			// hidden.
			if(drawTutMessageHighlighted) {
				if(tutMessageTime > 0) {
					tutMessageTime -= elapsedTime;
				} else {
					isBlinking = !isBlinking;
					tutMessageTime = 200;
				}
			}
		}
	}	
	
	/**
	 * The caller's builder is stored by reference, so later edits to it change the text that is
	 * shown.
	 */
	public void message(StringBuilder text, int timeMs) {
		isDrawingMessage = true;
		setCurrentMessage(text);
		messageTime = timeMs;
	}
	
	public void message(String text, int timeMs) {
		isDrawingMessage = true;
		// Clearing first leaves the length at 0. replace then clamps its end to 0 and so simply
		// inserts the text.
		stringBuilderBuffer.delete(0, stringBuilderBuffer.length());
		stringBuilderBuffer.replace(0, text.length(), text);
		setCurrentMessage(stringBuilderBuffer);
		messageTime = timeMs;
	}
	
	public void message(StringBuilder text) {
		message(text, STANDARD_MESSAGE_TIME);
	}	
	
	

	
	/**
	 * subText and subText2 may be null. Any enemy preview and offset from an earlier end-of-wave
	 * splash are dropped.
	 */
	public void splash(StringBuilder text, StringBuilder subText, StringBuilder subText2, int timeMs) {
		isDrawingSplashText = true;
		setCurrentSplashText(text);
		setCurrentSubSplashText(subText);
		splashTextTime = timeMs;
		this.subText2 = subText2;

	
		splashDeltaY = 0;
		enemiesInfo = null;
	}
	
	public void splash(StringBuilder text, StringBuilder subText) {
		splash(text, subText, null, STANDARD_SPLASH_TIME);
	}
	
	public void splash(StringBuilder text) {
		splash(text, null, null, STANDARD_SPLASH_TIME);
	}

	
	/**
	 * The offset and info must be set after calling splash, because splash resets both.
	 */
	public void splashEndWave(StringBuilder text, StringBuilder subText, StringBuilder subText2, EnemiesInfo enemiesInfo) {
		splash(text, subText, subText2, STANDARD_SPLASH_TIME);
		splashDeltaY = -100;
		this.enemiesInfo = enemiesInfo;
	}
	
	/**
	 * Lays out enemy icons in rows of at most three, centred on the screen. For example, with
	 * scaleF 1.5 and two types, the column pitch is 90, the row width is 180, and the first icon
	 * starts at halfWidth - 90. The row wrap is only checked before the tp65 and screamer icons.
	 * The boss icon gets no count, and the screamer entry uses the tank_right0000 sprite.
	 */
	public void drawEnemiesInfo() {
		int halfWidth = GLConfig.getInstance().getDisplayWidth()/2;
		int halfHeight = GLConfig.getInstance().getDisplayHeight()/2;
		int nextX = (int)(60f * scaleF);
		int nextY = (int)(40f * scaleF);
		// Sprite sizes are divided by this and then multiplied by scaleF; a value of 1 keeps the
		// native size before scaling.
		float divider = 1;
		// total width of one row, at most three enemy types per row
		int rowWidth = nextX * (enemiesInfo.enemyTypes >= 3 ? 3 : enemiesInfo.enemyTypes);
		int x = halfWidth - rowWidth / 2;
		// The heading sits 20*scaleF above the screen centre, and the icons start 30*scaleF below
		// the heading.
		int y = (int)(halfHeight - 20f * scaleF);
		int enemyCounter = 0;
		font.print(NEXTENEMIES_STRING, halfWidth-font.measureText(NEXTENEMIES_STRING)/2, y, Color.WHITE);
		y = (int)(y + 30f * scaleF);
		GLSprite sprite = null;
		int w;
		int h;
		
		
		if(enemiesInfo.boss > 0) {
			sprite = Game.getGameRoot().gameResources.getSpriteByName("boss_right0001");
			w = (int) (sprite.getWidth()/divider * scaleF);
			h = (int) (sprite.getHeight()/divider * scaleF);
			sprite.draw(x, y, w, h);
			x += nextX;
			enemyCounter++;
		}
		if(enemiesInfo.dogrobo > 0) {
			sprite = Game.getGameRoot().gameResources.getSpriteByName("dogrobo_right0000");
			w = (int) (sprite.getWidth()/divider * scaleF);
			h = (int) (sprite.getHeight()/divider * scaleF);
			sprite.draw(x, y, w, h);
			text.replace(0, text.capacity(), "");
			StringHelper.appendInteger(text, enemiesInfo.dogrobo);
			// The count is printed half an icon width to the right of the icon's left edge.
			font.print(text, w/2+x, y, Color.WHITE);
			

			x += nextX;
			
			enemyCounter++;
		}
		if(enemiesInfo.doberman > 0) {
			
			sprite = Game.getGameRoot().gameResources.getSpriteByName("doberman_right0000");
			w = (int) (sprite.getWidth()/divider * scaleF);
			h = (int) (sprite.getHeight()/divider * scaleF);
			sprite.draw(x, y, w, h);
			text.replace(0, text.capacity(), "");
			StringHelper.appendInteger(text, enemiesInfo.doberman);
			font.print(text, w/2+x, y, Color.WHITE);
			

			enemyCounter++;
			x += nextX;
		}	
		
		if(enemiesInfo.zx220 > 0) {
	
			
			sprite = Game.getGameRoot().gameResources.getSpriteByName("zx220_right0000");
			w = (int) (sprite.getWidth()/divider * scaleF);
			h = (int) (sprite.getHeight()/divider * scaleF);
			sprite.draw(x, y, w, h);
			text.replace(0, text.capacity(), "");
			StringHelper.appendInteger(text, enemiesInfo.zx220);
			font.print(text, w/2+x, y, Color.WHITE);
			
			enemyCounter++;
			x += nextX;
		}
		
		if(enemiesInfo.tp65 > 0) {
			
			
			// After three icons the row wraps: y moves down by nextY and x returns to the row
			// start.
			if(enemyCounter >= 3) {
				y += nextY;
				enemyCounter = 0;
				x = halfWidth - rowWidth / 2;
			}

			
			sprite = Game.getGameRoot().gameResources.getSpriteByName("TP65_right0000");
			w = (int) (sprite.getWidth()/divider * scaleF);
			h = (int) (sprite.getHeight()/divider * scaleF);
			sprite.draw(x, y, w, h);

			text.replace(0, text.capacity(), "");
			StringHelper.appendInteger(text, enemiesInfo.tp65);
			font.print(text, w/2+x, y, Color.WHITE);
			
			enemyCounter++;
			x += nextX;
		}		
		
		if(enemiesInfo.screamer > 0) {
			
			
			if(enemyCounter >= 3) {
				y += nextY;
				x = halfWidth - rowWidth / 2;
			}
	
			
			sprite = Game.getGameRoot().gameResources.getSpriteByName("tank_right0000");
			w = (int) (sprite.getWidth()/divider * scaleF);
			h = (int) (sprite.getHeight()/divider * scaleF);
			sprite.draw(x, y, w, h, 0, Color.WHITE);
			text.replace(0, text.capacity(), "");
			StringHelper.appendInteger(text, enemiesInfo.screamer);
			font.print(text, w/2+x, y, Color.WHITE);
			
		}			
	}
	
	/**
	 * The main line uses the big font, centred on both axes. subText sits 5*scaleF below it, and
	 * subText2 one default-font height below that. Every line is shifted by splashDeltaY*scaleF.
	 */
	private void drawSplashText(StringBuilder text, StringBuilder subText) {

		GLFont font = Game.getGameRoot().gameResources.getBigFont();
		GLFont font2 = Game.getGameRoot().gameResources.getDefaultFont();
		int fontHeight = font.getHeightAboveBaseline();
		int halfWidth = GLConfig.getInstance().getDisplayWidth()/2;
		int halfHeight = GLConfig.getInstance().getDisplayHeight()/2;
		int x = halfWidth-font.measureText(text)/2;
		int y = halfHeight-fontHeight/2;
		
		font.print(text, x, (int)(y + splashDeltaY * scaleF), Color.WHITE);
		
		if(subText != null) {
			halfWidth = GLConfig.getInstance().getDisplayWidth()/2;
			
			x = halfWidth-font2.measureText(subText)/2;
			int y2 = (int)(y + fontHeight + 5 * scaleF);
			font2.print(subText, x, (int)(y2 + splashDeltaY * scaleF ), Color.WHITE);
		}
		
		if(subText2 != null) {
			halfWidth = GLConfig.getInstance().getDisplayWidth()/2;
			
			x = halfWidth-font2.measureText(subText2)/2;
			int y2 = (int)(y + fontHeight + 5 * scaleF) + font2.getHeightAboveBaseline();
			font2.print(subText2, x, (int)(y2 + splashDeltaY * scaleF), Color.WHITE);
		}
	}	

	private void drawMessage(StringBuilder text) {

		GLFont font = Game.getGameRoot().gameResources.getDefaultFont();
		int fontHeight = font.getHeightAboveBaseline();
		int halfWidth = GLConfig.getInstance().getDisplayWidth()/2;
		int x = halfWidth-font.measureText(text)/2;
		// MESSAGE_POS is scaled, so with scaleF 2 the text is centred vertically on y = 480.
		int y = (int) (MESSAGE_POS * scaleF - fontHeight/2);
		font.print(text, x, y, Color.WHITE);
	}	
	
	private void drawTutMessage() {
		if(!drawTutMessage) {
			return;
		}

		if(drawTutMessageHighlighted && isBlinking) {
			return;
		}		
		
		GLFont font = Game.getGameRoot().gameResources.getDefaultFont();

		// Lines wrap at 200*scaleF, and the grey box is sized to the widest wrapped line,
		// 30*scaleF from the top.
		String[] brokenText = font.breakText(drawTutText, (int) (200 * scaleF));
		String brokenTextMax = getMaxString(brokenText);

		int x = (GLConfig.getInstance().getDisplayWidth()/2)-font.measureText(brokenTextMax)/2; 
		int y = (int) (30 * scaleF);
		GLCanvas.drawRectWithBorder(x, y, font.measureText(brokenTextMax), brokenText.length * font.getFullHeight(), Color.GRAY, 1, Color.BLACK, 2);
		for(String s : brokenText) {
			font.print(s, x, y, Color.WHITE);
			y += font.getFullHeight();
		}		
	}
	
	/**
	 * Draws a caption bar, a body box and a footer with the click prompt. For example, with 3
	 * lines, font height 20 and top 40, the caption spans 40-60, the body 60-120 and the footer
	 * 120-140, while mainTutRect itself spans 40-100.
	 */
	private void drawMainTutMessage() {
		if(!drawMainTutMessage) {
			return;
		}

		GLFont font = Game.getGameRoot().gameResources.getDefaultFont();

		String[] brokenText = font.breakText(drawMainTutText, (int) (MAINTUTMESSAGE_WIDTH * scaleF));
		String brokenTextMax = getMaxString(brokenText);

		mainTutRect.left = (GLConfig.getInstance().getDisplayWidth()/2)-font.measureText(brokenTextMax)/2;
		mainTutRect.right = mainTutRect.left + font.measureText(brokenTextMax);
		mainTutRect.top = (int) (MAINTUTMESSAGE_TOP * scaleF) ;
		mainTutRect.bottom = mainTutRect.top + brokenText.length * font.getFullHeight();
	
		GLCanvas.drawRectWithBorder(mainTutRect.left, mainTutRect.top, mainTutRect.width(), font.getFullHeight(), Color.DKGRAY, 1, Color.BLACK, 2);
		GLCanvas.drawRectWithBorder(mainTutRect.left, mainTutRect.top + font.getFullHeight(), mainTutRect.width(), mainTutRect.height(), Color.GRAY, 1, Color.BLACK, 2);
		GLCanvas.drawRectWithBorder(mainTutRect.left, mainTutRect.bottom + font.getFullHeight(), mainTutRect.width(), font.getFullHeight(), Color.DKGRAY, 1, Color.BLACK, 2);
		
		font.print(TUTORIAL_CLICKMESSAGE, mainTutRect.left + mainTutRect.width()/2 - font.measureText(TUTORIAL_CLICKMESSAGE)/2, mainTutRect.bottom + font.getFullHeight(), Color.WHITE);
		
		font.print(drawMainTutCaption, mainTutRect.left, mainTutRect.top, Color.WHITE);

		int y = mainTutRect.top + font.getFullHeight();


		
		for(String s : brokenText) {
			font.print(s, mainTutRect.left, y, Color.WHITE);
			y += font.getFullHeight();
		}
	}	
	
	public android.graphics.Rect getMainTutMessageRect() {
		return mainTutRect;
	}
	
	/**
	 * Picks the line with the greatest pixel width, not the most characters. The first line wins
	 * ties, and an empty array yields "".
	 */
	private String getMaxString(String[] stringArray) {
		String maxString = "";
		for(int i = 0; i < stringArray.length; i++) {
			if(font.measureText(stringArray[i]) > font.measureText(maxString)) {
				maxString = stringArray[i];
			}
		}
		return maxString;
	}
	
	public void setDrawTutMessage(String drawTutText, boolean highlighted) {
		// A null text only hides the box; the previous text and highlight settings stay stored.
		if(drawTutText == null) {
			drawTutMessage = false;
		} else {
			this.drawTutText = drawTutText;
			drawTutMessage = true;
			drawTutMessageHighlighted = highlighted;
			
			// Restarts blinking in the visible phase with a full 200 ms.
			if(highlighted) {
				isBlinking = false;
				tutMessageTime = 200;
			}
		}
	}

	public void setDrawMainTutMessage(String drawMainTutCaption, String drawMainTutText) {
		// Only a null body text hides the box; the caption is not checked.
		if(drawMainTutText == null) {
			drawMainTutMessage = false;
		} else {
			this.drawMainTutText = drawMainTutText;
			this.drawMainTutCaption = drawMainTutCaption;
			drawMainTutMessage = true;
		}
	}	
	
	
	public boolean isDrawingSplashText() {
		return isDrawingSplashText;
	}

	public void setCurrentSplashText(StringBuilder currentSplashText) {
		this.currentSplashText = currentSplashText;
	}

	public StringBuilder getCurrentSplashText() {
		return currentSplashText;
	}

	
	public void setCurrentMessage(StringBuilder currentMessage) {
		this.currentMessage = currentMessage;
	}

	public StringBuilder getCurrentMessage() {
		return currentMessage;
	}	

	public void setCurrentSubSplashText(StringBuilder currentSubSplashText) {
		this.currentSubSplashText = currentSubSplashText;
	}
	
	public StringBuilder getCurrentSubSplashText() {
		return currentSubSplashText;
	}

	@Override
	public void onEvent(Event e) {
		// Replaces any tutorial text in the main box with the warning and starts the 6000 ms timer
		// run by update.
		if(e instanceof LowFpsEvent) {
			setDrawMainTutMessage(LOWFPS_WARNING_CAPTION, LOWFPS_WARNING);
			lowFpsWarning = true;
		}
	}
}
