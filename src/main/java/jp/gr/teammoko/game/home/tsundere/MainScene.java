/*
 * Runs a map screen where the player picks a place, plays a conversation scene there one line per
 * tap, earns points, and saves the score, story flags and read marks before returning to the
 * initial scene; a second mode lists level bands with read rates and buttons that preset the
 * stored score and flags. The constructor builds one of the two screens, and in map mode a stage
 * button sets selectStage and calls init, which parses the record that getSerif picks.
 * onSceneTouchEvent then steps process from 0 (next line) to 1 (award or choice) to 2 (save) to 3
 * (leave after the level-up image). The story flags are loaded once in mapSelect and read by
 * mapChange, getSerif and the save step, so the buttons shown and the scenes picked follow one
 * event order. Every exit runs free, then destroy, then backToInitial.
 */
package jp.gr.teammoko.game.home.tsundere;

import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

/**
 * Serves as its own scene touch listener and button click listener, so each tap on the scene goes
 * to onSceneTouchEvent and each button, whatever its screen, goes through the single tag switch in
 * onClick.
 */
public class MainScene extends KeyListenScene implements IOnSceneTouchListener, ButtonSprite.OnClickListener {

	/**
	 * Log tag for the errors caught by spriteDestroy and destroy.
	 */
	private static final String TAG = "MainScene";

	/** map **/
	private static final int MAP_CHANGE = 1;

	/**
	 * Stage button tags. onClick turns each into the selectStage string that getSerif compares
	 * against. They share one switch with MAP_CHANGE and the BUTTON_* tags, so every value here
	 * must differ from theirs.
	 */
	private static final int MAP_1_SOTO = 10;
	private static final int MAP_1_GENKAN = 11;
	private static final int MAP_1_RIVING = 12;
	private static final int MAP_1_KITTIN = 13;
	private static final int MAP_1_GAKKOU = 14;
	private static final int MAP_2_otoutoheya = 15;
	private static final int MAP_2_aneheya = 16;

	/** button tags **/
	private static final int BUTTON_NO = 101;
	/**
	 * The yes and no tags share one case in onClick, which tells them apart by comparing the tag
	 * again.
	 */
	private static final int BUTTON_YES = 100;
	/**
	 * One tag per band button on the extra screen. The order follows the band starts 1, 3, 6 … 30
	 * that Omake passes to getSerifComplete.
	 */
	private static final int BUTTON_OMAKE1 = 50;
	private static final int BUTTON_OMAKE2 = 51;
	private static final int BUTTON_OMAKE3 = 52;
	private static final int BUTTON_OMAKE4 = 53;
	private static final int BUTTON_OMAKE5 = 54;
	private static final int BUTTON_OMAKE6 = 55;
	private static final int BUTTON_OMAKE7 = 56;
	private static final int BUTTON_OMAKE8 = 57;
	private static final int BUTTON_OMAKE9 = 58;
	private static final int BUTTON_OMAKE10 = 59;
	private static final int BUTTON_OMAKE11 = 60;

	/**
	 * Draw order values. sortChildren draws higher values later, so the map image and the line
	 * text (50) and the map buttons (60) sit above the status texts and the shaded band (30).
	 */
	private static final int ZINDEX_TEXT = 30;
	private static final int ZINDEX_DAMAGE = 50;
	private static final int ZINDEX_MAPCHAR = 30;
	private static final int ZINDEX_MAPBUTTON = 60;
	private static final int ZINDEX_MAP = 50;

	/**
	 * Set when points are awarded and cleared on the timer's last tick. The award step skips while
	 * it is set, so one animation runs at a time.
	 */
	private boolean isDamage;

	/**
	 * Points of the current scene, taken from the record's fourth field. A choice scene holds -1,
	 * which fails the damage > 0 test and skips the award. The tweet bonus is added to it just
	 * before it is shown and summed.
	 */
	private int damage;
	/**
	 * Points earned since this scene opened. It is added to hightScore both for the live score
	 * text and for the value saved in state 2.
	 */
	private int currentScore;
	/**
	 * Stored score, read once in mapSelect. lv and the next-level target are derived from it, and
	 * it does not change while the scene runs.
	 */
	private int hightScore;

	/**
	 * String resource id of the scene that getSerif picked. State 2 uses it to mark the scene read
	 * and to match each story-flag step. An answer scene leaves it on the question.
	 */
	private int ret_key;

	/**
	 * Index of the next line in serif and of its image in serif_girl. When it reaches
	 * serif.length, process moves to 1.
	 */
	private int touchCnt;

	/**
	 * font is black, or red from lv 30. font2 is white for unread lines, font3 red for the choice
	 * notice, and font4 light gray for lines of a scene already read. Each font is backed by its
	 * own texture below.
	 */
	private Font font;
	private Font font2;
	private Font font3;
	private Font font4;
	/**
	 * Loaded from font/score.fnt and used only for the floating points text.
	 */
	private BitmapFont bitmapFont;

	/**
	 * One 512x512 atlas per Font. In Omake only texture is created, so destroy checks each for
	 * null before unloading.
	 */
	private Texture texture;
	private Texture texture2;
	private Texture texture3;
	private Texture texture4;

	/**
	 * Shaded band behind the line text. It is built on the first tap of a scene and then reused
	 * for the rest of it.
	 */
	private Rectangle serifBg;
	private Sprite background;
	/**
	 * Holds the map image while the map is shown and the character image during a scene.
	 * clearSelectFloor, mapChange and init therefore all replace it.
	 */
	private Sprite girl;
	/**
	 * Shown in state 2 when the level rises. Its presence sends the next tap to the exit in state
	 * 3.
	 */
	private Sprite levelup;
	/**
	 * Choice buttons, created in state 1 only for choice scenes and destroyed as soon as either
	 * one is clicked.
	 */
	private ButtonSprite yes;
	private ButtonSprite no;

	/**
	 * Current line or choice notice. Each tap builds a new Text, because the character capacity is
	 * sized to the string when the Text is created.
	 */
	private Text textSerif;
	private Text levelText;
	private Text statusText;
	private Text highScoreText;
	/**
	 * Floating "+points" text, created per award and removed on the timer's last tick.
	 */
	private Text damageText;

	/**
	 * Looping track picked by level in prepareSoundAndMusic. It stays null if loading failed or
	 * after destroy, so every use is null-checked.
	 */
	private Music mainMusic;
	/**
	 * btnPressedSound plays on each handled tap and click; getSound plays when points are awarded.
	 */
	private Sound btnPressedSound;
	private Sound getSound;

	/**
	 * Resource names of the two answer scenes, taken from fields five and six of a choice record.
	 * onClick resolves the chosen one through getSerif.
	 */
	private String noSerif;
	private String yesSerif;
	/**
	 * True while the current scene ends in a choice. State 1 then shows the buttons instead of
	 * moving to state 2.
	 */
	private boolean yesno;

	/**
	 * Stage name set by onClick just before init. getSerif uses it to choose the pool.
	 */
	private String selectStage;

	/**
	 * Counts timer ticks 0 to 3 for the points animation, and returns to 0 on the last tick.
	 */
	private int timepassAttack;
	/**
	 * Gate for conversation taps. It is off on the map, during the points animation and while the
	 * choice buttons wait.
	 */
	private boolean isTouchEnabled;

	/**
	 * Conversation state: 0 shows lines, 1 awards or asks, 2 saves, 3 waits for the tap that
	 * leaves after the level-up image.
	 */
	private int process;

	/**
	 * Lines of the current scene, split on '@'. serif_girl holds one image name per line and needs
	 * at least as many entries, since touchCnt indexes both arrays.
	 */
	private String serif[];
	private String serif_girl[];

	/**
	 * Level derived from the stored score in mapSelect. It decides the map buttons, the scene
	 * pool, the font color, the save rule and the level-up test.
	 */
	private int lv;

	/**
	 * Header image above the map. Only a full clear (clearSelectFloor with false) removes it, so a
	 * floor flip keeps it.
	 */
	private Sprite mapChar;

	/**
	 * Instruction image shown over the map for some score ranges. While isHelp is set, stage
	 * buttons are ignored and the next touch down removes the image.
	 */
	private Sprite instructionSprite;
	private boolean isHelp;

	/**
	 * Floor flip button. Its image names the floor that the next mapChange will build.
	 */
	private ButtonSprite btnFloor;
	private ButtonSprite btnMapSoto;
	private ButtonSprite btnMapGenkan;
	private ButtonSprite btnMapRiving;
	private ButtonSprite btnMapKittin;
	private ButtonSprite btnMapOtoutoheya;
	private ButtonSprite btnMapAneheya;
	private ButtonSprite btnMapGakkou;

	/**
	 * Holds the floor that the next mapChange call will build, not the floor on screen. Each call
	 * builds this floor and then flips the value.
	 */
	private int nowFloor;

	/** omake **/
	private Sprite omakeGirl;
	/**
	 * Band buttons of the extra screen. Each preset in onClick rewrites the stored score and flags
	 * and then leaves the scene.
	 */
	private ButtonSprite omake1;
	private ButtonSprite omake2;
	private ButtonSprite omake3;
	private ButtonSprite omake4;
	private ButtonSprite omake5;
	private ButtonSprite omake6;
	private ButtonSprite omake7;
	private ButtonSprite omake8;
	private ButtonSprite omake9;
	private ButtonSprite omake10;
	private ButtonSprite omake11;
	/**
	 * Read-rate labels, one per band button. Their text is computed once, when Omake builds the
	 * screen.
	 */
	private Text omakeTxt1;
	private Text omakeTxt2;
	private Text omakeTxt3;
	private Text omakeTxt4;
	private Text omakeTxt5;
	private Text omakeTxt6;
	private Text omakeTxt7;
	private Text omakeTxt8;
	private Text omakeTxt9;
	private Text omakeTxt10;
	private Text omakeTxt11;

	/** flag checker **/
	private int flg1_value = 0;
	/**
	 * Copies of the stored story flags, read in mapSelect. State 2 writes new values to storage
	 * but not back into these fields, so each step compares against the value loaded when the map
	 * opened; the scene then ends, and the next map screen reloads them.
	 */
	private int flg2_value = 0;
	private int flg3_value = 0;
	private int flge1_value = 0;
	private int flg4_value = 0;
	private int flge2_value = 0;
	private int flg5_value = 0;
	private int flg6_value = 0;
	private int flg7_value = 0;
	private int flg8_value = 0;
	private int flge3_value = 0;
	private int flge4_value = 0;

	/** damage text animation **/
	public TimerHandler startAttackHandler = new TimerHandler(0.3f, true, new ITimerCallback() {

		// Fires every 0.3 s once state 1 registers it. The first two ticks lift the points text by
		// 2 each, the third starts a 0.5 s fade, and the fourth removes the text, clears isDamage
		// and re-enables taps, so one cycle takes about 1.2 s.
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {

			// Cleared again on every tick, so taps stay blocked until the last tick turns them
			// back on.
			isTouchEnabled = false;
			if (timepassAttack == 0) {
				damageText.setY(damageText.getY() - 2);
				timepassAttack++;
			} else if (timepassAttack == 1) {
				damageText.setY(damageText.getY() - 2);
				timepassAttack++;
			} else if (timepassAttack == 2) {
				if (damageText != null) {
					damageText.registerEntityModifier(new FadeOutModifier(0.5f));
				}
				timepassAttack++;
			} else if (timepassAttack == 3) {
				// Resetting the counter here lets the next award start again from the first tick.
				timepassAttack = 0;
				if (damageText != null) {
					spriteDestroy(damageText);
				}
				isDamage = false;
				isTouchEnabled = true;

				// Resets the elapsed time before unregistering, so a later registration waits a
				// full 0.3 s before its first tick.
				startAttackHandler.reset();
				unregisterUpdateHandler(startAttackHandler);
			}
		}
	});

	/**
	 * isOmake picks the band-list screen instead of the map. Either screen is built completely
	 * inside the constructor.
	 */
	public MainScene(MultiSceneActivity baseActivity, boolean isOmake) {
		super(baseActivity);
		if (isOmake) {
			Omake();
		} else {
			mapSelect();
		}
	}

	private void closeAd() {
	}

