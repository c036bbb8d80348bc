// Stand-in for AndEngine (GLES2 branch): makes texture regions from PNG assets (base path + name), sized by reading
// the image's bounds; a missing asset throws an IllegalArgumentException naming it.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) { sAssetBasePath = pAssetBasePath; }

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath) {
		final int[] size = readSize(pContext, pAssetPath);
		return new TextureRegion(pAtlas, size[0], size[1]);
	}

	/**
	 * The atlas position is ignored here; AndEngine places the image at pX, pY in the atlas.
	 */
	public static TextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pX, final int pY) {
		return createFromAsset(pAtlas, pContext, pAssetPath);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pColumns, final int pRows) {
		final int[] size = readSize(pContext, pAssetPath);
		return new TiledTextureRegion(pAtlas, size[0], size[1], pColumns, pRows);
	}

	/** Width and height from BitmapFactory's bounds, or from the PNG header if it gives none. */
	private static int[] readSize(final Context pContext, final String pAssetPath) {
		final String path = sAssetBasePath + pAssetPath;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try (InputStream in = pContext.getAssets().open(path)) {
				BitmapFactory.decodeStream(in, null, options);
			}
			if (options.outWidth > 0 && options.outHeight > 0) return new int[] { options.outWidth, options.outHeight };
			try (DataInputStream in = new DataInputStream(pContext.getAssets().open(path))) {
				in.skipBytes(16);
				return new int[] { in.readInt(), in.readInt() };
			}
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading texture asset: " + path, e);
		}
	}
}
