/*
 * Builds an overlay scene that shows a message on a panel centred over a BaseScene, with controls
 * chosen by popupType. Type 0 closes on a tap anywhere on the panel. Types 2 to 5 add a Yes button
 * that spends bugs on a wings, tail, beak or stamina upgrade for the selected bird. Type 6 adds a
 * Shop button, and types 2 to 8 add a Cancel button. The constructor marks the owner scene as
 * showing a popup and clears its HUD. closePopup, called by every close control, reverses both,
 * ORs the popup's mask into the shared ResourceManager flags and refreshes the owner.
 */
package com.valsabex.starvingbirds;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class MessagePopup extends Scene {
	
	/**
	 * Shared singleton that supplies the textures, font and click sound, and holds the player's
	 * bugs and upgrade levels that the buttons change.
	 */
	private ResourceManager resourceManager;
	private VertexBufferObjectManager vbom;
	private BoundCamera camera;
	
	private Sprite menuBG;
	
	private Text popupText;
	private Text touchToContinueText;
	/**
	 * Bit mask ORed into ResourceManager.popupFlags on close, so the bits stay set once this popup
	 * has been closed; e.g. flags 0b0001 with mask 0b0100 become 0b0101.
	 */
	private int popupMask;
	
	/**
	 * Scene this popup overlays; its popupDrawn flag and HUD are changed in the constructor and
	 * restored in closePopup.
	 */
	private BaseScene scene;
	
	/**
	 * popupType selects the layout and button set, mask is kept for closePopup, and popupString is
	 * drawn at the panel's top-left corner, 10 pixels in.
	 */
	public MessagePopup (int popupType, int mask, String popupString, BaseScene scn) {
		super();
		resourceManager = ResourceManager.getInstance();
		this.vbom = resourceManager.vbom;
		this.camera = resourceManager.camera;
		
		popupMask = mask;
		
		scene = scn;
		// Set before anything is built so the owner sees a popup as open; closePopup clears it
		// again and restores the HUD removed by clearHUD.
		scene.popupDrawn = true;
		scene.clearHUD();
		
		// With type 0 the whole panel is the touch area; only the action-up event plays the click
		// and closes, so a press alone does nothing.
		if (popupType == 0) {
			// The panel is centred on the camera: with centre x 400 and a region 600 wide, its x
			// is 400 - 300 = 100.
			menuBG = new Sprite(
					camera.getCenterX() - resourceManager.popup_background_region.getWidth()/2, camera.getCenterY() - resourceManager.popup_background_region.getHeight()/2, 
					resourceManager.popup_background_region, vbom) {
				
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp()) {
						resourceManager.buttonClickSound.play();
						closePopup();
						return true;
					}
					return false;
				}
			};
			attachChild(menuBG);
			registerTouchArea(menuBG);
			
			// The hint sits at the bottom-left inner corner: its y is the panel bottom minus one
			// font line height minus a 10-pixel margin.
			touchToContinueText = new Text(menuBG.getX()+10, menuBG.getY() + menuBG.getHeight() - resourceManager.font.getLineHeight() - 10, 
					resourceManager.font,"Touch to continue", vbom);
			attachChild(touchToContinueText);
		}
		else {
			// For every other type the panel has no touch handler, so only buttons added below can
			// close the popup.
			menuBG = new Sprite(
					camera.getCenterX() - resourceManager.popup_background_region.getWidth()/2, camera.getCenterY() - resourceManager.popup_background_region.getHeight()/2, 
					resourceManager.popup_background_region, vbom);
			attachChild(menuBG);
		}
		// During gameplay the panel is drawn at 80% opacity so the game stays faintly visible
		// behind it; in any other scene it is fully opaque.
		if (scene.getSceneType() == SceneManager.SceneType.SCENE_GAME) {
			menuBG.setAlpha(0.8f);
		}
		else {
			menuBG.setAlpha(1.0f);
		}
		
		popupText = new Text(menuBG.getX() + 10, menuBG.getY() + 10, resourceManager.font, popupString, vbom);
		attachChild(popupText);
		
		// Types 2 to 5 share one layout and differ only in which upgrade track they advance.
		if (popupType == 2) {
			
			// The Yes button sits in the bottom-left corner, 10 pixels in from both edges.
			Sprite yesButton = new Sprite(menuBG.getX() + 10, menuBG.getY() + menuBG.getHeight() - resourceManager.menu_button_region.getHeight() - 10, 
					resourceManager.menu_button_region, vbom) {
				
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp()) {
						resourceManager.buttonClickSound.play();	
						// The cost is read at the current level before the increment: with
						// selectedBird 1 and wingsUpgradeLevel 2 it subtracts costLevels[1][2],
						// and the level then becomes 3.
						resourceManager.bugs-=resourceManager.costLevels[resourceManager.selectedBird][resourceManager.wingsUpgradeLevel];
						resourceManager.wingsUpgradeLevel++;
						// updateMenuValuesToDatabase saves the per-bird arrays, so this copy is
						// the value that gets persisted for the selected bird.
						resourceManager.wingsUpgradeLevelBird[resourceManager.selectedBird] = resourceManager.wingsUpgradeLevel;
						closePopup();
							return true;
					}
					return false;
				}
			};
			attachChild(yesButton);
			
			Text yesText = new Text(0, 0, resourceManager.font, "Yes", vbom);
			// The label is centred on the button by taking the button's centre minus half the
			// text's size on each axis; the text is created at 0,0 first because its size is only
			// known after construction.
			yesText.setX(yesButton.getX() + yesButton.getWidth()/2 - yesText.getWidth()/2);
			yesText.setY(yesButton.getY() + yesButton.getHeight()/2 - yesText.getHeight()/2);		
			attachChild(yesText);
			
			// Registering the touch area lets onAreaTouched fire; attaching the sprite only draws
			// it.
			registerTouchArea(yesButton);
		}
		
		if (popupType == 3) {
			
			Sprite yesButton = new Sprite(menuBG.getX() + 10, menuBG.getY() + menuBG.getHeight() - resourceManager.menu_button_region.getHeight() - 10, 
					resourceManager.menu_button_region, vbom) {
				
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp()) {
						resourceManager.buttonClickSound.play();	
						// Same purchase flow as the wings button, applied to the tail track.
						resourceManager.bugs-=resourceManager.costLevels[resourceManager.selectedBird][resourceManager.tailUpgradeLevel];
						resourceManager.tailUpgradeLevel++;
						resourceManager.tailUpgradeLevelBird[resourceManager.selectedBird] = resourceManager.tailUpgradeLevel;
						closePopup();
							return true;
					}
					return false;
				}
			};
			attachChild(yesButton);
			
			Text yesText = new Text(0, 0, resourceManager.font, "Yes", vbom);
			yesText.setX(yesButton.getX() + yesButton.getWidth()/2 - yesText.getWidth()/2);
			yesText.setY(yesButton.getY() + yesButton.getHeight()/2 - yesText.getHeight()/2);		
			attachChild(yesText);
			
			registerTouchArea(yesButton);
		}
		
		if (popupType == 4) {
			
			Sprite yesButton = new Sprite(menuBG.getX() + 10, menuBG.getY() + menuBG.getHeight() - resourceManager.menu_button_region.getHeight() - 10, 
					resourceManager.menu_button_region, vbom) {
				
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp()) {
						resourceManager.buttonClickSound.play();	
						// Same purchase flow, applied to the beak track.
						resourceManager.bugs-=resourceManager.costLevels[resourceManager.selectedBird][resourceManager.beakUpgradeLevel];
						resourceManager.beakUpgradeLevel++;
						resourceManager.beakUpgradeLevelBird[resourceManager.selectedBird] = resourceManager.beakUpgradeLevel;
						closePopup();
							return true;
					}
					return false;
				}
			};
			attachChild(yesButton);
			
			Text yesText = new Text(0, 0, resourceManager.font, "Yes", vbom);
			yesText.setX(yesButton.getX() + yesButton.getWidth()/2 - yesText.getWidth()/2);
			yesText.setY(yesButton.getY() + yesButton.getHeight()/2 - yesText.getHeight()/2);		
			attachChild(yesText);
			
			registerTouchArea(yesButton);
		}
		
		if (popupType == 5) {
			
			Sprite yesButton = new Sprite(menuBG.getX() + 10, menuBG.getY() + menuBG.getHeight() - resourceManager.menu_button_region.getHeight() - 10, 
					resourceManager.menu_button_region, vbom) {
				
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp()) {
						resourceManager.buttonClickSound.play();	
						// Same purchase flow, applied to the stamina track.
						resourceManager.bugs-=resourceManager.costLevels[resourceManager.selectedBird][resourceManager.staminaUpgradeLevel];
						resourceManager.staminaUpgradeLevel++;
						resourceManager.staminaUpgradeLevelBird[resourceManager.selectedBird] = resourceManager.staminaUpgradeLevel;
						closePopup();
							return true;
					}
					return false;
				}
			};
			attachChild(yesButton);
			
			Text yesText = new Text(0, 0, resourceManager.font, "Yes", vbom);
			yesText.setX(yesButton.getX() + yesButton.getWidth()/2 - yesText.getWidth()/2);
			yesText.setY(yesButton.getY() + yesButton.getHeight()/2 - yesText.getHeight()/2);		
			attachChild(yesText);
			
			registerTouchArea(yesButton);
		}
		
		if (popupType == 6) {
			
			Sprite shopButton = new Sprite(menuBG.getX() + 10, menuBG.getY() + menuBG.getHeight() - resourceManager.menu_button_region.getHeight() - 10,
					resourceManager.menu_button_region, vbom) {
					
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp()) {
						resourceManager.buttonClickSound.play();
						// The shop is switched in before closePopup runs, so loadShop records the
						// scene type that was current while the popup was open as the one to
						// return to.
						SceneManager.getInstance().loadShop();
						closePopup();
						return true;
					}
					return false;
				}
			};
			attachChild(shopButton);
		
			Text shopText = new Text(0, 0, resourceManager.font, "Shop", vbom);
			shopText.setX(shopButton.getX() + shopButton.getWidth() / 2 - shopText.getWidth() / 2);
			shopText.setY(shopButton.getY() + shopButton.getHeight()/2 - shopText.getHeight() / 2);
			attachChild(shopText);

			registerTouchArea(shopButton);
		}
		
		// Every type from 2 to 8 gets Cancel in the bottom-right corner, mirroring Yes: x is panel
		// x plus panel width minus button width minus 10, e.g. 100 + 600 - 200 - 10 = 490.
		if ((popupType >= 2)  && (popupType <= 8)) {
			
			Sprite cancelButton = new Sprite(menuBG.getX() + menuBG.getWidth() - resourceManager.menu_button_region.getWidth() - 10, menuBG.getY() + menuBG.getHeight() - resourceManager.menu_button_region.getHeight() - 10, 
					resourceManager.menu_button_region, vbom) {
				
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp()) {
						resourceManager.buttonClickSound.play();	
						// Cancel leaves bugs and levels unchanged but still sets the mask bits
						// through closePopup.
						closePopup();
							return true;
					}
					return false;
				}
			};
			attachChild(cancelButton);
			
			Text cancelText = new Text(0, 0, resourceManager.font, "Cancel", vbom);
			cancelText.setX(cancelButton.getX() + cancelButton.getWidth()/2 - cancelText.getWidth()/2);
			cancelText.setY(cancelButton.getY() + cancelButton.getHeight()/2 - cancelText.getHeight()/2);		
			attachChild(cancelText);
			
			registerTouchArea(cancelButton);
		}
		
		// With no background fill, the scene underneath stays visible around the panel, and
		// through it during gameplay.
		setBackgroundEnabled(false);
	
	}
	
	/**
	 * Flags and popupDrawn are updated before back() drops this popup from its parent scene. The
	 * owner then refreshes its state with updateScene and gets its HUD back.
	 */
	public void closePopup() {
		resourceManager.popupFlags |= popupMask;
		scene.popupDrawn = false;
		back();
		scene.updateScene();
		scene.restoreHUD();
	}
	
}
