/*
 * Declares an abstract class with no members that cannot be instantiated directly.
 */
package com.cyrerel.FishingGames.MegaFish;

public abstract class l_2 {}
