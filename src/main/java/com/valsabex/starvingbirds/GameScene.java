/*
 * Runs one level of a physics flying game: createScene builds the background, a fixed-step Box2D
 * world, the HUD and the level parsed from an XML level file, then places the bird or forced birds
 * and the finish nest. While resourceManager.gameNotRunning is false, each physics tick steps the
 * world, refills stamina, raises hunger, ramps the wind onto every dynamic body and drops a struck
 * apple; while it is true, the same tick drives the levelIntroState camera machine instead. Wing
 * buttons spend stamina to flap, touches and gestures freeze play and move the camera, and bug,
 * feather, trap and nest sprites test overlap with the bird each frame.
 */
package com.valsabex.starvingbirds;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.valsabex.starvingbirds.SceneManager.SceneType;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.PathModifier.Path;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Ellipse;
import org.andengine.entity.primitive.Polygon;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.PinchZoomDetector.IPinchZoomDetectorListener;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.ScrollDetector.IScrollDetectorListener;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.SAXUtils;
import org.andengine.util.color.Color;
import org.andengine.util.level.IEntityLoader;
import org.andengine.util.level.LevelLoader;
import org.andlabs.andengine.extension.physicsloader.PhysicsEditorLoader;
import org.xml.sax.Attributes;

/**
 * Implements the scene touch listener and both gesture listeners itself, so createScene hands this
 * to the pinch and scroll detectors and to setOnSceneTouchListener; all free camera movement
 * therefore flows through the gesture methods below, which share scrollEvent, scrollOriginalX/Y
 * and cameraChasingBird with the intro state machine.
 */
public class GameScene extends BaseScene implements IOnSceneTouchListener, IScrollDetectorListener, IPinchZoomDetectorListener {
    //---------------------------------------------
    // CONSTANTS
    //---------------------------------------------

    private static final String TAG_ENTITY = "entity";
    /**
     * Attribute names read from every entity element; the SAXUtils ...OrThrow calls mean an entity
     * missing x, y, angle or type stops the load with an exception rather than using a default.
     */
    private static final String TAG_ENTITY_ATTRIBUTE_ANGLE = "angle";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE = "type";
    private static final String TAG_ENTITY_ATTRIBUTE_X = "x";
    private static final String TAG_ENTITY_ATTRIBUTE_Y = "y";
    /**
     * Wind attribute names for the level's wind element; the wind loader below reads the same four
     * names as literal strings, so renaming one here alone does not change what is parsed.
     */
    private static final String TAG_LEVEL_ATTRIBUTE_MAXWIND = "windmax";
    private static final String TAG_LEVEL_ATTRIBUTE_MINWIND = "windmin";
    private static final String TAG_LEVEL_ATTRIBUTE_WINDCHANGE = "windchangeinterval";
    private static final String TAG_LEVEL_ATTRIBUTE_WINDRAMP = "windramp";
    /**
     * Polygon element tag and its attribute names: dx and dy shift the whole outline, red, green,
     * blue and opacity set its colour, and path holds letter commands and comma-separated
     * coordinate pairs.
     */
    private static final String TAG_POLYGON = "polygon";
    private static final String TAG_POLYGON_ATTRIBUTE_ALPHA = "opacity";
    private static final String TAG_POLYGON_ATTRIBUTE_BLUE = "blue";
    private static final String TAG_POLYGON_ATTRIBUTE_DX = "dx";
    private static final String TAG_POLYGON_ATTRIBUTE_DY = "dy";
    private static final String TAG_POLYGON_ATTRIBUTE_GREEN = "green";
    private static final String TAG_POLYGON_ATTRIBUTE_PATH = "path";
    private static final String TAG_POLYGON_ATTRIBUTE_RED = "red";

    /**
     * Values of the entity type attribute, compared with String.equals, so they are case-sensitive
     * ("Bird1" versus "bird"); a type that the entity loader does not test makes it throw
     * IllegalArgumentException.
     */
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_GROUND = "ground";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_GROUND_SLOPEUP = "ground_slopeup";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_GROUND_SLOPEDOWN = "ground_slopedown";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_APPLE = "apple";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_TREE_TRUNK = "tree_trunk";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_TREE_BRANCH = "tree_branch";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_TREE_BRANCH_LONG = "tree_branch_long";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_TREE_LEAVES_BIG = "tree_leaves_big";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_TREE_LEAVES_SMALL = "tree_leaves_small";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BIRD = "bird";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BIRD1 = "Bird1";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BIRD2 = "Bird2";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BIRD3 = "Bird3";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BAT = "bat";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG1 = "bug1";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG2 = "bug2";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG3 = "bug3";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG4 = "bug4";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG5 = "bug5";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG6 = "bug6";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG7 = "bug7";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG8 = "bug8";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_FIR = "fir";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_FINISHNEST = "finishnest";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ROCK = "rock";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BLOCK1X1 = "block1x1";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BLOCK1X2 = "block1x2";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BLOCK2X2 = "block2x2";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_SMALLBLOCK = "smallblock";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_THINBLOCK = "thinblock";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ROUNDBLOCK = "roundblock";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_FEATHER = "feather";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_TREEBRANCHSHARP = "tree_branch_sharp";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_VINE_SEGMENT = "vine_segment";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BLOCK150X150 = "block150x150";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BLOCK150X300 = "block150x300";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BLOCK300X300 = "block300x300";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BIGROUNDBLOCK = "bigroundblock";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BIGROUNDWOODBLOCK = "bigroundwoodblock";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_CAVEBLOCK1 = "caveblock1";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_CAVEBLOCK2 = "caveblock2";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_CAVEBLOCK3 = "caveblock3";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_CAVEBLOCK4 = "caveblock4";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_CAVEBLOCK5 = "caveblock5";
    private static final String TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_TRAPBLOCK1 = "trapblock1_v";

    //---------------------------------------------
    // VARIABLES
    //---------------------------------------------

    private PhysicsWorld physicsWorld;
    /**
     * Set to this in loadLevel so the anonymous level-element loader can return the scene as the
     * root entity that later loaded sprites are attached to.
     */
    private Scene thisscene;
    /**
     * The bird currently under control; wing buttons, collision sprites, the camera chase and the
     * popups all read it, and with forced birds it is reassigned at every handover.
     */
    private Bird bird;
    /**
     * Created only when a level forces two or more birds; all of them stay static bodies until
     * chosen, when the chosen one turns dynamic and is copied into bird.
     */
    private Bird bird1, bird2, bird3;
    /**
     * Camera intro rates, applied per elapsed second: state 2 adds rate times pSecondsElapsed to
     * the pointer position and to the zoom factor on every frozen tick.
     */
    private float yMovementPerMS, xMovementPerMS, zoomPerMS = 0.0001f;
    /**
     * Small ellipse the camera chases during the intro pan; it starts at the nest and is later
     * placed at the current camera centre before each pan back to the bird.
     */
    private Ellipse cameraPointer;
    /**
     * Camera intro state, advanced by the physics world update while play is frozen: 0 idle, 1
     * compute the pan towards the bird, 2 panning, 3 start zooming out on the nest, 4 zooming out,
     * 5 reset the hold timer, 6 count the hold. Touches and scrolls force it to 0; taps and bird
     * handovers set it to 1.
     */
    private int levelIntroState;
    /**
     * True while the camera chases the bird; scroll and pinch starts record the original centre
     * only on the change from true to false, so a second gesture keeps the origin of the first.
     */
    private boolean cameraChasingBird;
    /**
     * Set by any scroll or pinch; a touch whose down-to-up cycle leaves it false is treated as a
     * tap that sends the camera back to the bird.
     */
    private boolean scrollEvent;
    /**
     * Camera centre when free scrolling began; toggleHUD compares the current centre against it to
     * decide whether the HUD stays on.
     */
    private float scrollOriginalX, scrollOriginalY;
    private Sprite background;
    private PinchZoomDetector mPinchZoomDetector;
    private SurfaceScrollDetector mScrollDetector;
    /**
     * Zoom factor when the pinch began; the detector reports a factor relative to the start of the
     * pinch, so the target zoom is this value times that factor.
     */
    private float mPinchZoomStartedCameraZoomFactor;
    /**
     * False until createScene has finished loading; the wing buttons and the frozen intro branch
     * do nothing while it is false.
     */
    private boolean levelloaded;
    private MessagePopup messagePopup;


    /**
     * finish is the nest sprite whose overlap with the bird ends the level or hands over to the
     * next forced bird; directionArrow is a HUD sprite that UpdateMeters rotates towards it each
     * frame.
     */
    private Sprite finish,  directionArrow;

    /**
     * Level index captured at load; drawPopupMenu may advance SelectedLevel before the finished
     * popup is tapped, so the level select call is given this saved value instead.
     */
    private int thisLevel;

    //Blinking:
    private float blinkTime;
    /**
     * Tutorial blink flags: onManagedUpdate flips the visibility of each flagged HUD group every
     * half second, and restoreHUD clears them all before setting the one its popup explains.
     */
    private boolean toFinishBlink;
    private boolean leftWingBlink, rightWingBlink;
    private boolean hungerBlink, staminaBlink, windBlink;

    //HUD elements:
    private HUD gameHUD;
    private Sprite  windArrowHead;
    private Sprite  LeftWingButton, 
                    RightWingButton;
    private Text    hungerText,
                    staminaText,
                    bugsText,
                    windText;
    /**
     * Meter rectangles sit one unit inside 102-wide black borders, so widths from 0 to 100 fill
     * the frame exactly; hunger and stamina are drawn with their own value as width.
     */
    private Rectangle   hungerMeter,
                        staminaMeter,
                        windArrowBody,
                        hungerMeterBorder,
                        staminaMeterBorder,
                        windArrowBodyBorder;

    //Wing states:
    private boolean leftWingDown = false;
    /**
     * The two wing states together pick the bird frame: neither down 0, both down 1, left only 2,
     * right only 3.
     */
    private boolean rightWingDown = false;

    //Stamina variables:
    private float staminaDecreaser = 10;
    /**
     * Stamina runs from 0 to 100; a flap needs at least staminaDecreaser left and costs that much,
     * while the physics tick refills 30 per second up to the cap. staminaDecreaser starts at 10
     * until UpdateMeters replaces it from the upgrade table.
     */
    private float stamina;

    //Hunger variable:
    private float hunger;
    
    //Bird coordinates:
    private int birdx = 0;
    /**
     * Spawn point for the player's own bird, from a "bird" entity or, when selectedBird is 3, a
     * "bat" entity; both stay 0 if the level has neither marker.
     */
    private int birdy = 0;
    
    //Coordinates for forced birds:
    private int bird1x, bird1y, bird2x, bird2y, bird3x, bird3y;
    
    //Finish nest coordinates:
    private float finishx = 0;
    /**
     * Position from the finishnest entity; the nest sprite, the initial camera centre and the
     * camera pointer all start here, and a level without that entity leaves them at 0,0.
     */
    private float finishy = 0;

    /**
     * Bugs earned in this level only, shown in the end popups; the running total across levels
     * lives in resourceManager.bugs.
     */
    private int bugsCollected = 0;

    /**
     * Set on the first overlap with the feather sprite; it is written to gotFeatherFromLevel only
     * by the finished popup and is also passed to the level select call.
     */
    private boolean gotFeather = false;

    //Level variables read from level file:
    private float levelWidth, levelHeight;

    //Number of bird currently forced to a level:
    private int numberOfForcedBirds;

    //Wing gravity scale variables:
    private float lwGS = 0.5f, rwGS = 0.5f;

    //We use physics engine fixed step variable to determine when to start the level intro:
    private float StartDelayPassed;

    //Wind related variables and functions:
    private float wind = 0;
    /**
     * Wind limits, ramp time and change interval come from the level's wind element; a level
     * without that element leaves all four at 0, which keeps wind at 0 through the NaN case in the
     * wind step.
     */
    private float minWind;
    private float maxWind;
    /**
     * Wind ramps towards this value; a new target is drawn uniformly from [minWind, maxWind) each
     * time timeSinceLastWindChange exceeds windChangeInterval.
     */
    private float targetWind = 0;
    private float windRampMinToMaxTime;
    private float windChangeInterval;
    private float timeSinceLastWindChange = 0;

    //Trap variables:
    private int trapNumber;

    /**
     * Order matters: the physics world must exist before the level because loaders create bodies
     * in it, the HUD before the level because loadLevel sets wind row visibility and calls
     * UpdateMeters, and restoreHUD last because it centres on bird.
     */
    @Override
    public void createScene() {
        // Cleared first so wing buttons and the frozen intro branch ignore input until loading
        // completes at the end of this method.
        levelloaded = false;
        hunger = 0;
        stamina = 100;
        createBackground();
        createPhysics();
        createHUD();
        // The level actually read is chosen inside loadLevel from resourceManager: either the
        // custom level URL or the built-in asset for SelectedLevel.
        loadLevel(1);
        // The bounds themselves come from the level element's width and height, set while the
        // level was parsed.
        camera.setBoundsEnabled(true);
        camera.setChaseEntity(bird);
        cameraChasingBird = true;
        mPinchZoomDetector = new PinchZoomDetector(this);
        mScrollDetector = new SurfaceScrollDetector(this);
        // onSceneTouchEvent feeds every scene touch to both detectors, which call back into the
        // gesture methods of this class.
        thisscene.setOnSceneTouchListener(this);
        // With binding on, the move and up events of a touch go to the area that received its down
        // event, even if the finger leaves it.
        thisscene.setTouchAreaBindingOnActionDownEnabled(true);
        levelIntroState = 0;
        // Keeps the physics step frozen until the first wing press sets it false, so the intro can
        // run first.
        resourceManager.gameNotRunning = true;
        levelloaded = true;
        // restoreHUD shows either the next tutorial popup or, once all have been seen, the bird
        // select menu when birds are forced.
        restoreHUD();
    }

    @Override
    public void onBackKeyPressed() {
    	// Only opens the pause popup when no popup is already showing, so repeated back presses do
    	// not stack menus.
    	if(!resourceManager.popupDrawn){
            resourceManager.buttonClickSound.play();
    		drawPopupMenu(2);
    	}
    }

