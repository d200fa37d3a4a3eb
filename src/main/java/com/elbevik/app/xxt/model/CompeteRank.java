/*
 * Serializable type with no members; instances differ only by identity.
 */
package com.elbevik.app.xxt.model;

import java.io.Serializable;

public class CompeteRank implements Serializable{
}
