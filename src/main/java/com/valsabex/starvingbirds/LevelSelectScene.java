/*
 * Builds and runs the level selection screen: a horizontally scrolling field of level buttons laid
 * out in pages of fifteen, a fixed HUD with currency counters and Next/Menu arrows, and, in test
 * mode, an extra page with a custom level input and huijausButton. Touch areas record only which
 * control was pressed on action down, by writing a code into levelClicked. The scene touch
 * listener then feeds each event to a click detector and a scroll detector. A scroll clears that
 * code and snaps the camera to a page; a click acts on it and resets it. updateLevelMenu must run
 * after the buttons and HUD texts exist, because it redraws them from the progress data held in
 * resourceManager.
 */
package com.valsabex.starvingbirds;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ClickDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.util.HorizontalAlign;

public class LevelSelectScene extends BaseScene implements MenuScene.IOnMenuItemClickListener, ScrollDetector.IScrollDetectorListener, IOnSceneTouchListener, ClickDetector.IClickDetectorListener {
    //---------------------------------------------
	// MENU ITEM VARIABLES
	//---------------------------------------------

    private MenuScene menuChildScene;

    /**
     * Level buttons indexed by absolute level number; tile 0 is unselected, tile 1 selected and
     * tile 2 locked.
     */
    private AnimatedSprite[] LevelMenuItems;
    private Text[] levelNumberText;
    private AnimatedSprite[] levelFeatherIndicator;
    /**
     * Three small bird icons per level, one for each bit of levelForcedBirds (1, 2, 4) that the
     * level requires.
     */
    private AnimatedSprite[][] levelBirdSprites;

    //---------------------------------------------
    // LEVEL SELECTION VARIABLES
    //---------------------------------------------
	final int numberOfLevels = 75;
	/**
	 * Index of the page the camera snaps to, 15 levels per page; it can reach 5 only in test mode,
	 * where the extra page exists.
	 */
	private int windowNumber;
	/**
	 * Page offset used only by the menu item IDs in onMenuItemClicked, stepped by 15 between 0 and
	 * 60.
	 */
	private int levelOffset = 0;
    /**
     * Control pressed on the last action down: a level index (0 or more), -2 Next, -3 Menu, -5
     * huijausButton, or -1 for none or for a touch that turned into a scroll.
     */
    private int levelClicked = -1;
	/**
	 * Camera centre X that onManagedUpdate eases toward each frame.
	 */
	private float targetX;
	/**
	 * Camera centre when the current drag started, compared in onScrollFinished to decide whether
	 * the drag changes page.
	 */
	private float originalX;

    //---------------------------------------------
    // HUD VARIABLES
    //---------------------------------------------
    private HUD levelSelectMenuHUD;

    //---------------------------------------------
    // CURRENCY TEXTS
    //---------------------------------------------
	private Text bugsText;
	private Text feathersText;

	//---------------------------------------------
    // VARIOUS VARIABLES
    //---------------------------------------------
    private InputText levelselector;

    //---------------------------------------------
    // HUIJAUSNAPPI
    //---------------------------------------------
    private Sprite huijausButton;

    //---------------------------------------------
    // SCROLL DETECTOR
    //---------------------------------------------
    private SurfaceScrollDetector mScrollDetector;

    //---------------------------------------------
    // CLICK DETECTOR
    //---------------------------------------------
    private ClickDetector mClickDetector;
    private MessagePopup messagePopup;

    //---------------------------------------------
    // CONSTRUCTOR
    //---------------------------------------------
    public LevelSelectScene() {
        super();
    }

	/**
	 * Background must come before the menu child scene, because createBackground fills the level
	 * arrays and createHUD creates the counter texts, and createMenuChildScene calls
	 * updateLevelMenu, which reads both.
	 */
	@Override
	public void createScene()
	{
		//---------------------------------------------
		// Background
		//---------------------------------------------
        createBackground();

        //---------------------------------------------
        // HUD
        //---------------------------------------------
        createHUD();

        //---------------------------------------------
        // MENU
        //---------------------------------------------
        createMenuChildScene();

        //---------------------------------------------
		// Scrolling
		//---------------------------------------------
        mScrollDetector = new SurfaceScrollDetector(this);
        // Touches that no touch area consumes fall through to this listener, which drives both
        // detectors.
        this.setOnSceneTouchListener(this);
        // Binds later move and up events to the area that got the action down.
        this.setTouchAreaBindingOnActionDownEnabled(true);

        //---------------------------------------------
        // ClickDetector
        //---------------------------------------------
        mClickDetector = new ClickDetector(this);

	}

