/*
 * Turns asset image paths into sprites and buttons for the scenes. Each path is decoded once into
 * an atlas exactly the size of its image, loaded into the engine's texture manager and cached by
 * path, so later sprites of the same file share one region. resetAllTexture unloads every atlas
 * and empties the cache, after which the next request builds the texture again from the asset. One
 * instance serves one activity at a time.
 */
package jp.gr.teammoko.game.home.tsundere;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * Makes sprites from the image files in the assets. Each file is loaded once into a texture of its
 * own size and kept until resetAllTexture.
 */
public class ResourceUtil {

	private static ResourceUtil self;

	private SimpleBaseGameActivity gameActivity;
	private HashMap<String, TextureRegion> textureRegionPool = new HashMap<String, TextureRegion>();
	private List<BitmapTextureAtlas> textureAtlasList = new ArrayList<BitmapTextureAtlas>();

	private ResourceUtil(SimpleBaseGameActivity gameActivity) {
		this.gameActivity = gameActivity;
	}

	/**
	 * A new activity gets a new instance, since textures belong to the activity's engine.
	 */
	public static ResourceUtil getInstance(SimpleBaseGameActivity gameActivity) {
		// The check is by identity: a different activity replaces the instance, so the new one
		// starts with an empty pool instead of regions built on the old activity's texture
		// manager.
		if (self == null || self.gameActivity != gameActivity) {
			self = new ResourceUtil(gameActivity);
		}
		return self;
	}

	public Sprite getSprite(String fileName) {
		return new Sprite(0, 0, getTextureRegion(fileName), gameActivity.getVertexBufferObjectManager());
	}

	public ButtonSprite getButtonSprite(String normal, String pressed) {
		return new ButtonSprite(0, 0, getTextureRegion(normal), getTextureRegion(pressed),
				gameActivity.getVertexBufferObjectManager());
	}

	/**
	 * The atlases are unloaded before the lists are cleared, since after clearing nothing here
	 * refers to them any more; the next getTextureRegion of any file then builds a new atlas.
	 */
	public void resetAllTexture() {
		for (BitmapTextureAtlas atlas : textureAtlasList) {
			atlas.unload();
		}
		textureAtlasList.clear();
		textureRegionPool.clear();
	}

	private TextureRegion getTextureRegion(String fileName) {
		// A null here means the file has not been loaded since the last reset; a repeated path
		// returns the same region.
		TextureRegion region = textureRegionPool.get(fileName);
		if (region == null) {
			AssetBitmapTextureAtlasSource source = AssetBitmapTextureAtlasSource.create(
					gameActivity.getAssets(), fileName);
			// The atlas takes the image's own size, one atlas per file, so the region at (0, 0)
			// covers the whole image; a 480 x 800 background gets a 480 x 800 atlas.
			BitmapTextureAtlas atlas = new BitmapTextureAtlas(gameActivity.getTextureManager(),
					source.getTextureWidth(), source.getTextureHeight(),
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			region = BitmapTextureAtlasTextureRegionFactory.createFromSource(atlas, source, 0, 0);
			gameActivity.getTextureManager().loadTexture(atlas);
			// The atlas is recorded before the region is cached, so every cached region has its
			// atlas in the list that resetAllTexture unloads.
			textureAtlasList.add(atlas);
			textureRegionPool.put(fileName, region);
		}
		return region;
	}

}
