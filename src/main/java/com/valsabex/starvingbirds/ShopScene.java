/*
 * Builds and runs the in-game shop screen: ten purchase buttons stacked in the scrolling scene,
 * plus a fixed HUD with currency counters and a back arrow. Every touch passes through
 * onSceneTouchEvent to the click, scroll and gesture detectors. The sprite touch callbacks only
 * record which button was pressed in buttonClicked, and onClick later acts on that value. Scrolls
 * and flings set targetY, and onManagedUpdate eases the camera toward it every frame. A tapped
 * item opens a popup and starts a Google Play purchase flow through resourceManager.mHelper; the
 * purchase listener consumes repeatable items, and the consume listener grants them, saves the
 * totals and refreshes the texts.
 */
package com.valsabex.starvingbirds;

import android.opengl.GLES20;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valsabex.starvingbirds.util.IabHelper;
import com.valsabex.starvingbirds.util.IabResult;
import com.valsabex.starvingbirds.util.Purchase;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ClickDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.util.HorizontalAlign;

/**
 * The scene is its own listener for scene touches, scrolling and clicks, so all input state lives
 * in the fields below and is shared by those callbacks.
 */
public class ShopScene extends BaseScene implements ScrollDetector.IScrollDetectorListener, IOnSceneTouchListener, ClickDetector.IClickDetectorListener  {
	/**
	 * Built in createScene and fed raw MotionEvents; it only reacts to flings, which push targetY.
	 */
	private GestureDetector mGestureDetector;
	/**
	 * Divisor in the per-frame easing, so a larger value makes the camera approach targetY more
	 * slowly.
	 */
	private final static float scrollFriction = 150.0F;
	/**
	 * Camera center Y that the view eases toward; the scroll callbacks reset it to the current
	 * center, and flings move it further.
	 */
	public float targetY;
	// Click detector
	private ClickDetector mClickDetector;
	/**
	 * Pending press: -1 means none, -2 the HUD back arrow, and 0 to 9 a shop button index. It is
	 * set on ACTION_DOWN and consumed in onClick.
	 */
	private int buttonClicked = -1;
	/**
	 * Set when a HUD bar sees the touch, so a shop button under the bar is not recorded; cleared
	 * at the end of onClick and in onScrollFinished.
	 */
	private boolean HUDClicked = false;
	// Scroll detector
	private SurfaceScrollDetector mScrollDetector;
	
	/**
	 * Built in createHUD but only shown once setHUD puts it on the camera.
	 */
	private HUD ShopHUD;
	
	// Shop buttons
	Sprite[] shopButton;
	/**
	 * Indexed like shopButton, one name text per button.
	 */
	Text[] shopButtonNameText;
	/**
	 * Indexed like shopButton; each price is right-aligned inside its button.
	 */
	Text[] shopButtonPriceText;
	// Info texts
	private Text bugsText;
	/**
	 * Refreshed by updateMenuTexts; each placeholder string sets how many characters the counter
	 * can show.
	 */
	private Text feathersText;
	
	// Popup
	private MessagePopup messagePopup;
	
	// This scene as a variable for use from anonymous classes
	final BaseScene thisscene = this;
	
	/**
	 * Builds the scene content before the HUD, then wires the detectors. Binding touch areas on
	 * action down keeps a sprite receiving the later events of a touch that began on it.
	 */
	@Override
	public void createScene() {
		createBackground();
		createHUD();
		
		// Scroll detector
		mScrollDetector = new SurfaceScrollDetector(this);
		this.setOnSceneTouchListener(this);
		this.setTouchAreaBindingOnActionDownEnabled(true);
		
		// Click detector
		mClickDetector = new ClickDetector(this);
		
		// Fling; GestureDetector needs a Looper on this thread
		Looper.prepare();
		// Its listener is MyGestureDetector, which only handles vertical flings.
		mGestureDetector = new GestureDetector(activity, new MyGestureDetector());
		
		
	}

