/*
 * Builds and runs the bird upgrade screen: three bird selection buttons, four upgrade buttons with
 * level bars and costs, and a HUD with bug and feather counts plus Go and Level navigation
 * buttons. Each touchable sprite only records a code in buttonClicked. The scene's touch listener
 * feeds every event to a ClickDetector, whose onClick acts on that code by opening popups or
 * switching scenes, then resets it to zero. updateUpgradeLevelTexts redraws everything that
 * depends on the shared ResourceManager state (bugs, feathers, selected bird, upgrade levels) and
 * chooses at most one tutorial popup per call. createScene must build the sprites before that
 * first refresh, because the refresh dereferences them.
 */
package com.valsabex.starvingbirds;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ClickDetector;
import org.andengine.util.HorizontalAlign;

public class UpgradeScene extends BaseScene implements ClickDetector.IClickDetectorListener, IOnSceneTouchListener{

	/**
	 * Four rows of ten level markers, one row per upgrade in the order wings, tail, beak, stamina;
	 * tile 1 marks a level already bought and tile 0 one not yet bought.
	 */
	private AnimatedSprite[][] UpgradeLevelSprites;
	/**
	 * Selection buttons for birds 0 to 2; the code uses tile 1 for the selected bird, tile 2 for a
	 * locked bird and tile 0 otherwise.
	 */
	private AnimatedSprite[] birdMenuItems;
	/**
	 * Bird figures centred on the selection buttons; only the selected one is animated.
	 */
	private AnimatedSprite[] birdSprites;
	/**
	 * Eleven feather markers: indices 0-4 sit under bird 1's button and 5-10 under bird 2's,
	 * showing progress toward the 5 and 11 feather unlocks.
	 */
	private AnimatedSprite[] FeatherSprites;
	  
	private HUD upgradeMenuHUD;
	private ClickDetector mClickDetector;
	/**
	 * Code of the sprite touched last, read and cleared by onClick: 1 Go, 2 Level, 3-6
	 * wings/tail/beak/stamina upgrade, 7-9 bird 0-2; zero means no button.
	 */
	int buttonClicked = 0;
	
	private Text bugsText;
	private Text feathersText;
	
	private Text wingsCostText;
	private Text tailCostText;
	private Text beakCostText;
	private Text staminaCostText;
	
	/**
	 * Eight bug icons next to the beak upgrade; how many are visible follows the selected bird's
	 * stored beak level.
	 */
	private Sprite[] bugSprites;
	
	private MessagePopup messagePopup;

	@Override
	public void createScene() {
		// Order matters: createBackground and createHUD create the sprites and texts that
		// updateUpgradeLevelTexts writes to.
		createBackground();
		createHUD();
		updateUpgradeLevelTexts();
        // The detector exists before the touch listener is set, since onSceneTouchEvent passes
        // every event straight to it.
        mClickDetector = new ClickDetector(this);
        this.setOnSceneTouchListener(this);
	}

	@Override
	public void onBackKeyPressed() {
		// Does nothing while popupDrawn is set; otherwise plays the click sound and returns to
		// level select.
		if(popupDrawn == false)
		{
		resourceManager.buttonClickSound.play();
		SceneManager.getInstance().loadLevelSelectMenu();
		}
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_UPGRADES;
	}

	@Override
	public void disposeScene() {
	}
	
	public void setHUD() {
    	// The HUD is built in createHUD but only appears once this hands it to the camera.
    	camera.setHUD(upgradeMenuHUD);
    }
	
    private void createHUD() {
    	upgradeMenuHUD = new HUD();
    	
    	// Top bar scaled along x by the camera width and placed at y -94; the second copy is
    	// rotated 180 degrees near the bottom edge.
    	Sprite menuBgLine = new Sprite(camera.getCenterX(), -94, resourceManager.menu_bar_region, vbom);
		menuBgLine.setScale(camera.getWidth(), 1);
		upgradeMenuHUD.attachChild(menuBgLine);
		
		Sprite menuBgLine2 = new Sprite(camera.getCenterX(), camera.getHeight()-81, resourceManager.menu_bar_region, vbom);
		menuBgLine2.setScale(camera.getWidth(), 1);
		menuBgLine2.setRotation(180);
		upgradeMenuHUD.attachChild(menuBgLine2);
    	
    	Text upgradeMenuText = new Text(5, 5, resourceManager.font, "Select and upgrade bird", new TextOptions(HorizontalAlign.LEFT), vbom);
    	upgradeMenuHUD.attachChild(upgradeMenuText);
    	
    	AnimatedSprite featherSprite = new AnimatedSprite(700, 15, resourceManager.menufeather_region, vbom);
    	upgradeMenuHUD.attachChild(featherSprite);
    	// Tile 1 of the feather region is the same tile used for collected feathers under the bird
    	// buttons.
    	featherSprite.setCurrentTileIndex(1);
    	featherSprite.setRotation(-50);
    	Sprite bugSprite = new Sprite(500, 15, resourceManager.bug1_region, vbom);
    	upgradeMenuHUD.attachChild(bugSprite);
    	
    	// In AndEngine the initial string fixes a Text's character capacity, so this placeholder
    	// allows the bug count ten characters.
    	bugsText = new Text(550, 5, resourceManager.font, "xxxxxxxxxx", new TextOptions(HorizontalAlign.LEFT), vbom){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Each press adds 10000 bugs, but the refresh below runs for every touch phase,
				// not only the press.
				if (pAreaTouchEvent.isActionDown())
				{	
					resourceManager.bugs = resourceManager.bugs + 10000;
				}
				updateUpgradeLevelTexts();
				return false;
			}
			
		};
		upgradeMenuHUD.attachChild(bugsText);

