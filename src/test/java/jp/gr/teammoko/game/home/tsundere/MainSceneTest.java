/*
 * Plays the map and its scenes end to end: a saved score is set, the title's start button opens
 * the MainScene map, and stage buttons start a scene that pages one line per tap. The helpers read
 * MainScene's private fields by name, so renaming one of them fails these tests with "no field".
 * The tests treat the process field as the scene's phase: it stays 0 while lines remain, after
 * which one tap gives the award and a later tap saves and leaves.
 */
package jp.gr.teammoko.game.home.tsundere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.Map;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;

public class MainSceneTest extends GameTestBase {

	/**
	 * The score is saved before start so the title and map are built from it; each call starts a
	 * new activity, so one test can open the map several times with different scores.
	 */
	private MainScene openMap(int score) {
		prefs().setHighScore(score);
		start();
		tap((Sprite) field(scene(), "btnStart"));
		return (MainScene) scene();
	}

	private void press(MainScene map, String button) {
		tap((Sprite) field(map, button));
	}

	/**
	 * A sprite counts as shown only when the field is set and attached to a parent; one never
	 * built or detached counts as hidden.
	 */
	private boolean shown(MainScene map, String name) {
		Sprite sprite = field(map, name);
		return sprite != null && sprite.getParent() != null;
	}

	private String text(Object owner, String name) {
		return ((Text) field(owner, name)).getText().toString();
	}

	/**
	 * Reads ResourceUtil's cache, so assertSame against a sprite's region proves the sprite shows
	 * that asset file, as each file has one region per cache.
	 */
	private TextureRegion region(String file) {
		Map<String, TextureRegion> pool = field(ResourceUtil.getInstance(activity), "textureRegionPool");
		return pool.get(file);
	}

	private int process(MainScene map) {
		return (Integer) field(map, "process");
	}

	private void readAllLines(MainScene map) {
		while (process(map) == 0) {
			tap(240, 400);
		}
	}

	/**
	 * After the last line, one tap gives the award; 1500 ms then passes the 1400 ms after which
	 * the award text is gone and a tap is taken, and that tap saves and leaves.
	 */
	private void finishScene(MainScene map) {
		readAllLines(map);
		tap(240, 400);
		idle(1500);
		tap(240, 400);
	}

	private void back() {
		// Both the down and the up go through the activity, which offers them to the current scene
		// first.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void mapShowsTheHeaderAndAHelpThatTheFirstTapRemoves() {
		MainScene map = openMap(0);
		assertEquals("脱ツンデレ・ヘタレ Lv. 1", text(map, "levelText"));
		assertEquals("　　（ツンデレ？な姉）", text(map, "statusText"));
		assertEquals("素直度. 0 / 50", text(map, "highScoreText"));
		Sprite help = field(map, "instructionSprite");
		assertSame(region("instruction.png"), help.getTextureRegion());
		// While the help is up, a stage button does nothing and ret_key stays 0 until a tap
		// removes the help.
		press(map, "btnMapSoto");
		assertEquals(0, (int) (Integer) field(map, "ret_key"));
		assertNotNull(help.getParent());
		tap(240, 780);
		assertNull(help.getParent());
		press(map, "btnMapSoto");
		assertTrue((Integer) field(map, "ret_key") != 0);

		// A score of 60 is past the level 2 bound of 50, and the help then uses another image.
		map = openMap(60);
		assertSame(region("inse.png"), ((Sprite) field(map, "instructionSprite")).getTextureRegion());
	}

	@Test
	public void floorsOfferTheStagesOfTheLevel() {
		MainScene map = openMap(100);
		// Score 100 shows four ground floor stages; the floor button swaps them for the upper
		// floor, and btnMapGakkou and btnMapOtoutoheya appear only at the higher score of 2000.
		assertTrue(shown(map, "btnMapSoto") && shown(map, "btnMapGenkan") && shown(map, "btnMapRiving")
				&& shown(map, "btnMapKittin"));
		assertFalse(shown(map, "btnMapGakkou"));
		press(map, "btnFloor");
		assertTrue(shown(map, "btnMapAneheya"));
		assertFalse(shown(map, "btnMapOtoutoheya") || shown(map, "btnMapSoto"));

		map = openMap(2000);
		assertTrue(shown(map, "btnMapGakkou"));
		press(map, "btnFloor");
		assertTrue(shown(map, "btnMapOtoutoheya"));
	}

