// Stand-in for the AndEngine PhysicsEditor loader (andlabs): reads PhysicsEditor's AndEngine XML from the
// assets and builds one body over the shape, handed on to jbox2d through the Box2D stand-ins.
package org.andlabs.andengine.extension.physicsloader;

import android.content.Context;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.*;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import java.io.IOException;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.extension.physics.box2d.*;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Format (one body per file; lengths in pixels, x right and y down, relative to the sprite's centre):
 * <bodydef><bodies><body name="apple" dynamic="true">
 *   <fixture density="1" friction="0.5" restitution="0.1" isSensor="false"><circle r="16" x="0" y="0"/></fixture>
 *   <fixture ...><polygon><vertex x="-32" y="-24"/><vertex x="32" y="-24"/><vertex x="32" y="24"/></polygon></fixture>
 * </body></bodies></bodydef>
 * The body is placed at the shape's centre (x + w/2, y + h/2) / 32 at angle 0, its user data is the body
 * name, dynamic="true" makes it dynamic (else static). A polygon (3..8 vertices, convex, either winding)
 * becomes one PolygonShape; a fixture may hold several polygons, each a fixture of the same material.
 */
public class PhysicsEditorLoader {
	private String mBasePath = "";

	public void setAssetBasePath(String pPath) { mBasePath = pPath; }

	/**
	 * Empty in this stub because it caches no definitions, whereas the andlabs loader clears its
	 * cache here.
	 */
	public void reset() {}

	public Body load(Context pContext, PhysicsWorld pWorld, String pAssetName, IAreaShape pShape,
			boolean pUpdatePosition, boolean pUpdateRotation) throws IOException {
		String pName = mBasePath + pAssetName;
		InputStream in = pContext.getAssets().open(pName);
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IOException(pName + ": " + e.getMessage(), e);
		} finally {
			in.close();
		}
		Element be = (Element) root.getElementsByTagName("body").item(0);
		if (be == null) throw new IOException(pName + ": no <body>");
		Body body = PhysicsFactory.createBody(pWorld, pShape,
				"true".equals(be.getAttribute("dynamic")) ? BodyType.DynamicBody : BodyType.StaticBody, 0);
		body.setUserData(be.getAttribute("name"));
		final float r = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		NodeList fs = be.getElementsByTagName("fixture");
		for (int i = 0; i < fs.getLength(); i++) {
			Element f = (Element) fs.item(i);
			FixtureDef d = PhysicsFactory.createFixtureDef(num(f, "density"), num(f, "restitution"),
					num(f, "friction"), "true".equals(f.getAttribute("isSensor")));
			for (Node n = f.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element)) continue;
				Element e = (Element) n;
				if (e.getTagName().equals("circle")) {
					CircleShape c = new CircleShape();
					c.setRadius(num(e, "r") / r);
					c.setPosition(new Vector2(num(e, "x") / r, num(e, "y") / r));
					d.shape = c;
				} else if (e.getTagName().equals("polygon")) {
					NodeList vs = e.getElementsByTagName("vertex");
					Vector2[] p = new Vector2[vs.getLength()];
					for (int k = 0; k < p.length; k++) {
						Element v = (Element) vs.item(k);
						p[k] = new Vector2(num(v, "x") / r, num(v, "y") / r);
					}
					PolygonShape s = new PolygonShape();
					s.set(p);
					d.shape = s;
				} else continue;
				body.createFixture(d);
			}
		}
		pWorld.registerPhysicsConnector(new PhysicsConnector(pShape, body, pUpdatePosition, pUpdateRotation));
		return body;
	}

	private static float num(Element e, String pName) {
		String s = e.getAttribute(pName);
		return s.isEmpty() ? 0 : Float.parseFloat(s);
	}
}
