/*
 * Has no fields or methods, so it serializes as nothing beyond its class.
 */
package com.elbevik.app.xxt.model;

import java.io.Serializable;

public class CompeteGameHall implements Serializable {
}