	@Test
	public void stageStartsASceneThatPagesOneLinePerTap() {
		MainScene map = openMap(35);
		press(map, "btnMapSoto");
		// serif holds the lines and serif_girl the girl image name for each line, index for index;
		// the scene opens on girl[0] with no text until the first tap.
		String[] lines = field(map, "serif");
		String[] girls = field(map, "serif_girl");
		assertSame(region("back/soto.jpg"), ((Sprite) field(map, "background")).getTextureRegion());
		assertSame(region("girl/" + girls[0] + ".png"), ((Sprite) field(map, "girl")).getTextureRegion());
		tap(240, 400);
		assertEquals(lines[0], text(map, "textSerif"));
		assertSame(field(map, "font2"), ((Text) field(map, "textSerif")).getFont());
		tap(240, 400);
		assertEquals(lines[1], text(map, "textSerif"));
		assertSame(region("girl/" + girls[1] + ".png"), ((Sprite) field(map, "girl")).getTextureRegion());

		back();
		// With all three soto scenes of this level marked read, whichever one is picked shows in
		// font4 instead of font2 for unread scenes.
		for (int serif : new int[] { R.string.serif_gr1_soto_1, R.string.serif_gr1_soto_2, R.string.serif_gr1_soto_3 }) {
			prefs().setSerifRead(serif, 1);
		}
		tap((Sprite) field(scene(), "btnStart"));
		map = (MainScene) scene();
		press(map, "btnMapSoto");
		tap(240, 400);
		assertSame(field(map, "font4"), ((Text) field(map, "textSerif")).getFont());
	}

	@Test
	public void lastTapAwardsThePointsWithAnAnimatedText() {
		MainScene map = openMap(35);
		press(map, "btnMapSoto");
		readAllLines(map);
		tap(240, 400);
		Text damage = field(map, "damageText");
		assertEquals("+5", damage.getText().toString());
		// 35 plus the stage's 5 gives 40 on the header at once, while the saved score stays 35
		// until a tap after the award text ends; the tap at 400 ms is not taken.
		assertEquals("素直度. 40 / 50", text(map, "highScoreText"));
		idle(400);
		tap(240, 400);
		assertEquals(35, prefs().getHighScore());
		idle(1000);
		assertNull(damage.getParent());
		tap(240, 400);
		assertEquals(40, prefs().getHighScore());
	}

	@Test
	public void tweetBonusIsAddedToOneAwardAndCleared() {
		prefs().setTwitterExe(1);
		MainScene map = openMap(35);
		press(map, "btnMapSoto");
		readAllLines(map);
		tap(240, 400);
		int award = (Integer) field(map, "damage");
		// The tweet bonus raises this stage's +5 to between 6 and 8 for one award, and the flag is
		// back to 0 as soon as the award is given.
		assertTrue(award >= 6 && award <= 8);
		assertEquals(0, prefs().getTwitterExe());
	}

	@Test
	public void nextTapSavesMarksReadAndShowsTheLevelUpBeforeTheTitle() {
		// 45 + 5 = 50 reaches level 2, so the map shows the level-up image and stays the current
		// scene until one more tap opens the title.
		MainScene map = openMap(45);
		press(map, "btnMapSoto");
		finishScene(map);
		assertEquals(50, prefs().getHighScore());
		assertEquals(1, prefs().getSerifRead((Integer) field(map, "ret_key")));
		assertSame(region("levelup.png"), ((Sprite) field(map, "levelup")).getTextureRegion());
		assertSame(map, scene());
		tap(240, 400);
		assertEquals("脱ツンデレ・ヘタレ Lv. 2", text(scene(), "levelText"));

		// 95 + 5 = 100 is also where the status text changes, and the level-up image is
		// levelup_new.png.
		map = openMap(95);
		press(map, "btnMapSoto");
		finishScene(map);
		assertSame(region("levelup_new.png"), ((Sprite) field(map, "levelup")).getTextureRegion());
	}

	private MainScene openChoice() {
		MainScene map = openMap(35);
		press(map, "btnFloor");
		press(map, "btnMapAneheya");
		// the choice is one of three scenes of the sister's room, picked at random
		while ((Integer) field(map, "ret_key") != R.string.serif_gr1_aneheya_3) {
			back();
			tap((Sprite) field(scene(), "btnStart"));
			map = (MainScene) scene();
			press(map, "btnFloor");
			press(map, "btnMapAneheya");
		}
		readAllLines(map);
		// One more tap after the last line brings up the yes and no buttons; the award comes only
		// after the answer.
		tap(240, 400);
		return map;
	}

