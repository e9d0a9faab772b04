/*
 * An IOException subclass that adds no message or state of its own.
 */
package com.tools.base64;

import java.io.IOException;

public class CEStreamExhausted extends IOException {

}
