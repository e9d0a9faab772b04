/*
 * An IOException subclass that carries only a caller-supplied message string.
 */
package com.tools.base64;

import java.io.IOException;

public class CEFormatException extends IOException {

	public CEFormatException(String err){
		super(err);
	}
	
}