    private void createHUD(){
        // A HUD stays fixed to the camera, so these bars, counters and arrows do not move while
        // the level field scrolls underneath.
        levelSelectMenuHUD = new HUD();

        // Draw top bar
        Sprite topBar = new Sprite(camera.getCenterX(), -94, resourceManager.menu_bar_region, vbom);
        // Stretches the bar horizontally by the camera width while keeping its height.
        topBar.setScale(camera.getWidth(), 1);
        levelSelectMenuHUD.attachChild(topBar);

        // Draw bottom bar
        Sprite bottomBar = new Sprite(camera.getCenterX(), camera.getHeight()-81, resourceManager.menu_bar_region, vbom);
        bottomBar.setScale(camera.getWidth(), 1);
        // The same bar region is reused upside down for the bottom edge.
        bottomBar.setRotation(180);
        levelSelectMenuHUD.attachChild(bottomBar);

        // Create title text
        Text titleText = new Text(5,5, resourceManager.font, "Select level", new TextOptions(HorizontalAlign.LEFT), vbom);
        levelSelectMenuHUD.attachChild(titleText);

        // Create feather icon
        AnimatedSprite titleFeather = new AnimatedSprite(700,15, resourceManager.menufeather_region, vbom);
        levelSelectMenuHUD.attachChild(titleFeather);
        titleFeather.setCurrentTileIndex(1);
        titleFeather.setRotation(-50);

        // Create bug icon
        Sprite titleBug = new Sprite(500, 15, resourceManager.bug1_region, vbom);
        levelSelectMenuHUD.attachChild(titleBug);

        // Create bugs text
        bugsText = new Text(550, 5, resourceManager.font, "xxxxxxxxxx", new TextOptions(HorizontalAlign.LEFT), vbom);
        levelSelectMenuHUD.attachChild(bugsText);

        // Create feather text
        feathersText = new Text(760, 5, resourceManager.font, "xxx", new TextOptions(HorizontalAlign.LEFT), vbom);
        levelSelectMenuHUD.attachChild(feathersText);

        // Create upgrades button
        Sprite upgradesButton = new Sprite(camera.getWidth()-resourceManager.arrow_right_region.getWidth()-10, camera.getHeight()-resourceManager.arrow_right_region.getHeight()-7, resourceManager.arrow_right_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Only records the press; the action happens in onClick, so a drag that starts on
                // the button becomes a scroll instead.
                if (pAreaTouchEvent.isActionDown()){
                    levelClicked = -2;
                }
                // Returning false lets the event also reach the scene touch listener and its
                // detectors.
                return false;
            }
        };
        levelSelectMenuHUD.attachChild(upgradesButton);
        levelSelectMenuHUD.registerTouchArea(upgradesButton);

        // Create next text
        Text upgradesText = new Text(0,0, resourceManager.font, "Next", new TextOptions(HorizontalAlign.LEFT), vbom);
        // Puts the label 20 px in from the arrow's left edge and centres it vertically on the
        // arrow.
        upgradesText.setX(upgradesButton.getX()+20);
        upgradesText.setY(upgradesButton.getY()+upgradesButton.getHeight()/2-upgradesText.getHeight()/2);
        levelSelectMenuHUD.attachChild(upgradesText);

