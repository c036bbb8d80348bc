// Stand-in for AndEngine (GLES2 branch): an item of a MenuScene, known by its id.
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.shape.IAreaShape;

public interface IMenuItem extends IAreaShape, ITouchArea {
	int getID();
}