	/**
	 * Builds the extra screen: one white bold 16-point font, a centered header image at y 30, then
	 * eleven button and rate pairs. The buttons step down 50 from y 180, and each rate label sits
	 * at x 250, 40 below its button's top.
	 */
	private void Omake() {
		
		closeAd();

		// The band buttons click with the map's sound, which onClick plays.
		prepareSoundAndMusic();
		
		// The single atlas backs the only font this screen uses. destroy later unloads it together
		// with the map-mode fields, which stay null here.
		texture = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 
				512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		font = new Font(getBaseActivity().getFontManager(), texture,
				Typeface.DEFAULT_BOLD, 16, true, Color.WHITE);
		
		getBaseActivity().getTextureManager().loadTexture(texture);
		getBaseActivity().getFontManager().loadFont(font);

		// background.
		this.setBackground(new Background(0.9f, 0.8f, 0.78f));

		// Images come from the activity's resource helper. Each is attached before its touch area
		// is registered, so the buttons react as soon as the constructor returns.
		omakeGirl = getBaseActivity().getResourceUtil().getSprite("omake/omakechar.png");
		placeToCenterX(omakeGirl, 30);
		this.attachChild(omakeGirl);

		// Lv.1
		omake1 = getBaseActivity().getResourceUtil().getButtonSprite("omake/omakelv1.png",
				"omake/omakelv1_p.png");
		// The button's tag is the only thing onClick reads, so the tag, not the image, decides
		// which preset is applied.
		placeToCenterX(omake1, 180);
		omake1.setTag(BUTTON_OMAKE1);
		omake1.setOnClickListener(this);
		this.attachChild(omake1);
		this.registerTouchArea(omake1);

		// The rate for band 1 is computed here once. Marks added later show only when the screen
		// is built again.
		omakeTxt1 = new Text(250, 220, font, "既読率：" + getSerifComplete(1), 100,
				new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		omakeTxt1.setZIndex(ZINDEX_TEXT);
		this.attachChild(omakeTxt1);

		// Lv.3
		omake2 = getBaseActivity().getResourceUtil().getButtonSprite("omake/omakelv3.png",
				"omake/omakelv3_p.png");
		placeToCenterX(omake2, 230);
		omake2.setTag(BUTTON_OMAKE2);
		omake2.setOnClickListener(this);
		this.attachChild(omake2);
		this.registerTouchArea(omake2);
		
		omakeTxt2 = new Text(250, 270, font, "既読率：" + getSerifComplete(3), 100,
				new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		omakeTxt2.setZIndex(ZINDEX_TEXT);
		this.attachChild(omakeTxt2);

		// Lv.6
		omake3 = getBaseActivity().getResourceUtil().getButtonSprite("omake/omakelv6.png",
				"omake/omakelv6_p.png");
		placeToCenterX(omake3, 280);
		omake3.setTag(BUTTON_OMAKE3);
		omake3.setOnClickListener(this);
		this.attachChild(omake3);
		this.registerTouchArea(omake3);

		omakeTxt3 = new Text(250, 320, font, "既読率：" + getSerifComplete(6), 100,
				new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		omakeTxt3.setZIndex(ZINDEX_TEXT);
		this.attachChild(omakeTxt3);

		// Lv.9
		omake4 = getBaseActivity().getResourceUtil().getButtonSprite("omake/omakelv9.png",
				"omake/omakelv9_p.png");
		placeToCenterX(omake4, 330);
		omake4.setTag(BUTTON_OMAKE4);
		omake4.setOnClickListener(this);
		this.attachChild(omake4);
		this.registerTouchArea(omake4);

		omakeTxt4 = new Text(250, 370, font, "既読率：" + getSerifComplete(9), 100,
				new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		omakeTxt4.setZIndex(ZINDEX_TEXT);
		this.attachChild(omakeTxt4);

		// Lv.12
		omake5 = getBaseActivity().getResourceUtil().getButtonSprite("omake/omakelv12.png",
				"omake/omakelv12_p.png");
		placeToCenterX(omake5, 380);
		omake5.setTag(BUTTON_OMAKE5);
		omake5.setOnClickListener(this);
		this.attachChild(omake5);
		this.registerTouchArea(omake5);

		omakeTxt5 = new Text(250, 420, font, "既読率：" + getSerifComplete(12), 100,
				new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		omakeTxt5.setZIndex(ZINDEX_TEXT);
		this.attachChild(omakeTxt5);

		// Lv.15
		omake6 = getBaseActivity().getResourceUtil().getButtonSprite("omake/omakelv15.png",
				"omake/omakelv15_p.png");
		placeToCenterX(omake6, 430);
		omake6.setTag(BUTTON_OMAKE6);
		omake6.setOnClickListener(this);
		this.attachChild(omake6);
		this.registerTouchArea(omake6);

		omakeTxt6 = new Text(250, 470, font, "既読率：" + getSerifComplete(15), 100,
				new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		omakeTxt6.setZIndex(ZINDEX_TEXT);
		this.attachChild(omakeTxt6);

		// Lv.18
		omake7 = getBaseActivity().getResourceUtil().getButtonSprite("omake/omakelv18.png",
				"omake/omakelv18_p.png");
		placeToCenterX(omake7, 480);
		omake7.setTag(BUTTON_OMAKE7);
		omake7.setOnClickListener(this);
		this.attachChild(omake7);
		this.registerTouchArea(omake7);

		omakeTxt7 = new Text(250, 520, font, "既読率：" + getSerifComplete(18), 100,
				new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		omakeTxt7.setZIndex(ZINDEX_TEXT);
		this.attachChild(omakeTxt7);

		// Lv.21
		omake8 = getBaseActivity().getResourceUtil().getButtonSprite("omake/omakelv21.png",
				"omake/omakelv21_p.png");
		placeToCenterX(omake8, 530);
		omake8.setTag(BUTTON_OMAKE8);
		omake8.setOnClickListener(this);
		this.attachChild(omake8);
		this.registerTouchArea(omake8);

		omakeTxt8 = new Text(250, 570, font, "既読率：" + getSerifComplete(21), 100,
				new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		omakeTxt8.setZIndex(ZINDEX_TEXT);
		this.attachChild(omakeTxt8);

		// Lv.24
		omake9 = getBaseActivity().getResourceUtil().getButtonSprite("omake/omakelv24.png",
				"omake/omakelv24_p.png");
		placeToCenterX(omake9, 580);
		omake9.setTag(BUTTON_OMAKE9);
		omake9.setOnClickListener(this);
		this.attachChild(omake9);
		this.registerTouchArea(omake9);

		omakeTxt9 = new Text(250, 620, font, "既読率：" + getSerifComplete(24), 100,
				new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		omakeTxt9.setZIndex(ZINDEX_TEXT);
		this.attachChild(omakeTxt9);

		// Lv.27
		omake10 = getBaseActivity().getResourceUtil().getButtonSprite("omake/omakelv27.png",
				"omake/omakelv27_p.png");
		placeToCenterX(omake10, 630);
		omake10.setTag(BUTTON_OMAKE10);
		omake10.setOnClickListener(this);
		this.attachChild(omake10);
		this.registerTouchArea(omake10);

		omakeTxt10 = new Text(250, 670, font, "既読率：" + getSerifComplete(27), 100,
				new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		omakeTxt10.setZIndex(ZINDEX_TEXT);
		this.attachChild(omakeTxt10);

		// Lv.30
		omake11 = getBaseActivity().getResourceUtil().getButtonSprite("omake/omakelv30.png",
				"omake/omakelv30_p.png");
		placeToCenterX(omake11, 680);
		omake11.setTag(BUTTON_OMAKE11);
		omake11.setOnClickListener(this);
		this.attachChild(omake11);
		this.registerTouchArea(omake11);

		omakeTxt11 = new Text(250, 720, font, "既読率：" + getSerifComplete(30), 100,
				new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		omakeTxt11.setZIndex(ZINDEX_TEXT);
		this.attachChild(omakeTxt11);

	}

	/**
	 * Builds the map screen. It loads the score and level, fonts, background and flags, shows the
	 * first floor, adds the status texts, starts the music and may cover everything with an
	 * instruction image. Scene taps stay off until a stage click runs init.
	 */
	private void mapSelect() {

		closeAd();
		
		// The score is read once and kept in hightScore. Points earned in the coming scene are
		// shown as a sum and saved in state 2, not written into this field.
		hightScore = SPUtil.getInstance(getBaseActivity()).getHighScore();
		// lv stays fixed for the whole scene. Points earned now raise it only from the next map
		// screen on, which the level-up test in state 2 compares against.
		lv = CommonUtil.getLevel(hightScore);

		// Both strings come from the stored score. next is shown as the target after the slash in
		// the score text.
		String status = CommonUtil.getStatus(hightScore);
		String next = CommonUtil.getNextExp(hightScore);

		bitmapFont = new BitmapFont(getBaseActivity().getTextureManager(), getBaseActivity().getAssets(),
				"font/score.fnt");
		bitmapFont.load();

		texture = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 
				512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		texture2 = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 
				512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		texture3 = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 
				512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		texture4 = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 
				512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// From lv 30 the status texts are drawn in red; below that in black.
		if (lv >= 30) {
			font = new Font(getBaseActivity().getFontManager(), texture,
					Typeface.DEFAULT_BOLD, 16, true, android.graphics.Color.RED);
		} else {
			font = new Font(getBaseActivity().getFontManager(), texture,
					Typeface.DEFAULT_BOLD, 16, true, android.graphics.Color.BLACK);
		}

		font2 = new Font(getBaseActivity().getFontManager(), texture2,
				Typeface.DEFAULT_BOLD, 18, true, android.graphics.Color.WHITE);
		font3 = new Font(getBaseActivity().getFontManager(), texture3,
				Typeface.DEFAULT_BOLD, 16, true, android.graphics.Color.RED);
		font4 = new Font(getBaseActivity().getFontManager(), texture4,
				Typeface.DEFAULT_BOLD, 18, true, android.graphics.Color.LTGRAY);

		// Textures are loaded before the fonts that draw into them.
		getBaseActivity().getTextureManager().loadTexture(texture);
		getBaseActivity().getTextureManager().loadTexture(texture2);
		getBaseActivity().getTextureManager().loadTexture(texture3);
		getBaseActivity().getTextureManager().loadTexture(texture4);
		getBaseActivity().getFontManager().loadFont(font);
		getBaseActivity().getFontManager().loadFont(font2);
		getBaseActivity().getFontManager().loadFont(font3);
		getBaseActivity().getFontManager().loadFont(font4);

		// background
		background = getBaseActivity().getResourceUtil().getSprite("back/back.jpg");
		// The shared background is centered, and init later reuses its height to place characters
		// and the text band.
		placeToCenter(background);
		this.attachChild(background);

		// map_char
		mapChar = getBaseActivity().getResourceUtil().getSprite("map/map_char.png");
		// The header image sits at y 10 with z 30, under the map layer.
		placeToCenterX(mapChar, 10);
		mapChar.setZIndex(ZINDEX_MAPCHAR);
		this.attachChild(mapChar);

		/* flag checker **/
		ret_key = 0;
		// All flags are loaded before mapChange, which needs the event flags to decide which
		// buttons to hide.
		flg1_value = SPUtil.getInstance(getBaseActivity()).getFlg("flg1");
		flg2_value = SPUtil.getInstance(getBaseActivity()).getFlg("flg2");
		flg3_value = SPUtil.getInstance(getBaseActivity()).getFlg("flg3");
		flge1_value = SPUtil.getInstance(getBaseActivity()).getFlg("flge1");
		flg4_value = SPUtil.getInstance(getBaseActivity()).getFlg("flg4");
		flge2_value = SPUtil.getInstance(getBaseActivity()).getFlg("flge2");
		flg5_value = SPUtil.getInstance(getBaseActivity()).getFlg("flg5");
		flg6_value = SPUtil.getInstance(getBaseActivity()).getFlg("flg6");
		flg7_value = SPUtil.getInstance(getBaseActivity()).getFlg("flg7");
		flg8_value = SPUtil.getInstance(getBaseActivity()).getFlg("flg8");
		flge3_value = SPUtil.getInstance(getBaseActivity()).getFlg("flge3");
		flge4_value = SPUtil.getInstance(getBaseActivity()).getFlg("flge4");

		// Starting at 1 makes the call below build the first floor and leave nowFloor at 2 for the
		// floor button.
		nowFloor = 1;
		// false skips sorting because sortChildren runs once the status texts are attached.
		mapChange(false);

		// level
		levelText = new Text(20, 30, font, "脱ツンデレ・ヘタレ Lv. " + lv, 100, new TextOptions(
				HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		// The level label is built with room for 100 characters, so its string never needs
		// resizing.
		levelText.setZIndex(ZINDEX_TEXT);
		this.attachChild(levelText);

		// status
		statusText = new Text(20, 50, font, "　　（" + status + "）", 100, new TextOptions(
				HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		statusText.setZIndex(ZINDEX_TEXT);
		this.attachChild(statusText);

		// Score
		highScoreText = new Text(20, 70, font, "素直度. " + hightScore + " / " + next, 30,
				new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		// All three status texts share z 30, the same layer as the shaded text band.
		highScoreText.setZIndex(ZINDEX_TEXT);
		this.attachChild(highScoreText);

		// Sorting once after all children are attached applies every z value set above.
		this.sortChildren();

		// Sounds and music load only if mainMusic is not yet set; the second check skips playback
		// when loading failed.
		if (mainMusic == null) {
			prepareSoundAndMusic();
		}
		if (mainMusic != null) {
			mainMusic.setLooping(true);
			mainMusic.play();
		}

		// Conversation taps wait for init. On the map, input goes through onClick for buttons and
		// through the help check for the instruction image.
		isTouchEnabled = false;
		// Empty until a stage button sets it, and getSerif reads it only after that.
		selectStage = "";

		// Timer counter, award guard, help flag, line index and state all start at their zero
		// values before the first scene.
		timepassAttack = 0;
		isDamage = false;
		isHelp = false;

		touchCnt = 0;
		process = 0;

		// No choice is pending until init parses a "yesno" record.
		yesno = false;
		yesSerif = "";
		noSerif = "";

		/** 素直度が低いうちは説明画面を表示 **/
		if (SPUtil.getInstance(getBaseActivity()).getHighScore() <= 30) {
			// A score of 30 or less shows instruction.png and 50 to 70 shows inse.png. A score of
			// 40 or 80 shows neither. Each branch sets the listener, since it handles both help
			// dismissal and conversation taps.
			isHelp = true;
			this.setOnSceneTouchListener(this);
			showHelp("instruction.png");
		} else if (SPUtil.getInstance(getBaseActivity()).getHighScore() >= 50
				&& SPUtil.getInstance(getBaseActivity()).getHighScore() <= 70) {
			isHelp = true;
			this.setOnSceneTouchListener(this);
			showHelp("inse.png");
		} else {
			this.setOnSceneTouchListener(this);
		}
	}

	/**
	 * Turns the map into a scene. It clears the map, asks getSerif for a record, and splits it on
	 * ';' into the background name, '@'-separated lines, '@'-separated image names, then points or
	 * "yesno", plus the two answer names for a choice. onClick calls it right after setting
	 * selectStage.
	 */
	@Override
	public void init() {

		// false also removes the header image and the map background, since the scene brings its
		// own background.
		clearSelectFloor(false);

		String text = getSerif("");

		String[] serif_base = text.split(";");

		// For example, a record "b;L1@L2;g1@g2;5" gives two lines, two images and 5 points.
		serif = serif_base[1].split("@");
		serif_girl = serif_base[2].split("@");

		if (serif == null || serif.length <= 0) {
			serif[0] = serif_base[1];
			serif_girl[0] = serif_base[2];
		}

		// A choice record needs six fields. damage -1 makes state 1 show the buttons instead of
		// awarding points.
		if ("yesno".equals(serif_base[3])) {
			yesno = true;
			damage = -1;
			yesSerif = serif_base[4];
			noSerif = serif_base[5];
		} else {
			// For other records the fourth field must parse as an int. Otherwise
			// NumberFormatException leaves init before any sprite is attached.
			damage = Integer.parseInt(serif_base[3]);
		}

		// The background image is named by the first field, under back/ with a .jpg suffix.
		background = getBaseActivity().getResourceUtil().getSprite("back/" + serif_base[0] + ".jpg");
		placeToCenter(background);
		this.attachChild(background);

		girl = getBaseActivity().getResourceUtil().getSprite("girl/" + serif_girl[0] + ".png");
		// Images with "event" in their name are centered. Others are placed so their bottom meets
		// the background's bottom: with a camera height of 800, a background 600 high and an image
		// 400 high, y = 400 + 300 - 400 = 300, so the image ends at 700, where the background
		// ends.
		if (serif_girl[0].indexOf("event") >= 0) {
			placeToCenter(girl);
		} else {
			placeToCenterX(girl, (getBaseActivity().getEngine().getCamera().getHeight() / 2)
					+ (background.getHeight() / 2) - girl.getHeight());
		}
		// The first image is shown before any line. The first tap replaces it with the same entry,
		// serif_girl[0], and adds the first line.
		this.attachChild(girl);

		this.sortChildren();

		// From here each touch down advances the conversation.
		isTouchEnabled = true;
	}

	/**
	 * Covers the map with an image from the activity's resource helper. The scene listener, not
	 * the image, removes it on the next touch down.
	 */
	private void showHelp(String png) {
		instructionSprite = ResourceUtil.getInstance(getBaseActivity()).getSprite(png);
		placeToCenter(instructionSprite);
		this.attachChild(instructionSprite);
		this.registerTouchArea(instructionSprite);
	}

	/**
	 * Handles every scene touch. While help shows, any touch down removes it. Otherwise, with taps
	 * enabled, each touch down plays the click and advances process: 0 shows the next line, 1
	 * awards points or raises the choice, 2 saves and may show level-up, 3 leaves. It returns true
	 * in every case.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {

		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && isHelp) {

			isHelp = false;

			// The image is detached and its touch area dropped, but it is not disposed here;
			// destroy disposes it later.
			instructionSprite.detachSelf();
			this.unregisterTouchArea(instructionSprite);
			this.setOnSceneTouchListener(this);

		} else {
			// Taps are ignored on the map, during the points animation and while the choice
			// buttons wait.
			if (isTouchEnabled) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					// The click sound plays on every handled touch down, whatever the state.
					btnPressedSound.play();

					// State 3 is reached only after the level-up image; this tap leaves the scene.
					if (process == 3) {

						free();
						destroy();
						getBaseActivity().backToInitial();

					} else if (process == 2) {

						// Below lv 30 the scene's points are added, so a stored 1200 plus 7 earned
						// saves 1207. From lv 30 the stored score is written back unchanged.
						if (lv < 30) {
							SPUtil.getInstance(getBaseActivity()).setHighScore(
									(currentScore + hightScore));
						} else {
							SPUtil.getInstance(getBaseActivity()).setHighScore(hightScore);
						}

						// Each story chain advances one step only when the finished scene is that
						// step and the loaded flag equals the step before. Replaying a scene or
						// reaching one out of turn leaves the flag as it is. Example: finishing
						// the third band-15 soto scene with flg1 at 0 stores 1; finishing it again
						// with flg1 at 1 changes nothing.
						if (ret_key == R.string.serif_gr15_soto_3 && flg1_value == 0) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg1", 1);
						}

						// With flg1 at 1, getSerif offers only this aneheya scene, so the chain's
						// second step comes on the next aneheya visit.
						if (ret_key == R.string.serif_gr15_aneheya_2 && flg1_value == 1) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg1", 2);
						}

						if (ret_key == R.string.serif_gr15_otoutoheya_1 && flg1_value == 2) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg1", 3);
						}

						// flg2 starts from a kitchen scene, and getSerif forces the school scene
						// while it is 1.
						if (ret_key == R.string.serif_gr15_kittin_1 && flg2_value == 0) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg2", 1);
						}

						if (ret_key == R.string.serif_gr15_gakkou_2 && flg2_value == 1) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg2", 2);
						}

						// flg3 steps from a band-16 school scene to a band-17 one. getSerif forces
						// the second at lv 17 while flg3 is 1.
						if (ret_key == R.string.serif_gr16_gakkou_1 && flg3_value == 0) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg3", 1);
						}

						if (ret_key == R.string.serif_gr17_gakkou_1 && flg3_value == 1) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg3", 2);
						}

						// The first event chain climbs 0 to 4. getSerif offers event step n
						// whenever lv is 18 or more and flge1 is n - 1, so the four events play on
						// four consecutive visits.
						if (ret_key == R.string.serif_e1_1 && flge1_value == 0) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flge1", 1);
						}

						if (ret_key == R.string.serif_e1_2 && flge1_value == 1) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flge1", 2);
						}

						if (ret_key == R.string.serif_e1_3 && flge1_value == 2) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flge1", 3);
						}

						if (ret_key == R.string.serif_e1_4 && flge1_value == 3) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flge1", 4);
						}

						// flg4 has six steps: three soto scenes in a row, then genkan, aneheya and
						// otoutoheya, each forced by getSerif when the flag is one below it.
						if (ret_key == R.string.serif_gr18_soto_1 && flg4_value == 0) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg4", 1);
						}

						if (ret_key == R.string.serif_gr18_soto_2 && flg4_value == 1) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg4", 2);
						}

						if (ret_key == R.string.serif_gr18_soto_3 && flg4_value == 2) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg4", 3);
						}

						if (ret_key == R.string.serif_gr18_genkan_2 && flg4_value == 3) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg4", 4);
						}

						if (ret_key == R.string.serif_gr18_aneheya_1 && flg4_value == 4) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg4", 5);
						}

						if (ret_key == R.string.serif_gr18_otoutoheya_1 && flg4_value == 5) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg4", 6);
						}

						// The second event chain has two steps and starts only once flge1 has
						// reached 4, since getSerif checks the first chain before it.
						if (ret_key == R.string.serif_e2_1 && flge2_value == 0) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flge2", 1);
						}

						if (ret_key == R.string.serif_e2_2 && flge2_value == 1) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flge2", 2);
						}

						// flg5 starts on an otoutoheya scene and finishes on the fifth band-21
						// school scene. flg7 walks the school scenes in between.
						if (ret_key == R.string.serif_gr21_otoutoheya_1 && flg5_value == 0) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg5", 1);
						}

						if (ret_key == R.string.serif_gr21_gakkou_5 && flg5_value == 1) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg5", 2);
						}

						// flg6 walks four aneheya scenes in order. getSerif offers them only once
						// flg5 reaches 2.
						if (ret_key == R.string.serif_gr21_aneheya_2 && flg6_value == 0) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg6", 1);
						}

						if (ret_key == R.string.serif_gr21_aneheya_3 && flg6_value == 1) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg6", 2);
						}

						if (ret_key == R.string.serif_gr21_aneheya_4 && flg6_value == 2) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg6", 3);
						}

						if (ret_key == R.string.serif_gr21_aneheya_5 && flg6_value == 3) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg6", 4);
						}

						// flg7 advances on school scenes two to four while flg5 is 1, which leads
						// to the fifth scene that finishes flg5.
						if (ret_key == R.string.serif_gr21_gakkou_2 && flg7_value == 0) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg7", 1);
						}

						if (ret_key == R.string.serif_gr21_gakkou_3 && flg7_value == 1) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg7", 2);
						}

						if (ret_key == R.string.serif_gr21_gakkou_4 && flg7_value == 2) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg7", 3);
						}

						// flg8 runs eight steps: six band-24 school scenes, then two band-25 ones,
						// which getSerif forces from lv 25 when flg8 is 6 or 7.
						if (ret_key == R.string.serif_gr24_gakkou_1 && flg8_value == 0) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 1);
						}

						if (ret_key == R.string.serif_gr24_gakkou_2 && flg8_value == 1) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 2);
						}

						if (ret_key == R.string.serif_gr24_gakkou_3 && flg8_value == 2) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 3);
						}

						if (ret_key == R.string.serif_gr24_gakkou_4 && flg8_value == 3) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 4);
						}

						if (ret_key == R.string.serif_gr24_gakkou_5 && flg8_value == 4) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 5);
						}

						if (ret_key == R.string.serif_gr24_gakkou_6 && flg8_value == 5) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 6);
						}

						if (ret_key == R.string.serif_gr25_gakkou_1 && flg8_value == 6) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 7);
						}

						if (ret_key == R.string.serif_gr25_gakkou_2 && flg8_value == 7) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 8);
						}

						// The third event chain climbs 0 to 3 from lv 27, after the first two
						// chains are done.
						if (ret_key == R.string.serif_e3_1 && flge3_value == 0) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flge3", 1);
						}

						if (ret_key == R.string.serif_e3_2 && flge3_value == 1) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flge3", 2);
						}

						if (ret_key == R.string.serif_e3_3 && flge3_value == 2) {
							SPUtil.getInstance(getBaseActivity()).setFlg("flge3", 3);
						}

						// The last event also records the game as cleared. flge4 never leaves 1
						// afterwards in this class.
						if (ret_key == R.string.serif_e4_1 && flge4_value == 0) {
							SPUtil.getInstance(getBaseActivity()).setGameClear();
							SPUtil.getInstance(getBaseActivity()).setFlg("flge4", 1);
						}

						/** 既読管理 **/
						SPUtil.getInstance(getBaseActivity()).setSerifRead(ret_key, 1);

						// Compares the level at load with the level of the new total, which is the
						// same sum saved above when lv is below 30.
						if (lv < CommonUtil.getLevel(hightScore + currentScore)) {
							
							// Levels 2, 5 and 8 sit just below 3, 6 and 9, where mapChange adds
							// new stage buttons, so those rises get a different image.
							if (lv == 2 || lv == 5 || lv == 8) {
								levelup = getBaseActivity().getResourceUtil().getSprite("levelup_new.png");
							} else {
								levelup = getBaseActivity().getResourceUtil().getSprite("levelup.png");
							}

							placeToCenter(levelup);
							levelup.registerEntityModifier(new FadeInModifier(0.2f));
							this.attachChild(levelup);

							// The image stays up until the next tap, which leaves through state 3.
							process = 3;
						} else {
							// Without a level rise the scene ends on this same tap.
							free();
							destroy();
							getBaseActivity().backToInitial();
						}

					} else if (process == 1) {

						// Awards only for positive points and only when no animation is running.
						// Choice scenes with -1 and scenes worth 0 skip straight to the checks
						// below.
						if (damage > 0 && !isDamage) {

							int tw = SPUtil.getInstance(getBaseActivity()).getTwitterExe();

							// bonus while the tweet flag is set
							if (tw == 1) {
								// Bonus ranges by level: up to 2 gives 1–3, 3–5 gives 2–5, 6–8
								// gives 3–8, 9–14 gives 4–10, 15–23 gives 5–11, and 24 up gives
								// 6–13 (nextInt(n) + k spans k to k + n - 1).
								if (lv <= 2) {
									int ran = new Random().nextInt(3) + 1;
									damage += ran;
								}else if (lv >= 3 && lv <= 5) {
									int ran = new Random().nextInt(4) + 2;
									damage += ran;
								}else if (lv >= 6 && lv <= 8) {
									int ran = new Random().nextInt(6) + 3;
									damage += ran;
								}else if (lv >= 9 && lv <= 14) {
									int ran = new Random().nextInt(7) + 4;
									damage += ran;
								}else if (lv >= 15 && lv <= 23) {
									int ran = new Random().nextInt(7) + 5;
									damage += ran;
								}else if (lv >= 24) {
									int ran = new Random().nextInt(8) + 6;
									damage += ran;
								}
							}

							// Cleared after every award, bonus or not, so a set flag boosts one
							// award only.
							SPUtil.getInstance(getBaseActivity()).setTwitterExe(0);

							getSound.play();
							// The timer moves and removes the points text and blocks taps until
							// its last tick.
							registerUpdateHandler(startAttackHandler);

							isDamage = true;

							damageText = new Text(
									0,
									0,
									bitmapFont,
									"+" + Integer.toString(damage),
									20,
									new TextOptions(HorizontalAlign.CENTER), getBaseActivity().getVertexBufferObjectManager());

							// Centered horizontally and 80 above the vertical middle. The width is
							// known only once the Text has been built with its string.
							damageText.setPosition(
									getBaseActivity().getEngine().getCamera().getWidth() / 2 - damageText.getWidth()/ 2,
									getBaseActivity().getEngine().getCamera().getHeight() / 2 - damageText.getHeight()/ 2 - 80);
							damageText.setZIndex(ZINDEX_DAMAGE);

							// The bonus award gets a different tint from the plain one.
							if (tw == 1) {
								damageText.setColor(1f, 0.5f, 0.8f);
							} else {
								damageText.setColor(1f, 0.2f, 1.3f);
							}

							damageText.setScale(1.1f);
							this.attachChild(damageText);

							// currentScore grows only here, so a scene without points leaves it at
							// 0.
							currentScore = currentScore + damage;

							int sum = hightScore + currentScore;
							// next still comes from the stored score, so the target shown does not
							// move while the sum grows: stored 1200 plus 7 shows "1207 / " and the
							// same target.
							String next = CommonUtil.getNextExp(hightScore);
							highScoreText.setText("素直度. " + sum + " / " + next);
						}

						// A choice scene adds the two buttons and stays in state 1. onClick later
						// resets process to 0 for the answer scene.
						if (yesno) {
							// Yes
							yes = getBaseActivity().getResourceUtil().getButtonSprite("map/b_yes.png",
									"map/b_yes.png");
							yes.setTag(BUTTON_YES);
							yes.setOnClickListener(this);
							this.registerTouchArea(yes);
							placeToCenterY(yes, 100);
							this.attachChild(yes);

							// No
							no = getBaseActivity().getResourceUtil().getButtonSprite("map/b_no.png",
									"map/b_no.png");
							no.setTag(BUTTON_NO);
							no.setOnClickListener(this);
							this.registerTouchArea(no);
							placeToCenterY(no, 300);
							this.attachChild(no);

							// Taps are disabled so only the buttons can move the scene on.
							// touchCnt is zeroed so the answer's lines start from the first one.
							isTouchEnabled = false;
							touchCnt = 0;
						} else {
							// Non-choice scenes go to the save step on the next tap.
							process = 2;
						}

					} else {
						// State 0: the previous image is replaced by the one for this line.
						spriteDestroy(girl);

						// touchCnt indexes both arrays, so serif_girl must have an entry for every
						// line.
						String image = serif_girl[touchCnt];
						girl = getBaseActivity().getResourceUtil().getSprite("girl/" + image + ".png");
						if (image.indexOf("event") >= 0) {
							placeToCenter(girl);
						} else {
							placeToCenterX(
									girl,
									(getBaseActivity().getEngine().getCamera().getHeight() / 2)
											+ (background.getHeight() / 2)
											- girl.getHeight());
						}
						this.attachChild(girl);

						// The band is created once per scene and spans the camera's width from 140
						// above the background's bottom.
						if (serifBg == null) {
							serifBg = new Rectangle(
									0,
									(getBaseActivity().getEngine().getCamera().getHeight() / 2)
											+ (background.getHeight() / 2) - 140,
									(getBaseActivity().getEngine().getCamera().getWidth()),
									(getBaseActivity().getEngine().getCamera().getHeight()),
									getBaseActivity().getVertexBufferObjectManager());
							serifBg.setColor(0.2f, 0.2f, 0.2f);
							serifBg.setAlpha(0.7f);
							serifBg.setZIndex(ZINDEX_TEXT);
							this.attachChild(serifBg);
						}

						// The old line is removed rather than edited, since each Text's capacity
						// fits only its own string.
						if (textSerif != null) {
							spriteDestroy(textSerif);
						}

						// Lines of a scene already marked read are drawn in light gray; unread
						// ones in white.
						if (SPUtil.getInstance(getBaseActivity()).getSerifRead(ret_key) == 1) {
							// The text starts 20 below the band's top, and its capacity is the
							// line length plus 2.
							textSerif = new Text(20, (getBaseActivity().getEngine().getCamera()
									.getHeight() / 2)
									+ (background.getHeight() / 2) - 120, font4, serif[touchCnt],
									serif[touchCnt].length() + 2, new TextOptions(
											HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
						} else {
							textSerif = new Text(20, (getBaseActivity().getEngine().getCamera()
									.getHeight() / 2)
									+ (background.getHeight() / 2) - 120, font2, serif[touchCnt],
									serif[touchCnt].length() + 2, new TextOptions(
											HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
						}
						// The line uses z 50 so it draws above the band at 30.
						textSerif.setZIndex(ZINDEX_MAP);
						this.attachChild(textSerif);

						// After the last line, the next tap is handled by state 1.
						touchCnt++;
						if (touchCnt >= serif.length) {
							process = 1;
						}

						// Re-sorting puts the new image and text at their z values.
						this.sortChildren();

					}
				}
			}
		}
		// Reports every touch as handled, including those ignored while taps are disabled.
		return true;
	}

	/**
	 * Loads the click and points sounds, then picks the track from the stored level and the third
	 * event flag: lv 1–20 main.mp3, 21–26 main_kouhan.mp3, 27 and above with flge3 still 0–2
	 * kokuhaku_cut.mp3, anything else main_ending.mp3. An IOException is only printed, so a failed
	 * load leaves the remaining fields unset.
	 */
	@Override
	public void prepareSoundAndMusic() {
		try {
			// Reads the score itself instead of using hightScore, so it also works from Omake,
			// where hightScore is never set.
			int _hightScore = SPUtil.getInstance(getBaseActivity()).getHighScore();
			int _lv = CommonUtil.getLevel(_hightScore);

			btnPressedSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(),
					getBaseActivity(), "switch.wav");
			getSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(),
					getBaseActivity(), "get.mp3");

			/** 告白イベント適用 **/
			int _flge3_value = SPUtil.getInstance(getBaseActivity()).getFlg("flge3");

			if (_lv >= 1 && _lv <= 20) {
				mainMusic = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(),
						getBaseActivity(), "main.mp3");
			} else if (_lv >= 21 && _lv <= 26) {
				mainMusic = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(),
						getBaseActivity(), "main_kouhan.mp3");
			} else if (_lv >= 27 && (_flge3_value == 0 || _flge3_value == 1 || _flge3_value == 2)) {
				mainMusic = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(),
						getBaseActivity(), "kokuhaku_cut.mp3");
			} else {
				mainMusic = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(),
						getBaseActivity(), "main_ending.mp3");
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back on key down leaves the scene through the same free, destroy and backToInitial path as
	 * the other exits. Other keys and key-up events return false so they are passed on.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		if (e.getAction() == KeyEvent.ACTION_DOWN) {
			switch (e.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				free();
				destroy();
				getBaseActivity().backToInitial();
				return true;
			}
		}
		return false;
	}

	/**
	 * Pauses rather than stops, so restartMusic resumes where it left off. Both skip when the
	 * music is null, as after destroy or a failed load.
	 */
	@Override
	public void stopMusic() {
		if (mainMusic != null) {
			mainMusic.pause();	
		}
	}

	@Override
	public void restartMusic() {
		if (mainMusic != null) {
			mainMusic.play();	
		}
	}

	/**
	 * Detaches and disposes, skipping dispose when the sprite is already disposed. Stale
	 * references left by earlier clears can therefore pass through again. Errors are logged, not
	 * thrown.
	 */
	private void spriteDestroy(Sprite sp) {
		try {
			this.detachChild(sp);
			if (!sp.isDisposed()) {
				sp.dispose();
			}
			// Requests a collection after each removal.
			System.gc();
		} catch (Exception e) {
			Log.e(TAG, " sprite destroy error:" + e.toString());
		}
	}

	/**
	 * A separate overload because Text is not a Sprite. ButtonSprite fields go through the Sprite
	 * version.
	 */
	private void spriteDestroy(Text tx) {
		try {
			this.detachChild(tx);
			if (!tx.isDisposed()) {
				tx.dispose();
			}
			System.gc();
		} catch (Exception e) {
			Log.e(TAG, " sprite(txt) destroy error:" + e.toString());
		}
	}

	/**
	 * Removes the map buttons and the map image held in girl; with false it also removes the
	 * header image and the background. Each button loses its listener and touch area before
	 * disposal. The fields keep their references, so later calls hand the same objects to
	 * spriteDestroy again.
	 */
	private void clearSelectFloor(boolean isChangeFloor) {

		if (btnFloor != null) {
			btnFloor.setOnClickListener(null);
			this.unregisterTouchArea(btnFloor);
			spriteDestroy(btnFloor);
		}

		if (btnMapSoto != null) {
			btnMapSoto.setOnClickListener(null);
			this.unregisterTouchArea(btnMapSoto);
			spriteDestroy(btnMapSoto);
		}

		if (btnMapGenkan != null) {
			btnMapGenkan.setOnClickListener(null);
			this.unregisterTouchArea(btnMapGenkan);
			spriteDestroy(btnMapGenkan);
		}

		if (btnMapRiving != null) {
			btnMapRiving.setOnClickListener(null);
			this.unregisterTouchArea(btnMapRiving);
			spriteDestroy(btnMapRiving);
		}

		if (btnMapKittin != null) {
			btnMapKittin.setOnClickListener(null);
			this.unregisterTouchArea(btnMapKittin);
			spriteDestroy(btnMapKittin);
		}

		if (btnMapOtoutoheya != null) {
			btnMapOtoutoheya.setOnClickListener(null);
			this.unregisterTouchArea(btnMapOtoutoheya);
			spriteDestroy(btnMapOtoutoheya);
		}

		if (btnMapAneheya != null) {
			btnMapAneheya.setOnClickListener(null);
			this.unregisterTouchArea(btnMapAneheya);
			spriteDestroy(btnMapAneheya);
		}

		if (btnMapGakkou != null) {
			btnMapGakkou.setOnClickListener(null);
			this.unregisterTouchArea(btnMapGakkou);
			spriteDestroy(btnMapGakkou);
		}

		// During a scene girl holds the character image; on the map it holds the map image. Either
		// way it is removed here.
		if (girl != null) {
			spriteDestroy(girl);
		}

		// A floor flip passes true and keeps the header image and the background.
		if (!isChangeFloor) {

			if (mapChar != null) {
				spriteDestroy(mapChar);
			}

			if (background != null) {
				spriteDestroy(background);
			}

		}

	}

	/**
	 * Builds one floor of the map and flips nowFloor for the next call. Floor 1 offers soto,
	 * genkan, riving, kittin and gakkou, and floor 2 offers otoutoheya and aneheya, each gated by
	 * level. While a story event is pending, the *_nomi flags leave only the one place that leads
	 * to it.
	 */
	private void mapChange(boolean exeSort) {
		
		clearSelectFloor(true);
		
		// soto_nomi keeps only soto and hides the floor button. aneheya_nomi and otoutoheya_nomi
		// keep only that room's button plus the floor button.
		boolean soto_nomi = false;
		boolean aneheya_nomi = false;
		boolean otoutoheya_nomi = false;

		/** イベント中は行き先を限定 **/
		if (lv >= 18 && flge1_value == 0) {
			// This chain mirrors the event order in getSerif, so while a restriction holds the
			// next scene is the pending event whatever stage is picked. Example: lv 21 with flge1
			// at 4 and flge2 at 0 leaves only the aneheya button on floor 2.
			aneheya_nomi = true;
		} else if (lv >= 18 && flge1_value == 1) {
			soto_nomi = true;
		} else if (lv >= 18 && flge1_value == 2) {
			soto_nomi = true;
		} else if (lv >= 18 && flge1_value == 3) {
			soto_nomi = true;
		} else if (lv >= 21 && flge2_value == 0) {
			aneheya_nomi = true;
		} else if (lv >= 21 && flge2_value == 1) {
			soto_nomi = true;
		} else if (lv >= 27 && flge3_value == 0) {
			otoutoheya_nomi = true;
		} else if (lv >= 27 && flge3_value == 1) {
			soto_nomi = true;
		} else if (lv >= 27 && flge3_value == 2) {
			soto_nomi = true;
		} else if (lv >= 30 && flge4_value == 0) {
			soto_nomi = true;
		}

		// nowFloor 1 builds floor 1 with a button that leads to floor 2.
		if (nowFloor == 1) {
			// The floor map image is stored in girl, which clearSelectFloor removes with the
			// buttons.
			girl = getBaseActivity().getResourceUtil().getSprite("map/map_one.jpg");

			btnFloor = getBaseActivity().getResourceUtil().getButtonSprite("map/floor_two.png",
					"map/floor_two.png");// 2Fへ

			// Flipped here, so the floor button's next mapChange builds the other floor.
			nowFloor = 2;

			/** 外 **/
			if (!otoutoheya_nomi && !aneheya_nomi) {
				// soto is hidden only while a room on floor 2 is required.
				btnMapSoto = getBaseActivity().getResourceUtil().getButtonSprite("map/b_soto.png",
						"map/b_soto.png");
				btnMapSoto.setPosition(10, 470);
				btnMapSoto.setZIndex(ZINDEX_MAPBUTTON);
				btnMapSoto.setTag(MAP_1_SOTO);
				btnMapSoto.setOnClickListener(this);
				this.attachChild(btnMapSoto);
				this.registerTouchArea(btnMapSoto);
			}

			/** 玄関 **/
			if (lv >= 3) {
				/** 外イベント回避 **/
				if (!soto_nomi && !otoutoheya_nomi && !aneheya_nomi) {
					// genkan and riving appear from lv 3, the first level whose pool has their
					// scenes.
					btnMapGenkan = getBaseActivity().getResourceUtil().getButtonSprite(
							"map/b_genkan.png", "map/b_genkan.png");
					btnMapGenkan.setPosition(80, 350);
					btnMapGenkan.setZIndex(ZINDEX_MAPBUTTON);
					btnMapGenkan.setTag(MAP_1_GENKAN);
					btnMapGenkan.setOnClickListener(this);
					this.attachChild(btnMapGenkan);
					this.registerTouchArea(btnMapGenkan);
				}

				/** リヴィング **/
				if (!soto_nomi && !otoutoheya_nomi && !aneheya_nomi) {
					btnMapRiving = getBaseActivity().getResourceUtil().getButtonSprite(
							"map/b_riving.png", "map/b_riving.png");
					btnMapRiving.setPosition(180, 440);
					btnMapRiving.setZIndex(ZINDEX_MAPBUTTON);
					btnMapRiving.setTag(MAP_1_RIVING);
					btnMapRiving.setOnClickListener(this);
					this.attachChild(btnMapRiving);
					this.registerTouchArea(btnMapRiving);
				}
			}

			/** キッチン **/
			if (!soto_nomi && !otoutoheya_nomi && !aneheya_nomi) {
				// kittin has no level gate and appears from lv 1.
				btnMapKittin = getBaseActivity().getResourceUtil().getButtonSprite(
						"map/b_kittin.png", "map/b_kittin.png");
				btnMapKittin.setPosition(360, 430);
				btnMapKittin.setZIndex(ZINDEX_MAPBUTTON);
				btnMapKittin.setTag(MAP_1_KITTIN);
				btnMapKittin.setOnClickListener(this);
				this.attachChild(btnMapKittin);
				this.registerTouchArea(btnMapKittin);
			}

			/** 学校 **/
			if (lv >= 9) {
				/** 外イベント回避 **/
				if (!soto_nomi && !otoutoheya_nomi && !aneheya_nomi) {
					// gakkou appears from lv 9, matching the first pool with gakkou scenes.
					btnMapGakkou = getBaseActivity().getResourceUtil().getButtonSprite(
							"map/b_gakkou.png", "map/b_gakkou.png");
					btnMapGakkou.setPosition(30, 570);
					btnMapGakkou.setZIndex(ZINDEX_MAPBUTTON);
					btnMapGakkou.setTag(MAP_1_GAKKOU);
					btnMapGakkou.setOnClickListener(this);
					this.attachChild(btnMapGakkou);
					this.registerTouchArea(btnMapGakkou);
				}
			}

		} else {
			// nowFloor 2 builds floor 2 with a button back to floor 1.
			girl = getBaseActivity().getResourceUtil().getSprite("map/map_two.jpg");

			btnFloor = getBaseActivity().getResourceUtil().getButtonSprite("map/floor_one.png",
					"map/floor_one.png");// 1Fへ

			nowFloor = 1;

			/** 弟の部屋 **/
			if (lv >= 6) {
				/** 外イベント回避 **/
				if (!soto_nomi && !aneheya_nomi) {
					// otoutoheya appears from lv 6 and stays visible while it is the required
					// place.
					btnMapOtoutoheya = getBaseActivity().getResourceUtil().getButtonSprite(
							"map/b_otoutoheya.png", "map/b_otoutoheya.png");
					btnMapOtoutoheya.setPosition(90, 210);
					btnMapOtoutoheya.setZIndex(ZINDEX_MAPBUTTON);
					btnMapOtoutoheya.setTag(MAP_2_otoutoheya);
					btnMapOtoutoheya.setOnClickListener(this);
					this.attachChild(btnMapOtoutoheya);
					this.registerTouchArea(btnMapOtoutoheya);
				}
			}

			/** 姉の部屋 **/
			if (!soto_nomi && !otoutoheya_nomi) {
				// aneheya has no level gate and is hidden only while soto or otoutoheya is
				// required.
				btnMapAneheya = getBaseActivity().getResourceUtil().getButtonSprite(
						"map/b_aneheya.png", "map/b_aneheya.png");
				btnMapAneheya.setPosition(220, 320);
				btnMapAneheya.setZIndex(ZINDEX_MAPBUTTON);
				btnMapAneheya.setTag(MAP_2_aneheya);
				btnMapAneheya.setOnClickListener(this);
				this.attachChild(btnMapAneheya);
				this.registerTouchArea(btnMapAneheya);
			}
		}
		// The map is centered at z 50, above the status texts and below the buttons at 60.
		girl.setZIndex(ZINDEX_MAP);
		placeToCenter(girl);
		this.attachChild(girl);

		/** 1F 2F Button **/
		if (!soto_nomi) {
			// Under soto_nomi the floor button is never attached, so the player stays on floor 1,
			// where every map screen starts and soto is.
			btnFloor.setPosition(210, 170);
			btnFloor.setZIndex(ZINDEX_MAPBUTTON);
			btnFloor.setTag(MAP_CHANGE);
			btnFloor.setOnClickListener(this);
			this.attachChild(btnFloor);
			this.registerTouchArea(btnFloor);
		}
		
		// onClick passes true because it adds buttons to a map that was already sorted.
		if (exeSort) this.sortChildren();
		
	}

	/**
	 * Stops input and timers before destroy. It removes the scene listener, stops the points timer
	 * even mid-animation, and clears all modifiers and update handlers.
	 */
	private void free() {
		this.setOnSceneTouchListener(null);

		startAttackHandler.reset();
		this.unregisterUpdateHandler(startAttackHandler);

		this.clearEntityModifiers();
		this.clearUpdateHandlers();
	}

	/**
	 * Releases everything this scene loaded or attached, from either screen. The work is queued
	 * with runOnUpdateThread and checks each field for null. Exceptions while queuing are logged.
	 */
	private void destroy() {
		
		try {
			
			getBaseActivity().runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					
					// Map buttons, the map image, the header image and the background go first,
					// through the same path as a full clear.
					clearSelectFloor(false);
					
					// The bitmap font's own textures are unloaded as well, since no field holds
					// them.
					if (bitmapFont != null) {
						bitmapFont.unload();
						bitmapFont.unloadTextures();
						bitmapFont = null;	
					}
					
					// Each atlas and font is unloaded and its field nulled, so a second pass skips
					// it.
					if (texture != null) {
						texture.unload();
						texture = null;	
					}
					
					if (texture2 != null) {
						texture2.unload();
						texture2 = null;
					}
					
					if (texture3 != null) {
						texture3.unload();
						texture3 = null;
					}
					
					if (texture4 != null) {
						texture4.unload();
						texture4 = null;
					}
					
					if (font != null) {
						font.unload();
						font = null;
					}
					
					if (font2 != null) {
						font2.unload();
						font2 = null;
					}
					
					if (font3 != null) {
						font3.unload();
						font3 = null;
					}
					
					if (font4 != null) {
						font4.unload();
						font4 = null;
					}
					
					// Plain sprites and texts are detached, then disposed unless already disposed,
					// then nulled.
					if (serifBg != null) {
						serifBg.detachSelf();
						if (!serifBg.isDisposed()) {
							serifBg.dispose();
						}
						serifBg = null;
					}

					if (background != null) {
						background.detachSelf();
						if (!background.isDisposed()) {
							background.dispose();
						}
						background = null;
					}
					
					if (levelup != null) {
						levelup.detachSelf();
						if (!levelup.isDisposed()) {
							levelup.dispose();	
						}
						levelup = null;
					}
					
					if (girl != null) {
						girl.detachSelf();
						if (!girl.isDisposed()) {
							girl.dispose();
						}
						girl = null;
					}
					
					if (yes != null) {
						yes.detachSelf();
						if (!yes.isDisposed()) {
							yes.dispose();
						}
						yes = null;
					}
					
					if (no != null) {
						no.detachSelf();
						if (!no.isDisposed()) {
							no.dispose();
						}
						no = null;
					}
					
					if (levelText != null) {
						levelText.detachSelf();
						if (!levelText.isDisposed()) {
							levelText.dispose();
						}
						levelText = null;
					}
					
					if (statusText != null) {
						statusText.detachSelf();
						if (!statusText.isDisposed()) {
							statusText.dispose();	
						}
						statusText = null;
					}
					
					if (textSerif != null) {
						textSerif.detachSelf();
						if (!textSerif.isDisposed()) {
							textSerif.dispose();
						}
						textSerif = null;
					}
					
					if (highScoreText != null) {
						highScoreText.detachSelf();
						if (!highScoreText.isDisposed()) {
							highScoreText.dispose();
						}
						highScoreText = null;
					}
					
					// Sounds and music are stopped before release. The nulled fields make
					// stopMusic and restartMusic do nothing afterwards.
					if (btnPressedSound != null) {
						btnPressedSound.stop();
						btnPressedSound.release();
						btnPressedSound = null;	
					}
					
					if (getSound != null) {
						getSound.stop();
						getSound.release();
						getSound = null;
					}
					
					if (mainMusic != null) {
						mainMusic.stop();
						mainMusic.release();
						mainMusic = null;
					}

					if (instructionSprite != null) {
						instructionSprite.detachSelf();
						if(!instructionSprite.isDisposed()) {
							instructionSprite.dispose();	
						}
						instructionSprite = null;	
					}
					
					/** omake **/
					if (omakeGirl != null) {
						// The extra-screen pieces are removed the same way as the map buttons:
						// listener cleared, touch area dropped, then spriteDestroy.
						spriteDestroy(omakeGirl);
					}
					
					if (omake1 != null) {
						omake1.setOnClickListener(null);
						unregisterTouchArea(omake1);
						spriteDestroy(omake1);
					}

					if (omake2 != null) {
						omake2.setOnClickListener(null);
						unregisterTouchArea(omake2);
						spriteDestroy(omake2);
					}

					if (omake3 != null) {
						omake3.setOnClickListener(null);
						unregisterTouchArea(omake3);
						spriteDestroy(omake3);
					}

					if (omake4 != null) {
						omake4.setOnClickListener(null);
						unregisterTouchArea(omake4);
						spriteDestroy(omake4);
					}

					if (omake5 != null) {
						omake5.setOnClickListener(null);
						unregisterTouchArea(omake5);
						spriteDestroy(omake5);
					}

					if (omake6 != null) {
						omake6.setOnClickListener(null);
						unregisterTouchArea(omake6);
						spriteDestroy(omake6);
					}

					if (omake7 != null) {
						omake7.setOnClickListener(null);
						unregisterTouchArea(omake7);
						spriteDestroy(omake7);
					}

					if (omake8 != null) {
						omake8.setOnClickListener(null);
						unregisterTouchArea(omake8);
						spriteDestroy(omake8);
					}

					if (omake9 != null) {
						omake9.setOnClickListener(null);
						unregisterTouchArea(omake9);
						spriteDestroy(omake9);
					}

					if (omake10 != null) {
						omake10.setOnClickListener(null);
						unregisterTouchArea(omake10);
						spriteDestroy(omake10);
					}

					if (omake11 != null) {
						omake11.setOnClickListener(null);
						unregisterTouchArea(omake11);
						spriteDestroy(omake11);
					}

					if (omakeTxt1 != null) {
						spriteDestroy(omakeTxt1);
					}

					if (omakeTxt2 != null) {
						spriteDestroy(omakeTxt2);
					}

					if (omakeTxt3 != null) {
						spriteDestroy(omakeTxt3);
					}

					if (omakeTxt4 != null) {
						spriteDestroy(omakeTxt4);
					}

					if (omakeTxt5 != null) {
						spriteDestroy(omakeTxt5);
					}

					if (omakeTxt6 != null) {
						spriteDestroy(omakeTxt6);
					}

					if (omakeTxt7 != null) {
						spriteDestroy(omakeTxt7);
					}

					if (omakeTxt8 != null) {
						spriteDestroy(omakeTxt8);
					}

					if (omakeTxt9 != null) {
						spriteDestroy(omakeTxt9);
					}

					if (omakeTxt10 != null) {
						spriteDestroy(omakeTxt10);
					}

					if (omakeTxt11 != null) {
						spriteDestroy(omakeTxt11);
					}
					
				}
				
			});
			
			// This collection request runs right after queuing, not after the queued work.
			System.gc();
			
		} catch (Exception e) {
			Log.e(TAG, "back to menu error:" + e.toString());
		}
	}

	/**
	 * Ignored while the help image shows. Otherwise it plays the click and dispatches on the tag:
	 * floor flip, stage choice (sets selectStage, then init), yes or no answer, or one of the band
	 * presets.
	 */
	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		if (!isHelp) {
			btnPressedSound.play();
			switch (pButtonSprite.getTag()) {
			case MAP_CHANGE:
				/* 1F 2F<->Change */
				mapChange(true);
				break;
			case MAP_1_SOTO:
				// Each stage case sets the name that getSerif matches before init asks it for a
				// scene.
				selectStage = "soto";
				init();
				break;
			case MAP_1_GENKAN:
				selectStage = "genkan";
				init();
				break;
			case MAP_1_RIVING:
				selectStage = "riving";
				init();
				break;
			case MAP_1_KITTIN:
				selectStage = "kittin";
				init();
				break;
			case MAP_1_GAKKOU:
				selectStage = "gakkou";
				init();
				break;
			case MAP_2_otoutoheya:
				selectStage = "otoutoheya";
				init();
				break;
			case MAP_2_aneheya:
				selectStage = "aneheya";
				init();
				break;
			case BUTTON_YES:
			case BUTTON_NO:
				// Resolves the chosen answer's scene by resource name, parses it like init does,
				// and restarts the line loop on it with a red notice of the choice.
				String _sSerif;
				String _sText;
				if (pButtonSprite.getTag() == BUTTON_YES) {
					_sSerif = getSerif(yesSerif);
					_sText = "【はい が選択されました】";
				} else {
					_sSerif = getSerif(noSerif);
					_sText = "【いいえ が選択されました】";
				}

				String serif_base[] = _sSerif.split(";");

				try {

					serif = serif_base[1].split("@");
					serif_girl = serif_base[2].split("@");

					if (serif == null || serif.length <= 0) {
						serif[0] = serif_base[1];
						serif_girl[0] = serif_base[2];
					}

					// As in init, -1 keeps the award from running when the answer asks again.
					damage = "yesno".equals(serif_base[3]) ? -1 : Integer.parseInt(serif_base[3]);

				} catch (final Exception e) {
					serif[0] = serif_base[1];
					serif_girl[0] = serif_base[2];
					damage = Integer.parseInt(serif_base[3]);
				}

				// Cleared first; the try below sets it again only when the answer is itself a
				// choice.
				yesno = false;
				// State 0 with touchCnt already at 0 makes the next tap show the answer's first
				// line in place of the notice.
				process = 0;
				isTouchEnabled = true;
				yesSerif = "";
				noSerif = "";

				// Both buttons go, whichever was clicked, so neither can be pressed twice.
				yes.setOnClickListener(null);
				this.unregisterTouchArea(yes);
				spriteDestroy(yes);

				no.setOnClickListener(null);
				this.unregisterTouchArea(no);
				spriteDestroy(no);

				if (textSerif != null) {
					spriteDestroy(textSerif);
				}
				// The notice uses font3 and is sized to its own text.
				textSerif = new Text(20,
						(getBaseActivity().getEngine().getCamera().getHeight() / 2)
								+ (background.getHeight() / 2) - 120,
								font3, _sText, _sText.length() + 2, new TextOptions(
										HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
				textSerif.setZIndex(ZINDEX_TEXT);
				this.attachChild(textSerif);

				// Lets an answer scene lead into another choice, with the fields laid out as in
				// init. A missing field lands in the empty catch, and the scene then ends with its
				// points.
				try {
					if ("yesno".equals(serif_base[3])) {
						yesno = true;
						yesSerif = serif_base[4];
						noSerif = serif_base[5];
					}
				} catch (final Exception e1) {
				}

				break;
			/** omake **/
			case BUTTON_OMAKE1:
				// Resets the stored score and all twelve flags to 0, then leaves. Read marks are
				// not touched, so the rates on this screen keep their values.
				SPUtil.getInstance(getBaseActivity()).setHighScore(0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg1", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg2", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg3", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge1", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg4", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge2", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg5", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg6", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg7", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge3", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge4", 0);

				free();
				destroy();
				getBaseActivity().backToInitial();
				break;
			case BUTTON_OMAKE2:
				// Each lower band preset writes its score and zeroes every flag, since no story
				// chain starts below band 15.
				SPUtil.getInstance(getBaseActivity()).setHighScore(100);

				SPUtil.getInstance(getBaseActivity()).setFlg("flg1", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg2", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg3", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge1", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg4", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge2", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg5", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg6", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg7", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge3", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge4", 0);

				free();
				destroy();
				getBaseActivity().backToInitial();
				break;
			case BUTTON_OMAKE3:

				SPUtil.getInstance(getBaseActivity()).setHighScore(500);

				SPUtil.getInstance(getBaseActivity()).setFlg("flg1", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg2", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg3", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge1", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg4", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge2", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg5", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg6", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg7", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge3", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge4", 0);

				free();
				destroy();
				getBaseActivity().backToInitial();

				break;
			case BUTTON_OMAKE4:
				SPUtil.getInstance(getBaseActivity()).setHighScore(2000);

				SPUtil.getInstance(getBaseActivity()).setFlg("flg1", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg2", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg3", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge1", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg4", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge2", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg5", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg6", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg7", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge3", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge4", 0);

				free();
				destroy();
				getBaseActivity().backToInitial();

				break;
			case BUTTON_OMAKE5:
				SPUtil.getInstance(getBaseActivity()).setHighScore(7000);

				SPUtil.getInstance(getBaseActivity()).setFlg("flg1", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg2", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg3", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge1", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg4", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge2", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg5", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg6", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg7", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge3", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge4", 0);

				free();
				destroy();
				getBaseActivity().backToInitial();

				break;
			case BUTTON_OMAKE6:
				SPUtil.getInstance(getBaseActivity()).setHighScore(15000);

				SPUtil.getInstance(getBaseActivity()).setFlg("flg1", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg2", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg3", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge1", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg4", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge2", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg5", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg6", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg7", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge3", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge4", 0);

				free();
				destroy();
				getBaseActivity().backToInitial();

				break;
			case BUTTON_OMAKE7:
				// From this band on, the presets mark earlier chains as finished using the last
				// values state 2 can store: flg1 3, flg2 2 and flg3 2.
				SPUtil.getInstance(getBaseActivity()).setHighScore(30000);

				SPUtil.getInstance(getBaseActivity()).setFlg("flg1", 3);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg2", 2);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg3", 2);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge1", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg4", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge2", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg5", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg6", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg7", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge3", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge4", 0);

				free();
				destroy();
				getBaseActivity().backToInitial();
				break;
			case BUTTON_OMAKE8:
				// Adds the finished first event chain (flge1 4) and flg4 at its last step, 6.
				SPUtil.getInstance(getBaseActivity()).setHighScore(45000);

				SPUtil.getInstance(getBaseActivity()).setFlg("flg1", 3);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg2", 2);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg3", 2);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge1", 4);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg4", 6);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge2", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg5", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg6", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg7", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge3", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge4", 0);

				free();
				destroy();
				getBaseActivity().backToInitial();
				break;
			case BUTTON_OMAKE9:
				// Adds flge2 2, flg5 2, flg6 4 and flg7 3, the last values of those chains.
				SPUtil.getInstance(getBaseActivity()).setHighScore(60000);

				SPUtil.getInstance(getBaseActivity()).setFlg("flg1", 3);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg2", 2);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg3", 2);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge1", 4);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg4", 6);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge2", 2);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg5", 2);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg6", 4);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg7", 3);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge3", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge4", 0);

				free();
				destroy();
				getBaseActivity().backToInitial();
				break;
			case BUTTON_OMAKE10:
				// Adds flg8 at its last step, 8.
				SPUtil.getInstance(getBaseActivity()).setHighScore(75000);

				SPUtil.getInstance(getBaseActivity()).setFlg("flg1", 3);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg2", 2);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg3", 2);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge1", 4);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg4", 6);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge2", 2);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg5", 2);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg6", 4);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg7", 3);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 8);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge3", 0);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge4", 0);

				free();
				destroy();
				getBaseActivity().backToInitial();
				break;
			case BUTTON_OMAKE11:
				// Adds flge3 3. flge4 stays 0 in every preset, so the last event is still pending
				// wherever the level allows it.
				SPUtil.getInstance(getBaseActivity()).setHighScore(90000);

				SPUtil.getInstance(getBaseActivity()).setFlg("flg1", 3);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg2", 2);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg3", 2);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge1", 4);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg4", 6);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge2", 2);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg5", 2);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg6", 4);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg7", 3);
				SPUtil.getInstance(getBaseActivity()).setFlg("flg8", 8);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge3", 3);
				SPUtil.getInstance(getBaseActivity()).setFlg("flge4", 0);

				free();
				destroy();
				getBaseActivity().backToInitial();
				break;
			// Any other tag does nothing beyond the click sound.
			default:
				break;
			}
		}
	}

	/**
	 * Picks the next scene and sets ret_key. Pending events come first, in a fixed order.
	 * Otherwise a random scene comes from the selectStage pool for the current level band. Inside
	 * a band, story chains narrow the pool to the one scene whose step is due. A non-empty type
	 * instead names the string resource of a choice's answer, which is returned as it is.
	 */
	private String getSerif(String type) {

		String returnSerif = "";

		// The only value it has: shuffling the pool and taking its first entry gives each entry
		// the same chance.
		int rnd = 0;

		// ret_key stays the question's scene, so state 2 marks it read and moves its flags.
		if (type.length() > 0) {
			// The name is looked up as a string resource of this package. A name with no match
			// gives id 0, and getString then throws Resources.NotFoundException.
			return getBaseActivity().getString(getBaseActivity().getResources().getIdentifier(type,
					"string", getBaseActivity().getPackageName()));
		}

		/** 番外編 **/
		if (lv >= 18 && flge1_value == 0) {
			// Events are checked in chain order, so a later chain waits for every earlier one.
			// Example: lv 27 with flge1 still 2 gets serif_e1_3, not a third-chain scene.
			ret_key = R.string.serif_e1_1;
			returnSerif = getBaseActivity().getString(R.string.serif_e1_1);
		} else if (lv >= 18 && flge1_value == 1) {
			ret_key = R.string.serif_e1_2;
			returnSerif = getBaseActivity().getString(R.string.serif_e1_2);
		} else if (lv >= 18 && flge1_value == 2) {
			ret_key = R.string.serif_e1_3;
			returnSerif = getBaseActivity().getString(R.string.serif_e1_3);
		} else if (lv >= 18 && flge1_value == 3) {
			ret_key = R.string.serif_e1_4;
			returnSerif = getBaseActivity().getString(R.string.serif_e1_4);
		} else if (lv >= 21 && flge2_value == 0) {
			ret_key = R.string.serif_e2_1;
			returnSerif = getBaseActivity().getString(R.string.serif_e2_1);
		} else if (lv >= 21 && flge2_value == 1) {
			ret_key = R.string.serif_e2_2;
			returnSerif = getBaseActivity().getString(R.string.serif_e2_2);
		} else if (lv >= 27 && flge3_value == 0) {
			ret_key = R.string.serif_e3_1;
			returnSerif = getBaseActivity().getString(R.string.serif_e3_1);
		} else if (lv >= 27 && flge3_value == 1) {
			ret_key = R.string.serif_e3_2;
			returnSerif = getBaseActivity().getString(R.string.serif_e3_2);
		} else if (lv >= 27 && flge3_value == 2) {
			ret_key = R.string.serif_e3_3;
			returnSerif = getBaseActivity().getString(R.string.serif_e3_3);
		} else if (lv >= 30 && flge4_value == 0) {
			ret_key = R.string.serif_e4_1;
			returnSerif = getBaseActivity().getString(R.string.serif_e4_1);
		} else {

			/** 場所とレベルに応じてセリフ候補を集める **/
			List<String> lst2 = new ArrayList<String>();

			/** lv=1 **/
			switch (lv) {
			// Pools hold ids as strings and are parsed back after the shuffle. Stage names must
			// match the strings onClick stores; an unmatched name adds nothing.
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				/** soto **/
				if (selectStage.equals("soto")) {
					lst2.add(Integer.toString(R.string.serif_gr1_soto_1));
					lst2.add(Integer.toString(R.string.serif_gr1_soto_2));
					lst2.add(Integer.toString(R.string.serif_gr1_soto_3));
					// Scenes of later levels join the band's pool as lv reaches them. At lv 4 soto
					// has four candidates, at lv 1 three.
					if (lv >= 4)
						lst2.add(Integer.toString(R.string.serif_gr4_soto_1));
				}

				/** kittin **/
				if (selectStage.equals("kittin")) {
					lst2.add(Integer.toString(R.string.serif_gr1_kittin_1));
					lst2.add(Integer.toString(R.string.serif_gr1_kittin_2));
					lst2.add(Integer.toString(R.string.serif_gr1_kittin_3));
					if (lv >= 4)
						lst2.add(Integer.toString(R.string.serif_gr4_kittin_1));
					if (lv >= 5)
						lst2.add(Integer.toString(R.string.serif_gr5_kittin_1));
				}

				/** aneheya **/
				if (selectStage.equals("aneheya")) {
					lst2.add(Integer.toString(R.string.serif_gr1_aneheya_1));
					lst2.add(Integer.toString(R.string.serif_gr1_aneheya_2));
					lst2.add(Integer.toString(R.string.serif_gr1_aneheya_3));
					if (lv >= 5)
						lst2.add(Integer.toString(R.string.serif_gr5_aneheya_1));
				}

				/** genkan **/
				if (selectStage.equals("genkan")) {
					lst2.add(Integer.toString(R.string.serif_gr3_genkan_1));
					lst2.add(Integer.toString(R.string.serif_gr3_genkan_2));
					if (lv >= 4)
						lst2.add(Integer.toString(R.string.serif_gr4_genkan_1));
				}

				/** riving **/
				if (selectStage.equals("riving")) {
					lst2.add(Integer.toString(R.string.serif_gr3_riving_1));
					lst2.add(Integer.toString(R.string.serif_gr3_riving_2));
					lst2.add(Integer.toString(R.string.serif_gr3_riving_3));
					if (lv >= 5)
						lst2.add(Integer.toString(R.string.serif_gr5_riving_1));
				}
				break;

			/** lv=6 **/
			case 6:
			case 7:
			case 8:
				/** soto **/
				if (selectStage.equals("soto")) {
					// Later bands span three levels each, and the level gates inside them add each
					// level's new scenes.
					lst2.add(Integer.toString(R.string.serif_gr6_soto_1));
					lst2.add(Integer.toString(R.string.serif_gr6_soto_2));
					lst2.add(Integer.toString(R.string.serif_gr6_soto_3));
					if (lv >= 7)
						lst2.add(Integer.toString(R.string.serif_gr7_soto_1));
				}

				/** genkan **/
				if (selectStage.equals("genkan")) {
					lst2.add(Integer.toString(R.string.serif_gr6_genkan_1));
					lst2.add(Integer.toString(R.string.serif_gr6_genkan_2));
					lst2.add(Integer.toString(R.string.serif_gr6_genkan_3));
					if (lv >= 7)
						lst2.add(Integer.toString(R.string.serif_gr7_genkan_1));
				}

				/** kittin **/
				if (selectStage.equals("kittin")) {
					lst2.add(Integer.toString(R.string.serif_gr6_kittin_1));
					lst2.add(Integer.toString(R.string.serif_gr6_kittin_2));
					if (lv >= 8)
						lst2.add(Integer.toString(R.string.serif_gr8_kittin_1));
				}

				/** riving **/
				if (selectStage.equals("riving")) {
					lst2.add(Integer.toString(R.string.serif_gr6_riving_1));
					lst2.add(Integer.toString(R.string.serif_gr6_riving_2));
					lst2.add(Integer.toString(R.string.serif_gr6_riving_3));
					if (lv >= 8)
						lst2.add(Integer.toString(R.string.serif_gr8_riving_1));
				}

				/** aneheya **/
				if (selectStage.equals("aneheya")) {
					lst2.add(Integer.toString(R.string.serif_gr6_aneheya_1));
					lst2.add(Integer.toString(R.string.serif_gr6_aneheya_2));
					lst2.add(Integer.toString(R.string.serif_gr6_aneheya_3));
					if (lv >= 8)
						lst2.add(Integer.toString(R.string.serif_gr8_aneheya_1));
				}

				/** otoutoheya **/
				if (selectStage.equals("otoutoheya")) {
					lst2.add(Integer.toString(R.string.serif_gr6_otoutoheya_1));
					lst2.add(Integer.toString(R.string.serif_gr6_otoutoheya_2));
					if (lv >= 7)
						lst2.add(Integer.toString(R.string.serif_gr7_otoutoheya_1));
				}
				break;

			/** lv=9 **/
			case 9:
			case 10:
			case 11:
				/** soto **/
				if (selectStage.equals("soto")) {
					lst2.add(Integer.toString(R.string.serif_gr9_soto_1));
					lst2.add(Integer.toString(R.string.serif_gr9_soto_2));
					lst2.add(Integer.toString(R.string.serif_gr9_soto_3));
					if (lv >= 11)
						lst2.add(Integer.toString(R.string.serif_gr11_soto_1));
				}

				/** genkan **/
				if (selectStage.equals("genkan")) {
					lst2.add(Integer.toString(R.string.serif_gr9_genkan_1));
					lst2.add(Integer.toString(R.string.serif_gr9_genkan_2));
				}

				/** kittin **/
				if (selectStage.equals("kittin")) {
					lst2.add(Integer.toString(R.string.serif_gr9_kittin_1));
					lst2.add(Integer.toString(R.string.serif_gr9_kittin_2));
					lst2.add(Integer.toString(R.string.serif_gr9_kittin_3));
					if (lv >= 11)
						lst2.add(Integer.toString(R.string.serif_gr11_kittin_1));
				}

				/** riving **/
				if (selectStage.equals("riving")) {
					// The riving and aneheya pools of band 9 keep the last band-6 scene for that
					// place.
					lst2.add(Integer.toString(R.string.serif_gr8_riving_1));
					lst2.add(Integer.toString(R.string.serif_gr9_riving_1));
					lst2.add(Integer.toString(R.string.serif_gr9_riving_2));
					if (lv >= 10)
						lst2.add(Integer.toString(R.string.serif_gr10_riving_1));
				}

				/** aneheya **/
				if (selectStage.equals("aneheya")) {
					lst2.add(Integer.toString(R.string.serif_gr8_aneheya_1));
					lst2.add(Integer.toString(R.string.serif_gr9_aneheya_1));
					lst2.add(Integer.toString(R.string.serif_gr9_aneheya_2));
					if (lv >= 11)
						lst2.add(Integer.toString(R.string.serif_gr11_aneheya_1));
				}

				/** otoutoheya **/
				if (selectStage.equals("otoutoheya")) {
					lst2.add(Integer.toString(R.string.serif_gr9_otoutoheya_1));
					lst2.add(Integer.toString(R.string.serif_gr9_otoutoheya_2));
					if (lv >= 10)
						lst2.add(Integer.toString(R.string.serif_gr10_otoutoheya_1));
				}

				/** gakkou **/
				if (selectStage.equals("gakkou")) {
					lst2.add(Integer.toString(R.string.serif_gr9_gakkou_1));
					lst2.add(Integer.toString(R.string.serif_gr9_gakkou_2));
					lst2.add(Integer.toString(R.string.serif_gr9_gakkou_3));
					if (lv >= 10)
						lst2.add(Integer.toString(R.string.serif_gr10_gakkou_1));
				}
				break;

			/** lv=12 **/
			case 12:
			case 13:
			case 14:
				/** soto **/
				if (selectStage.equals("soto")) {
					lst2.add(Integer.toString(R.string.serif_gr12_soto_1));
					lst2.add(Integer.toString(R.string.serif_gr12_soto_2));
					lst2.add(Integer.toString(R.string.serif_gr12_soto_3));
					if (lv >= 13)
						lst2.add(Integer.toString(R.string.serif_gr13_soto_1));
				}

				/** genkan **/
				if (selectStage.equals("genkan")) {
					lst2.add(Integer.toString(R.string.serif_gr12_genkan_1));
					lst2.add(Integer.toString(R.string.serif_gr12_genkan_2));
					lst2.add(Integer.toString(R.string.serif_gr12_genkan_3));
					if (lv >= 13)
						lst2.add(Integer.toString(R.string.serif_gr13_genkan_1));
				}

				/** kittin **/
				if (selectStage.equals("kittin")) {
					lst2.add(Integer.toString(R.string.serif_gr12_kittin_1));
					lst2.add(Integer.toString(R.string.serif_gr12_kittin_2));
					if (lv >= 14)
						lst2.add(Integer.toString(R.string.serif_gr14_kittin_1));
				}

				/** riving **/
				if (selectStage.equals("riving")) {
					lst2.add(Integer.toString(R.string.serif_gr12_riving_1));
					lst2.add(Integer.toString(R.string.serif_gr12_riving_2));
					lst2.add(Integer.toString(R.string.serif_gr12_riving_3));
					if (lv >= 13)
						lst2.add(Integer.toString(R.string.serif_gr13_riving_1));
				}

				/** aneheya **/
				if (selectStage.equals("aneheya")) {
					// The aneheya pool of band 12 keeps the last band-9 aneheya scene and adds no
					// scene at 13 or 14.
					lst2.add(Integer.toString(R.string.serif_gr11_aneheya_1));
					lst2.add(Integer.toString(R.string.serif_gr12_aneheya_1));
					lst2.add(Integer.toString(R.string.serif_gr12_aneheya_2));
				}

				/** otoutoheya **/
				if (selectStage.equals("otoutoheya")) {
					lst2.add(Integer.toString(R.string.serif_gr12_otoutoheya_1));
					lst2.add(Integer.toString(R.string.serif_gr12_otoutoheya_2));
					lst2.add(Integer.toString(R.string.serif_gr12_otoutoheya_3));
					if (lv >= 14)
						lst2.add(Integer.toString(R.string.serif_gr14_otoutoheya_1));
				}

				/** gakkou **/
				if (selectStage.equals("gakkou")) {
					lst2.add(Integer.toString(R.string.serif_gr12_gakkou_1));
					lst2.add(Integer.toString(R.string.serif_gr12_gakkou_2));
					lst2.add(Integer.toString(R.string.serif_gr12_gakkou_3));
					if (lv >= 13)
						lst2.add(Integer.toString(R.string.serif_gr13_gakkou_1));
					if (lv >= 14)
						lst2.add(Integer.toString(R.string.serif_gr14_gakkou_1));
				}
				break;

			/** lv=15 **/
			case 15:
			case 16:
			case 17:
				/** soto **/
				if (selectStage.equals("soto")) {
					lst2.add(Integer.toString(R.string.serif_gr15_soto_1));
					lst2.add(Integer.toString(R.string.serif_gr15_soto_2));
					lst2.add(Integer.toString(R.string.serif_gr15_soto_3));
					if (lv >= 17)
						lst2.add(Integer.toString(R.string.serif_gr17_soto_1));
				}

				/** genkan **/
				if (selectStage.equals("genkan")) {
					lst2.add(Integer.toString(R.string.serif_gr15_genkan_1));
					lst2.add(Integer.toString(R.string.serif_gr15_genkan_2));
					lst2.add(Integer.toString(R.string.serif_gr15_genkan_3));
				}

				/** kittin **/
				if (selectStage.equals("kittin")) {
					lst2.add(Integer.toString(R.string.serif_gr15_kittin_1));
					lst2.add(Integer.toString(R.string.serif_gr15_kittin_2));
					if (lv >= 16)
						lst2.add(Integer.toString(R.string.serif_gr16_kittin_1));
				}

				/** riving **/
				if (selectStage.equals("riving")) {
					lst2.add(Integer.toString(R.string.serif_gr15_riving_1));
					lst2.add(Integer.toString(R.string.serif_gr15_riving_2));
					lst2.add(Integer.toString(R.string.serif_gr15_riving_3));
					if (lv >= 16)
						lst2.add(Integer.toString(R.string.serif_gr16_riving_1));
				}

				/** aneheya **/
				if (selectStage.equals("aneheya")) {

					// With flg1 at 1 the pool is only the second aneheya scene, which state 2
					// turns into flg1 2. Otherwise the scene joins the pool only once flg1 is past
					// it.
					if (flg1_value == 1) {
						lst2.add(Integer.toString(R.string.serif_gr15_aneheya_2));
					} else {
						lst2.add(Integer.toString(R.string.serif_gr15_aneheya_1));
						if (flg1_value >= 1) {
							lst2.add(Integer.toString(R.string.serif_gr15_aneheya_2));
						}
						lst2.add(Integer.toString(R.string.serif_gr15_aneheya_3));
						if (lv >= 17) {
							lst2.add(Integer.toString(R.string.serif_gr17_aneheya_1));
						}
					}
				}

				/** otoutoheya **/
				if (selectStage.equals("otoutoheya")) {

					// With flg1 at 2 the pool is only the first otoutoheya scene, which completes
					// the chain at 3.
					if (flg1_value == 2) {
						lst2.add(Integer.toString(R.string.serif_gr15_otoutoheya_1));
					} else {
						if (flg1_value >= 2) {
							lst2.add(Integer.toString(R.string.serif_gr15_otoutoheya_1));
						}
						lst2.add(Integer.toString(R.string.serif_gr15_otoutoheya_2));
						lst2.add(Integer.toString(R.string.serif_gr15_otoutoheya_3));
						if (lv >= 16) {
							lst2.add(Integer.toString(R.string.serif_gr16_otoutoheya_1));
						}
					}

				}

				/** gakkou **/
				if (selectStage.equals("gakkou")) {
					// Forced school steps come first: flg2 at 1 gives the second band-15 scene,
					// and at lv 17 flg3 at 1 gives the band-17 one. Otherwise each joins the pool
					// only after its chain has passed it.
					if (flg2_value == 1) {
						lst2.add(Integer.toString(R.string.serif_gr15_gakkou_2));
					} else if (lv >= 17 && flg3_value == 1) {
						lst2.add(Integer.toString(R.string.serif_gr17_gakkou_1));
					} else {
						lst2.add(Integer.toString(R.string.serif_gr15_gakkou_1));
						if (flg2_value >= 1) {
							lst2.add(Integer.toString(R.string.serif_gr15_gakkou_2));
						}
						lst2.add(Integer.toString(R.string.serif_gr15_gakkou_3));
						if (lv >= 16) {
							lst2.add(Integer.toString(R.string.serif_gr16_gakkou_1));
						}
						if (lv >= 17) {
							if (flg3_value >= 1) {
								lst2.add(Integer.toString(R.string.serif_gr17_gakkou_1));
							}
						}
					}
				}
				break;

			/** lv=18 **/
			case 18:
			case 19:
			case 20:
				/** soto **/
				if (selectStage.equals("soto")) {
					// flg4 0, 1 and 2 force the three soto scenes in order. From 3 on all three
					// return to the pool with the later ones.
					if (flg4_value == 0) {
						lst2.add(Integer.toString(R.string.serif_gr18_soto_1));
					}

					else if (flg4_value == 1) {
						lst2.add(Integer.toString(R.string.serif_gr18_soto_2));
					}

					else if (flg4_value == 2) {
						lst2.add(Integer.toString(R.string.serif_gr18_soto_3));
					}

					else {
						lst2.add(Integer.toString(R.string.serif_gr18_soto_1));
						lst2.add(Integer.toString(R.string.serif_gr18_soto_2));
						lst2.add(Integer.toString(R.string.serif_gr18_soto_3));
					
						if (lv >= 19)
							lst2.add(Integer.toString(R.string.serif_gr19_soto_1));
						if (lv >= 20)
							lst2.add(Integer.toString(R.string.serif_gr20_soto_1));
					}

				}

				/** genkan **/
				if (selectStage.equals("genkan")) {
					// flg4 at 3 forces the second genkan scene. Otherwise it joins the pool once
					// flg4 is past 3.
					if (flg4_value == 3) {
						lst2.add(Integer.toString(R.string.serif_gr18_genkan_2));
					} else {
						lst2.add(Integer.toString(R.string.serif_gr18_genkan_1));
						if (flg4_value >= 3) {
							lst2.add(Integer.toString(R.string.serif_gr18_genkan_2));
						}
						if (lv >= 19) {
							lst2.add(Integer.toString(R.string.serif_gr19_genkan_1));
						}
					}
				}

				/** kittin **/
				if (selectStage.equals("kittin")) {
					lst2.add(Integer.toString(R.string.serif_gr18_kittin_1));
					lst2.add(Integer.toString(R.string.serif_gr18_kittin_2));
					lst2.add(Integer.toString(R.string.serif_gr18_kittin_3));
					if (lv >= 19) {
						lst2.add(Integer.toString(R.string.serif_gr19_kittin_1));
					}
				}

				/** riving **/
				if (selectStage.equals("riving")) {
					lst2.add(Integer.toString(R.string.serif_gr18_riving_1));
					lst2.add(Integer.toString(R.string.serif_gr18_riving_2));
					if (lv >= 20) {
						lst2.add(Integer.toString(R.string.serif_gr20_riving_1));
					}
				}

				/** aneheya **/
				if (selectStage.equals("aneheya")) {
					// flg4 at 4 forces the first aneheya scene. Otherwise the pool depends on the
					// flag: at 2 it is only the fourth scene (plus the band-20 one at lv 20), and
					// at 6 it is the second and third.
					if (flg4_value == 4) {
						lst2.add(Integer.toString(R.string.serif_gr18_aneheya_1));
					} else {
						if (flg4_value == 5) {
							lst2.add(Integer.toString(R.string.serif_gr18_aneheya_1));
						}

						if (flg4_value >= 6) {
							lst2.add(Integer.toString(R.string.serif_gr18_aneheya_2));
							lst2.add(Integer.toString(R.string.serif_gr18_aneheya_3));
						}

						if (flg4_value <= 5) {
							lst2.add(Integer.toString(R.string.serif_gr18_aneheya_4));
						}

						if (lv >= 20) {
							lst2.add(Integer.toString(R.string.serif_gr20_aneheya_1));
						}
					}

				}

				/** otoutoheya **/
				if (selectStage.equals("otoutoheya")) {

					// flg4 at 5 forces the first otoutoheya scene, the chain's last step.
					if (flg4_value == 5) {
						lst2.add(Integer.toString(R.string.serif_gr18_otoutoheya_1));
					} else {
						if (flg4_value >= 5) {
							lst2.add(Integer.toString(R.string.serif_gr18_otoutoheya_1));
						}
						lst2.add(Integer.toString(R.string.serif_gr18_otoutoheya_2));
						if (lv >= 19) {
							lst2.add(Integer.toString(R.string.serif_gr19_otoutoheya_1));
						}
					}
				}

				/** gakkou **/
				if (selectStage.equals("gakkou")) {
					lst2.add(Integer.toString(R.string.serif_gr18_gakkou_1));
					lst2.add(Integer.toString(R.string.serif_gr18_gakkou_2));
					// The third school scene joins only after flg4 reaches 6.
					if (flg4_value >= 6) {
						lst2.add(Integer.toString(R.string.serif_gr18_gakkou_3));
					}
					if (lv >= 20) {
						lst2.add(Integer.toString(R.string.serif_gr20_gakkou_1));
					}
				}
				break;

			/** lv=21 **/
			case 21:
			case 22:
			case 23:
				/** soto **/
				if (selectStage.equals("soto")) {
					lst2.add(Integer.toString(R.string.serif_gr21_soto_1));
					// The second soto scene is offered only while flg5 is still 0.
					if (flg5_value == 0) {
						lst2.add(Integer.toString(R.string.serif_gr21_soto_2));
					}
					if (lv >= 23) {
						lst2.add(Integer.toString(R.string.serif_gr23_soto_1));
					}
				}

				/** genkan **/
				if (selectStage.equals("genkan")) {
					lst2.add(Integer.toString(R.string.serif_gr21_genkan_1));
					if (lv >= 22) {
						lst2.add(Integer.toString(R.string.serif_gr22_genkan_1));
					}
				}

				/** kittin **/
				if (selectStage.equals("kittin")) {
					lst2.add(Integer.toString(R.string.serif_gr21_kittin_1));
					lst2.add(Integer.toString(R.string.serif_gr21_kittin_2));
				}

				/** riving **/
				if (selectStage.equals("riving")) {
					lst2.add(Integer.toString(R.string.serif_gr21_riving_1));
					if (lv >= 23) {
						lst2.add(Integer.toString(R.string.serif_gr23_riving_1));
					}
				}

				/** aneheya **/
				if (selectStage.equals("aneheya")) {
					// Before flg5 reaches 2 only the first aneheya scene is offered. From 2 on,
					// flg6 0 to 3 forces scenes two to five in order, and later all four are
					// pooled.
					if (flg5_value < 2) {
						lst2.add(Integer.toString(R.string.serif_gr21_aneheya_1));
					}

					if (flg5_value >= 2) {
						if (flg6_value == 0) {
							lst2.add(Integer.toString(R.string.serif_gr21_aneheya_2));
						} else if (flg6_value == 1) {
							lst2.add(Integer.toString(R.string.serif_gr21_aneheya_3));
						} else if (flg6_value == 2) {
							lst2.add(Integer.toString(R.string.serif_gr21_aneheya_4));
						} else if (flg6_value == 3) {
							lst2.add(Integer.toString(R.string.serif_gr21_aneheya_5));
						} else {
							lst2.add(Integer.toString(R.string.serif_gr21_aneheya_2));	
							lst2.add(Integer.toString(R.string.serif_gr21_aneheya_3));
							lst2.add(Integer.toString(R.string.serif_gr21_aneheya_4));
							lst2.add(Integer.toString(R.string.serif_gr21_aneheya_5));

						}
					}

				}

				/** otoutoheya **/
				if (selectStage.equals("otoutoheya")) {
					lst2.add(Integer.toString(R.string.serif_gr21_otoutoheya_1));
					if (lv >= 22) {
						lst2.add(Integer.toString(R.string.serif_gr22_otoutoheya_1));
					}
				}

				/** gakkou **/
				if (selectStage.equals("gakkou")) {

					// With flg5 at 0 only the first school scene is offered; flg5 moves on through
					// otoutoheya. With flg5 at 1, flg7 picks the forced scene. With flg5 at 2, lv
					// 22 adds the two band-22 scenes to the four pooled ones.
					if (flg5_value == 0) {
						lst2.add(Integer.toString(R.string.serif_gr21_gakkou_1));
					}

					else if (flg5_value == 1) {
						if (flg7_value == 0) {
							lst2.add(Integer.toString(R.string.serif_gr21_gakkou_2));
						} else if (flg7_value == 1) {
							lst2.add(Integer.toString(R.string.serif_gr21_gakkou_3));
						} else if (flg7_value == 2) {
							lst2.add(Integer.toString(R.string.serif_gr21_gakkou_4));
						} else if (flg7_value == 3) {
							lst2.add(Integer.toString(R.string.serif_gr21_gakkou_5));
						}
					}

					else if (flg5_value == 2 && lv >= 22) {
						lst2.add(Integer.toString(R.string.serif_gr22_gakkou_1));
						lst2.add(Integer.toString(R.string.serif_gr22_gakkou_2));

						lst2.add(Integer.toString(R.string.serif_gr21_gakkou_2));
						lst2.add(Integer.toString(R.string.serif_gr21_gakkou_3));
						lst2.add(Integer.toString(R.string.serif_gr21_gakkou_4));
						lst2.add(Integer.toString(R.string.serif_gr21_gakkou_5));
					} else {
						lst2.add(Integer.toString(R.string.serif_gr21_gakkou_2));
						lst2.add(Integer.toString(R.string.serif_gr21_gakkou_3));
						lst2.add(Integer.toString(R.string.serif_gr21_gakkou_4));
						lst2.add(Integer.toString(R.string.serif_gr21_gakkou_5));
					}

				}
				break;

			/** lv=24 **/
			case 24:
			case 25:
			case 26:
				/** soto **/
				if (selectStage.equals("soto")) {
					lst2.add(Integer.toString(R.string.serif_gr24_soto_1));
					lst2.add(Integer.toString(R.string.serif_gr24_soto_2));
					lst2.add(Integer.toString(R.string.serif_gr24_soto_3));
				}

				/** genkan **/
				if (selectStage.equals("genkan")) {
					lst2.add(Integer.toString(R.string.serif_gr24_genkan_1));
					lst2.add(Integer.toString(R.string.serif_gr24_genkan_2));
					lst2.add(Integer.toString(R.string.serif_gr24_genkan_3));
					if (lv >= 26) {
						lst2.add(Integer.toString(R.string.serif_gr26_genkan_1));
					}
				}

				/** kittin **/
				if (selectStage.equals("kittin")) {
					lst2.add(Integer.toString(R.string.serif_gr24_kittin_1));
					lst2.add(Integer.toString(R.string.serif_gr24_kittin_2));
					lst2.add(Integer.toString(R.string.serif_gr24_kittin_3));
				}

				/** riving **/
				if (selectStage.equals("riving")) {
					lst2.add(Integer.toString(R.string.serif_gr24_riving_1));
					lst2.add(Integer.toString(R.string.serif_gr24_riving_2));
					lst2.add(Integer.toString(R.string.serif_gr24_riving_3));
					if (lv >= 26) {
						lst2.add(Integer.toString(R.string.serif_gr26_riving_1));
					}
				}

				/** aneheya **/
				if (selectStage.equals("aneheya")) {
					lst2.add(Integer.toString(R.string.serif_gr24_aneheya_1));
					lst2.add(Integer.toString(R.string.serif_gr24_aneheya_2));
					lst2.add(Integer.toString(R.string.serif_gr24_aneheya_3));
				}

				/** otoutoheya **/
				if (selectStage.equals("otoutoheya")) {
					lst2.add(Integer.toString(R.string.serif_gr24_otoutoheya_1));
					lst2.add(Integer.toString(R.string.serif_gr24_otoutoheya_2));
					if (lv >= 25) {
						lst2.add(Integer.toString(R.string.serif_gr25_otoutoheya_1));
					}
					if (lv >= 26) {
						lst2.add(Integer.toString(R.string.serif_gr26_otoutoheya_1));
					}

				}

				/** gakkou **/
				if (selectStage.equals("gakkou")) {

					// At lv 24, flg8 0 to 5 forces the six school scenes in order; from 6 on all
					// six are pooled.
					if (lv < 25) {

						if (flg8_value == 0) {
							lst2.add(Integer.toString(R.string.serif_gr24_gakkou_1));

						} else if (flg8_value == 1) {
							lst2.add(Integer.toString(R.string.serif_gr24_gakkou_2));

						} else if (flg8_value == 2) {
							lst2.add(Integer.toString(R.string.serif_gr24_gakkou_3));

						} else if (flg8_value == 3) {
							lst2.add(Integer.toString(R.string.serif_gr24_gakkou_4));

						} else if (flg8_value == 4) {
							lst2.add(Integer.toString(R.string.serif_gr24_gakkou_5));
						} else if (flg8_value == 5) {
							lst2.add(Integer.toString(R.string.serif_gr24_gakkou_6));
						} else {
							lst2.add(Integer.toString(R.string.serif_gr24_gakkou_1));
							lst2.add(Integer.toString(R.string.serif_gr24_gakkou_2));
							lst2.add(Integer.toString(R.string.serif_gr24_gakkou_3));
							lst2.add(Integer.toString(R.string.serif_gr24_gakkou_4));
							lst2.add(Integer.toString(R.string.serif_gr24_gakkou_5));
							lst2.add(Integer.toString(R.string.serif_gr24_gakkou_6));
						}
					}

					// From lv 25, flg8 6 and 7 force the two band-25 scenes. Any other value gets
					// all eight, so earlier steps can still come up at random.
					if (lv >= 25) {
						if (flg8_value == 6) {
							lst2.add(Integer.toString(R.string.serif_gr25_gakkou_1));
						} else if (flg8_value == 7) {
							lst2.add(Integer.toString(R.string.serif_gr25_gakkou_2));

						} else {
							lst2.add(Integer.toString(R.string.serif_gr24_gakkou_1));
							lst2.add(Integer.toString(R.string.serif_gr24_gakkou_2));
							lst2.add(Integer.toString(R.string.serif_gr24_gakkou_3));
							lst2.add(Integer.toString(R.string.serif_gr24_gakkou_4));
							lst2.add(Integer.toString(R.string.serif_gr24_gakkou_5));
							lst2.add(Integer.toString(R.string.serif_gr24_gakkou_6));
							lst2.add(Integer.toString(R.string.serif_gr25_gakkou_1));
							lst2.add(Integer.toString(R.string.serif_gr25_gakkou_2));
						}

					}

				}
				break;

			/** lv=27 **/
			case 27:
			case 28:
			case 29:
			// lv 30 shares the band-27 pools and adds the gr30 scenes. serif_e4_1 comes only from
			// the event check above.
			case 30:
				/** soto **/
				if (selectStage.equals("soto")) {
					lst2.add(Integer.toString(R.string.serif_gr27_soto_1));
					lst2.add(Integer.toString(R.string.serif_gr27_soto_2));
					lst2.add(Integer.toString(R.string.serif_gr27_soto_3));

					if (lv >= 30) {
						lst2.add(Integer.toString(R.string.serif_gr30_soto_1));
					}
				}

				/** genkan **/
				if (selectStage.equals("genkan")) {
					lst2.add(Integer.toString(R.string.serif_gr27_genkan_1));
					lst2.add(Integer.toString(R.string.serif_gr27_genkan_2));
					if (lv >= 28) {
						lst2.add(Integer.toString(R.string.serif_gr28_genkan_1));
					}
					if (lv >= 30) {
						lst2.add(Integer.toString(R.string.serif_gr30_genkan_1));
					}
				}

				/** kittin **/
				if (selectStage.equals("kittin")) {
					lst2.add(Integer.toString(R.string.serif_gr27_kittin_1));
					lst2.add(Integer.toString(R.string.serif_gr27_kittin_2));
					if (lv >= 29) {
						lst2.add(Integer.toString(R.string.serif_gr29_kittin_1));
					}
					if (lv >= 30) {
						lst2.add(Integer.toString(R.string.serif_gr30_kittin_1));
					}
				}

				/** riving **/
				if (selectStage.equals("riving")) {
					lst2.add(Integer.toString(R.string.serif_gr27_riving_1));
					lst2.add(Integer.toString(R.string.serif_gr27_riving_2));
					if (lv >= 28) {
						lst2.add(Integer.toString(R.string.serif_gr28_riving_1));
					}
					if (lv >= 29) {
						lst2.add(Integer.toString(R.string.serif_gr29_riving_1));
					}
					if (lv >= 30) {
						lst2.add(Integer.toString(R.string.serif_gr30_riving_1));
					}
				}

				/** aneheya **/
				if (selectStage.equals("aneheya")) {
					lst2.add(Integer.toString(R.string.serif_gr27_aneheya_1));
					lst2.add(Integer.toString(R.string.serif_gr27_aneheya_2));
					if (lv >= 28) {
						lst2.add(Integer.toString(R.string.serif_gr28_aneheya_1));
					}
					if (lv >= 30) {
						lst2.add(Integer.toString(R.string.serif_gr30_aneheya_1));
					}
				}

				/** otoutoheya **/
				if (selectStage.equals("otoutoheya")) {
					lst2.add(Integer.toString(R.string.serif_gr27_otoutoheya_1));
					lst2.add(Integer.toString(R.string.serif_gr27_otoutoheya_2));
					if (lv >= 29) {
						lst2.add(Integer.toString(R.string.serif_gr29_otoutoheya_1));
					}
					if (lv >= 30) {
						lst2.add(Integer.toString(R.string.serif_gr30_otoutoheya_1));
					}
				}

				/** gakkou **/
				if (selectStage.equals("gakkou")) {
					lst2.add(Integer.toString(R.string.serif_gr27_gakkou_1));
					lst2.add(Integer.toString(R.string.serif_gr27_gakkou_2));
					lst2.add(Integer.toString(R.string.serif_gr27_gakkou_3));
					if (lv >= 30) {
						lst2.add(Integer.toString(R.string.serif_gr30_gakkou_1));
					}
				}
				break;
			}

			/** 以下共通スクリプト **/

			/** 適当にシャッフル **/
			Collections.shuffle(lst2);
			// The pool needs at least one entry, since get(0) on an empty list throws
			// IndexOutOfBoundsException.
			ret_key = Integer.parseInt(lst2.get(rnd));
			returnSerif = getBaseActivity().getString(ret_key);
		}

		// Empty only if no path above assigned it; every path that returns sets ret_key as well.
		return returnSerif;

	}

	/** レベル帯ごとのセリフ一覧 **/
	private List<Integer> getSerifList(int serifLv) {

		// Maps a level to its band start: 1–2 to 1, 3–5 to 3, then steps of three up to 27–29 to
		// 27. Anything else, including 30 and 0, maps to 30.
		int serifActuallyLv = 0;

		// ###LV1###
		if (serifLv >= 1 && serifLv <= 2) {
			serifActuallyLv = 1;
		}
		// ###LV3###
		else if (serifLv >= 3 && serifLv <= 5) {
			serifActuallyLv = 3;
		}
		// ###LV6###
		else if (serifLv >= 6 && serifLv <= 8) {
			serifActuallyLv = 6;
		}
		// ###LV9###
		else if (serifLv >= 9 && serifLv <= 11) {
			serifActuallyLv = 9;
		}
		// ###LV12###
		else if (serifLv >= 12 && serifLv <= 14) {
			serifActuallyLv = 12;
		}
		// ###LV15###
		else if (serifLv >= 15 && serifLv <= 17) {
			serifActuallyLv = 15;
		}
		// ###LV18###
		else if (serifLv >= 18 && serifLv <= 20) {
			serifActuallyLv = 18;
		}
		// ###LV21###
		else if (serifLv >= 21 && serifLv <= 23) {
			serifActuallyLv = 21;
		}
		// ###LV24###
		else if (serifLv >= 24 && serifLv <= 26) {
			serifActuallyLv = 24;
		}
		// ###LV27###
		else if (serifLv >= 27 && serifLv <= 29) {
			serifActuallyLv = 27;
		}
		// ###LV30###
		else {
			serifActuallyLv = 30;
		}

		// Collects every scene id of the band for the read-rate count. This includes the event
		// scenes of bands 18, 21, 27 and 30 and the later-level scenes the band covers, such as
		// the gr4 and gr5 scenes under band 3.
		List<Integer> lst = new ArrayList<Integer>();

		switch (serifActuallyLv) {
		case 1:

			// #####LV1#####
			lst.add(R.string.serif_gr1_soto_1);
			lst.add(R.string.serif_gr1_soto_2);
			lst.add(R.string.serif_gr1_soto_3);

			lst.add(R.string.serif_gr1_kittin_1);
			lst.add(R.string.serif_gr1_kittin_2);
			lst.add(R.string.serif_gr1_kittin_3);

			lst.add(R.string.serif_gr1_aneheya_1);
			lst.add(R.string.serif_gr1_aneheya_2);
			lst.add(R.string.serif_gr1_aneheya_3);
			break;
		case 3:

			// #####LV3#####
			lst.add(R.string.serif_gr3_genkan_1);
			lst.add(R.string.serif_gr3_genkan_2);

			lst.add(R.string.serif_gr3_riving_1);
			lst.add(R.string.serif_gr3_riving_2);
			lst.add(R.string.serif_gr3_riving_3);

			lst.add(R.string.serif_gr4_soto_1);
			lst.add(R.string.serif_gr4_genkan_1);
			lst.add(R.string.serif_gr4_kittin_1);

			lst.add(R.string.serif_gr5_aneheya_1);
			lst.add(R.string.serif_gr5_riving_1);
			lst.add(R.string.serif_gr5_kittin_1);
			break;
		case 6:

			// #####LV6#####
			lst.add(R.string.serif_gr6_soto_1);
			lst.add(R.string.serif_gr6_soto_2);
			lst.add(R.string.serif_gr6_soto_3);

			lst.add(R.string.serif_gr6_genkan_1);
			lst.add(R.string.serif_gr6_genkan_2);
			lst.add(R.string.serif_gr6_genkan_3);

			lst.add(R.string.serif_gr6_kittin_1);
			lst.add(R.string.serif_gr6_kittin_2);

			lst.add(R.string.serif_gr6_riving_1);
			lst.add(R.string.serif_gr6_riving_2);
			lst.add(R.string.serif_gr6_riving_3);

			lst.add(R.string.serif_gr6_aneheya_1);
			lst.add(R.string.serif_gr6_aneheya_2);
			lst.add(R.string.serif_gr6_aneheya_3);

			lst.add(R.string.serif_gr6_otoutoheya_1);
			lst.add(R.string.serif_gr6_otoutoheya_2);

			lst.add(R.string.serif_gr7_soto_1);
			lst.add(R.string.serif_gr7_genkan_1);

			lst.add(R.string.serif_gr7_otoutoheya_1);
			lst.add(R.string.serif_gr8_kittin_1);

			lst.add(R.string.serif_gr8_riving_1);
			lst.add(R.string.serif_gr8_aneheya_1);
			break;
		case 9:

			// #####LV9#####
			lst.add(R.string.serif_gr9_soto_1);
			lst.add(R.string.serif_gr9_soto_2);
			lst.add(R.string.serif_gr9_soto_3);

			lst.add(R.string.serif_gr9_genkan_1);
			lst.add(R.string.serif_gr9_genkan_2);

			lst.add(R.string.serif_gr9_kittin_1);
			lst.add(R.string.serif_gr9_kittin_2);
			lst.add(R.string.serif_gr9_kittin_3);

			lst.add(R.string.serif_gr9_riving_1);
			lst.add(R.string.serif_gr9_riving_2);

			lst.add(R.string.serif_gr9_aneheya_1);
			lst.add(R.string.serif_gr9_aneheya_2);

			lst.add(R.string.serif_gr9_otoutoheya_1);
			lst.add(R.string.serif_gr9_otoutoheya_2);

			lst.add(R.string.serif_gr9_gakkou_1);
			lst.add(R.string.serif_gr9_gakkou_2);
			lst.add(R.string.serif_gr9_gakkou_3);

			lst.add(R.string.serif_gr10_otoutoheya_1);
			lst.add(R.string.serif_gr10_riving_1);
			lst.add(R.string.serif_gr10_gakkou_1);
			lst.add(R.string.serif_gr11_aneheya_1);

			lst.add(R.string.serif_gr11_soto_1);
			lst.add(R.string.serif_gr11_kittin_1);
			break;
		case 12:

			// #####LV12#####
			lst.add(R.string.serif_gr12_soto_1);
			lst.add(R.string.serif_gr12_soto_2);
			lst.add(R.string.serif_gr12_soto_3);

			lst.add(R.string.serif_gr12_genkan_1);
			lst.add(R.string.serif_gr12_genkan_2);
			lst.add(R.string.serif_gr12_genkan_3);

			lst.add(R.string.serif_gr12_kittin_1);
			lst.add(R.string.serif_gr12_kittin_2);

			lst.add(R.string.serif_gr12_riving_1);
			lst.add(R.string.serif_gr12_riving_2);
			lst.add(R.string.serif_gr12_riving_3);

			lst.add(R.string.serif_gr12_aneheya_1);
			lst.add(R.string.serif_gr12_aneheya_2);

			lst.add(R.string.serif_gr12_otoutoheya_1);
			lst.add(R.string.serif_gr12_otoutoheya_2);
			lst.add(R.string.serif_gr12_otoutoheya_3);

			lst.add(R.string.serif_gr12_gakkou_1);
			lst.add(R.string.serif_gr12_gakkou_2);
			lst.add(R.string.serif_gr12_gakkou_3);

			lst.add(R.string.serif_gr13_soto_1);
			lst.add(R.string.serif_gr13_genkan_1);

			lst.add(R.string.serif_gr13_riving_1);
			lst.add(R.string.serif_gr13_gakkou_1);

			lst.add(R.string.serif_gr14_kittin_1);
			lst.add(R.string.serif_gr14_otoutoheya_1);

			lst.add(R.string.serif_gr14_gakkou_1);
			break;
		case 15:

			// #####LV15#####
			lst.add(R.string.serif_gr15_soto_1);
			lst.add(R.string.serif_gr15_soto_2);
			lst.add(R.string.serif_gr15_soto_3);

			lst.add(R.string.serif_gr15_genkan_1);
			lst.add(R.string.serif_gr15_genkan_2);
			lst.add(R.string.serif_gr15_genkan_3);

			lst.add(R.string.serif_gr15_kittin_1);
			lst.add(R.string.serif_gr15_kittin_2);

			lst.add(R.string.serif_gr15_riving_1);
			lst.add(R.string.serif_gr15_riving_2);
			lst.add(R.string.serif_gr15_riving_3);

			lst.add(R.string.serif_gr15_aneheya_1);
			lst.add(R.string.serif_gr15_aneheya_2);
			lst.add(R.string.serif_gr15_aneheya_3);

			lst.add(R.string.serif_gr15_otoutoheya_1);
			lst.add(R.string.serif_gr15_otoutoheya_2);
			lst.add(R.string.serif_gr15_otoutoheya_3);

			lst.add(R.string.serif_gr15_gakkou_1);
			lst.add(R.string.serif_gr15_gakkou_2);
			lst.add(R.string.serif_gr15_gakkou_3);

			lst.add(R.string.serif_gr16_kittin_1);
			lst.add(R.string.serif_gr16_otoutoheya_1);

			lst.add(R.string.serif_gr16_gakkou_1);
			lst.add(R.string.serif_gr16_riving_1);

			lst.add(R.string.serif_gr17_gakkou_1);
			lst.add(R.string.serif_gr17_aneheya_1);

			lst.add(R.string.serif_gr17_soto_1);
			break;
		// Band 18 lists the four first-chain events with its place scenes, so reading them counts
		// toward this band's rate.
		case 18:

			// #####LV18#####
			lst.add(R.string.serif_e1_1);
			lst.add(R.string.serif_e1_2);
			lst.add(R.string.serif_e1_3);
			lst.add(R.string.serif_e1_4);

			lst.add(R.string.serif_gr18_soto_1);
			lst.add(R.string.serif_gr18_soto_2);
			lst.add(R.string.serif_gr18_soto_3);

			lst.add(R.string.serif_gr18_genkan_1);
			lst.add(R.string.serif_gr18_genkan_2);

			lst.add(R.string.serif_gr18_kittin_1);
			lst.add(R.string.serif_gr18_kittin_2);
			lst.add(R.string.serif_gr18_kittin_3);

			lst.add(R.string.serif_gr18_riving_1);
			lst.add(R.string.serif_gr18_riving_2);

			lst.add(R.string.serif_gr18_aneheya_1);
			lst.add(R.string.serif_gr18_aneheya_2);
			lst.add(R.string.serif_gr18_aneheya_3);
			lst.add(R.string.serif_gr18_aneheya_4);

			lst.add(R.string.serif_gr18_otoutoheya_1);
			lst.add(R.string.serif_gr18_otoutoheya_2);

			lst.add(R.string.serif_gr18_gakkou_1);
			lst.add(R.string.serif_gr18_gakkou_2);
			lst.add(R.string.serif_gr18_gakkou_3);

			lst.add(R.string.serif_gr19_soto_1);
			lst.add(R.string.serif_gr19_genkan_1);

			lst.add(R.string.serif_gr19_kittin_1);
			lst.add(R.string.serif_gr19_otoutoheya_1);

			lst.add(R.string.serif_gr20_soto_1);
			lst.add(R.string.serif_gr20_gakkou_1);

			lst.add(R.string.serif_gr20_riving_1);
			lst.add(R.string.serif_gr20_aneheya_1);
			break;
		case 21:

			// #####LV21#####
			lst.add(R.string.serif_e2_1);
			lst.add(R.string.serif_e2_2);

			lst.add(R.string.serif_gr21_soto_1);
			lst.add(R.string.serif_gr21_soto_2);

			lst.add(R.string.serif_gr21_genkan_1);

			lst.add(R.string.serif_gr21_kittin_1);
			lst.add(R.string.serif_gr21_kittin_2);

			lst.add(R.string.serif_gr21_riving_1);

			lst.add(R.string.serif_gr21_aneheya_1);
			lst.add(R.string.serif_gr21_aneheya_2);
			lst.add(R.string.serif_gr21_aneheya_3);
			lst.add(R.string.serif_gr21_aneheya_4);
			lst.add(R.string.serif_gr21_aneheya_5);

			lst.add(R.string.serif_gr21_otoutoheya_1);

			lst.add(R.string.serif_gr21_gakkou_1);
			lst.add(R.string.serif_gr21_gakkou_2);
			lst.add(R.string.serif_gr21_gakkou_3);
			lst.add(R.string.serif_gr21_gakkou_4);
			lst.add(R.string.serif_gr21_gakkou_5);

			lst.add(R.string.serif_gr22_gakkou_1);
			lst.add(R.string.serif_gr22_gakkou_2);

			lst.add(R.string.serif_gr22_genkan_1);
			lst.add(R.string.serif_gr22_otoutoheya_1);

			lst.add(R.string.serif_gr23_soto_1);
			lst.add(R.string.serif_gr23_riving_1);
			break;
		case 24:
			// #####LV24#####
			lst.add(R.string.serif_gr24_soto_1);
			lst.add(R.string.serif_gr24_soto_2);
			lst.add(R.string.serif_gr24_soto_3);

			lst.add(R.string.serif_gr24_genkan_1);
			lst.add(R.string.serif_gr24_genkan_2);
			lst.add(R.string.serif_gr24_genkan_3);

			lst.add(R.string.serif_gr24_kittin_1);
			lst.add(R.string.serif_gr24_kittin_2);
			lst.add(R.string.serif_gr24_kittin_3);

			lst.add(R.string.serif_gr24_riving_1);
			lst.add(R.string.serif_gr24_riving_2);
			lst.add(R.string.serif_gr24_riving_3);

			lst.add(R.string.serif_gr24_aneheya_1);
			lst.add(R.string.serif_gr24_aneheya_2);
			lst.add(R.string.serif_gr24_aneheya_3);

			lst.add(R.string.serif_gr24_otoutoheya_1);
			lst.add(R.string.serif_gr24_otoutoheya_2);

			lst.add(R.string.serif_gr24_gakkou_1);
			lst.add(R.string.serif_gr24_gakkou_2);
			lst.add(R.string.serif_gr24_gakkou_3);
			lst.add(R.string.serif_gr24_gakkou_4);
			lst.add(R.string.serif_gr24_gakkou_5);
			lst.add(R.string.serif_gr24_gakkou_6);

			lst.add(R.string.serif_gr25_gakkou_1);
			lst.add(R.string.serif_gr25_gakkou_2);

			lst.add(R.string.serif_gr25_otoutoheya_1);
			lst.add(R.string.serif_gr26_genkan_1);

			lst.add(R.string.serif_gr26_otoutoheya_1);
			lst.add(R.string.serif_gr26_riving_1);
			break;
		case 27:

			// #####LV27#####
			lst.add(R.string.serif_e3_1);
			lst.add(R.string.serif_e3_2);
			lst.add(R.string.serif_e3_3);

			lst.add(R.string.serif_gr27_soto_1);
			lst.add(R.string.serif_gr27_soto_2);
			lst.add(R.string.serif_gr27_soto_3);

			lst.add(R.string.serif_gr27_genkan_1);
			lst.add(R.string.serif_gr27_genkan_2);

			lst.add(R.string.serif_gr27_kittin_1);
			lst.add(R.string.serif_gr27_kittin_2);

			lst.add(R.string.serif_gr27_riving_1);
			lst.add(R.string.serif_gr27_riving_2);

			lst.add(R.string.serif_gr27_aneheya_1);
			lst.add(R.string.serif_gr27_aneheya_2);

			lst.add(R.string.serif_gr27_otoutoheya_1);
			lst.add(R.string.serif_gr27_otoutoheya_2);

			lst.add(R.string.serif_gr27_gakkou_1);
			lst.add(R.string.serif_gr27_gakkou_2);
			lst.add(R.string.serif_gr27_gakkou_3);

			lst.add(R.string.serif_gr28_riving_1);
			lst.add(R.string.serif_gr28_aneheya_1);

			lst.add(R.string.serif_gr28_genkan_1);
			lst.add(R.string.serif_gr29_riving_1);

			lst.add(R.string.serif_gr29_kittin_1);
			lst.add(R.string.serif_gr29_otoutoheya_1);
			break;
		case 30:

			// #####LV30#####
			lst.add(R.string.serif_e4_1);

			lst.add(R.string.serif_gr30_soto_1);
			lst.add(R.string.serif_gr30_genkan_1);

			lst.add(R.string.serif_gr30_kittin_1);
			lst.add(R.string.serif_gr30_riving_1);

			lst.add(R.string.serif_gr30_aneheya_1);
			lst.add(R.string.serif_gr30_otoutoheya_1);
			lst.add(R.string.serif_gr30_gakkou_1);

			break;
		}

		return lst;

	}

	/**
	 * Returns the share of a band's scenes marked read, as a whole-number percent string such as
	 * "45%".
	 */
	private String getSerifComplete(int serifLv) {

		// Each band total is a constant plus a literal: band 6 is 3 + 19 = 22 and band 30 is 1 + 7
		// = 8. Each total equals the size of the matching getSerifList band, so adding a scene
		// there needs the total raised here.
		int SERIF_LV1_2 = 9;
		int SERIF_LV5 = 3;
		int SERIF_LV8 = 3;
		int SERIF_LV11 = 3;
		int SERIF_LV14 = 3;
		int SERIF_LV17 = 3;
		int SERIF_LV20 = 4;
		int SERIF_LV23 = 2;
		int SERIF_LV26 = 3;
		int SERIF_LV29 = 3;
		int SERIF_E4 = 1;
		int SERIF_LV30 = 7;
		// Every level falls into one branch, so max_count is never left at 0 and the division
		// below always has a positive divisor.
		int max_count = 0;

		/** 既読率の分母（getSerifList の件数と同じ） **/

		// ###LV1###
		if (serifLv >= 1 && serifLv <= 2) {
			max_count = SERIF_LV1_2;
		}
		// ###LV3###
		else if (serifLv >= 3 && serifLv <= 5) {
			max_count = SERIF_LV5 + 8;
		}
		// ###LV6###
		else if (serifLv >= 6 && serifLv <= 8) {
			max_count = SERIF_LV8 + 19;
		}
		// ###LV9###
		else if (serifLv >= 9 && serifLv <= 11) {
			max_count = SERIF_LV11 + 20;
		}
		// ###LV12###
		else if (serifLv >= 12 && serifLv <= 14) {
			max_count = SERIF_LV14 + 23;
		}
		// ###LV15###
		else if (serifLv >= 15 && serifLv <= 17) {
			max_count = SERIF_LV17 + 24;
		}
		// ###LV18###
		else if (serifLv >= 18 && serifLv <= 20) {
			max_count = SERIF_LV20 + 27;
		}
		// ###LV21###
		else if (serifLv >= 21 && serifLv <= 23) {
			max_count = SERIF_LV23 + 23;
		}
		// ###LV24###
		else if (serifLv >= 24 && serifLv <= 26) {
			max_count = SERIF_LV26 + 26;
		}
		// ###LV27###
		else if (serifLv >= 27 && serifLv <= 29) {
			max_count = SERIF_LV29 + 22;
		}
		// ###LV30###
		else {
			max_count = SERIF_E4 + SERIF_LV30;
		}

		/**
		 * ※個数アップの場合は、最大個数にも反映する（ボリューム分）
		 */

		/** Lvごとに分けて算出 */
		int readCount = 0;
		// The same band mapping as the branches above, so numerator and denominator cover the same
		// scenes.
		List<Integer> lst = getSerifList(serifLv);
		for (int i = 0; i < lst.size(); i++) {
			// Sums the stored read values. The only write in this class stores 1, so the sum
			// counts the scenes marked read.
			readCount += SPUtil.getInstance(getBaseActivity()).getSerifRead(lst.get(i));
		}

		// Integer division truncates: 5 read of 11 gives 500 / 11 = 45, shown as "45%". All 11
		// read gives exactly 100.
		int readRate = (readCount * 100) / max_count;
		return String.valueOf(readRate) + "%";

	}

}
