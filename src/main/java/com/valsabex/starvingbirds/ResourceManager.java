/*
 * Holds the game's shared state in one instance that getInstance returns: engine and activity
 * references, textures, fonts, sounds, per-bird tuning tables, level data and shop item tables.
 * prepareManager must run before any load method, because every loader reads activity for its
 * texture, font and sound managers. Loading happens in groups: loadSplashScreen,
 * loadCommonResources, loadMenuResources and loadGameResources, with matching unload calls for the
 * splash, menu and game atlases. The texture region factory keeps its asset base path as shared
 * static state, so each loader sets the folder it needs before creating regions.
 */
package com.valsabex.starvingbirds;

import android.graphics.Color;

import com.google.ads.AdView;
import com.valsabex.starvingbirds.util.IabHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

public class ResourceManager
{
	public String currentVersion = "1.2";
	/**
	 * Written only by loadMenuResources when TestMode is true, and then only if the read succeeds;
	 * otherwise it stays null.
	 */
	public String serverVersion;
	
	public Font font;
	public Font bigfont;
	
	public ITextureRegion splash_region;
	
	/**
	 * These five references are null until prepareManager assigns them.
	 */
	public Engine engine;
	public GameActivity activity;
	public BoundZoomCamera camera;
	public VertexBufferObjectManager vbom;
	public DatabaseConnection db;
	
	/**
	 * Created eagerly when the class is initialised. Every static accessor in this class reads and
	 * writes this one object.
	 */
	private static final ResourceManager INSTANCE = new ResourceManager();
	
	public boolean TestMode = false;
	
	public float ScrollMultiplierX = 1.0f;
	public float ScrollMultiplierY = 1.0f;
	
	// GAME SPECIFIC
	
	public int SelectedLevel = 1;
	public int bugs = 0;
	public int selectedBird = 0;
	public int maxLevel = 0;
	/**
	 * Sizes the level arrays below. Its initializer must stay above them, because the arrays are
	 * created with whatever value it holds at that point in source order.
	 */
	public int absolutelyMaxLevel = 74;
	public int feathers = 0;
	public int maxBird = 0;
	
	public int popupFlags = 0;
	public String CustomLevelURL;
	public boolean CustomLevel = false;
	public String IABResult;
	public boolean noAds;
	
	public AdView adLayout;
	
	/** BIRD SPECIFIC VALUES **/
	
	// wing power factor
	public int[][] wingPower = new int[][]
	{
		// Bird 1
		{
			325, 350, 375, 400, 425, 450, 475, 500, 525, 550, 575
		},
		// Bird 2
		{
			2000, 2200, 2400, 2600, 2800, 3000, 3200, 3400, 3600, 3800, 4000
		},
		// Bird 3
		{
			500, 550, 600, 650, 700, 750, 800, 850, 900, 950, 1000
		}
	};
	/**
	 * Rows are arithmetic; bird 2 goes 26 + 6*i, so index 10 gives 86, well above the other two
	 * birds' rows.
	 */
	public float[][] rotatingPower = new float[][]
	{
		// Bird 1
		{
			2f, 2.5f, 3f, 3.5f, 4f, 4.5f, 5f, 5.5f, 6f, 6.5f, 7f
		},
		// Bird 2
		{
			26f, 32f, 38f, 44f, 50f, 56f, 62f, 68f, 74f, 80f, 86f
		},
		// Bird 3
		{
			1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f, 4.5f, 5f, 5.5f, 6f
		}
	};
	/**
	 * Bird 1 goes 2 + 0.8*i, so index 5 gives 6.
	 */
	public float[][] dampening = new float[][]
	{
		// Bird 1
		{
			2f, 2.8f, 3.6f, 4.4f, 5.2f, 6f, 6.8f, 7.6f, 8.4f, 9.2f, 10f
		},
		// Bird 2
		{
			3f, 3.5f, 4f, 4.5f, 5f, 5.5f, 6f, 6.5f, 7f, 7.5f, 8f
		},
		// Bird 3
		{
			3f, 4.5f , 6f, 7.5f, 9f, 10.5f, 12f, 13.5f, 15f, 16.5f, 18f
		}
	};
	/**
	 * Bird 2 rises by 25 per step, from 40 at index 0 to 290 at index 10.
	 */
	public float[][] straighteningPower = new float[][]
	{
		// Bird 1
		{
			9f, 11f, 13f, 15f, 17f, 19f, 21f, 23f, 25f, 27f, 29f
		},
		// Bird 2
		{
			40f, 65f, 90f, 115f, 140f, 165f, 190f, 215f, 240f, 265f, 290f
		},
		// Bird 3
		{
			5f, 6.8f, 8.6f, 10.4f , 12.2f, 14f, 15.8f, 17.6f, 19.4f, 21.2f, 23f
		}
	};
	/**
	 * Unlike the other tables, these rows fall as the index grows; bird 3 drops by one per step
	 * from 15 to 5.
	 */
	public float[][] staminaDecreasers = new float[][]
	{
		// Bird 1
		{
			10f, 9.5f, 9f, 8.5f, 8f, 7.5f, 7f, 6.5f, 6f, 5.5f, 5f
		},
		// Bird 2
		{
			9f, 8.6f, 8.2f, 7.8f, 7.4f, 7f, 6.6f, 6.2f, 5.8f, 5.4f, 5f
		},
		// Bird 3
		{
			15f, 14f, 13f, 12f, 11f, 10f, 9f, 8f, 7f, 6f, 5f
		}
	};
	/**
	 * Three rows of eleven entries, matching the shape of the tuning tables. Each row ends in
	 * 999999, far above its other entries, and the entries grow roughly threefold per step, e.g.
	 * 10, 30, 100 on row three.
	 */
	public int[][] costLevels = new int[][]
	{
			{
				1,3,10,30,80,150,300,800,1500,3000,999999
			},
			{
				5,15,50,150,400,750,1500,4000,7500,15000,999999
			},
			{
				10,30,100,300,800,1500,3000,8000,15000,30000,999999
			}
	};
	
