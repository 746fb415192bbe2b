/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.opengl.font;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.andengine.opengl.texture.TextureManager;

/**
 * A font read from an AngelCode text .fnt file; each page image beside it must exist.
 */
public class BitmapFont implements IFont {

	private static final Pattern FIELD = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S+)");

	private final String assetPath;
	private final Map<Character, Float> advances = new HashMap<Character, Float>();
	private float lineHeight;

	public BitmapFont(TextureManager textureManager, AssetManager assetManager, String assetPath) {
		this.assetPath = assetPath;
		String folder = assetPath.substring(0, assetPath.lastIndexOf('/') + 1);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(assetPath), "UTF-8"));
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					Map<String, String> fields = new HashMap<String, String>();
					Matcher matcher = FIELD.matcher(line);
					while (matcher.find()) {
						fields.put(matcher.group(1), matcher.group(2).replace("\"", ""));
					}
					if (line.startsWith("common ")) {
						lineHeight = Float.parseFloat(fields.get("lineHeight"));
					} else if (line.startsWith("page ")) {
						// Only checks that the page image opens; AndEngine's BitmapFont loads each
						// page into a texture.
						assetManager.open(folder + fields.get("file")).close();
					} else if (line.startsWith("char ")) {
						// Keeps only each letter's advance, while AndEngine also reads offsets,
						// sizes and kerning.
						advances.put((char) Integer.parseInt(fields.get("id")), Float.parseFloat(fields.get("xadvance")));
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Could not load bitmap font " + assetPath, e);
		}
	}

	@Override
	public float getLineHeight() {
		return lineHeight;
	}

	@Override
	public float getAdvance(char letter) {
		Float advance = advances.get(letter);
		if (advance == null) {
			throw new IllegalArgumentException("No letter '" + letter + "' in " + assetPath);
		}
		return advance;
	}

	/**
	 * The pages would be uploaded here; nothing is drawn.
	 */
	public void load() {
	}

	public void unload() {
	}

	public void unloadTextures() {
	}

}