	/**
	 * Returns to whichever scene sceneBeforeShop records, the same choice onClick makes for the
	 * back arrow; any other value falls back to the main menu.
	 */
	@Override
	public void onBackKeyPressed() {
		if(!popupDrawn) { // Ignore key press if popup is drawn
			resourceManager.buttonClickSound.play();
			// Go back to the scene that opened the shop
			if(resourceManager.sceneBeforeShop == SceneManager.SceneType.SCENE_LEVELSELECT)
				SceneManager.getInstance().loadLevelSelectMenu();
			else if(resourceManager.sceneBeforeShop == SceneManager.SceneType.SCENE_UPGRADES)
				SceneManager.getInstance().loadUpgradeSceneFromMainMenu();
			else
				SceneManager.getInstance().loadMenuScene();
		}
		
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_SHOP;
	}

	@Override
	public void disposeScene() {
	}
	
	/**
	 * Needed for the HUD to appear, since createHUD only builds it and never attaches it to the
	 * camera.
	 */
	public void setHUD() {
		camera.setHUD(ShopHUD);
	}
	
	private void createBackground() {
		// Uses the same color as the HUD bars, so the bars blend with the scrolling content behind
		// them.
		setBackground(new Background(0.266f, 0.358f, 0.266f)); // Green background
		
		// Create shop buttons
		shopButton = new Sprite[10];
		shopButtonNameText = new Text[10];
		shopButtonPriceText = new Text[10];
		
		// Each button is centered horizontally and placed 80 units below the previous one,
		// starting at y 60, so button 0 sits at 60 and button 9 at 780.
		for(int i = 0; i  < 10; i++ ) {
			// Copied into a final local so the anonymous sprite subclass captures its own index.
			final int buttonNumber = i;
			
			shopButton[i] = new Sprite(camera.getWidth()/2.0f - resourceManager.shop_button_region.getWidth()/2.0f , i*80 + 60, resourceManager.shop_button_region, vbom) {
				@Override
				public boolean onAreaTouched( final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

					// Only the press is recorded here, and the purchase happens in onClick. If the
					// press turns into a scroll, the scroll callbacks reset buttonClicked and
					// nothing is bought.
					if (pAreaTouchEvent.isActionDown()) {
						if(!HUDClicked) // Only if we didn't click any HUD element 
							buttonClicked = buttonNumber;
					};
					// Returning false leaves the touch unconsumed, so it still reaches the scene
					// touch listener and its detectors.
					return false;
				}
			};
			
			this.attachChild(shopButton[i]);
			
			// Create text to the shop buttons
			shopButtonNameText[i] = new Text(0, 0, resourceManager.font, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx", vbom);
			// The 48-character placeholder caps what later setText calls can hold. The Y value
			// centers one font line in the button: a button at 60 with height 70 and line height
			// 30 gives 60 + 35 - 15 = 80.
			shopButtonNameText[i].setY(shopButton[i].getY() + shopButton[i].getHeight()/2.0f - resourceManager.font.getLineHeight()/2.0f);
			shopButtonNameText[i].setText(resourceManager.SKUText[i]);
			shopButtonNameText[i].setX(shopButton[i].getX() + 10.0f);
			this.attachChild(shopButtonNameText[i]);
			
			shopButtonPriceText[i] = new Text(0, 0, resourceManager.font, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx", vbom);
			shopButtonPriceText[i].setY(shopButton[i].getY() + shopButton[i].getHeight()/2.0f - resourceManager.font.getLineHeight()/2.0f);
			shopButtonPriceText[i].setText(resourceManager.SKUPrice[i] + "€");
			// Computed after setText because it depends on the text width: the button's right edge
			// minus the text width minus a 10 margin. For example, x 100, width 400 and text width
			// 60 give 430.
			shopButtonPriceText[i].setX(shopButton[i].getX() +shopButton[i].getWidth() - shopButtonPriceText[i].getWidth() - 10.0f);
			this.attachChild(shopButtonPriceText[i]);
			
			// Without this registration the onAreaTouched override above is never called.
			this.registerTouchArea(shopButton[i]);
			
		}
	}
	
	// Create HUD
	private void createHUD()
	{
		// HUD entities stay fixed on screen while the camera scrolls the buttons beneath them.
		ShopHUD = new HUD();
		
		// Top background bar
		Rectangle menuBarPurchase = new Rectangle(0, 0, camera.getWidth(), 46.0f, vbom) {
			@Override
			public boolean onAreaTouched( final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

			    // This reacts to any action, not just a press, so a touch on the bar blocks the
			    // shop button below it until the flag is cleared.
			    HUDClicked = true; // If we click the HUD, don't count it as click on a shop button
					 
					 return false;
			 }
		};
		menuBarPurchase.setColor(0.266f, 0.358f, 0.266f);
		ShopHUD.attachChild(menuBarPurchase);
		ShopHUD.registerTouchArea(menuBarPurchase);
		
		
		// Starts 81 above the bottom edge, and its height of a whole camera height carries it past
		// the bottom of the screen.
		Rectangle menuBarPurchase2 = new Rectangle(0,camera.getHeight() - 81.0f , camera.getWidth(), camera.getHeight(), vbom) {
			@Override
			public boolean onAreaTouched( final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

			    HUDClicked = true; // If we click the HUD, don't count it as click on a shop button
					 
					 return false;
			 }
		};
		menuBarPurchase2.setColor(0.266f, 0.358f, 0.266f);
		ShopHUD.attachChild(menuBarPurchase2);
		ShopHUD.registerTouchArea(menuBarPurchase2);
		
		// Title bars
		Sprite menuBarUpper = new Sprite(camera.getCenterX(), -94, resourceManager.menu_bar_region, vbom);
		// Stretches the bar texture across the camera width.
		menuBarUpper.setScale(camera.getWidth(),1.0f);
		ShopHUD.attachChild(menuBarUpper);
		
		Sprite menuBarLower = new Sprite(camera.getCenterX(), camera.getHeight() - 81.0f, resourceManager.menu_bar_region, vbom);
		menuBarLower.setScale(camera.getWidth(),1.0f);
		// Turning the same texture 180 degrees makes it serve as the bottom bar.
		menuBarLower.setRotation(180.0f);
		ShopHUD.attachChild(menuBarLower);
		
		Text titleText = new Text(5, 5, resourceManager.font, "Shop", new TextOptions(HorizontalAlign.LEFT), vbom);
		ShopHUD.attachChild(titleText);
		
		// Feather sign
        AnimatedSprite titleFeather = new AnimatedSprite(700.0f, 15.0f, resourceManager.menufeather_region, vbom);
		ShopHUD.attachChild(titleFeather);
		titleFeather.setCurrentTileIndex(1);
		titleFeather.setRotation(-50.0f);
		
		// Bug sign
        Sprite titleBug = new Sprite(500.0f, 15.0f, resourceManager.bug1_region, vbom);
        ShopHUD.attachChild(titleBug);
		
        // Info texts
		bugsText = new Text(550, 5, resourceManager.font, "xxxxxxxxxx", new TextOptions(HorizontalAlign.LEFT), vbom);
		// The placeholders limit the bug counter to 10 characters and the feather counter to 3.
		feathersText = new Text(760, 5, resourceManager.font, "xxx", new TextOptions(HorizontalAlign.LEFT), vbom);
		ShopHUD.attachChild(bugsText);
		ShopHUD.attachChild(feathersText);		
		
		// Placed 10 in from the left and 7 above the bottom edge; the 180-degree rotation below
		// makes the right arrow point left.
		Sprite mainMenuButton = new Sprite(10, camera.getHeight() - resourceManager.arrow_right_region.getHeight() - 7.0f, resourceManager.arrow_right_region, vbom) {
			@Override
			public boolean onAreaTouched( final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

					 if (pAreaTouchEvent.isActionDown()) {
						 // -2 marks the back arrow, which onClick handles before any purchase
						 // branch; this callback does not check HUDClicked.
						 buttonClicked = -2;
					 };
					 return false;
			 }
		};
		
		mainMenuButton.setRotation(180.0f);
		
		ShopHUD.attachChild(mainMenuButton);
		
		ShopHUD.registerTouchArea(mainMenuButton);	
		
		Text mainMenuText = new Text(0,0, resourceManager.font, "Back", new TextOptions(HorizontalAlign.LEFT), vbom);
		// Places the label 20 in from the arrow's right edge and centers it vertically on the
		// arrow.
		mainMenuText.setX(mainMenuButton.getX() + mainMenuButton.getWidth() - mainMenuText.getWidth() - 20 );
		mainMenuText.setY(mainMenuButton.getY() + mainMenuButton.getHeight()/2.0f - mainMenuText.getHeight()/2.0f );
		
		ShopHUD.attachChild(mainMenuText);		
	
	}
	
	/**
	 * Rewrites the counters and prices from resourceManager, then greys out the items that can no
	 * longer be bought. Nothing here restores a button's color once it has been greyed.
	 */
	public void updateMenuTexts() {
		bugsText.setText("" + resourceManager.bugs);
		feathersText.setText("" + resourceManager.feathers);
		
		for(int i= 0; i < 10; i++) {
			shopButtonPriceText[i].setText(resourceManager.SKUPrice[i]);
			// Recomputed after each setText because the right alignment depends on the new text
			// width.
			shopButtonPriceText[i].setX(shopButton[i].getX() +shopButton[i].getWidth() - shopButtonPriceText[i].getWidth() - 10.0f);
		}
		
		// If noAds boolean is true, we have already removed ads and cannot buy it anymore.
		if(resourceManager.noAds) {
			// Set buy no ads button gray and transparent
			shopButton[0].setColor(0.5f, 0.5f, 0.5f, 0.5f);
			shopButtonNameText[0].setAlpha(0.5f);
			shopButtonPriceText[0].setAlpha(0.5f);
			
			// Source-alpha blending makes the lowered alpha of the text visible when it is drawn.
			shopButtonNameText[0].setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			shopButtonPriceText[0].setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		}
			
			
		// This is the same limit of 11 that onClick uses to refuse another feather purchase.
		if(resourceManager.feathers >= 11) { // We have all feathers, can't buy more
			// Set buy feather button gray and transparent
			shopButton[1].setColor(0.5f, 0.5f, 0.5f, 0.5f);
			shopButtonNameText[1].setAlpha(0.5f);
			shopButtonPriceText[1].setAlpha(0.5f);
			shopButtonNameText[1].setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			shopButtonPriceText[1].setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		// This matches the level check in onClick, so a greyed button shows a message instead of
		// starting a purchase.
		if(resourceManager.maxLevel >= resourceManager.absolutelyMaxLevel) { // We have all levels, can't buy more
			shopButton[2].setColor(0.5f, 0.5f, 0.5f, 0.5f);
			shopButtonNameText[2].setAlpha(0.5f);
			shopButtonPriceText[2].setAlpha(0.5f);
			shopButtonNameText[2].setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			shopButtonPriceText[2].setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	
	// ----------
	// Touch event for scroll detectors
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		
		camera.setChaseEntity(null); // Stop scroll
		// Each event goes to all three detectors, and returning true marks it as handled by the
		// scene.
		this.mClickDetector.onTouchEvent(pSceneTouchEvent);
		this.mScrollDetector.onTouchEvent(pSceneTouchEvent);
		this.mGestureDetector.onTouchEvent(pSceneTouchEvent.getMotionEvent());
		return true;		
	}
	
	// ----------
	// Scroll detector
	@Override
	public void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		// Any drag cancels a pending button press, so dragging across a button does not buy it.
		buttonClicked = -1;
		// Limits the camera to x from 0 to the camera width and y from 0 to 941; the bounds are
		// set once scrolling starts and stay enabled afterwards.
		camera.setBounds(0,0,camera.getWidth(), 941);
		camera.setBoundsEnabled(true);
		final float zoomFactor = camera.getZoomFactor();
		// The offset is negated so the content follows the finger. Dividing by the zoom keeps
		// finger and content in step at any zoom, and ScrollMultiplierY scales the vertical
		// movement.
		camera.offsetCenter(-pDistanceX / zoomFactor, (-pDistanceY / zoomFactor) * resourceManager.ScrollMultiplierY);
		
		// Syncing targetY to the new center keeps onManagedUpdate's easing from pulling the camera
		// back.
		targetY = camera.getCenterY();
	
	}

	@Override
	public void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		buttonClicked = -1;
		final float zoomFactor = camera.getZoomFactor();
		camera.offsetCenter(-pDistanceX / zoomFactor, (-pDistanceY / zoomFactor) * resourceManager.ScrollMultiplierY);
		targetY = camera.getCenterY();
	}

	@Override
	public void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		buttonClicked = -1;
		// Clears the HUD flag here because a finished scroll produces no click, so a later tap on
		// a shop button is recorded again.
		HUDClicked = false;
		final float zoomFactor = camera.getZoomFactor();
		camera.offsetCenter(-pDistanceX / zoomFactor, (-pDistanceY / zoomFactor) * resourceManager.ScrollMultiplierY);
		
		targetY = camera.getCenterY();
	}
	
	// ----------
	// Click detector
	@Override
	public void onClick(ClickDetector pClickDetector, int pPointerID, float pSceneX, float pSceneY) {
		// The sound plays for the back arrow and for every shop button, even when there is no
		// billing helper.
		if(buttonClicked != -1)
			resourceManager.buttonClickSound.play();
		
		// Makes the same destination choice as onBackKeyPressed, but without its popup check.
		if(buttonClicked == -2) {
			if(resourceManager.sceneBeforeShop == SceneManager.SceneType.SCENE_LEVELSELECT)
				SceneManager.getInstance().loadLevelSelectMenu();
			else if(resourceManager.sceneBeforeShop == SceneManager.SceneType.SCENE_UPGRADES)
				SceneManager.getInstance().loadUpgradeSceneFromMainMenu();
			else
				SceneManager.getInstance().loadMenuScene();
		}
		
		// Without a billing helper, shop buttons only play the click sound.
		if(resourceManager.mHelper != null) {
			// The connecting popup stays up until mPurchaseFinishedListener closes it through
			// messagePopup.
			if(buttonClicked >= 0)
				// If we press anything, draw popup that connects google play first. 
				// Popup will be removed when we close the dialog.
				drawPopup(1, 0, "Connecting Google Play\n\nPlease wait...");
			
			if(buttonClicked == 0) {
				// For items already owned, a message popup is drawn instead of starting a purchase
				// flow.
				if(resourceManager.noAds)
					drawPopup(0,0,"You have already removed the ads!");
				else {
				// Launch buy no ads -dialog
				resourceManager.mHelper.launchPurchaseFlow(ResourceManager.getInstance().activity, "remove_ads", 10001, 
	               mPurchaseFinishedListener, "");
				}
			}
			if(buttonClicked == 1) {
				if(resourceManager.feathers >= 11)
					drawPopup(0,0,"You already have all the feathers\nto unlock all birds!");
				else
					resourceManager.mHelper.launchPurchaseFlow(ResourceManager.getInstance().activity, "feather", 10002, 
							mPurchaseFinishedListener, "");
			}
			if(buttonClicked == 2) {
				if(resourceManager.maxLevel >= resourceManager.absolutelyMaxLevel)
					drawPopup(0,0,"You have already unlocked all levels!");
				else
					resourceManager.mHelper.launchPurchaseFlow(ResourceManager.getInstance().activity, "next_level", 10003, 
							mPurchaseFinishedListener, "");
			}
			// Buttons 3 to 9 sell bug packs with no ownership check, so they can be bought any
			// number of times.
			if(buttonClicked == 3) 
				resourceManager.mHelper.launchPurchaseFlow(ResourceManager.getInstance().activity, "100_bugs", 10004, 
						mPurchaseFinishedListener, "");
			if(buttonClicked == 4) 
				resourceManager.mHelper.launchPurchaseFlow(ResourceManager.getInstance().activity, "300_bugs", 10005, 
						mPurchaseFinishedListener, "");
			if(buttonClicked == 5) 
				resourceManager.mHelper.launchPurchaseFlow(ResourceManager.getInstance().activity, "1000_bugs", 10006, 
						mPurchaseFinishedListener, "");
			if(buttonClicked == 6) 
				resourceManager.mHelper.launchPurchaseFlow(ResourceManager.getInstance().activity, "3000_bugs", 10007, 
						mPurchaseFinishedListener, "");
			if(buttonClicked == 7) 
				resourceManager.mHelper.launchPurchaseFlow(ResourceManager.getInstance().activity, "10000_bugs", 10008, 
						mPurchaseFinishedListener, "");
			if(buttonClicked == 8) 
				resourceManager.mHelper.launchPurchaseFlow(ResourceManager.getInstance().activity, "30000_bugs", 10009, 
						mPurchaseFinishedListener, "");
			if(buttonClicked == 9) 
				resourceManager.mHelper.launchPurchaseFlow(ResourceManager.getInstance().activity, "100000_bugs", 10010, 
						mPurchaseFinishedListener, "");
		}
			
		
		// Reset after whichever branch ran, so the next click starts with no pending press.
		buttonClicked = -1;
		HUDClicked = false;

		
	}
	@Override
	public void updateScene() {
	}

	/**
	 * Only mostly vertical flings count. With targetY -= velocityY/5, a velocityY of 1000 lowers
	 * the target by 200; horizontal flings return false and change nothing.
	 */
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	            float velocityY) {
	        boolean result = false;
	        
	        if(Math.abs(velocityX) < Math.abs(velocityY)) {
	        	targetY -= velocityY/5.0f;
	        	result = true;
	        }
	     
	        return result;
	    }
	}
	
	// Update scroll every frame
	@Override
	public void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Moves the camera a fraction of the remaining distance each frame. With a height of 480
		// and a 1/60 s frame, the fraction is 480/60/150 ≈ 0.053, so a target 300 away moves about
		// 16 this frame; the steps shrink as the camera nears the target.
		float newY = camera.getCenterY() + camera.getHeight()*pSecondsElapsed*((targetY-camera.getCenterY())/scrollFriction);
		camera.setCenter(camera.getCenterX(), newY);

	}

	
	
	// Purchase listener
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener 
	                    = new IabHelper.OnIabPurchaseFinishedListener() {
	    // Closes the connecting popup first, whatever the outcome.
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
	    {
	        Log.d("IAB", "Purchase finished: " + result + ", purchase: " + purchase);
	        
	        messagePopup.closePopup();
	        
	        // if we were disposed of in the meantime, quit.
	        if (resourceManager.mHelper == null) return;

	        // A failed purchase shows nothing further and just leaves the shop as it was.
	        if (result.isFailure()) {
	        	Log.d("IAB", "Error purchasing: " + result);
	            
	            return;
	        }
	        else {
		        Log.d("IAB", "Purchase successful.");
		        
		        // This wait popup stays until the consume listener, or the remove_ads branch
		        // below, closes it.
		        drawPopup(1, 0, "Please wait...\n" );
		
		        // remove_ads is not consumed, so the store keeps it owned, and the flag is set
		        // here directly.
		        if (purchase.getSku().equals("remove_ads")) {
		            // bought no ads
		        	Log.d("IAB", "Purchase is no ads.");
		        	// Hide ads
		            ResourceManager.getInstance().activity.HideAd();
		            resourceManager.noAds = true;
		        	messagePopup.closePopup();
		        }
		        // Repeatable items are consumed first and only granted in
		        // mConsumeFinishedListener, so a failed consume grants nothing.
		        if (purchase.getSku().equals("feather")) {
		            // bought a feather
		        	Log.d("IAB", "Purchase feather.");
		        	// Consume
	                resourceManager.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		            
		        }
		        if (purchase.getSku().equals("next_level")) {
		            // bought a level
		        	Log.d("IAB", "Purchase next level.");
		        	// Consume
		        	resourceManager.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		        }
		        if (purchase.getSku().equals("100_bugs")) {
		            // bought 100 bugs
		        	Log.d("IAB", "Purchase 100 bugs.");
		        	// Consume
		        	resourceManager.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		        }
		        if (purchase.getSku().equals("300_bugs")) {
		            // bought 300 bugs
		        	Log.d("IAB", "Purchase 300 bugs.");
		        	// Consume
		        	resourceManager.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		        }
		        if (purchase.getSku().equals("1000_bugs")) {
		            // bought 1000 bugs
		        	Log.d("IAB", "Purchase 1000 bugs.");
		        	// Consume
		        	resourceManager.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		        }
		        if (purchase.getSku().equals("3000_bugs")) {
		            // bought 3000 bugs
		        	Log.d("IAB", "Purchase 3000 bugs.");
		        	// Consume
		        	resourceManager.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		        }
		        if (purchase.getSku().equals("10000_bugs")) {
		            // bought 10000 bugs
		        	Log.d("IAB", "Purchase 10000 bugs.");
		        	// Consume
		        	resourceManager.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		        }
		        if (purchase.getSku().equals("30000_bugs")) {
		            // bought 30000 bugs
		        	Log.d("IAB", "Purchase 30000 bugs.");
		        	// Consume
		        	resourceManager.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		        }
		        if (purchase.getSku().equals("100000_bugs")) {
		            // bought 100000 bugs
		        	Log.d("IAB", "Purchase 100000 bugs.");
		        	// Consume
		        	resourceManager.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		        }
	        }
	    }
	}; 
	
	// Consume purchase listener
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = 
	new IabHelper.OnConsumeFinishedListener() {
		// Runs when a consumeAsync started by the purchase listener completes; on success it
		// grants one item by SKU.
		public void onConsumeFinished(Purchase purchase, 
				IabResult result) {
			Log.d("IAB", "Consumption finished. Purchase: " + purchase + ", result: " + result);
			
		   // if we were disposed of in the meantime, quit.
	        if (resourceManager.mHelper == null) return;	
	        
	        if (result.isSuccess()) {
                // successfully consumed, so we give the bought item to the player
                Log.d("IAB", "Consumption successful. Provisioning.");
                
                // Each SKU matches at most one branch, and the amount granted equals the number in
                // its SKU name.
                if (purchase.getSku().equals("feather")) {
		            // bought a feather
		        	resourceManager.feathers++;
		        }
		        if (purchase.getSku().equals("next_level")) {
		            // bought a level
		        	resourceManager.maxLevel++;
		        }
		        if (purchase.getSku().equals("100_bugs")) {
		            // bought 100 bugs
		        	resourceManager.bugs += 100;
		        }
		        if (purchase.getSku().equals("300_bugs")) {
		            // bought 300 bugs
		        	resourceManager.bugs += 300;
		        }
		        if (purchase.getSku().equals("1000_bugs")) {
		            // bought 1000 bugs
		        	resourceManager.bugs += 1000;
		        }
		        if (purchase.getSku().equals("3000_bugs")) {
		            // bought 3000 bugs
		        	resourceManager.bugs += 3000;
		        }
		        if (purchase.getSku().equals("10000_bugs")) {
		            // bought 10000 bugs
		        	resourceManager.bugs += 10000;
		        }
		        if (purchase.getSku().equals("30000_bugs")) {
		            // bought 30000 bugs
		        	resourceManager.bugs += 30000;
		        }
		        if (purchase.getSku().equals("100000_bugs")) {
		            // bought 100000 bugs
		        	resourceManager.bugs += 100000;
		        }
                
	              
                // Update database with new values
                ResourceManager.getInstance().db.setValue("feathers", ResourceManager.getInstance().feathers);
        		// All three counters are saved whatever was bought, so unchanged values are
        		// written again too.
        		ResourceManager.getInstance().db.setValue("maxlevel", ResourceManager.getInstance().maxLevel);
        		ResourceManager.getInstance().db.setValue("bugs", ResourceManager.getInstance().bugs);
	            
	            
                messagePopup.closePopup();		            
            }
            else {
            	Log.d("IAB", "Error while consuming: " + result);
            	// The error is shown in a new popup, which becomes messagePopup in place of the
            	// wait popup.
            	drawPopup(0, 0, "Error while consuming: " + result);
            }
	        
	        // Runs after both success and failure, so the counters and greyed buttons reflect the
	        // latest totals.
	        updateMenuTexts();
			Log.d("IAB", "End consumption flow.");
		}
	};
	
	/**
	 * Keeps the new popup in messagePopup so the listeners close the latest one. As a child scene,
	 * the shop keeps drawing behind it while the popup holds the shop's updates and touches.
	 */
	private void drawPopup(int popupType, int mask, String popupString) {
		// Draw popup window
		messagePopup = new MessagePopup(popupType, mask, popupString, this);
		setChildScene(messagePopup, false, true, true);
		
	}
	
	@Override
	public void clearHUD() {
	}
	
	@Override
	public void restoreHUD() {
	}

}
