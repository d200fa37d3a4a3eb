/*
 * Serializable type with no state; an instance carries only its class.
 */
package com.elbevik.app.xxt.model;

import java.io.Serializable;

public class CompeteFindRival implements Serializable {
}
