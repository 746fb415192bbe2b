/*
 * Checks the bonus screen reached from the title after a clear: each of its eleven bands shows the
 * share of its scenes marked read, and a band's button presets the score and story flags, then
 * returns to the title built from them.
 */
package jp.gr.teammoko.game.home.tsundere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.junit.Test;

public class OmakeTest extends GameTestBase {

	private MainScene openOmake() {
		prefs().setGameClear();
		start();
		tap((Sprite) field(scene(), "btnOmake"));
		return (MainScene) scene();
	}

	@Test
	public void bandsShowTheirReadRate() {
		int[] lv3Band = { R.string.serif_gr3_genkan_1, R.string.serif_gr3_riving_2, R.string.serif_gr4_soto_1,
				R.string.serif_gr5_kittin_1, R.string.serif_gr5_riving_1 };
		for (int serif : lv3Band) {
			prefs().setSerifRead(serif, 1);
		}
		prefs().setSerifRead(R.string.serif_gr1_soto_1, 1);
		MainScene omake = openOmake();
		// Rates are whole percents: the five lv3Band scenes give band 2 its 45%, the single gr1
		// scene gives band 1 11%, and band 3 has none read.
		assertEquals("既読率：11%", ((Text) field(omake, "omakeTxt1")).getText().toString());
		assertEquals("既読率：45%", ((Text) field(omake, "omakeTxt2")).getText().toString());
		assertEquals("既読率：0%", ((Text) field(omake, "omakeTxt3")).getText().toString());
		for (int i = 1; i <= 11; i++) {
			assertTrue(field(omake, "omakeTxt" + i) != null);
		}
	}

	@Test
	public void bandButtonPresetsProgressAndReturnsToTheTitle() {
		MainScene omake = openOmake();
		tap((Sprite) field(omake, "omake11"));
		// Band 11 presets 90000 and the story flags through flge3, leaving flge4 at 0 so only the
		// last event remains; the title then shows level 30 in a red font.
		assertEquals(90000, prefs().getHighScore());
		assertEquals(3, prefs().getFlg("flge3"));
		assertEquals(0, prefs().getFlg("flge4"));
		InitialScene title = (InitialScene) scene();
		assertEquals("脱ツンデレ・ヘタレ Lv. 30", ((Text) field(title, "levelText")).getText().toString());
		assertEquals(Color.RED, ((Font) field(title, "font")).getColor());
	}

}