	/**
	 * Indexed directly by level number 1..74, the feather arrays also by the custom level's marker
	 * 75; slot 0 is never set here. They must be declared above the initializer blocks below,
	 * because Java runs field initializers and instance blocks in source order.
	 */
	public boolean[] isThereFeatherInLevel=new boolean[absolutelyMaxLevel+2];
	public boolean[] gotFeatherFromLevel=new boolean[absolutelyMaxLevel+2];
	/**
	 * Sized absolutelyMaxLevel+1, i.e. 75, so valid indices stop at 74, one short of the feather
	 * arrays.
	 */
	public int[] levelForcedBirds=new int[absolutelyMaxLevel+1];
	
	{
		// Marks eleven levels as holding a feather; every other slot keeps Java's default false.
		isThereFeatherInLevel[3]=true;
		isThereFeatherInLevel[7]=true;
		isThereFeatherInLevel[11]=true;
		isThereFeatherInLevel[14]=true;
		isThereFeatherInLevel[16]=true;
		isThereFeatherInLevel[20]=true;
		isThereFeatherInLevel[27]=true;
		isThereFeatherInLevel[32]=true;
		isThereFeatherInLevel[33]=true;
		isThereFeatherInLevel[34]=true;
		isThereFeatherInLevel[37]=true;
	}
	
	{
		// Levels not listed here keep Java's default 0.
		levelForcedBirds[56]=1;
		levelForcedBirds[57]=2;
		levelForcedBirds[58]=3;
		levelForcedBirds[59]=7;
		levelForcedBirds[60]=5;
		levelForcedBirds[62]=6;
		levelForcedBirds[64]=7;
		levelForcedBirds[66]=7;
		levelForcedBirds[67]=7;
		levelForcedBirds[68]=1;
		levelForcedBirds[71]=3;
		levelForcedBirds[72]=7;
		levelForcedBirds[73]=3;
	}
	
	public ITextureRegion background_region;
	public ITextureRegion menu_background_region;
	public ITextureRegion birdselect_background_region;
	public ITextureRegion popup_background_region;
	public ITextureRegion wing_left_region;
	public ITextureRegion ground_region;
	public ITextureRegion arrow_right_region;
	public ITextureRegion apple_region;
	public ITiledTextureRegion bird_region;
	public ITiledTextureRegion bird2_region;
	public ITiledTextureRegion bird3_region;
	public ITiledTextureRegion bat_region;
	
	public ITextureRegion bug1_region;
	public ITextureRegion bug2_region;
	public ITextureRegion bug3_region;
	public ITextureRegion bug4_region;
	public ITextureRegion bug5_region;
	public ITextureRegion bug6_region;
	public ITextureRegion bug7_region;
	public ITextureRegion bug8_region;
	
