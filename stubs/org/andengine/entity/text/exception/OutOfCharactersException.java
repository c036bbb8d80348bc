// Stand-in for AndEngine (GLES2 branch): thrown when a Text is given more characters than it was created for.
package org.andengine.entity.text.exception;

public class OutOfCharactersException extends RuntimeException {
	public OutOfCharactersException(final String pMessage) {
		super(pMessage);
	}
}
