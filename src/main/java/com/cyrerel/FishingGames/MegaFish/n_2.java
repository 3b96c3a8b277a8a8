/*
 * Declares an abstract class with no members, so it cannot be instantiated.
 */
package com.cyrerel.FishingGames.MegaFish;

public abstract class n_2 {


}