	public ITextureRegion feather_region;
	public ITextureRegion tree_trunk_region;
	public ITextureRegion tree_branch_region;
	public ITextureRegion tree_branch_long_region;
	public ITextureRegion tree_branch_sharp_region;
	public ITextureRegion tree_leaves_big_region;
	public ITextureRegion tree_leaves_small_region;
	public ITextureRegion ground_slopeup_region;
	public ITextureRegion ground_slopedown_region;
	public ITextureRegion fir_region;
	public ITextureRegion finishnest_region;
	public ITextureRegion finishdirection_region;
	public ITextureRegion rock_region;
	public ITextureRegion block1x1_region;
	public ITextureRegion block1x2_region;
	public ITextureRegion block2x2_region;
	public ITextureRegion smallblock_region;
	public ITextureRegion thinblock_region;
	public ITextureRegion roundblock_region;
	public ITextureRegion pause_region;
	public ITextureRegion wind_arrow_region;
	public ITextureRegion vine_segment_region;
	public ITextureRegion block150x150_region;
	public ITextureRegion block150x300_region;
	public ITextureRegion block300x300_region;
	public ITextureRegion bigroundblock_region;
	public ITextureRegion bigroundwoodblock_region;
	public ITextureRegion caveblock1_region;
	public ITextureRegion caveblock2_region;
	public ITextureRegion caveblock3_region;
	public ITextureRegion caveblock4_region;
	public ITextureRegion caveblock5_region;
	public ITiledTextureRegion trapblock1_region;
	
	// GFX resources so that we can pass reference to these
	public ITiledTextureRegion[] birdRegions=new ITiledTextureRegion[3];
	
	/**
	 * Stays null until loadCommonGraphics allocates it with eight slots, bug1 to bug8 in order.
	 */
	public ITextureRegion[] bugRegions;
	
	// GFX menu related
	
	public ITextureRegion menu_bar_region;
	public ITextureRegion menu_button_region;
	public ITextureRegion options_region;
	public ITextureRegion shop_button_region;
	
	public ITiledTextureRegion upgradelevel_region;
	public ITiledTextureRegion menufeather_region;
	public ITextureRegion upgradebutton_region;
	public ITiledTextureRegion birdselectbutton_region;
	
	public ITiledTextureRegion soundIcon_region;
	public int soundMuted;
	
	// Bird definitions
	
	public String[] birdXmls=new String[] {
			"BirdBU.xml",
			"bird2.xml",
			"Bird3.xml"
	};
	
	/**
	 * Parallel to birdXmls by index, so both must keep the same order and length.
	 */
	public String[] birdBodyNames=new String[] {
			"BirdBU",
			"bird2",
			"Bird3"
	};
	
	// Player upgrades
	
	public int wingsUpgradeLevel=0;
	public int tailUpgradeLevel=0;
	public int beakUpgradeLevel=0;
	public int staminaUpgradeLevel=0;
	
	// Saved upgrades
	public int[] wingsUpgradeLevelBird=new int[3];
	public int[] tailUpgradeLevelBird=new int[3];
	public int[] beakUpgradeLevelBird=new int[3];
	public int[] staminaUpgradeLevelBird=new int[3];
	
	// SOUND RESOURCES -----------------------------------------------------------------------------------
	public Sound buttonClickSound;
	public Sound wingsSound;
	public Sound eatBugSound;
	public Sound gotFeatherSound;
	public Sound finishedSound;
	public Sound tooHungrySound;
	
	// Textures for different atlas objects
	
	private BuildableBitmapTextureAtlas commonTextureAtlas;
	private BuildableBitmapTextureAtlas menuTextureAtlas;
	public BuildableBitmapTextureAtlas gameTextureAtlas;
	public BuildableBitmapTextureAtlas backgroundTextureAtlas;
	
	public boolean gamePaused = false;
	public boolean popupDrawn = false;
	
	private BitmapTextureAtlas splashTextureAtlas;
	
	public boolean gameNotRunning = false;
	public SceneManager.SceneType sceneBeforeShop;
	
