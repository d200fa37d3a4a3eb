/*
 * Empty Serializable class, so every instance holds no data at all.
 */
package com.elbevik.app.xxt.model;

import java.io.Serializable;

public class CompeteGameResult implements Serializable {
}