	@Test
	public void choiceLoadsTheChosenAnswer() {
		MainScene map = openChoice();
		press(map, "yes");
		assertEquals("【はい が選択されました】", text(map, "textSerif"));
		// The answer string is split on ";" and then "@"; the first "@" item of the second ";"
		// part is the first line shown after the choice.
		String[] answer = activity.getString(R.string.serif_gr1_aneheya_3_yes).split(";")[1].split("@");
		tap(240, 400);
		assertEquals(answer[0], text(map, "textSerif"));
		finishScene(map);
		// Answering yes awards 8 (35 to 43), and the read mark goes on the question scene's key,
		// not the answer's.
		assertEquals(43, prefs().getHighScore());
		assertEquals(1, prefs().getSerifRead(R.string.serif_gr1_aneheya_3));
		assertTrue(scene() instanceof InitialScene);
	}

	@Test
	public void answerCanAskAnotherChoice() {
		MainScene map = openChoice();
		press(map, "no");
		readAllLines(map);
		tap(240, 400);
		assertTrue(shown(map, "yes") && shown(map, "no"));
		press(map, "no");
		assertEquals("【いいえ が選択されました】", text(map, "textSerif"));
		finishScene(map);
		// Two no answers in a row end with 3 points (35 to 38).
		assertEquals(38, prefs().getHighScore());
		assertEquals(1, prefs().getSerifRead(R.string.serif_gr1_aneheya_3));
	}

	@Test
	public void storyEventsComeFirstInOrderAndTheLastClearsTheGame() {
		// 90000 is level 30, where story events replace the normal stages, so soto and kittin are
		// hidden.
		MainScene map = openMap(90000);
		assertFalse(shown(map, "btnMapSoto") || shown(map, "btnMapKittin"));
		press(map, "btnFloor");
		assertTrue(shown(map, "btnMapAneheya"));
		press(map, "btnMapAneheya");
		assertEquals(R.string.serif_e1_1, (int) (Integer) field(map, "ret_key"));
		Sprite event = field(map, "girl");
		// Event images are centred vertically on the 800-high camera: top at 400 minus half the
		// height.
		assertEquals(400 - event.getHeight() / 2, event.getY(), 0.01f);
		finishScene(map);
		assertEquals(1, prefs().getFlg("flge1"));

		// Each story flag is set to these values so that the next event is e4, which starts from
		// soto with no floor button.
		String[] done = { "flg1", "3", "flg2", "2", "flg3", "2", "flge1", "4", "flg4", "6", "flge2", "2",
				"flg5", "2", "flg6", "4", "flg7", "3", "flg8", "8", "flge3", "3" };
		for (int i = 0; i < done.length; i += 2) {
			prefs().setFlg(done[i], Integer.parseInt(done[i + 1]));
		}
		map = openMap(90000);
		assertFalse(shown(map, "btnFloor"));
		press(map, "btnMapSoto");
		assertEquals(R.string.serif_e4_1, (int) (Integer) field(map, "ret_key"));
		finishScene(map);
		// The clearing event sets gameClear, adds nothing to 90000, and the title then offers the
		// omake button.
		assertEquals(1, prefs().getGameClear());
		assertEquals(90000, prefs().getHighScore());
		assertNotNull(field(scene(), "btnOmake"));
	}

	@Test
	public void storyChainMovesOnlyAtItsDueStep() {
		prefs().setFlg("flg1", 1);
		MainScene map = openMap(15000);
		press(map, "btnFloor");
		press(map, "btnMapAneheya");
		// With flg1 at 1 the scene picked at 15000 is gr15_aneheya_2, and finishing it moves flg1
		// to 2.
		assertEquals(R.string.serif_gr15_aneheya_2, (int) (Integer) field(map, "ret_key"));
		finishScene(map);
		assertEquals(2, prefs().getFlg("flg1"));

		map = openMap(15000);
		press(map, "btnFloor");
		press(map, "btnMapAneheya");
		// Playing aneheya again at the same score does not push flg1 past 2.
		finishScene(map);
		assertEquals(2, prefs().getFlg("flg1"));
	}

	@Test
	public void backLeavesTheMapAndAScene() {
		MainScene map = openMap(35);
		// Back on the map returns to the title without finishing the activity; back during a
		// scene, after its first line, also returns to the title.
		back();
		assertTrue(scene() instanceof InitialScene);
		assertFalse(activity.isFinishing());
		tap((Sprite) field(scene(), "btnStart"));
		map = (MainScene) scene();
		press(map, "btnMapKittin");
		tap(240, 400);
		back();
		assertTrue(scene() instanceof InitialScene);
	}

}
