/*
 * One shared Random, used to start the notice's entry search.
 */
package com.melverio.api.promptclient.util;

import java.util.Random;

public class Constants {

	public static final Random random = new Random();
}
