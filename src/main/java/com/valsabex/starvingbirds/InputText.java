/*
 * Shows a text value on a button sprite and edits it through an Android dialog containing an
 * EditText. A click posts the dialog to the UI thread, pre-filled with the current text. OK copies
 * the edited text back into the attached Text entity, and Cancel leaves it unchanged.
 */
package com.valsabex.starvingbirds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A text field for the game's scenes: a button showing its text; a click opens an Android dialog
 * to edit it.
 */
public class InputText extends ButtonSprite implements ButtonSprite.OnClickListener {
	private final String title;
	private final String message;
	private final Text text;
	private final Activity activity;

	public InputText(float x, float y, String title, String message, ITextureRegion region, Font font, int textOffsetX, int textOffsetY, VertexBufferObjectManager vbom, Activity activity) {
		super(x, y, region, vbom);
		this.title = title;
		this.message = message;
		this.activity = activity;
		// The Text starts empty, is sized for up to 256 characters, and is drawn at the given
		// offset inside the button.
		text = new Text(textOffsetX, textOffsetY, font, "", 256, vbom);
		attachChild(text);
		setOnClickListener(this);
	}

	public String getText() {
		return text.getText().toString();
	}

	public void setText(String value) {
		text.setText(value);
	}

	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final EditText input = new EditText(activity);
				input.setText(getText());
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setView(input)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// This runs on the UI thread when OK is pressed, and the dialog's
								// text replaces the shown value.
								setText(input.getText().toString());
							}
						})
						.setNegativeButton("Cancel", null).show();
			}
		});
	}
}
