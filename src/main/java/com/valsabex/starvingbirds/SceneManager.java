/*
 * Keeps one shared instance that owns the menu, loading, upgrade, shop and level-select scenes
 * plus the game scene, and switches the engine between them. It also writes ResourceManager values
 * to its database when moving between menu and gameplay. At startup the splash scene comes first;
 * createMenuScene then builds the menu scenes, installs the main menu and disposes the splash.
 * Trips into and out of gameplay show the loading scene first, then swap resources and save inside
 * a one-shot 0.1-second engine timer. currentScene and currentSceneType track what setScene last
 * installed, and loadShop uses the type to remember where it was opened from.
 */
package com.valsabex.starvingbirds;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.ui.IGameInterface;

public class SceneManager
{
	//---------------------------------------------
	// SCENES
	//---------------------------------------------
	public enum SceneType
	{
		SCENE_SPLASH,
		SCENE_MENU,
		SCENE_UPGRADES,
		SCENE_LEVELSELECT,
		SCENE_BIRDSELECT,
		SCENE_GAME,
		SCENE_LOADING,
		SCENE_SHOP
	}

	/**
	 * Scene instances are kept here between switches; the splash is nulled once disposed, and
	 * gameScene is replaced on each loadGameScene.
	 */
	private BaseScene splashScene;
	private MainMenuScene menuScene;
	private UpgradeScene upgradeScene;
	private LevelSelectScene levelSelectScene;
	private BaseScene gameScene;
	private BaseScene loadingScene;
	private ShopScene shopScene;

	//---------------------------------------------
	// VARIABLES
	//---------------------------------------------

	private static final SceneManager INSTANCE = new SceneManager();
	
	/**
	 * Starts as SCENE_SPLASH because createSplashScene hands the splash to the engine without
	 * going through setScene.
	 */
	private SceneType currentSceneType = SceneType.SCENE_SPLASH;
	
	private BaseScene currentScene;
	/**
	 * Read once when the singleton is built during class initialisation, so ResourceManager's
	 * engine must be set before the first getInstance call.
	 */
	private Engine engine = ResourceManager.getInstance().engine;
	
	//---------------------------------------------
	// CLASS LOGIC
	//---------------------------------------------

	public void setScene(BaseScene scene)
	{
		// Each switch recentres the camera on half its width and height, undoing any scroll the
		// previous scene left; e.g. an 800x480 camera is centred at 400,240.
		ResourceManager.getInstance().camera.setCenter(ResourceManager.getInstance().camera.getWidth()/2, ResourceManager.getInstance().camera.getHeight()/2);
		engine.setScene(scene);
		currentScene = scene;
		// The type comes from the scene itself, so getCurrentSceneType stays in step with whatever
		// was last installed.
		currentSceneType = scene.getSceneType();
	}

	public void setScene(SceneType sceneType)
	{
		switch (sceneType)
		{
			case SCENE_MENU:
				setScene(menuScene);
				break;
			case SCENE_UPGRADES:
				setScene(upgradeScene);
				break;
			case SCENE_LEVELSELECT:
				setScene(levelSelectScene);
				break;
			case SCENE_GAME:
				setScene(gameScene);
				break;
			case SCENE_LOADING:
				setScene(loadingScene);
				break;
			case SCENE_SPLASH:
				setScene(splashScene);
				break;
			case SCENE_SHOP:
				setScene(shopScene);
				break;
			// SCENE_BIRDSELECT has no stored scene and lands here, leaving the current scene
			// unchanged.
			default:
				break;
		}
	}

	public static SceneManager getInstance()
	{
		return INSTANCE;
	}

	public SceneType getCurrentSceneType()
	{
		return currentSceneType;
	}

	public BaseScene getCurrentScene()
	{
		return currentScene;
	}

