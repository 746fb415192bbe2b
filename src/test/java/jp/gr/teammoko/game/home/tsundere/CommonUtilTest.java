/*
 * Checks CommonUtil's level, status and next-target bands at their edges: each pair of asserts
 * sits either side of a bound, like 49 and 50 for levels 1 and 2. From 90000 the next target is a
 * dashed placeholder.
 */
package jp.gr.teammoko.game.home.tsundere;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonUtilTest {

	@Test
	public void levelBandsMeetAtTheirBounds() {
		assertEquals(1, CommonUtil.getLevel(49));
		assertEquals(2, CommonUtil.getLevel(50));
		assertEquals(29, CommonUtil.getLevel(89999));
		assertEquals(30, CommonUtil.getLevel(90000));
		assertEquals("ツンデレ？な姉", CommonUtil.getStatus(99));
		assertEquals("別に嫌いじゃないよ", CommonUtil.getStatus(100));
		assertEquals("素直になれないけど", CommonUtil.getStatus(1000000));
		assertEquals("50", CommonUtil.getNextExp(0));
		assertEquals("35000", CommonUtil.getNextExp(30000));
		assertEquals(" --- ", CommonUtil.getNextExp(90000));
	}

}
