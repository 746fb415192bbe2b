/*
 * Maps a score in points to a level, a status label and the score needed for the next level, all
 * read from one banded table in getLevelMessage. The three public getters each ask the table for
 * one kind of value and replace a missing answer with a default, so callers always get an int
 * level or a non-null string. Two further methods return fixed web addresses.
 */
package jp.gr.teammoko.game.home.tsundere;

public class CommonUtil {

	/**
	 * Parses the level text for the band that holds point; for example 2500 falls in the 2000 to
	 * 2999 band and gives 9. The default of 1 survives only if the table returns null, which kind
	 * 1 never does, because every band answers it.
	 */
	public static int getLevel(int point) {
		String sLevel = getLevelMessage(point, 1);
		int lv = 1;
		if (sLevel != null) {
			lv = Integer.parseInt(sLevel);
		}
		return lv;
	}

	/**
	 * Returns the status label of the band holding point, or an empty string if the table has
	 * none. Neighbouring levels share labels, so a label change marks only some level-ups, such as
	 * between levels 2 and 3.
	 */
	public static String getStatus(int point) {
		String status = getLevelMessage(point, 2);
		if(status == null){
			status = "";
		}
		return status;
	}

	/**
	 * Returns, as text, the lowest score of the next band, which is the exclusive upper bound of
	 * the current one; 120 gives "200". At level 30 it returns a dashed placeholder instead of a
	 * number, so callers must not parse it.
	 */
	public static String getNextExp(int point) {
		String nextExp = getLevelMessage(point, 3);
		if(nextExp == null){
			nextExp = "";
		}
		return nextExp;
	}

	/**
	 * kind 1: レベル、2: ステータス、3: 次のレベルに必要なポイント
	 */
	private static String getLevelMessage(int point, int kind) {

		// Bands are tested in rising order and together cover every int: anything below 50,
		// negatives included, is level 1, and anything from 90000 up is level 30. Each lower bound
		// equals the previous band's upper bound, so a score lands in exactly one band. Null comes
		// back only when kind is not 1, 2 or 3, because the band's switch then falls through to
		// the final return.
		if (point < 50) {
			switch (kind) {
			case 1: return "1";
			case 2: return "ツンデレ？な姉";
			case 3: return "50";
			}
		} else if (point >= 50 && point < 100) {
			switch (kind) {
			case 1: return "2";
			case 2: return "ツンデレ？な姉";
			case 3: return "100";
			}
		} else if (point >= 100 && point < 200) {
			switch (kind) {
			case 1: return "3";
			case 2: return "別に嫌いじゃないよ";
			case 3: return "200";
			}
		} else if (point >= 200 && point < 300) {
			switch (kind) {
			case 1: return "4";
			case 2: return "別に嫌いじゃないよ";
			case 3: return "300";
			}
		} else if (point >= 300 && point < 500) {
			switch (kind) {
			case 1: return "5";
			case 2: return "別に嫌いじゃないよ";
			case 3: return "500";
			}
		} else if (point >= 500 && point < 800) {
			switch (kind) {
			case 1: return "6";
			case 2: return "優秀な姉";
			case 3: return "800";
			}
		} else if (point >= 800 && point < 1300) {
			switch (kind) {
			case 1: return "7";
			case 2: return "優秀な姉";
			case 3: return "1300";
			}
		} else if (point >= 1300 && point < 2000) {
			switch (kind) {
			case 1: return "8";
			case 2: return "優秀な姉";
			case 3: return "2000";
			}
		} else if (point >= 2000 && point < 3000) {
			switch (kind) {
			case 1: return "9";
			case 2: return "一緒の生徒会";
			case 3: return "3000";
			}
		} else if (point >= 3000 && point < 5000) {
			switch (kind) {
			case 1: return "10";
			case 2: return "一緒の生徒会";
			case 3: return "5000";
			}
		} else if (point >= 5000 && point < 7000) {
			switch (kind) {
			case 1: return "11";
			case 2: return "一緒の生徒会";
			case 3: return "7000";
			}
		} else if (point >= 7000 && point < 9000) {
			switch (kind) {
			case 1: return "12";
			case 2: return "素直になりたい";
			case 3: return "9000";
			}
		} else if (point >= 9000 && point < 11000) {
			switch (kind) {
			case 1: return "13";
			case 2: return "素直になりたい";
			case 3: return "11000";
			}
		} else if (point >= 11000 && point < 15000) {
			switch (kind) {
			case 1: return "14";
			case 2: return "素直になりたい";
			case 3: return "15000";
			}
		} else if (point >= 15000 && point < 20000) {
			switch (kind) {
			case 1: return "15";
			case 2: return "あれ……変な雰囲気だけど";
			case 3: return "20000";
			}
		} else if (point >= 20000 && point < 25000) {
			switch (kind) {
			case 1: return "16";
			case 2: return "あれ……変な雰囲気だけど";
			case 3: return "25000";
			}
		} else if (point >= 25000 && point < 30000) {
			switch (kind) {
			case 1: return "17";
			case 2: return "あれ……変な雰囲気だけど";
			case 3: return "30000";
			}
		} else if (point >= 30000 && point < 35000) {
			switch (kind) {
			case 1: return "18";
			case 2: return "別れさせてやる！";
			case 3: return "35000";
			}
		} else if (point >= 35000 && point < 40000) {
			switch (kind) {
			case 1: return "19";
			case 2: return "別れさせてやる！";
			case 3: return "40000";
			}
		} else if (point >= 40000 && point < 45000) {
			switch (kind) {
			case 1: return "20";
			case 2: return "別れさせてやる！";
			case 3: return "45000";
			}
		} else if (point >= 45000 && point < 50000) {
			switch (kind) {
			case 1: return "21";
			case 2: return "別れ";
			case 3: return "50000";
			}
		} else if (point >= 50000 && point < 55000) {
			switch (kind) {
			case 1: return "22";
			case 2: return "別れ";
			case 3: return "55000";
			}
		} else if (point >= 55000 && point < 60000) {
			switch (kind) {
			case 1: return "23";
			case 2: return "別れ";
			case 3: return "60000";
			}
		} else if (point >= 60000 && point < 65000) {
			switch (kind) {
			case 1: return "24";
			case 2: return "ずっと前から";
			case 3: return "65000";
			}
		} else if (point >= 65000 && point < 70000) {
			switch (kind) {
			case 1: return "25";
			case 2: return "ずっと前から";
			case 3: return "70000";
			}
		} else if (point >= 70000 && point < 75000) {
			switch (kind) {
			case 1: return "26";
			case 2: return "ずっと前から";
			case 3: return "75000";
			}
		} else if (point >= 75000 && point < 80000) {
			switch (kind) {
			case 1: return "27";
			case 2: return "大好き";
			case 3: return "80000";
			}
		} else if (point >= 80000 && point < 85000) {
			switch (kind) {
			case 1: return "28";
			case 2: return "大好き";
			case 3: return "85000";
			}
		} else if (point >= 85000 && point < 90000) {
			switch (kind) {
			case 1: return "29";
			case 2: return "大好き";
			case 3: return "90000";
			}
		} else if (point >= 90000) {
			switch (kind) {
			case 1: return "30";
			case 2: return "素直になれないけど";
			case 3: return " --- ";
			}
		}
		// Reached only when kind matches no case, since some band always matches point.
		return null;
	}

	public static String getMyAppUrl() {
		// Fixed address; nothing here reads it from settings or varies it by level.
		return "https://notes.example/myapps";
	}

	public static String getMyPrivacyUrl() {
		return "https://notes.example/privacy/";
	}

}
