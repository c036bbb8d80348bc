/*
 * Builds the main menu scene. On creation it copies saved progress, currency, upgrade levels and
 * settings from the resource manager's database into in-memory fields, then writes three totals
 * back. It then lays out the background, a child menu of buttons and a sound toggle. Clicks reach
 * onMenuItemClicked, which hands off to the scene manager, flips the mute state or opens an exit
 * confirmation. That confirmation is a separate child scene: Yes saves menu values and ends the
 * process, and No puts the button menu back.
 */
package com.valsabex.starvingbirds;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.MenuScene.IOnMenuItemClickListener;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.HorizontalAlign;

import com.valsabex.starvingbirds.SceneManager.SceneType;

/**
 * The MENU_* constants are the item IDs that onMenuItemClicked switches on. shopMenuItem and
 * shopText stay null unless the shop button was created.
 */
public class MainMenuScene extends BaseScene implements IOnMenuItemClickListener  {
	private MenuScene menuChildScene;
	private final int MENU_PLAY = 0;
	private final int MENU_SHOP = 2;
	private final int MENU_EXIT = 3;
	private final int MENU_SOUND = 4;
	private SpriteMenuItem shopMenuItem;
	private SpriteMenuItem exitMenuItem;
	private Text shopText;
	private Text exitText;
	
	private AnimatedSprite soundSprite;

	@Override
	public void createScene() {
		// The stored amount is added to whatever bugs already holds rather than replacing it.
		// maxLevel and feathers below work the same way, and the sums are written back further
		// down.
		resourceManager.bugs += resourceManager.db.getValue("bugs");
		
		resourceManager.selectedBird = resourceManager.db.getValue("selected bird");
		
		resourceManager.SelectedLevel =resourceManager.db.getValue("selected level");
		
		resourceManager.maxLevel += resourceManager.db.getValue("maxlevel");
		// Clamps the stored selection to the unlocked range, e.g. a stored selected level of 12
		// with maxLevel 9 becomes 9.
		if(resourceManager.SelectedLevel > resourceManager.maxLevel) {
			resourceManager.SelectedLevel = resourceManager.maxLevel;
		}
		
		resourceManager.feathers += resourceManager.db.getValue("feathers");
		
		resourceManager.maxBird = resourceManager.db.getValue("max bird");
		
		resourceManager.CustomLevelURL = resourceManager.db.getStringValue("CustomLevelURL");
		
		resourceManager.soundMuted = resourceManager.db.getValue("soundMuted");
		
		resourceManager.popupFlags = resourceManager.db.getValue("PopupFlags");
		
		// Covers 60 levels with 1-based keys, so i = 0 reads "feather1_1". A flag is only ever set
		// to true, and only for levels marked as holding a feather.
		for(int i=0;i<60;i++) {
			if(resourceManager.isThereFeatherInLevel[i] && resourceManager.db.getValue("feather1_"+(i+1))==1) {
				resourceManager.gotFeatherFromLevel[i]=true;
			}
		}
		
		// Reads per-bird upgrade levels for birds 0 to 2 under keys such as
		// "bird0wingsupgradelevel".
		for(int i=0; i < 3; i++) {
			resourceManager.wingsUpgradeLevelBird[i] = resourceManager.db.getValue("bird"+i+"wingsupgradelevel");
			resourceManager.tailUpgradeLevelBird[i] = resourceManager.db.getValue("bird"+i+"tailupgradelevel");
			resourceManager.beakUpgradeLevelBird[i] = resourceManager.db.getValue("bird"+i+"beakupgradelevel");
			resourceManager.staminaUpgradeLevelBird[i] = resourceManager.db.getValue("bird"+i+"staminaupgradelevel");
		}
		// Copies the selected bird's levels into the active fields. selectedBird must be 0, 1 or
		// 2, or the array index throws.
		resourceManager.wingsUpgradeLevel = resourceManager.wingsUpgradeLevelBird[resourceManager.selectedBird];
		resourceManager.tailUpgradeLevel = resourceManager.tailUpgradeLevelBird[resourceManager.selectedBird];
		resourceManager.beakUpgradeLevel = resourceManager.beakUpgradeLevelBird[resourceManager.selectedBird];
		resourceManager.staminaUpgradeLevel = resourceManager.staminaUpgradeLevelBird[resourceManager.selectedBird];
		
		ResourceManager.getInstance().db.setValue("feathers",ResourceManager.getInstance().feathers);
		
		ResourceManager.getInstance().db.setValue("maxlevel",ResourceManager.getInstance().maxLevel);
		
		ResourceManager.getInstance().db.setValue("bugs",ResourceManager.getInstance().bugs);
		
		
		
		// setSoundMuteState must run after createMenuChildScene, because it uses soundSprite,
		// which is only created there.
		createBackground();
		createMenuChildScene();
		setSoundMuteState();
	}

