/*
 * Declares an empty abstract class that cannot be instantiated on its own.
 */
package com.cyrerel.FishingGames.MegaFish;

public abstract class k_2 {

}
