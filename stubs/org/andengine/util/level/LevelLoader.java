// Stand-in for AndEngine (GLES2 branch): SAX-parses a level file, handing each tag to its registered loader and
// attaching a returned entity to the entity of the nearest enclosing tag that returned one.
package org.andengine.util.level;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.andengine.entity.IEntity;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LevelLoader {
	private final HashMap<String, IEntityLoader> mEntityLoaders = new HashMap<String, IEntityLoader>();
	private String mAssetBasePath = "";

	/**
	 * Any path is stored here, while AndEngine throws an IllegalStateException unless it is empty
	 * or ends in '/'.
	 */
	public void setAssetBasePath(final String pAssetBasePath) { mAssetBasePath = pAssetBasePath; }

	public void registerEntityLoader(final String pEntityName, final IEntityLoader pEntityLoader) {
		mEntityLoaders.put(pEntityName, pEntityLoader);
	}

	public void loadLevelFromAsset(final AssetManager pAssetManager, final String pAssetPath) throws IOException {
		try (InputStream in = pAssetManager.open(mAssetBasePath + pAssetPath)) {
			loadLevelFromStream(in);
		}
	}

	public void loadLevelFromStream(final InputStream pInputStream) throws IOException {
		final ArrayDeque<IEntity[]> stack = new ArrayDeque<IEntity[]>();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(pInputStream, new DefaultHandler() {
				@Override
				public void startElement(final String pUri, final String pLocalName, final String pQualifiedName, final Attributes pAttributes) {
					final String name = pLocalName == null || pLocalName.isEmpty() ? pQualifiedName : pLocalName;
					final IEntityLoader loader = mEntityLoaders.get(name);
					// An unknown tag always throws here, while AndEngine first falls back to a
					// loader set through setDefaultEntityLoader.
					if (loader == null) throw new IllegalArgumentException("Unexpected tag: '" + name + "'.");
					final IEntity parent = stack.isEmpty() ? null : stack.peek()[0];
					final IEntity entity = loader.onLoadEntity(name, pAttributes);
					if (entity != null && parent != null) parent.attachChild(entity);
					stack.push(new IEntity[] { entity != null ? entity : parent });
				}

				@Override
				public void endElement(final String pUri, final String pLocalName, final String pQualifiedName) {
					stack.pop();
				}
			});
		} catch (final SAXException | javax.xml.parsers.ParserConfigurationException e) {
			throw new IOException(e);
		}
	}
}