	/**
	 * A single try covers all six sounds, so an IOException on one file skips the ones after it
	 * and leaves those fields null; the error is only printed.
	 */
	private void loadCommonAudio() {
		try {
			buttonClickSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity.getApplicationContext(), "sound/button.ogg");
			wingsSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity.getApplicationContext(), "sound/wings.ogg");
			eatBugSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity.getApplicationContext(), "sound/eatbug.ogg");
			gotFeatherSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity.getApplicationContext(), "sound/gotfeather.ogg");
			finishedSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity.getApplicationContext(), "sound/finished.ogg");
			tooHungrySound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity.getApplicationContext(), "sound/toohungry.ogg");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs prepareManager to have run, since the graphics loader reads activity. Each call
	 * creates a fresh game atlas in gameTextureAtlas.
	 */
	public void loadGameResources()
	{
		loadGameGraphics();
		loadGameFonts();
		loadGameAudio();
	}
	
	private void loadCommonGraphics()
	{
		// Regions are added first, then build packs them and load uploads the atlas; this order is
		// required, since load before build would upload an atlas with nothing placed in it.
		commonTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 2024, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The base path is static factory state. This method switches from gfx/menu/ to gfx/game/
		// halfway through, so a region added in the wrong block would be looked up in the wrong
		// folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menu/");
		this.menu_button_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.commonTextureAtlas, activity, "MenuButton.png");
		// Split into 3 columns and 1 row, giving three equal frames.
		this.birdselectbutton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.commonTextureAtlas, activity, "BirdSelectButton.png", 3, 1);
		this.popup_background_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.commonTextureAtlas, activity, "PopupBackground.png");
		this.birdselect_background_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.commonTextureAtlas, activity, "BirdSelectBackground.png");
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/");
		this.background_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.commonTextureAtlas, activity, "CloudBackground.png");		
		// Each bird and the bat sheet is cut into four frames in a single row.
		this.bird_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.commonTextureAtlas, activity, "BirdTiles.png", 4, 1);
		this.bird2_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.commonTextureAtlas, activity, "Bird2Tiles.png", 4, 1);
		this.bird3_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.commonTextureAtlas, activity, "Bird3Tiles.png", 4, 1);
		this.bat_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.commonTextureAtlas, activity, "BatTiles.png", 4, 1);
		this.bug1_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.commonTextureAtlas, activity, "bug1.png");
		this.bug2_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.commonTextureAtlas, activity, "bug2.png");
		this.bug3_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.commonTextureAtlas, activity, "bug3.png");
		this.bug4_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.commonTextureAtlas, activity, "bug4.png");
		this.bug5_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.commonTextureAtlas, activity, "bug5.png");
		this.bug6_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.commonTextureAtlas, activity, "bug6.png");
		this.bug7_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.commonTextureAtlas, activity, "bug7.png");
		this.bug8_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.commonTextureAtlas, activity, "bug8.png");
		this.feather_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.commonTextureAtlas, activity, "feather.png");
		
		// Fills the lookup arrays from the individual fields so that callers can pick a region by
		// bird or bug index.
		birdRegions[0]=bird_region;
		birdRegions[1]=bird2_region;
		birdRegions[2]=bird3_region;
		
		bugRegions=new ITextureRegion[8];
		bugRegions[0] = bug1_region;
		bugRegions[1] = bug2_region;
		bugRegions[2] = bug3_region;
		bugRegions[3] = bug4_region;
		bugRegions[4] = bug5_region;
		bugRegions[5] = bug6_region;
		bugRegions[6] = bug7_region;
		bugRegions[7] = bug8_region;
		
		try
		{
			// The builder arguments set one pixel of border, spacing and padding around each
			// packed image, which keeps bilinear filtering from pulling in pixels from
			// neighbouring images. If packing fails, the exception is logged and the atlas is not
			// loaded, but the region fields are still set.
			this.commonTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 1, 1));
			this.commonTextureAtlas.load();
		}
		catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e)
		{
			Debug.e(e);
		}
		
	}
	
	private void loadMenuGraphics()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menu/");
		// Uses plain BILINEAR, unlike the premultiplied-alpha option chosen for the common and
		// game atlases.
		this.menuTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 2048, TextureOptions.BILINEAR);
		
		this.menu_background_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.menuTextureAtlas, activity, "MenuBackground.png");
		this.arrow_right_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.menuTextureAtlas, activity, "ArrowRight.png");
		
		// Two-frame tiled regions, one row each, as is the sound icon below.
		this.upgradelevel_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.menuTextureAtlas, activity, "UpgradeIndicator.png", 2, 1);
		this.menufeather_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.menuTextureAtlas, activity, "menu_feather.png", 2, 1);
		
		this.menu_bar_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.menuTextureAtlas, activity, "menu_bar.png");
		
		this.upgradebutton_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.menuTextureAtlas, activity, "UpgradeButton.png");
		
		this.shop_button_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.menuTextureAtlas, activity, "ShopButton.png");
		
		soundIcon_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.menuTextureAtlas, activity, "SoundIcon.png", 2, 1);
		
		try
		{
			// Same build-then-load order and one-pixel spacing as the common atlas. A failure is
			// only logged.
			this.menuTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 1, 1));
			this.menuTextureAtlas.load();
		}
		catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e)
		{
			Debug.e(e);
		}
	}
	
	private void loadMenuAudio()
	{
		
	}
	
	private void loadGameAudio()
	{
		
	}
	
	private void loadGameFonts()
	{
		
	}
	
	private void loadGameGraphics()
	{
		// Sets the folder before creating the atlas, so every asset path below is resolved under
		// gfx/game/, including the jungle/ subfolder entries.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/");
		this.gameTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 2048, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		this.wing_left_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "wing_left.png");
		this.ground_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "ground.png");
		this.ground_slopeup_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "ground_slopeup.png");
		this.ground_slopedown_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "ground_slopedown.png");
		this.apple_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "apple.png");
		this.tree_trunk_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "tree_trunk.png");
		this.tree_branch_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "tree_branch.png");
		this.tree_branch_long_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "tree_branch_long.png");
		this.tree_branch_sharp_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "tree_branch_sharp.png");
		this.tree_leaves_big_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "tree_leaves_big.png");
		this.tree_leaves_small_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "tree_leaves_small.png");
		this.fir_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "fir.png");
		this.finishnest_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "finishnest.png");
		this.finishdirection_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "finishdirection.png");
		this.rock_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "rock.png");
		this.block1x1_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "jungle/block1x1.png");
		this.block1x2_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "jungle/block1x2.png");
		this.block2x2_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "jungle/block2x2.png");
		this.smallblock_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "jungle/smallblock.png");
		this.thinblock_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "jungle/thinblock.png");
		this.roundblock_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "jungle/roundblock.png");
		this.pause_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "PauseButton.png");
		this.wind_arrow_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "windMeter.png");
		this.vine_segment_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "vine_segment.png");
		this.block150x150_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "block150x150.png");
		this.block150x300_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "block150x300.png");
		this.block300x300_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "block300x300.png");
		this.bigroundblock_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "bigroundblock.png");
		this.bigroundwoodblock_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "bigroundwoodblock.png");
		this.caveblock1_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "caveblock1.png");
		this.caveblock2_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "caveblock2.png");
		this.caveblock3_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "caveblock3.png");
		this.caveblock4_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "caveblock4.png");
		this.caveblock5_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, activity, "caveblock5.png");
		// The only tiled region in this atlas, two frames in one row.
		this.trapblock1_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas, activity, "trapblock1.png", 2, 1);
		
		// Trims one pixel from the region's width (the trunk loses one from its height), so a
		// region 200 pixels wide reports 199. These calls must stay after the regions are created,
		// since they read each region's current size.
		ground_region.setTextureWidth(ground_region.getWidth() - 1.0f);
		tree_trunk_region.setTextureHeight(tree_trunk_region.getHeight() - 1.0f);
		tree_branch_region.setTextureWidth(tree_branch_region.getWidth() - 1.0f);
		
		try
		{
			// Same packing and error handling as the other buildable atlases; on failure the
			// regions exist but the atlas is never uploaded.
			this.gameTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 1, 1));
			this.gameTextureAtlas.load();
		}
		catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e)
		{
			Debug.e(e);
		}
	}
	
	/**
	 * Graphics come first, then fonts. The server version check runs only when TestMode is true.
	 */
	public void loadMenuResources()
	{
		loadMenuGraphics();
		loadMenuAudio();
		loadMenuFonts();
		
		if ( TestMode )
		{
			// Fetch the version published on the server; only done in test mode
			try
			{
				URL updateURL = new URL("http://updates.example/hbversion.txt");
				// openStream performs a blocking network read on the calling thread. The finally
				// block closes the reader even when readLine throws. readLine returns null on an
				// empty response, which then becomes the stored version.
				BufferedReader in = new BufferedReader(new InputStreamReader(updateURL.openStream()));
				try
				{
					serverVersion = in.readLine();
				}
				finally
				{
					in.close();
				}
			}
			catch (MalformedURLException me)
			{
				// Errors are ignored
			}
			catch (IOException ie)
			{
				// Errors are ignored
			}
		}
	}
	
	public void loadCommonResources()
	{
		// Graphics load before audio, and both need prepareManager to have run first.
		loadCommonGraphics();
		loadCommonAudio();
	}
	
	public void loadSplashScreen()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menu/");
		// A plain, non-buildable atlas, so the image is placed at the fixed offset 0,0 and no
		// build step is needed. The 860 by 480 size must be at least as large as the image.
		this.splashTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 860, 480, TextureOptions.BILINEAR);
		// Loads the same image as the menu background, but into its own atlas so the splash can be
		// unloaded without touching the menu atlas.
		this.splash_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.splashTextureAtlas, activity, "MenuBackground.png", 0, 0);
		this.splashTextureAtlas.load();
	}
	
	public void unloadSplashScreen()
	{
		// Requires loadSplashScreen to have run first, or splashTextureAtlas is null. Afterwards
		// splash_region is null, so it must not be used again until it is reloaded.
		this.splashTextureAtlas.unload();
		this.splash_region = null;
	}
	
	/**
	 * Stores the references on the shared instance. It must run before any load method, because
	 * each one reads activity.
	 */
	public static void prepareManager(Engine engine, GameActivity activity, BoundZoomCamera camera, VertexBufferObjectManager vbom, DatabaseConnection db)
	{
		getInstance().engine = engine;
		getInstance().activity = activity;
		getInstance().camera = camera;
		getInstance().vbom = vbom;
		getInstance().db = db;
	}
	
	public ResourceManager()
	{}
	
	/**
	 * Builds two stroked fonts from the same file: 36 px and 64 px, white fill and a 2-pixel black
	 * outline. The larger size gets a 1024 by 1024 texture to fit its bigger glyphs. Each call
	 * replaces the previous font objects.
	 */
	private void loadMenuFonts()
	{
		FontFactory.setAssetBasePath("font/");
		final ITexture mainFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		final ITexture bigFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		font = FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture, activity.getAssets(), "coolvetica2.ttf", 36, true, Color.WHITE, 2, Color.BLACK);
		font.load();
		bigfont = FontFactory.createStrokeFromAsset(activity.getFontManager(), bigFontTexture, activity.getAssets(), "coolvetica2.ttf", 64, true, Color.WHITE, 2, Color.BLACK);
		bigfont.load();
	}
	
	public void unloadMenuTextures()
	{
		// Requires loadMenuGraphics to have run at least once. The regions stay valid, so
		// loadMenuTextures can upload the same atlas again without rebuilding it.
		this.menuTextureAtlas.unload();
	}
	
	public void loadMenuTextures()
	{
		// Reloads the atlas that loadMenuGraphics already built; it does not re-read or re-pack
		// images.
		this.menuTextureAtlas.load();
	}
	
	public static ResourceManager getInstance()
	{
		return INSTANCE;
	}
	
	public void unloadGameTextures()
	{
		// There is no matching reload here; loadGameResources creates and builds a new game atlas
		// instead.
		this.gameTextureAtlas.unload();
	}
	
	// SHOP STUFF
	public String[] SKUPrice = new String[] { "", "", "", "", "", "", "", "", "", "" };
	/**
	 * SKUPrice, SKUName and SKUText are parallel arrays of ten entries each, indexed by the
	 * SHOP_*_ITEM values below.
	 */
	public String[] SKUName = new String[] { "remove_ads", "feather", "next_level", "100_bugs", "300_bugs", "1000_bugs", "3000_bugs", "10000_bugs", "30000_bugs", "100000_bugs" };
	public String[] SKUText = new String[] { "Remove Ads", "Buy a Feather", "Unlock Next Level", "Buy 100 Bugs", "Buy 300 Bugs", "Buy 1000 Bugs", "Buy 3000 Bugs", "Buy 10000 Bugs", "Buy 30000 Bugs", "Buy 100000 Bugs" };
	/**
	 * Each value is an index into the three SKU arrays; SHOP_1000_BUGS_ITEM is 5, which picks
	 * SKUName[5] "1000_bugs" and SKUText[5] "Buy 1000 Bugs". Adding an item means extending all
	 * three arrays at the same position.
	 */
	public int SHOP_REMOVE_ADS_ITEM = 0;
	public int SHOP_FEATHER_ITEM = 1;
	public int SHOP_NEXT_LEVEL_ITEM = 2;
	public int SHOP_100_BUGS_ITEM = 3;
	public int SHOP_300_BUGS_ITEM = 4;
	public int SHOP_1000_BUGS_ITEM = 5;
	public int SHOP_3000_BUGS_ITEM = 6;
	public int SHOP_10000_BUGS_ITEM = 7;
	public int SHOP_30000_BUGS_ITEM = 8;
	public int SHOP_100000_BUGS_ITEM = 9;
	
	public MessagePopup messagePopup;
	
	IabHelper mHelper;
}