	@Override
	public void onBackKeyPressed() {
		// The back key opens the same exit confirmation as the Exit button.
		resourceManager.buttonClickSound.play();
		drawPopupMenu();
	}

	@Override
	public SceneType getSceneType() {
		return SceneType.SCENE_MENU;
	}

	@Override
	public void disposeScene() {

	}

	private void createBackground() {
		setBackground(new Background(0.266f, 0.358f, 0.266f));

		Sprite topBar = new Sprite(camera.getCenterX(), 0, resourceManager.menu_bar_region, vbom);
		// Stretches the bar horizontally by a factor equal to the camera width, with its height
		// unchanged.
		topBar.setScale(camera.getWidth(), 1);
		attachChild(topBar);

		attachChild(new Sprite(camera.getCenterX() - (resourceManager.menu_background_region.getWidth()/2), 10, resourceManager.menu_background_region, vbom));
		if(resourceManager.TestMode) {
			
			Text currentVersionText = new Text(700, 150, resourceManager.font, "v"+resourceManager.currentVersion, vbom);
			attachChild(currentVersionText);
			if(!resourceManager.currentVersion.equals(resourceManager.serverVersion)) {
				Text newVersionText = new Text(500, 200, resourceManager.font, "New version\navailable!", new TextOptions(HorizontalAlign.RIGHT), vbom);
				// Right-aligns the notice with the version label: x = 700 + versionWidth -
				// noticeWidth. For example, widths 40 and 120 give x = 620.
				newVersionText.setX(700 - newVersionText.getWidth()+currentVersionText.getWidth());
				attachChild(newVersionText);
			}
		}
	}