	public void createSplashScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
	{
		// Splash resources are loaded before the scene is built, and the engine receives the scene
		// through the callback rather than through setScene.
		ResourceManager.getInstance().loadSplashScreen();
		splashScene = new SplashScene();
		currentScene = splashScene;
		pOnCreateSceneCallback.onCreateSceneFinished(splashScene);
	}

	private void disposeSplashScene()
	{
		ResourceManager.getInstance().unloadSplashScreen();
		splashScene.disposeScene();
		splashScene = null;
	}

	public void createMenuScene()
	{
		// Menu and common resources are loaded before any menu scene is constructed.
		ResourceManager.getInstance().loadMenuResources();
		ResourceManager.getInstance().loadCommonResources();
		menuScene = new MainMenuScene();
		loadingScene = new LoadingScene();
		upgradeScene = new UpgradeScene();
		shopScene = new ShopScene();
		levelSelectScene = new LevelSelectScene();
		
		getInstance().setScene(menuScene);
		
		// The splash is disposed only after the menu has replaced it on the engine.
		disposeSplashScene();
	}

	public void loadGameScene(final Engine mEngine)
	{
		// The ad is hidden and the HUD removed before the loading scene is shown.
		ResourceManager.getInstance().activity.HideAd();
		ResourceManager.getInstance().camera.setHUD(null);
		setScene(loadingScene);
		
		// The heavy work is deferred 0.1 s so the loading scene is installed first; the handler
		// unregisters itself on its first run, so it fires once.
		mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
		{                      
		    public void onTimePassed(final TimerHandler pTimerHandler)
		    {
		        mEngine.unregisterUpdateHandler(pTimerHandler);
		        // load game resources
		        
		        updateMenuValuesToDatabase();
		        // Menu values are saved first, then menu textures are swapped for game resources,
		        // and a fresh GameScene is built on each call.
		        ResourceManager.getInstance().unloadMenuTextures();
		        ResourceManager.getInstance().loadGameResources();
		        gameScene = new GameScene();
		        setScene(gameScene);		        
		    }
		}));
	}

	public void hideShopButton() {
		menuScene.hideShopButton();
	}
	
	public void loadMenuScene()
	{
		ResourceManager.getInstance().camera.setHUD(null);
		getInstance().setScene(menuScene);
	}
	
	public void loadShop() {
		// Recorded before setScene changes currentSceneType, so it holds the scene the shop was
		// opened from.
		ResourceManager.getInstance().sceneBeforeShop = getInstance().getCurrentSceneType();
		
		getInstance().setScene(shopScene);
		shopScene.updateMenuTexts();
		// Resets the shop's scroll target to the top on each visit.
		shopScene.targetY = 0;
		shopScene.setHUD();
	}

	public void loadUpgradeSceneFromMainMenu()
	{
		upgradeScene.setHUD();
		setScene(upgradeScene);
		upgradeScene.updateUpgradeLevelTexts();
	}
	
	public void loadLevelSelectMenu() {
		levelSelectScene.setHUD();
		setScene(levelSelectScene);
		levelSelectScene.selectLevelMenuWindow();
		levelSelectScene.updateLevelMenu();
	}
	
	/**
	 * Saves progress after a level ends. The feather key uses level+1 as the feather ID, so level
	 * 0 writes feather1_1.
	 */
	void updateValuesToDatabase(boolean gotFeather, int level) {
		ResourceManager.getInstance().db.setValue("bugs", ResourceManager.getInstance().bugs);
		if (gotFeather) {
			ResourceManager.getInstance().db.setValue("feather1_"+(level+1), 1);	//Feather ID = level+1
		}
		ResourceManager.getInstance().db.setValue("feathers", ResourceManager.getInstance().feathers);
		ResourceManager.getInstance().db.setValue("maxlevel", ResourceManager.getInstance().maxLevel);
		ResourceManager.getInstance().db.setValue("selected level", ResourceManager.getInstance().SelectedLevel);
		ResourceManager.getInstance().db.setValue("max bird", ResourceManager.getInstance().maxBird);
	}
	
	public void updateMenuValuesToDatabase() {
		ResourceManager.getInstance().db.setValue("bugs", ResourceManager.getInstance().bugs);
		ResourceManager.getInstance().db.setValue("selected level", ResourceManager.getInstance().SelectedLevel);
		ResourceManager.getInstance().db.setValue("selected bird", ResourceManager.getInstance().selectedBird);
		// Fixed at three birds: for each of the four upgrade tracks it writes keys for bird0
		// through bird2, so every per-bird array needs at least three entries.
		for (int i = 0; i < 3; i++) {
			ResourceManager.getInstance().db.setValue("bird"+i+"wingsupgradelevel", ResourceManager.getInstance().wingsUpgradeLevelBird[i]);
			ResourceManager.getInstance().db.setValue("bird"+i+"tailupgradelevel", ResourceManager.getInstance().tailUpgradeLevelBird[i]);		
			ResourceManager.getInstance().db.setValue("bird"+i+"beakupgradelevel", ResourceManager.getInstance().beakUpgradeLevelBird[i]);			
			ResourceManager.getInstance().db.setValue("bird"+i+"staminaupgradelevel", ResourceManager.getInstance().staminaUpgradeLevelBird[i]);			
		}
		// Persists the bits set by MessagePopup.closePopup together with the mute setting.
		ResourceManager.getInstance().db.setValue("PopupFlags", ResourceManager.getInstance().popupFlags);
		ResourceManager.getInstance().db.setValue("soundMuted", ResourceManager.getInstance().soundMuted);
	}
	
	public void loadLevelSelectMenuFromGame(final Engine mEngine, final boolean gotFeather, final int level) {
		ResourceManager.getInstance().camera.setHUD(null);
		setScene(loadingScene);
		// The game scene is disposed and its textures unloaded right after the loading scene goes
		// up, before the timer fires.
		gameScene.disposeScene();
		ResourceManager.getInstance().unloadGameTextures();
		
		mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
		{                      
		    public void onTimePassed(final TimerHandler pTimerHandler)
		    {
		        mEngine.unregisterUpdateHandler(pTimerHandler);
		        ResourceManager.getInstance().loadMenuTextures();
		        
		        // Values are saved only after the menu textures are loaded again.
		        updateValuesToDatabase(gotFeather, level);
		        
				levelSelectScene.setHUD();
				// The upgrade texts are refreshed as well, so the upgrade scene shows current
				// values when it is opened later.
				upgradeScene.updateUpgradeLevelTexts();
				setScene(levelSelectScene);
				levelSelectScene.selectLevelMenuWindow();
				levelSelectScene.updateLevelMenu();
				
		        ResourceManager.getInstance().activity.ShowAd();					        
		    }
		}));
	}
	
	/**
	 * Same teardown and save as loadLevelSelectMenuFromGame, but ends on the upgrade scene; the
	 * level menu is still refreshed so it is current when reached from there.
	 */
	public void loadUpgradeScene(final Engine mEngine, final boolean gotFeather, final int level)
	{
		ResourceManager.getInstance().camera.setHUD(null);
		setScene(loadingScene);
		gameScene.disposeScene();
		ResourceManager.getInstance().unloadGameTextures();
		
		mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
		{                      
		    public void onTimePassed(final TimerHandler pTimerHandler)
		    {
		        mEngine.unregisterUpdateHandler(pTimerHandler);
		        
		        ResourceManager.getInstance().loadMenuTextures();
		        
		        updateValuesToDatabase(gotFeather, level);
		        
		        levelSelectScene.updateLevelMenu();
				upgradeScene.updateUpgradeLevelTexts();
				upgradeScene.setHUD();
				setScene(upgradeScene);
				
		        ResourceManager.getInstance().activity.ShowAd();					        
		    }
		}));
		
	}
}