    @Override
    public SceneType getSceneType() {
        return SceneType.SCENE_GAME;
    }

    /**
     * Puts the camera back to an unbounded, centred, HUD-less state so the next scene does not
     * inherit this level's bounds or chase target, and releases the level's physics world.
     */
    @Override
    public void disposeScene() {
        camera.setHUD(null);
        camera.setChaseEntity(null);
        camera.setBoundsEnabled(false);
        camera.setCenter(camera.getWidth()/2, camera.getHeight()/2);
        physicsWorld.dispose();
    }

    /**
     * Full-screen sprite background built from the background texture region and installed as the
     * scene background.
     */
    private void createBackground()  {
        background = new Sprite(0, 0, resourceManager.background_region, vbom);
        setBackground(new SpriteBackground(background));
    }

    /**
     * Shows a tutorial message as a child scene; the last three flags leave this scene drawn
     * underneath but stop its updates, including the physics handler, and its touch handling while
     * the popup is up.
     */
    private void drawPopup(int popupType, int mask, String popupString)  {
        messagePopup = new MessagePopup(popupType, mask, popupString, this);
        setChildScene(messagePopup, false, true, true);
    }

    /**
     * Redraws the stamina, hunger, wind and direction-arrow HUD items from the current fields; it
     * runs every frame from onManagedUpdate and from the physics tick, and once more after loading
     * and each resume.
     */
    private  void UpdateMeters(float pSecondsElapsed)  {

        // The flap cost is refreshed here from the table indexed by bird type and that bird's
        // stamina upgrade level, so an upgrade or bird handover takes effect on the next frame.
        if(bird != null)  {
            staminaDecreaser = resourceManager.staminaDecreasers[bird.birdType][resourceManager.staminaUpgradeLevelBird[bird.birdType]];
        }

        // Stamina maps directly to the meter width; at stamina 40 the middle branch gives red (25
        // − 15) / 25 = 0.4 with full green, a yellow-green bar.
        staminaMeter.setWidth(stamina);
        if(stamina > 50)  {
            staminaMeter.setColor(0, 1, 0);
        }  else  if(stamina > 25)  {
            //Red component goes from 0 at stamina 50 to 1 at stamina 25 (green fades to yellow):
            staminaMeter.setColor((25 - (stamina - 25)) / 25, 1, 0);
        }  else  {
            //Green component goes from 1 at stamina 25 to 0 at stamina 0 (yellow fades to red):
            staminaMeter.setColor(1, stamina / 25, 0);
        }
        // Hunger is drawn green up to 60, yellow above 60 and red above 80, with its value as the
        // bar width.
        hungerMeter.setWidth(hunger);
        if(hunger > 80)  {
            hungerMeter.setColor(1, 0, 0);
        }  else  if(hunger > 60)  {
            hungerMeter.setColor(1, 1, 0);
        }  else  {
            hungerMeter.setColor(0, 1, 0);
        }
        
        // The wind arrow is laid out around a centre 50 units right of the stamina meter's left
        // edge: the body spans |wind| units centred there and the head sits at the end on the
        // wind's side. Wind 40 gives a body from +30 to +70 and the head at +70; wind −40 gives
        // the same body and the flipped head at +14.
        if(wind != 0)  {
            windArrowHead.setVisible(true);
            if(wind > 0)  {
                windArrowHead.setFlippedHorizontal(false);
                windArrowHead.setX(staminaMeter.getX() + 50 + wind / 2);
            }  else  {
                windArrowHead.setFlippedHorizontal(true);
                windArrowHead.setX(staminaMeter.getX() + 50 + wind / 2 - 16);
            }
            windArrowBodyBorder.setX(staminaMeter.getX() + 50 - Math.abs(wind) / 2);
            windArrowBodyBorder.setWidth(Math.abs(wind));
            windArrowBody.setX(staminaMeter.getX() + 50 - Math.abs(wind) / 2);
            windArrowBody.setWidth(Math.abs(wind));
        }  else  {
            // With no wind the head is hidden and a short 10-unit border around an 8-unit body
            // marks the centre of the scale.
            windArrowHead.setVisible(false);
            windArrowBodyBorder.setX(staminaMeter.getX() + 45);
            windArrowBodyBorder.setWidth(10);
            windArrowBody.setX(staminaMeter.getX() + 46);
            windArrowBody.setWidth(8);
        }
        
        //Calculate finish direction and rotate directionArrow to point towards it
        float fx = (finish.getX() * camera.getZoomFactor() + finish.getWidth() * camera.getZoomFactor() / 2);
        // Both the nest centre and the reference point are scaled by the zoom factor; the
        // reference is the camera centre moved 220 units up.
        float fy = (finish.getY() * camera.getZoomFactor() + finish.getHeight() * camera.getZoomFactor() / 2);
        float bx = (camera.getCenterX() * camera.getZoomFactor());
        float by = (camera.getCenterY() * camera.getZoomFactor() - 220);
        // atan of the slope only covers −90° to 90°, so 180° is added when the nest lies left of
        // the reference; 57.29578 converts radians to degrees. A nest straight right gives 0°,
        // straight left 180°, and when fx equals bx the slope is infinite and atan yields ±90°.
        if(fx >= bx)  {
            directionArrow.setRotation((float) Math.atan((fy - by) / (fx - bx)) * 57.29578f);
        }  else  {
            directionArrow.setRotation((float) Math.atan((fy - by) / (fx - bx)) * 57.29578f + 180);
        }
    }

    /**
     * Builds every HUD element once per scene; later code only moves, resizes, recolours or shows
     * and hides them, and camera.setHUD switches between this HUD and none.
     */
    private void createHUD()  {

        gameHUD = new HUD();

        // Pause button pinned to the top-right corner with a 10-unit margin; it opens the pause
        // popup on finger down.
        Sprite PauseButton = new Sprite(camera.getWidth() - resourceManager.pause_region.getWidth() - 10, 10, resourceManager.pause_region, vbom)  {
            @Override
            public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch(pAreaTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        resourceManager.buttonClickSound.play();
                        drawPopupMenu(2);
                        break;
                }
                return true;
            }
        };
        gameHUD.attachChild(PauseButton);