	private void createMenuChildScene() {
		menuChildScene = new MenuScene(camera);
		// Buttons are stacked 80 apart. With mHelper present: Play 160, Shop 240, Exit 320.
		// Without it, the start shifts to 200, so Play is at 200 and Exit at 280.
		float nextButtonYPos = 160;
		if(resourceManager.mHelper == null) {
			nextButtonYPos+=40;
		}
		SpriteMenuItem playMenuItem = new SpriteMenuItem(MENU_PLAY, resourceManager.menu_button_region, vbom);
		playMenuItem.setPosition(camera.getWidth()/2 - playMenuItem.getWidth()/2, nextButtonYPos);
		menuChildScene.addMenuItem(playMenuItem);
		Text playText = new Text(0, 0, resourceManager.font, "Play", new TextOptions(HorizontalAlign.LEFT),vbom);
		// Each label is centred on its button: x = button.x + button.width/2 - text.width/2, and
		// the same for y.
		playText.setX(playMenuItem.getX() + playMenuItem.getWidth()/2 - playText.getWidth()/2);
		playText.setY(playMenuItem.getY() + playMenuItem.getHeight()/2 - playText.getHeight()/2);
		menuChildScene.attachChild(playText);
		nextButtonYPos+=80;
		if(resourceManager.mHelper != null) {
			shopMenuItem = new SpriteMenuItem(MENU_SHOP, resourceManager.menu_button_region, vbom);
			shopMenuItem.setPosition(camera.getWidth()/2 - shopMenuItem.getWidth()/2, nextButtonYPos);
			menuChildScene.addMenuItem(shopMenuItem);
			shopText = new Text(0, 0, resourceManager.font, "Shop", new TextOptions(HorizontalAlign.LEFT),vbom);
			shopText.setX(shopMenuItem.getX() + shopMenuItem.getWidth()/2 - shopText.getWidth()/2);
			shopText.setY(shopMenuItem.getY() + shopMenuItem.getHeight()/2 - shopText.getHeight()/2);
			menuChildScene.attachChild(shopText);
			nextButtonYPos+=80;
		}
		exitMenuItem = new SpriteMenuItem(MENU_EXIT, resourceManager.menu_button_region, vbom);
		exitMenuItem.setPosition(camera.getWidth()/2 - exitMenuItem.getWidth()/2, nextButtonYPos);
		menuChildScene.addMenuItem(exitMenuItem);
		exitText = new Text(0, 0, resourceManager.font, "Exit", new TextOptions(HorizontalAlign.LEFT),vbom);
		exitText.setX(exitMenuItem.getX() + exitMenuItem.getWidth()/2 - exitText.getWidth()/2);
		exitText.setY(exitMenuItem.getY() + exitMenuItem.getHeight()/2 - exitText.getHeight()/2);
		menuChildScene.attachChild(exitText);
		
		AnimatedSpriteMenuItem SoundButton = new AnimatedSpriteMenuItem(MENU_SOUND, resourceManager.birdselectbutton_region, vbom);
		SoundButton.setPosition(100, 160);
		menuChildScene.addMenuItem(SoundButton);
		
		// Centres the icon on the sound button. Its tile index is later set straight from
		// soundMuted.
		soundSprite = new AnimatedSprite(SoundButton.getX() + SoundButton.getWidth()/2 - resourceManager.soundIcon_region.getWidth()/2, SoundButton.getY() + SoundButton.getHeight()/2 - resourceManager.soundIcon_region.getHeight()/2, resourceManager.soundIcon_region, vbom);
		menuChildScene.attachChild(soundSprite);
		
		menuChildScene.setOnMenuItemClickListener(this);

		// Disabling the menu's background lets this scene's background and sprites show through.
		menuChildScene.setBackgroundEnabled(false);

		setChildScene(menuChildScene);
	}

	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
		// Unknown IDs return false, so the menu treats the click as unhandled.
		switch (pMenuItem.getID()) {
		case MENU_PLAY:
			resourceManager.buttonClickSound.play();
			SceneManager.getInstance().loadLevelSelectMenu();
			return true;
		case MENU_SHOP:
			resourceManager.buttonClickSound.play();
			SceneManager.getInstance().loadShop();
			return true;
		case MENU_EXIT:
			resourceManager.buttonClickSound.play();
			drawPopupMenu();
			return true;
		case MENU_SOUND:
			// Toggles between 0 and 1 via (x + 1) % 2, so 0 becomes 1 and 1 becomes 0. This case
			// plays no click sound.
			resourceManager.soundMuted = (resourceManager.soundMuted+1) % 2;
			setSoundMuteState();
			return true;
		default:
			return false;
		}
	}
	
	private void setSoundMuteState() {
		// 0 means audible at full master volume. Any other value mutes the sound.
		if(resourceManager.soundMuted == 0) {
			resourceManager.engine.getSoundManager().setMasterVolume(1);
		} else {
			resourceManager.engine.getSoundManager().setMasterVolume(0);
		}
		soundSprite.setCurrentTileIndex(resourceManager.soundMuted);
	}

	/**
	 * Builds a new confirmation scene on each call, shown as a child scene over this one.
	 */
	public void drawPopupMenu() {
		final Scene theMenuScene = new Scene();
		final Scene scene = this;

		
		Sprite menuBG = new Sprite(camera.getCenterX() - resourceManager.popup_background_region.getWidth()/2, camera.getCenterY() - resourceManager.popup_background_region.getHeight()/2, resourceManager.popup_background_region, vbom);
		theMenuScene.attachChild(menuBG);
		
		Text menuTitleText = new Text(camera.getCenterX() -300+10, camera.getCenterY() -140 +10, resourceManager.bigfont, "Are you sure you\nwant to exit?", vbom);
		theMenuScene.attachChild(menuTitleText);
		
		// The Yes button sits in the popup's bottom-right corner, inset 10 pixels.
		Sprite yesButton = new Sprite(menuBG.getX()+menuBG.getWidth() - resourceManager.menu_button_region.getWidth()-10, menuBG.getY()+menuBG.getHeight() - resourceManager.menu_button_region.getHeight()-10, resourceManager.menu_button_region, vbom) {
			@Override
			public boolean onAreaTouched( 
					final TouchEvent pSceneTouchEvent, 
					final float pTouchAreaLocalX, 
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					resourceManager.buttonClickSound.play();
					// Covers the screen with black, pushes a camera update, saves menu values and
					// then ends the process with System.exit. The return that follows is never
					// reached.
					Rectangle blackRectangle = new Rectangle(0,0,camera.getWidth(), camera.getHeight(),vbom);
					blackRectangle.setColor(0,0,0);
					theMenuScene.attachChild(blackRectangle);
					camera.onUpdate(0.0f);
					SceneManager.getInstance().updateMenuValuesToDatabase();
					System.exit(0);
					return true;
				}
				return false;
			} 
		};
		theMenuScene.attachChild(yesButton);
		Text yesText = new Text(0, 0, resourceManager.font, "Yes", vbom);
		yesText.setX(yesButton.getX() + yesButton.getWidth()/2 - yesText.getWidth()/2);
		yesText.setY(yesButton.getY() + yesButton.getHeight()/2 - yesText.getHeight()/2);
		theMenuScene.attachChild(yesText);
		
		// The No button sits in the bottom-left corner, inset 10 pixels.
		Sprite noButton = new Sprite(menuBG.getX()+10, menuBG.getY()+menuBG.getHeight() - resourceManager.menu_button_region.getHeight()-10, resourceManager.menu_button_region, vbom) {
			@Override
			public boolean onAreaTouched( 
					final TouchEvent pSceneTouchEvent, 
					final float pTouchAreaLocalX, 
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					resourceManager.buttonClickSound.play();
					// Removes the popup and reattaches the button menu, so the menu buttons
					// respond to touch again.
					theMenuScene.back();
					scene.setChildScene(menuChildScene);
					return true;
				}
				return false;
			} 
		};
		theMenuScene.attachChild(noButton);
		Text noText = new Text(0, 0, resourceManager.font, "No", vbom);
		noText.setX(noButton.getX() + noButton.getWidth()/2 - noText.getWidth()/2);
		noText.setY(noButton.getY() + noButton.getHeight()/2 - noText.getHeight()/2);
		theMenuScene.attachChild(noText);
		
		
		// Only registered touch areas receive onAreaTouched, so both buttons need registering.
		theMenuScene.registerTouchArea(yesButton);
		theMenuScene.registerTouchArea(noButton);
		theMenuScene.setBackgroundEnabled(false);
		
		// Removes the HUD before showing the popup.
		camera.setHUD(null);
		// The arguments set draw as non-modal and update and touch as modal, so this scene is
		// still drawn underneath while only the popup updates and takes touches.
		this.setChildScene(theMenuScene, false, true, true);
	}

	@Override
	public void updateScene() {

	}
	
	/**
	 * Moves Exit into the Shop button's slot and recentres its label, then disposes the shop item
	 * and its text. Call this only when the shop button was created (mHelper non-null), or
	 * shopMenuItem is null and this throws.
	 */
	public void hideShopButton() {
		exitMenuItem.setPosition(shopMenuItem.getX(), shopMenuItem.getY());
		exitText.setX(exitMenuItem.getX() + exitMenuItem.getWidth()/2 - exitText.getWidth()/2);
		exitText.setY(exitMenuItem.getY() + exitMenuItem.getHeight()/2 - exitText.getHeight()/2);
		shopMenuItem.dispose();
		shopText.dispose();
	}
	
	@Override
	public void clearHUD() {
		;
	}
	
	@Override
	public void restoreHUD() {
		;
	}
	
	
}