        // Create main menu button
        Sprite mainMenuButton = new Sprite(10, camera.getHeight()-resourceManager.arrow_right_region.getHeight()-7, resourceManager.arrow_right_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pAreaTouchEvent.isActionDown()){
                    levelClicked = -3;
                }
                return false;
            }
        };
        // The same right arrow region is flipped to point left for the Menu button.
        mainMenuButton.setRotation(180);
        levelSelectMenuHUD.attachChild(mainMenuButton);
        levelSelectMenuHUD.registerTouchArea(mainMenuButton);

        // Create main menu text
        Text mainMenuText = new Text(0,0, resourceManager.font, "Menu", new TextOptions(HorizontalAlign.LEFT), vbom);
        // Right-aligns the label 20 px inside the flipped arrow, mirroring the Next label.
        mainMenuText.setX(mainMenuButton.getX()+mainMenuButton.getWidth()-mainMenuText.getWidth()-20);
        mainMenuText.setY(mainMenuButton.getY()+mainMenuButton.getHeight()/2-mainMenuText.getHeight()/2);
        levelSelectMenuHUD.attachChild(mainMenuText);

    }

    /**
     * Eases the camera toward targetX at three camera widths per second without overshooting.
     * Example with an 800 px camera and a 0.016 s frame: each step moves at most 800 * 0.016 * 3 =
     * 38.4 px, and the last step is clamped to land exactly on targetX.
     */
    @Override
    public void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        float scrollTowardsX;
        // Move camera towards the target position
        if (targetX > camera.getCenterX()) {
            scrollTowardsX = camera.getCenterX() + camera.getWidth() * pSecondsElapsed * 3;
            if (scrollTowardsX > targetX) {
                scrollTowardsX = targetX;
            }
        } else if (targetX < camera.getCenterX()) {
            scrollTowardsX = camera.getCenterX() - camera.getWidth() * pSecondsElapsed * 3;
            if (scrollTowardsX < targetX) {
                scrollTowardsX = targetX;
            }
        } else {
            scrollTowardsX = targetX;
        }
        // Only X is driven here; Y stays at the current centre.
        camera.setCenter(scrollTowardsX, camera.getCenterY()); //set the new center for the camera
    }

	private void createBackground()
	{
        // Sets the clear colour as RGB fractions.
        setBackground(new Background(0.266f,0.358f,0.266f));
        // The test-mode controls sit on a sixth page starting at (width - 100) * 5, beyond the
        // five level pages.
        if(resourceManager.TestMode){

            levelselector = new InputText(0,0, "Enter level URL",null,resourceManager.shop_button_region,resourceManager.font,10,10,vbom,resourceManager.activity){
                @Override
                public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    // Choosing the custom level deselects the current level button, unless the
                    // custom level is already selected, whose value absolutelyMaxLevel + 1 is the
                    // marker for a custom level.
                    super.onClick(pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY);
                    if(resourceManager.SelectedLevel!=resourceManager.absolutelyMaxLevel+1)LevelMenuItems[resourceManager.SelectedLevel].setCurrentTileIndex(0);
                    resourceManager.SelectedLevel = resourceManager.absolutelyMaxLevel+1;
                    resourceManager.CustomLevel = true;
                }
            };
            // Shows the last saved custom level URL.
            levelselector.setText(resourceManager.CustomLevelURL);
            levelselector.setPosition((camera.getWidth()-100f) * 5 + 50, 70);
            attachChild(levelselector);
            registerTouchArea(levelselector);

            huijausButton = new Sprite((camera.getWidth()-100f) * 5 + 50, 170, resourceManager.menu_button_region,vbom) {
                @Override
                public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    if (pAreaTouchEvent.isActionDown()){
                        // Code -5 is handled in onClick, which raises maxLevel by one.
                        levelClicked = -5;
                    }
                    return false;
                }
            };
            attachChild(huijausButton);
            registerTouchArea(huijausButton);

            // Create cheat button text
            Text huijausNappiText = new Text(0,0, resourceManager.font, "Huijausnappi", new TextOptions(HorizontalAlign.LEFT), vbom);
            // Centres the label on huijausButton.
            huijausNappiText.setX(huijausButton.getX()+huijausButton.getWidth()/2-huijausNappiText.getWidth()/2);
            huijausNappiText.setY(huijausButton.getY()+huijausButton.getHeight()/2-huijausNappiText.getHeight()/2);
            attachChild(huijausNappiText);

        }
        // Create level menu buttons, number texts, feather indicators and bird indicators
        LevelMenuItems = new AnimatedSprite[numberOfLevels];
        levelNumberText = new Text[numberOfLevels];
        levelFeatherIndicator = new AnimatedSprite[numberOfLevels];
        // Index 0, 1 and 2 hold the bird, bird2 and bird3 icons.
        levelBirdSprites = new AnimatedSprite[numberOfLevels][3];
		for(int i = 0; i < numberOfLevels; i++){
            // A final copy of the loop index is needed so each anonymous button can capture its
            // own level number.
            final int Index = i;

            LevelMenuItems[Index] = new AnimatedSprite(0,0, resourceManager.birdselectbutton_region, vbom){
                @Override
                public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    if (pAreaTouchEvent.isActionDown()){
                        // Records the level index on press; onClick decides whether it is locked,
                        // needs a bird, or is selected.
                        levelClicked = Index;
                    }
                    return false;
                }
            };
            registerTouchArea(LevelMenuItems[Index]);
            attachChild(LevelMenuItems[i]);
            // Each page is (width - 100) px wide and holds five columns at sixths of the camera
            // width and three rows at y 70, 170 and 270. Example with an 800 px camera, i = 17:
            // page 1, column (17 - 15) % 5 = 2, so x = 700 + 800 / 6 * 3 - half the button width =
            // 1100 - half width, and row y = 70.
            if(i<15){
                LevelMenuItems[i].setPosition(camera.getWidth() / 6 * ((i % 5) + 1) -  resourceManager.birdselectbutton_region.getWidth() / 2, (i > 4) ? ((i > 9) ? 270 : 170) : 70);
            }
            else if(i<30){
                LevelMenuItems[i].setPosition(((camera.getWidth()-100) + camera.getWidth() / 6 * (((i-15) % 5) + 1)) - resourceManager.birdselectbutton_region.getWidth() / 2, (i-15 > 4) ? ((i-15 > 9) ? 270 : 170) : 70);
            }
            else if(i<45){
                LevelMenuItems[i].setPosition(((camera.getWidth()-100)*2 + camera.getWidth() / 6 * (((i-30) % 5) + 1)) - resourceManager.birdselectbutton_region.getWidth() / 2, (i-30 > 4) ? ((i-30 > 9) ? 270 : 170) : 70);
            }
            else if(i<60){
                LevelMenuItems[i].setPosition(((camera.getWidth()-100)*3 + camera.getWidth() / 6 * (((i-45) % 5) + 1)) - resourceManager.birdselectbutton_region.getWidth() / 2, (i-45 > 4) ? ((i-45 > 9) ? 270 : 170) : 70);
            }
            else if(i<75){
                LevelMenuItems[i].setPosition(((camera.getWidth()-100)*4 + camera.getWidth() / 6 * (((i-60) % 5) + 1)) - resourceManager.birdselectbutton_region.getWidth() / 2, (i-60 > 4) ? ((i-60 > 9) ? 270 : 170) : 70);
            }

            // Three placeholder characters reserve space for level numbers up to 75; the real
            // number is set in updateLevelMenu.
            levelNumberText[i] = new Text(0, 0, resourceManager.bigfont, "999", new TextOptions(HorizontalAlign.LEFT), vbom);
            levelNumberText[i].setX(LevelMenuItems[i].getX() + LevelMenuItems[i].getWidth() / 2 - levelNumberText[i].getWidth() / 2);
            // The number is centred on the button and nudged 3 px down.
            levelNumberText[i].setY(LevelMenuItems[i].getY() + LevelMenuItems[i].getHeight() / 2 - levelNumberText[i].getHeight() / 2 + 3);

            attachChild(levelNumberText[i]);

            // The feather icon sits near the button's lower right, 80 px in and 40 px up from the
            // bottom edge.
            levelFeatherIndicator[i] = new AnimatedSprite(LevelMenuItems[i].getX()+80,LevelMenuItems[i].getY()+LevelMenuItems[i].getHeight()-40,resourceManager.menufeather_region, vbom);
            attachChild(levelFeatherIndicator[i]);
            levelFeatherIndicator[i].setRotation(-70);
            // The three bird icons are stacked at the button's left edge: top, middle and bottom,
            // each at half scale.
            levelBirdSprites[i][0] = new AnimatedSprite(LevelMenuItems[i].getX()+10-resourceManager.bird_region.getWidth()/2,LevelMenuItems[i].getY(),resourceManager.bird_region, vbom);
            levelBirdSprites[i][0].setScale(0.5f);
            attachChild(levelBirdSprites[i][0]);
            levelBirdSprites[i][1] = new AnimatedSprite(LevelMenuItems[i].getX()+10-resourceManager.bird2_region.getWidth()/2,LevelMenuItems[i].getY()+LevelMenuItems[i].getHeight()/2-resourceManager.bird2_region.getHeight()/2,resourceManager.bird2_region, vbom);
            levelBirdSprites[i][1].setScale(0.5f);
            attachChild(levelBirdSprites[i][1]);
            levelBirdSprites[i][2] = new AnimatedSprite(LevelMenuItems[i].getX()+10-resourceManager.bird3_region.getWidth()/2,LevelMenuItems[i].getY()+LevelMenuItems[i].getHeight()-resourceManager.bird3_region.getHeight(),resourceManager.bird3_region, vbom);
            levelBirdSprites[i][2].setScale(0.5f);
            attachChild(levelBirdSprites[i][2]);
        }

	}

	/**
	 * The menu scene has its background turned off so the level field shows through it.
	 */
	private void createMenuChildScene()
	{
		menuChildScene = new MenuScene(camera);
		menuChildScene.setBackgroundEnabled(false);
		menuChildScene.setOnMenuItemClickListener(this);

        // Positions the camera before the first redraw so the page holding the selected level is
        // shown.
        selectLevelMenuWindow();
        updateLevelMenu();

        setChildScene(menuChildScene);
	}

	@Override
	public void onBackKeyPressed()
	{
        // popupDrawn comes from BaseScene; while it is set, the back key does nothing here and
        // leaves the popup open.
        if(!popupDrawn){
            resourceManager.buttonClickSound.play();
            SceneManager.getInstance().loadMenuScene();
        }
	}

	@Override
	public SceneManager.SceneType getSceneType()
	{
		return SceneManager.SceneType.SCENE_LEVELSELECT;
	}

	@Override
	public void disposeScene()
	{

	}

    public void selectLevelMenuWindow(){
		// The scroll range covers numberOfLevels / 15 = 5 pages of (width - 100) px plus a 100 px
		// margin, or one more page in test mode. Example with an 800 px camera: 700 * 5 + 100 =
		// 3600 px, or 4300 px in test mode.
		if(resourceManager.TestMode) camera.setBounds(0, 0, (camera.getWidth()-100f) * (numberOfLevels/15+1) +100, 480);
		else camera.setBounds(0, 0, (camera.getWidth()-100f) * (numberOfLevels/15) +100, 480);
		camera.setBoundsEnabled(true);
        // Clears any chase entity so the camera follows only setCenter and scrolling.
        camera.setChaseEntity(null);
		// Integer division maps a level to its page. Example: SelectedLevel 37 gives page 2, whose
		// centre on an 800 px camera is 700 * 2.5 + 50 = 1800.
		windowNumber = resourceManager.SelectedLevel/15;
		camera.setCenter((camera.getWidth() - 100f) * (resourceManager.SelectedLevel/15 + 0.5f) + 50, camera.getCenterY());
		// Setting targetX to the new centre keeps onManagedUpdate from sliding the camera away.
		targetX = camera.getCenterX();
    }

    /**
     * Uses AndEngine's modal child scene arguments: the level field stays drawn below, while
     * updates and touches are kept from it until the popup goes away.
     */
    private void drawPopup(final int popupType, final int mask, final String popupString){
        messagePopup = new MessagePopup(popupType,mask,popupString,this);
        setChildScene(messagePopup,false,true,true);
    }

    public void updateLevelMenu(){
        // Refreshes the HUD counters from resourceManager on every redraw.
        bugsText.setText(""+resourceManager.bugs);
        feathersText.setText(""+resourceManager.feathers);

        // Draw popup if it hasn't been seen yet
        if((resourceManager.popupFlags & 1)==0){
            drawPopup(0,1,"Select a level and touch \"Next\".\n\nFinish the level to unlock the next one.");
        }
        else if(resourceManager.maxLevel >= 3 && (resourceManager.popupFlags & 2)==0){
            drawPopup(0,2,"Feather icon in a level button indicates\nthat there is a feather in the level.\n\nCollect feathers to unlock new birds.");
        }
        else if(resourceManager.maxLevel >= 3 && (resourceManager.popupFlags & 4)==0){
            drawPopup(0,4,"If the feather icon is grey, the\nfeather has not been collected yet.\n\nIf the feather has been collected,\nthe feather icon is coloured.");
        }
        else if(resourceManager.maxLevel >= 56 && (resourceManager.popupFlags & 8)==0){
            drawPopup(0,8,"If there is a bird icon in a level\nbutton, the level has to be played with\nthat bird.");
        }
        else if(resourceManager.maxLevel >= 58 && (resourceManager.popupFlags & 16)==0){
            drawPopup(0,16,"If there is more than one bird icon\nin a level button, the level has to\nbe played with all those birds.");
        }
        else if(resourceManager.maxLevel > resourceManager.absolutelyMaxLevel && (resourceManager.popupFlags & 32)==0){
            drawPopup(0,32,"Congratulations! You have finished\nthe last level!\n\nDon't forget to write a good review\nin Google Play. That's the best way to\nensure that there will be a sequel!");
        }

        // Loop through menu objects and update graphics accordingly
        for(int i=0;i<numberOfLevels;i++){
            levelNumberText[i].setText(""+(i+1));
            // A level counts as unlocked only while it is within both maxLevel and
            // absolutelyMaxLevel.
            if(i <= resourceManager.maxLevel && i <= resourceManager.absolutelyMaxLevel){
                LevelMenuItems[i].setIgnoreUpdate(false);
                levelNumberText[i].setScale(1);
                // The number is recentred after each scale change because setScale is applied to
                // the text's size.
                levelNumberText[i].setX(LevelMenuItems[i].getX() + LevelMenuItems[i].getWidth() / 2 - levelNumberText[i].getWidth() / 2);
                levelNumberText[i].setY(LevelMenuItems[i].getY() + LevelMenuItems[i].getHeight() / 2 - levelNumberText[i].getHeight() / 2 + 3);
                if(i == resourceManager.SelectedLevel) LevelMenuItems[i].setCurrentTileIndex(1);
                else LevelMenuItems[i].setCurrentTileIndex(0);
                // The feather icon shows only when the level has a feather; tile 1 marks it as
                // collected and tile 0 as not collected.
                if(resourceManager.isThereFeatherInLevel[i]) levelFeatherIndicator[i].setVisible(true);
                else levelFeatherIndicator[i].setVisible(false);
                if(resourceManager.gotFeatherFromLevel[i]) levelFeatherIndicator[i].setCurrentTileIndex(1);
                else levelFeatherIndicator[i].setCurrentTileIndex(0);
                // Each bit of levelForcedBirds shows one bird icon: 1 for the first bird, 2 for
                // the second, 4 for the third.
                if((resourceManager.levelForcedBirds[i] & 1) == 1) levelBirdSprites[i][0].setVisible(true);
                else levelBirdSprites[i][0].setVisible(false);
                if((resourceManager.levelForcedBirds[i] & 2) == 2) levelBirdSprites[i][1].setVisible(true);
                else levelBirdSprites[i][1].setVisible(false);
                if((resourceManager.levelForcedBirds[i] & 4) == 4) levelBirdSprites[i][2].setVisible(true);
                else levelBirdSprites[i][2].setVisible(false);
            }
            else {
                // Stops updates for locked buttons; their touch areas stay registered, so a tap
                // still reaches onClick and shows the locked popup.
                LevelMenuItems[i].setIgnoreUpdate(true);
                LevelMenuItems[i].setCurrentTileIndex(2);
                levelNumberText[i].setScale(0.5f);
                levelNumberText[i].setX(LevelMenuItems[i].getX() + LevelMenuItems[i].getWidth() / 2 - levelNumberText[i].getWidth() / 2);
                // Locked numbers are shifted 10 px down instead of 3, below the lock graphic.
                levelNumberText[i].setY(LevelMenuItems[i].getY() + LevelMenuItems[i].getHeight() / 2 - levelNumberText[i].getHeight() / 2 + 10);
                levelFeatherIndicator[i].setVisible(false);
                levelBirdSprites[i][0].setVisible(false);
                levelBirdSprites[i][1].setVisible(false);
                levelBirdSprites[i][2].setVisible(false);
            }
        }
    }


    /**
     * Menu item IDs 0 to 14 are page-relative level slots offset by levelOffset, 15 is Next, 16 is
     * Menu, 17 and 18 step the page forward and back, and 19 raises maxLevel; any other ID returns
     * false.
     */
    @Override
	public boolean onMenuItemClicked(final MenuScene pMenuScene, final IMenuItem pMenuItem, final float pMenuItemLocalX, final float pMenuItemLocalY)
	{
        boolean handled = true;
		switch(pMenuItem.getID())
		{
		default:
            if(pMenuItem.getID()<15){
                // Tapping the already selected level goes straight to the upgrade scene.
                if(pMenuItem.getID() + levelOffset == resourceManager.SelectedLevel) SceneManager.getInstance().loadUpgradeSceneFromMainMenu();
                else if(pMenuItem.getID()+levelOffset<resourceManager.maxLevel+1){
                    // The old button is cleared only when the selection is a real level on the
                    // current page, so the custom marker and off-page levels are skipped.
                    if(resourceManager.SelectedLevel!=resourceManager.absolutelyMaxLevel+1 && resourceManager.SelectedLevel>=levelOffset && resourceManager.SelectedLevel<levelOffset+15) LevelMenuItems[resourceManager.SelectedLevel-levelOffset].setCurrentTileIndex(0);
                    resourceManager.SelectedLevel=pMenuItem.getID()+levelOffset;
                    LevelMenuItems[resourceManager.SelectedLevel-levelOffset].setCurrentTileIndex(1);
                    resourceManager.CustomLevel = false;
                }
                else{
                    // Locked slots report the click as not handled.
                    handled = false;
                }
            }
            else if(pMenuItem.getID() == 15){
                // The typed URL is stored in the database only when a custom level is chosen,
                // before leaving.
                if(resourceManager.CustomLevel){
                    resourceManager.CustomLevelURL = levelselector.getText();
                    resourceManager.db.setStringValue("CustomLevelURL", resourceManager.CustomLevelURL);
                }
                SceneManager.getInstance().loadUpgradeSceneFromMainMenu();
            }
            else if(pMenuItem.getID() == 16) SceneManager.getInstance().loadMenuScene();
			else if(pMenuItem.getID() == 17){
				// The offset stays between 0 and 60, which is five pages of 15.
				if(levelOffset<60){
					levelOffset += 15;
                    updateLevelMenu();
				}
			}
			else if(pMenuItem.getID() == 18){
				if(levelOffset>0){
					levelOffset -= 15;
                    updateLevelMenu();
				}
			}
			else if(pMenuItem.getID() == 19){
				if(resourceManager.maxLevel<resourceManager.absolutelyMaxLevel) {
                    resourceManager.maxLevel++;
                    updateLevelMenu();
                }

			}
			else{
				handled = false;
			}
			break;
		}
		return handled;
	}

    /**
     * Both detectors see every event: the click detector fires onClick for a short tap, and the
     * scroll detector drags the camera.
     */
    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        mClickDetector.onTouchEvent(pSceneTouchEvent);
        mScrollDetector.onTouchEvent(pSceneTouchEvent);
        // Always consumes the event.
        return true;
    }

    /**
     * Any scroll clears levelClicked, so lifting a finger after a drag does not also press the
     * button it started on.
     */
    @Override
    public void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
        levelClicked = -1;
        final float zoomFactor = this.camera.getZoomFactor();
        // Stored before the first offset so onScrollFinished measures the whole drag.
        originalX = camera.getCenterX();
        // Dragging right moves the camera left; the distance is divided by zoom so it matches
        // screen pixels, then scaled by the multipliers in resourceManager.
        this.camera.offsetCenter(-pDistanceX / zoomFactor * resourceManager.ScrollMultiplierX, -pDistanceY / zoomFactor * resourceManager.ScrollMultiplierY);
        targetX = camera.getCenterX();
    }

    @Override
    public void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
        levelClicked = -1;
        final float zoomFactor = this.camera.getZoomFactor();
        this.camera.offsetCenter(-pDistanceX / zoomFactor * resourceManager.ScrollMultiplierX, -pDistanceY / zoomFactor * resourceManager.ScrollMultiplierY);
        // Keeps targetX on the camera during the drag so onManagedUpdate does not pull against the
        // finger.
        targetX = camera.getCenterX();
    }

    @Override
    public void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
        levelClicked = -1;
        final float zoomFactor = this.camera.getZoomFactor();
        this.camera.offsetCenter(-pDistanceX / zoomFactor * resourceManager.ScrollMultiplierX, -pDistanceY / zoomFactor * resourceManager.ScrollMultiplierY);
        targetX = camera.getCenterX();

        // A drag longer than 100 px moves the page by exactly one in that direction; shorter drags
        // keep the page and snap back. Example: on page 2 with originalX 1800, a drag ending at
        // 1950 is past 1900, so the page becomes 3.
        if (windowNumber <= 1 && targetX < originalX - 100) {
            windowNumber = 0;
        }
        else if (windowNumber == 0 && targetX > originalX + 100) {
            windowNumber = 1;
        }
        else if (windowNumber == 2 && targetX < originalX - 100) {
            windowNumber = 1;
        }
        else if (windowNumber == 1 && targetX > originalX + 100) {
            windowNumber = 2;
        }
        else if (windowNumber == 3 && targetX < originalX - 100) {
            windowNumber = 2;
        }
        else if (windowNumber == 2 && targetX > originalX + 100) {
            windowNumber = 3;
        }
        else if (windowNumber == 4 && targetX < originalX - 100) {
            windowNumber = 3;
        }
        else if (windowNumber == 3 && targetX > originalX + 100) {
            windowNumber = 4;
        }
        else if (windowNumber == 5 && targetX < originalX - 100) {
            windowNumber = 4;
        }
        else if (windowNumber >= 4 && targetX > originalX + 100) {
            windowNumber = 5;
        }

        // Outside test mode the sixth page does not exist, so page 5 is clamped back to 4.
        if(!resourceManager.TestMode && windowNumber>4) windowNumber = 4;

        // Snaps to the chosen page's centre. Example with an 800 px camera and page 3: 700 * 3.5 +
        // 50 = 2500, which onManagedUpdate then eases toward.
        targetX = (camera.getWidth() - 100f) * (windowNumber + 0.5f) + 50;

    }

    @Override
    public void onClick(ClickDetector pClickDetector, int pPointerID, float pSceneX, float pSceneY) {
        // Every recorded press plays the click sound, including locked levels.
        if(levelClicked!=-1) resourceManager.buttonClickSound.play();
        // A locked level shows a popup; the text that mentions buying levels is used only when
        // mHelper is set, and it has popup type 6.
        if(levelClicked>-1 && levelClicked>resourceManager.maxLevel){

            if(resourceManager.mHelper!=null) drawPopup(6,0,"This level is locked!\n\nFinish the previous level, or\nbuy the level from the shop.");
            else drawPopup(0,0,"This level is locked!\n\nFinish the previous level to\nunlock the level.");

        }
        // This range excludes the locked case above, so at most one of the two branches runs.
        if (levelClicked>-1 && levelClicked<resourceManager.maxLevel+1){

            // Levels that require the second bird need at least 5 feathers, and those that require
            // the third bird need at least 11; the check for the second bird comes first.
            if((resourceManager.levelForcedBirds[levelClicked] & 2) == 2 && resourceManager.feathers < 5) drawPopup(0,0,"You have to unlock the second\nbird before playing this level!");
            else if((resourceManager.levelForcedBirds[levelClicked] & 4) == 4 && resourceManager.feathers < 11) drawPopup(0,0,"You have to unlock the third\nbird before playing this level!");
            else if (resourceManager.SelectedLevel == levelClicked) SceneManager.getInstance().loadUpgradeSceneFromMainMenu();
            else {
                // Skips clearing the old button when the selection is above absolutelyMaxLevel, as
                // with the custom level marker.
                if (resourceManager.SelectedLevel <= resourceManager.absolutelyMaxLevel)
                    LevelMenuItems[resourceManager.SelectedLevel].setCurrentTileIndex(0);
                resourceManager.SelectedLevel = levelClicked;
                LevelMenuItems[resourceManager.SelectedLevel].setCurrentTileIndex(1);
                resourceManager.CustomLevel = false;
            }
        }
        // The Next arrow saves the typed custom URL first, when a custom level is selected, then
        // opens the upgrade scene.
        if(levelClicked==-2){
            if(resourceManager.CustomLevel){
                resourceManager.CustomLevelURL = levelselector.getText();
                resourceManager.db.setStringValue("CustomLevelURL", resourceManager.CustomLevelURL);
            }
            SceneManager.getInstance().loadUpgradeSceneFromMainMenu();
        }
        if(levelClicked==-3) SceneManager.getInstance().loadMenuScene();
        // huijausButton raises maxLevel by one up to absolutelyMaxLevel and redraws the buttons to
        // unlock the next level.
        if(levelClicked==-5 && resourceManager.maxLevel<resourceManager.absolutelyMaxLevel) {
            resourceManager.maxLevel++;
            updateLevelMenu();
        }
        // Resets so the next tap starts with no control pressed.
        levelClicked = -1;
    }

    public void setHUD() {
        // Installs this scene's HUD on the shared camera; the HUD is built in createHUD, so this
        // needs createScene to have run first.
        camera.setHUD(levelSelectMenuHUD);
    }

    /**
     * Redraws counters, popups and every level button from the current resourceManager state.
     */
    @Override
    public void updateScene() {
        updateLevelMenu();
    }

    @Override
    public void clearHUD() {

    }

    @Override
    public void restoreHUD() {

    }

}
