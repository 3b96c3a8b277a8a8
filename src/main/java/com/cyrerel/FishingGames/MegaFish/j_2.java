/*
 * Declares an abstract class holding no members and no behaviour of its own.
 */
package com.cyrerel.FishingGames.MegaFish;

public abstract class j_2 {
}