		// The placeholder gives the feather count a capacity of three characters; each press adds
		// one feather.
		feathersText = new Text(760, 5, resourceManager.font, "xxx", new TextOptions(HorizontalAlign.LEFT), vbom){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if (pAreaTouchEvent.isActionDown())
				{
					resourceManager.feathers = resourceManager.feathers + 1;
				}
				updateUpgradeLevelTexts();
				return false;
			}
		};
		upgradeMenuHUD.attachChild(feathersText);
		
		// The two count texts only react to touches when TestMode is on; otherwise they only
		// display values.
		if(resourceManager.TestMode == true)
		{
		registerTouchArea(bugsText);
		registerTouchArea(feathersText);
		}
    	
    	//Go button (to play level)
		Sprite startGameButton = new Sprite(camera.getWidth() - resourceManager.arrow_right_region.getWidth() -10, 
				camera.getHeight() - resourceManager.arrow_right_region.getHeight() - 7,
				resourceManager.arrow_right_region, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){
				// Returning false leaves the event unconsumed so it also reaches
				// onSceneTouchEvent, where the click detector turns it into onClick, which reads
				// this code.
				buttonClicked = 1;
				return false;
			}
		};
		upgradeMenuHUD.attachChild(startGameButton);
		upgradeMenuHUD.registerTouchArea(startGameButton);
		
		Text upgradesText = new Text(0, 0, resourceManager.font, "Go!", new TextOptions(HorizontalAlign.LEFT), vbom);
		// Label sits 20 pixels in from the button's left edge and is centred vertically on it.
		upgradesText.setX((startGameButton.getX() + 20));
		upgradesText.setY((startGameButton.getY() + (startGameButton.getHeight()/2) - upgradesText.getHeight()/2));
		upgradeMenuHUD.attachChild(upgradesText);
		
		//Level select button 
		Sprite toLevelSelectButton = new Sprite(10, 
				camera.getHeight() - resourceManager.arrow_right_region.getHeight() - 7,
				resourceManager.arrow_right_region, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){
				buttonClicked = 2;
				return false;
			}
		};
		// The right-arrow region rotated 180 degrees serves as the back arrow.
		toLevelSelectButton.setRotation(180);
		upgradeMenuHUD.attachChild(toLevelSelectButton);
		upgradeMenuHUD.registerTouchArea(toLevelSelectButton);

		Text mainMenuText = new Text(0, 0, resourceManager.font, "Level", new TextOptions(HorizontalAlign.LEFT), vbom);
		// Right-aligns the label inside the button with a 20 pixel margin: x = button x + button
		// width - label width - 20.
		mainMenuText.setX((toLevelSelectButton.getX() + (toLevelSelectButton.getWidth() - mainMenuText.getWidth() - 20)));
		mainMenuText.setY((toLevelSelectButton.getY() + (toLevelSelectButton.getHeight()/2) - mainMenuText.getHeight()/2));
		upgradeMenuHUD.attachChild(mainMenuText);

    }
    
	  private void createBackground() {
	    	setBackground(new Background(0.266f, 0.358f, 0.266f));

	    	birdMenuItems = new AnimatedSprite[3];
	  		
	    	birdMenuItems[0] = new AnimatedSprite(10, 60, resourceManager.birdselectbutton_region, vbom) {
	  			 @Override
	  			 public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
	  			 {
	  				 	// Codes 7-9 map to bird indices 0-2 in onClick by subtracting 7.
	  				 	buttonClicked = 7;
	   					return false;
	   			 }
	  	    };
	  	    attachChild(birdMenuItems[0]);
	  	 
	  	    registerTouchArea(birdMenuItems[0]);
	    	
	  	  birdMenuItems[1] = new AnimatedSprite(10, 175, resourceManager.birdselectbutton_region, vbom) {
			 @Override
			 public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			 {
				 	buttonClicked = 8;
  					return false;
  			 }
	    };
	    attachChild(birdMenuItems[1]);
	 
	    registerTouchArea(birdMenuItems[1]);
	    
	    birdMenuItems[2] = new AnimatedSprite(10, 290, resourceManager.birdselectbutton_region, vbom) {
			 @Override
			 public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			 {
				 	buttonClicked = 9;
  					return false;
  			 }
	    };
	    attachChild(birdMenuItems[2]);
	 
	    registerTouchArea(birdMenuItems[2]);
	    
	    	// Marks the stored selection now; updateUpgradeLevelTexts later resets tiles of
	    	// lockable birds and reapplies tile 1 to the selected one.
	    	birdMenuItems[ResourceManager.getInstance().selectedBird].setCurrentTileIndex(1);

	    	birdSprites = new AnimatedSprite[3];
	    	
	    	// Centres the bird in its button: button x + half button width - half bird width, and
	    	// the same for y.
	    	birdSprites[0] = new AnimatedSprite(birdMenuItems[0].getX() + (birdMenuItems[0].getWidth()/2) - (ResourceManager.getInstance().bird_region.getWidth()/2),
	    									  birdMenuItems[0].getY() + (birdMenuItems[0].getHeight()/2) - (ResourceManager.getInstance().bird_region.getHeight()/2),
	  	  				  					  ResourceManager.getInstance().bird_region, vbom);
	    	attachChild(birdSprites[0]);
	        
	    	birdSprites[1] = new AnimatedSprite(birdMenuItems[1].getX() + (birdMenuItems[1].getWidth()/2) - (ResourceManager.getInstance().bird2_region.getWidth()/2),
	    									  birdMenuItems[1].getY() + (birdMenuItems[1].getHeight()/2) - (ResourceManager.getInstance().bird2_region.getHeight()/2),
	  	  				  					  ResourceManager.getInstance().bird2_region, vbom);
	    	attachChild(birdSprites[1]);
	    	
	    	birdSprites[2] = new AnimatedSprite(birdMenuItems[2].getX() + (birdMenuItems[2].getWidth()/2) - (ResourceManager.getInstance().bird3_region.getWidth()/2),
	    									  birdMenuItems[2].getY() + (birdMenuItems[2].getHeight()/2) - (ResourceManager.getInstance().bird3_region.getHeight()/2),
	  	  				  					  ResourceManager.getInstance().bird3_region, vbom);
	    	attachChild(birdSprites[2]);
	    	
	    	// Only the selected bird animates, with frame durations 200, 200, 0, 0; onClick moves
	    	// this animation when the selection changes.
	    	birdSprites[ResourceManager.getInstance().selectedBird].animate(new long[] { 200, 200, 0, 0 });
	    	
	    		FeatherSprites = new AnimatedSprite[11];
	    	 
	    	 for(int i = 0; i < 11; i++)
	    	 {
	    	 FeatherSprites[i] = new AnimatedSprite(0, 0, ResourceManager.getInstance().menufeather_region, vbom);
	    	 FeatherSprites[i].setRotation(-70);
	    	 
	    	 // Feathers 0-4 line up 15 pixels apart under bird 1's button, and feathers 5-10
	    	 // restart at the left edge under bird 2's; each row is hidden once its unlock count
	    	 // is reached.
	    	 if(i < 5)
	    	 {
	    	 FeatherSprites[i].setPosition(birdMenuItems[1].getX() + (i*15), birdMenuItems[1].getY() + birdMenuItems[1].getHeight() - 15);
	    	 if(ResourceManager.getInstance().feathers >= 5)
	    	 {
	    		 FeatherSprites[i].setVisible(false);
	    	 }
	    	 }
	    	 else
	    	 {
	    		 FeatherSprites[i].setPosition(birdMenuItems[2].getX() + ((i-5)*15), birdMenuItems[2].getY() + birdMenuItems[2].getHeight() - 15);
	    		 if(ResourceManager.getInstance().feathers >= 11)
		    	 {
		    		 FeatherSprites[i].setVisible(false);
		    	 }
	    	 }
	    	 attachChild(FeatherSprites[i]);
	    	 // Tile 1 marks collected feathers: with 7 feathers, indices 0-6 get tile 1, while 0-4
	    	 // are hidden anyway because 7 >= 5.
	    	 if(ResourceManager.getInstance().feathers > i)
	    	 {
	    	 FeatherSprites[i].setCurrentTileIndex(1);
	    	 }
	    	 }
	    	 
	    	// Upgrade buttons placed by corner: 0 wings top left, 1 tail top right, 2 beak bottom
	    	// left, 3 stamina bottom right, reporting codes 3 to 6.
	    	Sprite[] UpgradeButton = new Sprite[4];
	    	 UpgradeButton[0] = new Sprite(150, 60, resourceManager.upgradebutton_region, vbom){
	  			 @Override
	  			 public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
	  			 {
	  				 	buttonClicked = 3;
	  					return false;
	  			 }     	 
	    	 };
	    	 attachChild(UpgradeButton[0]);

	    	 UpgradeButton[1] = new Sprite(camera.getWidth() - 10 - resourceManager.upgradebutton_region.getWidth(), 60, resourceManager.upgradebutton_region, vbom){
	   			 @Override
	   			 public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
	   			 {
	   				 	buttonClicked = 4;
	   					return false;
	   			 }     	 
	     	 };
	     	 attachChild(UpgradeButton[1]);
	     	 
	     	UpgradeButton[2] = new Sprite(150, camera.getHeight() - 101 - resourceManager.upgradebutton_region.getHeight(), resourceManager.upgradebutton_region, vbom){
	   			 @Override
	   			 public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
	   			 {
	   				 	buttonClicked = 5;
	   					return false;
	   			 }     	 
	     	 };
	     	 attachChild(UpgradeButton[2]);
	     	 
	     	UpgradeButton[3] = new Sprite(camera.getWidth() - 10 - resourceManager.upgradebutton_region.getWidth(), 
	     			camera.getHeight() - 101 - resourceManager.upgradebutton_region.getHeight(), 
	     			resourceManager.upgradebutton_region, vbom){
	   			 @Override
	   			 public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
	   			 {
	   				 	buttonClicked = 6;
	   					return false;
	   			 }     	 
	     	 };
	     	 attachChild(UpgradeButton[3]);
	     	
	  	    registerTouchArea(UpgradeButton[0]);
	  	    registerTouchArea(UpgradeButton[1]);
	  	    registerTouchArea(UpgradeButton[2]);
	  	    registerTouchArea(UpgradeButton[3]);
	  	    
	  	    Text wingsText = new Text(UpgradeButton[0].getX() + 10, UpgradeButton[0].getY() + 10, resourceManager.font, "Wings", new TextOptions(HorizontalAlign.LEFT), vbom);
  	    	attachChild(wingsText);
  	    	Text tailText = new Text(UpgradeButton[1].getX() + 10, UpgradeButton[1].getY() + 10, resourceManager.font, "Tail", new TextOptions(HorizontalAlign.LEFT), vbom);
  	    	attachChild(tailText);
  	    	Text beakText = new Text(UpgradeButton[2].getX() + 10, UpgradeButton[2].getY() + 10, resourceManager.font, "Beak", new TextOptions(HorizontalAlign.LEFT), vbom);
  	    	attachChild(beakText);
  	    	Text staminaText = new Text(UpgradeButton[3].getX() + 10, UpgradeButton[3].getY() + 10, resourceManager.font, "Stamina", new TextOptions(HorizontalAlign.LEFT), vbom);
  	    	attachChild(staminaText);
  	    	// Cost texts start two font lines above the button's bottom inner margin so the
  	    	// two-line "Next level" text fits; the 27 placeholder characters set their capacity.
  	    	wingsCostText = new Text(UpgradeButton[0].getX() + 10, UpgradeButton[0].getY() + UpgradeButton[0].getHeight() - 10 - (resourceManager.font.getLineHeight()*2), resourceManager.font, "XXXXXXXXXXXXXXXXXXXXXXXXXXX", new TextOptions(HorizontalAlign.LEFT), vbom);
  	    	attachChild(wingsCostText);
  	    	tailCostText = new Text(UpgradeButton[1].getX() + 10, UpgradeButton[1].getY() + UpgradeButton[1].getHeight() - 10 - (resourceManager.font.getLineHeight()*2), resourceManager.font, "XXXXXXXXXXXXXXXXXXXXXXXXXXX", new TextOptions(HorizontalAlign.LEFT), vbom);
  	    	attachChild(tailCostText);
  	    	beakCostText = new Text(UpgradeButton[2].getX() + 10, UpgradeButton[2].getY() + UpgradeButton[2].getHeight() - 10 - (resourceManager.font.getLineHeight()*2), resourceManager.font, "XXXXXXXXXXXXXXXXXXXXXXXXXXX", new TextOptions(HorizontalAlign.LEFT), vbom);
  	    	attachChild(beakCostText);
  	    	staminaCostText = new Text(UpgradeButton[3].getX() + 10, UpgradeButton[3].getY() + UpgradeButton[3].getHeight() - 10 - (resourceManager.font.getLineHeight()*2), resourceManager.font, "XXXXXXXXXXXXXXXXXXXXXXXXXXX", new TextOptions(HorizontalAlign.LEFT), vbom);
  	    	attachChild(staminaCostText);
  	    	
  	    	bugSprites = new Sprite[8];
  	    	
  	    	bugSprites[0] = new Sprite(0, 0, resourceManager.bug1_region, vbom);
  	    	bugSprites[1] = new Sprite(0, 0, resourceManager.bug2_region, vbom);
  	    	bugSprites[2] = new Sprite(0, 0, resourceManager.bug3_region, vbom);
  	    	bugSprites[3] = new Sprite(0, 0, resourceManager.bug4_region, vbom);
  	    	bugSprites[4] = new Sprite(0, 0, resourceManager.bug5_region, vbom);
  	    	bugSprites[5] = new Sprite(0, 0, resourceManager.bug6_region, vbom);
  	    	bugSprites[6] = new Sprite(0, 0, resourceManager.bug7_region, vbom);
  	    	bugSprites[7] = new Sprite(0, 0, resourceManager.bug8_region, vbom);
  	    	
  	    	float bugX = beakText.getX();
  	    	
  	    	for(int i = 0; i < 8; i++)
  	    	{
  	    	bugSprites[i].setPosition(bugX , beakText.getY() + beakText.getHeight() + 10 - (bugSprites[i].getHeight()/2));
  	    	bugX += bugSprites[i].getWidth() + 9;
  	    	attachChild(bugSprites[i]);
  	    	}
  	    	
	    	UpgradeLevelSprites = new AnimatedSprite[4][10];
	    	
  	    	for(int i = 0; i < 4; i++)
  	    	{
	    	 for(int j = 0; j < 10; j++)
	    	 {
	    	UpgradeLevelSprites[i][j] = new AnimatedSprite(0, 0, resourceManager.upgradelevel_region, vbom);
	    	UpgradeLevelSprites[i][j].setX(UpgradeButton[i].getX() + UpgradeButton[i].getWidth() - resourceManager.upgradelevel_region.getWidth() - 8);
	    	// Markers stack upward from the button's bottom right, j = 0 lowest; for a region 10
	    	// high, j = 0 sits at bottom - 18 and j = 1 at bottom - 29.
	    	UpgradeLevelSprites[i][j].setY(UpgradeButton[i].getY() + UpgradeButton[i].getHeight() - (resourceManager.upgradelevel_region.getHeight() + 1)*(j+1) - 7);
	    	attachChild(UpgradeLevelSprites[i][j]);
	    	
	    	// Beak row keeps only seven markers, matching the beak limit of 7 checked in onClick
	    	// and the MAX text shown above level 6.
	    	if(i==2 && j > 6)
	    	{
	    		UpgradeLevelSprites[i][j].setVisible(false);
	    	}
    	 	}
  	    	}
  	    	
	    }
	    
	    private void drawPopup(int popupType, int mask, String popupString)
	    {
			messagePopup = new MessagePopup(popupType, mask, popupString, this);
			// Each call replaces the popup field; AndEngine's modal flags (draw false, update
			// true, touch true) keep this scene drawn underneath while halting its updates and
			// touch handling.
			this.setChildScene(messagePopup, false, true, true);
	    }
	    
	    
	    public void updateUpgradeLevelTexts()
	    {
	    	// Levels above 10 are reset to 0 before they are used as array indices below.
	    	if(resourceManager.wingsUpgradeLevel > 10)
	    	{
	    		resourceManager.wingsUpgradeLevel = 0;
	    	}
	    	if(resourceManager.tailUpgradeLevel > 10)
	    	{
	    		resourceManager.tailUpgradeLevel = 0;
	    	}
	    	if(resourceManager.beakUpgradeLevel > 10)
	    	{
	    		resourceManager.beakUpgradeLevel = 0;
	    	}
	    	if(resourceManager.staminaUpgradeLevel > 10)
	    	{
	    		resourceManager.staminaUpgradeLevel = 0;
	    	}
	    	
	    	// Tutorial popups in priority order; the else-if chain opens at most one per call,
	    	// each passing its popupFlags bit as the mask. Example: with 0x1000 and 0x2000 set, 6
	    	// feathers and 0x4000 clear, only the second-bird message is chosen.
	    	if((resourceManager.popupFlags & 0x1000) == 0)
	    	{
	    		drawPopup(0, 0x1000, "Select and upgrade bird."
	    				+ "\n\n"
	    				+ "Touch \"Go\" to start the game.");
	    	}
	    	else if((resourceManager.popupFlags & 0x2000) == 0)
	    	{
	    		drawPopup(0, 0x2000, "Collect bugs from the levels to buy" + "\n" + "upgrades." + "\n\n" + "Collect feathers from the levels" + "\n" + "to unlock the other birds.");
	    	}
	    	else if(resourceManager.feathers >= 5 && (resourceManager.popupFlags & 0x4000) == 0)
	    	{
	    		drawPopup(0, 0x4000, "You have unlocked the second bird." + "\n\n" + "The second bird is heavy and strong." + "\n" + "It can move heavy objects.");
	    	}
	    	else if(resourceManager.feathers >= 11 && (resourceManager.popupFlags & 0x8000) == 0)
	    	{
	    		drawPopup(0, 0x8000, "You have unlocked the third bird.\n\nThe third bird is fast and agile\nand it does not have to eat\nas often as the other birds.");
	    	}
	    	
	    	int[] UpgradeLevels = new int[4];
	    	UpgradeLevels[0] = resourceManager.wingsUpgradeLevel;
	    	UpgradeLevels[1] = resourceManager.tailUpgradeLevel;
	    	UpgradeLevels[2] = resourceManager.beakUpgradeLevel;
	    	UpgradeLevels[3] = resourceManager.staminaUpgradeLevel;
	    	
	    	for(int i = 0; i < 4; i++)
	    	{
	    		for(int j = 0; j < 10; j++)
	    		{
		    		// Lights the first markers of each row: level 3 gives tile 1 to j = 0, 1, 2
		    		// and tile 0 to the rest.
		    		if(UpgradeLevels[i] > j)
		    		{
		    			UpgradeLevelSprites[i][j].setCurrentTileIndex(1);
		    		}
		    		else
		    		{
		    			UpgradeLevelSprites[i][j].setCurrentTileIndex(0);
		    		}
	    		}
	    	}
	    	bugsText.setText("" + resourceManager.bugs);
	    	feathersText.setText("" + resourceManager.feathers);
	    	
	    	// At level 10 no cost is looked up, so costLevels is indexed only with levels 0-9 for
	    	// the selected bird.
	    	if(resourceManager.wingsUpgradeLevel == 10)
	    	{
	    		wingsCostText.setText("\nMAX");
	    	}
	    	else
	    	{
	    		wingsCostText.setText(
	    				"Next level:\n"
	    				+ resourceManager.costLevels[resourceManager.selectedBird][resourceManager.wingsUpgradeLevel] 
	    				+ " bugs"
	    				);
	    	}
	    	
	    	if(resourceManager.tailUpgradeLevel == 10)
	    	{
	    		tailCostText.setText("\nMAX");
	    	}
	    	else
	    	{
	    		tailCostText.setText(
	    				"Next level:\n"
	    				+ resourceManager.costLevels[resourceManager.selectedBird][resourceManager.tailUpgradeLevel] 
	    				+ " bugs"
	    				);
	    	}
	    	
	    	// Beak tops out at 7, so levels 7 and above show MAX and no cost is read.
	    	if(resourceManager.beakUpgradeLevel > 6)
	    	{
	    		beakCostText.setText("\nMAX");
	    	}
	    	else
	    	{
	    		beakCostText.setText(
	    				"Next level:\n"
	    				+ resourceManager.costLevels[resourceManager.selectedBird][resourceManager.beakUpgradeLevel] 
	    				+ " bugs"
	    				);
	    	}
	    	
	    	if(resourceManager.staminaUpgradeLevel == 10)
	    	{
	    		staminaCostText.setText("\nMAX");
	    	}
	    	else
	    	{
	    		staminaCostText.setText(
	    				"Next level:\n"
	    				+ resourceManager.costLevels[resourceManager.selectedBird][resourceManager.staminaUpgradeLevel]
	    				+ " bugs"
	    				);
	    	}
	    	
	    	// Bird 1 unlocks at 5 feathers and bird 2 at 11; locked birds are hidden and their
	    	// buttons get tile 2.
	    	if(ResourceManager.getInstance().feathers < 5)
	    	{
	    		birdSprites[1].setVisible(false);
	    		birdMenuItems[1].setCurrentTileIndex(2);
	    	}
	    	else
	    	{
	    		birdSprites[1].setVisible(true);
	    		birdMenuItems[1].setCurrentTileIndex(0);
	    	}
	    	
	    	if(ResourceManager.getInstance().feathers < 11)
	    	{
	    		birdSprites[2].setVisible(false);
	    		birdMenuItems[2].setCurrentTileIndex(2);
	    	}
	    	else
	    	{
	    		birdSprites[2].setVisible(true);
	    		birdMenuItems[2].setCurrentTileIndex(0);
	    	}
	    	
	    	// Repeats the feather pass from createBackground so newly gained feathers light up and
	    	// completed rows hide.
	    	for(int i = 0; i < 11; i++)
	    	{
	    		if(i < 5)
	    		{
	    			if(ResourceManager.getInstance().feathers >= 5)
	    			{
	    				FeatherSprites[i].setVisible(false);
	    			}
	    		}
	    		if(i >= 5)
	    		{
	    			if(ResourceManager.getInstance().feathers >= 11)
	    			{
	    				FeatherSprites[i].setVisible(false);
	    			}
	    		}
	    		if(ResourceManager.getInstance().feathers > i)
		    	 {
		    	 FeatherSprites[i].setCurrentTileIndex(1);
		    	 }
	    	}
	    	
	    	// Bug i is shown when the selected bird's stored beak level is at least i: level 0
	    	// shows only the first bug, level 7 all eight.
	    	for(int i = 0; i < 8; i++)
	    	{
	    		if(resourceManager.beakUpgradeLevelBird[resourceManager.selectedBird] >= i)
	    		{
	    			bugSprites[i].setVisible(true);
	    		}
	    		else
	    		{
	    			bugSprites[i].setVisible(false);
	    		}
	    	}
	    	
	    	// Re-marks the selected button, since the lock checks above may have set its tile to
	    	// 0.
	    	birdMenuItems[ResourceManager.getInstance().selectedBird].setCurrentTileIndex(1);
	    	
	    }

	@Override
	public void onClick(ClickDetector pClickDetector, int pPointerID, float pSceneX, float pSceneY) {

		// The sound plays for any recorded button, including taps that lead to no action, such as
		// an upgrade already at max.
		if(buttonClicked > 0)
		{
			resourceManager.buttonClickSound.play();
		}
		
		if(buttonClicked == 1)
		{
			SceneManager.getInstance().loadGameScene(engine);
		}
		
		if(buttonClicked == 2)
		{
			SceneManager.getInstance().loadLevelSelectMenu();
		}
		
		if(buttonClicked == 3)
		{
			
			 // Offers the purchase only if the bugs cover the cost at the current level and the
			 // level is below 10; popup type 2 is used for wings, 3 tail, 4 beak, 5 stamina.
			 if((resourceManager.bugs >= resourceManager.costLevels[resourceManager.selectedBird][resourceManager.wingsUpgradeLevel]) 
					 && resourceManager.wingsUpgradeLevel < 10)
			 {
					drawPopup(2, 0, "Upgrading wings increases your" 
	    					+ "\n" 
	    					+ "strength."
	    					+ "\n\n" 
	    					+ "Upgrade for " + resourceManager.costLevels[resourceManager.selectedBird][resourceManager.wingsUpgradeLevel] + " bugs?");
			 }
			 else if(resourceManager.wingsUpgradeLevel < 10)
			 {
				 // When mHelper is set the message also points to the shop, using popup type 6;
				 // otherwise a plain type 0 message is shown.
				 if(resourceManager.mHelper != null)
				 {
					 drawPopup(6, 0, "Not enough bugs!" 
			    					+ "\n\n" 
			    					+ "Collect bugs from the levels, or" + "\n" + "buy them from the shop.");
				 }
				 else
				 {
					 drawPopup(0, 0, "Not enough bugs!" 
		    					+ "\n\n" 
		    					+ "Collect bugs from the levels.");
				 }

			 }
		}
		
		if(buttonClicked == 4)
		{
			
			 if((resourceManager.bugs >= resourceManager.costLevels[resourceManager.selectedBird][resourceManager.tailUpgradeLevel]) 
					 && resourceManager.tailUpgradeLevel < 10)
			 {
					drawPopup(3, 0, "Upgrading tail increases your" 
	    					+ "\n" 
	    					+ "stability."
	    					+ "\n\n" 
	    					+ "Upgrade for " + resourceManager.costLevels[resourceManager.selectedBird][resourceManager.tailUpgradeLevel] + " bugs?");
			 }
			 else if(resourceManager.tailUpgradeLevel < 10)
			 {
				 if(resourceManager.mHelper != null)
				 {
					 drawPopup(6, 0, "Not enough bugs!" 
			    					+ "\n\n" 
			    					+ "Collect bugs from the levels, or" + "\n" + "buy them from the shop.");
				 }
				 else
				 {
					 drawPopup(0, 0, "Not enough bugs!" 
		    					+ "\n\n" 
		    					+ "Collect bugs from the levels.");
				 }
			 }
			 
		}
		
		if(buttonClicked == 5)
		{
			
			 // Beak limit is 7 rather than 10, matching its seven visible markers.
			 if((resourceManager.bugs >= resourceManager.costLevels[resourceManager.selectedBird][resourceManager.beakUpgradeLevel]) 
					 && resourceManager.beakUpgradeLevel < 7)
			 {
				 drawPopup(4, 0, "Upgrading beak allows you" 
	    					+ "\n" 
	    					+ "to eat bigger bugs."
	    					+ "\n\n" 
	    					+ "Upgrade for " + resourceManager.costLevels[resourceManager.selectedBird][resourceManager.beakUpgradeLevel] + " bugs?");
			 }
			 else if(resourceManager.beakUpgradeLevel < 7)
			 {
				 if(resourceManager.mHelper != null)
				 {
					 drawPopup(6, 0, "Not enough bugs!" 
			    					+ "\n\n" 
			    					+ "Collect bugs from the levels, or" + "\n" + "buy them from the shop.");
				 }
				 else
				 {
					 drawPopup(0, 0, "Not enough bugs!" 
		    					+ "\n\n" 
		    					+ "Collect bugs from the levels.");
				 }
			 }
			
		}
		
		if(buttonClicked == 6) 
		{
			
			if((resourceManager.bugs >= resourceManager.costLevels[resourceManager.selectedBird][resourceManager.staminaUpgradeLevel]) 
					&& resourceManager.staminaUpgradeLevel < 10)
			 {
				 drawPopup(5, 0, "Upgrading stamina allows you" 
	    					+ "\n" 
	    					+ "to flap your wings more often."
	    					+ "\n\n" 
	    					+ "Upgrade for " + resourceManager.costLevels[resourceManager.selectedBird][resourceManager.staminaUpgradeLevel] + " bugs?");
			 }
			 else if(resourceManager.staminaUpgradeLevel < 10)
			 {
				 if(resourceManager.mHelper != null)
				 {
					 drawPopup(6, 0, "Not enough bugs!" 
			    					+ "\n\n" 
			    					+ "Collect bugs from the levels, or" + "\n" + "buy them from the shop.");
				 }
				 else
				 {
					 drawPopup(0, 0, "Not enough bugs!" 
		    					+ "\n\n" 
		    					+ "Collect bugs from the levels.");
				 }
			 }
			
		}
		
		// Tapping a locked bird only explains the unlock; the selection block below needs at least
		// 5 feathers for code 8 and 11 for code 9.
		if((buttonClicked == 8 && resourceManager.feathers < 5) || (buttonClicked == 9 && resourceManager.feathers < 11))
		{
			if(resourceManager.mHelper != null)
			 {
				 drawPopup(6, 0, "This bird is locked!" 
		    					+ "\n\n" 
		    					+ "Collect more feathers, or buy" + "\n" + "them from the shop.");
			 }
			 else
			 {
				 drawPopup(0, 0, "This bird is locked!" 
	    					+ "\n\n" 
	    					+ "Collect more feathers, to" + "\n" + "unlock the bird.");
			 }
		}
		
		if(buttonClicked == 7 || (buttonClicked == 8 && resourceManager.feathers > 4) || (buttonClicked == 9 && resourceManager.feathers > 10))
		{
			// Stops the old bird's animation and clears its button before switching, so only one
			// bird is shown as selected.
			birdSprites[ResourceManager.getInstance().selectedBird].stopAnimation(0);
			birdMenuItems[ResourceManager.getInstance().selectedBird].setCurrentTileIndex(0);
			
			// Codes 7, 8, 9 become bird indices 0, 1, 2.
			ResourceManager.getInstance().selectedBird = buttonClicked - 7;
			
			birdSprites[ResourceManager.getInstance().selectedBird].animate(new long[] { 200, 200, 0, 0 });
			birdMenuItems[ResourceManager.getInstance().selectedBird].setCurrentTileIndex(1);
			
			// Copies the new bird's stored per-bird levels into the working fields that the
			// markers, cost texts and purchase checks read.
			resourceManager.wingsUpgradeLevel = resourceManager.wingsUpgradeLevelBird[resourceManager.selectedBird];
			resourceManager.tailUpgradeLevel = resourceManager.tailUpgradeLevelBird[resourceManager.selectedBird];
			resourceManager.beakUpgradeLevel = resourceManager.beakUpgradeLevelBird[resourceManager.selectedBird];
			resourceManager.staminaUpgradeLevel = resourceManager.staminaUpgradeLevelBird[resourceManager.selectedBird];
			
			updateUpgradeLevelTexts();
		}
		
		// Cleared after every click so a later tap on empty space does not repeat the last action.
		buttonClicked = 0;
		
	}


	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Every scene touch goes to the click detector, which calls onClick when it recognises a
		// click.
		mClickDetector.onTouchEvent(pSceneTouchEvent);
		return false;
	}

	@Override
	public void updateScene() {
		// Each call repeats the full refresh, including the tutorial popup checks.
		updateUpgradeLevelTexts();
		
	}

	@Override
	public void clearHUD() {
	}

	@Override
	public void restoreHUD() {
	}


}
