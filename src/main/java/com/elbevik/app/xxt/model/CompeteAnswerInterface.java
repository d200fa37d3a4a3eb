/*
 * Empty serializable type with no fields or methods, only its class.
 */
package com.elbevik.app.xxt.model;

import java.io.Serializable;

public class CompeteAnswerInterface implements Serializable {

}
