// Stand-in for the AndEngine polygon primitive: its size spans from its origin to its farthest point; nothing is drawn.
package org.andengine.entity.primitive;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Polygon extends RectangularShape {
	public Polygon(final float pX, final float pY, final float[] pVertexX, final float[] pVertexY, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, extent(pVertexX), extent(pVertexY));
	}

	private static float extent(final float[] v) {
		float max = 0;
		for (final float f : v) max = Math.max(max, f);
		return max;
	}
}