        // Left wing button at the left edge; its handler flaps the left wing and tracks whether it
        // is held.
        LeftWingButton = new Sprite(0, 300, resourceManager.wing_left_region, vbom)  {
            @Override
            public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Ignored while loading or while any popup is up, so taps on the HUD behind a menu
                // do nothing.
                if(levelloaded && !resourceManager.popupDrawn)  {
                    switch(pAreaTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            // Any press unfreezes the physics step and returns the camera to the
                            // bird, even when stamina is too low to flap.
                            resourceManager.gameNotRunning = false;
                            camera.setChaseEntity(bird);
                            cameraChasingBird = true;
                            
                            // A flap needs at least one flap's cost of stamina: with 25 left and a
                            // cost of 10 it flaps and leaves 15; with 8 left nothing happens and
                            // the wing stays up. The zoom snaps back to 1 on each flap.
                            if(stamina >= staminaDecreaser)  {
                                resourceManager.wingsSound.play();
                                camera.setZoomFactor(1.0f);
                                leftWingDown = true;
                                bird.LeftWing();
                                stamina = stamina - staminaDecreaser;
                                // For bird type 2 the body gravity scale is lwGS + rwGS, so
                                // holding wings lowers it: both down 0.2, one down 1.1, both up 2
                                // once both have been released.
                                lwGS = 0.1f;
                            }
                            break;

                        case TouchEvent.ACTION_UP:
                            leftWingDown = false;
                            // Releasing restores this wing's share of gravity to 1; the ACTION_UP
                            // arrives here through touch-area binding even if the finger slid off.
                            lwGS = 1;
                            break;
                    }

                    // The frame follows both wing states, so releasing one wing while the other is
                    // held shows the held wing's frame.
                    if(!leftWingDown && !rightWingDown) bird.setCurrentTileIndex(0);
                    if(leftWingDown && rightWingDown) bird.setCurrentTileIndex(1);
                    if(leftWingDown && !rightWingDown) bird.setCurrentTileIndex(2);
                    if(!leftWingDown && rightWingDown) bird.setCurrentTileIndex(3);

                    // Gravity scale is only changed for bird type 2; other bird types keep
                    // whatever scale their body has.
                    if(bird.birdType == 2)  {
                        bird.body.setGravityScale(lwGS + rwGS);
                    }
                }
                return true;
            }
        };
        gameHUD.attachChild(LeftWingButton);

        // Right wing reuses the left-wing image, flipped below, 150 units in from the right edge;
        // its handler mirrors the left one using rightWingDown and rwGS.
        RightWingButton = new Sprite(camera.getWidth() - 150, 300, resourceManager.wing_left_region, vbom)  {
            @Override
            public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if(levelloaded && !resourceManager.popupDrawn)  {
                    switch(pAreaTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            resourceManager.gameNotRunning = false;
                            camera.setChaseEntity(bird);
                            cameraChasingBird = true;
                            
                            if(stamina >= staminaDecreaser)  {
                                resourceManager.wingsSound.play();
                                camera.setZoomFactor(1.0f);
                                rightWingDown = true;
                                bird.RightWing();
                                stamina = stamina - staminaDecreaser;
                                rwGS = 0.1f;
                            }
                            break;
                        case TouchEvent.ACTION_UP:
                            rightWingDown = false;
                            rwGS = 1;
                            break;
                            
                    }

                    if(!leftWingDown && !rightWingDown) bird.setCurrentTileIndex(0);
                    if(leftWingDown && rightWingDown) bird.setCurrentTileIndex(1);
                    if(leftWingDown && !rightWingDown) bird.setCurrentTileIndex(2);
                    if(!leftWingDown && rightWingDown) bird.setCurrentTileIndex(3);

                    if(bird.birdType == 2)  {
                        bird.body.setGravityScale(lwGS + rwGS);
                    }
                }
                return true;
            }
        };
        RightWingButton.setFlippedHorizontal(true);
        gameHUD.attachChild(RightWingButton);

        // Sprites only receive touches once registered as touch areas of the HUD.
        gameHUD.registerTouchArea(PauseButton);
        gameHUD.registerTouchArea(LeftWingButton);
        gameHUD.registerTouchArea(RightWingButton);

        // With binding on, a finger that slides off a wing still delivers its ACTION_UP to that
        // wing, so its down flag and gravity share are always reset.
        gameHUD.setTouchAreaBindingOnActionDownEnabled(true);

        hungerText = new Text(5, 10, resourceManager.font, "Hunger:", new TextOptions(HorizontalAlign.LEFT), vbom);
        gameHUD.attachChild(hungerText);

        // HUD rows stack down from the top: hunger, stamina, bugs, then wind, each placed below
        // the previous text's height.
        staminaText = new Text(5, hungerText.getHeight() + 20, resourceManager.font, "Stamina:", new TextOptions(HorizontalAlign.LEFT), vbom);
        gameHUD.attachChild(staminaText);

        // Borders start 10 units right of the stamina label so both meters line up; 102 wide
        // leaves a one-unit frame around a 100-wide meter.
        hungerMeterBorder = new Rectangle(staminaText.getWidth() + 10, 9, 102, hungerText.getHeight(), vbom);
        hungerMeterBorder.setColor(0f, 0f, 0f);
        staminaMeterBorder = new Rectangle(staminaText.getWidth() + 10, staminaText.getY(), 102, hungerText.getHeight(), vbom);
        staminaMeterBorder.setColor(0f, 0f, 0f);
        // Hunger starts empty at width 0 and stamina full at width 100, matching the values set in
        // createScene.
        hungerMeter = new Rectangle(hungerMeterBorder.getX() + 1, hungerMeterBorder.getY() + 1, 0, hungerMeterBorder.getHeight() - 2, vbom);
        hungerMeter.setColor(new Color(0, 1, 0));
        staminaMeter = new Rectangle(staminaMeterBorder.getX() + 1, staminaMeterBorder.getY() + 1, 100, staminaMeterBorder.getHeight() - 2, vbom);
        staminaMeter.setColor(new Color(0, 1, 0));

        gameHUD.attachChild(hungerMeterBorder);
        gameHUD.attachChild(hungerMeter);
        gameHUD.attachChild(staminaMeterBorder);
        gameHUD.attachChild(staminaMeter);

        // The long placeholder sets the Text's character capacity, so later "Bugs: " plus the
        // total fits in up to 14 characters.
        bugsText = new Text(5, staminaText.getHeight() + staminaText.getY() + 10, resourceManager.font, "Bugs: 00000000", new TextOptions(HorizontalAlign.LEFT), vbom);
        bugsText.setText("Bugs: " + resourceManager.bugs);
        gameHUD.attachChild(bugsText);

        //Wind variables
        windText = new Text(5, bugsText.getHeight() + bugsText.getY() + 10, resourceManager.font, "Wind:", new TextOptions(HorizontalAlign.LEFT), vbom);
        gameHUD.attachChild(windText);
        // The initial x of 200 is replaced by UpdateMeters as soon as the wind is nonzero.
        windArrowHead = new Sprite(200, windText.getY() + 5, resourceManager.wind_arrow_region, vbom);
        gameHUD.attachChild(windArrowHead);
        // Wind bar border uses the same x as the meters and a fixed 13-unit height below the wind
        // label.
        windArrowBodyBorder = new Rectangle(staminaText.getWidth() + 10, windText.getY() + 14, 102, 13, vbom);
        windArrowBodyBorder.setColor(0f, 0f, 0f);
        windArrowBody = new Rectangle(windArrowBodyBorder.getX() + 1, windArrowBodyBorder.getY() + 1, 0, windArrowBodyBorder.getHeight() - 2, vbom);
        windArrowBody.setColor(new Color(1, 1, 1));
        gameHUD.attachChild(windArrowBodyBorder);
        gameHUD.attachChild(windArrowBody);

        // Direction arrow centred horizontally at the top of the screen; UpdateMeters only changes
        // its rotation.
        directionArrow = new Sprite(camera.getWidth()/2 - resourceManager.finishdirection_region.getWidth()/2, 10, resourceManager.finishdirection_region, vbom);
        gameHUD.attachChild(directionArrow);
    }

    /**
     * Adds to the persistent total in resourceManager and redraws the label; the caller keeps the
     * per-level count in bugsCollected separately.
     */
    private void addToBugs(int amount)  {
        resourceManager.bugs = resourceManager.bugs + amount;
        bugsText.setText("Bugs: " + resourceManager.bugs);
    }
    
    /**
     * Turns every body whose user data equals the name into a dynamic body, so a static trap block
     * starts to fall. User data is cast to String, so every body that has user data must hold a
     * String. The trap sprite calls this on every frame the bird overlaps it.
     */
    private void WakeBody(String BodyToWake)  {
        Body body;
        Iterator<Body> Bodies = physicsWorld.getBodies();
        
        while(Bodies.hasNext())
        {
           body = Bodies.next();
           // Bodies without user data, such as walls and plain blocks, are skipped before the
           // cast.
           if(body.getUserData() != null)
           {
               String bodyName = (String)body.getUserData();
               if(bodyName.compareTo(BodyToWake) == 0)  {
                   body.setType(BodyType.DynamicBody);
               }
           }
        }
    }

    /**
     * Apple body struck during the current world step; it is set inside the contact callback and
     * consumed by the physics tick after the step, because Box2D does not allow changing a body's
     * type while the world is stepping.
     */
    public Body bodyToChange = null;
    /**
     * Builds the contact listener; only contact begins are handled, the other three callbacks are
     * empty.
     */
    private ContactListener contactListener(){
        ContactListener contactListener = new ContactListener() {
            @Override
            public void endContact(Contact contact) {
            }
            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {
            }
            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {
            }
            @Override
            public void beginContact(Contact contact) {
                Fixture x1 = contact.getFixtureA();
                Fixture x2 = contact.getFixtureB();
                
                //If something hits an apple, set the apple body to fall to ground
                if(x1.getBody().getUserData() != null){
                if(x1.getBody().getUserData().equals("Apple") && bodyToChange == null && 
                   x1.getBody().getType() == BodyType.StaticBody)
                {
                    bodyToChange = x1.getBody();
                }
                }
                // The same test for fixture B, since either side of a contact may be the apple.
                if(x2.getBody().getUserData() != null){
                    if(x2.getBody().getUserData().equals("Apple") && bodyToChange == null && 
                   x2.getBody().getType() == BodyType.StaticBody)
                {
                    bodyToChange = x2.getBody();
                }
                }
            }
        };
        return contactListener;
    }

    /**
     * Runs every frame whether or not the physics step is frozen, so the meters and the tutorial
     * blinking keep working during the intro and while scrolling.
     */
    @Override
    public void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        UpdateMeters(pSecondsElapsed);
        
        blinkTime = blinkTime + pSecondsElapsed;
        // Every time more than half a second has built up, each flagged HUD group flips its
        // visibility; the timer resets to 0, so any overshoot beyond 0.5 s is dropped.
        if(blinkTime > 0.5f)  {
            blinkTime = 0;
            if(leftWingBlink)  {
                LeftWingButton.setVisible(!LeftWingButton.isVisible());
            }
            if(rightWingBlink)  {
                RightWingButton.setVisible(!RightWingButton.isVisible());
            }
            if(toFinishBlink)  {
                directionArrow.setVisible(!directionArrow.isVisible());
            }
            if(hungerBlink)  {
                hungerText.setVisible(!hungerText.isVisible());
                hungerMeterBorder.setVisible(!hungerMeterBorder.isVisible());
                hungerMeter.setVisible(!hungerMeter.isVisible());
            }
            if(staminaBlink)  {
                staminaText.setVisible(!staminaText.isVisible());
                staminaMeterBorder.setVisible(!staminaMeterBorder.isVisible());
                staminaMeter.setVisible(!staminaMeter.isVisible());
            }
            if(windBlink)  {
                windText.setVisible(!windText.isVisible());
            }
        }
    }

    /**
     * Resets the shared pause flags, creates the world and registers it as this scene's update
     * handler, so it stops whenever a modal child scene is up.
     */
    private void createPhysics()  {
        resourceManager.gamePaused = false;
        resourceManager.gameNotRunning = true;
        // 60 fixed steps per second, gravity 10 along +y (downward in scene coordinates) and body
        // sleeping disabled.
        physicsWorld = new FixedStepPhysicsWorld(60, new Vector2(0, 10), false)  {
            @Override
            public void onUpdate(float pSecondsElapsed) {
                // Live play runs only after a wing press has cleared gameNotRunning; any scene
                // touch sets it true again.
                if(!resourceManager.gameNotRunning)  {
                    // The world advances first, so the bird's orientation, the camera chase and
                    // the meters below all use the new body positions.
                    super.onUpdate(pSecondsElapsed);
                    // Bird.Straighten receives the elapsed time and both wing states on every live
                    // step.
                    bird.Straighten(pSecondsElapsed, leftWingDown, rightWingDown);
                    camera.updateChaseEntity();

                    // Stamina refills 30 per second, so an empty meter is full again after about
                    // 3.3 seconds.
                    stamina = stamina + 30 * pSecondsElapsed;
                    if(stamina > 100)  {
                        stamina = 100;
                    }

                    // Hunger rises 10 per second, filling in 10 seconds without food; bird type 2
                    // gains 7.5 per second, about 13.3 seconds.
                    if(bird.birdType == 2)  {
                        hunger = hunger + 7.5f * pSecondsElapsed;
                    }  else  {
                        hunger = hunger + 10 * pSecondsElapsed;
                    }

                    if(hunger > 100)  {
                        hunger = 100;
                    }
                    // Clamping first makes the equality test reliable; the starving popup is a
                    // modal child scene, which stops this handler from running on later frames.
                    if(hunger == 100)  {
                        drawPopupMenu(1);
                    }
                    
                    //Control the wind:
                    float windChangeSpeed = (maxWind - minWind)/windRampMinToMaxTime * pSecondsElapsed;
                    // The ramp moves wind by (maxWind − minWind) per windRampMinToMaxTime seconds:
                    // −20 to 20 over 4 s is 10 per second, about 0.17 per 60 Hz step, and wind is
                    // clamped so it never passes the target. With all four values 0 the speed is
                    // 0/0 = NaN, both comparisons fail and wind stays 0.
                    if(wind < targetWind)  {
                        wind = wind + windChangeSpeed;
                        if(wind > targetWind) wind = targetWind;
                    }  else  if(wind > targetWind)  {
                        wind = wind - windChangeSpeed;
                        if(wind < targetWind) wind = targetWind;
                    }
                    timeSinceLastWindChange = timeSinceLastWindChange + pSecondsElapsed;
                    // A new target is drawn uniformly from [minWind, maxWind) once the interval is
                    // exceeded, and the timer restarts from 0; an interval of 0 redraws the target
                    // every step.
                    if(timeSinceLastWindChange > windChangeInterval)  {
                        targetWind = (float) Math.random() * (maxWind - minWind) + minWind;
                        timeSinceLastWindChange = 0;
                    }
                    
                    //Apply wind to all dynamic bodies:
                    Vector2 windForce = new Vector2(wind, 0);
                    // The same sideways force goes to the centre of every dynamic body each step,
                    // so lighter bodies drift more; static apples and traps are unaffected until
                    // they turn dynamic.
                    Iterator<Body> bodies = physicsWorld.getBodies();
                    while(bodies.hasNext())  {
                        Body body = bodies.next();
                        if(body.getType() == BodyType.DynamicBody)  {
                            body.applyForceToCenter(windForce);
                        }
                    }

                    
                    //Apple code:
                    if(bodyToChange != null){
                        // The apple queued by beginContact turns dynamic here, outside the world
                        // step, and the slot is cleared so the next struck apple can be queued.
                        bodyToChange.setType(BodyType.DynamicBody);
                        bodyToChange = null;
                    }


                    UpdateMeters(pSecondsElapsed);

                    // gamePaused is a request flag; when set it makes this tick open the pause
                    // popup.
                    if(resourceManager.gamePaused)  {
                        drawPopupMenu(2);
                    }
                    // Returning skips the zero-time world update and meter refresh below, which
                    // belong to the frozen branch.
                    return;

                } else  if(levelloaded)  {
                    // Frozen play with the level loaded runs the camera intro state machine
                    // described at levelIntroState.
                    if(levelIntroState == 1)  {

                        //Initialize the automatic panning:
                        xMovementPerMS = ((bird.getX() + (bird.getWidth()/2)) - cameraPointer.getX()) * 3;
                        // Rates are three times the remaining offset, so the pan and the zoom back
                        // to 1 each take about a third of a second: a pointer 300 units left of
                        // the bird moves at 900 units per second.
                        yMovementPerMS = ((bird.getY() + (bird.getHeight()/2)) - cameraPointer.getY()) * 3;

                        // From here the camera follows cameraPointer instead of the bird, so
                        // moving the pointer pans the view.
                        levelIntroState = 2;
                        zoomPerMS = (1 - camera.getZoomFactor()) * 3;
                        //Set the camera chasing the pointer object instead of the bird:
                        camera.setChaseEntity(cameraPointer);
                    }  else  if(levelIntroState == 2)  {
                        //Do the automatic panning:
                        cameraPointer.setX(cameraPointer.getX() + xMovementPerMS * pSecondsElapsed);
                        cameraPointer.setY(cameraPointer.getY() + yMovementPerMS * pSecondsElapsed);
                        camera.setZoomFactor(camera.getZoomFactor() + zoomPerMS * pSecondsElapsed);

                        //Test if the animation destination is reached, and if it is, the animation is stopped:
                        if((xMovementPerMS < 0 && (cameraPointer.getX() < bird.getX() + (bird.getWidth()/2))) ||
                           (yMovementPerMS < 0 && (cameraPointer.getY() < bird.getY() + (bird.getHeight()/2))) ||
                           (xMovementPerMS > 0 && (cameraPointer.getX() > bird.getX() + (bird.getWidth()/2))) ||
                           (yMovementPerMS > 0 && (cameraPointer.getY() > bird.getY() + (bird.getHeight()/2))) ||
                            camera.getZoomFactor() > 1)  {
                            // The pan ends once the pointer passes the bird centre on any axis it
                            // moves along or the zoom exceeds 1; the camera then chases the bird
                            // at zoom 1 with the HUD shown and the state returns to idle.
                            camera.setChaseEntity(bird);
                            cameraChasingBird = true;
                            camera.setHUD(gameHUD);
                            camera.setZoomFactor(1f);
                            levelIntroState = 0;
                        }
                    }  else if(levelIntroState == 3)  {
                        // State 3 chases the nest and picks a zoom-out rate of 0.3 × (1 − view
                        // size / level size) per second for each axis, keeping the smaller. An
                        // 800-wide view in a 4000-wide level gives 0.24 per second, so the zoom
                        // falls from 1 to 0.2 in about 3.3 seconds.
                        camera.setChaseEntity(finish);
                        zoomPerMS = (1 - camera.getWidthRaw() / levelWidth) * 3 / 10;
                        if((1 - camera.getHeightRaw() / levelHeight) * 3 / 10 < zoomPerMS)  {
                            zoomPerMS = (1 - camera.getHeightRaw() / levelHeight) * 3 / 10;
                        }
                        levelIntroState = 4;
                    }  else if(levelIntroState == 4)  {
                        // Zooming stops once the visible area, whose width and height grow as the
                        // zoom factor falls, covers the level height or width.
                        camera.setZoomFactor(camera.getZoomFactor() - zoomPerMS * pSecondsElapsed);
                        if(camera.getHeight() >= levelHeight || camera.getWidth() >= levelWidth)  {
                            levelIntroState = 5;
                        }
                    }  else if(levelIntroState == 5)  {
                        // State 5 restarts the hold timer that state 6 counts.
                        StartDelayPassed = 0;
                        levelIntroState = 6;
                    }  else if(levelIntroState == 6)  {
                        StartDelayPassed = StartDelayPassed + pSecondsElapsed;
                    }

                    // This test runs after the state chain whatever the state; StartDelayPassed is
                    // reset only in state 5, and once it reaches 0.5 the state is set to 1, which
                    // starts the pan back to the bird.
                    if(StartDelayPassed >= 0.5)  {
                        levelIntroState = 1;
                    }
                    
                }

                // Zero elapsed time adds nothing to the fixed-step accumulator, so bodies stay
                // frozen while the frozen branch still passes through the world's own update.
                super.onUpdate(0);
                UpdateMeters(pSecondsElapsed);
            }
        };
        // As an update handler, the world is driven by this scene's update and stops with it while
        // a modal child scene is shown.
        registerUpdateHandler(physicsWorld);

        // The listener only queues apples; the body type change itself happens in the live branch
        // above.
        physicsWorld.setContactListener(contactListener());
    }

    /**
     * Registers one loader per XML element, parses the level, then builds the bird or forced
     * birds, the nest, the wind row state and black borders. A non-null entity returned by a
     * loader is attached by LevelLoader to the level root, which is this scene; loaders that
     * attach their own sprites return null.
     */
    private void loadLevel(int levelID)  {

        thisscene = this;

        // Loader for PhysicsEditor shape files under xml/; reset is called after each load so the
        // next file starts from a clean state.
        final PhysicsEditorLoader loader = new PhysicsEditorLoader();
        loader.setAssetBasePath("xml/");

        // Forced-bird coordinates use x = 0 to mean "not in this level", so they are cleared
        // before parsing; a forced bird marker placed at x 0 would not be counted.
        bird1x = 0;
        bird2x = 0;
        bird3x = 0;
        bird1y = 0;
        bird2y = 0;
        bird3y = 0;
        
        // Trap numbering restarts at 0 for each load, so each trap sprite and its body agree on
        // the same "Trap1_" name.
        trapNumber = 0;
        
        // Walls use density 0, elasticity 0.01 and friction 0.5; static bodies get no mass from
        // density.
        final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0.01f, 0.5f);
        final LevelLoader levelLoader = new LevelLoader();
        levelLoader.setAssetBasePath("level/");
        levelLoader.registerEntityLoader("level", new IEntityLoader() {
            @Override
            public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
                // The level element sizes the camera bounds and builds four 2-unit static edge
                // walls from rectangles that are never attached, so they collide but are not
                // drawn. It returns the scene itself as the root entity.
                levelWidth = SAXUtils.getIntAttributeOrThrow(pAttributes, "width");
                levelHeight = SAXUtils.getIntAttributeOrThrow(pAttributes, "height");
                camera.setBounds(0, 0, levelWidth, levelHeight);
                final Rectangle ground = new Rectangle(0, levelHeight - 2, levelWidth, 2, vbom);
                final Rectangle roof = new Rectangle(0, 0, levelWidth, 2, vbom);
                final Rectangle left = new Rectangle(0, 0, 2, levelHeight, vbom);
                final Rectangle right = new Rectangle(levelWidth - 2, 0, 2, levelHeight, vbom);
                // Static walls need no PhysicsConnector because their bodies never move.
                PhysicsFactory.createBoxBody(physicsWorld, ground, BodyType.StaticBody, wallFixtureDef);
                PhysicsFactory.createBoxBody(physicsWorld, roof, BodyType.StaticBody, wallFixtureDef);
                PhysicsFactory.createBoxBody(physicsWorld, left, BodyType.StaticBody, wallFixtureDef);
                PhysicsFactory.createBoxBody(physicsWorld, right, BodyType.StaticBody, wallFixtureDef);
                return thisscene;
            }
        });
        // The wind element only fills the wind fields; returning null adds nothing to the scene.
        levelLoader.registerEntityLoader("wind", new IEntityLoader() {
            @Override
            public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
                minWind = SAXUtils.getFloatAttributeOrThrow(pAttributes, "windmin");
                maxWind = SAXUtils.getFloatAttributeOrThrow(pAttributes, "windmax");
                windRampMinToMaxTime = SAXUtils.getFloatAttributeOrThrow(pAttributes, "windramp");
                windChangeInterval = SAXUtils.getFloatAttributeOrThrow(pAttributes, "windchangeinterval");
                return null;
            }
        });
        // Polygon elements become coloured outlines drawn without any physics body, so nothing
        // collides with them.
        levelLoader.registerEntityLoader("polygon", new IEntityLoader() {
            @Override
            public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
                final float polygonDX = SAXUtils.getFloatAttributeOrThrow(pAttributes, TAG_POLYGON_ATTRIBUTE_DX);
                final float polygonDY = SAXUtils.getFloatAttributeOrThrow(pAttributes, TAG_POLYGON_ATTRIBUTE_DY);
                final float polygonRed = SAXUtils.getFloatAttributeOrThrow(pAttributes, TAG_POLYGON_ATTRIBUTE_RED);
                final float polygonGreen = SAXUtils.getFloatAttributeOrThrow(pAttributes, TAG_POLYGON_ATTRIBUTE_GREEN);
                final float polygonBlue = SAXUtils.getFloatAttributeOrThrow(pAttributes, TAG_POLYGON_ATTRIBUTE_BLUE);
                final float polygonAlpha = SAXUtils.getFloatAttributeOrThrow(pAttributes, TAG_POLYGON_ATTRIBUTE_ALPHA);
                final String polygonPath = SAXUtils.getAttributeOrThrow(pAttributes, TAG_POLYGON_ATTRIBUTE_PATH);

                // The path is split on runs of spaces and commas into letter commands and numbers;
                // one comma per coordinate pair sizes the arrays, so every pair must be written as
                // x,y and no other commas may appear.
                final String[] polygonCommands = polygonPath.split("[ ,]+");
                int countOfCoordinates = 0;
                for(int i = 0; i < polygonPath.length(); i++)
                {
                    if(polygonPath.charAt(i)==',')
                        countOfCoordinates++;
                }

                //draw part
                final float[] pathXArr = new float[countOfCoordinates];
                final float[] pathYArr = new float[countOfCoordinates];
                int coordinatesRead = 0;
                boolean absoluteCoordinates = true;
                // M and L switch to absolute coordinates, m and l to relative, and z or Z is
                // skipped; numbers are consumed two at a time, x then y.
                for(int i = 0; i < polygonCommands.length; i++)
                {
                  if(polygonCommands[i].charAt(0) == 'M' || polygonCommands[i].charAt(0) == 'L') //Absolute
                     absoluteCoordinates = true;
                  else if(polygonCommands[i].charAt(0) == 'm' || polygonCommands[i].charAt(0) == 'l') //Relative
                  {
                     absoluteCoordinates = false;
                  }
                  else if(polygonCommands[i].charAt(0) == 'z' || polygonCommands[i].charAt(0) == 'Z') //Close
                  {

                  }
                  else
                  {
                    // The first point and every absolute point are shifted by dx and dy; a
                    // relative point adds to the previous point, which already carries the shift.
                    // "m 10,20 5,5 z" with dx 100 and dy 0 gives (110, 20) and (115, 25).
                    if(coordinatesRead == 0 || absoluteCoordinates) //If it's absolute or it's the first coordinates read from file
                    {
                        pathXArr[coordinatesRead] = Float.parseFloat(polygonCommands[i]) + polygonDX;
                        i++;
                        pathYArr[coordinatesRead] = Float.parseFloat(polygonCommands[i]) + polygonDY;
                    }
                    else
                    {
                        pathXArr[coordinatesRead] = Float.parseFloat(polygonCommands[i]) + pathXArr[coordinatesRead - 1];
                        i++;
                        pathYArr[coordinatesRead] = Float.parseFloat(polygonCommands[i]) + pathYArr[coordinatesRead - 1];
                    }
                    coordinatesRead++;
                  }
                }

                // The outline is attached here directly, so the loader returns null and
                // LevelLoader does not attach it a second time.
                final Polygon backgroundObject = new Polygon(0, 0, pathXArr, pathYArr, vbom);
                backgroundObject.setColor(polygonRed, polygonGreen, polygonBlue);
                backgroundObject.setAlpha(polygonAlpha);
                attachChild(backgroundObject);
                return null;
            }
        });
        // Entity elements: each type builds a sprite and usually a body. Static types get a body
        // without a PhysicsConnector because they never move; dynamic types get one so the sprite
        // follows its body.
        levelLoader.registerEntityLoader(TAG_ENTITY, new IEntityLoader() {
            @Override
            public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
                final float x = SAXUtils.getFloatAttributeOrThrow(pAttributes, TAG_ENTITY_ATTRIBUTE_X);
                final float y = SAXUtils.getFloatAttributeOrThrow(pAttributes, TAG_ENTITY_ATTRIBUTE_Y);
                final float angle = SAXUtils.getFloatAttributeOrThrow(pAttributes, TAG_ENTITY_ATTRIBUTE_ANGLE);
                final String type = SAXUtils.getAttributeOrThrow(pAttributes, TAG_ENTITY_ATTRIBUTE_TYPE);
                // Density 1 for most bodies and 7 for small loose blocks, all with elasticity 0.01
                // and friction 0.5; density 7 blocks are heavier for their size, so the wind force
                // moves them less.
                final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(1, 0.01f, 0.5f);
                final FixtureDef FIXTURE_DEF_SMALLBLOCK = PhysicsFactory.createFixtureDef(7, 0.01f, 0.5f);
                final FixtureDef FIXTURE_DEF_WOODBLOCK = PhysicsFactory.createFixtureDef(1, 0.01f, 0.5f);
                final Sprite tile;
                Body body;
                final Body vine_static_segment_body;
                Sprite nexttile;

                // Box types: the sprite is rotated by the level angle before createBoxBody, so the
                // box body is built from the rotated sprite.
                if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_GROUND)) {
                    tile = new Sprite(x, y, resourceManager.ground_region, vbom);
                    tile.setRotation(angle);
                    PhysicsFactory.createBoxBody(physicsWorld, tile, BodyType.StaticBody, FIXTURE_DEF);
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_TREE_TRUNK)) {
                    tile = new Sprite(x, y, resourceManager.tree_trunk_region, vbom);
                    tile.setRotation(angle);
                    PhysicsFactory.createBoxBody(physicsWorld, tile, BodyType.StaticBody, FIXTURE_DEF);
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_TREE_BRANCH)) {
                    tile = new Sprite(x, y, resourceManager.tree_branch_region, vbom);
                    tile.setRotation(angle);
                    PhysicsFactory.createBoxBody(physicsWorld, tile, BodyType.StaticBody, FIXTURE_DEF);
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_TREE_BRANCH_LONG)) {
                    tile = new Sprite(x, y, resourceManager.tree_branch_long_region, vbom);
                    tile.setRotation(angle);
                    // The long branch gets a dynamic box body, so it can swing or fall and its
                    // sprite follows through the connector.
                    body = PhysicsFactory.createBoxBody(physicsWorld, tile, BodyType.DynamicBody, FIXTURE_DEF);
                    physicsWorld.registerPhysicsConnector(new PhysicsConnector(tile, body, true, true));
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_TREE_LEAVES_BIG)) {
                    // Shaped bodies come from PhysicsEditor files; setTransform then turns the
                    // body by the level angle, converted to radians as Box2D expects. If the file
                    // cannot be read the error is printed and the sprite is still returned,
                    // without a body.
                    tile = new Sprite(x, y, resourceManager.tree_leaves_big_region, vbom);
                    try {
                        body = loader.load(ResourceManager.getInstance().activity, physicsWorld, "tree_leaves_big.xml", tile, true, true);
                        body.setTransform(body.getPosition(), (float) Math.toRadians(angle));
                        loader.reset();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_TREE_LEAVES_SMALL)) {
                    tile = new Sprite(x, y, resourceManager.tree_leaves_small_region, vbom);
                    tile.setRotation(angle);
                    try {
                        // Small leaves, fir, rock, slopes and cave blocks follow the same pattern:
                        // rotated sprite, shape file body, body turned by the level angle, loader
                        // reset.
                        body = loader.load(ResourceManager.getInstance().activity, physicsWorld, "tree_leaves_small.xml", tile, false, false);
                        body.setTransform(body.getPosition(), (float) Math.toRadians(angle));
                        loader.reset();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_FIR)) {
                    tile = new Sprite(x, y, resourceManager.fir_region, vbom);
                    tile.setRotation(angle);
                    try {
                        body = loader.load(ResourceManager.getInstance().activity, physicsWorld, "fir.xml", tile, false, false);
                        body.setTransform(body.getPosition(), (float) Math.toRadians(angle));
                        loader.reset();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ROCK)) {
                    tile = new Sprite(x, y, resourceManager.rock_region, vbom);
                    tile.setRotation(angle);
                    try {
                        body = loader.load(ResourceManager.getInstance().activity, physicsWorld, "rock.xml", tile, false, false);
                        body.setTransform(body.getPosition(), (float) Math.toRadians(angle));
                        loader.reset();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_GROUND_SLOPEUP)) {
                    tile = new Sprite(x, y, resourceManager.ground_slopeup_region, vbom);
                    tile.setRotation(angle);
                    try {
                        body = loader.load(ResourceManager.getInstance().activity, physicsWorld, "ground_slopeup.xml", tile, false, false);
                        body.setTransform(body.getPosition(), (float) Math.toRadians(angle));
                        loader.reset();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_GROUND_SLOPEDOWN)) {
                    tile = new Sprite(x, y, resourceManager.ground_slopedown_region, vbom);
                    tile.setRotation(angle);
                    try {
                        body = loader.load(ResourceManager.getInstance().activity, physicsWorld, "ground_slopedown.xml", tile, false, false);
                        body.setTransform(body.getPosition(), (float) Math.toRadians(angle));
                        loader.reset();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_APPLE)) {
                    tile = new Sprite(x, y, resourceManager.apple_region, vbom);
                    tile.setRotation(angle);
                    try {
                        // Loaded, then pinned as a static body tagged "Apple"; the contact
                        // listener queues it when a non-static body touches it, and the physics
                        // tick lets it fall.
                        body = loader.load(ResourceManager.getInstance().activity, physicsWorld, "apple.xml", tile, true, true);
                        body.setTransform(body.getPosition(), (float) Math.toRadians(angle));
                        body.setType(BodyType.StaticBody);
                        body.setUserData("Apple"); 
                        loader.reset();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_CAVEBLOCK1)) {
                    tile = new Sprite(x, y, resourceManager.caveblock1_region, vbom);
                    tile.setRotation(angle);
                    try {
                        body = loader.load(ResourceManager.getInstance().activity, physicsWorld, "caveblock1.xml", tile, false, false);
                        body.setTransform(body.getPosition(), (float) Math.toRadians(angle));
                        loader.reset();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_CAVEBLOCK2)) {
                    tile = new Sprite(x, y, resourceManager.caveblock2_region, vbom);
                    tile.setRotation(angle);
                    try {
                        body = loader.load(ResourceManager.getInstance().activity, physicsWorld, "caveblock2.xml", tile, false, false);
                        body.setTransform(body.getPosition(), (float) Math.toRadians(angle));
                        loader.reset();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_CAVEBLOCK3)) {
                    tile = new Sprite(x, y, resourceManager.caveblock3_region, vbom);
                    tile.setRotation(angle);
                    try {
                        body = loader.load(ResourceManager.getInstance().activity, physicsWorld, "caveblock3.xml", tile, false, false);
                        body.setTransform(body.getPosition(), (float) Math.toRadians(angle));
                        loader.reset();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_CAVEBLOCK4)) {
                    tile = new Sprite(x, y, resourceManager.caveblock4_region, vbom);
                    tile.setRotation(angle);
                    try {
                        body = loader.load(ResourceManager.getInstance().activity, physicsWorld, "caveblock4.xml", tile, false, false);
                        body.setTransform(body.getPosition(), (float) Math.toRadians(angle));
                        loader.reset();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_CAVEBLOCK5)) {
                    tile = new Sprite(x, y, resourceManager.caveblock5_region, vbom);
                    tile.setRotation(angle);
                    try {
                        body = loader.load(ResourceManager.getInstance().activity, physicsWorld, "caveblock5.xml", tile, false, false);
                        body.setTransform(body.getPosition(), (float) Math.toRadians(angle));
                        loader.reset();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_TRAPBLOCK1)) {
                    // Each trap captures its own number before the counter advances, so its sprite
                    // wakes only the body tagged with the same "Trap1_" name.
                    final int trapNumberf = trapNumber;
                    AnimatedSprite trapSprite = new AnimatedSprite(x, y, resourceManager.trapblock1_region, vbom)  {

                        @Override
                        protected void onManagedUpdate(final float pSecondsElapsed)  {
                            super.onManagedUpdate(pSecondsElapsed);

                            // Overlap is tested between the bird sprite and this sprite every
                            // frame, not between bodies; on touch the trap shows frame 1 and its
                            // block turns dynamic.
                            if(bird.collidesWith(this))  {
                                setCurrentTileIndex(1);
                                WakeBody("Trap1_" + trapNumberf);
                            }
                        }
                    };
                    tile = trapSprite;
                    tile.setRotation(angle);
                    try {
                        body = loader.load(ResourceManager.getInstance().activity, physicsWorld, "trapblock1.xml", tile, true, true);
                        body.setTransform(body.getPosition(), (float) Math.toRadians(angle));
                        body.setType(BodyType.StaticBody);
                        // Static until woken, and tagged with this trap's name so WakeBody can
                        // find it.
                        body.setUserData("Trap1_" + trapNumber); 
                        loader.reset();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                    trapNumber = trapNumber + 1;
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_VINE_SEGMENT)) {
                    // A vine is a static top segment plus ten dynamic segments hanging from it, 55
                    // units apart, each pinned to the one above by a revolute joint; only the top
                    // sprite is returned, the others are attached here.
                    tile = new Sprite(x, y, resourceManager.vine_segment_region, vbom);
                    tile.setRotation(angle);

                    vine_static_segment_body = PhysicsFactory.createBoxBody(physicsWorld, tile, BodyType.StaticBody, FIXTURE_DEF);
                    physicsWorld.registerPhysicsConnector(new PhysicsConnector(tile, vine_static_segment_body, true, true));

                    Body vine_previous_segment_body = vine_static_segment_body;
                    Body vine_next_segment_body;

                    for(int i = 0; i < 10; i++)  {
                        nexttile = new Sprite(x, y + i * 55, resourceManager.vine_segment_region, vbom);
                        vine_next_segment_body = PhysicsFactory.createBoxBody(physicsWorld, nexttile, BodyType.DynamicBody, FIXTURE_DEF);
                        physicsWorld.registerPhysicsConnector(new PhysicsConnector(nexttile, vine_next_segment_body, true, true));
                        
                        attachChild(nexttile);

                        final RevoluteJointDef chainLinkDef = new RevoluteJointDef();
                        chainLinkDef.collideConnected = false;
                        // initialize computes anchors from the world centre, and the two local
                        // anchors set next replace them with mirrored vertical offsets;
                        // collideConnected false stops linked segments pushing each other apart.
                        chainLinkDef.initialize(vine_previous_segment_body, vine_next_segment_body, vine_previous_segment_body.getWorldCenter());
                        chainLinkDef.localAnchorA.set(0.46875f, 0.796875f);
                        chainLinkDef.localAnchorB.set(0.46875f, -0.796875f);
                        chainLinkDef.enableMotor = false;
                        chainLinkDef.motorSpeed = 0.0f;
                        // The limit keeps each bend between neighbouring segments within ±45
                        // degrees.
                        chainLinkDef.enableLimit = true;
                        chainLinkDef.lowerAngle = (float) Math.toRadians(-45);  // The min angle between connected segments.
                        chainLinkDef.upperAngle = (float) Math.toRadians(45);   // The max angle between connected segments.
                        
                        physicsWorld.createJoint(chainLinkDef);
                        
                        // The new segment becomes the parent of the next, so the joints form one
                        // chain down from the static top.
                        vine_previous_segment_body = vine_next_segment_body;
                    }
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BLOCK1X1)) {
                    tile = new Sprite(x, y, resourceManager.block1x1_region, vbom);
                    tile.setRotation(angle);
                    PhysicsFactory.createBoxBody(physicsWorld, tile, BodyType.StaticBody, FIXTURE_DEF);
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BLOCK1X2)) {
                    tile = new Sprite(x, y, resourceManager.block1x2_region, vbom);
                    tile.setRotation(angle);
                    PhysicsFactory.createBoxBody(physicsWorld, tile, BodyType.StaticBody, FIXTURE_DEF);
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BLOCK2X2)) {
                    tile = new Sprite(x, y, resourceManager.block2x2_region, vbom);
                    tile.setRotation(angle);
                    PhysicsFactory.createBoxBody(physicsWorld, tile, BodyType.StaticBody, FIXTURE_DEF);
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_SMALLBLOCK)) {
                    // Small, thin and round blocks are loose dynamic bodies with density 7; the
                    // big round wood block further down uses density 1.
                    tile = new Sprite(x, y, resourceManager.smallblock_region, vbom);
                    tile.setRotation(angle);
                    body = PhysicsFactory.createBoxBody(physicsWorld, tile, BodyType.DynamicBody, FIXTURE_DEF_SMALLBLOCK);
                    physicsWorld.registerPhysicsConnector(new PhysicsConnector(tile, body, true, true));
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_THINBLOCK)) {
                    tile = new Sprite(x, y, resourceManager.thinblock_region, vbom);
                    tile.setRotation(angle);
                    body = PhysicsFactory.createBoxBody(physicsWorld, tile, BodyType.DynamicBody, FIXTURE_DEF_SMALLBLOCK);
                    physicsWorld.registerPhysicsConnector(new PhysicsConnector(tile, body, true, true));
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_ROUNDBLOCK)) {
                    tile = new Sprite(x, y, resourceManager.roundblock_region, vbom);
                    tile.setRotation(angle);
                    body = PhysicsFactory.createCircleBody(physicsWorld, tile, BodyType.DynamicBody, FIXTURE_DEF_SMALLBLOCK);
                    physicsWorld.registerPhysicsConnector(new PhysicsConnector(tile, body, true, true));
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BLOCK150X150)) {
                    // The large square and tall blocks are static boxes like ground and the small
                    // block sizes.
                    tile = new Sprite(x, y, resourceManager.block150x150_region, vbom);
                    tile.setRotation(angle);
                    PhysicsFactory.createBoxBody(physicsWorld, tile, BodyType.StaticBody, FIXTURE_DEF);
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BLOCK150X300)) {
                    tile = new Sprite(x, y, resourceManager.block150x300_region, vbom);
                    tile.setRotation(angle);
                    PhysicsFactory.createBoxBody(physicsWorld, tile, BodyType.StaticBody, FIXTURE_DEF);
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BLOCK300X300)) {
                    tile = new Sprite(x, y, resourceManager.block300x300_region, vbom);
                    tile.setRotation(angle);
                    PhysicsFactory.createBoxBody(physicsWorld, tile, BodyType.StaticBody, FIXTURE_DEF);
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BIGROUNDBLOCK)) {
                    tile = new Sprite(x, y, resourceManager.bigroundblock_region, vbom);
                    tile.setRotation(angle);
                    body = PhysicsFactory.createCircleBody(physicsWorld, tile, BodyType.DynamicBody, FIXTURE_DEF_SMALLBLOCK);
                    physicsWorld.registerPhysicsConnector(new PhysicsConnector(tile, body, true, true));
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BIGROUNDWOODBLOCK)) {
                    tile = new Sprite(x, y, resourceManager.bigroundwoodblock_region, vbom);
                    tile.setRotation(angle);
                    body = PhysicsFactory.createCircleBody(physicsWorld, tile, BodyType.DynamicBody, FIXTURE_DEF_WOODBLOCK);
                    physicsWorld.registerPhysicsConnector(new PhysicsConnector(tile, body, true, true));
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_FINISHNEST)) {
                    // The nest only records its position; its sprite and body are built after
                    // parsing, so tile is null and nothing is attached here.
                    finishx = x;
                    finishy = y;
                    tile = null;
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG1)  ||
                         type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG2)  ||
                         type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG3)  ||
                         type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG4)  ||
                         type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG5)  ||
                         type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG6)  ||
                         type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG7)  ||
                         type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG8)) {
                    // Each bug type picks its image; bug8 is the fallback branch, reached only by
                    // "bug8" because the outer test admits only bug1 to bug8.
                    final ITextureRegion bugregion;
                    if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG1))  {
                        bugregion = resourceManager.bug1_region;
                    }  else if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG2))  {
                        bugregion = resourceManager.bug2_region;
                    }  else if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG3))  {
                        bugregion = resourceManager.bug3_region;
                    }  else if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG4))  {
                        bugregion = resourceManager.bug4_region;
                    }  else if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG5))  {
                        bugregion = resourceManager.bug5_region;
                    }  else if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG6))  {
                        bugregion = resourceManager.bug6_region;
                    }  else if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG7))  {
                        bugregion = resourceManager.bug7_region;
                    }  else  {
                        bugregion = resourceManager.bug8_region;
                    }

                    tile = new Sprite(x, y, bugregion, vbom)  {
                        @Override
                        protected void onManagedUpdate(final float pSecondsElapsed)  {
                            boolean beakUpgradedEnough = false;
                            int bugAddition, hungerDecrease, MaxBug;

                            if(bird.birdType == 2)  {
                                // The bird's beak upgrade level decides the highest bug tier it
                                // can eat.
                                MaxBug = resourceManager.beakUpgradeLevelBird[bird.birdType];
                            }  else  {
                                MaxBug = resourceManager.beakUpgradeLevelBird[bird.birdType];
                            }

                            // Tiers: bug1 is always edible and bugN needs a beak level above N −
                            // 2, so beak level 2 eats bug1 to bug3. Bigger bugs give more bugs and
                            // remove more hunger, for example bug4 adds 30 bugs and removes 45
                            // hunger.
                            if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG1))  {
                                bugAddition = 1;
                                hungerDecrease = 15;
                                beakUpgradedEnough = true;
                            }  else if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG2))  {
                                bugAddition = 5;
                                hungerDecrease = 20;
                                if(MaxBug > 0) beakUpgradedEnough = true;
                            }  else if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG3))  {
                                bugAddition = 10;
                                hungerDecrease = 30;
                                if(MaxBug > 1) beakUpgradedEnough = true;
                            }  else if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG4))  {
                                bugAddition = 30;
                                hungerDecrease = 45;
                                if(MaxBug > 2) beakUpgradedEnough = true;
                            }  else if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG5))  {
                                bugAddition = 50;
                                hungerDecrease = 60;
                                if(MaxBug > 3) beakUpgradedEnough = true;
                            }  else if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG6))  {
                                bugAddition = 100;
                                hungerDecrease = 80;
                                if(MaxBug > 4) beakUpgradedEnough = true;
                            }  else if(type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BUG7))  {
                                bugAddition = 150;
                                hungerDecrease = 100;
                                if(MaxBug > 5) beakUpgradedEnough = true;
                            }  else  {
                                bugAddition = 300;
                                hungerDecrease = 150;
                                if(MaxBug > 6) beakUpgradedEnough = true;
                            }

                            super.onManagedUpdate(pSecondsElapsed);

                            // A bug too big for the beak stays and nothing happens. On eating,
                            // bird type 2 loses only three quarters of the value (45 becomes
                            // 33.75), hunger stops at 0, and the bug is hidden and stops updating
                            // so it is eaten once.
                            if(bird.collidesWith(this) && beakUpgradedEnough)  {
                                resourceManager.eatBugSound.play();
                                addToBugs(bugAddition);
                                bugsCollected = bugsCollected + bugAddition;
                                if(bird.birdType == 2)  {
                                    hunger = hunger - hungerDecrease * 0.75f;
                                }  else  {
                                    hunger = hunger - hungerDecrease;
                                }
                                if(hunger < 0) hunger = 0;
                                this.setVisible(false);
                                this.setIgnoreUpdate(true);
                            }
                        }
                    };
                    tile.setRotation(angle);
                    // The bug hovers around its spawn point along a five-point loop through three
                    // random points within ±5 units, traced every 0.3 seconds; the random points
                    // are chosen once at load.
                    final Path path = new Path(5).to(x, y).to((float) Math.random() * 10 + x - 5, (float) Math.random() * 10 + y - 5).to((float) Math.random() * 10 + x - 5, (float) Math.random() * 10 + y - 5).to((float) Math.random() * 10 + x - 5, (float) Math.random() * 10 + y - 5).to(x, y);
                    tile.registerEntityModifier(new LoopEntityModifier(new PathModifier(0.3f, path)));
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_TREEBRANCHSHARP)) {
                    tile = new Sprite(x, y, resourceManager.tree_branch_sharp_region, vbom);
                    tile.setRotation(angle);
                    try {
                        body = loader.load(ResourceManager.getInstance().activity, physicsWorld, "tree_branch_sharp.xml", tile, false, false);
                        body.setTransform(body.getPosition(), (float) Math.toRadians(angle));
                        loader.reset();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_FEATHER)) {
                    // The feather appears only if it has not been collected from this level
                    // before; otherwise tile is null and nothing is placed.
                    if(resourceManager.gotFeatherFromLevel[resourceManager.SelectedLevel] == false)  {
                        tile = new Sprite(x, y, resourceManager.feather_region, vbom)  {

                            @Override
                            protected void onManagedUpdate(final float pSecondsElapsed)  {
                                super.onManagedUpdate(pSecondsElapsed);

                                // gotFeather is set on the first overlap so the pickup runs once:
                                // over half a second the feather fades out, grows to five times
                                // its size and rises 200 units.
                                if(bird.collidesWith(this) && !gotFeather)  {
                                    resourceManager.gotFeatherSound.play();
                                    gotFeather = true;
                                    this.registerEntityModifier(new AlphaModifier(0.5f, 1, 0));
                                    this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                                    this.registerEntityModifier(new ScaleModifier(0.5f, 1, 5));
                                    final Path path = new Path(2).to(x, y).to(x, y - 200);
                                    this.registerEntityModifier(new PathModifier(0.5f, path));
                                }
                            }
                        };
                        // Idle sway between −20 and 20 degrees, one second each way, repeated
                        // forever.
                        tile.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new RotationModifier(1, -20, 20), new RotationModifier(1, 20, -20))));
                    }  else  {
                        tile = null;
                    }
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BIRD)) {
                    // A "bird" entity sets the spawn point for every selectable bird except bird
                    // 3, which uses the "bat" entity instead; bird 1 spawns 19 units left of and
                    // 12 units above the marker.
                    if(ResourceManager.getInstance().selectedBird != 3) {
                        birdx = (int) x;
                        birdy = (int) y;
                        
                        if(ResourceManager.getInstance().selectedBird == 1) {
                            birdx = birdx - 19;
                            birdy = birdy - 12;
                        }
                    }
                    tile = null;
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BIRD1)) {
                    // Forced bird markers only record positions; the birds are created after
                    // parsing once their count is known.
                    bird1x = (int) x;
                    bird1y = (int) y;
                    tile = null;
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BIRD2)) {
                    bird2x = (int) x;
                    bird2y = (int) y;
                    tile = null;
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BIRD3)) {
                    bird3x = (int) x;
                    bird3y = (int) y;
                    tile = null;
                } 
                else if (type.equals(TAG_ENTITY_ATTRIBUTE_TYPE_VALUE_BAT)) {
                    if(ResourceManager.getInstance().selectedBird == 3) {
                        birdx = (int) x;
                        birdy = (int) y;
                    }
                    tile = null;
                } 
                else {
                    // Any other type value aborts parsing with an exception.
                    throw new IllegalArgumentException();
                }
                // LevelLoader attaches a non-null tile to the scene; null adds nothing.
                return tile;
            }
        });

        // Custom levels are read from a URL and built-in ones from assets named by the one-based
        // level number, so SelectedLevel 0 loads "level1_1.lvl". A read failure is swallowed,
        // leaving whatever was parsed plus defaults: zero size, no wind and a spawn at 0,0.
        if(resourceManager.CustomLevel)  {
            try  {
                InputStream input = new URL(resourceManager.CustomLevelURL).openStream();
                levelLoader.loadLevelFromStream(input);
            }  catch (final IOException e)  {

            }
        }  else  {
            try  {
                levelLoader.loadLevelFromAsset(resourceManager.activity.getAssets(), "level1_" + (resourceManager.SelectedLevel + 1) + ".lvl");
            }  catch (final IOException e)  {

            }
        }

        //Calculate number of forced birds:
        numberOfForcedBirds = 0;
        // Each forced bird marker with a nonzero x adds one to the count.
        if(bird1x != 0) numberOfForcedBirds = numberOfForcedBirds + 1;
        if(bird2x != 0) numberOfForcedBirds = numberOfForcedBirds + 1;
        if(bird3x != 0) numberOfForcedBirds = numberOfForcedBirds + 1;

        //Select bird(s) depending on the number of forced birds:
        if(numberOfForcedBirds == 0)  {
            //No forced birds, so only normal bird
            bird = new Bird(birdx, birdy, vbom, camera, physicsWorld, this, resourceManager.selectedBird);
        }  else if(numberOfForcedBirds == 1)  {

            //Only one forced, set it as bird to be used:
            if(bird1x != 0)  {
                // A single forced bird replaces the selected bird with a fixed type: bird1 is type
                // 0, bird2 type 1, bird3 type 2.
                bird = new Bird(bird1x, bird1y, vbom, camera, physicsWorld, this, 0);
            }  else if(bird2x != 0)  {
                bird = new Bird(bird2x, bird2y, vbom, camera, physicsWorld, this, 1);
            }  else  {
                bird = new Bird(bird3x, bird3y, vbom, camera, physicsWorld, this, 2);
            }

            // Dropping to 0 means the nest ends the level directly, with no handover.
            numberOfForcedBirds = numberOfForcedBirds - 1;
        }  else  {
            //Several forced birds:

            //Initialize and disable physics for forced birds:
            if(bird1x != 0)  {
                // With two or three forced birds all are created up front and frozen as static
                // bodies; the first one present becomes bird and the count stays at 2 or 3, so
                // restoreHUD, once no tutorial popup is pending, opens the bird select menu.
                bird1 = new Bird(bird1x, bird1y, vbom, camera, physicsWorld, this, 0);
                bird1.body.setType(BodyType.StaticBody);
            }
            if(bird2x != 0)  {
                bird2 = new Bird(bird2x, bird2y, vbom, camera, physicsWorld, this, 1);
                bird2.body.setType(BodyType.StaticBody);
            }
            if(bird3x != 0)  {
                bird3 = new Bird(bird3x, bird3y, vbom, camera, physicsWorld, this, 2);
                bird3.body.setType(BodyType.StaticBody);
            }

            //Set the first forced bird as the one used:
            if(bird1x != 0)  {
                bird = bird1;
            }  else if(bird2x != 0)  {
                bird = bird2;
            }  else  {
                bird = bird3;
            }
        }

        //Finish nest:
        finish = new Sprite(finishx, finishy, resourceManager.finishnest_region, vbom)  {

            @Override
            protected void onManagedUpdate(final float pSecondsElapsed)  {
                super.onManagedUpdate(pSecondsElapsed);

                // Overlap of the bird sprite with the nest finishes the current bird. With no
                // forced birds left the finished popup opens; otherwise play freezes, the current
                // bird is parked far outside the level at x −10000 as a static body and the next
                // bird is chosen.
                if(bird.collidesWith(this))  {
                    resourceManager.finishedSound.play();
                    
                    if(numberOfForcedBirds == 0)  {
                        drawPopupMenu(0);
                    }  else  {
                        resourceManager.gameNotRunning = true;
                        camera.setChaseEntity(null);
                        cameraChasingBird = false;
                        bird.body.setTransform(-10000, 0, 0);
                        bird.body.setType(BodyType.StaticBody);
                        // Trace with three forced birds: the first is picked in the menu (3 to 2);
                        // at the nest the count 2 opens the menu for the other two (to 1); at the
                        // next nest 1 drops to 0 and the last bird is taken without a menu; at the
                        // final nest 0 opens the finished popup.
                        if(numberOfForcedBirds == 2)  {
                            //2 forced birds, so draw a bird selection menu
                            drawBirdSelect();
                        }  else  {
                            //1 forced bird, so don't draw a menu:
                            numberOfForcedBirds = numberOfForcedBirds - 1;
                            // The remaining bird is the first whose x is still nonzero, since the
                            // menu zeroes the x of each bird it hands over.
                            if(bird1x != 0)  {
                                bird = bird1;
                                bird.birdType = 0;
                            }  else if(bird2x != 0)  {
                                bird = bird2;
                                bird.birdType = 1;
                            }  else  {
                                bird = bird3;
                                bird.birdType = 2;
                            }

                            // The new bird turns dynamic with full stamina and no hunger, and
                            // state 1 pans from the current camera centre to it with the HUD
                            // hidden until the pan ends.
                            bird.body.setType(BodyType.DynamicBody);
                            stamina = 100;
                            hunger = 0;
                            levelIntroState = 1;

                            cameraPointer.setX(camera.getCenterX());
                            cameraPointer.setY(camera.getCenterY());

                            camera.setHUD(null);
                        }
                    }
                }
            }
        };
        
        // The camera and its pointer start at the nest, so the first intro pan travels from the
        // nest to the bird.
        camera.setCenter(finishx, finishy);
        cameraPointer = new Ellipse(finishx, finishy, 10, 10, vbom);
        attachChild(cameraPointer);

        try  {
            // Nest body from nest.xml, built before the nest sprite is attached to the scene.
            loader.load(ResourceManager.getInstance().activity, physicsWorld, "nest.xml", finish, false, false);
            loader.reset();
        } catch (final IOException e)  {
            e.printStackTrace();
        }

        attachChild(finish);

        //Set the wind meters visible if minwind or maxwind is not zero, and not otherwise:
        if(minWind == 0 && maxWind == 0)  {
            // Windless levels hide the whole wind row; windy ones show it, but the arrowhead waits
            // until UpdateMeters sees nonzero wind.
            windArrowBodyBorder.setVisible(false);
            windArrowBody.setVisible(false);
            windArrowHead.setVisible(false);
            windText.setVisible(false);
        }  else  {
            windArrowBodyBorder.setVisible(true);
            windArrowBody.setVisible(true);
            windArrowHead.setVisible(false);
            windText.setVisible(true);
        }

        //Add black borders outside the level bounds:
        Rectangle limitBorderLeft = new Rectangle(0, 0, -5000, levelHeight, vbom);
        // Black rectangles 5000 units deep are placed along each outer edge of the level so views
        // past the bounds show black; the left and top ones are given negative width and height.
        limitBorderLeft.setColor(0, 0, 0);
        attachChild(limitBorderLeft);
        Rectangle limitBorderRight = new Rectangle(levelWidth, 0, 5000, levelHeight, vbom);
        limitBorderRight.setColor(0, 0, 0);
        attachChild(limitBorderRight);
        Rectangle limitBorderUp = new Rectangle(0, 0, levelWidth, -5000, vbom);
        limitBorderUp.setColor(0, 0, 0);
        attachChild(limitBorderUp);
        Rectangle limitBorderDown = new Rectangle(0, levelHeight, levelWidth, 5000, vbom);
        limitBorderDown.setColor(0, 0, 0);
        attachChild(limitBorderDown);

        // Saved here because drawPopupMenu may advance SelectedLevel before the finished popup is
        // tapped.
        thisLevel = ResourceManager.getInstance().SelectedLevel;

        // First meter and arrow update now that finish exists, followed by one zero-time update of
        // the scene.
        UpdateMeters(0);
        super.onManagedUpdate(0);
        
    }

        /**
         * Opens the forced-bird menu as a modal child scene with a button for each forced bird
         * whose x is still nonzero; tapping one hands control to that bird. The current bird gets
         * full stamina and no hunger and the camera centres on it at zoom 1.
         */
        public void drawBirdSelect()  {
        stamina = 100;
        hunger = 0;
        camera.setZoomFactor(1.0f);
        camera.setCenter(bird.getX(), bird.getY());

        // popupDrawn blocks the wing buttons and the back key until a bird is chosen.
        resourceManager.popupDrawn = true;
        resourceManager.gamePaused = false;

        final Scene birdSelectMenu = new Scene();

        // Menu background centred on the camera centre so it appears on screen at zoom 1.
        Sprite birdSelectMenuBG = new Sprite(camera.getCenterX() - resourceManager.birdselect_background_region.getWidth()/2,
        camera.getCenterY() - resourceManager.birdselect_background_region.getHeight()/2,
        resourceManager.birdselect_background_region, vbom);
        birdSelectMenuBG.setAlpha(0.8f);
        birdSelectMenu.attachChild(birdSelectMenuBG);

        Text menuTitleText = new Text(birdSelectMenuBG.getX() + 10,
                                      birdSelectMenuBG.getY() + 10, 
                                      resourceManager.font, "Select a bird", vbom);
        birdSelectMenu.attachChild(menuTitleText);

        // Buttons start 10 units inside the left edge and step by half the width left after one
        // button and both margins: a 600-wide menu with 160-wide buttons gives a step of 210 and
        // buttons at 10, 220 and 430, the last ending 10 units from the right edge.
        float buttonXCoord = birdSelectMenuBG.getX() + 10;
        float buttonXOffset = (birdSelectMenuBG.getWidth() - 20 - resourceManager.birdselectbutton_region.getWidth()) / 2;

        // With only two birds left to choose from, the row starts half a button further right.
        if(numberOfForcedBirds == 2)  {
            buttonXCoord = buttonXCoord + resourceManager.birdselectbutton_region.getWidth() / 2;
        }

        if(bird1x != 0)  {
            Sprite bird1Button = new Sprite(buttonXCoord, birdSelectMenuBG.getY() + birdSelectMenuBG.getHeight() - resourceManager.birdselectbutton_region.getHeight() - 10, resourceManager.birdselectbutton_region, vbom)  {
                // Acts on finger up only: zeroes bird1x so later counts and handovers skip this
                // bird, restores the HUD, closes the menu, makes bird1 the live dynamic bird as
                // type 0 and starts the pan from the current camera centre.
                public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    boolean handled = true;
                    if(pSceneTouchEvent.isActionUp()) {
                        resourceManager.buttonClickSound.play();
                        bird1x = 0;
                        camera.setHUD(gameHUD);
                        resourceManager.popupDrawn = false;
                        birdSelectMenu.back();
                        bird = bird1;
                        bird.birdType = 0;
                        bird.body.setType(BodyType.DynamicBody);
                        levelIntroState = 1;
                        cameraPointer.setX(camera.getCenterX());
                        cameraPointer.setY(camera.getCenterY());
                    } else  {
                        handled = false;
                    }

                    return handled;
                }
            };

            birdSelectMenu.attachChild(bird1Button);
            // Buttons receive touches only once registered as touch areas of the menu scene.
            birdSelectMenu.registerTouchArea(bird1Button);

            buttonXCoord = buttonXCoord + buttonXOffset;

            //Calculate the middle of the button for the bird, then subtract a half a bird from it so it's centered:
            AnimatedSprite bird1Sprite = new AnimatedSprite(bird1Button.getX() + bird1Button.getWidth() / 2 -
                                                            ResourceManager.getInstance().bird_region.getWidth() / 2,
                                                            bird1Button.getY() + bird1Button.getHeight() / 2 -
                                                            ResourceManager.getInstance().bird_region.getHeight() / 2,
                                                            ResourceManager.getInstance().bird_region, vbom);
            // The preview sprite is centred on its button by subtracting half the bird image from
            // the button centre.
            birdSelectMenu.attachChild(bird1Sprite);
        }

        if(bird2x != 0)  {
            // Same as the first button, for bird2 as type 1.
            Sprite bird2Button = new Sprite(buttonXCoord, birdSelectMenuBG.getY() + birdSelectMenuBG.getHeight() - resourceManager.birdselectbutton_region.getHeight() - 10, resourceManager.birdselectbutton_region, vbom)  {
                public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    boolean handled = true;
                    if(pSceneTouchEvent.isActionUp()) {
                        resourceManager.buttonClickSound.play();
                        bird2x = 0;
                        camera.setHUD(gameHUD);
                        resourceManager.popupDrawn = false;
                        birdSelectMenu.back();
                        bird = bird2;
                        bird.birdType = 1;
                        bird.body.setType(BodyType.DynamicBody);
                        levelIntroState = 1;
                        cameraPointer.setX(camera.getCenterX());
                        cameraPointer.setY(camera.getCenterY());
                    } else  {
                        handled = false;
                    }

                    return handled;
                }
            };

            birdSelectMenu.attachChild(bird2Button);
            birdSelectMenu.registerTouchArea(bird2Button);

            buttonXCoord = buttonXCoord + buttonXOffset;
            
            AnimatedSprite bird2Sprite = new AnimatedSprite(bird2Button.getX() + bird2Button.getWidth() / 2 -
                                                            ResourceManager.getInstance().bird2_region.getWidth() / 2,
                                                            bird2Button.getY() + bird2Button.getHeight() / 2 -
                                                            ResourceManager.getInstance().bird2_region.getHeight() / 2,
                                                            ResourceManager.getInstance().bird2_region, vbom);
            birdSelectMenu.attachChild(bird2Sprite);
        }

        if(bird3x != 0)  {
            // Same for bird3 as type 2; being last, it does not advance buttonXCoord.
            Sprite bird3Button = new Sprite(buttonXCoord, birdSelectMenuBG.getY() + birdSelectMenuBG.getHeight() - resourceManager.birdselectbutton_region.getHeight() - 10, resourceManager.birdselectbutton_region, vbom)  {
                public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    boolean handled = true;
                    if(pSceneTouchEvent.isActionUp()) {
                        resourceManager.buttonClickSound.play();
                        bird3x = 0;
                        camera.setHUD(gameHUD);
                        resourceManager.popupDrawn = false;
                        birdSelectMenu.back();
                        bird = bird3;
                        bird.birdType = 2;
                        bird.body.setType(BodyType.DynamicBody);
                        levelIntroState = 1;
                        cameraPointer.setX(camera.getCenterX());
                        cameraPointer.setY(camera.getCenterY());
                    } else  {
                        handled = false;
                    }

                    return handled;
                }
            };

            birdSelectMenu.attachChild(bird3Button);
            birdSelectMenu.registerTouchArea(bird3Button);
            
            AnimatedSprite bird3Sprite = new AnimatedSprite(bird3Button.getX() + bird3Button.getWidth() / 2 -
                                                            ResourceManager.getInstance().bird3_region.getWidth() / 2,
                                                            bird3Button.getY() + bird3Button.getHeight() / 2 -
                                                            ResourceManager.getInstance().bird3_region.getHeight() / 2,
                                                            ResourceManager.getInstance().bird3_region, vbom);
            birdSelectMenu.attachChild(bird3Sprite);
        }

        // The menu has no background of its own, so the level stays visible behind it; the HUD is
        // hidden until a bird is chosen.
        birdSelectMenu.setBackgroundEnabled(false);
        camera.setHUD(null);
        setChildScene(birdSelectMenu, false, true, true);
        // The count drops when the menu opens, before any choice is made.
        numberOfForcedBirds = numberOfForcedBirds - 1;
    }
        
    /**
     * Shows the popup chosen by popupType: 0 level finished, 1 starving, 2 paused with Quit and
     * Resume buttons, above 2 an untitled popup that resumes when tapped. The camera is first
     * recentred on the bird at zoom 1 so the popup, placed relative to the camera centre, lands on
     * screen.
     */
    public void drawPopupMenu(final int popupType)  {
        resourceManager.gamePaused = false;
        resourceManager.popupDrawn = true;

        camera.setZoomFactor(1.0f);
        camera.setCenter(bird.getX() + bird.getWidth()/2, bird.getY() + bird.getHeight()/2);
        camera.setChaseEntity(bird);
        cameraChasingBird = true;

        if (popupType == 1)
        {
            resourceManager.tooHungrySound.play();
        }
        resourceManager.gamePaused = false;
        resourceManager.popupDrawn = true;
        final Scene theMenuScene = new Scene();

        Sprite menuBG = new Sprite(camera.getCenterX() - resourceManager.popup_background_region.getWidth()/2,
        camera.getCenterY() - resourceManager.popup_background_region.getHeight()/2,
        resourceManager.popup_background_region, vbom)
        {
            // Tapping the background acts on finger up: finished goes to level select with the
            // feather flag and the saved level, starving goes to the upgrade scene, and types
            // above 2 restore the HUD and wind row and close the popup. Type 2 never reaches this
            // handler.
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                boolean handled = true;
                if(pSceneTouchEvent.isActionUp()) {

                    if(popupType == 0) {
                        resourceManager.buttonClickSound.play();
                        SceneManager.getInstance().loadLevelSelectMenuFromGame(engine, gotFeather, thisLevel);
                        resourceManager.popupDrawn = false;
                    }  else if(popupType == 1) {
                        resourceManager.buttonClickSound.play();
                        SceneManager.getInstance().loadUpgradeScene(engine, false, 0);
                        resourceManager.popupDrawn = false;
                    }  else if(popupType > 2) {
                        resourceManager.buttonClickSound.play();
                        camera.setHUD(gameHUD);
                        
                        if(minWind == 0 && maxWind == 0)  {
                        	windArrowBodyBorder.setVisible(false);
                            windArrowBody.setVisible(false);
                            windArrowHead.setVisible(false);
                            windText.setVisible(false);
                        }  else  {
                        	windArrowBodyBorder.setVisible(true);
                            windArrowBody.setVisible(true);
                            windArrowHead.setVisible(false);
                            windText.setVisible(true);
                        }
                        
                        UpdateMeters(0);
                        theMenuScene.back();
                        resourceManager.popupDrawn = false;
                    }
                } else {
                    handled = false;
                }

                return handled;
            }
        };

        menuBG.setAlpha(0.8f);

        // The pause popup uses its two buttons instead, so its background is not registered for
        // touches.
        if(popupType != 2)  {
            theMenuScene.registerTouchArea(menuBG);
        }

        theMenuScene.attachChild(menuBG);
        // The placeholder title sets the Text capacity to 15 characters, which "Starving!" and
        // "Paused" fit; types above 2 hide the title with alpha 0.
        Text menuTitleText = new Text(camera.getCenterX() - 300 + 10,
                                      camera.getCenterY() - 140 + 10,
                                      resourceManager.bigfont, "Level finished!", vbom);
        menuTitleText.setAlpha(1);

        if(popupType == 0) menuTitleText.setText("Level finished!");
        else if(popupType == 1) menuTitleText.setText("Starving!");
        else if(popupType < 3) menuTitleText.setText("Paused");
        else  menuTitleText.setAlpha(0);

        theMenuScene.attachChild(menuTitleText);

        // The bugs count is shown only in the finished and starving popups.
        if(popupType < 2)  {
            final Text bugsCollectedText = new Text(camera.getCenterX() - 300 + 10,
                                                    camera.getCenterY() - 60,
                                                    resourceManager.font, "Bugs collected: " + bugsCollected, vbom);

            theMenuScene.attachChild(bugsCollectedText);
        }

        // delay staggers the reveals: each item waits delay seconds, then fades in and shrinks
        // from 100 times to normal size over one second, and each shown item adds a second. With a
        // new level and a feather, the level text shows at 0–1 s, the feather at 1–2 s and "Touch
        // to continue" at 2–3 s.
        float delay = 0f;

        if(popupType == 0) {
            // The feather is recorded against the current level before SelectedLevel may advance
            // below.
            if (gotFeather) { resourceManager.gotFeatherFromLevel[resourceManager.SelectedLevel] = true; }

            // Finishing the highest unlocked level unlocks one more; the message appears only
            // while the new maximum does not pass absolutelyMaxLevel.
            if(resourceManager.SelectedLevel == resourceManager.maxLevel) {
                resourceManager.maxLevel++;
                if(resourceManager.maxLevel <= resourceManager.absolutelyMaxLevel)  {
                    final Text newLevelText = new Text(camera.getCenterX() - 300 + 10,
                                                       camera.getCenterY() - 20,
                                                       resourceManager.font, "New level unlocked!", vbom);
                    newLevelText.setAlpha(0);
                    newLevelText.setScale(0);
                    newLevelText.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(delay, 0, 0), new AlphaModifier(1, 0, 1)));
                    newLevelText.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(delay, 0, 0), new ScaleModifier(1, 100, 1)));
                    theMenuScene.attachChild(newLevelText);
                    delay = delay + 1;
                }
            }

            //Select the next level only if it's unlocked and that level's feather requirements are met:
            if(resourceManager.SelectedLevel < resourceManager.maxLevel &&
               resourceManager.SelectedLevel < resourceManager.absolutelyMaxLevel &&
             ((resourceManager.levelForcedBirds[resourceManager.SelectedLevel + 1] & 2) == 0 ||
                resourceManager.feathers >= 5) &&
              ((resourceManager.levelForcedBirds[resourceManager.SelectedLevel + 1] & 4) == 0 ||
                resourceManager.feathers >= 11)) { resourceManager.SelectedLevel++; }

            // The next level has already been chosen above: with next-level flags of 2 and only 4
            // feathers the gate leaves SelectedLevel unchanged, since flag bit 2 needs 5 feathers
            // and bit 4 needs 11, and a feather counted below is not yet included in that check.
            if(gotFeather) {
                final Text featherCollectedText = new Text(camera.getCenterX() - 300 + 10,
                                                           camera.getCenterY() + 20,
                                                           resourceManager.font, "Feather collected!", vbom);
                featherCollectedText.setAlpha(0);
                featherCollectedText.setScale(0);
                featherCollectedText.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(delay, 0, 0), new AlphaModifier(1, 0, 1)));
                featherCollectedText.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(delay, 0, 0), new ScaleModifier(1, 100, 1)));
                theMenuScene.attachChild(featherCollectedText);

                final Sprite featherSprite = new Sprite(camera.getCenterX() + 50,
                                                        camera.getCenterY() + 20,
                                                        resourceManager.feather_region, vbom);
                featherSprite.setAlpha(0);
                featherSprite.setScale(0);
                featherSprite.setRotation(-45);
                featherSprite.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(delay, 0, 0), new AlphaModifier(1, 0, 1)));
                featherSprite.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(delay, 0, 0), new ScaleModifier(1, 100, 1)));
                theMenuScene.attachChild(featherSprite);
                delay = delay + 1;
                resourceManager.feathers++;

                // Equality tests mean each bird unlock fires only on the finish that brings the
                // count to exactly 5 or exactly 11.
                if(resourceManager.feathers == 5)  {
                    final Text newBirdText = new Text(camera.getCenterX() - 300 + 10,
                                                      camera.getCenterY() + 60,
                                                      resourceManager.font, "New bird unlocked!", vbom);
                    newBirdText.setAlpha(0);
                    newBirdText.setScale(0);
                    newBirdText.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(delay, 0, 0), new AlphaModifier(1, 0, 1)));
                    newBirdText.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(delay, 0, 0), new ScaleModifier(1, 100, 1)));
                    theMenuScene.attachChild(newBirdText);

                    Sprite newBirdSprite = new Sprite(camera.getCenterX() + 50,
                                                      camera.getCenterY() + 60,
                                                      resourceManager.bird2_region, vbom);
                    newBirdSprite.setAlpha(0);
                    newBirdSprite.setScale(0);
                    newBirdSprite.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(delay, 0, 0), new AlphaModifier(1, 0, 1)));
                    newBirdSprite.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(delay, 0, 0), new ScaleModifier(1, 100, 1)));

                    theMenuScene.attachChild(newBirdSprite);
                    delay = delay + 1;
                    // maxBird rises to 1 with the fifth feather and to 2 with the eleventh,
                    // showing the matching bird image in the reveal.
                    resourceManager.maxBird = 1;
                }  else if(resourceManager.feathers == 11)  {
                    final Text newBirdText = new Text(camera.getCenterX() - 300 + 10,
                                                      camera.getCenterY() + 60,
                                                      resourceManager.font, "New bird unlocked!", vbom);
                    newBirdText.setAlpha(0);
                    newBirdText.setScale(0);
                    newBirdText.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(delay, 0, 0), new AlphaModifier(1, 0, 1)));
                    newBirdText.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(delay, 0, 0), new ScaleModifier(1, 100, 1)));
                    theMenuScene.attachChild(newBirdText);

                    Sprite newBirdSprite = new Sprite(camera.getCenterX() + 50,
                                                      camera.getCenterY() + 60,
                                                      resourceManager.bird3_region, vbom);
                    newBirdSprite.setAlpha(0);
                    newBirdSprite.setScale(0);
                    newBirdSprite.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(delay, 0, 0), new AlphaModifier(1, 0, 1)));
                    newBirdSprite.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(delay, 0, 0), new ScaleModifier(1, 100, 1)));
                    theMenuScene.attachChild(newBirdSprite);
                    delay = delay + 1;
                    resourceManager.maxBird = 2;
                }
            }
        }

        if(popupType == 2)  {
            // Quit acts on finger up and leaves for the upgrade scene.
            Sprite yesButton = new Sprite(menuBG.getX() + 10, menuBG.getY() + menuBG.getHeight() - resourceManager.menu_button_region.getHeight() - 10, resourceManager.menu_button_region, vbom)  {
                public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    boolean handled = false;
                    if(pSceneTouchEvent.isActionUp()) {
                        resourceManager.buttonClickSound.play();
                        SceneManager.getInstance().loadUpgradeScene(engine, false, 0);
                        resourceManager.popupDrawn = false;
                        handled = true;
                    }
                    return handled;
                }
            };
            theMenuScene.attachChild(yesButton);
            Text yesText = new Text(0, 0, resourceManager.font, "Quit", vbom);
            // Labels are centred on their buttons from the button and text sizes.
            yesText.setX(yesButton.getX() + yesButton.getWidth()/2 - yesText.getWidth()/2);
            yesText.setY(yesButton.getY() + yesButton.getHeight()/2 - yesText.getHeight()/2);
            theMenuScene.attachChild(yesText);

            // Resume, on finger up, restores the HUD and the wind row for windy levels, refreshes
            // the meters and closes the popup.
            Sprite noButton = new Sprite(menuBG.getX() + menuBG.getWidth() - resourceManager.menu_button_region.getWidth() - 10, menuBG.getY() + menuBG.getHeight() - resourceManager.menu_button_region.getHeight() - 10, resourceManager.menu_button_region, vbom)  {
                public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    boolean handled = true;
                    if(pSceneTouchEvent.isActionUp()) {
                        resourceManager.buttonClickSound.play();
                        camera.setHUD(gameHUD);
                        
                        if(minWind == 0 && maxWind == 0)  {
                            windArrowBodyBorder.setVisible(false);
                            windArrowBody.setVisible(false);
                            windArrowHead.setVisible(false);
                            windText.setVisible(false);
                        }  else  {
                            windArrowBodyBorder.setVisible(true);
                            windArrowBody.setVisible(true);
                            windArrowHead.setVisible(false);
                            windText.setVisible(true);
                        }
                        
                        UpdateMeters(0);
                        theMenuScene.back();
                        resourceManager.popupDrawn = false;
                    } else  {
                        handled = false;
                    }

                    return handled;
                }
            };
            theMenuScene.attachChild(noButton);
            Text noText = new Text(0, 0, resourceManager.font, "Resume", vbom);
            noText.setX(noButton.getX() + noButton.getWidth()/2 - noText.getWidth()/2);
            noText.setY(noButton.getY() + noButton.getHeight()/2 - noText.getHeight()/2);
            theMenuScene.attachChild(noText);

            theMenuScene.registerTouchArea(yesButton);
            theMenuScene.registerTouchArea(noButton);
        }  else {
            // "Touch to continue" fades in only after every other reveal, using alpha blending so
            // the fade shows.
            final Text touchToContinueText = new Text(camera.getCenterX() - 300 + 10,
                                                      camera.getCenterY() + 100,
                                                      resourceManager.font, "Touch to continue", vbom);
            touchToContinueText.setAlpha(0);
            touchToContinueText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            touchToContinueText.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(delay, 0, 0), new AlphaModifier(1, 0, 1)));
            theMenuScene.attachChild(touchToContinueText);
        }

        // The popup has no background of its own, so the level shows through; the HUD is hidden
        // while it is up.
        theMenuScene.setBackgroundEnabled(false);
        camera.setHUD(null);
        setChildScene(theMenuScene, false, true, true);
    }

        /**
         * Returns the first body whose user data equals the name, or null if none does; a linear
         * scan over all bodies.
         */
        public Body getBody(String pName) {
        Body body;
        final Iterator<Body> bodyIterator = physicsWorld.getBodies();
        while(bodyIterator.hasNext())
        {
          body = bodyIterator.next();
          if(body.getUserData() != null && body.getUserData().equals(pName))
            return body;
        }
        return null;
    }

    /**
     * The HUD is hidden once the view has moved more than 50 units from the scroll origin on
     * either axis or zoomed below 0.9; moving 60 units right hides it, and coming back within 50
     * at zoom 0.9 or more shows it again.
     */
    private void toggleHUD() {
        if((camera.getCenterX()-scrollOriginalX < -50) ||
        (camera.getCenterX()-scrollOriginalX > 50) ||
        (camera.getCenterY()-scrollOriginalY < -50) ||
        (camera.getCenterY()-scrollOriginalY > 50) ||
        camera.getZoomFactor() < 0.9) { camera.setHUD(null); }
        else { camera.setHUD(gameHUD); }
    }

    /**
     * Leaves bird-chase mode, saving the origin only on the first gesture, and records the zoom
     * the pinch is relative to.
     */
    public void onPinchZoomStarted(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent) {
        if(cameraChasingBird)  {
            scrollOriginalX = camera.getCenterX();
            scrollOriginalY = camera.getCenterY();
            cameraChasingBird = false;
        }
        camera.setChaseEntity(null);
        scrollEvent = true;
        mPinchZoomStartedCameraZoomFactor = camera.getZoomFactor();
    }

    /**
     * The target zoom is start times factor, clamped to at most 1; if the whole level would fit
     * inside the view on both axes at that zoom, it is set instead to the smaller view/level
     * ratio. With an 800×480 view, a 4000×2000 level and a target of 0.1, both fit, so the zoom
     * becomes min(0.2, 0.24) = 0.2.
     */
    public void onPinchZoom(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor) {
        scrollEvent = true;

        if(mPinchZoomStartedCameraZoomFactor * pZoomFactor > 1)  {
            camera.setZoomFactor(1);
        }
        else if(camera.getBoundsHeight() * mPinchZoomStartedCameraZoomFactor * pZoomFactor < camera.getHeightRaw() && 
                camera.getBoundsWidth() * mPinchZoomStartedCameraZoomFactor * pZoomFactor < camera.getWidthRaw())  {
            float XZoom = camera.getWidthRaw() / levelWidth;
            float YZoom = camera.getHeightRaw() / levelHeight;
            if(XZoom < YZoom)  {
                camera.setZoomFactor(XZoom);
            }
            else  {
                camera.setZoomFactor(YZoom);
            }
        }
        else  {
            camera.setZoomFactor(mPinchZoomStartedCameraZoomFactor * pZoomFactor);
        }
        toggleHUD();
    }

    /**
     * Applies the same clamping to the final factor when the pinch ends.
     */
    public void onPinchZoomFinished(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor) {
        scrollEvent = true;

        if(mPinchZoomStartedCameraZoomFactor * pZoomFactor > 1)  {
            camera.setZoomFactor(1);
        }
        else if(camera.getBoundsHeight() * mPinchZoomStartedCameraZoomFactor * pZoomFactor < camera.getHeightRaw() && 
                camera.getBoundsWidth() * mPinchZoomStartedCameraZoomFactor * pZoomFactor < camera.getWidthRaw())  {
            float XZoom = camera.getWidthRaw() / levelWidth;
            float YZoom = camera.getHeightRaw() / levelHeight;
            if(XZoom < YZoom)  {
                camera.setZoomFactor(XZoom);
            }
            else  {
                camera.setZoomFactor(YZoom);
            }
        }
        else  {
            camera.setZoomFactor(mPinchZoomStartedCameraZoomFactor * pZoomFactor);
        }
        toggleHUD();
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

        // Every touch on the scene freezes the physics step; only a wing press resumes it.
        resourceManager.gameNotRunning = true;
        // The detector is null only for a touch arriving before createScene created it.
        if(mPinchZoomDetector != null) {
            mPinchZoomDetector.onTouchEvent(pSceneTouchEvent);

            // While pinching, the scroll detector is disabled so two fingers do not also pan, and
            // the intro is cancelled.
            if(mPinchZoomDetector.isZooming()) {
                scrollEvent = true;
                levelIntroState = 0;
                mScrollDetector.setEnabled(false);
            } else {

                // A new finger down starts a possible tap: scrollEvent is cleared and scrolling is
                // enabled again.
                if(pSceneTouchEvent.isActionDown())  {
                    scrollEvent = false;
                    levelIntroState = 0;
                    mScrollDetector.setEnabled(true);
                }

                mScrollDetector.onTouchEvent(pSceneTouchEvent);
                // A touch that ends without scrolling or zooming, while no intro runs, counts as a
                // tap: the HUD returns and state 1 pans from the current camera centre back to the
                // bird.
                if(pSceneTouchEvent.isActionUp() && !scrollEvent && levelIntroState == 0) {
                    camera.setHUD(gameHUD);
                    levelIntroState = 1;
                    cameraPointer.setX(camera.getCenterX());
                    cameraPointer.setY(camera.getCenterY());
                }
            }
        } else {
            mScrollDetector.onTouchEvent(pSceneTouchEvent);
        }
        return true;
    }

    /**
     * Leaves bird-chase mode, saving the scroll origin only on the first gesture, and cancels the
     * intro.
     */
    public void onScrollStarted(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY) {
        if(cameraChasingBird)  {
            scrollOriginalX = camera.getCenterX();
            scrollOriginalY = camera.getCenterY();
            cameraChasingBird = false;
        }
        camera.setChaseEntity(null);

        scrollEvent = true;
        levelIntroState = 0;
        final float zoomFactor = camera.getZoomFactor();
        // Offsets are divided by the zoom so the view tracks the finger in scene units: at zoom
        // 0.5 a 100-pixel drag moves the centre 200 units before the resourceManager multiplier;
        // the minus sign makes the content follow the finger.
        camera.offsetCenter(-pDistanceX / zoomFactor * resourceManager.ScrollMultiplierX, -pDistanceY / zoomFactor * resourceManager.ScrollMultiplierY);
    }

    public void onScroll(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY) {
        scrollEvent = true;
        levelIntroState = 0;
        final float zoomFactor = camera.getZoomFactor();
        camera.offsetCenter(-pDistanceX / zoomFactor * resourceManager.ScrollMultiplierX, -pDistanceY / zoomFactor * resourceManager.ScrollMultiplierY);
        // After each move the HUD is shown or hidden by how far the view has strayed from its
        // origin.
        toggleHUD();
    }

    public void onScrollFinished(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY) {
        scrollEvent = true;
        levelIntroState = 0;
        final float zoomFactor = camera.getZoomFactor();
        camera.offsetCenter(-pDistanceX / zoomFactor * resourceManager.ScrollMultiplierX, -pDistanceY / zoomFactor * resourceManager.ScrollMultiplierY);
        toggleHUD();
    }

    /**
     * Refreshes the HUD meters and arrow on request.
     */
    @Override
    public void updateScene() {
        UpdateMeters(0);
    }

    /**
     * Marks a popup as showing, which blocks the wing buttons and the back key, and clears any
     * pause request.
     */
    @Override
    public void clearHUD() {
        resourceManager.gamePaused = false;
        resourceManager.popupDrawn = true;
    }

    /**
     * Brings back the game HUD centred on the bird at zoom 1, resets every blink flag, then shows
     * at most one tutorial popup: the first entry below whose popupFlags bit is clear and whose
     * condition holds. The bug count and wind bars stay hidden until no popup is pending.
     */
    @Override
    public void restoreHUD() {
        camera.setHUD(gameHUD);
        camera.setZoomFactor(1);
        camera.setCenter(bird.getX()+ bird.getWidth()/2, bird.getY()+ bird.getHeight()/2);

        LeftWingButton.setVisible(true);
        RightWingButton.setVisible(true);
        directionArrow.setVisible(true);
        hungerText.setVisible(true);
        hungerMeterBorder.setVisible(true);
        hungerMeter.setVisible(true);
        staminaText.setVisible(true);
        staminaMeterBorder.setVisible(true);
        staminaMeter.setVisible(true);
        bugsText.setVisible(false);
        
        if(minWind == 0 && maxWind == 0)  {
            windText.setVisible(false);
        }  else  {
            windText.setVisible(true);
        }
        
        windArrowBodyBorder.setVisible(false);
        windArrowBody.setVisible(false);

        leftWingBlink = false;
        rightWingBlink = false;
        toFinishBlink = false;
        hungerBlink = false;
        staminaBlink = false;
        windBlink = false;
        

        //Draw popups:
        if ((resourceManager.popupFlags  & 1048576) == 0 ){
            //Touch wing buttons to move the bird
            leftWingBlink = true;
            // Each tutorial popup blinks the HUD part it explains and passes its own popupFlags
            // bit to drawPopup as the mask.
            rightWingBlink = true;
            drawPopup(0, 1048576, "Fly your bird to its nest\n\nTouch the left wing to flap your birds\nleft wing. Touch the right wing to flap\nyour birds right wing.");
        } else if ((resourceManager.popupFlags  &  2097152) == 0) {
            //Displays a direction arrow to the finish nest
            toFinishBlink = true;
            drawPopup(0, 2097152, "Arrow in top center of the screen\nshows the direction to the nest.\n\nEat bugs along the way to avoid\ngetting too hungry.");
        } else if ((resourceManager.popupFlags  &  67108864) == 0) {
            //Displays a hunger meter at the top left
            hungerBlink = true;
            drawPopup(0, 67108864, "Hunger meter in top left corner shows\nhow hungry you are.\n\nIf the hunger meter gets full,\nthe game ends.");
        } else if ((resourceManager.popupFlags  &  134217728) == 0) {
            //Displays a stamina meter at the top left
            staminaBlink = true;
            drawPopup(0, 134217728, "Stamina meter shows how tired you are.\n\nIf the stamina meter is empty, you\ncannot flap your wings. Stamina\nrecovers when you rest.");
        } else if ((resourceManager.popupFlags  &  4194304) == 0 && (resourceManager.isThereFeatherInLevel[resourceManager.SelectedLevel] == true)) {
            //Collect the feather
            drawPopup(0, 4194304, "There is a feather in this level.\n\nCollect the feather and then finish\nthe level to keep the feather.");
        } else if ((resourceManager.popupFlags  &  8388608) == 0 && (minWind != 0 || maxWind != 0)) {
        	//Wind
            windBlink = true;
        	// The feather popup needs a feather in the level, the wind popup a windy level, the
        	// background-object popup SelectedLevel 10 or more and the trap popup SelectedLevel
        	// exactly 40.
        	drawPopup(0, 8388608, "It's windy in this level.\n\nWind indicator under shows the\ndirecton and strength of the wind.");
        } else if ((resourceManager.popupFlags  &  16777216) == 0 && resourceManager.SelectedLevel >= 10) {
        	//There will be a popup at level with background collision resources.
        	drawPopup(0, 16777216, "Transparent objects are\nbackground objects.\n\nThey can be flown through.");
        } else if ((resourceManager.popupFlags  &  33554432) == 0 && resourceManager.SelectedLevel == 40) {
        	//There will be a popup at level which contains the trap.
        	drawPopup(0, 33554432, "There is a trap in this level.\n\nThe rock with a red box around it\nfalls when your bird touches the\nred box.");
        } else {
            // With no popup pending, forced birds open the bird select menu; otherwise the wind
            // row and bug count appear and popupDrawn is cleared so the wing buttons respond.
            if(numberOfForcedBirds != 0)  {
                bugsText.setVisible(true);
                drawBirdSelect();
            }  else  {
                if(minWind == 0 && maxWind == 0)  {
                    windText.setVisible(false);
                    windArrowBodyBorder.setVisible(false);
                    windArrowBody.setVisible(false);
                }  else  {
                    windText.setVisible(true);
                    windArrowBodyBorder.setVisible(true);
                    windArrowBody.setVisible(true);
                }
                bugsText.setVisible(true);
                resourceManager.popupDrawn = false;
            }
        }
    }
}
